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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.fennotro.AppDriver;
import com.fennotro.AppTest;
import com.fennotro.instant_pe_india.R;
import com.fennotro.offline_services.DigitalSignatureCertificate;
import com.fennotro.offline_services.ServiceReport;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;

/** Offline-service applications from the home screen's grid, listed by their report from the drawer. */
public class OfflineServicesTest extends AppTest {

    private static final byte[] SCAN = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4};

    /** The phone's file store: one picture, as the system's document picker hands it over. */
    public static class FilesStandIn extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
            cursor.addRow(new Object[]{uri.getLastPathSegment(), SCAN.length});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public boolean onCreate() {
            return true;
        }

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

    private static View cell(Activity home, int title) {
        ViewGroup grid = home.findViewById(R.id.glOfflineServices);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((TextView) grid.getChildAt(i)).getText().toString().equals(home.getString(title))) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no cell " + home.getString(title));
    }

    private static void type(Activity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    @Test
    public void digitalSignatureApplicationIsCheckedSubmittedWithItsFileAndReported() {
        Robolectric.setupContentProvider(FilesStandIn.class, "com.example.files");
        Uri scan = Uri.parse("content://com.example.files/pan_scan.jpg");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(scan, new ByteArrayInputStream(SCAN));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity home = home();

        cell(home, R.string.digital_signature_certificate).performClick();
        Activity form = AppDriver.next();
        assertTrue(form instanceof DigitalSignatureCertificate);
        TextView note = form.findViewById(R.id.tvNote);
        AppDriver.await(() -> note.getText().toString().startsWith("Class 2 and class 3 DSC"));
        Spinner state = form.findViewById(R.id.spState), district = form.findViewById(R.id.spDistrict);
        AppDriver.await(() -> state.getAdapter() != null && state.getAdapter().getCount() >= 3);

        form.findViewById(R.id.btnSubmit).performClick();
        assertEquals(form.getString(R.string.please_enter_last_name), ((EditText) form.findViewById(R.id.txtLastName)).getError().toString());

        type(form, R.id.txtLastName, "Patil");
        type(form, R.id.txtFirstName, "Ravi");
        type(form, R.id.txtMiddleName, "Suresh");
        type(form, R.id.txtPANNumber, "ABCPP1234K");
        type(form, R.id.txtAadhaarNumber, "123412341234");
        type(form, R.id.txtMobileNumber, "9000000001");
        type(form, R.id.txtEmailAddress, "ravi.retailer@example.com");
        type(form, R.id.txtAddress, "12 Market Road");
        type(form, R.id.txtFlatNo, "4");
        type(form, R.id.txtPremises, "Baner Road");
        type(form, R.id.txtPincode, "411045");
        type(form, R.id.txtArea, "Haveli");
        ((TabHost) form.findViewById(R.id.tabHost)).setCurrentTab(1);
        state.setSelection(1);
        AppDriver.await(() -> district.getAdapter() != null && district.getAdapter().getCount() == 4);
        district.setSelection(1);

        form.findViewById(R.id.btnPANChooseFile).performClick();
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(scan));
        assertEquals(scan.toString(), ((TextView) form.findViewById(R.id.tvUriPANFileName)).getText().toString());

        form.findViewById(R.id.btnSubmit).performClick();
        AppDriver.await(form::isFinishing);
        assertEquals("Application APP1001 submitted", ShadowToast.getTextOfLatestToast());
        assertArrayEquals(SCAN, server.file("APP1001_pan_card_doc.jpg"));

        ((NavigationView) home.findViewById(R.id.navDrawerView)).getMenu().performIdentifierAction(R.id.ndDigitalSignatureReport, 0);
        Activity report = AppDriver.next();
        assertTrue(report instanceof ServiceReport);
        ListView list = report.findViewById(R.id.lvApplicationList);
        AppDriver.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        String row = AppDriver.texts(list.getAdapter().getView(0, null, list));
        assertTrue(row, row.contains("APP1001") && row.contains("RAVI PATIL") && row.contains("APP1001_pan_card_doc.jpg"));
    }
}
