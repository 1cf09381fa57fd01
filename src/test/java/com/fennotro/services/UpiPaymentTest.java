/*
 * Runs the home screen's add-money menu through three screens in one test: a UPI payment checked
 * against a minimum and handed to a UPI app through a chooser, a collect request that first fails
 * and then opens PaymentCountdown, and My QR, whose code is drawn, saved and shared. fromMenu
 * opens each screen and nextStarted reads back the intents the screens start. The handlers from
 * installUpiApp are registered before the home screen is built, and the media provider and its
 * output streams are set up before Save is tapped.
 */
package com.fennotro.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennotro.AppDriver;
import com.fennotro.AppTest;
import com.fennotro.icici_banking.PaymentCountdown;
import com.fennotro.instant_pe_india.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.api.QrGenerator;

/** UPI payment, UPI collect request and My QR, each from the home screen's add-money menu. */
public class UpiPaymentTest extends AppTest {

    /**
     * Taps the add-money card, waits for the menu dialog and taps the given row in it.
     * ShadowAlertDialog.reset() drops that dialog so the next call's wait cannot pass on this
     * stale one; callers treat the return of AppDriver.next() as the screen the row opened.
     */
    private static Activity fromMenu(Activity home, int row) {
        home.findViewById(R.id.cvAddMoney).performClick();
        AppDriver.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(row).performClick();
        ShadowAlertDialog.reset();
        return AppDriver.next();
    }

