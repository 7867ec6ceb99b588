/*
 * Opens the settings screen from the drawer before each test and checks its effects on the
 * profile, the sync record and the screen that opens next, using the Screens helpers. Fields are
 * changed directly on the screen's public views, and the detection test reads the saved limits
 * only after close(), which runs pause, stop and destroy.
 */
package com.cymetro.Navigation;

import static com.cymetro.Navigation.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cymetro.Login.SplashScreen;
import com.cymetro.MainActivity;
import com.cymetro.Navigation.Profile.Profile;
import com.cymetro.Navigation.Settings.Settings;
import com.cymetro.R;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import app.synch.SynchManager;

/** Settings from the drawer: overview, tracking, units, time zone, detection limits and log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    Settings settings;

    @Before
    public void setUp() throws Exception {
        start();
        settings = drawer(R.id.nav_settings, Settings.class);
    }

    @After
    public void tearDown() {
        stop();
    }

    @Test
    public void overviewShowsProfileAndOpensProfile() {
        // Tapping the email line of the overview must start the profile screen; next() asserts its
        // class.
        tap(settings, "Email: ann@example.com");
        next(Profile.class);
    }

    @Test
    public void trackingSwitchIsBlockedInDemoMode() {
        assertTrue(MainActivity.isDemoMode());
        tap(settings, "Location Tracking OFF");
        // dialog(0) reads the message without pressing any button.
        assertTrue(dialog(0).startsWith("Unavailable in DEMO Mode"));
    }

    @Test
    public void unitsSwitchSavesMetric() {
        settings.unitsSwitch.setChecked(false);
        // Unchecking the switch writes units as false at once, with the screen still open, and the
        // distance label turns to kilometres.
        assertFalse(Profile.profileData.units);
        text(settings, "Distance Min(km):(0.24-16)");
    }

    @Test
    public void detectionLimitsOutsideBoundsAreDropped() {
        // Only the stop maximum of 120 is kept; the stop minimum of 1 leaves 2 in the profile, and
        // the distance of 11 and duration of 121 leave 0.
        settings.stopMinInput.setText("1");
        settings.stopMaxInput.setText("120");
        settings.driveDistanceMinInput.setText("11");
        settings.driveDurationMinInput.setText("121");
        close();
        // Destroying the screen clears its static instance.
        assertNull(Settings.instance);
        assertEquals(2, Profile.profileData.stopTimeMin);
        assertEquals(120, Profile.profileData.stopTimeMax);
        assertEquals(0.0, Profile.profileData.driveDistanceMin, 0);
        assertEquals(0, Profile.profileData.driveDurationMin);
        // a non-default limit marks custom segments for rebuilding
        assertNotEquals(0L, SynchManager.currentRecord.lastSegmentCustomProcessedEnd);
    }

    @Test
    public void logOutReturnsToSplashScreen() {
        tap(settings, "Log Out");
        // Confirming signs the user out, starts the splash screen and finishes main.
        dialog(OK);
        assertNull(ParseUser.getCurrentUser());
        next(SplashScreen.class);
        assertTrue(main.isFinishing());
    }
}
