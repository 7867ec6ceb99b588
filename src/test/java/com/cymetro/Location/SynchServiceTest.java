/*
 * Drives the tracking and sync path end to end on Robolectric: TestApp starts the app, synthetic
 * GPS fixes go in through TestApp.fix, SynchService.processDrives turns the stored fixes into
 * segment Records, and results are read back from the service's stores, the main screen or the
 * Parse server. Two shadows make runs repeatable: one replaces Utils.getCurrentTimeMillis so a
 * test can push the app's clock forward, the other gives each place a name built from its
 * latitude. tearDown resets the clock offset, stops the app and ends the Parse session, since all
 * three are static and would leak into the next test.
 */
package com.cymetro.Location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.ViewGroup;

import com.cymetro.MainActivity;
import com.cymetro.Navigation.Profile.Profile;
import com.cymetro.TestApp;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import app.callbacks.ParseServer;
import app.payment.Payment2;
import app.rate.Rate;
import app.rate.RateDaoImpl;
import app.rate.RateRepository;
import app.rate.model.Record;
import app.rate.model.SegmentDaoImpl;
import app.rate.model.SegmentRepository;
import app.ui.textwatch.Utils;

import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/** Needs the local parse-server and google-web stand-ins (stubs/). */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.ui.textwatch", shadows = {SynchServiceTest.MovableClock.class, SynchServiceTest.StreetGeocoder.class})
public class SynchServiceTest {
    /** The app's clock, which a test may move forward. */
    @Implements(Utils.class)
    public static class MovableClock {
        /**
         * Added to the real time on every call, so moving it shifts every time the app reads
         * through Utils while the Android clock stays put.
         */
        static long offset;

        @Implementation
        public static Long getCurrentTimeMillis() {
            return System.currentTimeMillis() + offset;
        }
    }

