/*
 * Shows a single earning record in detail. It reads ten string extras from its launching Intent
 * and fills both the header views and the detail views from them, using the same rupee and "Tx.
 * ID." formats as the list rows. It makes no request of its own and only checks connectivity on
 * resume.
 */
package com.fennotro.HomeMenu;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.fennotro.instant_pe_india.R;

import app.network.util.NetworkUtils;
import app.api.ImageLoadTask;

public class MyEarningDetails extends AppCompatActivity {

    /**
     * Root layout, used as the anchor for the no-internet Snackbar.
     */
    public LinearLayout linearLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_earning_details);

        getSupportActionBar().setTitle(R.string.my_earning);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
        ImageView Icon = (ImageView) findViewById(R.id.ivOperator);
        TextView MobileNo = (TextView) findViewById(R.id.tvNumber);
        TextView OperatorName = (TextView) findViewById(R.id.tvOperator);
        TextView Commission = (TextView) findViewById(R.id.tvCommission);
        TextView Amount = (TextView) findViewById(R.id.tvAmount);
        TextView TransactionID = (TextView) findViewById(R.id.tvTransactionID);
        TextView TransactionDate = (TextView) findViewById(R.id.tvDateTime);
        TextView CommissionType = (TextView) findViewById(R.id.tvCommissionLabel);
        TextView Operator = (TextView) findViewById(R.id.tvOperatorName);
        TextView ServiceType = (TextView) findViewById(R.id.tvServiceType);
        TextView Transaction_ID = (TextView) findViewById(R.id.txtTransactionID);
        TextView RechargeAmount = (TextView) findViewById(R.id.txtAmount);
        TextView TransactionCommission = (TextView) findViewById(R.id.txtCommission);
        TextView CustomerName = (TextView) findViewById(R.id.tvCustomerName);

        // The commission label is set before the extras are checked, so it appears even when no
        // record data arrives.
        CommissionType.setText(getResources().getString(R.string.commission) + ": ");

        Intent intent = getIntent();

        // All ten extras, OperatorID included, must be present. If any one is missing, none of the
        // value views is filled and they keep their layout defaults.
        if(intent.hasExtra("MobileNumber") &&
                intent.hasExtra("RechargeAmount") &&
                intent.hasExtra("OperatorID") &&
                intent.hasExtra("TransactionID") &&
                intent.hasExtra("Commission") &&
                intent.hasExtra("OperatorName") &&
                intent.hasExtra("ServiceType") &&
                intent.hasExtra("TransactionDate") &&
                intent.hasExtra("CustomerName") &&
                intent.hasExtra("OperatorImage")){
            new ImageLoadTask(Icon).execute(intent.getStringExtra("OperatorImage"));
            MobileNo.setText(intent.getStringExtra("MobileNumber"));
            OperatorName.setText(intent.getStringExtra("OperatorName"));
            Amount.setText("₹ " + intent.getStringExtra("RechargeAmount"));
            TransactionID.setText("Tx. ID. " + intent.getStringExtra("TransactionID"));
            TransactionDate.setText(intent.getStringExtra("TransactionDate"));

            // The operator name, transaction ID, amount and commission are each written to two
            // views, once in the header and once in the detail rows.
            Operator.setText(intent.getStringExtra("OperatorName"));
            ServiceType.setText(intent.getStringExtra("ServiceType"));
            Transaction_ID.setText(intent.getStringExtra("TransactionID"));
            RechargeAmount.setText("₹ " + intent.getStringExtra("RechargeAmount"));
            TransactionCommission.setText("₹ " + intent.getStringExtra("Commission"));
            CustomerName.setText(intent.getStringExtra("CustomerName"));
            Commission.setText("₹ " + intent.getStringExtra("Commission"));

            // Operator name is shown only when there is no operator icon
            if (intent.getStringExtra("OperatorImage").equals("")) OperatorName.setVisibility(View.VISIBLE);
            else OperatorName.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Warns when the device is offline each time the screen resumes. The operator icon load
        // may fail without it.
        if (!NetworkUtils.isConnected(MyEarningDetails.this)) {
            Snackbar.make(linearLayout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp(){
        // The Up arrow behaves like Back, returning to the list that opened this screen.
        onBackPressed();
        return super.onSupportNavigateUp();
    }
}
