/*
 * Feeds a RecyclerView with one row per BankDetail, showing each bank name after passing it
 * through Util.Companion.toTitleCase. setHistoryListItems must run first: it makes the caller's
 * list the displayed list, keeps a separate copy of every entry, and stores the Activity. filter
 * then empties the displayed list and refills it from that copy, so each search starts from the
 * full set and an empty query restores it. The displayed list is the caller's own object, so
 * filtering changes the caller's list too.
 */
package com.prisavan.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prisavan.R;
import com.prisavan.Util;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public final class BankAdapter extends RecyclerView.Adapter<BankAdapter.MyViewHolder> {

    /**
     * Rows are read from this list. It is null until setHistoryListItems runs, and from then on it
     * is the same object the caller passed.
     */
    private ArrayList<BankDetail> originalData;
    /**
     * Full snapshot made in setHistoryListItems; filter only reads it, so it always keeps every
     * entry.
     */
    private ArrayList<BankDetail> filteredData;
    public Activity context;

    public BankAdapter(Context ctx) {
        // Only checks ctx for null and does not store it, so context stays unset until
        // setHistoryListItems or setContext runs.
        Intrinsics.checkNotNullParameter(ctx, "ctx");
    }

    // Keeps the banks whose name or code contains the text, ignoring case.
    public final void filter(String charText) {
        boolean find;
        Intrinsics.checkNotNullParameter(charText, "charText");

        Locale locale = Locale.getDefault();
        Intrinsics.checkNotNullExpressionValue(locale, "Locale.getDefault()");

        charText = charText.toLowerCase(locale);

        Intrinsics.checkNotNullExpressionValue(charText, "(this as java.lang.String).toLowerCase(locale)");

        // Emptying the list first makes each call rebuild the result from the full copy, instead
        // of narrowing the previous result.
        this.originalData.clear();

        if (charText.length() == 0) {
            this.originalData.addAll(this.filteredData);

        } else {
            Iterator<BankDetail> iterator = this.filteredData.iterator();

            while (iterator.hasNext()) {
                BankDetail wp = iterator.next();
                Intrinsics.checkNotNullExpressionValue(wp, "wp");

                String value = wp.getBankName();

                // A null bank name throws here rather than being skipped; the bank-code check
                // below behaves the same way.
                Intrinsics.checkNotNullExpressionValue(value, "wp.bankName");

                Locale itemLocale = Locale.getDefault();
                Intrinsics.checkNotNullExpressionValue(itemLocale, "Locale.getDefault()");

                value = value.toLowerCase(itemLocale);
                Intrinsics.checkNotNullExpressionValue(value, "(this as java.lang.String).toLowerCase(locale)");

                // Both sides are already lower-cased with the same locale, so a case-sensitive
                // match is enough. For example, query "AL" becomes "al"; name "Metro Bank" fails,
                // then code "ALB1" becomes "alb1" and matches, so the row is kept.
                if (!StringsKt.contains(((CharSequence) value), ((CharSequence) charText), false)) {
                    value = wp.getBankCode();

                    Intrinsics.checkNotNullExpressionValue(value, "wp.bankCode");

                    itemLocale = Locale.getDefault();
                    Intrinsics.checkNotNullExpressionValue(itemLocale, "Locale.getDefault()");

                    value = value.toLowerCase(itemLocale);
                    Intrinsics.checkNotNullExpressionValue(value, "(this as java.lang.String).toLowerCase(locale)");

                    find = StringsKt.contains(((CharSequence) value), ((CharSequence) charText), false);

                } else {
                    find = true;
                }

                if (find) {
                    this.originalData.add(wp);
                }
            }
        }

        // A full refresh, since any number of rows may have been added or removed.
        this.notifyDataSetChanged();
    }

    public Activity getContext() {
        // Throws if neither setHistoryListItems nor setContext has run; the throw below is never
        // reached.
        if (context == null) {
            Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
        }
        return context;
    }

    @Override public int getItemCount() {
        // Throws a NullPointerException if called before setHistoryListItems.
        return originalData.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");

        // Reads the displayed list, not the full copy, so positions match the current filter
        // result.
        holder.getLbl_tv$EzyPayAePS_SDK_1_0_3_release().setText(Util.Companion.toTitleCase(originalData.get(position).getBankName()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View it) {
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");

        // Passing the parent without attaching lets its layout parameters apply, while
        // RecyclerView adds the row itself.
        View rowItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bank, parent, false);

        Intrinsics.checkNotNullExpressionValue(rowItem, "view");

        return new MyViewHolder(rowItem);
    }

    public void setContext(Activity context) {
        Intrinsics.checkNotNullParameter(context, "<set-?>");
        this.context = context;
    }

    public final void setHistoryListItems(Activity context, ArrayList<BankDetail> historyList) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(historyList, "historyList");

        this.originalData = historyList;
        // A new list, so filtering, which clears the displayed list, cannot empty this copy.
        this.filteredData = new ArrayList<>();
        this.filteredData.addAll(historyList);
        this.context = context;
        this.notifyDataSetChanged();
    }

    public static final class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView lbl_tv;

        public MyViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            // Looked up once per holder, so binding only sets text; throws if the item layout
            // lacks this id.
            View findViewById = itemView.findViewById(R.id.textFishName);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.textFishName)");
            this.lbl_tv = (TextView) findViewById;
        }

        public TextView getLbl_tv$EzyPayAePS_SDK_1_0_3_release() {
            return this.lbl_tv;
        }

        public void setLbl_tv$EzyPayAePS_SDK_1_0_3_release(TextView lbl_tv) {
            Intrinsics.checkNotNullParameter(lbl_tv, "<set-?>");
            this.lbl_tv = lbl_tv;
        }
    }
}