    /** The platform geocoder names each place by its latitude. */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            Address address = new Address(Locale.US);
            // Three decimals, so a fix at 40.012 is named "40.012 N", the form the segment tests
            // compare.
            address.setAddressLine(0, String.format(Locale.US, "%.3f N", lat));
            return List.of(address);
        }
    }

    // Every drive here starts at this time, so rate lookups use that year's rate.
    static final long JUNE_2021 = 1623758400000L; // 2021-06-15 12:00 UTC
    // Metres per mile, to turn a segment's distance into the miles the deductible is charged on.
    static final double MILE = 1609.34;
    // Per-mile rate the deductible assertions expect for drives starting at JUNE_2021.
    static final double RATE_2021 = 0.56;

    @After
    public void tearDown() {
        // Back to real time, so a clock moved by one test does not carry into the next.
        MovableClock.offset = 0;
        TestApp.stop();
        // The next test signs in a new account, which holds nothing on the server to restore
        ParseUser.logOut();
    }

    /**
     * Feeds a stop at lat, twelve fixes 10 s and 0.001° (111 m) apart going north, and a stop,
     * starting at time t.
     */
    static void drive(long t, double lat) {
        // Two zero-speed fixes at t and t+10 s, twelve moving fixes from t+20 s to t+130 s ending
        // 0.012° north, then three zero-speed fixes at t+140 to t+160 s: 2 + 12 + 3 = 17 fixes per
        // drive, the count track waits for.
        TestApp.fix(t, lat, -75.0, 0f);
        TestApp.fix(t + 10_000, lat, -75.0, 0f);
        for (int k = 1; k <= 12; k++) TestApp.fix(t + 10_000 + k * 10_000L, lat + k * 0.001, -75.0, 11f);
        for (int k = 1; k <= 3; k++) TestApp.fix(t + 130_000 + k * 10_000L, lat + 0.012, -75.0, 0f);
    }

    /** Starts tracking, feeds the drives, waits for every fix to be stored and runs one segment pass. */
    static List<Record> track(long... starts) throws Exception {
        BackgroundLocationService service = BackgroundLocationService.instance;
        service.startTracking(service, false, false);
        // Runs what the start posted to the main looper before any fix is fed.
        shadowOf(Looper.getMainLooper()).idle();
        // Each drive starts 0.012° north of the last, where the previous drive ended, so
        // consecutive drives connect.
        for (int i = 0; i < starts.length; i++) drive(starts[i], 40.0 + 0.012 * i);
        // All 17 fixes of every drive must be stored before the pass, or it would cut a drive
        // short.
        TestApp.await(() -> service.locationStore.loadLocationsBetween(0, Long.MAX_VALUE).size() == 17 * starts.length);
        // As the segment loop does; addresses arrive on the main looper, so off it
        Thread pass = new Thread(() -> SynchService.instance.processDrives(null, SynchService.baseEndTime, Utils.getCurrentTimeMillis() - 1, false, false));
        pass.start();
        TestApp.await(() -> !pass.isAlive());
        // The records this pass wrote that have not been uploaded yet.
        return ((SegmentDaoImpl) service.segmentStore.database.segmentDao()).getUnsynced();
    }

    @Test
    public void bootStartsTheTracker() {
        Application app = RuntimeEnvironment.getApplication();
        // Cleared so the boot broadcast has to start the service itself.
        BackgroundLocationService.instance = null;
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, BackgroundLocationService.bootupFlag);
        // The boot receiver must set the boot flag and start the location service.
        assertEquals(BackgroundLocationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void fedDriveBecomesOneSegment() throws Exception {
        TestApp.start();
        // An earlier start (tracking is started again after a stop) must not store each fix twice
        BackgroundLocationService.instance.startTracking(BackgroundLocationService.instance, false, false);
        // The pass starts where no stored drive ends, as after a drive skipped as a duplicate
        SynchService.baseEndTime = JUNE_2021 - 60_000;
        List<Record> segments = track(JUNE_2021);
        // 17 stored fixes, not 34, shows the second start added no second listener.
        assertEquals(17, BackgroundLocationService.instance.locationStore.loadLocationsBetween(0, Long.MAX_VALUE).size());
        assertEquals(1, segments.size());
        Record s = segments.get(0);
        // From the stop before the first moving fix to the last one: 12 legs of 111 m in 110 s
        assertEquals(1332, s.distance, 0);
        // Duration starts at the first moving fix, 20 s after t, and ends at the last, 130 s after
        // t.
        assertEquals(110, s.duration, 0);
        // 1332 m is about 0.8277 miles; times 0.56 gives about 0.4635, the $0.46 the main screen
        // shows in pickedDateShowsThatDaysDrives.
        assertEquals(1332 / MILE * RATE_2021, s.deductible, 1e-9);
        // The start address is the first moving fix at 40.001, not the stop at 40.000; the end is
        // the last moving fix.
        assertEquals("40.001 N", s.startAddress);
        assertEquals("40.012 N", s.endAddress);
        assertTrue(s.locDateTimeEnd, s.locDateTimeEnd.contains("2021"));
        // Type 3 is the day's summary; with one drive its totals equal that drive's.
        Record day = BackgroundLocationService.instance.segmentStore.getSegmentsOfTypeAt(3, s.startTime).get(0);
        assertEquals(1332, day.distance, 0);
        assertEquals(1, day.driveCount);
        // A drive across the day's end overlaps only the day's summary, which is no drive
        Record late = new Record();
        // Starts a minute before the summary ends and finishes a minute after it.
        late.startTime = day.endTime - 60_000;
        late.endTime = day.endTime + 60_000;
        assertFalse(SynchService.instance.isDuplicateSegment(late));
    }

    @Test
    public void stopLongerThanLimitSplitsDrives() throws Exception {
        TestApp.start();
        // The profile's limit is 10 minutes: a stop of about 4 minutes joins, one of 26 splits
        List<Record> segments = track(JUNE_2021, JUNE_2021 + 340_000, JUNE_2021 + 2_000_000);
        segments.sort((a, b) -> Long.compare(a.startTime, b.startTime));
        assertEquals(2, segments.size());
        // The first two drives joined: 2 × 1332 m, from the first moving fix at +20 s to the
        // second drive's last at +340 + 130 = +470 s, which is 450 s.
        assertEquals(2 * 1332, segments.get(0).distance, 0);
        assertEquals(450, segments.get(0).duration, 0);
        // The third drive starts about 1550 s after the joined one stops moving, past the limit,
        // so it stands alone.
        assertEquals(1332, segments.get(1).distance, 0);
    }

    @Test
    public void segmentUploadsAndComesBackOnNewInstall() throws Exception {
        TestApp.start();
        Record s = track(JUNE_2021).get(0);
        // Uploads everything changed from time 0 up to the app's current time.
        SynchService.instance.uploadChangesSince(0, Utils.getCurrentTimeMillis(), false);
        String phone = ParseServer.getPhoneNumber();
        ParseQuery<ParseObject> uploaded = new ParseQuery<>("Segments");
        uploaded.whereEqualTo("PhoneNumber", phone);
        assertEquals(1, uploaded.count());
        ParseQuery<ParseObject> points = new ParseQuery<>("LocationPoints");
        points.whereEqualTo("PhoneNumber", phone);
        // Twelve points for the one segment, matching its twelve moving fixes rather than all 17
        // stored ones.
        assertEquals(12, points.count());

        // New install: empty local storage, same account
        TestApp.stop();
        // Deletes every local database while the Parse session stays signed in, so the next start
        // must restore from the server.
        for (String name : RuntimeEnvironment.getApplication().databaseList()) RuntimeEnvironment.getApplication().deleteDatabase(name);
        TestApp.start();
        List<Record> restored = ((SegmentDaoImpl) BackgroundLocationService.instance.segmentStore.database.segmentDao()).getUnsynced();
        assertEquals(1, restored.size());
        // The restored segment must carry the uploaded start time and distance.
        assertEquals(s.startTime, restored.get(0).startTime);
        assertEquals(s.distance, restored.get(0).distance, 0);
        // Its points come back too, inside the segment's own time window.
        TestApp.await(() -> BackgroundLocationService.instance.locationStore.loadLocationsBetween(s.startTime, s.endTime).size() == 12);
    }

    @Test
    public void refusedChargeLocksOutAfterGracePeriod() throws Exception {
        TestApp.start();
        BackgroundLocationService service = BackgroundLocationService.instance;
        Profile.paymentList.add(new Payment2());
        service.startTracking(service, false, false);
        long now = Utils.getCurrentTimeMillis();
        // 41 drives this month (type 1: built under custom stop limits, not drawn on the map)
        for (int i = 0; i < 41; i++) {
            // 41 type-1 segments, each 1 ms earlier than the last, all ending at the current app
            // time and so inside this month.
            Record r = new Record();
            r.type = 1;
            r.startTime = now - i;
            r.endTime = now - i;
            service.segmentStore.insertSegment(r);
        }
        // The segment loop's first pass, after its 10-minute wait: the charge is refused
        MovableClock.offset += 11 * 60_000L;
        // A refused charge shows as a negative premiumDateTime; the account is not yet locked and
        // tracking goes on.
        TestApp.await(() -> Profile.profileData.premiumDateTime < 0);
        assertFalse(Profile.profileData.lockoutFlag);
        assertTrue(service.trackingActive);
        // A day later the next pass locks the account and stops tracking
        MovableClock.offset += 25 * 3600_000L;
        // 25 hours on, more than the day of grace: locked out, tracking off and the tracking state
        // set to 4.
        TestApp.await(() -> Profile.profileData.lockoutFlag && !service.trackingActive && BackgroundLocationService.trackingState == 4);
        // A locked account leaves the app in demo mode.
        assertTrue(MainActivity.isDemoMode());
    }

    /** Picks 2021-06-15 with the main screen's date button, which sits above the subscription badge. */
    static void pickJune15(MainActivity activity) {
        ((ViewGroup) activity.badgeLayout.getParent()).getChildAt(0).performClick();
        // The date button opens a DatePickerDialog, read back as the latest dialog shown.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 5 is June.
        picker.updateDate(2021, 5, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void pickedDateShowsThatDaysDrives() throws Exception {
        MainActivity activity = TestApp.start();
        track(JUNE_2021);
        // Waits for the screen's own first drive load, so it cannot finish after the picked date
        // and overwrite it.
        TestApp.await(() -> !activity.loadingDrives);
        pickJune15(activity);
        TestApp.await(() -> activity.driveCountText.getText().toString().equals("1"));
        // 1332 m at 0.56 per mile is about 0.4635, shown rounded to cents.
        assertEquals("$0.46", activity.deductibleText.getText().toString());
        // A drive of that day whose points the server does not hold: counted, with no route to draw
        Record bare = new Record();
        // One hour after JUNE_2021, ten minutes long, and marked as not loaded.
        bare.type = 2;
        bare.startTime = JUNE_2021 + 3600_000L;
        bare.endTime = bare.startTime + 600_000;
        bare.loaded = false;
        BackgroundLocationService.instance.segmentStore.insertSegment(bare);
        pickJune15(activity);
        // The picked day now counts two drives although only one has a route.
        TestApp.await(() -> activity.driveCountText.getText().toString().equals("2"));
    }

    @Test
    public void newerServerRatesAreStored() throws Exception {
        TestApp.start();
        // A year's IRS rates as the server holds them; a year no other run uses
        ParseObject rates = new ParseObject("Rates");
        rates.put("Year", 2999);
        rates.put("StartMonth", 1);
        rates.put("EndMonth", 12);
        rates.put("Business", 0.99);
        rates.save();
        SynchService.instance.checkForRateUpdates(Utils.getCurrentTimeMillis());
        // Removed from the server at once so later runs do not pick up the test year.
        rates.delete();
        // get(0) is the newest year, which must now be the server's row.
        Rate latest = ((RateDaoImpl) BackgroundLocationService.instance.rateStore.database.rateDao()).getAll().get(0);
        assertEquals(2999, latest.year);
        assertEquals(0.99, latest.business, 0);
        // and apply at once
        assertEquals(0.99, RateRepository.findRate(SynchService.instance, 1, 6, 2999), 0);
    }

    @Test
    public void timeZoneChangeRebuildsSummaries() throws Exception {
        TestApp.start();
        Record s = track(JUNE_2021).get(0);
        // As the TimeZones screen leaves it: June 16 there began at 10:00 UTC on the 15th
        Profile.profileData.timeZone = Profile.profileData.timeZoneUpdate = "GMT+14:00";
        SynchService.instance.startTimeZoneUpdate();
        // The update empties timeZoneUpdate when it has finished, which is what the test waits on.
        TestApp.await(() -> Profile.profileData.timeZoneUpdate.isEmpty());
        SegmentRepository store = BackgroundLocationService.instance.segmentStore;
        List<Record> day = store.getSegmentsOfTypeAt(3, s.startTime);
        assertEquals(1, day.size());
        // Hence JUNE_2021 minus two hours; the distance is unchanged because only the day
        // boundaries moved.
        assertEquals(JUNE_2021 - 2 * 3600_000L, day.get(0).startTime);
        assertEquals(1332, day.get(0).distance, 0);
        // The type-5 records are rebuilt as well, one covering the drive.
        assertEquals(1, store.getSegmentsOfTypeAt(5, s.startTime).size());
    }
}
