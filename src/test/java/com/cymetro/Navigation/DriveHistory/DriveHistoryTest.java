package com.cymetro.Navigation.DriveHistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cymetro.Location.BackgroundLocationService;
import com.cymetro.Location.SynchService;
import com.cymetro.MainActivity;
import com.cymetro.Navigation.Profile.Profile;
import com.cymetro.R;
import com.cymetro.TestApp;

import app.history.summary.DriveHistorySummaryAdapter;
import app.payment.Payment2;
import app.rate.model.Record;
import app.ui.textwatch.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Drive history jobs from the drawer. Needs the local parse-server (stubs/parse-server/start.sh). */
@RunWith(RobolectricTestRunner.class)
public class DriveHistoryTest {
    static final long MARCH_5_2024 = 1709647200000L; // 2024-03-05 14:00 UTC
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = TestApp.start();
        Profile.recordList.add(new Payment2());
        Profile.settingsStore.driveHistoryActivityTip = false;
    }

    @After
    public void tearDown() {
        TestApp.stop();
    }

    /** Stores a drive the way SynchService stores a new one; distance in miles, duration in minutes. */
    static Record seed(long start, double miles, double minutes, String from) {
        Record r = new Record();
        r.type = 2;
        r.startTime = start;
        r.endTime = start + (long) (minutes * 60000);
        r.distance = miles * 1609.34;
        r.duration = minutes * 60;
        r.speed = miles / (minutes / 60);
        r.deductible = miles * 0.5;
        r.startAddress = from + ", Springfield, IL 62701, USA";
        r.endAddress = "2 Oak St, Springfield, IL 62702, USA";
        r.locDateTime = Utils.dateLongToStringInTz(SynchService.instance, start, Profile.profileData.timeZone);
        SynchService.instance.storeSegmentToDb(r, null, true, false);
        return r;
    }

    DriveHistory openHistory() throws Exception {
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.nav_drive_history));
        Intent intent = shadowOf(main).getNextStartedActivity();
        DriveHistory history = Robolectric.buildActivity(DriveHistory.class, intent).setup().get();
        TestApp.await(() -> DriveHistory.adapter != null && !history.progressCancelled);
        return history;
    }

    /** Taps the list row at position, as the list shows it, and waits for the next level. */
    static void tap(DriveHistory history, int position) throws Exception {
        DriveHistorySummaryAdapter before = DriveHistory.adapter;
        ListView list = history.findViewById(android.R.id.list);
        View row = before.getView(position, null, list);
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) row.findViewById(R.id.linearLayout1)).getChildAt(0).performClick();
        if (before.summaryType != 0 && before.summaryType != 5)
            TestApp.await(() -> DriveHistory.adapter != before && !history.progressCancelled);
    }

    /** The next screen the given one starts, once it has. */
    static Intent started(android.app.Activity from) throws Exception {
        Intent[] next = new Intent[1];
        TestApp.await(() -> next[0] != null || (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** First row that holds drives. */
    static int drivesRow() {
        for (int i = 0; i < DriveHistory.adapter.rows.size(); i++) {
            DriveHistorySummaryAdapter.SummaryRow row = DriveHistory.adapter.rows.get(i);
            if (row.headerYear == -1 && !"0".equals(row.count)) return i;
        }
        throw new AssertionError("no row with drives");
    }

    @Test
    public void browseMonthWeekDayToDriveAndEditIt() throws Exception {
        seed(MARCH_5_2024, 10, 20, "1 Main St");
        seed(MARCH_5_2024 + 3600000, 4, 10, "3 Elm St");
        DriveHistory history = openHistory();
        assertEquals(1, DriveHistory.adapter.summaryType);
        int month = drivesRow();
        assertEquals("March 2024", DriveHistory.adapter.rows.get(month).label);
        assertEquals("2", DriveHistory.adapter.rows.get(month).count);
        tap(history, month);
        assertEquals(3, DriveHistory.adapter.summaryType);
        tap(history, drivesRow());
        assertEquals(4, DriveHistory.adapter.summaryType);
        tap(history, drivesRow());
        assertEquals(5, DriveHistory.adapter.summaryType);
        assertEquals(2, DriveHistory.adapter.rows.size());
        tap(history, 0);
        Intent intent = started(history);
        assertEquals(DriveDetail.class.getName(), intent.getComponent().getClassName());

        ActivityController<DriveDetail> controller = Robolectric.buildActivity(DriveDetail.class, intent).setup();
        DriveDetail detail = controller.get();
        TestApp.await(() -> detail.notesEdit != null && detail.notesEdit.isAttachedToWindow());
        Record drive = detail.segment;
        assertEquals(Utils.formatDistance(drive.distance, true), detail.distanceEdit.getText().toString());
        detail.parkingEdit.setText("$7.25");
        detail.notesEdit.setText("client visit");
        controller.pause().stop().destroy();
        TestApp.await(() -> BackgroundLocationService.instance.geocodeStore.getSegmentsEndingAt(drive.endTime).get(0).notes.equals("client visit"));
        assertEquals(7.25, BackgroundLocationService.instance.geocodeStore.getSegmentsEndingAt(drive.endTime).get(0).parking, 0.001);
    }
}
