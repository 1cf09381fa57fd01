/*
 * Tests the offline-service application forms. apply opens a form from the home grid and checks
 * that an empty submit is refused with the expected message. It then walks each visible tab,
 * filling empty fields from value, choosing list entries and answering every file chooser with the
 * scan from files, and submits. It returns the application the server stored last. reported opens
 * the form's report from the drawer and checks the application's row. Each test chains apply and
 * reported, some passing extra steps that run after the tab walk and before the submit.
 */
package com.fennotro.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.fennotro.AppDriver;
import com.fennotro.AppTest;
import com.fennotro.instant_pe_india.R;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import app.api.OptionCodes;
import server.ServicesEndpoints.Application;

/** Offline-service applications from the home screen's grid, listed by their report from the drawer. */
@Config(shadows = {OfflineServicesTest.AndroidTabHost.class, OfflineServicesTest.AndroidTabSpec.class})
public class OfflineServicesTest extends AppTest {

    /** Android's own tabs: Robolectric's stand-in makes no tab indicators (which the forms hide) and no tab switches. */
    @Implements(TabHost.class)
    public static class AndroidTabHost extends ShadowViewGroup {
    }

    // Registered alongside AndroidTabHost in the class's Config. With no methods of its own,
    // TabSpec's framework code runs unchanged.
    @Implements(TabHost.TabSpec.class)
    public static class AndroidTabSpec {
    }

