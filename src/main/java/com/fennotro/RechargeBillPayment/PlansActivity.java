/*
 * Shows a list of plan options passed in by the caller and returns the text of the tapped plan's
 * amount line as the activity result. onCreate reads the "Plans" extra, wraps it in the inner
 * PlanAdapter and attaches an empty-state view. Each row's click listener builds the result
 * intent, sets RESULT_OK and finishes. onResume only warns with a snackbar when there is no
 * network.
 */
package com.fennotro.RechargeBillPayment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;
import com.fennotro.instant_pe_india.R;

import app.api.Option;
import app.api.ViewUtils;
import app.util.FormUtils;
import app.network.util.NetworkUtils;

import java.util.ArrayList;

public class PlansActivity extends AppCompatActivity {

    public LinearLayout layout;
    public ListView plansListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plans);

        getSupportActionBar().setTitle(R.string.select_plan);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        layout = findViewById(R.id.linearLayout);
        plansListView = findViewById(R.id.lvPlans);
        // Starts empty so that, without a "Plans" extra, the adapter gets a list with no rows and
        // the empty view is shown.
        ArrayList<Option> list = new ArrayList<>();

        Intent intent = getIntent();
        if (intent.hasExtra("Plans")) {
            list = (ArrayList<Option>) intent.getSerializableExtra("Plans");
        }

        // establishing adapter with our ListView
        PlanAdapter adapter = new PlanAdapter(this, R.layout.plan_view, list);
        plansListView.setAdapter(adapter);

        // The empty layout is laid over the content with the list's own layout params.
        // setEmptyView then hides the list and shows this view whenever the adapter has no rows.
        View youEmptyView = getLayoutInflater().inflate(R.layout.empty_layout, null);
        addContentView(youEmptyView, plansListView.getLayoutParams());
        plansListView.setEmptyView(youEmptyView);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Checked on every return to the foreground, not only at creation. It only warns and does
        // not block the screen.
        if (!NetworkUtils.isConnected(this)) {
            Snackbar.make(layout, R.string.no_internet, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    public class PlanAdapter extends ArrayAdapter<Option> {

        public Context context;
        public int resource;
        public ArrayList<Option> plans;

        public PlanAdapter(Context context, int resource, ArrayList<Option> list) {
            super(context, resource, list);
            this.context = context;
            this.plans = list;
            this.resource = resource;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is ignored, so the listener
            // below captures this row's own text view.
            convertView = LayoutInflater.from(context).inflate(resource, null);

            final TextView amountView = convertView.findViewById(R.id.tvPlanAmount);
            TextView descriptionView = convertView.findViewById(R.id.tvDescription);

            final Option option = plans.get(position);
            // The option's code fills the description line and its name fills the amount line, so
            // name is the value handed back under "Amount".
            descriptionView.setText(option.code);
            amountView.setText(option.name);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The result reaches whichever activity started this one for a result; the
                    // class named here does not route it.
                    Intent returnIntent = new Intent(PlansActivity.this, MobileActivity.class);
                    FormUtils.putTextExtra(amountView, returnIntent, "Amount");

                    setResult(RESULT_OK, returnIntent);

                    finish();
                }
            });

            ViewUtils.applyStyle(convertView);

            return convertView;
        }

    }
}
