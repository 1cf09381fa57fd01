/*
 * Tests the profile form, the KYC image uploads and the saved bank accounts, reading the fake
 * server's member record back for the checks. openProfile reaches the profile through the drawer's
 * Settings and the first settings row. It waits for the mobile field to fill, which shows the
 * member has loaded. image() answers the upload menu with a generated JPEG, either as a camera
 * result carrying a file path or as a gallery pick URI. It then returns the next started screen's
 * result to the profile. The bank test adds an account, checks the bank-field validation, and
 * edits the account.
 */
package com.fennotro.account;

import static com.fennotro.account.SignInTest.toasted;
import static com.fennotro.account.SignInTest.type;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;

import com.fennotro.AddBank;
import com.fennotro.AppDriver;
import com.fennotro.AppTest;
import com.fennotro.CameraActivity;
import com.fennotro.CustomerBanks;
import com.fennotro.HomeActivity;
import com.fennotro.PhotoCameraActivity;
import com.fennotro.ProfileNew;
import com.fennotro.instant_pe_india.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import server.Member;

/** The member's profile and KYC, and the saved bank accounts. */
public class ProfileTest extends AppTest {

    @Test
    public void theProfileShowsTheMemberLooksUpThePincodeAndIsSaved() {
        home();
        ProfileNew profile = openProfile();
        // The profile shows the member's first name in upper case.
        assertEquals(server.member(MOBILE).firstName.toUpperCase(), profile.firstNameInput.getText().toString());

        // Entering a pincode starts a lookup that fills the district asynchronously, so the test
        // waits for it.
        type(profile, R.id.txtPinCode, "422101");
        AppDriver.await(() -> profile.districtInput.getText().toString().equals("NASHIK"));
        type(profile, R.id.txtAadharNumber, "123412341234");
        type(profile, R.id.txtPANNumber, "ABCDE1234F");
        profile.findViewById(R.id.btnUpdate).performClick();
        // Saving is asynchronous, so the test waits on the server record itself.
        AppDriver.await(() -> "NASHIK".equals(server.member(MOBILE).district));
        assertEquals("ABCDE1234F", server.member(MOBILE).panNumber);
    }

    @Test
    public void kycImagesComeFromCameraOrGalleryThroughTheCropperAreUploadedAndComeBack() throws Exception {
        home();
        ProfileNew profile = openProfile();
        // Both permissions are granted first, so the camera and gallery choices start their
        // screens without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        type(profile, R.id.txtAadharNumber, "123412341234");
        // Next moves through the KYC steps in a fixed order: Aadhaar front and back, then PAN,
        // then photo. Each step needs its image before Next goes on.
        profile.findViewById(R.id.btnNext).performClick();
        image(profile, "Aadhaar upload", R.id.tvTakePhoto, CameraActivity.class);
        profile.findViewById(R.id.btnNext).performClick();
        // Next without the back image shows this toast and stays on the same step.
        assertTrue(toasted(profile.getString(R.string.please_upload_back_side_of_aadhaar_card)));
        // A null camera class selects the gallery path in image().
        image(profile, "Aadhaar back upload", R.id.tvSelectImage, null);
        profile.findViewById(R.id.btnNext).performClick();
        type(profile, R.id.txtPANNumber, "ABCDE1234F");
        profile.findViewById(R.id.btnNext).performClick();
        image(profile, "Panupload", R.id.tvTakePhoto, CameraActivity.class);
        profile.findViewById(R.id.btnNext).performClick();
        image(profile, "Photo upload", R.id.tvTakePhoto, PhotoCameraActivity.class);
        profile.findViewById(R.id.btnNext).performClick();
        // The profile finishes after the last step, and by then the server must hold all four
        // files.
        AppDriver.await(profile::isFinishing);
        Member member = server.member(MOBILE);
        // Each stored file name must resolve to an uploaded file; the name doubles as the assert
        // message.
        for (String file : new String[]{member.aadhaarFile, member.aadhaarBackFile, member.panFile, member.photoFile}) {
            assertNotNull(file, server.file(file));
        }

        // Reopening the profile must load the stored images back into their views.
        ProfileNew reloaded = openProfile();
        AppDriver.await(() -> reloaded.photoImageView.getDrawable() != null && reloaded.panImageView.getDrawable() != null);
    }

