/*
 * Opens the Vendors screen from MarketPrice when clicked, sending the vendor id, vendor name and
 * business name tied to three TextViews, plus the categoryId held by MarketPrice.
 */
package app.marketprice.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fennotro.market_price.MarketPrice;
import com.fennotro.market_price.Vendors;

import app.util.FormUtils;

public class VendorClickListener implements View.OnClickListener {
    /**
     * The launching activity, used as the intent's context, as the source of categoryId and to
     * start Vendors.
     */
    public final MarketPrice marketPrice;
    public final TextView vendorIdView;
    public final TextView vendorNameView;
    public final TextView businessNameView;

    public VendorClickListener(MarketPrice marketPrice, TextView vendorIdView, TextView vendorNameView, TextView businessNameView) {
        this.marketPrice = marketPrice;
        this.vendorIdView = vendorIdView;
        this.vendorNameView = vendorNameView;
        this.businessNameView = businessNameView;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(marketPrice, Vendors.class);
        // FormUtils.putTextExtra gets each view only at click time, so the views are consulted
        // when clicked, not when the listener is built.
        FormUtils.putTextExtra(vendorIdView, intent, "vendor_id");
        FormUtils.putTextExtra(vendorNameView, intent, "vendor_name");
        FormUtils.putTextExtra(businessNameView, intent, "business_name");
        intent.putExtra("category_id", marketPrice.categoryId);
        marketPrice.startActivity(intent);
    }
}
