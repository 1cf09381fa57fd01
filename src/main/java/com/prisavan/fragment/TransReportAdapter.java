/*
 * Backs a RecyclerView list of transaction reports, one row per Report, with a text filter and a
 * tap-through to a detail screen. setHistoryListItems must run first: it stores the given list as
 * the shown list and a separate copy as the filter source. Until then getItemCount, filter and
 * onBindViewHolder throw NullPointerException. filter empties the shown list, refills it from the
 * copy and notifies the RecyclerView, which then calls getItemCount and onBindViewHolder on the
 * refilled list. Each bound row gets styling that depends on its status and a click listener that
 * starts DetailsTransactionReport with the row's fields as intent extras.
 */
package com.prisavan.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisavan.R;
import com.prisavan.Util;

import java.util.ArrayList;
import java.util.Locale;

public final class TransReportAdapter extends RecyclerView.Adapter<TransReportAdapter.MyViewHolder> {

    /**
     * Used as the launch context for the detail screen; it is assigned only through setContext or
     * setHistoryListItems, never by the constructor.
     */
    public Context context;

    // Reports currently shown in the list
    private ArrayList<Report> originalData;
    // Full copy of the reports, used as the source when filtering
    private ArrayList<Report> filteredData;

    /**
     * The context argument is not kept, so the context field stays null until setContext or
     * setHistoryListItems assigns it; row clicks rely on it being set.
     */
    public TransReportAdapter(Context context) {
        super();
    }

    /**
     * Looks up each row view once, when the holder is created, so rebinding the holder to other
     * positions reuses these references instead of searching the layout again. Each cast assumes
     * the id in item_trans_report names a view of that type.
     */
    public static final class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_avl_balance;
        private final TextView tv_dateTime;
        private final TextView tv_status;
        private final TextView tv_amount;
        private final TextView tv_number;
        private final TextView tv_title;
        private final ImageView img;

        public MyViewHolder(View view) {
            super(view);
            View titleView = view.findViewById(R.id.textFishName);
            this.tv_title = (TextView) titleView;
            View imageView = view.findViewById(R.id.ivFish);
            this.img = (ImageView) imageView;
            View numberView = view.findViewById(R.id.textView11);
            this.tv_number = (TextView) numberView;
            View amountView = view.findViewById(R.id.pricetxt);
            this.tv_amount = (TextView) amountView;
            View dateTimeView = view.findViewById(R.id.datetime);
            this.tv_dateTime = (TextView) dateTimeView;
            View statusView = view.findViewById(R.id.statustxt);
            this.tv_status = (TextView) statusView;
            View balanceView = view.findViewById(R.id.availableBalance);
            this.tv_avl_balance = (TextView) balanceView;
        }

        public final TextView getTv_title() {
            return this.tv_title;
        }

        public final ImageView getImg() {
            return this.img;
        }

        public final TextView getTv_number() {
            return this.tv_number;
        }

        public final TextView getTv_amount() {
            return this.tv_amount;
        }

        public final TextView getTv_dateTime() {
            return this.tv_dateTime;
        }

        public final TextView getTv_status() {
            return this.tv_status;
        }

