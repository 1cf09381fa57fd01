/*
 * Drives the shop's buying path from the home screen's shop tab: a cart filled on the server side,
 * the billing screen, the payment screen with wallet, online and cash-on-delivery choices, and the
 * orders list it ends in. checkout() and placed() share the home, cart and billing fields, so
 * placed() works only after a checkout() in the same test. Results are handed back screen by
 * screen with AppDriver.returnResult. The tests also cover cancelling and returning orders,
 * tracking a delivery, the wishlist, and adding, editing and choosing a delivery address whose
 * state changes the tax.
 */
package com.fennotro.ecommerce;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.fennotro.AppDriver;
import com.fennotro.AppTest;
import com.fennotro.HomeActivity;
import com.fennotro.instant_pe_india.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.List;

import app.api.ItemType;
import server.Member;
import server.ShopEndpoints;

/** The shop's checkout, orders, wishlist and addresses, from the home screen's shop menu. */
public class CheckoutTest extends AppTest {

    /**
     * Created by the first checkout() of a test and kept, so later checkouts reuse the same home
     * screen and its shop tab.
     */
    private HomeActivity home;
    /**
     * The cart and billing screens of the latest checkout(); placed() and the address test hand
     * results back to them.
     */
    private CartActivity cart;
    private BillingInformation billing;

    /** The retailer logs in with this cart on the server, opens the cart from the shop menu and checks out: the payment screen. */
    private PaymentActivity checkout(String variant, int quantity, String total) {
        // Only the first checkout of a test logs in and switches to the shop tab; idling the main
        // looper lets the tab's menu settle before clickMenuItem.
        if (home == null) {
            home = home();
            HomeActivity.bottomNavView.setSelectedItemId(R.id.bnShop);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        // The cart line is put on the server before the cart opens, so the cart screen loads it;
        // for example, 4 of variant 5001 at 449 each totals 1796.
        server.shop.shop(me()).cart.put(variant, quantity);
        shadowOf(home).clickMenuItem(R.id.miCart);
        cart = (CartActivity) AppDriver.next();
        // The total text stays empty or 0 until the cart has loaded.
        AppDriver.await(() -> cart.totalAmountView.getText().length() > 0 && !"0".equals(cart.totalAmountView.getText().toString()));
        cart.checkoutView.performClick();
        billing = (BillingInformation) AppDriver.next();
        // Billing is ready once both the expected total and the member's address name have loaded.
        AppDriver.await(() -> total.equals(billing.totalView.getText().toString()) && "Ravi Patil".equals(billing.nameView.getText().toString()));
        billing.payView.performClick();
        PaymentActivity payment = (PaymentActivity) AppDriver.next();
        // The wallet option's label gains a bracketed balance, such as one containing 1500.00,
        // once the balance has loaded.
        AppDriver.await(() -> payment.walletRadio.getText().toString().contains("("));
        assertEquals(total, payment.totalAmountView.getText().toString());
        return payment;
    }

    /** The order goes through: payment and billing hand their results back, the cart's dialog opens the orders. */
    private OrdersActivity placed(PaymentActivity payment) {
        // Payment closes on success and its result goes to billing. Billing then closes and passes
        // its result to the cart, which shows the dialog with the view-orders button.
        AppDriver.await(payment::isFinishing);
        AppDriver.returnResult(billing, payment);
        assertTrue(billing.isFinishing());
        AppDriver.returnResult(cart, billing);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnViewOrders).performClick();
        return (OrdersActivity) AppDriver.next();
    }

    private Member me() {
        return server.member(MOBILE);
    }

    /**
     * Returns an empty string when no toast has shown, so callers can compare or call endsWith
     * without a null check.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast() == null ? "" : ShadowToast.getTextOfLatestToast().toString();
    }

    @Test
    public void checkoutRefusesLowWalletAndUnpaidOnlineThenPlacesCashOnDelivery() {
        PaymentActivity payment = checkout("5001", 4, "1796");
        assertTrue(payment.walletRadio.getText().toString().contains("1500.00"));
        payment.walletRadio.performClick();
        payment.orderNowView.performClick();
        // 1796 is more than the 1500.00 in the wallet, so the wallet choice is refused.
        assertEquals(app().getString(R.string.your_wallet_balance_is_low), toast());

        // The online option shows only once it is ready; with no payment made, ordering ends in a
        // payment-cancelled toast and no order on the server.
        AppDriver.await(() -> payment.onlineRadio.getVisibility() == View.VISIBLE);
        payment.onlineRadio.performClick();
        payment.orderNowView.performClick();
        AppDriver.await(() -> toast().endsWith(app().getString(R.string.payment_cancelled)));
        assertTrue(server.shop.orders(me()).isEmpty());

        payment.codRadio.performClick();
        payment.orderNowView.performClick();
        OrdersActivity orders = placed(payment);
        List<ShopEndpoints.Order> placed = server.shop.orders(me());
        assertEquals(1, placed.size());
        assertEquals(new BigDecimal("1796"), placed.get(0).total);
        // Cash on delivery leaves the wallet at 1500.00 and empties the cart.
        assertEquals("1500.00", me().balance.toPlainString());
        assertTrue(server.shop.shop(me()).cart.isEmpty());
        AppDriver.await(() -> orders.orders.size() == 1);
        assertEquals(app().getString(R.string.pending) + "(1)", orders.pendingCheckBox.getText().toString());
    }

    /** Taps the order at this row of the list once it shows: its details screen. */
    private static OrdersDetailsActivity open(OrdersActivity orders, int row, String orderId) {
        // Waits until the row holds the expected order id, then lays the list out at 480 by 800 so
        // a view holder exists for that row before it is clicked.
        AppDriver.await(() -> orders.orders.size() > row && orderId.equals(orders.orders.get(row).optString("order_id")));
        orders.ordersRecyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        orders.ordersRecyclerView.layout(0, 0, 480, 800);
        orders.ordersRecyclerView.findViewHolderForAdapterPosition(row).itemView.performClick();
        OrdersDetailsActivity details = (OrdersDetailsActivity) AppDriver.next();
        AppDriver.await(() -> orderId.equals(details.orderIdView.getText().toString()));
        return details;
    }

