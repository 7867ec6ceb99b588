/*
 * Exercises the drive history screens reached from MainActivity's drawer. It covers browsing down
 * from months to single drives, list sorting and filters, deleting, exporting, editing a drive's
 * details, vehicles, categories, charts and the settings time zone. Drives are stored through
 * SynchService as new ones would be, and the test builds each screen from the intent that
 * Robolectric recorded. Most waits watch the static DriveHistory.adapter: a reload counts as done
 * once a new adapter object is there and progressCancelled is false. Background writes are awaited
 * through TestApp.await on the stored records, or through settle(), which drains AsyncTask's
 * serial queue.
 */
package com.cymetro.Navigation.DriveHistory;

import static com.cymetro.Navigation.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cymetro.Location.BackgroundLocationService;
import com.cymetro.Location.SynchService;
import com.cymetro.Login.SplashScreen;
import com.cymetro.MainActivity;
import com.cymetro.Navigation.Payment.CountrySelector;
import com.cymetro.Navigation.Profile.Profile;
import com.cymetro.Navigation.Settings.Settings;
import com.cymetro.Navigation.Settings.TimeZones;
import com.cymetro.R;
import com.cymetro.TestApp;

import app.category.CategoryDaoImpl;
import app.history.summary.DriveCategoryTabs;
import app.history.summary.DriveHistorySummaryAdapter;
import app.history.summary.OdometerHistoryAdapter;
import app.location.Location2;
import app.payment.Payment2;
import app.profile.storage.ProfileDaoImpl;
import app.rate.model.Record;
import app.ui.textwatch.Utils;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

