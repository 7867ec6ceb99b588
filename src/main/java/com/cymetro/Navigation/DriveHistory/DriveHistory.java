/*
 * Builds an Android screen that lists recorded drive segments and lets the user narrow them by
 * date, time, distance, duration and deductible, choose a sort order, and export to CSV, PDF or
 * XLSX. onCreate builds every panel on a background thread and attaches it on the UI thread. Each
 * filter or sort change calls applySortAndFilter, which reads shared static fields and views and
 * asks the segment store to reload into resultsLayout. Most state is static and reached through
 * instance. The inherited progressCancelled flag acts as a busy guard that tap handlers check and
 * set before acting, and SegmentRow builds each result row.
 */
package com.cymetro.Navigation.DriveHistory;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.cymetro.Location.BackgroundLocationService;
import com.cymetro.Location.SynchService;
import com.cymetro.Login.SplashScreen;
import com.cymetro.MainActivity;
import com.cymetro.Navigation.Log.Log;
import com.cymetro.Navigation.Profile.Profile;
import com.cymetro.R;

import app.export.ReportExporter.CsvExportTask;
import app.export.ReportExporter.PdfExportTask;
import app.export.ReportExporter.XlsxExportTask;
import app.history.summary.DriveHistoryRedraw;
import app.history.summary.DriveHistorySummaryAdapter;
import app.location.Location2;
import app.rate.model.Record;
import app.options.OptionsEntity;
import app.ui.textwatch.AmountWatcher;
import app.ui.textwatch.BaseProgressActivity;
import app.ui.textwatch.MaxLengthWatcher;
import app.ui.textwatch.Utils;
import app.text.TextBuilderHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * DriveHistory displays past segments and drives.
 * Allows user to view history, apply filter and sort, and export
 */
public class DriveHistory extends BaseProgressActivity {

    /**
     * Request codes for the create-document pickers launched by exportCsv, exportXlsx and
     * exportPdf. onActivityResult matches on them to choose the export task, so each must stay
     * distinct from the others and from the permission codes 208 to 210.
     */
    private static final int REQUEST_CREATE_CSV_DOCUMENT = 1001;
    private static final int REQUEST_CREATE_XLSX_DOCUMENT = 1002;
    private static final int REQUEST_CREATE_PDF_DOCUMENT = 1003;

    /**
     * The live activity. It is assigned in onCreate after the MainActivity check and set to null
     * in onDestroy. Static methods, SegmentRow and the anonymous listeners all reach the screen
     * through it, and many of them synchronize on it, so any of that code run after onDestroy
     * finds null here.
     */
    public static DriveHistory instance;

    /**
     * Target layout for the result rows. The build thread in onCreate creates it. refreshResults
     * and the field focus listeners pass it to applySortAndFilter, which queues a
     * DriveHistoryRedraw on it before each query.
     */
    public static LinearLayout resultsLayout;

    // Stack of call parameters used to restore the DriveHistory view state on back
    public static List<String> callParamStack = new ArrayList<String>();

    public static ImageView optionsIcon = null;        // "+" or "-" sign on Options expand/collapse
    public static ImageView filterIcon = null;         // "+" or "-" sign on Filter expand/collapse
    public static ImageView sortIcon = null;           // "+" or "-" sign on Sort expand/collapse
    public static ImageView exportIcon = null;         // "+" or "-" sign on export expand/collapse
    /**
     * Each section has a container that stays attached and holds a grey header row, plus a content
     * layout that a header tap adds to or removes from the container to expand or collapse it. The
     * Filter, Sort and Export containers sit inside the Options content, so they appear only while
     * Options is expanded.
     */
    public static LinearLayout optionsContainer = null;
    public static LinearLayout optionsContent = null;
    public static LinearLayout filterContainer = null;
    public static LinearLayout filterContent = null;
    public static LinearLayout sortContainer = null;
    public static LinearLayout sortContent = null;
    public static LinearLayout exportContainer = null;
    public static LinearLayout exportContent = null;

    /**
     * Date and time filter views. applySortAndFilter parses their text through
     * Utils.dateAndTimeToLong. Empty text shows the hint, and Reset Options writes empty text
     * back. The back button restores their text from callParamStack.
     */
    public static TextView startDateView = null;
    public static TextView endDateView = null;
    public static TextView startTimeView = null;
    public static TextView endTimeView = null;
    /**
     * Sort choice labels. The selected label is drawn blue and the rest light grey, both when the
     * labels are built and on each tap. Reset Options turns all of them black.
     */
    public static TextView dateSortView = null;
    public static TextView distanceSortView = null;
    public static TextView durationSortView = null;
    public static TextView deductibleSortView = null;
    public static TextView ascendingView = null;
    public static TextView descendingView = null;

    /**
     * Numeric bound fields. An empty field leaves the matching default bound in place. A non-empty
     * field is parsed in applySortAndFilter, as a double for miles and deductible and as an int
     * for minutes.
     */
    public static EditText startMilesField = null;
    public static EditText endMilesField = null;
    public static EditText startMinsField = null;
    public static EditText endMinsField = null;
    public static EditText startDeductField = null;
    public static EditText endDeductField = null;

    //-Start of Sort and Filter Fields
    public static Boolean ascending = Boolean.FALSE;    // Display in ascending=true/descending=false order
    public static Integer sortType = 0;                 // 0=Date, 1=Distance, 2=Duration, 3=Deductible

    /**
     * Filter bounds passed to loadDriveSegments. applySortAndFilter resets them to these defaults
     * on every call before it re-reads the views, so a cleared field falls back to its default
     * instead of keeping the last value.
     */
    public static long startTimeMillis = 0L;            // Start time filter value
    public static long endTimeMillis = 0L;              // End time filter value
    public static double startDistance = 0.0;           // Start distance filter value
    /**
     * 9999 is the open upper bound. applySortAndFilter treats the exact default pair on all three
     * numeric ranges as "no numeric filter" when it chooses the query type.
     */
    public static double endDistance = 9999.0;          // End distance filter value
    public static double startDeduct = 0.0;             // Start deductible filter value
    public static double endDeduct = 9999.0;            // End deductible filter value
    public static long startDuration = 0L;              // Start duration filter value
    public static long endDuration = 9999L;             // End duration filter value
    //-End of Sort and Filter values

    public static SynchService.DriveBuffer segmentData = null;
    /**
     * Summary adapter whose summaryType selects the query in applySortAndFilter and the row style
     * in SegmentRow. onCreate sets it to null, and while it is null applySortAndFilter uses query
     * type 5 for an unfiltered load.
     */
    public static DriveHistorySummaryAdapter adapter = null;

    // counters used for totals in screen header
    public TextView drivesView = null;
    /**
     * Stat tiles in the totals row, created in the build thread through MainActivity.addStatTile
     * with zero values as their starting text. They are fields so other methods can write the
     * totals.
     */
    public TextView distanceTotalView = null;
    public TextView durationTotalView = null;
    public TextView deductibleTotalView = null;
    public TextView avgSpeedView = null;
    /**
     * Options menu saved by onCreateOptionsMenu so that onOptionsItemSelected can retitle items 2
     * and 3. It is null until the menu is inflated.
     */
    public Menu menu = null;

    public Record selectedSegment = null;

    // expand/collapse states of the Options, Filter, Sort and Export sections
    public Boolean optionsExpanded = Boolean.FALSE;
    public Boolean filterExpanded = Boolean.FALSE;
    public Boolean sortExpanded = Boolean.FALSE;
    public Boolean exportExpanded = Boolean.FALSE;
    /**
     * Last picker dialogs opened by the date and time views. Each tap replaces the stored dialog
     * with a new one.
     */
    public DatePickerDialog datePicker = null;
    public TimePickerDialog timePicker = null;

    // menu option toggles
    public boolean showBaseSegments = false;
    /**
     * listView true means the list is shown. Menu item 3 toggles it and retitles the item to name
     * the other view. Menu item 2 toggles showBaseSegments the same way, and both toggles reload
     * the results.
     */
    public boolean listView = true;

    /**
     * Period values that the back handler adjusts. -1 is the starting value. Back moves month by
     * one with a carry into year, and all four values are logged before each back refresh.
     */
    public int day = -1;
    public int week = -1;
    public int month = -1;
    public int year = -1;

    /**
     * Adds the start and stop address rows (with their diamond icons) to the given layout.
     */
    public static void addAddressRow(boolean segmentList, LinearLayout layout, View.OnClickListener eventHandler, Context context, ViewGroup.LayoutParams lparams, boolean group, Record seginfo, List<Location2> geopointsList, EditText pointStartAddressView, EditText pointStopAddressView) {
        // Start address DIAMOND
        int paddingSize = Utils.getDefaultPadding(instance);

        // Each address gets its own horizontal row: a diamond icon, then the EditText. One default
        // pad of left padding lines the rows up.
        LinearLayout layout2 = new LinearLayout(context);
        TextBuilderHelper.setLayoutSizeColorOrientation(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, layout2, 0x00000000, LinearLayout.HORIZONTAL);
        layout2.setPadding(paddingSize, 0, 0, 0);
        layout.addView(layout2);
        ImageView addressAiconView = new ImageView(context);
        addressAiconView.setImageResource(R.drawable.green_diamond);
        // lparams is the caller's object and is set on both diamond icons, so the two share one
        // LayoutParams. The Utils.dpToPx(18) size is written before each use and stays on the
        // caller's object after this method returns.
        lparams.height = Utils.dpToPx(18, context);
        lparams.width  = Utils.dpToPx(18, context);

        addressAiconView.setLayoutParams(lparams);
        addressAiconView.setPadding(0, 0, 0, 0);
        layout2.addView(addressAiconView);

        LinearLayout layout3 = new LinearLayout(context);

        // With segmentList false, both fields are made read only and send taps to eventHandler.
        // SegmentRow calls this way, so tapping an address acts like tapping the row.
        if (!segmentList) {
            pointStartAddressView.setFocusableInTouchMode(false); //Disable editing for Mile reporting
            pointStartAddressView.setOnKeyListener(new KeyBlocker());
            pointStopAddressView.setFocusableInTouchMode(false); //Disable editing for Mile reporting
            pointStopAddressView.setOnKeyListener(new KeyBlocker());

            pointStartAddressView.setOnClickListener(eventHandler);
            pointStopAddressView.setOnClickListener(eventHandler);
        }
        // The text is cleared first, so with segmentList false the field stays empty and only the
        // hint shows.
        pointStartAddressView.setText("");
        pointStartAddressView.setHint("Start Address");
        pointStartAddressView.setTextSize(14);
        pointStartAddressView.setPadding((paddingSize / 2), 0, paddingSize, 0);
        pointStartAddressView.setTextColor(Color.parseColor("#FF000000"));
        pointStartAddressView.setBackgroundColor(0x00000000);
        pointStartAddressView.setInputType(524288);
        layout2.addView(pointStartAddressView);

        // With segmentList true the field is filled from seginfo. A group row stays editable, and
        // MaxLengthWatcher caps it at 60. A single segment is read only; when it has no stored
        // address, BackgroundLocationService is asked to look one up from the first geopoint.
        if (segmentList) {
            if (group == true) {
                pointStartAddressView.setText(seginfo.startAddress);
                pointStartAddressView.addTextChangedListener(new MaxLengthWatcher(60, pointStartAddressView, false) {
                });
            } else {
                pointStartAddressView.setFocusableInTouchMode(false); //Disable editing for Mile reporting
                pointStartAddressView.setOnKeyListener(new KeyBlocker());
                // An empty stored address starts a lookup. The call is skipped when either the
                // service or the geopoint list is null, but only a null service is logged.
                if (seginfo.startAddress.equals("")) {
                    BackgroundLocationService service = BackgroundLocationService.instance;
                    if (service != null) {
                        if (geopointsList != null) {
                            service.updateAddressView(context, seginfo, geopointsList.get(0).latitude, geopointsList.get(0).longitude, pointStartAddressView, true);
                        }
                    } else {
                        Log.logError(context, "DriveDetail.onCreate BackgroundLocationService.mThis null start");
                    }
                } else {
                    pointStartAddressView.setText(seginfo.startAddress);
                }
            }
        }
        // The stop row is laid out like the start row. layout3 was created before the start branch
        // but is styled and attached only here, after the start row, which puts start above stop.
        TextBuilderHelper.setLayoutSizeColorOrientation(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, layout3, 0x00000000, LinearLayout.HORIZONTAL);
        layout3.setPadding(paddingSize, 0, 0, 0);
        layout.addView(layout3);
        // Stop address DIAMOND
        ImageView addressBiconView = new ImageView(context);
        addressBiconView.setImageResource(R.drawable.blue_diamond);
        lparams.height = Utils.dpToPx(18, context);
        lparams.width  = Utils.dpToPx(18, context);

        addressBiconView.setLayoutParams(lparams);
        addressBiconView.setPadding(0, 0, 0, 0);
        layout3.addView(addressBiconView);

        pointStopAddressView.setText("");
        pointStopAddressView.setHint("Stop Address");
        pointStopAddressView.setTextSize(14);
        pointStopAddressView.setPadding((paddingSize / 2), 0, paddingSize, 0);
        pointStopAddressView.setTextColor(Color.parseColor("#FF000000"));
        pointStopAddressView.setBackgroundColor(0x00000000);
        pointStopAddressView.setInputType(524288);
        layout3.addView(pointStopAddressView);
        // The stop address follows the same choices as the start address, but its lookup uses the
        // last geopoint, so with n points the index is n - 1.
        if (segmentList) {
            if (group == true) {
                pointStopAddressView.setText(seginfo.endAddress);
                pointStopAddressView.addTextChangedListener(new MaxLengthWatcher(60, pointStopAddressView, false) {
                });
            } else {
                pointStopAddressView.setFocusableInTouchMode(false); //Disable editing for Mile reporting
                pointStopAddressView.setOnKeyListener(new KeyBlocker());
                if (seginfo.endAddress.equals("")) {
                    BackgroundLocationService service = BackgroundLocationService.instance;
                    if (service != null) {
                        service.updateAddressView(context, seginfo, geopointsList.get(geopointsList.size() - 1).latitude, geopointsList.get(geopointsList.size() - 1).longitude, pointStopAddressView, false);
                    } else {
                        Log.logError(context, "DriveDetail.onCreate BackgroundLocationService.mThis null end");
                    }
                } else {
                    pointStopAddressView.setText(seginfo.endAddress);
                }
            }
        }
    }