    @Test
    public void ordersByStatusCancelRefundsWalletReturnTrackAndOpenProduct() {
        PaymentActivity wallet = checkout("5001", 1, "489");
        wallet.walletRadio.performClick();
        wallet.orderNowView.performClick();
        placed(wallet);
        // One bag of 5001 costs 489 here, so paying by wallet takes 1500.00 down to 1011.00.
        assertEquals("1011.00", me().balance.toPlainString());
        PaymentActivity cod = checkout("5004", 1, "190");
        cod.codRadio.performClick();
        cod.orderNowView.performClick();
        OrdersActivity orders = placed(cod);
        AppDriver.await(() -> orders.orders.size() == 2);
        assertEquals(app().getString(R.string.pending) + "(2)", orders.pendingCheckBox.getText().toString());
        // The test takes the server's entry at index 1 as the wallet order placed first and the
        // entry at index 0 as the cash order.
        String walletOrder = server.shop.orders(me()).get(1).id, codOrder = server.shop.orders(me()).get(0).id;

        // The pending wallet order is cancelled: the wallet gets its money back and the order moves list.
        OrdersDetailsActivity details = open(orders, 1, walletOrder);
        assertTrue(AppDriver.texts(details.productsLayout).contains("Basmati Rice"));
        details.cancelView.performClick();
        AppDriver.await(details::isFinishing);
        assertEquals(app().getString(R.string.order_cancelled_successfully), toast());
        // Cancelling refunds the 489, bringing the wallet from 1011.00 back to 1500.00. Returning
        // the details result makes the list reload with one pending and one cancelled order.
        assertEquals("1500.00", me().balance.toPlainString());
        AppDriver.returnResult(orders, details);
        AppDriver.await(() -> orders.pendingCheckBox.getText().toString().endsWith("(1)") && orders.orders.size() == 1);
        orders.cancelledCheckBox.performClick();
        AppDriver.await(() -> orders.cancelledCheckBox.getText().toString().endsWith("(1)") && orders.orders.size() == 1);

        // The shop delivers the other order: it can be tracked, a product returned once, and the product opened.
        server.shop.deliver(codOrder, new java.util.Date(System.currentTimeMillis() - 86400000L));
        orders.deliveredCheckBox.performClick();
        OrdersDetailsActivity delivered = open(orders, 0, codOrder);
        assertEquals(app().getString(R.string.delivered) + "(1)", orders.deliveredCheckBox.getText().toString());
        // A delivered order can no longer be cancelled, so its cancel view is gone.
        assertEquals(View.GONE, delivered.cancelView.getVisibility());
        delivered.trackView.performClick();
        assertTrue(AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(
                new java.text.SimpleDateFormat("dd MMM yyyy").format(new java.util.Date(System.currentTimeMillis() - 86400000L))));
        View row = delivered.productsLayout.getChildAt(0);
        row.findViewById(R.id.returnView).performClick();
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        ((android.widget.EditText) sheet.findViewById(R.id.txtReason)).setText("Damaged bag");
        sheet.findViewById(R.id.submit).performClick();
        AppDriver.await(() -> app().getString(R.string.submitted).equals(toast()));
        // The first return with a reason is recorded against variant 5004; a second return of the
        // same line is answered with the already-returned toast.
        assertTrue(server.shop.orders(me()).get(0).returned.contains("5004"));
        row.findViewById(R.id.returnView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        ((android.widget.EditText) ShadowDialog.getLatestDialog().findViewById(R.id.txtReason)).setText("Again");
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        AppDriver.await(() -> app().getString(R.string.product_is_already_returned).equals(toast()));

        // Tapping the product row opens its details with product id 1003, the product behind
        // variant 5004.
        row.performClick();
        Activity product = AppDriver.next();
        assertEquals(ProductDetailsActivity.class, product.getClass());
        assertEquals("1003", product.getIntent().getStringExtra("ProductID"));
    }

    /** The cell of a laid-out list showing this name. */
    private static View cell(androidx.recyclerview.widget.RecyclerView list, String name) {
        // A one-element array holds the match because the lambda can only capture effectively
        // final locals.
        View[] hit = new View[1];
        AppDriver.await(() -> {
            // Lays the list out 1600 tall on each try so enough rows exist as children; if several
            // rows match, the last one wins.
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 1600);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (AppDriver.texts(list.getChildAt(i)).contains(name)) hit[0] = list.getChildAt(i);
            }
            return hit[0] != null;
        });
        return hit[0];
    }

    @Test
    public void wishlistRemovesAndMovesToCart() {
        ShopEndpoints.Shop shop = server.shop.shop(me());
        // Of the two wishlist products, removing the Neem Soap cell leaves only 1001, so Neem Soap
        // is 1007.
        shop.wishlist.addAll(List.of("1001", "1007"));
        home = home();
        HomeActivity.bottomNavView.setSelectedItemId(R.id.bnShop);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        shadowOf(home).clickMenuItem(R.id.miWishlist);
        WishlistActivity wishlist = (WishlistActivity) AppDriver.next();
        cell(wishlist.productsView, "Neem Soap").findViewById(R.id.ivRemoveWishlist).performClick();
        AppDriver.await(() -> wishlist.products.size() == 1);
        assertEquals(java.util.Set.of("1001"), shop.wishlist);
        cell(wishlist.productsView, "Basmati Rice").findViewById(R.id.ivAddToCart).performClick();
        // Moving Basmati Rice to the cart adds one of variant 5001.
        AppDriver.await(() -> Integer.valueOf(1).equals(shop.cart.get("5001")));
    }

    /** Fills the address form and saves it: the address list gets the result. */
    private static void save(AddNewAddress form, DeliveryAddressList list, String name, String pincode, String state) {
        // Fields are set directly on the form's inputs; the mobile number here has ten digits,
        // unlike the 90000 the test uses to get the validation error.
        form.nameInput.setText(name);
        form.mobileInput.setText("9000000055");
        form.addressInput.setText("7 Lake Road");
        form.pincodeInput.setText(pincode);
        form.talukaInput.setText("Hubli");
        form.districtInput.setText("Dharwad");
        form.stateInput.setText(state);
        form.saveView.performClick();
        // The form closes once the address is saved, and its result is handed to the address list
        // so the list reloads.
        AppDriver.await(form::isFinishing);
        AppDriver.returnResult(list, form);
    }

    @Test
    public void addressAddedEditedAndChosenForAnOrderTaxedOutsideTheState() {
        // Finishing the payment screen returns to billing, whose edit view opens the address list.
        checkout("5001", 1, "489").finish(); // back to the billing screen
        billing.editView.performClick();
        DeliveryAddressList list = (DeliveryAddressList) AppDriver.next();
        list.addView.performClick();
        AddNewAddress form = (AddNewAddress) AppDriver.next();
        form.nameInput.setText("Asha More");
        form.mobileInput.setText("90000");
        form.saveView.performClick();
        assertEquals(app().getString(R.string.please_enter_valid_mobile_number), form.mobileInput.getError().toString());
        // The address is saved with the state Maharashtra, then the edit keeps the same pincode
        // and changes the state to Karnataka.
        save(form, list, "Asha More", "580020", "Maharashtra");
        AppDriver.await(() -> list.addressLayout.getChildCount() == 1);

        list.addressLayout.getChildAt(0).findViewById(R.id.editView).performClick();
        AddNewAddress edit = (AddNewAddress) AppDriver.next();
        assertEquals("Asha More", edit.nameInput.getText().toString());
        save(edit, list, "Asha K More", "580020", "Karnataka");
        AppDriver.await(() -> AppDriver.texts(list.addressLayout).contains("Asha K More"));
        // Editing updates the one stored address rather than adding a second.
        assertEquals(1, server.shop.shop(me()).addresses.size());
        assertEquals("Karnataka", server.shop.shop(me()).addresses.get(0).get("state"));

        // Tapping the address picks it; the list's result sets the billing name before paying.
        list.addressLayout.getChildAt(0).performClick();
        AppDriver.returnResult(billing, list);
        assertEquals("Asha K More", billing.nameView.getText().toString());
        billing.payView.performClick();
        PaymentActivity payment = (PaymentActivity) AppDriver.next();
        payment.codRadio.performClick();
        payment.orderNowView.performClick();
        placed(payment);
        java.util.Map<String, String> line = server.shop.orders(me()).get(0).products.get(0);
        assertEquals("Karnataka", server.shop.orders(me()).get(0).address.get("state"));
        // With the delivery state now Karnataka, the order line carries no CGST and a positive
        // IGST, the out-of-state tax case the test name describes.
        assertEquals("0.00", line.get("cgst_amount"));
        assertTrue(new BigDecimal(line.get("igst_amount")).signum() > 0);
    }
}