/** Drive history jobs from the drawer. Needs the local parse-server (stubs/parse-server/start.sh). */
@RunWith(RobolectricTestRunner.class)
public class DriveHistoryTest {
    static final long JUNE_2021 = 1623758400000L; // 2021-06-15 12:00 UTC, a year the rate table covers
    /**
     * The main screen returned by TestApp.start(); the drawer and the map fragment are read from
     * it.
     */
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = TestApp.start();
        Profile.paymentList.add(new Payment2());
        Profile.settingsStore.driveHistoryActivityTip = false;
    }

    @After
    public void tearDown() {
        // Pairs with TestApp.start() in setUp and runs after every test.
        TestApp.stop();
    }

    /** Stores a drive the way SynchService stores a new one; distance in miles, duration in minutes. */
    static Record seed(long start, double miles, double minutes, String from) {
        // Worked example: 10 miles over 20 minutes stores 16093.4 m, 1200 s, a speed of 30 mph and
        // a deductible of 10 × 0.5 = 5.0.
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
        // The local date text uses the profile's time zone; the CSV and spreadsheet checks later
        // look for this same text.
        r.locDateTime = Utils.dateLongToStringInTz(SynchService.instance, start, Profile.profileData.timeZone);
        SynchService.instance.storeSegmentToDb(r, null, true, false);
        return r;
    }

    DriveHistory openHistory() throws Exception {
        // Picking the drawer item only records an intent, and the test builds DriveHistory from
        // it.
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.nav_drive_history));
        Intent intent = shadowOf(main).getNextStartedActivity();
        DriveHistory history = Robolectric.buildActivity(DriveHistory.class, intent).setup().get();
        // The screen counts as loaded once an adapter exists and progressCancelled is false.
        TestApp.await(() -> DriveHistory.adapter != null && !history.progressCancelled);
        return history;
    }

    /** Taps the list row at position, as the list shows it, and waits for the next level. */
    static void tap(DriveHistory history, int position) throws Exception {
        DriveHistorySummaryAdapter before = DriveHistory.adapter;
        ListView list = history.findViewById(android.R.id.list);
        // getView with no recycled view builds a fresh row, and idling runs anything the row
        // posted before its first entry is clicked.
        View row = before.getView(position, null, list);
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) row.findViewById(R.id.linearLayout1)).getChildAt(0).performClick();
        // At level 0, the plain list, and at level 5, the drives of one day, a tap opens a drive's
        // detail rather than loading a new level. There is then no adapter change to wait for, so
        // callers use started() instead.
        if (before.summaryType != 0 && before.summaryType != 5)
            TestApp.await(() -> DriveHistory.adapter != before && !history.progressCancelled);
    }

    /** The next screen the given one starts, once it has. */
    static Intent started(Activity from) throws Exception {
        Intent[] next = new Intent[1];
        // The array keeps the intent between polls. getNextStartedActivity consumes what it
        // returns, so once next[0] holds an intent the first clause stops any further calls.
        TestApp.await(() -> next[0] != null || (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Types text into a cleared field key by key, as the amount watchers expect. */
    static void type(EditText field, String text) {
        // The field is cleared, then each character is inserted at the cursor. A watcher that
        // reformats the text and moves the cursor then receives the next key where a user's key
        // would go.
        field.setText("");
        for (char c : text.toCharArray()) field.getText().insert(field.getSelectionStart(), String.valueOf(c));
    }

    /** First row that holds drives. */
    static int drivesRow() {
        for (int i = 0; i < DriveHistory.adapter.rows.size(); i++) {
            DriveHistorySummaryAdapter.SummaryRow row = DriveHistory.adapter.rows.get(i);
            // headerYear -1 marks a period row rather than a year header, and rows counted "0"
            // hold no drives.
            if (row.headerYear == -1 && !"0".equals(row.count)) return i;
        }
        throw new AssertionError("no row with drives");
    }

    /**
     * Two drives an hour apart share one month, week and day, so each level has a single row with
     * drives and the last level lists both.
     */
    @Test
    public void browseMonthWeekDayToDriveAndEditIt() throws Exception {
        seed(JUNE_2021, 10, 20, "1 Main St");
        seed(JUNE_2021 + 3600000, 4, 10, "3 Elm St");
        DriveHistory history = openHistory();
        assertEquals(1, DriveHistory.adapter.summaryType);
        int month = drivesRow();
        assertEquals("June 2021", DriveHistory.adapter.rows.get(month).label);
        assertEquals("2", DriveHistory.adapter.rows.get(month).count);
        tap(history, month);
        // Each tap steps one level down: summaryType 1, then 3, 4 and 5.
        assertEquals(3, DriveHistory.adapter.summaryType);
        tap(history, drivesRow());
        assertEquals(4, DriveHistory.adapter.summaryType);
        tap(history, drivesRow());
        assertEquals(5, DriveHistory.adapter.summaryType);
        assertEquals(2, DriveHistory.adapter.rows.size());
        tap(history, 0);
        // A tap at level 5 starts DriveDetail for that drive.
        Intent intent = started(history);
        assertEquals(DriveDetail.class.getName(), intent.getComponent().getClassName());

        ActivityController<DriveDetail> controller = Robolectric.buildActivity(DriveDetail.class, intent).setup();
        DriveDetail detail = controller.get();
        TestApp.await(() -> detail.notesEdit != null && detail.notesEdit.isAttachedToWindow());
        Record drive = detail.segment;
        assertEquals(Utils.formatDistance(drive.distance, true), detail.distanceEdit.getText().toString());
        // The amount is typed key by key; the later delete of two characters leaves "$7.25", so
        // the field shows it with a "$" in front.
        type(detail.parkingEdit, "17.25");
        // "$1" selected and deleted: the rest keeps its "$"
        detail.parkingEdit.setSelection(0, 2);
        detail.parkingEdit.getText().delete(0, 2);
        assertEquals("$7.25", detail.parkingEdit.getText().toString());
        detail.notesEdit.setText("client visit");
        // Tearing the controller down makes the detail save, after which the notes and parking are
        // found in the segment store.
        controller.pause().stop().destroy();
        TestApp.await(() -> BackgroundLocationService.instance.segmentStore.getSegmentsEndingAt(drive.endTime).get(0).notes.equals("client visit"));
        assertEquals(7.25, BackgroundLocationService.instance.segmentStore.getSegmentsEndingAt(drive.endTime).get(0).parking, 0.001);
        // Back walks up the levels again: day, week, month list, then leaves the screen
        View back = history.findViewById(R.id.back_drive_history);
        // Each back press reloads the list one level up. Waiting for progressCancelled to be false
        // before each press lets the previous load finish.
        for (int type : new int[]{4, 3, 1}) {
            TestApp.await(() -> !history.progressCancelled);
            reload(history, back::performClick);
            assertEquals(type, DriveHistory.adapter.summaryType);
        }
        // Back at the month level, the start date filter is empty again.
        assertEquals("", DriveHistory.startDateView.getText().toString());
        // A back press at the month level finishes the screen instead of reloading.
        back.performClick();
        assertTrue(history.isFinishing());
    }

    /**
     * Two drives seven days apart fall in the same month but in different weeks.
     */
    @Test
    public void weekViewSumsOnlyItsWeek() throws Exception {
        seed(JUNE_2021, 10, 20, "1 Main St");
        seed(JUNE_2021 - 7 * 86400000L, 4, 10, "3 Elm St");
        DriveHistory history = openHistory();
        tap(history, drivesRow());
        // Finds the row for the later drive's week by its label prefix.
        int week = 0;
        while (!DriveHistory.adapter.rows.get(week).label.startsWith("Week: 25 ")) week++;
        tap(history, week);
        assertEquals(4, DriveHistory.adapter.summaryType);
        assertEquals(1, DriveHistory.adapter.driveTotal);
        // A start date before the week brings the week before into the query
        reload(history, () -> {
            DriveHistory.startDateView.performClick();
            DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
            // DatePicker months count from zero, so 5 is June. A start date of day 1 loads both
            // drives into segmentData, yet the week level still totals only its own drive.
            date.updateDate(2021, 5, 1);
            date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        });
        assertEquals(2, DriveHistory.segmentData.segments.size());
        assertEquals(4, DriveHistory.adapter.summaryType);
        assertEquals(1, DriveHistory.adapter.driveTotal);
    }

    /** Distances in miles of the drives listed, in list order. */
    static List<Long> miles() {
        List<Long> miles = new ArrayList<>();
        // Stored metres are turned back into whole miles, so 16093.4 / 1609.34 rounds to 10.
        for (Record r : DriveHistory.segmentData.segments) miles.add(Math.round(r.distance / 1609.34));
        return miles;
    }

    /** Runs a control of the screen and waits for the list it reloads. */
    static void reload(DriveHistory history, Runnable control) throws Exception {
        // The adapter is held before the control runs, so the wait can recognise the reload by a
        // new object.
        DriveHistorySummaryAdapter before = DriveHistory.adapter;
        control.run();
        TestApp.await(() -> DriveHistory.adapter != before && !history.progressCancelled);
    }

    DriveHistory openList() throws Exception {
        // Three drives on consecutive days, of 10, 4 and 25 miles over 20, 10 and 40 minutes.
        seed(JUNE_2021, 10, 20, "1 Main St");
        seed(JUNE_2021 + 86400000, 4, 10, "3 Elm St");
        seed(JUNE_2021 + 2 * 86400000, 25, 40, "5 Ash St");
        DriveHistory history = openHistory();
        // Menu item3 switches to the plain list, summaryType 0.
        reload(history, () -> shadowOf(history).clickMenuItem(R.id.item3));
        assertEquals(0, DriveHistory.adapter.summaryType);
        return history;
    }

    @Test
    public void listSortsAndFiltersDrives() throws Exception {
        DriveHistory history = openList();
        // The default order is newest first, giving 25, 4 and 10.
        assertEquals(List.of(25L, 4L, 10L), miles());
        // The distance sort orders descending; the ascending control then reverses it.
        reload(history, () -> DriveHistory.distanceSortView.performClick());
        assertEquals(List.of(25L, 10L, 4L), miles());
        reload(history, () -> DriveHistory.ascendingView.performClick());
        assertEquals(List.of(4L, 10L, 25L), miles());
        reload(history, () -> {
            // The filter is driven through the field's focus listener: focus in, set the text,
            // focus out, as a user entering and leaving the field would.
            DriveHistory.startMilesField.getOnFocusChangeListener().onFocusChange(DriveHistory.startMilesField, true);
            DriveHistory.startMilesField.setText("5");
            DriveHistory.startMilesField.getOnFocusChangeListener().onFocusChange(DriveHistory.startMilesField, false);
        });
        // A 5-mile minimum drops the 4-mile drive.
        assertEquals(List.of(10L, 25L), miles());
        reload(history, () -> {
            // A 30-minute maximum drops the 25-mile drive of 40 minutes, so the duration sort
            // leaves only the 10-mile one.
            DriveHistory.endMinsField.setText("30");
            DriveHistory.durationSortView.performClick();
        });
        assertEquals(List.of(10L), miles());
    }

    @Test
    public void monthsSortedByDistanceKeepAllTheirDrives() throws Exception {
        // With no drives stored, the distance sort still reloads, to an empty list.
        DriveHistory history = openHistory();
        reload(history, () -> DriveHistory.distanceSortView.performClick());
        assertEquals(0, DriveHistory.adapter.rows.size());
        seed(JUNE_2021, 10, 20, "1 Main St");
        seed(JUNE_2021 + 3600000, 4, 10, "3 Elm St");
        // Thirty days later puts the third drive into the following month.
        seed(JUNE_2021 + 30L * 86400000, 25, 40, "5 Ash St");
        reload(history, () -> DriveHistory.distanceSortView.performClick());
        assertEquals(1, DriveHistory.adapter.summaryType);
        List<String> rows = new ArrayList<>();
        for (DriveHistorySummaryAdapter.SummaryRow row : DriveHistory.adapter.rows) rows.add(row.label + ": " + row.count);
        // Months are ordered by distance: the later month's single 25-mile drive beats the earlier
        // month's 10 + 4 = 14 miles, and that month still counts both of its drives.
        assertEquals(List.of("July 2021: 1", "June 2021: 2"), rows);
    }

    @Test
    public void deletingADriveRemovesItFromTheList() throws Exception {
        DriveHistory history = openList();
        // Row 1 in newest-first order is the 4-mile drive.
        Record shown = DriveHistory.segmentData.segments.get(1);
        ListView list = history.findViewById(android.R.id.list);
        View row = DriveHistory.adapter.getView(1, null, list);
        shadowOf(Looper.getMainLooper()).idle();
        // Within the row's first line, the second child is the delete control.
        ViewGroup firstLine = (ViewGroup) ((ViewGroup) ((ViewGroup) row.findViewById(R.id.linearLayout1)).getChildAt(0)).getChildAt(0);
        firstLine.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button confirms the delete, and the list reloads without the drive.
        reload(history, () -> ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        assertEquals(List.of(25L, 10L), miles());
        // The record stays in the store, flagged deleted.
        assertTrue(BackgroundLocationService.instance.segmentStore.getSegmentsEndingAt(shown.endTime).get(0).deleted);
    }

    /** Taps export button i (CSV, PDF, XLSX), picks a document for it and returns what was written. */
    static byte[] export(DriveHistory history, int i) throws Exception {
        ((ViewGroup) DriveHistory.exportContent.getChildAt(0)).getChildAt(i).performClick();
        // The export asks for a document with ACTION_CREATE_DOCUMENT for a result; the test
        // answers with a content URI named after the suggested title.
        Intent pick = shadowOf(history).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, pick.getAction());
        Uri uri = Uri.parse("content://documents/" + pick.getStringExtra(Intent.EXTRA_TITLE));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The shadow resolver hands this stream to the app when it opens the URI, so everything
        // written lands in out.
        shadowOf(history.getContentResolver()).registerOutputStream(uri, out);
        shadowOf(history).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // The file is written by a background task, and settle waits for it before the bytes are
        // read.
        settle();
        return out.toByteArray();
    }

    /** Waits for the background tasks queued so far (AsyncTask runs them in order). */
    static void settle() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs tasks one at a time in submission order, so countDown runs only
        // after every task queued before it. The wait is capped at 60 seconds.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(60, TimeUnit.SECONDS));
    }

    @Test
    public void exportWritesTheDrivesToCsvAndXls() throws Exception {
        Record a = seed(JUNE_2021, 10, 20, "1 Main St");
        Record b = seed(JUNE_2021 + 3600000, 4, 10, "3 Elm St");
        // A copy read back from the store is changed and written with updateSegment. The wait
        // confirms the note is stored before the history screen loads.
        Record noted = stored(b);
        noted.notes = "client, lunch";
        BackgroundLocationService.instance.segmentStore.updateSegment(noted);
        TestApp.await(() -> stored(b).notes.equals("client, lunch"));
        DriveHistory history = openHistory();
        // Storage permissions are granted before any export starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SplashScreen.storagePermissions);
        // A locale writing a decimal comma, and a note with a comma: each cell stays in its column
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        String csv;
        try {
            // Button 0 is the CSV export.
            csv = new String(export(history, 0));
        } finally {
            Locale.setDefault(locale);
        }
        // Line index 4 is a data row. It keeps nine comma-separated cells under a decimal-comma
        // locale and with a comma inside the note.
        assertEquals(9, csv.split("\n")[4].split(",").length);
        // The note's comma is written as a semicolon.
        assertTrue(csv, csv.contains(",client; lunch,\n"));
        // Each drive's row holds its date text, both addresses, the formatted distance, speed,
        // duration and deductible, then "Business" and "None".
        for (Record r : new Record[]{a, b})
            assertTrue(csv, csv.contains(r.locDateTime + "," + r.startAddress + "," + r.endAddress + ","
                    + Utils.formatDistance(r.distance, true) + "," + Utils.formatSpeed(r.speed, true) + ","
                    + Utils.formatDuration(r.duration) + "," + Utils.formatMoney(r.deductible) + ",Business,None,"));
        // Button 2's output is read back with jxl as a workbook that has a "Ride History" sheet.
        Sheet sheet = Workbook.getWorkbook(new ByteArrayInputStream(export(history, 2))).getSheet("Ride History");
        // The row is found by the drive's date text. Column 1 holds only the street part of the
        // start address, column 9 the distance and column 12 the deductible.
        Cell date = sheet.findCell(b.locDateTime);
        assertEquals("3 Elm St", sheet.getCell(1, date.getRow()).getContents());
        assertEquals(Utils.formatDistance(b.distance, true), sheet.getCell(9, date.getRow()).getContents());
        assertEquals(Utils.formatMoney(b.deductible), sheet.getCell(12, date.getRow()).getContents());
        assertFalse(history.progressCancelled);
    }

    /** The drive as stored now. */
    static Record stored(Record drive) {
        // Looked up by end time, taking the first match.
        return BackgroundLocationService.instance.segmentStore.getSegmentsEndingAt(drive.endTime).get(0);
    }

    static DriveDetail detail(ActivityController<DriveDetail> controller) throws Exception {
        DriveDetail detail = controller.get();
        // The detail counts as ready once its notes field exists and is attached to the window.
        TestApp.await(() -> detail.notesEdit != null && detail.notesEdit.isAttachedToWindow());
        return detail;
    }

    @Test
    public void driveAddedByHandIsStoredWithItsDistance() throws Exception {
        DriveHistory history = openHistory();
        // Menu item1 opens DriveDetail for a new drive, which is already stored with its added
        // flag set.
        shadowOf(history).clickMenuItem(R.id.item1);
        ActivityController<DriveDetail> controller = Robolectric.buildActivity(DriveDetail.class, started(history)).setup();
        DriveDetail detail = detail(controller);
        Record drive = detail.segment;
        assertTrue(stored(drive).added);
        // The distance is entered through the field's focus listener, as a user leaving the field
        // would do.
        View.OnFocusChangeListener focus = detail.distanceEdit.getOnFocusChangeListener();
        focus.onFocusChange(detail.distanceEdit, true);
        type(detail.distanceEdit, "12");
        focus.onFocusChange(detail.distanceEdit, false);
        // No IRS rate covers the current year, so the Business category's own rate applies
        assertEquals(Utils.formatMoney(12 * 0.575), detail.deductibleText.getText().toString());
        // Picks day 20 at 9:30, US Eastern.
        pickDate(detail, 20, 9);
        // EDT is UTC−4, so 9:30 local is 13:30 UTC, the start time asserted below.
        assertEquals("Sun Jun 20 09:30:00 EDT 2021", detail.dateText.getText().toString());
        DriveHistorySummaryAdapter before = DriveHistory.adapter;
        // Tearing the detail down saves the drive and makes DriveHistory reload, which shows as a
        // new adapter.
        controller.pause().stop().destroy();
        TestApp.await(() -> DriveHistory.adapter != before && !history.progressCancelled);
        assertEquals("June 2021", DriveHistory.adapter.rows.get(drivesRow()).label);
        assertEquals("1", DriveHistory.adapter.rows.get(drivesRow()).count);
        assertEquals(1624195800000L, drive.startTime); // 13:30 UTC
        assertEquals(12 * 1609.34, stored(drive).distance, 1);
        // Once the drive is dated in 2021, the stored deductible is 12 × 0.56 = 6.72 rather than
        // the 6.90 shown before the date was picked.
        assertEquals(12 * 0.56, stored(drive).deductible, 0.005); // the 2021 business rate

        // Moved to another day of the same month with a new distance: the month total follows it
        reload(history, () -> shadowOf(history).clickMenuItem(R.id.item3));
        // The list holds one drive, so row 0 is the one just added.
        tap(history, 0);
        controller = Robolectric.buildActivity(DriveDetail.class, started(history)).setup();
        detail = detail(controller);
        detail.distanceEdit.getOnFocusChangeListener().onFocusChange(detail.distanceEdit, true);
        type(detail.distanceEdit, "15");
        detail.distanceEdit.getOnFocusChangeListener().onFocusChange(detail.distanceEdit, false);
        pickDate(detail, 21, 0);
        // Hour 0 gives 00:30 Eastern on the following day.
        assertEquals("Mon Jun 21 00:30:00 EDT 2021", detail.dateText.getText().toString());
        Record moved = detail.segment;
        controller.pause().stop().destroy();
        // One segment ending at the new end time shows that the move was stored once.
        TestApp.await(() -> BackgroundLocationService.instance.segmentStore.getSegmentsEndingAt(moved.endTime).size() == 1);
        assertEquals(15 * 1609.34, stored(moved).distance, 1);
        // The type 5 record at the new start time also carries the new 15-mile distance.
        assertEquals(15 * 1609.34, BackgroundLocationService.instance.segmentStore.getSegmentsOfTypeAt(5, moved.startTime).get(0).distance, 1);
    }

    /** Date and time, then the time zone they are in: 2021-06-day hour:30 US Eastern. */
    static void pickDate(DriveDetail detail, int day, int hour) throws Exception {
        // The date dialog's OK opens the time dialog; idling lets it appear before getLatestDialog
        // reads it.
        detail.dateText.performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2021, 5, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming the time starts the country selector. Picking US and then US/Eastern sets the
        // zone, and both pickers finish.
        CountrySelector country = Robolectric.buildActivity(CountrySelector.class, started(detail)).setup().get();
        country.getListView().performItemClick(null, Arrays.asList(country.adapter.codes).indexOf("US"), 0);
        TimeZones zones = Robolectric.buildActivity(TimeZones.class, started(country)).setup().get();
        zones.getListView().performItemClick(null, Arrays.asList(zones.zoneIds).indexOf("US/Eastern"), 0);
        assertTrue(zones.isFinishing() && country.isFinishing());
    }

    /** The category choice of a tab whose label starts with name, or null. */
    static RadioButton choice(ViewGroup tab, String name) {
        // The tab's second child holds the radio group as its first child.
        ViewGroup group = (ViewGroup) ((ViewGroup) tab.getChildAt(1)).getChildAt(0);
        for (int i = 0; i < group.getChildCount(); i++)
            if (group.getChildAt(i) instanceof RadioButton && ((RadioButton) group.getChildAt(i)).getText().toString().startsWith(name))
                return (RadioButton) group.getChildAt(i);
        return null;
    }

    @Test
    public void choosingACategoryAppliesItsRateToTheDeductible() throws Exception {
        Record drive = seed(JUNE_2021, 10, 20, "1 Main St");
        DriveHistory history = openHistory();
        reload(history, () -> shadowOf(history).clickMenuItem(R.id.item3));
        tap(history, 0);
        DriveDetail detail = detail(Robolectric.buildActivity(DriveDetail.class, started(history)).setup());
        ((View) detail.categoryText.getParent()).performClick();
        DriveCategory screen = Robolectric.buildActivity(DriveCategory.class, started(detail)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RadioButton charity = choice(DriveCategoryTabs.personalLayout, "Charity");
        // The label carries the per-mile rate, so 10 miles × 0.14 = 1.40.
        assertEquals("Charity ($0.14/mi)", charity.getText().toString());
        charity.performClick();
        assertEquals(Utils.formatMoney(1.40), detail.deductibleText.getText().toString());
        // Picking a choice closes the category screen and updates the deductible text at once; the
        // store is updated afterwards, hence the wait.
        assertTrue(screen.isFinishing());
        TestApp.await(() -> Math.abs(stored(drive).deductible - 1.40) < 0.005);
        assertEquals(9, stored(drive).category);
    }

    /** Opens the drive detail of the first drive in the list view. */
    DriveDetail openFirstDrive() throws Exception {
        DriveHistory history = openHistory();
        reload(history, () -> shadowOf(history).clickMenuItem(R.id.item3));
        tap(history, 0);
        return detail(Robolectric.buildActivity(DriveDetail.class, started(history)).setup());
    }

    /**
     * vehicleText sits two levels inside the clickable row.
     */
    ActivityController<DriveVehicle> openVehicle(DriveDetail detail) throws Exception {
        ((View) detail.vehicleText.getParent().getParent()).performClick();
        return Robolectric.buildActivity(DriveVehicle.class, started(detail)).setup();
    }

    OdometerHistory openOdometer(DriveDetail detail) throws Exception {
        // settle runs first so that pending writes reach the store before the vehicle screen reads
        // them.
        settle();
        ActivityController<DriveVehicle> screen = openVehicle(detail);
        screen.get().odometerButton.performClick();
        OdometerHistory odometer = Robolectric.buildActivity(OdometerHistory.class, started(screen.get())).setup().get();
        // The vehicle screen is torn down once the odometer list is open, followed by about a
        // second of looper idles so the list can load.
        screen.pause().stop().destroy();
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return odometer;
    }

    /** The vehicle list that the vehicle screen's name button opens. */
    static DriveVehicleSelect vehicleSelect(DriveVehicle vehicle) throws Exception {
        vehicle.nameButton.performClick();
        return Robolectric.buildActivity(DriveVehicleSelect.class, started(vehicle)).setup().get();
    }

    @Test
    public void vehiclesAreAddedNamedPickedEditedAndTheirOdometerKept() throws Exception {
        Record drive = seed(JUNE_2021, 10, 20, "1 Main St");
        DriveDetail detail = openFirstDrive();
        ActivityController<DriveVehicle> vehicleScreen = openVehicle(detail);
        DriveVehicle vehicle = vehicleScreen.get();
        assertEquals("Change Vehicle", vehicle.nameView.getText().toString());
        // The add row is pressed until it is taken out of the list, which happens once there are
        // five vehicle rows.
        DriveVehicleSelect select = vehicleSelect(vehicle);
        while (select.addButtonRow.getParent() != null) select.addButtonRow.getChildAt(0).performClick();
        assertEquals(5, select.vehicleList.getChildCount());
        // The new last vehicle's index in Profile.vehicleList. The drive is expected to store this
        // index as its vehicleID, while the vehicle store is queried by the vehicle's own id.
        int last = Profile.vehicleList.size() - 1;
        // In the fifth row, the first child's first child holds the name field and its second
        // child saves the name. Clicking the row afterwards picks the vehicle and closes the list.
        ViewGroup editRow = (ViewGroup) ((ViewGroup) select.vehicleList.getChildAt(4)).getChildAt(0);
        ((EditText) ((ViewGroup) editRow.getChildAt(0)).getChildAt(0)).setText("Work Van");
        editRow.getChildAt(1).performClick();
        ((ViewGroup) select.vehicleList.getChildAt(4)).getChildAt(0).performClick();
        assertTrue(select.isFinishing());
        assertEquals("Work Van", detail.vehicleText.getText().toString());
        assertEquals("Work Van", vehicle.nameView.getText().toString());
        vehicle.yearInput.setText("2019");
        vehicle.odometerInput.setText("12345");
        // Tearing the vehicle screen down saves the year and odometer.
        vehicleScreen.pause().stop().destroy();
        TestApp.await(() -> stored(drive).vehicleID == last);
        int id = Profile.vehicleList.get(last).id;
        TestApp.await(() -> "2019".equals(BackgroundLocationService.instance.vehicleStore.getVehicle(id).year));
        assertEquals("Work Van", BackgroundLocationService.instance.vehicleStore.getVehicle(id).name);

        OdometerHistory odometer = openOdometer(detail);
        OdometerHistoryAdapter readings = odometer.adapter;
        // The odometer value entered becomes the first reading in the history.
        assertEquals("12345", readings.rows.get(0).odometer);
        ViewGroup row = (ViewGroup) readings.getView(0, null, odometer.getListView());
        OdometerHistoryAdapter.RowHolder holder = (OdometerHistoryAdapter.RowHolder) row.getTag();
        // The row is edited through its holder and saved through the save button's parent. The
        // list is then closed and reopened to read back the stored value.
        holder.odometerEdit.setText("12400");
        ((View) holder.saveButton.getParent()).performClick();
        odometer.finish();
        odometer = openOdometer(detail);
        assertEquals("12400", odometer.adapter.rows.get(0).odometer);
        row = (ViewGroup) odometer.adapter.getView(0, null, odometer.getListView());
        ((View) ((OdometerHistoryAdapter.RowHolder) row.getTag()).deleteButton.getParent()).performClick();
        // After the delete is confirmed no rows remain, and reopening the list finds no adapter at
        // all.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, odometer.adapter.rows.size());
        assertEquals(null, openOdometer(detail).adapter);

        // The drive's own vehicle deleted from its vehicle list (X, then Ok): the drive has none left
        vehicleScreen = openVehicle(detail);
        // The third child of the fifth vehicle's row is its X control.
        select = vehicleSelect(vehicleScreen.get());
        ((ViewGroup) ((ViewGroup) select.vehicleList.getChildAt(4)).getChildAt(0)).getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming removes the row, leaving four, and the drive then shows "No Vehicle".
        assertEquals(4, select.vehicleList.getChildCount());
        assertEquals("No Vehicle", detail.vehicleText.getText().toString());
        assertEquals("Change Vehicle", vehicleScreen.get().nameView.getText().toString());

        // Another vehicle picked, then taken off with the drive's X and OK: the drive is stored without one
        vehicleScreen.pause().stop().destroy();
        vehicleScreen = openVehicle(detail);
        // Picking row 0 stores vehicleID 0 for the drive.
        select = vehicleSelect(vehicleScreen.get());
        ((ViewGroup) select.vehicleList.getChildAt(0)).getChildAt(0).performClick();
        TestApp.await(() -> stored(drive).vehicleID == 0);
        vehicleScreen.pause().stop().destroy();
        // The drive's own remove control plus a confirmation stores vehicleID -1.
        detail.vehicleRemoveLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.await(() -> stored(drive).vehicleID == -1);
    }

    @Test
    public void customCategoriesAreAddedEditedDeletedAndCarryTheirRate() throws Exception {
        Record drive = seed(JUNE_2021, 10, 20, "1 Main St");
        DriveDetail detail = openFirstDrive();
        ((View) detail.categoryText.getParent()).performClick();
        ActivityController<DriveCategory> categoryScreen = Robolectric.buildActivity(DriveCategory.class, started(detail)).setup();
        DriveCategory screen = categoryScreen.get();
        shadowOf(Looper.getMainLooper()).idle();
        addCategory(screen, "Site Visits");
        // The new category's id equals the list size after it was added, while the drive stores
        // its list index, id − 1.
        int id = Profile.categoryList.size();
        settle();
        CategoryDaoImpl categories = (CategoryDaoImpl) BackgroundLocationService.instance.categoryStore.database.categoryDao();
        assertEquals("Site Visits", categories.getCategoryById(id).name);
        RadioButton custom = choice(DriveCategoryTabs.businessLayout, "Site Visits");
        // The business choice shows the category's own rate, so 0.33 × 10 miles = 3.30.
        assertEquals("Site Visits ($0.33/mi)", custom.getText().toString());
        custom.performClick();
        TestApp.await(() -> Math.abs(stored(drive).deductible - 3.30) < 0.005);
        assertEquals(id - 1, stored(drive).category);

        shadowOf(screen).clickMenuItem(R.id.item2);
        CustomCategories list = Robolectric.buildActivity(CustomCategories.class, started(screen)).setup().get();
        TestApp.await(() -> list.adapter != null);
        // The first row of the custom category list opens AddCategory for editing.
        list.adapter.getView(0, null, list.getListView()).findViewById(R.id.linearLayout1_custom_category).performClick();
        ActivityController<AddCategory> editScreen = Robolectric.buildActivity(AddCategory.class, started(list)).setup();
        AddCategory edit = editScreen.get();
        ViewGroup form = form(edit);
        // The last row's first child saves the form. The list row shows the new name at once, and
        // the stored rate stays 0.33.
        find(form, EditText.class).get(0).setText("Job Sites");
        ((ViewGroup) form.getChildAt(form.getChildCount() - 1)).getChildAt(0).performClick();
        assertEquals("Job Sites", list.adapter.rows.get(0).name);
        editScreen.pause().stop().destroy();
        settle();
        assertEquals(0.33, categories.getCategoryById(id).deductible, 0);
        // Edited again with the rate cleared and Business switched to Personal
        list.adapter.getView(0, null, list.getListView()).findViewById(R.id.linearLayout1_custom_category).performClick();
        editScreen = Robolectric.buildActivity(AddCategory.class, started(list)).setup();
        form = form(editScreen.get());
        // With the rate cleared and the Business toggle pressed, the stored rate becomes 0 and
        // categoryBase becomes 1.
        find(form, EditText.class).get(1).setText("");
        ((View) find(form, "Business").getParent()).performClick();
        ((ViewGroup) form.getChildAt(form.getChildCount() - 1)).getChildAt(0).performClick();
        editScreen.pause().stop().destroy();
        settle();
        assertEquals(0, categories.getCategoryById(id).deductible, 0);
        assertEquals(1, categories.getCategoryById(id).categoryBase);

        list.adapter.getView(0, null, list.getListView()).findViewById(R.id.linearLayout1_custom_category).performClick();
        AddCategory delete = Robolectric.buildActivity(AddCategory.class, started(list)).setup().get();
        // The row before last holds Delete. Confirming empties the list, removes the radio choice
        // and flags the stored category deleted.
        form = form(delete);
        ((ViewGroup) form.getChildAt(form.getChildCount() - 2)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.adapter.rows.size());
        assertEquals(null, choice(DriveCategoryTabs.businessLayout, "Job Sites"));
        settle();
        assertTrue(categories.getCategoryById(id).deleted);

        // The third custom Business choice has its own rate, not that of its place in the tab (Charity's)
        for (String name : new String[]{"Depots", "Yards", "Site Visits"}) addCategory(screen, name);
        // After three more categories are added, picking "Site Visits", the last one added, stores
        // the last list index and applies its own 0.33 rate, giving 3.30.
        categoryScreen.pause().stop().destroy();
        ((View) detail.categoryText.getParent()).performClick();
        Robolectric.buildActivity(DriveCategory.class, started(detail)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        choice(DriveCategoryTabs.businessLayout, "Site Visits").performClick();
        TestApp.await(() -> stored(drive).category == Profile.categoryList.size() - 1);
        assertEquals(3.30, stored(drive).deductible, 0.005);
    }

    /** Adds a custom Business category at $0.33/mi from the category screen's menu. */
    static void addCategory(DriveCategory screen, String name) throws Exception {
        shadowOf(screen).clickMenuItem(R.id.item1);
        AddCategory add = Robolectric.buildActivity(AddCategory.class, started(screen)).setup().get();
        ViewGroup form = form(add);
        List<EditText> fields = find(form, EditText.class);
        fields.get(0).setText(name);
        fields.get(1).setText("0.33");
        ((ViewGroup) form.getChildAt(form.getChildCount() - 1)).getChildAt(0).performClick();
        assertTrue(add.isFinishing());
    }

    /** The category form of an AddCategory screen; its last row holds Save, the one before it Delete. */
    static ViewGroup form(AddCategory screen) {
        return (ViewGroup) ((ViewGroup) screen.findViewById(R.id.scrollView_add_category)).getChildAt(0);
    }

    @Test
    public void chartsAndElevationGraphShowTheDrives() throws Exception {
        Record drive = seed(JUNE_2021, 10, 20, "1 Main St");
        // Three points a minute apart at 100, 110 and 120 m altitude.
        for (int i = 0; i < 3; i++) {
            Location2 point = new Location2();
            point.time = JUNE_2021 + i * 60000;
            point.latitude = 40 + i * 0.01;
            point.longitude = -75;
            point.altitude = 100 + 10 * i;
            point.accuracy = 5;
            BackgroundLocationService.instance.locationStore.insertLocation(point);
        }
        DriveDetail detail = openFirstDrive();
        assertEquals(3, detail.points.size());
        TestApp.await(() -> main.mapFragment != null); // the route drawn on the drive's map
        for (TextView text : find(detail.getWindow().getDecorView(), TextView.class))
            if (text.getText().toString().equals("Elevation Graph")) ((View) text.getParent().getParent()).performClick();
        DriveElevation elevation = Robolectric.buildActivity(DriveElevation.class, started(detail)).setup().get();
        LineChart graph = find(elevation.getWindow().getDecorView(), LineChart.class).get(0);
        List<Entry> altitudes = graph.getData().getDataSetByIndex(0).getValues();
        assertEquals(3, altitudes.size());
        // The third entry is in feet: 120 × 3.28084 ≈ 393.7.
        assertEquals(120 * 3.28084, altitudes.get(2).getY(), 0.01);

        // Menu item4 of the history screen opens the charts, which hold six pie charts.
        shadowOf(DriveHistory.instance).clickMenuItem(R.id.item4);
        DriveCharts charts = Robolectric.buildActivity(DriveCharts.class, started(DriveHistory.instance)).setup().get();
        List<PieChart> pies = find(charts.getWindow().getDecorView(), PieChart.class);
        assertEquals(6, pies.size());
        List<PieEntry> businessVsPersonal = pies.get(0).getData().getDataSet().getValues();
        // The only drive is Business, so the business and personal slices are 1 and 0.
        assertEquals(1, businessVsPersonal.get(0).getValue(), 0);
        assertEquals(0, businessVsPersonal.get(1).getValue(), 0);
    }

    @Test
    public void settingsTimeZoneIsChosenByCountryAndSaved() throws Exception {
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(R.id.nav_settings));
        Settings settings = Robolectric.buildActivity(Settings.class, started(main)).setup().get();
        TestApp.await(() -> settings.timeZoneView != null && settings.timeZoneView.isAttachedToWindow());
        ((View) settings.timeZoneView.getParent()).performClick();
        CountrySelector country = Robolectric.buildActivity(CountrySelector.class, started(settings)).setup().get();
        // Picks France, whose zone list holds only Europe/Paris.
        country.getListView().performItemClick(null, Arrays.asList(country.adapter.codes).indexOf("FR"), 0);
        // A country without zones named after it lists its zone locations
        assertEquals(List.of("Europe/Paris"), List.of(Robolectric.buildActivity(TimeZones.class, started(country)).setup().get().zoneIds));
        // The selector's itemClicked flag is cleared before a second country is picked on the same
        // screen.
        country.itemClicked = false;
        country.getListView().performItemClick(null, Arrays.asList(country.adapter.codes).indexOf("CA"), 0);
        TimeZones zones = Robolectric.buildActivity(TimeZones.class, started(country)).setup().get();
        for (String zone : zones.zoneIds) assertTrue(zone, zone.startsWith("Canada/"));
        zones.getListView().performItemClick(null, Arrays.asList(zones.zoneIds).indexOf("Canada/Pacific"), 0);
        // Canada/Pacific follows the rules of America/Vancouver, so the expected label is that
        // zone's short name, taking daylight time as of now.
        TimeZone pacific = TimeZone.getTimeZone("America/Vancouver");
        String name = pacific.getDisplayName(pacific.inDaylightTime(new Date()), TimeZone.SHORT);
        assertEquals(name, settings.timeZoneView.getText().toString());
        // The profile value changes at once, but the profile store is written later, hence the
        // wait.
        assertEquals(name, Profile.profileData.timeZoneUpdate);
        ProfileDaoImpl profiles = (ProfileDaoImpl) BackgroundLocationService.instance.profileStore.database.profileDao();
        TestApp.await(() -> name.equals(profiles.getProfileById(Profile.profileData.localId).timeZone));
    }
}