        public final TextView getTv_avl_balance() {
            return this.tv_avl_balance;
        }
    }

    // Rebuilds the shown list from the full copy, matching the query against several report fields
    public final void filter(String charText) {
        // A null query fails here with NullPointerException, before the shown list is touched.
        Locale locale = Locale.getDefault();
        String query = charText.toLowerCase(locale);
        ArrayList<Report> displayed = originalData;
        if (displayed != null) {
            // The shown list is emptied before matching. Because setHistoryListItems stored the
            // caller's list object itself, that caller's list is cleared and refilled as well.
            displayed.clear();
        } else {
            throw new NullPointerException();
        }
        // An empty query restores every report from the copy in its original order, for example
        // when the search box is cleared after typing "ab".
        if (query.length() == 0) {
            ArrayList<Report> displayedList = originalData;
            if (displayedList == null) {
                throw new NullPointerException();
            } else if (filteredData != null) {
                displayedList.addAll(filteredData);
            } else {
                throw new NullPointerException();
            }
        } else {
            ArrayList<Report> allReports = filteredData;
            if (allReports != null) {
                // Fields are checked in a fixed order and the first match adds the report, so each
                // report is added at most once. Every field is lowercased before comparing against
                // the lowercased query, so a stored "AB12" matches the query "ab".
                for (Report wp : allReports) {
                    // For example, a report with operator "OpA" and status "Success" is added by
                    // this first check for the query "pa", and the remaining five fields are not
                    // examined.
                    String operator = wp.getOperator();
                    Locale operatorLocale = Locale.getDefault();
                    String lowerOperator = operator.toLowerCase(operatorLocale);
                    if (!lowerOperator.contains(query)) {
                        String transID = wp.getTransID();
                        if (!transID.toLowerCase(locale).contains(query)) {
                            String subscriber = wp.getSubscriber();
                            if (!subscriber.toLowerCase(locale).contains(query)) {
                                String userID = wp.getUserID();
                                if (!userID.toLowerCase(locale).contains(query)) {
                                    String reqID = wp.getReqID();
                                    // reqID is checked before status, so a match here adds the
                                    // report without looking at its status.
                                    if (reqID.toLowerCase(locale).contains(query)) {
                                        ArrayList<Report> matches = originalData;
                                        if (matches != null) {
                                            matches.add(wp);
                                        } else {
                                            throw new NullPointerException();
                                        }
                                    } else {
                                        // Status is the last field tried. A report that matches
                                        // none of the six fields is left out, so the query "xyz"
                                        // can leave the shown list empty.
                                        String status = wp.getStatus();
                                        Locale statusLocale = Locale.getDefault();
                                        String lowerStatus = status.toLowerCase(statusLocale);
                                        if (lowerStatus.contains(query)) {
                                            ArrayList<Report> matches = originalData;
                                            if (matches != null) {
                                                matches.add(wp);
                                            } else {
                                                throw new NullPointerException();
                                            }
                                        }
                                    }
                                } else {
                                    ArrayList<Report> matches = originalData;
                                    if (matches != null) {
                                        matches.add(wp);
                                    } else {
                                        throw new NullPointerException();
                                    }
                                }
                            } else {
                                ArrayList<Report> matches = originalData;
                                if (matches != null) {
                                    matches.add(wp);
                                } else {
                                    throw new NullPointerException();
                                }
                            }
                        } else {
                            ArrayList<Report> matches = originalData;
                            if (matches != null) {
                                matches.add(wp);
                            } else {
                                throw new NullPointerException();
                            }
                        }
                    } else {
                        ArrayList<Report> matches = originalData;
                        if (matches != null) {
                            matches.add(wp);
                        } else {
                            throw new NullPointerException();
                        }
                    }
                }
            } else {
                throw new NullPointerException();
            }
        }
        // One full refresh after rebuilding, rather than per-item notifications, because the
        // refilled list can differ from the previous one at any position.
        notifyDataSetChanged();
    }

    public final Context getContext() {
        return this.context;
    }

    @Override
    public int getItemCount() {
        // Counts the shown list, so after filter the RecyclerView sees only the matching reports.
        ArrayList<Report> reports = this.originalData;
        if (reports != null) {
            return reports.size();
        }
        throw new NullPointerException();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself; parent is still
        // passed so the row's layout params are resolved against it.
        return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trans_report, parent, false));
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    /**
     * The shown list is the caller's own list, while the filter source is a fresh copy. That lets
     * filter empty the shown list and still rebuild it from the copy. Later changes to historyList
     * do not reach the copy until this method is called again.
     */
    public final void setHistoryListItems(Context context, ArrayList<Report> historyList) {
        this.originalData = historyList;
        this.filteredData = new ArrayList<>();
        ArrayList<Report> copy = this.filteredData;
        if (copy != null) {
            copy.addAll(historyList);
            this.context = context;
            notifyDataSetChanged();
            return;
        }
        throw new NullPointerException();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        TextView tv_title = holder.getTv_title();
        StringBuilder sb = new StringBuilder();
        ArrayList<Report> reports = this.originalData;
        if (reports != null) {
            // The title is the recharge type followed by the operator in parentheses, e.g. type
            // "Prepaid" and operator "OpA" give "Prepaid(OpA)".
            sb.append(reports.get(position).getRechType());
            sb.append("(");
            ArrayList<Report> operatorReports = this.originalData;
            sb.append(operatorReports.get(position).getOperator());
            sb.append(")");
            tv_title.setText(sb.toString());
            TextView tv_number = holder.getTv_number();
            StringBuilder refBuilder = new StringBuilder();
            refBuilder.append("Ref No : ");
            ArrayList<Report> refReports = this.originalData;
            refBuilder.append(refReports.get(position).getOpRefno());
            tv_number.setText(refBuilder.toString());
            String amount = this.originalData.get(position).getAmount();
            String substring = amount.indexOf(".") >= 0 ? amount.substring(0, amount.indexOf(".")) : amount;
            TextView tv_amount = holder.getTv_amount();
            StringBuilder amountBuilder = new StringBuilder();
            // Prefixes the rupee sign to the amount as formatted by
            // Util.Companion.getAfter2decimal.
            amountBuilder.append("\u20b9");
            Util.Companion companion = Util.Companion;
            ArrayList<Report> amountReports = this.originalData;
            String amountText = amountReports.get(position).getAmount();
            amountBuilder.append(companion.getAfter2decimal(amountText));
            tv_amount.setText(amountBuilder.toString());
            // The balance view shows netAmount as stored, without the decimal formatting applied
            // to the amount.
            holder.getTv_avl_balance().setText(this.originalData.get(position).getNetAmount());
            String transDate = this.originalData.get(position).getTransDate();
            String status = this.originalData.get(position).getStatus();
            // The status comparison is exact and case-sensitive, so any value other than Success,
            // Pending or Refund, including a lowercase "success", takes the last branch. Each
            // branch sets the text, background and amount color together, because a recycled
            // holder would otherwise keep the styling of the row it showed before.
            if (status.equals("Success")) {
                holder.getTv_status().setText(this.originalData.get(position).getStatus());
                holder.getTv_status().setBackgroundResource(R.drawable.rect_greens);
                holder.getTv_amount().setTextColor(Color.parseColor("#008000"));
            } else if (status.equals("Pending")) {
                holder.getTv_status().setText(this.originalData.get(position).getStatus());
                holder.getTv_status().setBackgroundResource(R.drawable.rect_yellow_w_p);
                holder.getTv_amount().setTextColor(Color.parseColor("#FF9800"));
            } else if (status.equals("Refund")) {
                holder.getTv_status().setText(this.originalData.get(position).getStatus());
                holder.getTv_status().setBackgroundResource(R.drawable.rect_refund);
                holder.getTv_amount().setTextColor(Color.parseColor("#3F4757"));
            } else {
                holder.getTv_status().setText(this.originalData.get(position).getStatus());
                holder.getTv_status().setBackgroundResource(R.drawable.rect_red_w_p);
                holder.getTv_amount().setTextColor(Color.parseColor("#C92E2E"));
            }
            holder.getTv_dateTime().setText(this.originalData.get(position).getTransDate());
            // Captured at bind time, so the listener sends this row's data until the holder is
            // bound again.
            Report row = this.originalData.get(position);
            // Setting the listener on every bind replaces the one left from the holder's previous
            // position.
            holder.itemView.setOnClickListener(v -> {
                // Uses the adapter's context field, not the clicked view's, so this depends on
                // setContext or setHistoryListItems having run.
                Intent intent = new Intent(context, DetailsTransactionReport.class);
                intent.putExtra("status", row.getStatus());
                intent.putExtra("operator", row.getOperator());
                intent.putExtra("cusmobile", row.getSubscriber());
                // Amount and balance are formatted the same way as the row's amount text; the
                // other extras are passed exactly as their getters return them.
                intent.putExtra("amount", Util.Companion.getAfter2decimal(row.getAmount()));
                intent.putExtra("trantype", row.getRechType());
                intent.putExtra("datetime", row.getTransDate());
                intent.putExtra("transID", row.getTransID());
                intent.putExtra("reqID", row.getReqID());
                intent.putExtra("oprID", row.getOpRefno());
                intent.putExtra("balance", Util.Companion.getAfter2decimal(row.getBalance()));
                intent.putExtra("netdis", row.getCOMMISION());
                intent.putExtra("tds", row.getTds());
                context.startActivity(intent);
            });
            return;
        }
        // Reached only while the shown list is still null, meaning setHistoryListItems has not
        // been called.
        throw new NullPointerException();
    }
}
