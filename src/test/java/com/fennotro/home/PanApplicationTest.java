/*
 * Runs a PAN application from its report screen. The test opens an empty report, submits the form
 * with four images, sees one row, edits that row, and finally opens the receipt once the
 * application is approved. Each image pick registers a small PNG under a fresh content URI with
 * Robolectric's content resolver and returns that URI as the picker's result. The finished form's
 * result is handed back to the report before the report's rows are checked.
 */
package com.fennotro.home;

import static com.fennotro.home.OnboardingTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fennotro.AppDriver;
import com.fennotro.AppTest;
import com.fennotro.HomeActivity;
import com.fennotro.HomeMenu.PANApplication;
import com.fennotro.HomeMenu.PANApplicationReport;
import com.fennotro.WebViewActivity;
import com.fennotro.instant_pe_india.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;

import app.api.ApiUrls;

/** A PAN application is made with its four images, listed, and edited while processing. */
public class PanApplicationTest extends AppTest {

    /**
     * JUnit makes a new instance for each test, so this count starts at zero in every test.
     */
    private int picked;

    /** Upload button, "select image", and the gallery hands back a picture. */
    private void pickImage(Activity pan, int uploadButton) {
        // The upload button opens a dialog, and its Select image entry starts a pick-for-result
        // that is answered below.
        pan.findViewById(uploadButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSelectImage).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(pan).getNextStartedActivityForResult();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A blank 60 by 40 PNG. The quality argument has no effect on lossless PNG.
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // The first pick gets media/1 and the fourth gets media/4, so no two uploads share a
        // stream.
        Uri image = Uri.parse("content://media/external/images/media/" + (++picked));
        shadowOf(app().getContentResolver()).registerInputStream(image, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(pan).receiveResult(pick.intent, Activity.RESULT_OK, new android.content.Intent().setData(image));
        // Empties the started-activity queue, so later checks on started activities do not see
        // starts left over from the pick.
        while (shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the gallery was the app's last start
        }
    }

    /**
     * Returns once the list's adapter exists and holds exactly the given number of rows.
     */
    private static ListView awaitList(Activity report, int rows) {
        ListView list = report.findViewById(R.id.lvApplicationList);
        AppDriver.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    @Test
    public void applicationIsSubmittedListedAndEdited() {
        // Storage read permission is granted before any screen opens, ahead of the image picks.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        HomeActivity home = home();
        HomeTest.awaitText(home, home.getString(R.string.my_commission));
        HomeActivity.navDrawerView.getMenu().performIdentifierAction(R.id.ndPanApplication, 0);
        Activity report = AppDriver.next();
        assertEquals(PANApplicationReport.class, report.getClass());
        awaitList(report, 0);

        report.findViewById(R.id.fabAdd).performClick();
        Activity pan = AppDriver.next();
        assertEquals(PANApplication.class, pan.getClass());
        // The radio group having two options shows that the form's server data has loaded.
        AppDriver.await(() -> ((RadioGroup) pan.findViewById(R.id.rgOperator)).getChildCount() == 2);
        type(pan, R.id.txtFirstName, "RAVI");
        type(pan, R.id.txtMiddleName, "K");
        type(pan, R.id.txtLastName, "JOSHI");
        type(pan, R.id.txtBirthDate, "05/01/1990");
        type(pan, R.id.txtEmailID, "ravi@example.com");
        type(pan, R.id.txtContactNumber, "9876543210");
        type(pan, R.id.txtAadhaarNumber, "123412341234");
        type(pan, R.id.txtFatherFirstName, "KIRAN");
        type(pan, R.id.txtFatherMiddleName, "M");
        type(pan, R.id.txtFatherLastName, "JOSHI");
        type(pan, R.id.txtPlotNo, "12");
        type(pan, R.id.txtPostOffice, "KOTHRUD");
        type(pan, R.id.txtPoliceStation, "KOTHRUD");
        type(pan, R.id.txtPincode, "411045");
        AppDriver.await(() -> "Maharashtra".equalsIgnoreCase(((TextView) pan.findViewById(R.id.txtState)).getText().toString()));
        pan.findViewById(R.id.btnSubmit).performClick();
        // Submitting without images is refused, and the first missing image it names is the front
        // of the Aadhaar card.
        assertEquals(pan.getString(R.string.please_upload_front_side_of_aadhaar_card), ShadowToast.getTextOfLatestToast());

        pickImage(pan, R.id.btnUploadAadhaarFront);
        pickImage(pan, R.id.btnUploadAadhaarBack);
        pickImage(pan, R.id.btnUploadPhoto);
        pickImage(pan, R.id.btnUploadSignature);
        pan.findViewById(R.id.btnSubmit).performClick();
        AppDriver.await(pan::isFinishing);
        // The balance is read again after the edit, and staying at 1393.00 shows that an edit
        // makes no second charge.
        assertEquals(new BigDecimal("1393.00"), server.member(MOBILE).balance);
        AppDriver.returnResult(report, pan);
        ListView list = awaitList(report, 1);
        String row = AppDriver.texts(list.getAdapter().getView(0, null, list));
        assertTrue(row, row.contains("9876543210") && row.contains("New PAN Card"));

        // getView with a null convertView builds a fresh row bound to item 0, and its Edit button
        // opens the saved application in the form.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnEdit).performClick();
        Activity edit = AppDriver.next();
        ImageView signature = edit.findViewById(R.id.ivSignature);
        // All four stored images must load back into the edit form before it is changed and
        // resubmitted.
        AppDriver.await(() -> signature.getDrawable() != null && ((ImageView) edit.findViewById(R.id.ivAadhaarFront)).getDrawable() != null
                && ((ImageView) edit.findViewById(R.id.ivAadhaarBack)).getDrawable() != null
                && ((ImageView) edit.findViewById(R.id.ivPhoto)).getDrawable() != null);
        assertEquals("9876543210", ((TextView) edit.findViewById(R.id.txtContactNumber)).getText().toString());
        type(edit, R.id.txtContactNumber, "9876500000");
        edit.findViewById(R.id.btnSubmit).performClick();
        AppDriver.await(edit::isFinishing);
        AppDriver.returnResult(report, edit);
        AppDriver.await(() -> AppDriver.texts(list.getAdapter().getView(0, null, list)).contains("9876500000"));
        // The row count stays at one, so the edit updated the application instead of adding a new
        // one.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(new BigDecimal("1393.00"), server.member(MOBILE).balance);

        // Approved by the back office with its receipt: the report's View button opens the receipt.
        server.home.approvePanApplications(server.member(MOBILE), "receipts/pan_101.png");
        // The report is reopened from the drawer to show the approved state, whose row offers a
        // View button.
        HomeActivity.navDrawerView.getMenu().performIdentifierAction(R.id.ndPanApplication, 0);
        Activity approved = AppDriver.next();
        ListView approvedList = awaitList(approved, 1);
        approvedList.getAdapter().getView(0, null, approvedList).findViewById(R.id.btnView).performClick();
        Activity receipt = AppDriver.next();
        assertEquals(WebViewActivity.class, receipt.getClass());
        // The receipt path given to the server is loaded relative to ApiUrls.BASE_URL.
        assertEquals(ApiUrls.BASE_URL + "receipts/pan_101.png", shadowOf((WebView) receipt.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
