/*
 * An activity that presents recharge and bill-payment services as an icon grid and opens the
 * matching screen when one is tapped. onCreate builds a list of icon and label pairs, hands it to
 * MenuGridAdapter, and attaches a click listener that maps the tapped position to a target
 * activity. Each time the screen returns to the foreground, onResume checks connectivity and shows
 * a Snackbar if there is no connection. The Up arrow in the action bar is routed through the
 * normal back behaviour.
 */
package com.fennotro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.fennotro.RechargeBillPayment.Broadband;
import com.fennotro.RechargeBillPayment.CreditCard;
import com.fennotro.RechargeBillPayment.DTHActivity;
import com.fennotro.RechargeBillPayment.DataCard;
import com.fennotro.RechargeBillPayment.EMI;
import com.fennotro.RechargeBillPayment.Electricity;
import com.fennotro.RechargeBillPayment.Gas;
import com.fennotro.RechargeBillPayment.Insurance;
import com.fennotro.RechargeBillPayment.Landline;
import com.fennotro.RechargeBillPayment.MobileActivity;
import com.fennotro.RechargeBillPayment.Water;
import com.fennotro.instant_pe_india.R;

import app.network.util.NetworkUtils;
import app.api.MenuGridAdapter;
import app.api.CodeLabel;

import java.util.ArrayList;

public class MenuRechargeBillPayment extends AppCompatActivity {

    public LinearLayout rootLayout;
    public GridView menuGrid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu_recharge);
        getSupportActionBar().setTitle(R.string.recharge_and_bill_payment);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Both views come from activity_menu_recharge. rootLayout is the anchor for every Snackbar
        // in this class, so it must be set before onResume runs.
        rootLayout = (LinearLayout) findViewById(R.id.linearLayout);
        menuGrid = (GridView) findViewById(R.id.gvMenu);

        // The order of these entries is the grid order. The click listener below relies on that
        // order: position 0 is prepaid mobile and position 11 is water. Inserting or moving an
        // entry means renumbering the switch cases to match.
        ArrayList<CodeLabel> menuItemList = new ArrayList<CodeLabel>();

        menuItemList.add(new CodeLabel(R.drawable.ic_phone_android_purple_40dp, getResources().getString(R.string.prepaid_mobile)));
        menuItemList.add(new CodeLabel(R.drawable.ic_postpaid, getResources().getString(R.string.postpaid_mobile)));
        menuItemList.add(new CodeLabel(R.drawable.ic_dth, getResources().getString(R.string.dth)));
        menuItemList.add(new CodeLabel(R.drawable.ic_datacard, getResources().getString(R.string.datacard)));
        menuItemList.add(new CodeLabel(R.drawable.ic_landline, getResources().getString(R.string.landline)));
        menuItemList.add(new CodeLabel(R.drawable.ic_electricity, getResources().getString(R.string.electricity)));
        menuItemList.add(new CodeLabel(R.drawable.gas, getResources().getString(R.string.gas)));
        menuItemList.add(new CodeLabel(R.drawable.insurance, getResources().getString(R.string.insurance)));
        menuItemList.add(new CodeLabel(R.drawable.brodband, getResources().getString(R.string.broadband)));
        menuItemList.add(new CodeLabel(R.drawable.ic_card, getResources().getString(R.string.credit_card)));
        menuItemList.add(new CodeLabel(R.drawable.ic_emi, getResources().getString(R.string.emi)));
        menuItemList.add(new CodeLabel(R.drawable.ic_water, getResources().getString(R.string.water)));

        // The adapter inflates gridview_item for each CodeLabel, so the grid shows exactly these
        // twelve entries in list order.
        MenuGridAdapter menuAdapter = new MenuGridAdapter(MenuRechargeBillPayment.this, R.layout.gridview_item, menuItemList);
        menuGrid.setAdapter(menuAdapter);

        menuGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                String serviceType = "";
                // The position is the index into menuItemList, for example tapping the fifth tile
                // gives 4 and opens Landline. Positions with no case fall through to default and
                // do nothing.
                switch (position) {
                    // Positions 0 and 1 open the same MobileActivity. The only difference is the
                    // ServiceType extra, "Prepaid-Mobile" or "Postpaid-Mobile", which that screen
                    // receives in its intent.
                    case 0:
                        serviceType = "Prepaid-Mobile";
                        intent = new Intent(MenuRechargeBillPayment.this, MobileActivity.class);
                        intent.putExtra("ServiceType", serviceType);
                        startActivity(intent);
                        break;
                    case 1:
                        serviceType = "Postpaid-Mobile";
                        intent = new Intent(MenuRechargeBillPayment.this, MobileActivity.class);
                        intent.putExtra("ServiceType", serviceType);
                        startActivity(intent);
                        break;
                    // From here on each service has its own activity, and none of them is given
                    // any extras.
                    case 2:
                        intent = new Intent(MenuRechargeBillPayment.this, DTHActivity.class);
                        startActivity(intent);
                        break;
                    case 3:
                        intent = new Intent(MenuRechargeBillPayment.this, DataCard.class);
                        startActivity(intent);
                        break;
                    case 4:
                        intent = new Intent(MenuRechargeBillPayment.this, Landline.class);
                        startActivity(intent);
                        break;
                    case 5:
                        intent = new Intent(MenuRechargeBillPayment.this, Electricity.class);
                        startActivity(intent);
                        break;
                    case 6:
                        intent = new Intent(MenuRechargeBillPayment.this, Gas.class);
                        startActivity(intent);
                        break;
                    case 7:
                        intent = new Intent(MenuRechargeBillPayment.this, Insurance.class);
                        startActivity(intent);
                        break;
                    case 8:
                        intent = new Intent(MenuRechargeBillPayment.this, Broadband.class);
                        startActivity(intent);
                        break;
                    case 9:
                        startActivity(new Intent(MenuRechargeBillPayment.this, CreditCard.class));
                        break;
                    case 10:
                        startActivity(new Intent(MenuRechargeBillPayment.this, EMI.class));
                        break;
                    case 11:
                        startActivity(new Intent(MenuRechargeBillPayment.this, Water.class));
                        break;
                    case 12:
                        Snackbar.make(rootLayout, "Coming Soon...", Snackbar.LENGTH_LONG).show();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onResume() {
        // This runs on every return to the foreground, not only on first launch, so the warning
        // reappears after coming back from a service screen while offline.
        super.onResume();
        if(!NetworkUtils.isConnected(this)) {
            Snackbar.make(rootLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
