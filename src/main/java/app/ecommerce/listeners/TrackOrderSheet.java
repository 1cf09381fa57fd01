/*
 * Builds and shows a bottom sheet that tracks one order through five stages: ordered, placed,
 * archived, shipped and delivered. The constructor only stores the order date, delivered date and
 * status history. showTrackOrder then inflates the layout, binds its widgets into the public
 * fields and formats each timestamp for display. It next walks the history to tick off the placed,
 * archived and shipped stages, and only then shows the dialog. The view fields stay null until
 * showTrackOrder has run.
 */
package app.ecommerce.listeners;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.github.vipulasri.timelineview.TimelineView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fennotro.instant_pe_india.R;

import app.ecommerce.remote.OrderStatus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackOrderSheet {
    public Context context;
    /**
     * Both dates are parsed as yyyy-MM-dd HH:mm:ss text. deliveredDate holds the literal text
     * "null" when there is no delivery yet.
     */
    public String orderDate, deliveredDate;
    /**
     * Each entry is an object with order_status and status_date strings, and the entries are
     * applied in array order.
     */
    public JSONArray statusHistory;
    public TimelineView orderTimeline, placedTimeline, archivedTimeline, shippedTimeline, deliveredTimeline;
    public FloatingActionButton placedFab, archivedFab, shippedFab;
    public TextView orderDateText, deliveredDateText, placedDateText, placedLabel, archivedDateText, archivedLabel, shippedDateText, shippedLabel;

    public TrackOrderSheet(Context context, String orderDate, String deliveredDate, String placedDate, JSONArray statusHistory) {
        this.context = context;
        this.orderDate = orderDate;
        this.deliveredDate = deliveredDate;
        this.statusHistory = statusHistory;
    }

    /**
     * Each call inflates a fresh layout and overwrites every view field, so a second call builds a
     * new, independent sheet rather than updating the first.
     */
    public void showTrackOrder() {
        View view = LayoutInflater.from(context).inflate(R.layout.track_order_layout, null);

        FloatingActionButton fab1 = view.findViewById(R.id.fab1);
        placedFab = view.findViewById(R.id.fab2);
        archivedFab = view.findViewById(R.id.fab3);
        shippedFab = view.findViewById(R.id.fab4);
        FloatingActionButton fab5 = view.findViewById(R.id.fab5);

        TextView textView1 = view.findViewById(R.id.textView1);
        placedLabel = view.findViewById(R.id.textView2);
        archivedLabel = view.findViewById(R.id.textView3);
        shippedLabel = view.findViewById(com.prisavan.R.id.textView4);
        TextView textView5 = view.findViewById(com.prisavan.R.id.textView5);

        orderDateText = view.findViewById(R.id.textView11);
        placedDateText = view.findViewById(R.id.textView22);
        archivedDateText = view.findViewById(R.id.textView33);
        shippedDateText = view.findViewById(R.id.textView44);
        deliveredDateText = view.findViewById(R.id.textView55);

        orderTimeline = view.findViewById(R.id.timeline1);
        placedTimeline = view.findViewById(R.id.timeline2);
        archivedTimeline = view.findViewById(R.id.timeline3);
        shippedTimeline = view.findViewById(R.id.timeline4);
        deliveredTimeline = view.findViewById(R.id.timeline5);

        // All five timelines get the same initial line setup before any marker is replaced further
        // down.
        orderTimeline.initLine(0);
        placedTimeline.initLine(0);
        archivedTimeline.initLine(0);
        shippedTimeline.initLine(0);
        deliveredTimeline.initLine(0);

        // Starts empty so that a timestamp which fails to parse leaves the order date row blank
        // instead of showing raw text. For example, a time of 14:05:00 is shown as 02:05 PM, with
        // the day placed before a short month name.
        String orderDT = "";
        try {
            SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date oneWayTripDate = input.parse(orderDate);
            SimpleDateFormat output = new SimpleDateFormat("dd MMM yyyy hh:mm aa");
            orderDT = output.format(oneWayTripDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        orderDateText.setText(orderDT);

        // The delivered row is filled only when the value is not the text "null". Otherwise the
        // text view keeps whatever it had when inflated.
        if (!deliveredDate.equals("null")) {
            String deliveredDT = "";
            try {
                SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date oneWayTripDate = input.parse(deliveredDate);
                SimpleDateFormat output = new SimpleDateFormat("dd MMM yyyy hh:mm aa");
                deliveredDT = output.format(oneWayTripDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            deliveredDateText.setText(deliveredDT);
        }

        // Mark every status reached so far in the order's history
        try {
            // A missing order_status or status_date makes getString throw, which ends the whole
            // loop, so stages listed after a bad entry stay unmarked.
            for (int i = 0; i < statusHistory.length(); i++) {
                JSONObject obj = statusHistory.getJSONObject(i);
                String orderStatus = obj.getString("order_status");
                String statusDate = obj.getString("status_date");
                // Same formatting as the order date. An unparseable status date gives an empty
                // date label, but the stage is still marked.
                String statusDT = "";
                try {
                    SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date oneWayTripDate = input.parse(statusDate);
                    SimpleDateFormat output = new SimpleDateFormat("dd MMM yyyy hh:mm aa");
                    statusDT = output.format(oneWayTripDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Statuses are matched against the enum's toString value. A value matching none of
                // the three branches is ignored, and a repeated status overwrites the earlier
                // date.
                if(orderStatus.equals(OrderStatus.PLACED.toString())){
                    placedDateText.setText(statusDT);
                    placedLabel.setTextColor(Color.BLACK);

                    // The green check marker replaces the stage's starting marker to show that the
                    // stage was reached.
                    placedTimeline.setMarker(context.getResources().getDrawable(R.drawable.ic_baseline_check_circle_green_24, null));
                    // newDrawable plus mutate give this icon its own state, so the black color
                    // filter does not tint other drawables loaded from the same resource.
                    Drawable updateIcon = context.getResources().getDrawable(R.drawable.ic_outline_update_24, null).getConstantState().newDrawable();
                    updateIcon.mutate().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                    placedFab.setImageDrawable(updateIcon);
                }else if(orderStatus.equals(OrderStatus.ARCHIVED.toString())){
                    archivedDateText.setText(statusDT);
                    archivedLabel.setTextColor(Color.BLACK);

                    // Same marker swap and copy-then-mutate tinting as the placed stage, applied
                    // to the archived row.
                    archivedTimeline.setMarker(context.getResources().getDrawable(R.drawable.ic_baseline_check_circle_green_24, null));
                    Drawable archiveIcon = context.getResources().getDrawable(R.drawable.ic_outline_archive_24, null).getConstantState().newDrawable();
                    archiveIcon.mutate().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                    archivedFab.setImageDrawable(archiveIcon);
                }else if(orderStatus.equals(OrderStatus.SHIPPED.toString())){
                    shippedDateText.setText(statusDT);
                    shippedLabel.setTextColor(Color.BLACK);

                    shippedTimeline.setMarker(context.getResources().getDrawable(R.drawable.ic_baseline_check_circle_green_24, null));
                    Drawable packageIcon = context.getResources().getDrawable(R.drawable.ic_outline_local_shipping_24, null).getConstantState().newDrawable();
                    packageIcon.mutate().setColorFilter(Color.BLACK, PorterDuff.Mode.MULTIPLY);
                    shippedFab.setImageDrawable(packageIcon);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The dialog is built only after every view has its final text and markers, so it opens
        // fully populated.
        BottomSheetDialog trackOrderSheet = new BottomSheetDialog(context);
        trackOrderSheet.setContentView(view);
        trackOrderSheet.show();
    }
}