    private static Intent nextStarted() {
        // A one-element array, because the lambda may not assign a local variable, lets the polled
        // condition also keep the intent; getNextStartedActivity removes what it returns, so each
        // call sees a later start.
        Intent[] next = new Intent[1];
        AppDriver.await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** A phone with the system chooser and one UPI app. */
    private static void installUpiApp() {
        ShadowPackageManager apps = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName chooser = new ComponentName("android", "com.android.internal.app.ChooserActivity");
        ComponentName upiApp = new ComponentName("in.example.upi", "in.example.upi.Pay");
        IntentFilter choose = new IntentFilter(Intent.ACTION_CHOOSER);
        IntentFilter upi = new IntentFilter(Intent.ACTION_VIEW);
        // Both filters need CATEGORY_DEFAULT, since Android matches implicit intents given to
        // startActivity only against filters holding it; the upi filter also needs the upi scheme.
        choose.addCategory(Intent.CATEGORY_DEFAULT);
        upi.addCategory(Intent.CATEGORY_DEFAULT);
        upi.addDataScheme("upi");
        apps.addActivityIfNotPresent(chooser);
        apps.addIntentFilterForActivity(chooser, choose);
        apps.addActivityIfNotPresent(upiApp);
        apps.addIntentFilterForActivity(upiApp, upi);
    }

    /** The phone's media store: numbers each inserted picture (a device takes "image/jpg" as an image). */
    public static class MediaStoreStandIn extends ContentProvider {
        final List<String> names = new ArrayList<>();

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            names.add(values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
            // The list size doubles as the id, counting from 1: Save's insert gets .../media/1 and
            // the next one .../media/2, the two ids the test registers streams for.
            return ContentUris.withAppendedId(uri, names.size());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void upiPaymentCollectRequestAndMyQr() {
        installUpiApp();
        Activity home = home();

        // UPI payment: the minimum shown, a smaller amount refused, the UPI app opened with the server's QR string
        Activity pay = fromMenu(home, R.id.rlUPIPayment);
        // The expected minimum line, the inst_1 text plus 100; it is also the error expected on
        // the amount field for 50, and the collect screen shows the same text.
        String minimum = pay.getString(R.string.inst_1) + " 100.";
        AppDriver.await(() -> minimum.equals(((TextView) pay.findViewById(R.id.text1)).getText().toString()));
        EditText amount = pay.findViewById(R.id.txtUPIAmount);
        amount.setText("50");
        pay.findViewById(R.id.btnPayAmount).performClick();
        assertEquals(minimum, amount.getError().toString());
        amount.setText("150");
        pay.findViewById(R.id.btnPayAmount).performClick();
        // Pay starts a chooser, which carries the UPI link under EXTRA_INTENT.
        Intent chooser = nextStarted();
        Intent upiIntent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the prefix is checked, so anything after tr=RT1001T may vary; the amount 150
        // appears as 150.00.
        assertTrue(upiIntent.getDataString().startsWith("upi://pay?pa=instantpe.retail@icici&pn=Instant%20Pe%20Retail&am=150.00&cu=INR&tr=RT1001T"));
        // Answers the chooser as if the UPI app returned RESULT_OK with a SUCCESS response extra;
        // the payment screen is expected to finish on it.
        shadowOf(pay).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("response", "txnId=1&Status=SUCCESS"));
        assertTrue(pay.isFinishing());

        // Collect request: an unknown UPI id refused by the server, a good one counted down in its app
        Activity collect = fromMenu(home, R.id.rlCollectPayRequest);
        AppDriver.await(() -> ((TextView) collect.findViewById(R.id.text1)).getText().toString().equals(minimum));
        ((EditText) collect.findViewById(R.id.txtUPIID)).setText("ravi.patil");
        ((EditText) collect.findViewById(R.id.txtUPIAmount)).setText("200");
        // ravi.patil has no handle after an @; the request is expected to fail with the toast
        // checked below.
        collect.findViewById(R.id.btnPayAmount).performClick();
        String failed = collect.getString(R.string.failed_to_send_collect_pay_request);
        AppDriver.await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) collect.findViewById(R.id.txtUPIID)).setText("ravi.patil@ybl");
        collect.findViewById(R.id.btnPayAmount).performClick();
        Activity countdown = AppDriver.awaitNext();
        assertTrue(countdown instanceof PaymentCountdown);
        // For the @ybl id the countdown is expected to name PhonePe and show 200 with a rupee sign
        // and no decimals, unlike the 150.00 in the payment link.
        assertEquals("PhonePe", ((TextView) countdown.findViewById(R.id.tvApp)).getText().toString());
        assertEquals("₹ 200", ((TextView) countdown.findViewById(R.id.tvAmount)).getText().toString());
        assertEquals("ravi.patil@ybl", ((TextView) countdown.findViewById(R.id.tvUPIID)).getText().toString());

        // My QR: drawn from the server's string, then saved and shared
        Activity qr = fromMenu(home, R.id.rlQR);
        // Both the QR drawable and the customer care number are awaited before either is read.
        AppDriver.await(() -> ((ImageView) qr.findViewById(R.id.ivQRCode)).getDrawable() != null
                && ((TextView) qr.findViewById(R.id.tvCustomerCare)).length() > 0);
        assertNotNull(((BitmapDrawable) ((ImageView) qr.findViewById(R.id.ivQRCode)).getDrawable()).getBitmap());
        assertEquals(Color.WHITE, ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.ivQRCode)).getDrawable()).getBitmap().getPixel(0, 0));
        // The QR text has no am amount, unlike the payment link, and carries a tn note.
        assertEquals("upi://pay?pa=instantpe.retail@icici&pn=Instant%20Pe%20Retail&cu=INR&tr=RT1001&tn=Wallet%20RT1001", QrGenerator.instance.content);
        assertEquals("9000000101", ((TextView) qr.findViewById(R.id.tvCustomerCare)).getText().toString());
        assertEquals("Ravi Mobile Shop", ((TextView) qr.findViewById(R.id.tvCompanyName)).getText().toString());
        MediaStoreStandIn media = Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        // One buffer serves ids 1 and 2, so writes to either insert land in picture.
        for (int id = 1; id <= 2; id++) {
            shadowOf(qr.getContentResolver()).registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), picture);
        }
        qr.findViewById(R.id.btnSave).performClick();
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(qr.getString(com.razorpay.R.string.app_name) + " QR Code.jpg", media.names.get(0));
        // 0xFF 0xD8 is the JPEG start-of-image marker.
        assertEquals((byte) 0xFF, picture.toByteArray()[0]);
        assertEquals((byte) 0xD8, picture.toByteArray()[1]);
        qr.findViewById(R.id.btnShare).performClick();
        // Share also goes through a chooser; its stream is expected to be the second inserted
        // picture, id 2.
        Intent share = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 2), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