    private ProfileNew openProfile() {
        HomeActivity.navDrawerView.getMenu().performIdentifierAction(R.id.ndSettings, 0);
        ((ListView) AppDriver.next().findViewById(R.id.lvSettings)).performItemClick(null, 0, 0);
        ProfileNew profile = (ProfileNew) AppDriver.next();
        // The mobile field fills only once the member's data arrives, so it serves as the load
        // signal.
        AppDriver.await(() -> profile.mobileInput.getText().toString().equals(MOBILE));
        return profile;
    }

    /** Taps the slot's upload button and a source in the menu; the camera (a device) hands back a picture file, the gallery its uri; the cropper crops it. */
    private static void image(ProfileNew profile, String button, int source, Class<?> camera) throws Exception {
        // The slot's upload button is found and tapped by its visible label.
        AppDriver.tap(profile.getWindow().getDecorView(), button);
        ShadowDialog.getLatestDialog().findViewById(source).performClick();
        // The menu choice is captured as a started intent, so no camera or gallery actually runs.
        Intent started = shadowOf(profile).getNextStartedActivity();
        File picture = File.createTempFile("picture", ".jpg", profile.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real, decodable 1600 by 1200 JPEG gives the cropper an image to work on.
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        if (camera != null) {
            assertEquals(camera.getName(), started.getComponent().getClassName());
            // The camera screen's result carries the picture under the "file_path" extra.
            shadowOf(profile).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("file_path", picture.getPath()));
        } else {
            assertEquals(Intent.ACTION_PICK, started.getAction());
            shadowOf(profile).receiveResult(started, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        }
        // The screen started after the result is the cropper; its result goes back to the profile,
        // which then holds the image.
        AppDriver.returnResult(profile, AppDriver.next());
    }

    @Test
    public void savedBanksAreListedAddedAndEdited() {
        HomeActivity home = home();
        AppDriver.tap(home.getWindow().getDecorView(), home.getString(R.string.add_bank));
        CustomerBanks banks = (CustomerBanks) AppDriver.next();
        ListView list = banks.findViewById(R.id.lvBanks);
        AppDriver.await(() -> list.getAdapter() != null);
        // A new member starts with no saved banks.
        assertEquals(0, list.getAdapter().getCount());

        banks.findViewById(R.id.fabAdd).performClick();
        AddBank add = (AddBank) AppDriver.next();
        AutoCompleteTextView bank = add.findViewById(R.id.txtBank);
        AppDriver.await(() -> bank.getAdapter() != null);
        type(add, R.id.txtAccountHolderName, "ASHA RAO");
        type(add, R.id.txtAccountNumber, "1234567890");
        type(add, R.id.txtIFSCCode, "HDFC0001234");
        type(add, R.id.txtBranch, "KOTHRUD");
        type(add, R.id.txtMobileNumber, MOBILE);
        // Setting the text without filtering leaves no item chosen from the list, so Add must flag
        // an error on the bank field.
        bank.setText("HDFC Bank", false);
        add.findViewById(R.id.btnAdd).performClick();
        assertNotNull(bank.getError());

        // Calling the item listener makes a real selection of position 2, which the server later
        // stores as bankId "3".
        bank.getOnItemClickListener().onItemClick(null, null, 2, 2);
        ((Spinner) add.findViewById(R.id.spAccountType)).setSelection(1);
        add.findViewById(R.id.btnAdd).performClick();
        AppDriver.await(add::isFinishing);
        // Returning the add screen's result makes the list reload, so the count becomes 1.
        AppDriver.returnResult(banks, add);
        AppDriver.await(() -> list.getAdapter().getCount() == 1);
        String shown = AppDriver.texts(list.getAdapter().getView(0, null, list));
        assertTrue(shown, shown.contains("HDFC Bank") && shown.contains(banks.getString(R.string.current)));

        // The row's edit button opens AddBank filled with the saved account, and only the branch
        // is changed.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btnEdit).performClick();
        AddBank edit = (AddBank) AppDriver.next();
        AppDriver.await(() -> ((AutoCompleteTextView) edit.findViewById(R.id.txtBank)).getAdapter() != null);
        type(edit, R.id.txtBranch, "BANER");
        edit.findViewById(R.id.btnAdd).performClick();
        AppDriver.await(edit::isFinishing);
        Member.Bank saved = server.member(MOBILE).banks.get(0);
        // Editing updates the existing account rather than adding a second one.
        assertEquals(1, server.member(MOBILE).banks.size());
        assertEquals("BANER", saved.branch);
        assertEquals("3", saved.bankId);
        assertEquals("2", saved.acType);
    }
}
