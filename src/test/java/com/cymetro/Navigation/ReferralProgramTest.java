/*
 * Drives the referral screen opened from the navigation drawer with the Screens helpers. Each test
 * taps buttons by their label and reads, from the Robolectric shadow application, the activity
 * intent that the tap asked for. start() signs in a user whose profile holds the referral code
 * OWNCODE1, which the tests expect in the shared text, and stop() ends the app's loops after each
 * test. The one-contact provider nested below is registered only in the SMS test, so the other
 * tests never reach it.
 */
package com.cymetro.Navigation;

import static com.cymetro.Navigation.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.cymetro.Navigation.Referral.ReferralProgram;
import com.cymetro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.referral.ReferralContacts;

/** Refer friends from the drawer: email or SMS to contacts, Messenger and Twitter. */
@RunWith(RobolectricTestRunner.class)
public class ReferralProgramTest {
    /**
     * Built fresh in setUp for every test; the tests use it only as the screen in which to search
     * for labels.
     */
    ReferralProgram program;

    @Before
    public void setUp() throws Exception {
        start();
        program = drawer(R.id.nav_referral, ReferralProgram.class);
    }

    @After
    public void tearDown() {
        stop();
    }

    /**
     * Taps the send button and returns the activity that was started, or null when none was;
     * getNextStartedActivity also takes that intent off the queue, so the next call does not see
     * it again.
     */
    Intent send() {
        tap(program, "Send Referrals");
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void emailReferralNeedsConsent() {
        ReferralContacts.recipientField.setText("bob@example.com, nobody");
        // Before the box has been clicked, tapping send must start no activity at all.
        assertNull(send());
        // After the click, only the first of the two comma-separated entries, the one with an at
        // sign, reaches the mailto URI.
        ReferralContacts.selectAllBox.performClick();
        Intent mail = send();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:bob@example.com", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("[OWNCODE1]"));
    }

    @Test
    public void referAllSendsSmsToEveryContact() {
        // Registers the nested provider under the contacts authority so that the screen's contact
        // queries reach it, and grants contact reading as well.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        tap(program, "SMS");
        tap(program, "Refer All");
        // Refer All fills the recipient field with the contact's display name, not with the
        // number.
        assertEquals("Ann Lee", ReferralContacts.recipientField.getText().toString());
        ReferralContacts.selectAllBox.performClick();
        // The number arrives as digits only: the brackets, space and dash of the provider's
        // formatted number are gone, so "(415) 555-1212" becomes 4155551212.
        assertEquals("smsto:4155551212", send().getDataString());
    }

    @Test
    public void messengerAndTwitterShareTheReferralMessage() {
        tap(program, "Open Messenger");
        // Messenger is reached by package name, and the referral code appears in its text extra
        // inside square brackets.
        Intent messenger = shadowOf(app).getNextStartedActivity();
        assertEquals("com.facebook.orca", messenger.getPackage());
        assertTrue(messenger.getStringExtra(Intent.EXTRA_TEXT).contains("[OWNCODE1]"));
        tap(program, "Open Twitter");
        // Twitter gets the code in the intent's data URI, and the check there looks for the code
        // without brackets.
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().contains("OWNCODE1"));
    }

    /** Stand-in of the host's contacts provider holding one contact. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Answers by URI alone, ignoring projection, selection and arguments: the contacts
            // table gives one row with the phone flag set, the phone and email tables give one
            // data1 row each, and any other URI gives an empty data1 cursor.
            if (uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "display_name", "has_phone_number"});
                cursor.addRow(new Object[] {"1", "Ann Lee", "1"});
                return cursor;
            }
            MatrixCursor cursor = new MatrixCursor(new String[] {"data1"});
            if (uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) cursor.addRow(new Object[] {"(415) 555-1212"});
            if (uri.equals(ContactsContract.CommonDataKinds.Email.CONTENT_URI)) cursor.addRow(new Object[] {"ann@example.com"});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
