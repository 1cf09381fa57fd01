/*
 * Checks the market-price screens. Each of the four home tiles opens a vendor list that must name
 * the vendor at the same index of the vendors array. The list from the last tile opens a vendor's
 * price list. That vendor's support button must start a phone call to the expected number.
 */
package com.fennotro.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.fennotro.AppDriver;
import com.fennotro.AppTest;
import com.fennotro.instant_pe_india.R;
import com.fennotro.market_price.Vendors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Market prices from the home screen's four tiles: vendors, a vendor's prices, the support call. */
public class MarketPriceTest extends AppTest {

    @Test
    public void eachCategoryListsItsVendorsAndAVendorShowsPricesAndCallsSupport() {
        Activity home = home();
        int[] tiles = {R.id.foodgrains_layout, R.id.gold_layout, R.id.grocery_layout, R.id.market_layout};
        String[] vendors = {"Jadhav Grains", "Soni Jewellers", "Karwa Silver", "Shah Kirana Wholesale"};
        // Ends up holding the screen from the last loop turn, the market tile's, whose list must
        // have exactly one vendor.
        Activity market = null;
        for (int i = 0; i < tiles.length; i++) {
            home.findViewById(tiles[i]).performClick();
            Activity screen = market = AppDriver.next();
            ViewGroup list = screen.findViewById(R.id.vendorLayout);
            AppDriver.await(() -> list.getChildCount() > 0);
            assertTrue(AppDriver.texts(list).contains(vendors[i]));
        }
        assertEquals(1, ((ViewGroup) market.findViewById(R.id.vendorLayout)).getChildCount());

        ((ViewGroup) market.findViewById(R.id.vendorLayout)).getChildAt(0).performClick();
        Activity vendor = AppDriver.next();
        assertTrue(vendor instanceof Vendors);
        ViewGroup products = vendor.findViewById(R.id.products_layout);
        // Two product rows are expected. The checked row's texts hold the product name followed by
        // two prices.
        AppDriver.await(() -> products.getChildCount() == 2);
        assertTrue(AppDriver.texts(products).contains("Toor dal (kg)\n128\n140"));

        // CALL_PHONE is granted before the tap, because starting an ACTION_CALL intent needs that
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        vendor.findViewById(R.id.btnSupportCall).performClick();
        // A one-element array lets the lambda keep the intent it found, since locals captured by a
        // lambda must be effectively final.
        Intent[] call = new Intent[1];
        AppDriver.await(() -> (call[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CALL, call[0].getAction());
        assertEquals("tel:+919000000105", call[0].getDataString());
    }
}
