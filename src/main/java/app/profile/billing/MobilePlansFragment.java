/*
 * Shows a flat list of mobile plans. Tapping a row returns its amount to the calling activity and
 * closes that activity. The fragment keeps the list handed to its constructor, and the inner
 * adapter turns each StringBundle into a plan row. A fragment built through the no-argument
 * constructor, as Android does when it recreates one, starts with an empty list.
 */
package app.profile.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennotro.RechargeBillPayment.MobileActivity;
import com.fennotro.instant_pe_india.R;

import app.api.StringBundle;
import app.api.ViewUtils;

import app.util.FormUtils;

import java.util.ArrayList;

public class MobilePlansFragment extends Fragment {

    public ArrayList<StringBundle> plans;
    public ListView plansList;

    public MobilePlansFragment() {
        this(new ArrayList<>());
    }

    public MobilePlansFragment(ArrayList<StringBundle> plans) {
        this.plans = plans;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mobile_plans, container, false);

        plansList = view.findViewById(R.id.lvPlans);
        PlanAdapter adapter = new PlanAdapter(requireContext(), R.layout.plan_view_1, plans);
        plansList.setAdapter(adapter);

        // The empty-state view is attached to the host activity's content, not to the fragment
        // layout, and it uses the list's layout params. ListView shows it in place of the list
        // whenever the adapter has no items.
        View empty = getLayoutInflater().inflate(R.layout.empty_layout, null);
        requireActivity().addContentView(empty, plansList.getLayoutParams());
        plansList.setEmptyView(empty);

        return view;
    }

    /**
     * Binds each StringBundle to a plan row. It keeps its own reference to the same list it passes
     * to ArrayAdapter, so getView and the base adapter read the same items.
     */
    public class PlanAdapter extends ArrayAdapter<StringBundle> {
        public Context context;
        public ArrayList<StringBundle> plans;
        public int layoutResId;

        public PlanAdapter(Context context, int layoutResId, ArrayList<StringBundle> plans) {
            super(context, layoutResId, plans);
            this.context = context;
            this.plans = plans;
            this.layoutResId = layoutResId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(layoutResId, null);
            TextView amount = view.findViewById(R.id.tvPlanAmount);
            TextView description = view.findViewById(R.id.tvDescription);
            TextView validity = view.findViewById(R.id.tvValidity);
            StringBundle plan = plans.get(position);
            // code fills the description, label fills the amount, and detail fills the validity,
            // so a detail of "28 days" shows as "Validity: 28 days".
            description.setText(plan.code);
            amount.setText(plan.label);
            validity.setText("Validity: " + plan.detail);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The "Amount" extra is taken from the row's amount view, which holds the
                    // plan's label. finish() runs after setResult, so the caller receives
                    // RESULT_OK together with that extra.
                    Intent intent = new Intent(context, MobileActivity.class);
                    FormUtils.putTextExtra(amount, intent, "Amount");
                    requireActivity().setResult(Activity.RESULT_OK, intent);
                    requireActivity().finish();
                }
            });
            ViewUtils.applyStyle(view);
            return view;
        }
    }
}
