/*
 * Shows a grid of operators with logos for the service type named in the "ServiceType" extra and
 * returns the tapped operator's id and name. "Prepaid-Mobile" and "Postpaid-Mobile" read the
 * "OperatorList" extra as Entry items shown by MobileOperatorAdapter, while "DTH" reads it as
 * Operator items shown by DthOperatorAdapter. Both adapters pair the "OperatorImages" list with
 * the operators by index. Both end the activity with RESULT_OK after putting "OperatorID" and
 * "OperatorName" in the result intent.
 */
package com.fennotro.RechargeBillPayment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fennotro.instant_pe_india.R;

import app.api.AppUtils;
import app.api.Entry;
import app.api.Operator;
import app.api.ViewUtils;

import java.util.ArrayList;

public class SelectOperator extends AppCompatActivity {

    public GridView operatorGrid;
    public ArrayList<Entry> mobileOperators = new ArrayList<>();
    /**
     * Logo bytes aligned by index with whichever operator list is shown: image i belongs to
     * operator i, so the two lists must have the same length and order.
     */
    public ArrayList<byte[]> operatorImages = new ArrayList<>();
    public ArrayList<Operator> dthOperators = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_operator);

        getSupportActionBar().setTitle(R.string.select_operator);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        operatorGrid = findViewById(R.id.gvOperators);

        Intent intent = getIntent();
        // Both extras must be present before anything is shown. If either is missing, or the
        // service type matches none of the three values, no adapter is set and the grid stays
        // empty; no empty view is attached on this screen.
        if (intent.hasExtra("ServiceType") && intent.hasExtra("OperatorImages")) {
            operatorImages = (ArrayList<byte[]>) intent.getSerializableExtra("OperatorImages");
            String serviceType = intent.getExtras().getString("ServiceType");

            // The comparisons are exact and case-sensitive, so "prepaid-mobile" would match
            // neither branch.
            if (serviceType.equals("Prepaid-Mobile") || serviceType.equals("Postpaid-Mobile")) {
                mobileOperators = (ArrayList<Entry>) intent.getSerializableExtra("OperatorList");

                // establishing adapter with our GridView
                MobileOperatorAdapter adapter = new MobileOperatorAdapter(this, R.layout.operator_view, mobileOperators, operatorImages);
                operatorGrid.setAdapter(adapter);
            } else if (serviceType.equals("DTH")) {
                dthOperators = (ArrayList<Operator>) intent.getSerializableExtra("OperatorList");

                // establishing adapter with our GridView
                DthOperatorAdapter adapter = new DthOperatorAdapter(this, R.layout.operator_view, dthOperators, operatorImages);
                operatorGrid.setAdapter(adapter);
            }
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public class MobileOperatorAdapter extends ArrayAdapter<Entry> {

        public Context context;
        public int resource;
        public ArrayList<Entry> mobileOperators;
        public ArrayList<byte[]> operatorImages;

        public MobileOperatorAdapter(Context context, int resource, ArrayList<Entry> operators, ArrayList<byte[]> images) {
            super(context, resource, operators);
            this.context = context;
            this.resource = resource;
            this.mobileOperators = operators;
            this.operatorImages = images;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated anew for every position, so each click listener holds this
            // position's operator.
            convertView = LayoutInflater.from(context).inflate(resource, null);

            ImageView operatorImage = convertView.findViewById(R.id.operator_image);
            TextView operatorText = convertView.findViewById(R.id.tvOperator);

            final Entry operator = mobileOperators.get(position);
            // Mobile entries show their value and return their key as the id. DTH operators below
            // use name and id instead.
            operatorText.setText(operator.value);

            // setting operator image
            operatorImage.setImageBitmap(AppUtils.bytesToBitmap(operatorImages.get(position)));

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The result goes to the activity that started this one for a result, whatever
                    // class is named here.
                    Intent returnIntent = new Intent(SelectOperator.this, MobileActivity.class);
                    returnIntent.putExtra("OperatorID", operator.key);
                    returnIntent.putExtra("OperatorName", operator.value);

                    setResult(RESULT_OK, returnIntent);

                    finish();
                }
            });

            ViewUtils.applyStyle(convertView);

            return convertView;
        }
    }

    public class DthOperatorAdapter extends ArrayAdapter<Operator> {

        public Context context;
        public int resource;
        public ArrayList<Operator> dthOperators;
        public ArrayList<byte[]> operatorImages;

        public DthOperatorAdapter(Context context, int resource, ArrayList<Operator> operators, ArrayList<byte[]> images) {
            super(context, resource, operators);
            this.context = context;
            this.resource = resource;
            this.dthOperators = operators;
            this.operatorImages = images;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(context).inflate(resource, null);

            ImageView operatorImage = convertView.findViewById(R.id.operator_image);
            TextView operatorText = convertView.findViewById(R.id.tvOperator);

            final Operator operator = dthOperators.get(position);
            operatorText.setText(operator.name);

            // setting operator image
            operatorImage.setImageBitmap(AppUtils.bytesToBitmap(operatorImages.get(position)));

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // This adapter names DTHActivity while the mobile adapter names
                    // MobileActivity. Both use the same extra keys.
                    Intent returnIntent = new Intent(SelectOperator.this, DTHActivity.class);
                    returnIntent.putExtra("OperatorID", operator.id);
                    returnIntent.putExtra("OperatorName", operator.name);

                    setResult(RESULT_OK, returnIntent);

                    finish();
                }
            });

            ViewUtils.applyStyle(convertView);

            return convertView;
        }
    }
}