    // These are the bytes every file chooser hands over, and each stored file must equal them byte
    // for byte.
    private static final byte[] SCAN = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4};

    /** The phone's file store: one picture, as the system's document picker hands it over. */
    public static class FilesStandIn extends ContentProvider {
        /**
         * Every query gets one row holding the Uri's last path segment as display name and SCAN's
         * length as size.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[]{uri.getLastPathSegment(), SCAN.length});
            return cursor;
        }

        /**
         * Every Uri is reported as a JPEG image.
         */
        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Writes are not supported: insert returns no Uri, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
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

    // Returns the grid cell whose text equals the title string. Every child is cast to TextView,
    // so the grid must hold only text cells. A title with no cell fails the test with an
    // AssertionError.
    private static View cell(Activity home, int title) {
        ViewGroup grid = home.findViewById(R.id.glOfflineServices);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((TextView) grid.getChildAt(i)).getText().toString().equals(home.getString(title))) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no cell " + home.getString(title));
    }

    /** The phone's file store with one scan the document picker hands over, readable by the app. */
    private static Uri files() {
        // Each call registers the provider again under the Uri's authority, supplies SCAN as that
        // Uri's content and returns the same Uri.
        Robolectric.setupContentProvider(FilesStandIn.class, "com.example.files");
        Uri scan = Uri.parse("content://com.example.files/pan_scan.jpg");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(scan, () -> new ByteArrayInputStream(SCAN));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        return scan;
    }

    // Collects, depth first, every view of the given type, the starting view included, into found
    // and returns it. The recursion ends at leaves because the loop condition fails for any view
    // that is not a ViewGroup.
    private static <T extends View> List<T> all(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    /** What a user types in a field, told by its name: values each form's checks accept. */
    private static String value(String field) {
        // Rows are tried in order, and the first key contained in the lower-cased field name wins.
        // For example, etPinCode becomes "etpincode", which contains "pincode" and gets 411045. A
        // name matching no key, such as etFirstName, gets "Ravi".
        String[][] values = {{"email", "ravi.retailer@example.com"}, {"mobile", "9000000001"}, {"contact", "9000000001"},
                {"aadhaarnumber", "123412341234"}, {"pannumber", "ABCPP1234K"}, {"pincode", "411045"}, {"ifsc", "SBIN0001234"},
                {"gstn", "27ABCPP1234K1Z5"}, {"gstin", "27ABCPP1234K1Z5"}, {"date", "01/04/2020"}, {"account", "50100012345"},
                {"turnover", "500000"}, {"employees", "2"}};
        for (String[] v : values) {
            if (field.toLowerCase().contains(v[0])) {
                return v[1];
            }
        }
        return "Ravi";
    }

    /**
     * Opens the form from the home grid, waits for its note, has it refuse an empty submit, then goes through
     * its tabs as a user does: types every field, picks the first entry of every list (waiting for the lists the
     * server fills), attaches the scan to every file row; submits: the application the server stored.
     */
    private Application apply(Activity home, int cell, String note, int refusal, Consumer<Activity> more) {
        Uri scan = files();
        cell(home, cell).performClick();
        Activity form = AppDriver.next();
        View root = form.getWindow().getDecorView();
        AppDriver.await(() -> ((TextView) form.findViewById(R.id.tvNote)).getText().toString().equals(note));
        form.findViewById(R.id.btnSubmit).performClick();
        // A refusal may come as a toast or as an error on a field, so the latest toast and every
        // field's error are gathered. String.valueOf turns absent ones into "null", and the
        // failure message lists them all.
        List<String> refusals = new ArrayList<>(List.of(String.valueOf(ShadowToast.getTextOfLatestToast())));
        all(root, EditText.class, new ArrayList<>()).forEach(field -> refusals.add(String.valueOf(field.getError())));
        assertTrue(refusals.toString(), refusals.contains(form.getString(refusal)));
        TabHost tabs = form.findViewById(R.id.tabHost);
        // Tabs whose indicator the form hides are skipped. The food licence test reaches such a
        // tab in its extra steps.
        for (int tab = 0; tab < tabs.getTabWidget().getTabCount(); tab++) {
            if (tabs.getTabWidget().getChildTabViewAt(tab).getVisibility() != View.VISIBLE) {
                continue;
            }
            tabs.setCurrentTab(tab);
            AppDriver.await(() -> true);
            for (EditText field : all(root, EditText.class, new ArrayList<>())) {
                // Only shown, still empty fields are typed. Fields on unselected tabs stay
                // untouched, and values set on earlier tabs or by the form are kept.
                if (field.isShown() && field.getText().length() == 0) {
                    field.setText(value(form.getResources().getResourceEntryName(field.getId())));
                }
            }
            for (Spinner list : all(root, Spinner.class, new ArrayList<>())) {
                if (list.isShown()) {
                    AppDriver.await(() -> list.getAdapter() != null);
                    // The two-argument setSelection picks as Android does; Robolectric's one-argument form also calls the
                    // listener itself, so a form would load a list twice.
                    for (int i = 0; list.getSelectedItem() == null && i < list.getAdapter().getCount(); i++) {
                        // Positions are tried from 0 until one yields a selected item, which is
                        // normally the first. A list with no items is left unselected.
                        list.setSelection(i, false);
                    }
                    AppDriver.await(() -> true);
                }
            }
            for (Button choose : all(root, Button.class, new ArrayList<>())) {
                // A file row is recognised by a button whose resource name ends in ChooseFile.
                // Clicking it starts a chooser for a result, which is answered at once with
                // RESULT_OK and the scan's Uri.
                if (choose.isShown() && form.getResources().getResourceEntryName(choose.getId()).endsWith("ChooseFile")) {
                    choose.performClick();
                    shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(scan));
                }
            }
        }
        // Extra steps run after every tab is filled and before the submit, so they can replace
        // what the walk chose.
        if (more != null) {
            more.accept(form);
        }
        // Empties the started-activity queue of the choosers' intents before the submit.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        form.findViewById(R.id.btnSubmit).performClick();
        AppDriver.await(form::isFinishing);
        // The last application the server stored is taken as this submit's, and the success toast
        // must name its number.
        Application application = server.services.applications.get(server.services.applications.size() - 1);
        assertEquals("Application " + application.number + " submitted", ShadowToast.getTextOfLatestToast());
        // Every stored file must be the SCAN bytes, so each chooser's Uri must have been read
        // through the resolver.
        for (String file : application.files.values()) {
            assertArrayEquals(SCAN, server.file(file));
        }
        return application;
    }

    /** The drawer's report for the form lists the application with its documents. */
    private static void reported(Activity home, int report, Application application) {
        ((NavigationView) home.findViewById(R.id.navDrawerView)).getMenu().performIdentifierAction(report, 0);
        // The report must list exactly one row, this application. The row view is built through
        // the adapter, and its text must contain the number and the file names joined by ", ".
        ListView list = AppDriver.next().findViewById(R.id.lvApplicationList);
        AppDriver.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        String row = AppDriver.texts(list.getAdapter().getView(0, null, list));
        assertTrue(row, row.contains(application.number) && row.contains(String.join(", ", application.files.values())));
    }

    @Test
    public void digitalSignatureCertificate() {
        Activity home = home();
        Application dsc = apply(home, R.string.digital_signature_certificate, "Class 2 and class 3 DSC are issued within 2 working days.",
                R.string.please_enter_last_name, form -> {
                    // Another state than the first: its own districts are listed, and its district is sent.
                    ((TabHost) form.findViewById(R.id.tabHost)).setCurrentTab(1);
                    Spinner district = form.findViewById(R.id.spDistrict);
                    ((Spinner) form.findViewById(R.id.spState)).setSelection(3, false);
                    // After the fourth state is chosen, the wait ends once the district list's
                    // first entry is Ahmedabad. Only then is the third district chosen.
                    AppDriver.await(() -> "Ahmedabad".equals(String.valueOf(district.getItemAtPosition(0))));
                    district.setSelection(2, false);
                    AppDriver.await(() -> true);
                });
        // Comparing two maps checks both ids in one assertion. Map.of rejects null values, so a
        // missing field ends the test with an exception rather than a mismatch.
        assertEquals(Map.of("state_id", "24", "district_id", "2402"), Map.of("state_id", dsc.fields.get("state_id"), "district_id", dsc.fields.get("district_id")));
        assertEquals(Set.of("photo_and_app_doc", "pan_card_doc", "adhar_doc"), dsc.files.keySet());
        reported(home, R.id.ndDigitalSignatureReport, dsc);
    }

    @Test
    public void gstFilingSendsItsThreeDocuments() {
        Activity home = home();
        Application gst = apply(home, R.string.gst_filing, "Keep the GST portal login and the sale and purchase registers ready.",
                R.string.please_enter_trade_name_name_of_tax_payer, null);
        assertEquals(Set.of("gst_app_doc", "doc_sale_register", "doc_purchase_register"), gst.files.keySet());
        reported(home, R.id.ndGstFilingReport, gst);
    }

    @Test
    public void gstRegistration() {
        Activity home = home();
        Application gst = apply(home, R.string.gst_registration, "Keep the GST portal login and the sale and purchase registers ready.",
                R.string.please_enter_last_name, null);
        assertEquals(Set.of("passport_photo", "bank_acc_proof", "address_proof_doc"), gst.files.keySet());
        reported(home, R.id.ndGstRegistrationReport, gst);
    }

    @Test
    public void incomeTaxReturn() {
        Activity home = home();
        Application itr = apply(home, R.string.income_tax_return, "Returns are filed for the assessment year you choose.",
                R.string.please_enter_last_name, null);
        assertEquals(Set.of("bank_statement_doc"), itr.files.keySet());
        reported(home, R.id.ndIncomeTaxReport, itr);
    }

    @Test
    public void msmeSendsCommencementDateAndBankAccountApart() {
        Activity home = home();
        Application msme = apply(home, R.string.msme_certificate, "Udyam registration needs the owner's Aadhaar.",
                R.string.please_enter_aadhaar_card_no, null);
        // value gives date fields 01/04/2020, and the form must send the commencement date as
        // 2020-04-01. The account number typed as 50100012345 must arrive as bank_acc_no.
        assertEquals("2020-04-01", msme.fields.get("commence_date"));
        assertEquals("50100012345", msme.fields.get("bank_acc_no"));
        assertEquals(1, msme.files.size());
        reported(home, R.id.ndMsmeReport, msme);
    }

    @Test
    public void newFoodLicenseSendsItsCategoriesAndDocument() {
        Activity home = home();
        Application food = apply(home, R.string.new_food_license, "FSSAI basic registration for turnover up to 12 lakh.",
                R.string.please_enter_name_of_business_company, form -> {
                    ((TabHost) form.findViewById(R.id.tabHost)).setCurrentTab(0);
                    // The category field opens a multi-choice dialog. Items at positions 0 and 6
                    // are clicked and confirmed, and the expected field joins their option codes
                    // with ", ".
                    form.findViewById(R.id.spFoodProductCategory).performClick();
                    android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                    dialog.getListView().performItemClick(null, 0, 0);
                    dialog.getListView().performItemClick(null, 6, 6);
                    dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
                    AppDriver.await(() -> true);
                    // The documents tab's indicator is hidden by the form; its content is shown directly.
                    ((TabHost) form.findViewById(R.id.tabHost)).setCurrentTab(2);
                    // files() is called again for this chooser's result and returns the same
                    // readable Uri.
                    form.findViewById(R.id.btnChooseFile).performClick();
                    shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                            new Intent().setData(files()));
                });
        assertEquals(OptionCodes.DAIRY_PRODUCT + ", " + OptionCodes.BAKERY_PRODUCTS, food.fields.get("food_product_category"));
        assertEquals(Set.of("food_license_doc"), food.files.keySet());
        reported(home, R.id.ndFoodLicenseReport, food);
    }

    @Test
    public void newPanCardSendsCityAndWard() {
        Activity home = home();
        Application pan = apply(home, R.string.new_pan_card, "New PAN and corrections through NSDL; the form 49A scan is needed.",
                R.string.please_select_city_area, null);
        // The city and ward ids must be those of the entries the tab walk selected.
        assertEquals(Map.of("city_id", "101", "ward_id", "1011"), Map.of("city_id", pan.fields.get("city_id"), "ward_id", pan.fields.get("ward_id")));
        assertEquals(Set.of("form_49a_document"), pan.files.keySet());
        reported(home, R.id.ndNsdlPanReport, pan);
    }

    @Test
    public void shopActLicense() {
        Activity home = home();
        Application shop = apply(home, R.string.shop_act_license, "Shop Act licence under the state's Shops and Establishments Act.",
                R.string.please_enter_last_name, null);
        assertEquals(Set.of("passportsizephoto_image", "signature_image", "aadhar_image", "pancard_image", "shopphoto_image"), shop.files.keySet());
        reported(home, R.id.ndShopActReport, shop);
    }
}
