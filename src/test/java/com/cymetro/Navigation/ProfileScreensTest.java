/*
 * Drives the profile screen, which setUp opens by calling main's profile text handler with a null
 * View, and checks edits to names, email, phone, password and photo. Results are read from
 * Profile's static profileData and views and from the drawer header on main. The password test
 * waits on a server check before looking for the next started activity. The photo test registers
 * the nested Media provider under the "media" authority, so the picker result resolves to a PNG
 * written to the cache directory.
 */
package com.cymetro.Navigation;

import static com.cymetro.Navigation.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;

import com.cymetro.Login.LoginPasswordEdit;
import com.cymetro.Navigation.Help.ContactSupport;
import com.cymetro.Navigation.Profile.Profile;
import com.cymetro.Navigation.Profile.ProfileEmailEdit;
import com.cymetro.Navigation.Profile.ProfileFirstNameEdit;
import com.cymetro.Navigation.Profile.ProfileLastNameEdit;
import com.cymetro.Navigation.Profile.ProfileVerifyPassword;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** The profile screen from the drawer header: names, email, phone, password and photo. */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreensTest {
    Profile profile;

    @Before
    public void setUp() throws Exception {
        start();
        main.onProfileTextClicked(null);
        // Every test starts on this Profile screen, opened from the drawer header's profile text.
        profile = next(Profile.class);
    }

    @After
    public void tearDown() {
        stop();
    }

    @Test
    public void showsTheProfile() {
        text(profile, "ann@example.com");
        text(profile, "OWNCODE1");
    }

    @Test
    public void namesAreSavedAndShownInTheDrawer() {
        // Profile's editable views are static fields, so they are tapped directly.
        tap(Profile.firstNameView);
        ProfileFirstNameEdit first = next(ProfileFirstNameEdit.class);
        type(first, "Ann");
        tap(first, "UPDATE");
        close();
        tap(Profile.lastNameView);
        ProfileLastNameEdit last = next(ProfileLastNameEdit.class);
        type(last, "Lee");
        tap(last, "UPDATE");
        assertEquals("Ann", Profile.profileData.firstName);
        assertEquals("Lee", Profile.profileData.lastName);
        // The drawer header shows the first and last name joined by one space.
        assertEquals("Ann Lee", main.headerName.getText().toString());
        // Opened again, UPDATE without typing keeps the saved names
        close();
        tap(Profile.firstNameView);
        tap(next(ProfileFirstNameEdit.class), "UPDATE");
        close();
        tap(Profile.lastNameView);
        tap(next(ProfileLastNameEdit.class), "UPDATE");
        assertEquals("Ann Lee", main.headerName.getText().toString());
    }

    @Test
    public void emailNeedsAnAddressFormat() {
        tap(Profile.emailView);
        ProfileEmailEdit edit = next(ProfileEmailEdit.class);
        field(edit).setText("bob.example.com");
        tap(edit, "UPDATE");
        // An address without "@" shows the error label and leaves the stored address unchanged.
        assertEquals(View.VISIBLE, edit.errorLabel.getVisibility());
        assertEquals("ann@example.com", Profile.profileData.emailAddress);
        field(edit).setText("bob@example.com");
        tap(edit, "UPDATE");
        assertEquals("bob@example.com", Profile.profileData.emailAddress);
        assertEquals("bob@example.com", Profile.emailView.getText().toString());
    }

    @Test
    public void phoneChangesGoThroughSupport() {
        // The phone number has no edit screen; the tap raises a dialog, and confirming it leads to
        // ContactSupport.
        tap(Profile.phoneView);
        dialog(OK);
        next(ContactSupport.class);
    }

    @Test
    public void passwordChangeNeedsTheOldPasswordCheckedByTheServer() throws Exception {
        // The password row is found by its bullet character, since the password itself is masked.
        tap(profile, "\u2022");
        ProfileVerifyPassword verify = next(ProfileVerifyPassword.class);
        type(verify, "Wrong#22");
        tap(verify, "VERIFY PASSWORD");
        // The wrong password is checked on the server, so the test waits for that round trip, then
        // expects no new screen to have started.
        await(() -> !verify.progressCancelled);
        assertNull(shadowOf(app).getNextStartedActivity());
        // The field is emptied so that only the correct password is in it for the second check.
        field(verify).setText("");
        type(verify, "Secret#1");
        tap(verify, "VERIFY PASSWORD");
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        // LoginPasswordEdit receives "ProfileVerifyPassword" as its caller extra, which marks a
        // change started from the profile.
        assertEquals("ProfileVerifyPassword", next(LoginPasswordEdit.class).getIntent().getStringExtra("caller"));
    }

    @Test
    public void pickedPhotoIsStoredAndShownInTheDrawer() throws Exception {
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Writes a 1024 by 768 PNG to the path that Media serves.
            Bitmap.createBitmap(1024, 768, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Registers Media under the "media" authority, the one MediaStore content URIs use, so the
        // picked URI resolves to this provider.
        Robolectric.setupContentProvider(Media.class, "media");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(Profile.profileImage);
        // Tapping the photo must start an ACTION_PICK request for a result.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
        assertFalse(Profile.profileData.profileImage.isEmpty());
        // A false progressCancelled is the expected state after the photo has been stored.
        assertFalse(profile.progressCancelled);
    }

    /** Stand-in of the host's media store holding one picture. */
    public static class Media extends ContentProvider {
        /**
         * Uses the same cache path the test writes, so provider and test share one file.
         */
        File photo() {
            return new File(getContext().getCacheDir(), "photo.png");
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Returns one row whose DATA column holds the file path, whatever projection,
            // selection or order is asked for.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {photo().getAbsolutePath()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // Opens the same file read-only, regardless of the URI or the requested mode.
            return ParcelFileDescriptor.open(photo(), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * Inserts, deletes and updates change nothing; the provider only serves the single
         * picture.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
