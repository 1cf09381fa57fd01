/*
 * Shows a table of charges for the amount typed in the input. A request is sent at creation and on
 * each search click, both through loadCharges, and onResponse rebuilds chargesLayout from the
 * reply array. Each row shows the amount and mode as received, CCF and commission at two decimals,
 * and net charges as CCF minus commission, with alternating backgrounds and a divider after the
 * last row.
 */
package com.fennotro.money_transfer.dmt;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.fennotro.instant_pe_india.R;

import app.network.util.NetworkUtils;
import app.api.ProgressRequest;
import app.api.ResponseListener;
import app.api.ViewUtils;
import app.api.ApiUrls;
import app.api.AppUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DMTCharges extends AppCompatActivity implements ResponseListener {

    public EditText amountInput;
    public Button searchButton;
    public LinearLayout chargesLayout;

    @Override
    public void onResponse(String response, boolean error) {
        if (!error) {
            chargesLayout.removeAllViews();
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject ratesObject = jsonArray.getJSONObject(i);
                    String amount = ratesObject.getString("amount");
                    String ccf = ratesObject.getString("ccf");
                    String commissionWithoutGST = ratesObject.getString("commission_without_gst");
                    String mode = ratesObject.getString("mode");
                    BigDecimal CCF;
                    // A value that is not a number counts as zero so the row still appears; a
                    // missing key throws instead.
                    try {
                        CCF = new BigDecimal(ccf);
                    } catch (Exception e) {
                        CCF = BigDecimal.ZERO;
                    }
                    BigDecimal Commission;
                    try {
                        Commission = new BigDecimal(commissionWithoutGST);
                    } catch (Exception e) {
                        Commission = BigDecimal.ZERO;
                    }
                    // Net is computed before rounding: ccf 25 and commission 10.455 give 14.545,
                    // shown as 14.55, while the commission shows 10.46.
                    BigDecimal NetCharges = CCF.subtract(Commission);

                    View itemView = LayoutInflater.from(this).inflate(R.layout.charges_view, null);
                    TextView amountView = (TextView) itemView.findViewById(R.id.tvAmount);
                    TextView modeView = (TextView) itemView.findViewById(R.id.tvMode);
                    TextView ccfView = (TextView) itemView.findViewById(R.id.tvCCF);
                    TextView commissionWithoutGSTView = (TextView) itemView.findViewById(R.id.tvCommissionWithoutGST);
                    TextView netChargesView = (TextView) itemView.findViewById(R.id.tvNetCharges);
                    LinearLayout backgroundLayout = (LinearLayout) itemView.findViewById(R.id.background_layout);
                    amountView.setText(amount);
                    modeView.setText(mode);
                    ccfView.setText(CCF.setScale(2, RoundingMode.HALF_UP).toPlainString());
                    commissionWithoutGSTView.setText(Commission.setScale(2, RoundingMode.HALF_UP).toPlainString());
                    netChargesView.setText(NetCharges.setScale(2, RoundingMode.HALF_UP).toPlainString());
                    // Even indices are white and odd ones use the faint colour, so the first row
                    // is white.
                    if (i % 2 == 0) {
                        backgroundLayout.setBackgroundColor(Color.WHITE);
                    } else {
                        backgroundLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.faint_background));
                    }

                    chargesLayout.addView(itemView);
                }
                // The divider is added only when the array had rows and the loop finished without
                // an exception.
                if (jsonArray.length() > 0) {
                    View itemView = LayoutInflater.from(this).inflate(R.layout.horizontal_divider, null);
                    chargesLayout.addView(itemView);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "Unable to load charges", Toast.LENGTH_LONG).show();
            }
        }
    }

    public final void loadCharges() {
        HashMap<String, String> params = new HashMap<>();
        // The trimmed input is encrypted and sent as is; at creation the field holds whatever text
        // the layout gives it.
        params.put("amount", AppUtils.encrypt(amountInput.getText().toString().trim()));
        new ProgressRequest(DMTCharges.this, ApiUrls.DMT_CHARGES, params, DMTCharges.this, Boolean.TRUE).execute();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_d_m_t_charges);

        getSupportActionBar().setTitle(R.string.dmt_charges);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        chargesLayout = (LinearLayout) findViewById(R.id.chargesLayout);
        amountInput = (EditText) findViewById(R.id.txtAmount);
        searchButton = (Button) findViewById(R.id.btnSearch);

        // Charges are requested once at creation, before any search click.
        loadCharges();

        ViewUtils.setupButtons(searchButton);
    }

    public void onSearchClick(View view) {
        loadCharges();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!NetworkUtils.isConnected(this)) {
            Toast.makeText(this, R.string.no_internet, Toast.LENGTH_LONG).show();
        }
    }
}
