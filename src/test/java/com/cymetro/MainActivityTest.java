/*
 * Robolectric tests drive MainActivity against a local parse server. Each test begins with
 * TestApp.start and ends with TestApp.stop, so the static state it touches, such as
 * Profile.paymentList and BackgroundLocationService.instance, is set up per test. The tests check
 * four things: the tracking button starts the location service only once a payment method exists,
 * each drawer item starts its own screen, the GPS-off banner leads to the location settings, and
 * the account balance is re-read from the phone's MasterBalance row.
 */
package com.cymetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.location.LocationManager;
import android.os.Looper;
import android.view.Gravity;

import com.cymetro.Location.BackgroundLocationService;
import com.cymetro.Navigation.DriveHistory.DriveHistory;
import com.cymetro.Navigation.Help.Help;
import com.cymetro.Navigation.Legal.Legal;
import com.cymetro.Navigation.Log.Log;
import com.cymetro.Navigation.Payment.Payment;
import com.cymetro.Navigation.Profile.Profile;
import com.cymetro.Navigation.Referral.ReferralProgram;
import com.cymetro.Navigation.Settings.Settings;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import app.callbacks.ParseServer;
import app.payment.Payment2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Needs the local parse-server (stubs/parse-server/start.sh). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @After
    public void tearDown() {
        // Runs after every test, so the next TestApp.start does not see this test's payments,
        // tracking state or stored locations.
        TestApp.stop();
    }

    @Test
    public void trackingButtonStartsLocationUpdates() throws Exception {
        MainActivity activity = TestApp.start();
        BackgroundLocationService service = BackgroundLocationService.instance;
        // Without a payment method the button only shows the demo dialog
        activity.trackingButtonLayout.performClick();
        assertFalse(service.trackingActive);
        // Any Payment2 entry satisfies the payment check, so the second click starts tracking
        // instead of showing the demo dialog.
        Profile.paymentList.add(new Payment2());
        activity.trackingButtonLayout.performClick();
        // Idling the main looper runs the UI updates posted by the click, such as the new button
        // text, before they are asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Stop Drive Tracking", activity.trackingButtonText.getText().toString());
        assertTrue(service.trackingActive);
        assertTrue(Profile.settingsStore.tracking);
        assertEquals(1, BackgroundLocationService.trackingState);
        // The tracking notification is looked up through the shadow NotificationManager by its id,
        // and its title confirms the foreground notification was posted.
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        assertEquals("Meta Drive Tracker is Active",
                shadowOf(shadowOf(nm).getNotification(12345678)).getContentTitle());
        // The fused client now hands each fix to the service
        TestApp.fix(1_700_000_000_000L, 40.0, -75.0, 0f);
        // Locations are stored off the test thread, so the test polls until exactly one stored
        // location covers the whole time range before reading lastLocation.
        TestApp.await(() -> service.locationStore.loadLocationsBetween(0, Long.MAX_VALUE).size() == 1);
        assertEquals(40.0, service.lastLocation.getLatitude(), 0);
    }

    @Test
    public void drawerOpensEachSection() throws Exception {
        MainActivity activity = TestApp.start();
        int[] items = {R.id.nav_drive_history, R.id.nav_payment, R.id.nav_referral, R.id.nav_settings,
                R.id.nav_help, R.id.nav_legal, R.id.nav_log, R.id.nav_test};
        Class<?>[] screens = {DriveHistory.class, Payment.class, ReferralProgram.class, Settings.class,
                Help.class, Legal.class, Log.class, null};
        // items and screens are parallel arrays; the null paired with nav_test means that item
        // must start no activity at all.
        for (int i = 0; i < items.length; i++) {
            activity.drawerLayout.r(Gravity.START);
            activity.onNavigationItemSelected(activity.navigationView.getMenu().findItem(items[i]));
            assertFalse(activity.drawerLayout.n(activity.drawerLayout.e(Gravity.START)));
            if (screens[i] == null) {
                // getNextStartedActivity removes the intent it returns, so each pass sees only the
                // intent queued by its own item.
                assertNull(shadowOf(activity).getNextStartedActivity());
            } else {
                assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }

    @Test
    public void bannerOpensLocationSettingsWhenGpsIsOff() throws Exception {
        MainActivity activity = TestApp.start();
        BackgroundLocationService service = BackgroundLocationService.instance;
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // GPS is turned off before tracking starts, so the service reports it through the banner;
        // a payment entry is still needed, as it is for the tracking button.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Profile.paymentList.add(new Payment2());
        service.startTracking(service, false, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("GPS Location Services Disabled", activity.notificationText.getText().toString());
        activity.notificationLayout.performClick();
        // Tapping the banner must start the system location source settings screen, checked by the
        // intent action.
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void balanceComesFromTheMasterBalanceRow() throws Exception {
        MainActivity activity = TestApp.start();
        // The start read the phone's row, or created it
        ParseQuery<ParseObject> query = new ParseQuery<>("MasterBalance");
        query.whereEqualTo("PhoneNumber", ParseServer.getPhoneNumber());
        ParseObject row = query.getFirst();
        // Raising the stored balance by 12.5 makes the server differ from what start loaded, so
        // the assert below proves loadMasterBalance reads the row again rather than keeping the
        // old value.
        row.put("AccountBalance", row.getDouble("AccountBalance") + 12.5);
        row.save();
        activity.loadMasterBalance(false);
        assertEquals(row.getDouble("AccountBalance"), Profile.profileData.accountBalance, 0);
    }
}