    /**
     * Refills the shared segment buffer with the given segments and one empty drive list per segment.
     */
    public static void resetSegmentData(final Context context, List<Record> segmentslist) {
        if (segmentslist.size() != 0) {
            Utils.dateLongToString(context, segmentslist.get(0).startTime, true).length();
        }
        // The buffer object is created once and then reused. Later calls clear its two lists in
        // place, so SegmentRow.segments, which points at the same buffer, sees the new contents.
        if (segmentData == null) {
            segmentData = new SynchService.DriveBuffer();
            segmentData.segments = new ArrayList<>();
            segmentData.drives = new ArrayList<>();
        } else {
            segmentData.segments.clear();
            segmentData.drives.clear();
        }
        // drives gets one empty list per segment, which keeps drives.get(i) paired with
        // segments.get(i). With three segments, both lists have size three.
        segmentData.segments.addAll(segmentslist);
        for (Record item : segmentslist) {
            segmentData.drives.add(new ArrayList<>());
        }
    }

    /**
     * Receives confirmation dialog response
     * @param fr screen frame
     * @param result T/F from YES/NO response
     * @param id dialog ID
     */
    @Override
    public void onDialogResult(Context fr, boolean result, int id) {
        // Id 2 is the screen tip shown at the end of the build thread. Only a true result saves
        // settings and loads results. Any other id just clears the busy flag.
        if (id == 2) {
            if (result) {
                // "Don't Show Again" selected on the screen tip
                OptionsEntity settings = Profile.settingsStore;
                // The tip flag is turned off, the change is time-stamped, and the whole settings
                // object is saved through the location service's options store, so the next
                // onCreate skips the tip.
                settings.driveHistoryActivityTip = false;
                settings.updateModifiedAt();
                BackgroundLocationService.instance.optionsStore.saveOptions(Profile.settingsStore);
                refreshResults();
            }
        } else {
            progressCancelled = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, and before the early return,
        // so the screen has content even when restarting.
        setContentView(R.layout.activity_drive_history);

        // Without MainActivity, the app is restarted from the splash screen and nothing here is
        // built. instance is not set on this path.
        if (MainActivity.instance == null) {
            SplashScreen.restartApp(this);
            return;
        }

        // instance is set before anything that reads it: the back listener, the build thread and
        // every static helper.
        instance = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_drive_history);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // Static fields persist between visits, so the adapter and sort state are reset here to
        // date order, descending. These are the labels the build thread then colours blue.
        Log.logInfo(this, "DriveHistory adapter cleared");
        adapter = null;
        ascending = Boolean.FALSE;
        sortType = 0;

        //Create the back button
        ImageView backButton = (ImageView) findViewById(R.id.back_drive_history);
        // Back either undoes one drill-down step from callParamStack or, when the stack is empty,
        // leaves the screen. The busy flag is checked and set under the instance lock, so a second
        // tap while a refresh runs is ignored.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    synchronized (DriveHistory.instance) {
                        if (progressCancelled == true) {
                            return;
                        }
                        progressCancelled = true;
                    }
                    try {
                        Log.logInfo(DriveHistory.instance, "DriveHistory.backClicked callParamStackSize = " + callParamStack.size());
                        // Each drill-down step pushes 14 entries, and counter is the last index.
                        // Offsets from counter are: -13 start date, -12 end date, -11 start time,
                        // -10 end time, -1 summary type, 0 direction marker. Example: with 28
                        // entries, counter is 27, so the start date is at 14 and the marker at 27.
                        if (callParamStack.size() != 0) {
                            int counter = callParamStack.size() - 1;
                            // restore the date and time filters and the summary type
                            startDateView.setText(callParamStack.get(counter - 13));
                            endDateView.setText(callParamStack.get(counter - 12));
                            startTimeView.setText(callParamStack.get(counter - 11));
                            endTimeView.setText(callParamStack.get(counter - 10));
                            adapter.summaryType = Integer.parseInt(callParamStack.get(counter - 1));
                            String backString = callParamStack.get(counter + 0);
                            // The marker names the step being undone. "-" means the step moved
                            // back a month, so the month moves forward with a carry: month 12
                            // becomes 13, which wraps to 1 and adds one to year. "+" works the
                            // other way: month 1 becomes 0, which wraps to 12 and takes one from
                            // year.
                            if (backString.equals("-")) {
                                DriveHistory history = DriveHistory.instance;
                                if (++history.month == 13) {
                                    history.month = 1;
                                    history.year++;
                                }
                            } else if (backString.equals("+")) {
                                DriveHistory history = DriveHistory.instance;
                                if (--history.month == 0) {
                                    history.month = 12;
                                    history.year--;
                                }
                            }
                            // remove the parameters of the last call
                            for (int i = 0; i <= 13; i++) {
                                callParamStack.remove(counter - i);
                            }
                            // Alternate row format is turned off before the reload, so the
                            // restored level draws in the normal format.
                            DriveHistorySummaryAdapter.useAltFormat = false;
                            Log.logInfo(DriveHistory.instance, "DriveHistory.backClicked pre resort() - callParamStack= " + callParamStack.size()
                                    + " yr = " + DriveHistory.instance.year + " mnth=" + DriveHistory.instance.month + " wk="
                                    + DriveHistory.instance.week + " d=" + DriveHistory.instance.day);
                            refreshResults();
                        } else {
                            // in case where stack is empty, show the main activity
                            Log.logInfo(DriveHistory.instance, "DriveHistory.backClicked opening MainActivity");
                            MainActivity.instance.drawerLayout.r(Gravity.LEFT);
                            DriveHistory.this.finish();
                        }
                    } catch (Exception e) {
                        // Failures while restoring the stack land here. Examples are a null
                        // adapter, or fewer than 14 entries, which makes a get throw.
                        Log.logError(DriveHistory.instance, "DriveHistory.ivBack Click Exception=" + e.toString());
                        // Dialog id 3: confirming it reaches onDialogPositive, which finishes the
                        // activity.
                        DriveHistory.instance.showDialog(DriveHistory.instance, "DriveHistory Exception", "BackClicked Exception = " + e.toString(), false, R.drawable.meta_red_icon_1, 3);
                    }
                } catch (Exception e) {
                    // The outer catch also covers the lock step, for example a null instance, and
                    // only logs.
                    Log.logInfo(DriveHistory.instance, TextBuilderHelper.startBuilder("DriveHistory.ivBack Double Back Click Exception: ").append(e.toString()).append("?").toString());
                }
            }
        });

        // A pending time zone update stops the build and shows dialog id 4 instead. The back
        // button was wired above, so the user can still leave.
        if (!Profile.profileData.timeZoneUpdate.equals("")) {
            showDialog(this, "TimeZone Update", "Drive History is unavailable during Time Zone updates", false, R.drawable.meta_red_icon_1, 4);
            return;
        }

        // Builds the DriveHistory screen on a background thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The build thread creates views off the UI thread. Nothing is attached until the
                // final runOnUiThread, so no view is on screen while it is built.
                final Context context = DriveHistory.instance;
                final int padSize = Utils.dpToPx(14, context);
                // layoutSize sets the height of the grey spacer that closes the Export content. A
                // fifth of it sets the black divider under the totals.
                final int layoutSize = Utils.getTenDp(context);
                LinearLayout.LayoutParams colorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (layoutSize / 10));
                ViewGroup.LayoutParams lparams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                final LinearLayout contentLayout = (LinearLayout) DriveHistory.this.findViewById(R.id.linearLayout_drive_history0);
                //Outermost layout on screen
                final LinearLayout linearLayoutV = new LinearLayout(context);
                TextBuilderHelper.setLayoutSizeColorOrientation(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, linearLayoutV, -1, LinearLayout.VERTICAL);
                // The top padding equals the theme's actionBarSize, so the first panel starts one
                // action bar height down from the top of the content.
                linearLayoutV.setPadding(0, (int) DriveHistory.this.getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize}).getDimension(0, 0.0F), 0, 0);

                // OPTIONS
                // Expandable Layout Container
                setOptionsContainer(new LinearLayout(context));
                getOptionsContainer().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                getOptionsContainer().setBackgroundColor(0x00000000);
                getOptionsContainer().setOrientation(LinearLayout.VERTICAL);
                // The Options container is the outer layout's first child. Every other panel
                // except the results and totals is nested in its content.
                linearLayoutV.addView(getOptionsContainer());

                LinearLayout vLayout = new LinearLayout(context);
                vLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                vLayout.setBackgroundColor(Color.LTGRAY);
                vLayout.setOrientation(LinearLayout.HORIZONTAL);
                getOptionsContainer().addView(vLayout);

                // All four header icons get the same shared lparams object, resized to 30 each
                // time. Because it is one instance, they all end up the same size.
                setOptionsIcon(new ImageView(context));
                getOptionsIcon().setImageResource(R.drawable.plus_sign_icon);
                lparams.height = Utils.dpToPx(30, context);
                lparams.width  = Utils.dpToPx(30, context);
                getOptionsIcon().setLayoutParams(lparams);
                getOptionsIcon().setPadding((padSize / 2), 0, 0, 0);
                Utils.setForegroundGravity(getOptionsIcon(), Gravity.TOP);
                vLayout.addView(getOptionsIcon());
                // TextView: Options label
                TextView addOptionsView = new TextView(context);
                addOptionsView.setText("Options");
                addOptionsView.setTextSize(16);
                addOptionsView.setPadding((padSize / 2), (padSize / 4), 0, 0);
                addOptionsView.setTextColor(Color.parseColor("#FF000000"));
                vLayout.addView(addOptionsView);

                // Expandable Options Content that is removed and added to the container to shrink and expand
                setOptionsContent(new LinearLayout(context));
                getOptionsContent().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                getOptionsContent().setBackgroundColor(0x00000000);
                getOptionsContent().setOrientation(LinearLayout.VERTICAL);

                // A header tap toggles its section. Expanding swaps the icon to a dash and adds
                // the content as the container's last child; collapsing restores the plus and
                // removes it. The busy flag is cleared at the end because the toggle loads
                // nothing.
                vLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        synchronized (DriveHistory.instance) {
                            if (progressCancelled == true) {
                                return;
                            }
                            progressCancelled = true;
                        }
                        if (!optionsExpanded) {
                            optionsExpanded = Boolean.TRUE;
                            optionsIcon.setImageResource(R.drawable.black_dash_short_512);
                            optionsContainer.addView(optionsContent);
                        } else {
                            optionsExpanded = Boolean.FALSE;
                            optionsIcon.setImageResource(R.drawable.plus_sign_icon);
                            optionsContainer.removeView(optionsContent);
                        }
                        progressCancelled = false;
                    }
                });

                // FILTER
                setFilterContainer(new LinearLayout(context));
                getFilterContainer().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                getFilterContainer().setBackgroundColor(0x00000000);
                getFilterContainer().setOrientation(LinearLayout.VERTICAL);
                // Filter sits inside the Options content, so it can only be reached after Options
                // is expanded.
                getOptionsContent().addView(getFilterContainer());

                LinearLayout vLayout2 = new LinearLayout(context);
                vLayout2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                vLayout2.setBackgroundColor(Color.LTGRAY);
                vLayout2.setOrientation(LinearLayout.HORIZONTAL);
                getFilterContainer().addView(vLayout2);

                // FILTER PLUS MINUS
                setFilterIcon(new ImageView(context));
                getFilterIcon().setImageResource(R.drawable.plus_sign_icon);
                lparams.height = Utils.dpToPx(30, context);
                lparams.width  = Utils.dpToPx(30, context);
                getFilterIcon().setLayoutParams(lparams);
                getFilterIcon().setPadding((padSize / 2), 0, 0, 0);
                Utils.setForegroundGravity(getFilterIcon(), Gravity.TOP);
                vLayout2.addView(getFilterIcon());

                TextView addOptionsView2 = new TextView(context);
                addOptionsView2.setText("Filter");
                addOptionsView2.setTextSize(16);
                addOptionsView2.setPadding((padSize / 2), (padSize / 4), 0, 0);
                addOptionsView2.setTextColor(Color.parseColor("#FF000000"));
                vLayout2.addView(addOptionsView2);

                // Expandable Filter Content
                setFilterContent(new LinearLayout(context));
                getFilterContent().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                getFilterContent().setBackgroundColor(0x00000000);
                getFilterContent().setOrientation(LinearLayout.VERTICAL);

                vLayout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        synchronized (DriveHistory.instance) {
                            if (progressCancelled == true) {
                                return;
                            }
                            progressCancelled = true;
                        }
                        if (!filterExpanded) {
                            filterExpanded = Boolean.TRUE;
                            filterIcon.setImageResource(R.drawable.black_dash_short_512);
                            filterContainer.addView(filterContent);
                        } else {
                            filterExpanded = Boolean.FALSE;
                            filterIcon.setImageResource(R.drawable.plus_sign_icon);
                            filterContainer.removeView(filterContent);
                        }
                        progressCancelled = false;
                    }
                });

                // FILTER ROW 1 - DATE
                LinearLayout linearLayoutH = new LinearLayout(context);
                linearLayoutH.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                linearLayoutH.setBackgroundColor(0x00000000);
                linearLayoutH.setOrientation(LinearLayout.HORIZONTAL);
                getFilterContent().addView(linearLayoutH);
                // Column widths in each filter row are fractions of the screen width in pixels,
                // and each row adds up to 96 percent. Example at 1080 px: width22 is 237, width14
                // is 151, width24 is 259, width10 is 108 and width26 is 280.
                double screenWidth = DriveHistory.this.getResources().getDisplayMetrics().widthPixels;

                int width22 = (int) (screenWidth * 0.22);
                LinearLayout layoutl = new LinearLayout(context);
                layoutl.setLayoutParams(new LinearLayout.LayoutParams(width22, LinearLayout.LayoutParams.MATCH_PARENT));
                layoutl.setBackgroundColor(0x00000000);
                layoutl.setOrientation(LinearLayout.HORIZONTAL);
                linearLayoutH.addView(layoutl);

                TextView dateLabelView = new TextView(context);
                dateLabelView.setText("Date");
                dateLabelView.setTextSize(16);
                dateLabelView.setPadding(padSize, (padSize / 4), 0, 0);
                dateLabelView.setTextColor(Color.parseColor("#FF000000"));
                layoutl.addView(dateLabelView);

                int width14 = (int) (screenWidth * 0.14);
                LinearLayout layoutStartLabelFixedSize = new LinearLayout(context);
                layoutStartLabelFixedSize.setLayoutParams(new LinearLayout.LayoutParams(width14, LinearLayout.LayoutParams.MATCH_PARENT));
                layoutStartLabelFixedSize.setBackgroundColor(0x00000000);
                layoutStartLabelFixedSize.setOrientation(LinearLayout.HORIZONTAL);
                linearLayoutH.addView(layoutStartLabelFixedSize);

                TextView startLabelView = new TextView(context);
                startLabelView.setText("Start");
                startLabelView.setTextSize(16);
                startLabelView.setPadding((padSize / 2), (padSize / 4), 0, 0);
                startLabelView.setTextColor(Color.parseColor("#FF000000"));
                layoutStartLabelFixedSize.addView(startLabelView);

                int width24 = (int) (screenWidth * 0.24);
                LinearLayout layoutStartFixedSize = new LinearLayout(context);
                layoutStartFixedSize.setLayoutParams(new LinearLayout.LayoutParams(width24, LinearLayout.LayoutParams.MATCH_PARENT));
                layoutStartFixedSize.setBackgroundColor(0x00000000);
                layoutStartFixedSize.setOrientation(LinearLayout.HORIZONTAL);
                layoutStartFixedSize.setGravity(5);
                linearLayoutH.addView(layoutStartFixedSize);
                startDateView = new TextView(context);
                startDateView.setText("");
                startDateView.setHint("01/01/2020");
                startDateView.setTextSize(16);
                startDateView.setPadding(0, (padSize / 4), 0, 0);
                startDateView.setTextColor(Color.parseColor("#FF000000"));
                startDateView.setGravity(5);
                layoutStartFixedSize.addView(startDateView);

                // A date tap opens a picker set to today. Choosing a date writes it as
                // month/day/year without leading zeros, adding one to the zero-based month, so
                // month index 2 shows as 3, and then reloads. Cancelling only clears the busy
                // flag.
                startDateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        synchronized (DriveHistory.instance) {
                            if (progressCancelled == true) {
                                return;
                            }
                            progressCancelled = true;
                        }
                        final Calendar calendar = Calendar.getInstance();
                        final int day = calendar.get(Calendar.DAY_OF_MONTH);
                        final int month = calendar.get(Calendar.MONTH);
                        final int year = calendar.get(Calendar.YEAR);
                        datePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                                // i is the year, i1 the zero-based month and i2 the day of the
                                // month, as DatePickerDialog passes them.
                                startDateView.setText((i1 + 1) + "/" + i2 + "/" + i);
                                refreshResults();
                            }
                        }, year, month, day);
                        datePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                progressCancelled = false;
                            }
                        });
                        datePicker.show();
                    }
                });

                int width10 = (int) (screenWidth * 0.1);
                LinearLayout layoutEndLabelFixedSize = new LinearLayout(context);
                layoutEndLabelFixedSize.setLayoutParams(new LinearLayout.LayoutParams(width10, LinearLayout.LayoutParams.MATCH_PARENT));
                layoutEndLabelFixedSize.setBackgroundColor(0x00000000);
                layoutEndLabelFixedSize.setOrientation(LinearLayout.HORIZONTAL);
                linearLayoutH.addView(layoutEndLabelFixedSize);

                TextView endLabelView = new TextView(context);
                endLabelView.setText("End");
                endLabelView.setTextSize(16);
                endLabelView.setPadding((padSize / 2), (padSize / 4), 0, 0);
                endLabelView.setTextColor(Color.parseColor("#FF000000"));
                layoutEndLabelFixedSize.addView(endLabelView);

                int width26 = (int) (screenWidth * 0.26);
                LinearLayout layoutStartEndFixedSize = new LinearLayout(context);
                layoutStartEndFixedSize.setLayoutParams(new LinearLayout.LayoutParams(width26, LinearLayout.LayoutParams.MATCH_PARENT));
                layoutStartEndFixedSize.setBackgroundColor(0x00000000);
                layoutStartEndFixedSize.setOrientation(LinearLayout.HORIZONTAL);
                layoutStartEndFixedSize.setGravity(5);
                linearLayoutH.addView(layoutStartEndFixedSize);
                endDateView = new TextView(context);
                endDateView.setText("");
                endDateView.setHint("01/01/2020");
                endDateView.setTextSize(16);
                endDateView.setPadding(0, (padSize / 4), 0, 0);
                endDateView.setTextColor(Color.parseColor("#FF000000"));
                endDateView.setGravity(5);
                layoutStartEndFixedSize.addView(endDateView);

                // Same picker flow as the start date, writing to endDateView. applySortAndFilter
                // later adds one minute to whatever end time this produces.
                endDateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        synchronized (DriveHistory.instance) {
                            if (progressCancelled == true) {
                                return;
                            }
                            progressCancelled = true;
                        }
                        final Calendar calendar = Calendar.getInstance();
                        final int day = calendar.get(Calendar.DAY_OF_MONTH);
                        final int month = calendar.get(Calendar.MONTH);
                        final int year = calendar.get(Calendar.YEAR);
                        datePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                                endDateView.setText((i1 + 1) + "/" + i2 + "/" + i);
                                refreshResults();
                            }
                        }, year, month, day);
                        datePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                progressCancelled = false;
                            }
                        });
                        datePicker.show();
                    }
                });

                // FILTER ROW 2 - TIME
                LinearLayout linearLayoutH2 = new LinearLayout(context);
                linearLayoutH2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                linearLayoutH2.setBackgroundColor(0x00000000);
                linearLayoutH2.setOrientation(LinearLayout.HORIZONTAL);
                getFilterContent().addView(linearLayoutH2);

                LinearLayout layoutTimeFixedSize = new LinearLayout(context);
                TextBuilderHelper.setLayoutSizeColorOrientation(width22, LinearLayout.LayoutParams.MATCH_PARENT, layoutTimeFixedSize, 0x00000000, LinearLayout.HORIZONTAL);
                linearLayoutH2.addView(layoutTimeFixedSize);

                TextView timeLabelView = new TextView(context);
                timeLabelView.setText("Time");
                timeLabelView.setTextSize(16);
                timeLabelView.setPadding(padSize, (padSize / 4), 0, 0);
                timeLabelView.setTextColor(Color.parseColor("#FF000000"));
                layoutTimeFixedSize.addView(timeLabelView);

                LinearLayout layoutTimeStartLabelFixedSize = new LinearLayout(context);
                layoutTimeStartLabelFixedSize.setLayoutParams(new LinearLayout.LayoutParams((int) (screenWidth * 0.16), LinearLayout.LayoutParams.MATCH_PARENT));
                layoutTimeStartLabelFixedSize.setBackgroundColor(0x00000000);
                layoutTimeStartLabelFixedSize.setOrientation(LinearLayout.HORIZONTAL);
                linearLayoutH2.addView(layoutTimeStartLabelFixedSize);

                TextView timeStartLabelView = new TextView(context);
                timeStartLabelView.setText("Start");
                timeStartLabelView.setTextSize(16);
                timeStartLabelView.setPadding((padSize / 2), (padSize / 4), 0, 0);
                timeStartLabelView.setTextColor(Color.parseColor("#FF000000"));
                layoutTimeStartLabelFixedSize.addView(timeStartLabelView);

                LinearLayout layoutTimeStartEndFixedSize = new LinearLayout(context);
                TextBuilderHelper.setLayoutSizeColorOrientation(width22, LinearLayout.LayoutParams.MATCH_PARENT, layoutTimeStartEndFixedSize, 0x00000000, LinearLayout.HORIZONTAL);
                layoutTimeStartEndFixedSize.setGravity(5);
                linearLayoutH2.addView(layoutTimeStartEndFixedSize);
                startTimeView = new TextView(context);
                startTimeView.setText("");
                startTimeView.setHint("12:00 PM");
                startTimeView.setTextSize(16);
                startTimeView.setPadding((padSize / 2), (padSize / 4), 0, 0);
                startTimeView.setTextColor(Color.parseColor("#FF000000"));
                startTimeView.setGravity(5);
                layoutTimeStartEndFixedSize.addView(startTimeView);

                // A time tap opens a 12-hour picker. Its starting hour comes from Calendar.HOUR,
                // which ranges 0 to 11, and its minute from the clock.
                startTimeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        synchronized (DriveHistory.instance) {
                            if (progressCancelled == true) {
                                return;
                            }
                            progressCancelled = true;
                        }
                        final Calendar calendar = Calendar.getInstance();
                        final int hour = calendar.get(Calendar.HOUR);
                        final int mins = calendar.get(Calendar.MINUTE);
                        timePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int i, int i1) {
                                // Converts the picker's 24-hour value to 12-hour text. 0 becomes
                                // 12 AM; 12 stays 12 PM; 13 to 23 lose 12 and read PM, so 15 gives
                                // 3 PM; 1 to 11 read AM.
                                int hour = i;
                                String time = "PM";
                                if (hour == 0) {
                                    hour = 12;
                                    time = "AM";
                                } else if (hour == 12) {
                                    time = "PM";
                                } else if (hour > 12) {
                                    hour = hour - 12;
                                    time = "PM";
                                } else {
                                    time = "AM";
                                }
                                // Minutes under ten get a leading zero, giving 9:05 AM rather than
                                // 9:5 AM. This text is what applySortAndFilter hands to
                                // Utils.dateAndTimeToLong.
                                if (i1 < 10)
                                    startTimeView.setText(hour + ":0" + i1 + " " + time);
                                else
                                    startTimeView.setText(hour + ":" + i1 + " " + time);
                                refreshResults();
                            }
                        }, hour, mins, false);
                        timePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                progressCancelled = false;
                            }
                        });
                        timePicker.show();
                    }
                });

                LinearLayout layoutTimeEndLabelFixedSize = new LinearLayout(context);
                TextBuilderHelper.setLayoutSizeColorOrientation(width10, LinearLayout.LayoutParams.MATCH_PARENT, layoutTimeEndLabelFixedSize, 0x00000000, LinearLayout.HORIZONTAL);
                linearLayoutH2.addView(layoutTimeEndLabelFixedSize);

                TextView timeEndLabelView = new TextView(context);
                timeEndLabelView.setText("End");
                timeEndLabelView.setTextSize(16);
                timeEndLabelView.setPadding((padSize / 2), (padSize / 4), 0, 0);
                timeEndLabelView.setTextColor(Color.parseColor("#FF000000"));
                layoutTimeEndLabelFixedSize.addView(timeEndLabelView);

                LinearLayout layoutTimeStartEndFixedSize2 = new LinearLayout(context);
                TextBuilderHelper.setLayoutSizeColorOrientation(width26, LinearLayout.LayoutParams.MATCH_PARENT, layoutTimeStartEndFixedSize2, 0x00000000, LinearLayout.HORIZONTAL);
                layoutTimeStartEndFixedSize2.setGravity(5);
                linearLayoutH2.addView(layoutTimeStartEndFixedSize2);
                endTimeView = new TextView(context);
                endTimeView.setText("");
                endTimeView.setHint("12:00 PM");
                endTimeView.setTextSize(16);
                endTimeView.setPadding((padSize / 2), (padSize / 4), 0, 0);
                endTimeView.setTextColor(Color.parseColor("#FF000000"));
                endTimeView.setGravity(5);
                layoutTimeStartEndFixedSize2.addView(endTimeView);

                // The end time uses the same conversion and reload as the start time, writing to
                // endTimeView.
                endTimeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        synchronized (DriveHistory.instance) {
                            if (progressCancelled == true) {
                                return;
                            }
                            progressCancelled = true;
                        }
                        final Calendar calendar = Calendar.getInstance();
                        final int hour = calendar.get(Calendar.HOUR);
                        final int mins = calendar.get(Calendar.MINUTE);
                        timePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(TimePicker timePicker, int i, int i1) {
                                int hour = i;
                                String time = "PM";
                                if (hour == 0) {
                                    hour = 12;
                                    time = "AM";
                                } else if (hour == 12) {
                                    time = "PM";
                                } else if (hour > 12) {
                                    hour = hour - 12;
                                    time = "PM";
                                } else {
                                    time = "AM";
                                }
                                if (i1 < 10)
                                    endTimeView.setText(hour + ":0" + i1 + " " + time);
                                else
                                    endTimeView.setText(hour + ":" + i1 + " " + time);
                                refreshResults();
                            }
                        }, hour, mins, false);
                        timePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                progressCancelled = false;
                            }
                        });
                        timePicker.show();
                    }
                });

                // FILTER ROW 3 - DISTANCE
                LinearLayout linearLayoutH3 = new LinearLayout(context);
                linearLayoutH3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                linearLayoutH3.setBackgroundColor(0x00000000);
                linearLayoutH3.setOrientation(LinearLayout.HORIZONTAL);
                getFilterContent().addView(linearLayoutH3);

                LinearLayout layoutDistanceFixedSize = new LinearLayout(context);
                TextBuilderHelper.setLayoutSizeColorOrientation(width22, LinearLayout.LayoutParams.MATCH_PARENT, layoutDistanceFixedSize, 0x00000000, LinearLayout.HORIZONTAL);
                linearLayoutH3.addView(layoutDistanceFixedSize);

                TextView distanceLabelView = new TextView(context);
                distanceLabelView.setText("Distance");
                distanceLabelView.setTextSize(16);
                distanceLabelView.setPadding(padSize, (padSize / 4), 0, 0);
                distanceLabelView.setTextColor(Color.parseColor("#FF000000"));
                layoutDistanceFixedSize.addView(distanceLabelView);

                LinearLayout layoutDistanceStartLabelFixedSize = new LinearLayout(context);
                TextBuilderHelper.setLayoutSizeColorOrientation(width24, LinearLayout.LayoutParams.MATCH_PARENT, layoutDistanceStartLabelFixedSize, 0x00000000, LinearLayout.HORIZONTAL);
                linearLayoutH3.addView(layoutDistanceStartLabelFixedSize);

                TextView distanceStartLabelView = new TextView(context);
                distanceStartLabelView.setText("Start Miles");
                distanceStartLabelView.setTextSize(16);
                distanceStartLabelView.setPadding((padSize / 2), (padSize / 4), 0, 0);
                distanceStartLabelView.setTextColor(Color.parseColor("#FF000000"));
                layoutDistanceStartLabelFixedSize.addView(distanceStartLabelView);

                LinearLayout layoutDistanceStartEndFixedSize3 = new LinearLayout(context);
                TextBuilderHelper.setLayoutSizeColorOrientation(width14, LinearLayout.LayoutParams.MATCH_PARENT, layoutDistanceStartEndFixedSize3, 0x00000000, LinearLayout.HORIZONTAL);
                layoutDistanceStartEndFixedSize3.setGravity(5);
                linearLayoutH3.addView(layoutDistanceStartEndFixedSize3);
                // Miles fields take numeric input through an AmountWatcher. Empty text means the
                // default bound. The hints 0 and 999 are only display text, and the default upper
                // bound is 9999.
                startMilesField = new EditText(context);
                startMilesField.setText("");
                startMilesField.setHint("0");
                startMilesField.setTextSize(16);
                startMilesField.setPadding(0, (padSize / 4), 0, 0);
                startMilesField.setTextColor(Color.parseColor("#FF000000"));
                startMilesField.setRawInputType(2);
                startMilesField.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                layoutDistanceStartEndFixedSize3.addView(startMilesField);
                // Reloads only when focus leaves and the text differs from what it held when focus
                // arrived. Example: focus at 12, type 15, leave: reload. Type 15, then back to 12,
                // then leave: no reload, because the comparison is against the value at focus
                // time.
                startMilesField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    private String previousText = "";

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            previousText = startMilesField.getText().toString();
                        } else if (!previousText.equals(startMilesField.getText().toString())) {
                            applySortAndFilter(sortType, ascending, resultsLayout);
                        }
                    }
                });
                // AmountWatcher gets false here, as do the other miles field and both deductible
                // fields. The two minute fields pass true.
                startMilesField.addTextChangedListener(new AmountWatcher(startMilesField, false) {
                });

                LinearLayout layoutDistanceEndLabelFixedSize = new LinearLayout(context);
                TextBuilderHelper.setLayoutSizeColorOrientation(width22, LinearLayout.LayoutParams.MATCH_PARENT, layoutDistanceEndLabelFixedSize, 0x00000000, LinearLayout.HORIZONTAL);
                linearLayoutH3.addView(layoutDistanceEndLabelFixedSize);

                TextView distanceEndLabelView = new TextView(context);
                distanceEndLabelView.setText("End Miles");
                distanceEndLabelView.setTextSize(16);
                distanceEndLabelView.setPadding((padSize / 2), (padSize / 4), 0, 0);
                distanceEndLabelView.setTextColor(Color.parseColor("#FF000000"));
                layoutDistanceEndLabelFixedSize.addView(distanceEndLabelView);

                LinearLayout layoutDistanceStartEndFixedSize = new LinearLayout(context);
                TextBuilderHelper.setLayoutSizeColorOrientation(width14, LinearLayout.LayoutParams.MATCH_PARENT, layoutDistanceStartEndFixedSize, 0x00000000, LinearLayout.HORIZONTAL);
                layoutDistanceStartEndFixedSize.setGravity(5);
                linearLayoutH3.addView(layoutDistanceStartEndFixedSize);
                endMilesField = new EditText(context);
                endMilesField.setText("");
                endMilesField.setHint("999");
                endMilesField.setTextSize(16);
                endMilesField.setPadding(0, (padSize / 4), 0, 0);
                endMilesField.setTextColor(Color.parseColor("#FF000000"));
                endMilesField.setRawInputType(2);
                endMilesField.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                layoutDistanceStartEndFixedSize.addView(endMilesField);
                endMilesField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    private String previousText = "";

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            previousText = endMilesField.getText().toString();
                        } else if (!previousText.equals(endMilesField.getText().toString())) {
                            applySortAndFilter(sortType, ascending, resultsLayout);
                        }
                    }
                });
                endMilesField.addTextChangedListener(new AmountWatcher(endMilesField, false) {
                });

                // FILTER ROW 4 - DURATION
                LinearLayout linearLayoutH4 = new LinearLayout(context);
                linearLayoutH4.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                linearLayoutH4.setBackgroundColor(0x00000000);
                linearLayoutH4.setOrientation(LinearLayout.HORIZONTAL);
                getFilterContent().addView(linearLayoutH4);

                LinearLayout layoutDurationFixedSize = new LinearLayout(context);
                TextBuilderHelper.setLayoutSizeColorOrientation(width22, LinearLayout.LayoutParams.MATCH_PARENT, layoutDurationFixedSize, 0x00000000, LinearLayout.HORIZONTAL);
                linearLayoutH4.addView(layoutDurationFixedSize);

                TextView durationLabelView = new TextView(context);
                durationLabelView.setText("Duration");
                durationLabelView.setTextSize(16);
                durationLabelView.setPadding(padSize, (padSize / 4), 0, 0);
                durationLabelView.setTextColor(Color.parseColor("#FF000000"));
                layoutDurationFixedSize.addView(durationLabelView);

                LinearLayout layoutDurationStartLabelFixedSize = new LinearLayout(context);
                TextBuilderHelper.setLayoutSizeColorOrientation(width24, LinearLayout.LayoutParams.MATCH_PARENT, layoutDurationStartLabelFixedSize, 0x00000000, LinearLayout.HORIZONTAL);
                linearLayoutH4.addView(layoutDurationStartLabelFixedSize);

                TextView durationStartLabelView = new TextView(context);
                durationStartLabelView.setText("Start Mins");
                durationStartLabelView.setTextSize(16);
                durationStartLabelView.setPadding((padSize / 2), (padSize / 4), 0, 0);
                durationStartLabelView.setTextColor(Color.parseColor("#FF000000"));
                layoutDurationStartLabelFixedSize.addView(durationStartLabelView);

                LinearLayout layoutDurationStartEndFixedSize3 = new LinearLayout(context);
                TextBuilderHelper.setLayoutSizeColorOrientation(width14, LinearLayout.LayoutParams.MATCH_PARENT, layoutDurationStartEndFixedSize3, 0x00000000, LinearLayout.HORIZONTAL);
                layoutDurationStartEndFixedSize3.setGravity(5);
                linearLayoutH4.addView(layoutDurationStartEndFixedSize3);
                // Minute bounds are parsed with Integer.parseInt, while miles and deductible use
                // Double.parseDouble.
                startMinsField = new EditText(context);
                startMinsField.setText("");
                startMinsField.setHint("0");
                startMinsField.setTextSize(16);
                startMinsField.setPadding(0, (padSize / 4), 0, 0);
                startMinsField.setTextColor(Color.parseColor("#FF000000"));
                startMinsField.setRawInputType(2);
                startMinsField.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                layoutDurationStartEndFixedSize3.addView(startMinsField);
                startMinsField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    private String previousText = "";

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            previousText = startMinsField.getText().toString();
                        } else if (!previousText.equals(startMinsField.getText().toString())) {
                            applySortAndFilter(sortType, ascending, resultsLayout);
                        }
                    }
                });
                startMinsField.addTextChangedListener(new AmountWatcher(startMinsField, true) {
                });

                LinearLayout layoutDurationEndLabelFixedSize = new LinearLayout(context);
                TextBuilderHelper.setLayoutSizeColorOrientation(width22, LinearLayout.LayoutParams.MATCH_PARENT, layoutDurationEndLabelFixedSize, 0x00000000, LinearLayout.HORIZONTAL);
                linearLayoutH4.addView(layoutDurationEndLabelFixedSize);

                TextView durationEndLabelView = new TextView(context);
                durationEndLabelView.setText("End Mins");
                durationEndLabelView.setTextSize(16);
                durationEndLabelView.setPadding((padSize / 2), (padSize / 4), 0, 0);
                durationEndLabelView.setTextColor(Color.parseColor("#FF000000"));
                layoutDurationEndLabelFixedSize.addView(durationEndLabelView);

                LinearLayout layoutDurationStartEndFixedSize2 = new LinearLayout(context);
                TextBuilderHelper.setLayoutSizeColorOrientation(width14, LinearLayout.LayoutParams.MATCH_PARENT, layoutDurationStartEndFixedSize2, 0x00000000, LinearLayout.HORIZONTAL);
                layoutDurationStartEndFixedSize2.setGravity(5);
                linearLayoutH4.addView(layoutDurationStartEndFixedSize2);
                endMinsField = new EditText(context);
                endMinsField.setText("");
                endMinsField.setHint("999");
                endMinsField.setTextSize(16);
                endMinsField.setPadding(0, (padSize / 4), 0, 0);
                endMinsField.setTextColor(Color.parseColor("#FF000000"));
                endMinsField.setRawInputType(2);
                endMinsField.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                layoutDurationStartEndFixedSize2.addView(endMinsField);
                endMinsField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    private String previousText = "";

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            previousText = endMinsField.getText().toString();
                        } else if (!previousText.equals(endMinsField.getText().toString())) {
                            applySortAndFilter(sortType, ascending, resultsLayout);
                        }
                    }
                });
                endMinsField.addTextChangedListener(new AmountWatcher(endMinsField, true) {
                });

                // FILTER ROW 5 - DEDUCTIBLE
                LinearLayout linearLayoutH5 = new LinearLayout(context);
                linearLayoutH5.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                linearLayoutH5.setBackgroundColor(0x00000000);
                linearLayoutH5.setOrientation(LinearLayout.HORIZONTAL);
                getFilterContent().addView(linearLayoutH5);

                LinearLayout layoutDeductFixedSize = new LinearLayout(context);
                TextBuilderHelper.setLayoutSizeColorOrientation(width22, LinearLayout.LayoutParams.MATCH_PARENT, layoutDeductFixedSize, 0x00000000, LinearLayout.HORIZONTAL);
                linearLayoutH5.addView(layoutDeductFixedSize);

                TextView deductLabelView = new TextView(context);
                deductLabelView.setText("Deduct.");
                deductLabelView.setTextSize(16);
                deductLabelView.setPadding(padSize, (padSize / 4), 0, 0);
                deductLabelView.setTextColor(Color.parseColor("#FF000000"));
                layoutDeductFixedSize.addView(deductLabelView);

                LinearLayout layoutDeductStartLabelFixedSize = new LinearLayout(context);
                // The deductible row uses 18 and 20 percent columns where the other rows use 24
                // and 14, which keeps its total at 96 percent.
                layoutDeductStartLabelFixedSize.setLayoutParams(new LinearLayout.LayoutParams((int) (screenWidth * 0.18), LinearLayout.LayoutParams.MATCH_PARENT));
                layoutDeductStartLabelFixedSize.setBackgroundColor(0x00000000);
                layoutDeductStartLabelFixedSize.setOrientation(LinearLayout.HORIZONTAL);
                linearLayoutH5.addView(layoutDeductStartLabelFixedSize);

                TextView deductStartLabelView = new TextView(context);
                deductStartLabelView.setText("Start  $");
                deductStartLabelView.setTextSize(16);
                deductStartLabelView.setPadding((padSize / 2), (padSize / 4), 0, 0);
                deductStartLabelView.setTextColor(Color.parseColor("#FF000000"));
                layoutDeductStartLabelFixedSize.addView(deductStartLabelView);

                LinearLayout layoutDeductStartEndFixedSize3 = new LinearLayout(context);
                layoutDeductStartEndFixedSize3.setLayoutParams(new LinearLayout.LayoutParams((int) (screenWidth * 0.2), LinearLayout.LayoutParams.MATCH_PARENT));
                layoutDeductStartEndFixedSize3.setBackgroundColor(0x00000000);
                layoutDeductStartEndFixedSize3.setOrientation(LinearLayout.HORIZONTAL);
                layoutDeductStartEndFixedSize3.setGravity(5);
                linearLayoutH5.addView(layoutDeductStartEndFixedSize3);
                startDeductField = new EditText(context);
                startDeductField.setText("");
                startDeductField.setHint("0");
                startDeductField.setTextSize(16);
                startDeductField.setPadding((padSize / 2), (padSize / 4), 0, 0);
                startDeductField.setTextColor(Color.parseColor("#FF000000"));
                startDeductField.setRawInputType(2);
                startDeductField.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                layoutDeductStartEndFixedSize3.addView(startDeductField);
                startDeductField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    private String previousText = "";

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            previousText = startDeductField.getText().toString();
                        } else if (!previousText.equals(startDeductField.getText().toString())) {
                            applySortAndFilter(sortType, ascending, resultsLayout);
                        }
                    }
                });
                startDeductField.addTextChangedListener(new AmountWatcher(startDeductField, false) {
                });

                LinearLayout layoutDeductEndLabelFixedSize = new LinearLayout(context);
                TextBuilderHelper.setLayoutSizeColorOrientation(width14, LinearLayout.LayoutParams.MATCH_PARENT, layoutDeductEndLabelFixedSize, 0x00000000, LinearLayout.HORIZONTAL);
                linearLayoutH5.addView(layoutDeductEndLabelFixedSize);

                TextView deductEndLabelView = new TextView(context);
                deductEndLabelView.setText("End $");
                deductEndLabelView.setTextSize(16);
                deductEndLabelView.setPadding((padSize / 2), (padSize / 4), 0, 0);
                deductEndLabelView.setTextColor(Color.parseColor("#FF000000"));
                layoutDeductEndLabelFixedSize.addView(deductEndLabelView);

                LinearLayout layoutDeductStartEndFixedSize = new LinearLayout(context);
                TextBuilderHelper.setLayoutSizeColorOrientation(width22, LinearLayout.LayoutParams.MATCH_PARENT, layoutDeductStartEndFixedSize, 0x00000000, LinearLayout.HORIZONTAL);
                layoutDeductStartEndFixedSize.setGravity(5);
                linearLayoutH5.addView(layoutDeductStartEndFixedSize);
                endDeductField = new EditText(context);
                endDeductField.setText("");
                endDeductField.setHint("999");
                endDeductField.setTextSize(16);
                endDeductField.setPadding((padSize / 2), (padSize / 4), 0, 0);
                endDeductField.setTextColor(Color.parseColor("#FF000000"));
                endDeductField.setRawInputType(2);
                endDeductField.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                layoutDeductStartEndFixedSize.addView(endDeductField);
                endDeductField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    private String previousText = "";

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            previousText = endDeductField.getText().toString();
                        } else if (!previousText.equals(endDeductField.getText().toString())) {
                            applySortAndFilter(sortType, ascending, resultsLayout);
                        }
                    }
                });
                endDeductField.addTextChangedListener(new AmountWatcher(endDeductField, false) {
                });

                // SORT EXPAND CONTAINER
                setSortContainer(new LinearLayout(context));
                getSortContainer().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                getSortContainer().setBackgroundColor(0x00000000);
                getSortContainer().setOrientation(LinearLayout.VERTICAL);
                getSortContainer().setPadding(0, (padSize / 4), 0, 0);
                // Sort follows Filter inside the Options content, with a quarter pad above it.
                getOptionsContent().addView(getSortContainer());

                LinearLayout vLayout3 = new LinearLayout(context);
                vLayout3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                vLayout3.setBackgroundColor(Color.LTGRAY);
                vLayout3.setOrientation(LinearLayout.HORIZONTAL);
                getSortContainer().addView(vLayout3);

                // SORT PLUS MINUS
                setSortIcon(new ImageView(context));
                getSortIcon().setImageResource(R.drawable.plus_sign_icon);
                lparams.height = Utils.dpToPx(30, context);
                lparams.width  = Utils.dpToPx(30, context);
                getSortIcon().setLayoutParams(lparams);
                getSortIcon().setPadding((padSize / 2), 0, 0, 0);
                Utils.setForegroundGravity(getSortIcon(), Gravity.TOP);
                vLayout3.addView(getSortIcon());

                TextView addOptionsView3 = new TextView(context);
                addOptionsView3.setText("Sort");
                addOptionsView3.setTextSize(16);
                addOptionsView3.setPadding((padSize / 2), (padSize / 4), 0, 0);
                addOptionsView3.setTextColor(Color.parseColor("#FF000000"));
                vLayout3.addView(addOptionsView3);

                // Expandable Sort Content
                setSortContent(new LinearLayout(context));
                getSortContent().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                getSortContent().setBackgroundColor(0x00000000);
                getSortContent().setOrientation(LinearLayout.VERTICAL);

                vLayout3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        synchronized (DriveHistory.instance) {
                            if (progressCancelled == true) {
                                return;
                            }
                            progressCancelled = true;
                        }
                        if (!sortExpanded) {
                            sortExpanded = Boolean.TRUE;
                            sortIcon.setImageResource(R.drawable.black_dash_short_512);
                            sortContainer.addView(sortContent);
                        } else {
                            sortExpanded = Boolean.FALSE;
                            sortIcon.setImageResource(R.drawable.plus_sign_icon);
                            sortContainer.removeView(sortContent);
                        }
                        progressCancelled = false;
                    }
                });

                // SORT TYPE
                LinearLayout layout3 = new LinearLayout(context);
                TextBuilderHelper.setLayoutSizeColorOrientation(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, layout3, 0x00000000, LinearLayout.HORIZONTAL);
                layout3.setGravity(Gravity.CENTER);
                getSortContent().addView(layout3);

                dateSortView = new TextView(context);
                dateSortView.setText("Date");
                dateSortView.setTextSize(16);
                dateSortView.setPadding(0, (padSize / 4), padSize, 0);
                // Each label's starting colour follows the static sortType, which onCreate reset
                // to 0, so Date starts blue.
                if (sortType.intValue() == 0) {
                    dateSortView.setTextColor(Color.parseColor("#FF0000FF"));
                } else {
                    dateSortView.setTextColor(Color.parseColor("#FFd3d3d3"));
                }
                layout3.addView(dateSortView);

                distanceSortView = new TextView(context);
                distanceSortView.setText("Distance");
                distanceSortView.setTextSize(16);
                distanceSortView.setPadding(padSize, (padSize / 4), padSize, 0);
                if (sortType.intValue() == 1) {
                    distanceSortView.setTextColor(Color.parseColor("#FF0000FF"));
                } else {
                    distanceSortView.setTextColor(Color.parseColor("#FFd3d3d3"));
                }
                layout3.addView(distanceSortView);

                durationSortView = new TextView(context);
                durationSortView.setText("Duration");
                durationSortView.setTextSize(16);
                durationSortView.setPadding(padSize, (padSize / 4), padSize, 0);
                if (sortType.intValue() == 2) {
                    durationSortView.setTextColor(Color.parseColor("#FF0000FF"));
                } else {
                    durationSortView.setTextColor(Color.parseColor("#FFd3d3d3"));
                }
                layout3.addView(durationSortView);

                deductibleSortView = new TextView(context);
                deductibleSortView.setText("Deductible");
                deductibleSortView.setTextSize(16);
                deductibleSortView.setPadding(padSize, (padSize / 4), 0, 0);
                if (sortType.intValue() == 3) {
                    deductibleSortView.setTextColor(Color.parseColor("#FF0000FF"));
                } else {
                    deductibleSortView.setTextColor(Color.parseColor("#FFd3d3d3"));
                }
                layout3.addView(deductibleSortView);

                // A sort tap recolours all four labels so exactly one is blue, stores the new
                // static sortType, and reloads with the current direction. This handler sets the
                // busy flag and leaves it set.
                dateSortView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        synchronized (DriveHistory.instance) {
                            if (progressCancelled == true) {
                                return;
                            }
                            progressCancelled = true;
                        }
                        dateSortView.setTextColor(Color.parseColor("#FF0000FF"));
                        distanceSortView.setTextColor(Color.parseColor("#FFd3d3d3"));
                        durationSortView.setTextColor(Color.parseColor("#FFd3d3d3"));
                        deductibleSortView.setTextColor(Color.parseColor("#FFd3d3d3"));
                        sortType = 0;
                        applySortAndFilter(sortType, ascending, resultsLayout);
                    }
                });

                distanceSortView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        synchronized (DriveHistory.instance) {
                            if (progressCancelled == true) {
                                return;
                            }
                            progressCancelled = true;
                        }
                        dateSortView.setTextColor(Color.parseColor("#FFd3d3d3"));
                        distanceSortView.setTextColor(Color.parseColor("#FF0000FF"));
                        durationSortView.setTextColor(Color.parseColor("#FFd3d3d3"));
                        deductibleSortView.setTextColor(Color.parseColor("#FFd3d3d3"));
                        sortType = 1;
                        applySortAndFilter(sortType, ascending, resultsLayout);
                    }
                });

                durationSortView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        synchronized (DriveHistory.instance) {
                            if (progressCancelled == true) {
                                return;
                            }
                            progressCancelled = true;
                        }
                        dateSortView.setTextColor(Color.parseColor("#FFd3d3d3"));
                        distanceSortView.setTextColor(Color.parseColor("#FFd3d3d3"));
                        durationSortView.setTextColor(Color.parseColor("#FF0000FF"));
                        deductibleSortView.setTextColor(Color.parseColor("#FFd3d3d3"));
                        sortType = 2;
                        applySortAndFilter(sortType, ascending, resultsLayout);
                    }
                });

                deductibleSortView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        synchronized (DriveHistory.instance) {
                            if (progressCancelled == true) {
                                return;
                            }
                            progressCancelled = true;
                        }
                        dateSortView.setTextColor(Color.parseColor("#FFd3d3d3"));
                        distanceSortView.setTextColor(Color.parseColor("#FFd3d3d3"));
                        durationSortView.setTextColor(Color.parseColor("#FFd3d3d3"));
                        deductibleSortView.setTextColor(Color.parseColor("#FF0000FF"));
                        sortType = 3;
                        applySortAndFilter(sortType, ascending, resultsLayout);
                    }
                });

                // SORT DIRECTION
                LinearLayout layout4 = new LinearLayout(context);
                TextBuilderHelper.setLayoutSizeColorOrientation(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, layout4, 0x00000000, LinearLayout.HORIZONTAL);
                layout4.setGravity(Gravity.CENTER);
                getSortContent().addView(layout4);

                //ASCENDING
                ascendingView = new TextView(context);
                ascendingView.setText("Ascending");
                ascendingView.setTextSize(16);
                ascendingView.setPadding(0, (padSize / 4), (padSize * 2), 0);
                // The direction labels start from the static ascending flag, which is false after
                // onCreate, so Descending starts blue.
                if (ascending) {
                    ascendingView.setTextColor(Color.parseColor("#FF0000FF"));
                } else {
                    ascendingView.setTextColor(Color.parseColor("#FFd3d3d3"));
                }
                layout4.addView(ascendingView);

                //DESCENDING
                descendingView = new TextView(context);
                descendingView.setText("Descending");
                descendingView.setTextSize(16);
                descendingView.setPadding((padSize * 2), (padSize / 4), 0, 0);
                if (!ascending) {
                    descendingView.setTextColor(Color.parseColor("#FF0000FF"));
                } else {
                    descendingView.setTextColor(Color.parseColor("#FFd3d3d3"));
                }
                layout4.addView(descendingView);

                // layout that receives the result rows
                resultsLayout = new LinearLayout(context);
                // The results layout goes directly after the Options container. The totals row and
                // black divider are added after it later in this thread, so they sit below the
                // results.
                TextBuilderHelper.setLayoutSize(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, resultsLayout);
                resultsLayout.setBackgroundColor(0x00000000);
                resultsLayout.setOrientation(LinearLayout.VERTICAL);
                linearLayoutV.addView(resultsLayout);

                // Direction taps work like sort taps: they recolour both labels, store the static
                // flag, and reload with the current sortType.
                ascendingView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        synchronized (DriveHistory.instance) {
                            if (progressCancelled == true) {
                                return;
                            }
                            progressCancelled = true;
                        }
                        ascendingView.setTextColor(Color.parseColor("#FF0000FF"));
                        descendingView.setTextColor(Color.parseColor("#FFd3d3d3"));
                        ascending = Boolean.TRUE;
                        applySortAndFilter(sortType, ascending, resultsLayout);
                    }
                });

                descendingView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        synchronized (DriveHistory.instance) {
                            if (progressCancelled == true) {
                                return;
                            }
                            progressCancelled = true;
                        }
                        ascendingView.setTextColor(Color.parseColor("#FFd3d3d3"));
                        descendingView.setTextColor(Color.parseColor("#FF0000FF"));
                        ascending = Boolean.FALSE;
                        applySortAndFilter(sortType, ascending, resultsLayout);
                    }
                });

                // EXPORT
                setExportContainer(new LinearLayout(context));
                getExportContainer().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                getExportContainer().setBackgroundColor(0x00000000);
                getExportContainer().setOrientation(LinearLayout.VERTICAL);
                getExportContainer().setPadding(0, (padSize / 4), 0, 0);
                // Export is the last section inside the Options content.
                getOptionsContent().addView(getExportContainer());

                LinearLayout vLayout5 = new LinearLayout(context);
                vLayout5.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                vLayout5.setBackgroundColor(Color.LTGRAY);
                vLayout5.setOrientation(LinearLayout.HORIZONTAL);
                getExportContainer().addView(vLayout5);

                setExportIcon(new ImageView(context));
                getExportIcon().setImageResource(R.drawable.plus_sign_icon);
                lparams.height = Utils.dpToPx(30, context);
                lparams.width  = Utils.dpToPx(30, context);
                getExportIcon().setLayoutParams(lparams);
                getExportIcon().setPadding((padSize / 2), 0, 0, 0);
                Utils.setForegroundGravity(getExportIcon(), Gravity.TOP);
                vLayout5.addView(getExportIcon());

                TextView addOptionsView5 = new TextView(context);
                addOptionsView5.setText("Export");
                addOptionsView5.setTextSize(16);
                addOptionsView5.setPadding((padSize / 2), (padSize / 4), 0, 0);
                addOptionsView5.setTextColor(Color.parseColor("#FF000000"));
                vLayout5.addView(addOptionsView5);

                // Expandable Export Content
                setExportContent(new LinearLayout(context));
                getExportContent().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                getExportContent().setBackgroundColor(0x00000000);
                getExportContent().setOrientation(LinearLayout.VERTICAL);

                vLayout5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        synchronized (DriveHistory.instance) {
                            if (progressCancelled == true) {
                                return;
                            }
                            progressCancelled = true;
                        }
                        if (!exportExpanded) {
                            exportExpanded = Boolean.TRUE;
                            exportIcon.setImageResource(R.drawable.black_dash_short_512);
                            exportContainer.addView(exportContent);
                        } else {
                            exportExpanded = Boolean.FALSE;
                            exportIcon.setImageResource(R.drawable.plus_sign_icon);
                            exportContainer.removeView(exportContent);
                        }
                        progressCancelled = false;
                    }
                });

                // One centred row holds the CSV, PDF and XLSX labels, with four pads of padding
                // between them.
                LinearLayout layoutExportCSV = new LinearLayout(context);
                TextBuilderHelper.setLayoutSizeColorOrientation(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, layoutExportCSV, 0x00000000, LinearLayout.HORIZONTAL);
                layoutExportCSV.setGravity(Gravity.CENTER);
                layoutExportCSV.setPadding(0, 0, 0, (padSize / 4));
                getExportContent().addView(layoutExportCSV);

                TextView exportCSVView = new TextView(context);
                exportCSVView.setText("CSV");
                exportCSVView.setTextSize(16);
                exportCSVView.setPadding(0, (padSize / 4), (padSize * 4), 0);
                exportCSVView.setTextColor(Color.parseColor("#FF000000"));
                layoutExportCSV.addView(exportCSVView);
                // An export tap first checks storage permission. If it is missing, the permission
                // is requested with a per-format code (208 CSV, 209 PDF, 210 XLSX), and
                // onRequestPermissionsResult starts the export once it is granted. Otherwise the
                // document picker opens at once. The busy flag stays set until the picker result
                // or a failure path clears it.
                exportCSVView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        synchronized (DriveHistory.instance) {
                            if (progressCancelled == true) {
                                return;
                            }
                            progressCancelled = true;
                        }
                        // Request storage permission first if it is missing
                        if (SplashScreen.hasMissingPermission(DriveHistory.instance, SplashScreen.storagePermissions)) {
                            ActivityCompat.requestPermissions(DriveHistory.instance, SplashScreen.storagePermissions, 208);
                        } else {
                            exportCsv();
                        }
                    }
                });

                TextView exportPDFView = new TextView(context);
                exportPDFView.setText("PDF");
                exportPDFView.setTextSize(16);
                exportPDFView.setPadding(0, (padSize / 4), 0, 0);
                exportPDFView.setTextColor(Color.parseColor("#FF000000"));
                layoutExportCSV.addView(exportPDFView);
                exportPDFView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        synchronized (DriveHistory.instance) {
                            if (progressCancelled == true) {
                                return;
                            }
                            progressCancelled = true;
                        }
                        // PDF follows the CSV flow with request code 209 and exportPdf.
                        if (SplashScreen.hasMissingPermission(DriveHistory.instance, SplashScreen.storagePermissions)) {
                            ActivityCompat.requestPermissions(DriveHistory.instance, SplashScreen.storagePermissions, 209);
                        } else {
                            exportPdf();
                        }
                    }
                });

                TextView exportXLSXView = new TextView(context);
                exportXLSXView.setText("XLSX");
                exportXLSXView.setTextSize(16);
                exportXLSXView.setPadding((padSize * 4), (padSize / 4), 0, 0);
                exportXLSXView.setTextColor(Color.parseColor("#FF000000"));
                layoutExportCSV.addView(exportXLSXView);
                exportXLSXView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        synchronized (DriveHistory.instance) {
                            if (progressCancelled == true) {
                                return;
                            }
                            progressCancelled = true;
                        }
                        // XLSX follows the CSV flow with request code 210 and exportXlsx.
                        if (SplashScreen.hasMissingPermission(DriveHistory.instance, SplashScreen.storagePermissions)) {
                            ActivityCompat.requestPermissions(DriveHistory.instance, SplashScreen.storagePermissions, 210);
                        } else {
                            exportXlsx();
                        }
                    }
                });

                View colorView = new View(context);
                // Grey spacer, layoutSize tall, that closes the Export content.
                colorView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, layoutSize));
                colorView.setBackgroundColor(Color.LTGRAY);
                getExportContent().addView(colorView);

                // Summary totals
                LinearLayout flowLayout = new LinearLayout(context);
                TextBuilderHelper.setLayoutSize(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, flowLayout);
                flowLayout.setPadding(padSize, 0, padSize, 0);
                flowLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayoutV.addView(flowLayout);

                drivesView = new TextView(DriveHistory.this);
                MainActivity.addStatTile(context, flowLayout, drivesView, "Drives", "0", true);

                distanceTotalView = new TextView(DriveHistory.this);
                MainActivity.addStatTile(context, flowLayout, distanceTotalView, "Distance", "0.00mi", false);

                durationTotalView = new TextView(DriveHistory.this);
                MainActivity.addStatTile(context, flowLayout, durationTotalView, "Duration", "0s", false);

                avgSpeedView = new TextView(DriveHistory.this);
                MainActivity.addStatTile(context, flowLayout, avgSpeedView, "Avg Speed", "0.00mph", false);

                deductibleTotalView = new TextView(DriveHistory.this);
                MainActivity.addStatTile(context, flowLayout, deductibleTotalView, "Deductible", "$0.00", false);

                // Tapping the totals opens DriveCharts. This handler sets the busy flag and does
                // not clear it.
                flowLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        synchronized (DriveHistory.instance) {
                            if (progressCancelled == true) {
                                return;
                            }
                            progressCancelled = true;
                        }
                        Intent intent = new Intent(instance, DriveCharts.class);
                        startActivity(intent);
                    }
                });

                View colorView5 = new View(instance);
                // Black divider one fifth of layoutSize tall, under the totals.
                colorView5.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, layoutSize / 5));
                colorView5.setBackgroundColor(Color.parseColor("#FF000000"));
                linearLayoutV.addView(colorView5);

                // Adds the built layout to the screen layout on the UI thread
                DriveHistory.this.runOnUiThread(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Attaching the finished tree is the only UI-thread step. The Thread
                        // wrapper is never started; runOnUiThread calls its run, which runs the
                        // inner Runnable.
                        contentLayout.addView(linearLayoutV);
                    }
                }));

                //Get tip status for current screen and display tip if required.
                if (Profile.settingsStore.isDriveHistoryActivityTip()) {
                    // While the tip is enabled, results are not loaded here. They load when the
                    // tip is answered, through onDialogResult or onDialogPositive with id 2.
                    // Otherwise the list loads straight from this background thread.
                    instance.showDialogWithButtons(instance, "Drive History Screen Tip", "As you use META, Drives will be logged and a Summary of your History will be listed here. Go to Help for more details on usage.", true, R.drawable.meta_grey_icon1, "Ok", "Don't Show Again", 2);
                } else {
                    refreshResults();
                }
            }
        }).start();
    }

    /**
     * Adjusts App in accordance with menu item selected (selectable items on toolbar)
     * @param item info for displaying menu items
     * @return (T/F) accept/reject of actionView handling
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Demo mode blocks every item before any other check, and returning false skips the super
        // call.
        if (MainActivity.instance.blockIfDemo(DriveHistory.instance)) {
            return false;
        }
        // During a time zone update no item runs. An alert is shown, and the super call still
        // happens.
        if (Profile.profileData.timeZoneUpdate.equals("")) {
            int id = item.getItemId();
            switch (id) {
                case R.id.item1:                                    // "Add Drive"
                    if (MainActivity.instance.blockIfDemo(DriveHistory.instance)) {
                        break;
                    }
                    Intent intent = new Intent(DriveHistory.this, DriveDetail.class);
                    intent.putExtra("counter", -1);
                    intent.putExtra("caller", "DriveHistory");
                    startActivity(intent);
                    break;

                case R.id.item2:                                    // "Show/Hide Base Segments"
                    // The title is set to the action the next tap will perform, and then the flag
                    // flips. With showBaseSegments false, the item reads Hide Base Segments after
                    // the tap and the flag becomes true.
                    if (showBaseSegments) {
                        MenuItem item2 = menu.findItem(R.id.item2);
                        item2.setTitle("Show Base Segments");
                    } else {
                        MenuItem item2 = menu.findItem(R.id.item2);
                        item2.setTitle("Hide Base Segments");
                    }
                    showBaseSegments = !showBaseSegments;
                    refreshResults();
                    break;

                case R.id.item3:                                    // "Show Summary/List View"
                    // Leaving list view clears the drill-down stack, so back from the summary view
                    // exits instead of replaying old steps.
                    if (listView) {
                        MenuItem item3 = menu.findItem(R.id.item3);
                        item3.setTitle("Show Summary View");
                        callParamStack.clear();
                        // The reload then queries drives, which the list shows, rather than the
                        // summaries of the view being left.
                        if (adapter != null) {
                            adapter.summaryType = 0;
                        }
                    } else {
                        MenuItem item3 = menu.findItem(R.id.item3);
                        item3.setTitle("Show List View");
                    }
                    listView = !listView;
                    refreshResults();
                    break;

                case R.id.item4:                                    // "Show Drive Chart"
                    startActivity(new Intent(instance, DriveCharts.class));
                    break;
                // Reset collapses the Options, Filter, Sort and Export panels and empties every
                // filter field, with --- hints on the numeric ones. sortType, ascending and the
                // expanded flags keep their values, and all sort labels turn black. Nothing
                // reloads here, so the emptied fields take effect on the next applySortAndFilter.
                case R.id.item5:                                    // "Reset Options"
                    try {
                        optionsIcon.setImageResource(R.drawable.plus_sign_icon);
                        optionsContainer.removeView(optionsContent);
                        filterIcon.setImageResource(R.drawable.plus_sign_icon);
                        filterContainer.removeView(filterContent);
                        startDateView.setText("");
                        startDateView.setHint("01/01/2020");
                        endDateView.setText("");
                        endDateView.setHint("01/01/2020");
                        startTimeView.setText("");
                        startTimeView.setHint("12:00 PM");
                        endTimeView.setText("");
                        endTimeView.setHint("12:00 PM");
                        startMinsField.setText("");
                        startMinsField.setHint("---");
                        endMinsField.setText("");
                        endMinsField.setHint("---");
                        startMilesField.setText("");
                        startMilesField.setHint("---");
                        endMilesField.setText("");
                        endMilesField.setHint("---");
                        startDeductField.setText("");
                        startDeductField.setHint("---");
                        endDeductField.setText("");
                        endDeductField.setHint("---");
                        sortIcon.setImageResource(R.drawable.plus_sign_icon);
                        sortContainer.removeView(sortContent);
                        dateSortView.setTextColor(Color.parseColor("#FF000000"));
                        distanceSortView.setTextColor(Color.parseColor("#FF000000"));
                        durationSortView.setTextColor(Color.parseColor("#FF000000"));
                        deductibleSortView.setTextColor(Color.parseColor("#FF000000"));
                        ascendingView.setTextColor(Color.parseColor("#FF000000"));
                        descendingView.setTextColor(Color.parseColor("#FF000000"));
                        exportIcon.setImageResource(R.drawable.plus_sign_icon);
                        exportContainer.removeView(exportContent);
                        DriveHistorySummaryAdapter.useAltFormat = false;
                    } catch (Exception e) {
                        Log.logError(instance, TextBuilderHelper.startBuilder("Reset Options Exception ").append(e.toString()).toString());
                        Log.showAlert(instance, "Reset Options Exception", e.toString());
                    }
                    // Returns true, so the super handler is not called for this item.
                    return true;
                default:
                    // Unknown ids are logged and fall through to the super call.
                    Log.logError(instance, "DriveHistory.onOptionsItemSelected Error: Switch invalid id=" + id);
                    break;
            }
        } else {
            Log.showAlert(this, "TimeZone Update", "Drive History is unavailable during Time Zone updates");
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Accessors for the static panel views. The build thread assigns through the setters, while
     * the click handlers and Reset Options read the fields directly, so both refer to the same
     * objects.
     */
    public static ImageView getOptionsIcon() {
        return optionsIcon;
    }

    public static ImageView setOptionsIcon(ImageView imageView) {
        optionsIcon = imageView;
        return optionsIcon;
    }

    public static LinearLayout getOptionsContent() {
        return optionsContent;
    }

    public static LinearLayout setOptionsContent(LinearLayout container) {
        optionsContent = container;
        return optionsContent;
    }

    public static LinearLayout getFilterContainer() {
        return filterContainer;
    }

    public static LinearLayout setFilterContainer(LinearLayout container) {
        filterContainer = container;
        return filterContainer;
    }

    public static ImageView getFilterIcon() {
        return filterIcon;
    }

    public static ImageView setFilterIcon(ImageView imageView) {
        filterIcon = imageView;
        return filterIcon;
    }

    /**
     * Makes the given field read only.
     */
    public static void makeReadOnly(EditText field) {
        // Turns off touch focus and attaches a KeyBlocker key listener, the same pair of calls
        // addAddressRow uses for read-only address fields.
        field.setFocusableInTouchMode(false);
        field.setOnKeyListener(new KeyBlocker());
    }

    /**
     * Reloads the result list with the current static sort type and direction. The filter bounds
     * are re-read from the fields inside applySortAndFilter. This is called from the UI thread and
     * from background threads, namely the build thread in onCreate and the delete thread in
     * onDialogPositive.
     */
    public static void refreshResults() {
        final int padSize = Utils.getDefaultPadding(DriveHistory.instance);
        final int layoutSize = Utils.getTenDp(DriveHistory.instance);
        LinearLayout.LayoutParams colorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (layoutSize / 10));
        ViewGroup.LayoutParams lparams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        applySortAndFilter(sortType, ascending, DriveHistory.resultsLayout);
    }

    /**
     * Reads the filter fields and loads the matching drive segments sorted by the given type and direction.
     */
    public static void applySortAndFilter(final int stype, final boolean sortDirection, final LinearLayout fr) {
        // Demo mode returns before the busy flag is set and before any view is read.
        if (MainActivity.instance.blockIfDemo(DriveHistory.instance)) {
            return;
        }
        // The flag is set for the whole load, and a DriveHistoryRedraw on fr is queued on the UI
        // thread before the query is sent.
        DriveHistory.instance.progressCancelled = true;
        instance.runOnUiThread(new Thread(new DriveHistoryRedraw(fr)));

        // Reset filter values to default
        startTimeMillis = 0L;
        endTimeMillis = 0L;
        startDistance = 0.0;
        endDistance = 9999.0;
        startDeduct = 0.0;
        endDeduct = 9999.0;
        startDuration = 0L;
        endDuration = 9999L;
        // Date and time text is passed as-is, empty or not, to Utils.dateAndTimeToLong. The end
        // side treats a 0 result as "no end given".
        startTimeMillis = Utils.dateAndTimeToLong(DriveHistory.instance, startDateView.getText().toString(), startTimeView.getText().toString());
        long endMillis = Utils.dateAndTimeToLong(DriveHistory.instance, endDateView.getText().toString(), endTimeView.getText().toString());
        endTimeMillis = endMillis;
        // With no end given, the current time is the end bound. Otherwise 60000 ms, one minute, is
        // added to the parsed end. Example: an end parsed to T gives T + 60000.
        endTimeMillis = endMillis == 0L ? Utils.getCurrentTimeMillis().longValue() : endMillis + 60000L; //(On End date selection include entire day)
        // Each bound is replaced only when its field has text. An empty field keeps the default
        // set above.
        if (!startMilesField.getText().toString().equals("")) {
            startDistance = Double.parseDouble(startMilesField.getText().toString());
        }
        if (!endMilesField.getText().toString().equals("")) {
            endDistance = Double.parseDouble(endMilesField.getText().toString());
        }
        if (!startMinsField.getText().toString().equals("")) {
            startDuration = Integer.parseInt(startMinsField.getText().toString());
        }
        if (!endMinsField.getText().toString().equals("")) {
            endDuration = Integer.parseInt(endMinsField.getText().toString());
        }
        if (!startDeductField.getText().toString().equals("")) {
            startDeduct = Double.parseDouble(startDeductField.getText().toString());
        }
        if (!endDeductField.getText().toString().equals("")) {
            endDeduct = Double.parseDouble(endDeductField.getText().toString());
        }
        // audit filter parameters
        String msg = TextBuilderHelper.startBuilder("Sort type(").append(stype).append(")")
                .append(" asc(").append(sortDirection).append(")")
                .append(" startDis(").append(startDistance).append(")")
                .append(" endDis(").append(endDistance).append(")")
                .append(" startDur(").append(startDuration).append(")")
                .append(" endDur(").append(endDuration).append(")")
                .append(" startDed(").append(startDeduct).append(")")
                .append(" endDed(").append(endDeduct).append(")").toString();
        // The log line records the sort choice and the numeric bounds, but not the time range.
        Log.logInfo(DriveHistory.instance, msg);

        int queryType;
        // The query type depends only on whether all numeric bounds are at their defaults; dates
        // and times never change it. Entering 999, the hint value, in End Miles counts as a filter
        // because the default is 9999, so query type 1 is used.
        if (startDistance == 0.0 && endDistance == 9999.0 && startDuration == 0L && endDuration == 9999L && startDeduct == 0.0 && endDeduct == 9999.0) {
            // no filters set: the query depends on the current summary type
            if (adapter != null) {
                // Summary type maps to query type as follows: 0 and 5 give 1, 1 gives 5, and 3 and
                // 4 give 3. Any other value, including 2, is logged and returns before
                // loadDriveSegments.
                switch (adapter.summaryType) {
                    case 0:
                        queryType = 1;
                        break;
                    case 1:
                        queryType = 5;
                        break;
                    case 3:
                    case 4:
                        queryType = 3;
                        break;
                    case 5:
                        queryType = 1;
                        break;
                    default:
                        Log.logError(DriveHistory.instance, TextBuilderHelper.startBuilder("DriveHistory.sort Error: Switch invalid mType=").append(adapter.summaryType).toString());
                        return;
                }
            } else {
                // With no adapter yet, as on the first load after onCreate, query type 5 is used.
                queryType = 5;
            }
        } else {
            // Any numeric filter forces query type 1, whatever the summary type.
            queryType = 1;
        }
        // The segment store receives every bound, the sort type and direction, and the activity.
        BackgroundLocationService.instance.segmentStore.loadDriveSegments(queryType, stype, sortDirection, startTimeMillis, endTimeMillis, startDistance, endDistance, startDuration, endDuration, startDeduct, endDeduct, DriveHistory.instance);
    }

    public static LinearLayout getFilterContent() {
        return filterContent;
    }

    public static LinearLayout setFilterContent(LinearLayout container) {
        filterContent = container;
        return filterContent;
    }

    public static LinearLayout getSortContainer() {
        return sortContainer;
    }

    public static LinearLayout setSortContainer(LinearLayout container) {
        sortContainer = container;
        return sortContainer;
    }

    public static ImageView getSortIcon() {
        return sortIcon;
    }

    public static ImageView setSortIcon(ImageView imageView) {
        sortIcon = imageView;
        return sortIcon;
    }

    public static LinearLayout getSortContent() {
        return sortContent;
    }

    public static LinearLayout setSortContent(LinearLayout container) {
        sortContent = container;
        return sortContent;
    }

    public static LinearLayout getExportContainer() {
        return exportContainer;
    }

    public static LinearLayout setExportContainer(LinearLayout container) {
        exportContainer = container;
        return exportContainer;
    }

    public static ImageView getExportIcon() {
        return exportIcon;
    }

    public static ImageView setExportIcon(ImageView imageView) {
        exportIcon = imageView;
        return exportIcon;
    }

    public static LinearLayout getExportContent() {
        return exportContent;
    }

    public static LinearLayout setExportContent(LinearLayout container) {
        exportContent = container;
        return exportContent;
    }

    public static LinearLayout getOptionsContainer() {
        return optionsContainer;
    }

    public static LinearLayout setOptionsContainer(LinearLayout container) {
        optionsContainer = container;
        return optionsContainer;
    }

    /**
     * Provided required access permissions, initiate segment export to CSV
     */
    public final void exportCsv() {
        try {
            // The file name joins meta_, the date without slashes and the time without colons with
            // underscores, then adds the extension. The user can still change it in the system
            // picker.
            String fileName = "meta_" + Utils.getDateNoSlashes() + "_" + Utils.getCurrentTimeNoColons(instance);
            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("text/csv");
            intent.putExtra(Intent.EXTRA_TITLE, fileName + ".csv");
            // The result returns to onActivityResult under REQUEST_CREATE_CSV_DOCUMENT, where
            // CsvExportTask writes to the chosen Uri.
            startActivityForResult(intent, REQUEST_CREATE_CSV_DOCUMENT);
        } catch (ActivityNotFoundException e) {
            Log.logError(instance, TextBuilderHelper.startBuilder("ExportCSV Exception:").append(e.toString()).toString());
            Log.showAlert(instance, "ExportCSV Exception", e.toString());
            // With no app to handle the picker, onActivityResult will not run, so the busy flag is
            // cleared here.
            progressCancelled = false;
        }
    }

    /**
     * Provided required access permissions, initiate segment export to PDF
     */
    public final void exportPdf() {
        try {
            String fileName = "meta_" + Utils.getDateNoSlashes() + "_" + Utils.getCurrentTimeNoColons(instance);
            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // The picker gets MIME type text/pdf and a .pdf title. The result returns under
            // REQUEST_CREATE_PDF_DOCUMENT for PdfExportTask.
            intent.setType("text/pdf");
            intent.putExtra(Intent.EXTRA_TITLE, fileName + ".pdf");
            startActivityForResult(intent, REQUEST_CREATE_PDF_DOCUMENT);
        } catch (ActivityNotFoundException e) {
            Log.logError(instance, TextBuilderHelper.startBuilder("ExportPDF Exception:").append(e.toString()).toString());
            Log.showAlert(instance, "ExportPDF Exception", e.toString());
            progressCancelled = false;
        }
    }

    /**
     * Provided required access permissions, initiate segment export to XLSX
     */
    public final void exportXlsx() {
        try {
            String fileName = "meta_" + Utils.getDateNoSlashes() + "_" + Utils.getCurrentTimeNoColons(instance);
            Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // The picker gets MIME type text/xlsx and a .xlsx title. The result returns under
            // REQUEST_CREATE_XLSX_DOCUMENT for XlsxExportTask.
            intent.setType("text/xlsx");
            intent.putExtra(Intent.EXTRA_TITLE, fileName + ".xlsx");
            startActivityForResult(intent, REQUEST_CREATE_XLSX_DOCUMENT);
        } catch (ActivityNotFoundException e) {
            Log.logError(instance, TextBuilderHelper.startBuilder("ExportXLSX Exception:").append(e.toString()).toString());
            Log.showAlert(instance, "ExportXLSX Exception", e.toString());
            progressCancelled = false;
        }
    }

    /**
     * Shows the given message and asks for the storage permission again when OK is pressed.
     */
    public final void requestStoragePermission(String message, final int requestCode) {
        // Below Android M nothing is shown, and the busy flag is left as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SplashScreen.showOkCancelDialog(this, message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Negative clears the busy flag. Positive asks again with the same request
                    // code, so the answer returns to the matching case in
                    // onRequestPermissionsResult. Any other button does nothing.
                    if (which != DialogInterface.BUTTON_NEGATIVE) {
                        if (which == DialogInterface.BUTTON_POSITIVE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            ActivityCompat.requestPermissions(DriveHistory.this, SplashScreen.storagePermissions, requestCode);
                        }
                    } else {
                        progressCancelled = false;
                    }
                }
            });
        }
    }

    /**
     * Walks grantResults in step with permissions, treating any value other than 0,
     * PERMISSION_GRANTED, as a denial. A denied STORAGE permission that still has a rationale is
     * asked for again at once, and the method returns. One without a rationale leads, after the
     * loop, to a message asking for a manual grant.
     */
    public void handleDeniedPermissions(String[] permissions, int[] grantResults, int requestCode) {
        int deniedCount = 0;
        String fileFlag = "";
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != 0) {
                // Determine if permission was denied initially or flagged as DoNotRetry
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    if (permissions[i].contains("STORAGE")) {
                        requestStoragePermission("META requires File permission to be granted in order to export files.", requestCode);
                        return;
                    }
                } else if (permissions[i].contains("STORAGE") && deniedCount == 0) {
                    if (!fileFlag.equals("")) {
                        fileFlag = TextBuilderHelper.concatTwo(fileFlag, "& ");
                    }
                    fileFlag = TextBuilderHelper.concatTwo(fileFlag, "File ");
                    deniedCount = 1;
                }
            }
        }
        // The message goes to requestStoragePermission with the original request code, so pressing
        // OK after a manual grant retries the same export.
        if (deniedCount != 0) {
            requestStoragePermission(TextBuilderHelper.startBuilder(fileFlag)
                    .append(deniedCount == 1
                            ? "permission is flagged as Do Not Retry. Permission must be set manually in App Permissions for META to export files. Press OK after granting required permission to continue."
                            : "permissions are flagged as Do Not Retry. Permissions must be set manually in App Permissions for META to export files. Press OK after granting required permissions to continue.")
                    .toString(), requestCode);
        }
    }

    /**
     * Shows the message with a single OK that clears the busy flag. Below Android M nothing is
     * shown.
     */
    public final void showPermissionDenied(String message) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SplashScreen.showOkDialog(this, message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    progressCancelled = false;
                }
            });
        }
    }

    @Override
    public void onDialogDismissed(Context context, int id) {
        // Any dismissed dialog clears the busy flag, whatever its id.
        progressCancelled = false;
    }

    @Override
    public void onDialogPositive(Context context, int id) {
        // Id 1 is the delete confirmation from a segment row, 2 the screen tip, and 3 the
        // back-error dialog.
        if (id == 1) {
            // delete the selected segment
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Deletion uses the index stored by the row's Delete tap. The record is marked
                    // deleted, stamped and stored, and only then dropped from the shared list.
                    // SegmentRow.segments is the same buffer as segmentData, so the removal shows
                    // in both.
                    SegmentRow.segments.segments.get(SegmentRow.selectedIndex).deleted = true;
                    SegmentRow.segments.segments.get(SegmentRow.selectedIndex).stampCreated();
                    SynchService.instance.storeSegmentToDb(SegmentRow.segments.segments.get(SegmentRow.selectedIndex), null, false, false);
                    SegmentRow.segments.segments.remove(SegmentRow.selectedIndex);
                    // The reload runs on this worker thread, like the build thread's own call.
                    refreshResults();
                }
            }).start();
        } else if (id == 2) {
            refreshResults();
        } else if (id == 3) {
            // Id 3 closes the screen after a back-button failure.
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each create-document result with RESULT_OK and a Uri starts the matching export task on
        // that Uri. A cancelled picker still reaches the end, so the busy flag is cleared for all
        // three codes. Other codes return before touching it.
        switch (requestCode) {
            case REQUEST_CREATE_CSV_DOCUMENT:
                if (resultCode == RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        new CsvExportTask(this).execute(uri);
                    }
                }
                break;
            case REQUEST_CREATE_XLSX_DOCUMENT:
                if (resultCode == RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        new XlsxExportTask(this).execute(uri);
                    }
                }
                break;
            case REQUEST_CREATE_PDF_DOCUMENT:
                if (resultCode == RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        new PdfExportTask(this).execute(uri);
                    }
                }
                break;
            default:
                return;
        }
        progressCancelled = false;
    }

    @Override
    public void onBackPressed() {
        Log.logInfo(this, "onBackPressed - toggleAddRemove cleared");
        // System back turns off the alternate row format so the next visit draws normally. It
        // leaves callParamStack for onDestroy to clear.
        DriveHistorySummaryAdapter.useAltFormat = false;
        super.onBackPressed();
    }

    /**
     * Inflates (adds items) to the action bar if it is present.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.options_menu_history, menu);
        this.menu = menu;
        return true;
    }

    @Override
    public void onDestroy() {
        hideProgress();
        // The drill-down stack is static, so clearing it here keeps steps from one visit out of
        // the next. instance then becomes null so static code stops reaching this activity.
        callParamStack.clear();
        Log.logInfo(this, "onDestroy - callParamStack cleared");
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        String message;
        // Codes 208, 209 and 210 match the CSV, PDF and XLSX taps. When results are present, any
        // storage permission still missing goes to handleDeniedPermissions; if all are granted,
        // the export starts. An empty result array or an unknown code ends in showPermissionDenied
        // with an abort message.
        switch (requestCode) {
            case 208:
                if (grantResults.length > 0) {
                    // The check asks the system again instead of reading grantResults, which
                    // handleDeniedPermissions then walks.
                    if (SplashScreen.hasMissingPermission(this, SplashScreen.storagePermissions)) {
                        handleDeniedPermissions(SplashScreen.storagePermissions, grantResults, requestCode);
                        return;
                    }
                    exportCsv();
                    return;
                }
                Log.logError(this, "Profile.onRequestPermissionsResult CSV File Permissions Failure: grantResults.length <= 0");
                message = "Profile.onRequestPermissionsResult CSV File Permissions Failure: Aborting";
                break;
            case 209:
                if (grantResults.length > 0) {
                    if (SplashScreen.hasMissingPermission(this, SplashScreen.storagePermissions)) {
                        handleDeniedPermissions(SplashScreen.storagePermissions, grantResults, requestCode);
                        return;
                    }
                    exportPdf();
                    return;
                }
                Log.logError(this, "Profile.onRequestPermissionsResult PDF File Permissions Failure: grantResults.length <= 0");
                message = "Profile.onRequestPermissionsResult PDF File Permissions Failure: Aborting";
                break;
            case 210:
                if (grantResults.length > 0) {
                    if (SplashScreen.hasMissingPermission(this, SplashScreen.storagePermissions)) {
                        handleDeniedPermissions(SplashScreen.storagePermissions, grantResults, requestCode);
                        return;
                    }
                    exportXlsx();
                    return;
                }
                Log.logError(this, "DriveHistory.onRequestPermissionsResult XLSX File Permissions Failure: grantResults.length <= 0");
                message = "DriveHistory.onRequestPermissionsResult XLSX File Permissions Failure: Aborting";
                break;
            default:
                Log.logError(this, "DriveHistory.onRequestPermissionsResult Invalid requestCode=" + requestCode);
                message = "DriveHistory.onRequestPermissionsResult Invalid requestCode=" + requestCode + ": Aborting";
                break;
        }
        showPermissionDenied(message);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Displays a segment entry in the DriveHistory results list.
     */
    public static class SegmentRow {
        /**
         * segments and selectedIndex are static and shared by every row. The last row built sets
         * segments, and a Delete tap stores its own index for onDialogPositive, so only one
         * delete can be pending at a time.
         */
        public static SynchService.DriveBuffer segments;
        public static int selectedIndex;
        /**
         * Add or Remove labels built for this row. A summary row with a toggle adds one entry;
         * other rows leave it empty.
         */
        public List<TextView> addRemoveViews = new ArrayList<TextView>(); // ADD or REMOVE views
        /**
         * Click handler for the whole row. It is set before the address lines are built because
         * addAddressRow reuses it, so address taps act like row taps.
         */
        public View.OnClickListener eventHandler = null;

        /**
         * Builds one row on the calling thread and posts only the final addView to the main
         * looper, so rows can be built off the UI thread. A non-null startAddressView marks a
         * segment row with Delete, a type label and address lines. Null marks a summary row that
         * may get an Add or Remove toggle.
         */
        public SegmentRow(final DriveHistorySummaryAdapter adapter, final int index, final LinearLayout layoutParent, TextView segmentNameView, TextView durationViewParent, TextView distanceViewParent, TextView speedViewParent, TextView deductibleViewParent, EditText startAddressView, EditText stopAddressView, TextView catcountView) {
            final Context context = DriveHistory.instance;
            final int padSize = Utils.getDefaultPadding(context);
            final int layoutSize = Utils.getTenDp(context);
            // colorParams gives the grey line under each row, a tenth of layoutSize tall.
            final LinearLayout.LayoutParams colorParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, layoutSize / 10);
            final ViewGroup.LayoutParams lparams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            DriveHistory history = DriveHistory.instance;
            // Shares the buffer that resetSegmentData fills, so rows, the type label and
            // onDialogPositive all index the same list.
            segments = segmentData;
            // main row container
            final LinearLayout mainSummarysLayout = new LinearLayout(context);
            mainSummarysLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            mainSummarysLayout.setBackgroundColor(0x00000000);
            mainSummarysLayout.setOrientation(LinearLayout.VERTICAL);
            // Listener for this row's index, stored in eventHandler before addAddressRow needs it
            // further down.
            mainSummarysLayout.setOnClickListener(this.eventHandler = new SegmentClickListener(this, context, index, segmentNameView, context));
            // row 1 - name, add/remove or delete button
            LinearLayout summarysLayout1 = new LinearLayout(context);
            TextBuilderHelper.setLayoutSizeColorOrientation(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, summarysLayout1, 0x00000000, LinearLayout.HORIZONTAL);
            mainSummarysLayout.addView(summarysLayout1);
            int width = Utils.getScreenWidth(context);
            LinearLayout layout1 = new LinearLayout(context);
            // The first line splits the screen 72 to 28 between the name and the button column, in
            // integer pixels. At 1080 px that is 777 and 302.
            layout1.setLayoutParams(new LinearLayout.LayoutParams((width * 72) / 100, LinearLayout.LayoutParams.WRAP_CONTENT));
            layout1.setBackgroundColor(0x00000000);
            layout1.setOrientation(LinearLayout.HORIZONTAL);
            summarysLayout1.addView(layout1);
            // title/name TextView
            segmentNameView.setTextSize(14);
            segmentNameView.setPadding(padSize, padSize / 2, padSize, 0);
            segmentNameView.setTextColor(Color.parseColor("#FF000000"));
            layout1.addView(segmentNameView);
            // layout 2 for right side button
            LinearLayout layout2 = new LinearLayout(context);
            layout2.setLayoutParams(new LinearLayout.LayoutParams(((width * 28) / 100), LinearLayout.LayoutParams.WRAP_CONTENT));
            layout2.setBackgroundColor(0x00000000);
            layout2.setOrientation(LinearLayout.HORIZONTAL);
            layout2.setPadding(padSize / 2, padSize / 4, padSize / 2, 0);
            summarysLayout1.addView(layout2);
            if (startAddressView != null) {
                LinearLayout layoutAdd = new LinearLayout(context);
                TextBuilderHelper.setLayoutSize(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, layoutAdd);
                layoutAdd.setBackground(context.getDrawable(R.drawable.rounded_corners_filled_black));
                layoutAdd.setOrientation(LinearLayout.HORIZONTAL);
                layoutAdd.setGravity(Gravity.CENTER);
                layout2.addView(layoutAdd);

                // DELETE TextView
                TextView deleteTextView = new TextView(history);
                deleteTextView.setText("Delete");
                deleteTextView.setTextSize(14);
                // Delete padding is one and a half pads per side. With a 16 px pad that is 24.
                int sidePadding = padSize * 3 / 2;
                deleteTextView.setPadding(sidePadding, padSize / 4, sidePadding, padSize / 4);
                deleteTextView.setTextColor(Color.parseColor("#FFFFFFFF"));
                layoutAdd.addView(deleteTextView);

                // The tap area is the whole right column, not only the label. The tap claims the
                // busy flag and opens confirmation dialog id 1.
                layout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        synchronized (DriveHistory.instance) {
                            if (DriveHistory.instance.progressCancelled == true) {
                                return;
                            }
                            DriveHistory.instance.progressCancelled = true;
                        }
                        // The index is stored before the dialog opens. onDialogPositive with id 1
                        // deletes segments.segments at this index, so it must still refer to the
                        // same entry when the user confirms.
                        SegmentRow.selectedIndex = index;
                        DriveHistory.instance.showDialog(DriveHistory.instance, "Confirm Delete", "Please confirm Drive Segment Delete", true, R.drawable.meta_red_icon_1, 1);
                    }
                });
            } else {
                // A summary row reads its label from the adapter row at the same index. A toggle
                // is drawn only when the label contains ")-" or ")+".
                String rowLabel = adapter.rows.get(index).label;
                int toggleIndex = rowLabel.indexOf(")-");
                int toggleIndex2 = rowLabel.indexOf(")+");
                if (toggleIndex != -1 || toggleIndex2 != -1) {
                    LinearLayout layoutAdd = new LinearLayout(context);
                    TextBuilderHelper.setLayoutSize(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, layoutAdd);
                    layoutAdd.setBackground(context.getDrawable(R.drawable.rounded_corners_filled_black));
                    layoutAdd.setOrientation(LinearLayout.HORIZONTAL);
                    layoutAdd.setGravity(Gravity.CENTER);
                    layout2.addView(layoutAdd);
                    TextView toggleView = new TextView(history);
                    int sidePadding;
                    // The label names the action: Add while useAltFormat is off, Remove while it
                    // is on. The padding evens out their widths; with a 16 px pad, Add gets 32 per
                    // side and Remove gets 17, from 16 * 17 / 16.
                    if (!DriveHistorySummaryAdapter.useAltFormat) {
                        toggleView.setText("Add");
                        sidePadding = padSize * 4 / 2;
                    } else {
                        toggleView.setText("Remove");
                        sidePadding = padSize * 17 / 16;
                    }
                    toggleView.setPadding(sidePadding, padSize / 4, sidePadding, padSize / 4);
                    toggleView.setTextSize(14);
                    toggleView.setTextColor(Color.parseColor("#FFFFFFFF"));
                    layoutAdd.addView(toggleView);
                    addRemoveViews.add(toggleView);

                    layout2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            synchronized (DriveHistory.instance) {
                                if (DriveHistory.instance.progressCancelled == true) {
                                    return;
                                }
                                DriveHistory.instance.progressCancelled = true;
                            }
                            // useAltFormat is static and shared by all rows, so one tap flips the
                            // format of every row on the reload. The back button, system back and
                            // Reset Options turn it off.
                            DriveHistorySummaryAdapter.useAltFormat = !DriveHistorySummaryAdapter.useAltFormat;
                            refreshResults();
                        }
                    });
                }
            }
            // Handler on the main looper, used at the end to attach the finished row.
            final Handler handler = new Handler(context.getMainLooper());
            // row 2, driving stats
            LinearLayout summarysLayout2 = new LinearLayout(context);
            TextBuilderHelper.setLayoutSizeColorOrientation(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, summarysLayout2, 0x00000000, LinearLayout.HORIZONTAL);
            mainSummarysLayout.addView(summarysLayout2);
            LinearLayout layoutl = new LinearLayout(context);
            // Segment rows give the stats 80 percent of the width and the type label 20. Summary
            // rows let the stats fill the row.
            if (startAddressView != null) {
                layoutl.setLayoutParams(new LinearLayout.LayoutParams((width * 80) / 100, LinearLayout.LayoutParams.WRAP_CONTENT));
            } else {
                TextBuilderHelper.setLayoutSize(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, layoutl);
            }
            layoutl.setBackgroundColor(0x00000000);
            layoutl.setOrientation(LinearLayout.HORIZONTAL);
            summarysLayout2.addView(layoutl);

            durationViewParent.setTextSize(14);
            durationViewParent.setPadding(padSize / 8, 0, padSize / 8, 0);
            durationViewParent.setTextColor(Color.parseColor("#FF000000"));
            distanceViewParent.setTextSize(14);
            distanceViewParent.setPadding(padSize, 0, padSize / 8, 0);
            distanceViewParent.setTextColor(Color.parseColor("#FF000000"));
            speedViewParent.setTextSize(14);
            speedViewParent.setPadding(padSize / 8, 0, padSize / 8, 0);
            speedViewParent.setTextColor(Color.parseColor("#FF000000"));
            deductibleViewParent.setTextSize(14);
            deductibleViewParent.setPadding(padSize / 8, 0, 0, 0);
            deductibleViewParent.setTextColor(Color.parseColor("#FF000000"));
            // summary types 0 and 5 show plain values, others show stat tiles
            int summaryType = DriveHistory.adapter.summaryType;
            // The tiles show catcountView first. The plain layout does not add catcountView at
            // all.
            if (summaryType != 0 && summaryType != 5) {
                LinearLayout lm = new LinearLayout(DriveHistory.instance);
                TextBuilderHelper.setLayoutSize(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, lm);
                lm.setPadding(padSize, 0, padSize, 0);
                lm.setOrientation(LinearLayout.HORIZONTAL);
                layoutl.addView(lm);
                MainActivity.addStatTile(DriveHistory.instance, lm, catcountView, null, "0", true);
                MainActivity.addStatTile(DriveHistory.instance, lm, distanceViewParent, null, "0.00mi", false);
                MainActivity.addStatTile(DriveHistory.instance, lm, durationViewParent, null, "0s", false);
                MainActivity.addStatTile(DriveHistory.instance, lm, speedViewParent, null, "0.00mph", false);
                MainActivity.addStatTile(DriveHistory.instance, lm, deductibleViewParent, null, "$0.00", false);
            } else {
                layoutl.addView(distanceViewParent);
                layoutl.addView(durationViewParent);
                layoutl.addView(speedViewParent);
                layoutl.addView(deductibleViewParent);
            }
            if (startAddressView != null) {
                LinearLayout layoutl7 = new LinearLayout(context);
                layoutl7.setLayoutParams(new LinearLayout.LayoutParams((width * 20) / 100, LinearLayout.LayoutParams.WRAP_CONTENT));
                layoutl7.setBackgroundColor(0x00000000);
                layoutl7.setOrientation(LinearLayout.HORIZONTAL);
                layoutl7.setPadding(0, 0, 0, 0);
                summarysLayout2.addView(layoutl7);
                // SEGMENT TYPE
                TextView segtypeView7 = new TextView(history);
                // The type label reads segmentData at the row's index, so rows must be built
                // against the current buffer. added takes precedence over type; types 0 and 1 read
                // BASE and any other reads CUSTOM.
                Record segment = DriveHistory.segmentData.segments.get(index);
                segtypeView7.setText(segment.added ? "ADDED"
                        : segment.type != 0 && segment.type != 1 ? "CUSTOM" : "BASE");
                segtypeView7.setTextSize(14);
                segtypeView7.setPadding(0, 0, 0, 0);
                segtypeView7.setTextColor(Color.parseColor("#FF000000"));
                layoutl7.addView(segtypeView7);
                // Address lines are added below the stats in read-only form. group, seginfo and
                // geopoints are not read when segmentList is false, so null is passed for them.
                addAddressRow(false, mainSummarysLayout, this.eventHandler, context, lparams, false, null, null, startAddressView, stopAddressView);
            }
            colorParams.setMargins(0, 0, 0, 0);
            View colorView = new View(context);
            colorView.setLayoutParams(colorParams);
            colorView.setBackgroundColor(Color.parseColor("#FF808080"));
            mainSummarysLayout.addView(colorView);
            // add the drawn row on the main thread
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Rows are attached in the order they are posted, so rows built in sequence
                    // appear in that sequence.
                    layoutParent.addView(mainSummarysLayout);
                }
            });
        }
    }
}
