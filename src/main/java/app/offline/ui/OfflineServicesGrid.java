/*
 * Fills a GridLayout with one TextView cell per offline application form and wires each cell to
 * open its form. A table of rows drives the whole grid, with one row per cell holding the label
 * string, the top icon, the activity class, an optional extra key and that extra's boolean. fill
 * rebuilds the grid from this table each time it is called. Each click starts the activity from
 * the fragment, adding the boolean extra only when the row has a key.
 */
package app.offline.ui;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennotro.instant_pe_india.R;
import com.fennotro.offline_services.DigitalSignatureCertificate;
import com.fennotro.offline_services.GSTFilling;
import com.fennotro.offline_services.GSTRegistration;
import com.fennotro.offline_services.IncomeTaxReturn;
import com.fennotro.offline_services.MSMECertificate;
import com.fennotro.offline_services.NewFoodLicense;
import com.fennotro.offline_services.NewPANCard;
import com.fennotro.offline_services.ShopActLicense;

/**
 * The home screen's offline-services grid: one cell per application form, each opening its form
 * with the extras the form reads (PAN correction, food licence renewal).
 */
public class OfflineServicesGrid {

    public static void fill(final Fragment fragment, GridLayout grid) {
        final Context context = fragment.requireContext();
        // Each row reads label, icon, activity, extra key or null, extra value. E.g. the second
        // row opens NewPANCard with is_pan_correction set to true, and the first opens the same
        // form with false.
        Object[][] cells = {
                {R.string.new_pan_card, R.drawable.ic_card, NewPANCard.class, "is_pan_correction", false},
                {R.string.pan_correction, R.drawable.ic_card, NewPANCard.class, "is_pan_correction", true},
                {R.string.income_tax_return, R.drawable.ic_income_tax_return, IncomeTaxReturn.class, null, false},
                {R.string.gst_registration, R.drawable.ic_gst_registration, GSTRegistration.class, null, false},
                {R.string.gst_filing, R.drawable.ic_gst_filling, GSTFilling.class, null, false},
                {R.string.digital_signature_certificate, R.drawable.ic_digital_sign, DigitalSignatureCertificate.class, null, false},
                {R.string.shop_act_license, R.drawable.ic_shop, ShopActLicense.class, null, false},
                {R.string.new_food_license, R.drawable.ic_food_license, NewFoodLicense.class, "is_renew_license", false},
                {R.string.renew_food_license, R.drawable.ic_food_license, NewFoodLicense.class, "is_renew_license", true},
                {R.string.msme_certificate, R.drawable.ic_msme_certificate, MSMECertificate.class, null, false}};
        // Clearing first means a second fill doesn't duplicate the cells.
        grid.removeAllViews();
        // With four columns, the ten cells form two full rows and a third row of two.
        grid.setColumnCount(4);
        for (final Object[] cell : cells) {
            TextView view = new TextView(context);
            view.setText((Integer) cell[0]);
            view.setGravity(Gravity.CENTER);
            // Puts the icon above the label, at the icon's own size.
            view.setCompoundDrawablesWithIntrinsicBounds(0, (Integer) cell[1], 0, 0);
            // The lambda captures its own row array, so each cell opens its own form even though
            // all of them share this loop.
            view.setOnClickListener(v -> {
                Intent intent = new Intent(context, (Class<?>) cell[2]);
                // Rows with a key always put the boolean, false as well as true, so the form sees
                // an explicit value. Rows without a key start the activity with no extras.
                if (cell[3] != null) {
                    intent.putExtra((String) cell[3], (Boolean) cell[4]);
                }
                // Started through the fragment rather than the context, so the launch goes through
                // the fragment's host activity.
                fragment.startActivity(intent);
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            // An undefined column with weight 1 lets GridLayout place the cells in order and share
            // the width equally among the four columns.
            params.columnSpec = GridLayout.spec(GridLayout.UNDEFINED, 1f);
            grid.addView(view, params);
        }
    }
}
