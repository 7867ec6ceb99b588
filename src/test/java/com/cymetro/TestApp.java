/*
 * Brings the app up under Robolectric as a signed-in user and returns MainActivity once the sync
 * service is ready. Parse is initialised once, a user is signed up only when none is cached, and
 * the static state of the location and sync services is reset, because statics outlive each test.
 * Robolectric only records started services, so the two that MainActivity queues are then built by
 * hand in order, tracker first. stop() only raises the flags that end the loops of the last start,
 * and fix() and await() feed GPS fixes and wait on the main looper.
 */
package com.cymetro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.cymetro.Location.BackgroundLocationService;
import com.cymetro.Location.SynchService;
import com.cymetro.Navigation.Log.Log;
import com.parse.ParseUser;

import app.callbacks.ParseServer;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app past its launcher as a signed-in user: MainActivity, then the services it and
 * BackgroundLocationService start, on the local parse-server (stubs/parse-server/start.sh).
 */
public final class TestApp {
    /**
     * Static, so initParse runs once while this class stays loaded, even though every test calls
     * start().
     */
    private static boolean parseReady;

    public static MainActivity start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (!parseReady) {
            ParseServer.initParse(app);
            parseReady = true;
        }
        if (ParseUser.getCurrentUser() == null) {
            // Zero-pads the clock value to seven digits: 42 gives "0000042", and so the username
            // "(555) 000-0042".
            String digits = String.format("%07d", System.nanoTime() % 10000000);
            ParseUser user = new ParseUser();
            user.setUsername("(555) " + digits.substring(0, 3) + "-" + digits.substring(3));
            user.setPassword("Secret#1");
            user.signUp();
            ParseServer.phoneNumber = "None";
        }
        // One process per app run: clear what earlier tests left in the statics
        ParseServer.cachedUser = null;
        Log.locationService = null;
        BackgroundLocationService.instance = null;
        BackgroundLocationService.bootupFlag = 0;
        BackgroundLocationService.notificationManager = null;
        BackgroundLocationService.trackingState = 0;
        SynchService.instance = null;
        SynchService.synchInProgress = false;
        SynchService.reloadStep = 0;
        SynchService.nextRateCheckTime = -1;
        // Set before MainActivity is built, so that they already hold during its start.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = app.getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Takes the services queued while MainActivity was set up, tracker first and then sync;
        // each intent is handed to the class that this order assumes.
        Intent tracker = shadowOf(app).getNextStartedService();
        // startCommand(0, 1) passes flags 0 and start id 1, as for a first start.
        Robolectric.buildService(BackgroundLocationService.class, tracker).create().startCommand(0, 1);
        Intent synch = shadowOf(app).getNextStartedService();
        Robolectric.buildService(SynchService.class, synch).create().startCommand(0, 1);
        // Waits at most 60 s for sync to be ready with the progress not cancelled; otherwise the
        // assertion in await fails the test.
        await(() -> SynchService.instance != null && SynchService.instance.ready && !activity.progressCancelled);
        // Runs what the start posted before it let taps through
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Ends the loops the last start left running. */
    public static void stop() {
        // Only sets flags that the loops read; stop() returns without waiting for the loops to
        // end.
        if (MainActivity.instance != null) MainActivity.instance.destroyed = true;
        if (SynchService.instance != null) SynchService.instance.killThreads = true;
    }

    /** One fix from the GPS provider, delivered on the main looper. */
    public static void fix(long time, double lat, double lng, float speed) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(time);
        // Fixes less than the request's interval apart are dropped
        l.setElapsedRealtimeNanos(time * 1_000_000L);
        l.setAccuracy(5);
        l.setSpeed(speed);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(l);
        // Idling lets listeners on the main looper receive the fix before fix() returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds (at most 60 s). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // 1200 rounds of 50 ms sleep make up the 60 s bound; the idling itself adds to it.
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }
}
