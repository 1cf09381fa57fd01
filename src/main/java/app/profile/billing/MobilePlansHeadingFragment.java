/*
 * Shows mobile plans grouped under headings. Each ItemGroup becomes a heading block, and its
 * nested layout holds one row per StringBundle; all of this is built at once in onCreateView, with
 * no adapter. Tapping a row returns its amount to the calling activity and closes it, as in the
 * flat plan list. The no-argument constructor starts with no categories, so a recreated fragment
 * shows only the empty container.
 */
package app.profile.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennotro.RechargeBillPayment.MobileActivity;
import com.fennotro.instant_pe_india.R;

import app.api.ItemGroup;
import app.api.StringBundle;
import app.api.ViewUtils;

import app.util.FormUtils;

import java.util.ArrayList;

public class MobilePlansHeadingFragment extends Fragment {

    public ArrayList<ItemGroup> categories;
    public LinearLayout plansLayout;

    public MobilePlansHeadingFragment() {
        this(new ArrayList<>());
    }

    public MobilePlansHeadingFragment(ArrayList<ItemGroup> categories) {
        this.categories = categories;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mobile_plans1, container, false);

        plansLayout = view.findViewById(R.id.plansLayout);
        // Cleared so that only the blocks built below appear.
        plansLayout.removeAllViews();

        for (int i = 0; i < categories.size(); i++) {
            ItemGroup category = categories.get(i);
            View v = getLayoutInflater().inflate(R.layout.plan_heading_view, null);
            TextView label = v.findViewById(R.id.tvHeading);
            // This local shadows the field. Rows go into the block's own layout, while
            // this.plansLayout receives each finished block at the end of the loop.
            LinearLayout plansLayout = v.findViewById(R.id.planView);
            label.setText(category.title);
            plansLayout.removeAllViews();
            for (int j = 0; j < category.items.size(); j++) {
                StringBundle plan = category.items.get(j);
                View plan_view = getLayoutInflater().inflate(R.layout.plan_view_1, null);
                TextView amount = plan_view.findViewById(R.id.tvPlanAmount);
                TextView description = plan_view.findViewById(R.id.tvDescription);
                TextView validity = plan_view.findViewById(R.id.tvValidity);
                // Same mapping as the flat list: code to the description, label to the amount, and
                // detail after "Validity: ".
                description.setText(plan.code);
                amount.setText(plan.label);
                validity.setText("Validity: " + plan.detail);
                plan_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the label text shown in the row back as "Amount" with RESULT_OK,
                        // then finishes the activity that hosts this fragment.
                        Intent intent = new Intent(requireContext(), MobileActivity.class);
                        FormUtils.putTextExtra(amount, intent, "Amount");
                        requireActivity().setResult(Activity.RESULT_OK, intent);
                        requireActivity().finish();
                    }
                });
                ViewUtils.applyStyle(plan_view);
                plansLayout.addView(plan_view);
            }
            this.plansLayout.addView(v);
        }

        return view;
    }
}
