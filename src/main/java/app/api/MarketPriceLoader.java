/*
 * Turns a JSON array of products with buying and selling prices into rows appended to the Vendors
 * screen's productsLayout. Parsing first fills a list of MarketPriceItem; then one
 * market_price_row_view is inflated per item, so the screen only sees entries that parsed fully.
 */
package app.api;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fennotro.instant_pe_india.R;
import com.fennotro.market_price.Vendors;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class MarketPriceLoader implements ResponseListener {

    public Context context;
    public VendorScreen vendorView;
    public String label;
    public String code;

    public MarketPriceLoader(Context c, VendorScreen v, String l, String o) {
        context = c;
        vendorView = v;
        label = l;
        code = o;
    }

    @Override
    public void onResponse(String response, boolean cancelled) {
        if(!cancelled) {
            ArrayList<MarketPriceItem> items = new ArrayList<>();

            // A reply of exactly "1" means no data: the list stays empty and no rows are added.
            if(!response.equals("1")) {
                try {
                    JSONArray j = new JSONArray(response);

                    for (int i = 0; i < j.length(); i++) {
                        JSONObject jobj = j.getJSONObject(i);

                        String productName = jobj.getString("product_name");
                        String buyingPrice = jobj.getString("buying_price");
                        String sellingPrice = jobj.getString("selling_price");

                        items.add(new MarketPriceItem(productName, buyingPrice, sellingPrice));
                    }
                } catch (Exception e) {
                    // The whole loop sits inside one try, so an entry missing a field stops
                    // parsing there, and the items before it are still shown.
                    e.printStackTrace();
                }
            }

            Vendors ca = ((Vendors) vendorView);
            Objects.requireNonNull(ca);

            // One row per product, even rows get the faint background
            for (int i = 0; i < items.size(); i++) {
                MarketPriceItem item = items.get(i);
                // The row is inflated with a null parent, so the root's XML layout attributes are
                // not applied; addView supplies default layout parameters instead.
                View row = LayoutInflater.from(ca).inflate(R.layout.market_price_row_view, null);
                TextView tvProductName = row.findViewById(R.id.tvProductName);
                TextView tvPurchaseRate = row.findViewById(R.id.tvPurchaseRate);
                TextView tvSalesRate = row.findViewById(R.id.tvSalesRate);
                tvProductName.setText(item.productName);
                tvPurchaseRate.setText(item.buyingPrice);
                tvSalesRate.setText(item.sellingPrice);
                row.setBackgroundColor(i % 2 == 0 ? ContextCompat.getColor(ca, R.color.faint_background) : Color.WHITE);
                // Rows are only ever appended, never removed, so each call adds to whatever
                // productsLayout already holds.
                ca.productsLayout.addView(row);
            }
        }
    }
}
