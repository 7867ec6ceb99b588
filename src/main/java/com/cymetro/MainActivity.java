/*
 * Runs the app's main screen. It builds the button row, status banner and five stat tiles in code
 * beneath the layout's toolbar and drawer, starts the location service when no instance exists,
 * and hands the rest of startup to a MainThreadTask worker. When the map callback a runs, it sets
 * googleMap and calls loadDrives for today. loadDrives reads that day's drive records on a worker
 * thread, downloads missing route points, and posts the map drawing and the totals back to the UI
 * thread. drawDriveRoute filters, clusters and simplifies each drive's points through
 * reduceRoutePoints and simplifyRoute, while worker threads and dialog callbacks coordinate
 * through public boolean fields polled every 100 ms.
 */
package com.cymetro;

import android.view.Gravity;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.navigation.NavigationView;
import com.cymetro.Location.BackgroundLocationService;
import com.cymetro.Location.SynchService;
import com.cymetro.Login.SplashScreen;
import com.cymetro.Navigation.DriveHistory.DriveHistory;
import com.cymetro.Navigation.Help.Help;
import com.cymetro.Navigation.Legal.Legal;
import com.cymetro.Navigation.Log.Log;
import com.cymetro.Navigation.Payment.Payment;
import com.cymetro.Navigation.Profile.Profile;
import com.cymetro.Navigation.Referral.ReferralProgram;
import com.cymetro.Navigation.Settings.Settings;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import app.CameraMoveTask;
import app.MainThreadTask;
import app.PointIndexComparator;
import app.callbacks.ParseServer;
import app.rate.model.Record;
import app.rate.model.SegmentDaoImpl;
import app.location.Location2;
import app.location.LocationDatabase;
import app.options.OptionsEntity;
import app.location.tracking.ReinstallCheckTask;
import app.ui.textwatch.BaseProgressActivity;
import app.ui.textwatch.Utils;

import g.b.c.c;
import g.h.b.f_2;

import i.c.a.b.h.d_2;
import i.c.a.b.h.h.e_2;
import i.c.a.b.h.h.g_2;
import i.c.a.b.h.h.h_2;
import i.c.a.b.h.h.i_2;
import i.c.a.b.h.k_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class MainActivity extends BaseProgressActivity
        implements d_2, NavigationView.OnNavigationItemSelectedListener {
    /**
     * Set in onCreate and cleared in onDestroy only when notificationStack is 0. Workers, dialog
     * handlers and static helpers such as drawDriveRoute reach the screen through it, and the
     * guarded click handlers and loadDrives lock on it.
     */
    public static MainActivity instance;
    /**
     * Read from the launching intent's "notificationStack" extra in onCreate and onNewIntent. A
     * value of 1 in onNewIntent opens Payment, and onDestroy resets it to 0 after using it to
     * decide whether to clear instance.
     */
    public static int notificationStack;
    /**
     * The screen whose progress bar SynchService.reloadFromServer advances; set by MainThreadTask
     * once this screen's progress overlay is shown.
     */
    public static BaseProgressActivity progressActivity;

    // -- UI Fields --
    public Thread startupThread = null;
    /**
     * Set true by onDestroy just before it starts waiting on startupThread.
     */
    public boolean destroyed = false;
    public LinearLayout badgeLayout = null;
    public LinearLayout notificationLayout = null;
    public LinearLayout trackingButtonLayout;
    public TextView trackingButtonText = null;
    public TextView notificationText = null;
    public TextView badgeText = null;
    public DrawerLayout drawerLayout = null;
    public NavigationView navigationView = null;
    public ImageView headerImage = null;
    public TextView headerName = null;
    public TextView driveCountText = null;
    public TextView distanceText = null;
    public TextView durationText = null;
    public TextView deductibleText = null;
    public TextView avgSpeedText = null;
    /**
     * While true, onResume skips refreshDrives and an unforced loadDrives only hides progress;
     * refreshDrives sets it back to false once it has handed off a load.
     */
    public boolean refreshing = false;

    // -- Map Fields --
    public i.c.a.b.h.b googleMap = null;
    public g_2 mapFragment = null;
    /**
     * Drive records for selectedDate in query order, replaced on every load; its previous size
     * lets an unforced reload stop early when the count has not changed.
     */
    public List<Record> driveList = null;
    /**
     * Stays null until the map callback a creates it, and loadDrives treats null as "map not
     * ready" and ends before drawing.
     */
    public List<List<Location2>> routePointsPerDrive = null;
    /**
     * Set after a load that finds at least one drive; the load worker waits on routesDone, not on
     * this flag.
     */
    public boolean routesDrawn = false;
    public boolean firstRun = true;

    // -- Dialog Fields --
    public boolean dialogDismissed = false;
    /**
     * Static counter into drawDriveRoute's six-color palette; loadDrives resets it to 0, so each
     * load starts again at the first color.
     */
    public static int colorIndex;
    /**
     * Gathers every point drawn since loadDrives last set it to null; drawDriveRoute creates it on
     * demand and fits the camera to what it holds.
     */
    public static LatLngBounds.a boundsBuilder;

    // -- Logic State Fields --
    public String selectedDate = "";
    public boolean newIntentReceived = false;
    /**
     * Badge state last painted by updateSubscriptionBadge: 0 demo, 1 free, 2 premium. The initial
     * -1 matches none of them, so the first call paints whichever state applies.
     */
    public int subscriptionState = -1;

    // -- Additional Map State Fields --
    public List<List<LatLng>> drawnRoutes = new ArrayList<>();
    /**
     * Drive whose point download failed in loadDrives; the code 5 retry in onDialogPositive loads
     * its points and appends them to routePointsPerDrive.
     */
    public Record pendingDrive = null;
    /**
     * Set by onDialogResult for code 5; loadDrives checks it after its wait and stops reading the
     * remaining drives when it is true.
     */
    public boolean cancelRequested = false;
    /**
     * Re-entry guard for loadDrives. It is tested and set while holding the lock on instance, and
     * cleared when the worker finishes or stops early because the map is not ready.
     */
    public boolean loadingDrives = false;
    /**
     * routesDone and mapDone are set by the UI-thread drawing step; the load worker polls until
     * either one is true and then clears both.
     */
    public boolean routesDone = false;
    public boolean mapDone = false;

    public boolean cameraCentered = false;

    // -- Nav State Fields --
    public boolean navMenuHidden = false;

    /**
     * Acts on a dialog result by its code. Code 1, when confirmed, turns off the main-screen tip
     * in the stored options and saves them; codes 3, 4 and 6 close the screen whatever the answer.
     * Code 5 sets cancelRequested and dialogDismissed, which releases loadDrives' wait and ends
     * its drive loop.
     */
    @Override
    public void onDialogResult(Context context, boolean confirmed, int code) {
        if (confirmed && code == 1) {
            OptionsEntity optionsEntity = Profile.settingsStore;
            optionsEntity.mainActivityTip = false;
            optionsEntity.updateModifiedAt();
            BackgroundLocationService.instance.optionsStore.saveOptions(Profile.settingsStore);
        }

        if (code == 3) {
            finish();
        }
        if (code == 4) {
            finish();
        }
        if (code == 6) {
            finish();
        }
        if (code == 5) {
            cancelRequested = true;
            dialogDismissed = true;
        }
    }

    /**
     * Runs the positive action for a dialog code. The server work for codes 4, 6 and 5 goes onto
     * new threads, so the UI thread never blocks on a network call here.
     */
    @Override
    public void onDialogPositive(Context context, int code) {
        if (code == 3) {
            finish();
        }
        if (code == 4) {
            SynchService synchService = SynchService.instance;
            MainActivity mainActivity = MainActivity.instance;
            String phoneNumber = ParseServer.getPhoneNumber();
            Objects.requireNonNull(synchService);
            // requireNonNull makes a missing SynchService fail on this thread rather than inside
            // ReinstallCheckTask.
            new Thread(new ReinstallCheckTask(synchService, phoneNumber, mainActivity)).start();
        }

        if (code == 6) {
            new Thread(new Runnable() {
                public void run() {
                    // Retries the balance fetch. Another failure inside loadMasterBalance shows
                    // the code 6 dialog again, so the user can keep retrying.
                    loadMasterBalance(false);
                }
            }).start();
        }

        if (code == 5) {
            new Thread(new Runnable() {
                public void run() {
                    SynchService synchService = SynchService.instance;
                    Record record = MainActivity.this.pendingDrive;
                    MainActivity mainActivity = MainActivity.instance;
                    // A result of 1 counts as success. Any other result reopens the same code 5
                    // dialog and leaves dialogDismissed false, so loadDrives keeps waiting.
                    if (synchService.loadPointsForSegment(record, ParseServer.getPhoneNumber()) != 1) {
                        MainActivity.this.showDialog(MainActivity.instance, "Network Error", "Unable to load drive locations points from server. Press OK to Retry. Press Cancel to Ignore.", true, R.drawable.meta_red_icon_1, 5);
                        return;
                    }
                    // On success the segment is marked loaded and persisted, so later loads read
                    // it from the local store. Its points are then appended for drawing, and only
                    // after that is the waiting loop in loadDrives released.
                    MainActivity.this.pendingDrive.loaded = true;
                    BackgroundLocationService.instance.segmentStore.updateSegment(MainActivity.this.pendingDrive);
                    LocationDatabase locationStore = BackgroundLocationService.instance.locationStore;
                    Record pending = MainActivity.this.pendingDrive;
                    MainActivity.this.routePointsPerDrive.add(locationStore.loadLocationsBetween(pending.startTime, pending.endTime));
                    MainActivity.this.dialogDismissed = true;
                }
            }).start();
        }
    }

    /**
     * Builds every view before starting background work, because the load worker waits for
     * avgSpeedText and later writes to the stat views and the banner.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        instance = this;
        Log.logMain(this, "MainActivity onCreate");
        Bundle extras = getIntent().getExtras();
        // Without extras, notificationStack keeps whatever static value it already had.
        if (extras != null) {
            notificationStack = extras.getInt("notificationStack");
        }

        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(4);
        getWindow().setFlags(1024, 1024);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setOverflowIcon(null);
        setSupportActionBar(toolbar);

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navView = (NavigationView) findViewById(R.id.nav_view);
        navigationView = navView;
        Menu menu = navView.getMenu();
        // A null tint list leaves each icon's own color in place, so the per-item tints from
        // tintMenuIcon below show through.
        navigationView.setItemIconTintList(null);
        tintMenuIcon(this, menu.findItem(R.id.nav_drive_history), R.color.colorDarkGrey);
        tintMenuIcon(this, menu.findItem(R.id.nav_help), R.color.colorDarkGrey);
        tintMenuIcon(this, menu.findItem(R.id.nav_payment), R.color.colorDarkGrey);
        tintMenuIcon(this, menu.findItem(R.id.nav_referral), R.color.colorDarkGrey);
        tintMenuIcon(this, menu.findItem(R.id.nav_settings), R.color.colorDarkGrey);
        tintMenuIcon(this, menu.findItem(R.id.nav_legal), R.color.colorDarkGrey);

        c drawerToggle = new c(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        DrawerLayout drawer = drawerLayout;
        Objects.requireNonNull(drawer);
        if (drawer.f2 == null) {
            drawer.f2 = new ArrayList<>();
        }
        drawer.f2.add(drawerToggle);
        // Sync the toggle with the current drawer state
        DrawerLayout toggleDrawer = drawerToggle.b;
        View startDrawer = toggleDrawer.e(Gravity.START);
        drawerToggle.e((startDrawer != null ? toggleDrawer.n(startDrawer) : false) ? 1.0f : 0.0f);
        g.b.e.a.d_2 arrowDrawable = drawerToggle.c;
        DrawerLayout toggleDrawer2 = drawerToggle.b;
        View startDrawer2 = toggleDrawer2.e(8388611);
        int descriptionRes = (startDrawer2 != null ? toggleDrawer2.n(startDrawer2) : false) ? drawerToggle.e : drawerToggle.d;
        if (!drawerToggle.f && !drawerToggle.a.b()) {
            drawerToggle.f = true;
        }
        drawerToggle.a.a(arrowDrawable, descriptionRes);
        navigationView.setNavigationItemSelectedListener(this);
        // This first call hides nav_log and nav_test; each later call flips them again.
        updateNavMenuVisibility(navigationView);

        View childAt = navigationView.g_3.b.getChildAt(0);
        headerImage = (ImageView) childAt.findViewById(R.id.imageView_nav_header_main1);
        headerName = (TextView) childAt.findViewById(R.id.textView_nav_header_main1);
        LinearLayout mainLayout = (LinearLayout) findViewById(R.id.linearLayout1_main_activity);

        // --- Button Row ---
        int padding = Utils.getDefaultPadding(this);
        int screenWidth = Utils.getScreenWidth(this);
        LinearLayout buttonRow = new LinearLayout(this);
        buttonRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        buttonRow.setPadding(padding, padding, padding, 0);
        buttonRow.setOrientation(0);
        mainLayout.addView(buttonRow);

        // The row splits contentWidth 8 to 2. With screenWidth 1080 and padding 30, contentWidth
        // is 1020 and gap is 15, so the tracking button is 816 - 15 = 801 and the side column 204;
        // 801 + 15 + 204 fills the row exactly, with the gap going to the spacer.
        int contentWidth = screenWidth - padding * 2;
        int gap = padding / 2;
        trackingButtonLayout = new LinearLayout(this);
        LinearLayout.LayoutParams trackingParams = new LinearLayout.LayoutParams(contentWidth * 8 / 10 - gap, -2);
        trackingButtonLayout.setLayoutParams(trackingParams);
        trackingButtonLayout.setBackground(getDrawable(R.drawable.rounded_corners_filled_black));
        trackingButtonLayout.setOrientation(0);
        trackingButtonLayout.setGravity(17);
        trackingButtonLayout.setPadding(0, 0, 0, 0);
        buttonRow.addView(trackingButtonLayout);
        this.trackingButtonText = new TextView(this);
        this.trackingButtonText.setText("Loading...");
        this.trackingButtonText.setTextSize(18.0f);
        this.trackingButtonText.setPadding(0, padding, 0, padding);
        this.trackingButtonText.setTextColor(Color.parseColor("#FFFFFFFF"));
        this.trackingButtonText.setTypeface(null, 1);
        trackingButtonLayout.addView(this.trackingButtonText);
        // Each guarded handler tests and sets progressCancelled while holding the lock on
        // instance. A tap made while the flag is set therefore returns at once instead of running
        // a second action.
        trackingButtonLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                synchronized (instance) {
                    if (progressCancelled) {
                        return;
                    }
                    progressCancelled = true;
                }
                // Demo users only see the demo dialog. Everyone else starts or stops tracking
                // according to the service's trackingActive flag.
                if (!isDemoMode()) {
                    if (!BackgroundLocationService.instance.trackingActive) {
                        requestLocationPermission();
                    } else {
                        stopTracking();
                    }
                } else {
                    showDemoModeDialog(instance);
                }
                progressCancelled = false;
            }
        });

        // --- Spacer ---
        LinearLayout spacer = new LinearLayout(this);
        spacer.setLayoutParams(new LinearLayout.LayoutParams(gap, -2));
        spacer.setOrientation(1);
        spacer.setGravity(17);
        spacer.setPadding(0, 0, 0, 0);
        buttonRow.addView(spacer);

        // --- Date/Badge Row ---
        int sideWidth = contentWidth * 2 / 10;
        LinearLayout dateBadgeRow = new LinearLayout(this);
        LinearLayout.LayoutParams dateBadgeParams = new LinearLayout.LayoutParams(sideWidth, -2);
        dateBadgeRow.setLayoutParams(dateBadgeParams);
        dateBadgeRow.setOrientation(1);
        dateBadgeRow.setGravity(17);
        dateBadgeRow.setPadding(0, 0, 0, 0);
        buttonRow.addView(dateBadgeRow);

        // --- Date Button ---
        LinearLayout dateButton = new LinearLayout(this);
        LinearLayout.LayoutParams dateButtonParams = new LinearLayout.LayoutParams(sideWidth, -2);
        dateButton.setLayoutParams(dateButtonParams);
        dateButton.setBackground(getDrawable(R.drawable.rounded_corners_grey));
        dateButton.setOrientation(0);
        dateButton.setGravity(17);
        dateButton.setPadding(0, 0, 0, 0);
        dateBadgeRow.addView(dateButton);
        final TextView dateText = new TextView(this);
        dateText.setText(Utils.getCurrentDate());
        dateText.setTextSize(10.0f);
        dateText.setPadding(0, gap, 0, gap);
        dateText.setTextColor(Color.parseColor("#FF000000"));
        dateText.setTypeface(null, 1);
        dateButton.addView(dateText);
        dateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                synchronized (instance) {
                    if (progressCancelled) {
                        return;
                    }
                    progressCancelled = true;
                }
                Calendar calendar = Calendar.getInstance();
                int dayOfMonth = calendar.get(5);
                int month = calendar.get(2);
                int year = calendar.get(1);
                DatePickerDialog datePickerDialog = new DatePickerDialog(MainActivity.instance, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        // DatePicker months are zero-based, hence month + 1, and the text has no
                        // zero padding: month index 2 and day 5 give "3/5/" followed by the year.
                        // This string becomes selectedDate, which loadDrives passes to
                        // Utils.dateStringToLong.
                        String date = (month + 1) + "/" + dayOfMonth + "/" + year;
                        dateText.setText(date);
                        startProgressAnimation(MainActivity.instance);
                        // force is true so the routes are rebuilt even when the new date has as
                        // many drives as the old one.
                        loadDrives(date, true);
                        // Picking this date toggles the hidden menu entries
                        if (date.equals("1/1/2021")) {
                            updateNavMenuVisibility(navigationView);
                        }
                        progressCancelled = false;
                    }
                }, year, month, dayOfMonth);
                // Cancelling clears the guard flag that onDateSet would otherwise have cleared, so
                // the guarded buttons respond again.
                datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialogInterface) {
                        progressCancelled = false;
                    }
                });
                datePickerDialog.show();
            }
        });
        LinearLayout badgeOuterRow = new LinearLayout(this);
        LinearLayout.LayoutParams badgeOuterParams = new LinearLayout.LayoutParams(sideWidth, -2);
        badgeOuterRow.setLayoutParams(badgeOuterParams);
        badgeOuterRow.setOrientation(0);
        badgeOuterRow.setGravity(17);
        badgeOuterRow.setPadding(0, padding / 6, 0, 0);
        dateBadgeRow.addView(badgeOuterRow);
        this.badgeLayout = new LinearLayout(this);
        LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(sideWidth, -2);
        this.badgeLayout.setLayoutParams(badgeParams);
        this.badgeLayout.setBackground(getDrawable(R.drawable.rounded_corners_grey));
        this.badgeLayout.setOrientation(0);
        this.badgeLayout.setGravity(17);
        this.badgeLayout.setPadding(0, 0, 0, 0);
        dateBadgeRow.addView(this.badgeLayout);
        this.badgeText = new TextView(this);
        this.badgeText.setTextSize(14.0f);
        this.badgeText.setPadding(0, padding / 8, 0, padding / 8);
        this.badgeText.setTextColor(Color.parseColor("#FF000000"));
        this.badgeText.setTypeface(null, 1);
        this.badgeLayout.addView(this.badgeText);
        LinearLayout notificationRow = new LinearLayout(this);
        notificationRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        notificationRow.setPadding(padding, gap, padding, gap);
        notificationRow.setOrientation(1);
        mainLayout.addView(notificationRow);
        this.notificationLayout = new LinearLayout(this);
        LinearLayout.LayoutParams notificationParams = new LinearLayout.LayoutParams(contentWidth, -2);
        this.notificationLayout.setLayoutParams(notificationParams);
        this.notificationLayout.setBackground(getDrawable(R.drawable.rounded_corners_filled_black));
        this.notificationLayout.setOrientation(0);
        this.notificationLayout.setGravity(17);
        this.notificationLayout.setPadding(0, 0, 0, 0);
        notificationRow.addView(this.notificationLayout);
        this.notificationText = new TextView(this);
        this.notificationText.setTextSize(16.0f);
        this.notificationText.setText("Loading...");
        this.notificationText.setPadding(0, padding, 0, padding);
        this.notificationText.setTextColor(Color.parseColor("#FFFFFFFF"));
        this.notificationText.setTypeface(null, 1);
        this.notificationText.setGravity(17);
        this.notificationLayout.addView(this.notificationText);
        this.notificationLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                synchronized (instance) {
                    if (progressCancelled) {
                        return;
                    }
                    progressCancelled = true;
                }
                // Only state 2 has an action, opening the system location settings. States 0, 1, 3
                // and 4 do nothing, and any other value is logged and shown as an alert, the same
                // set of states that updateTrackingStatusView paints.
                int state = BackgroundLocationService.trackingState;
                if (state != 0 && state != 1) {
                    if (state == 2) {
                        startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
                    } else if (state == 3 || state == 4) {
                        // cases 3,4: no action
                    } else {
                        Log.logError(MainActivity.this, "MainActivity Error: iNotificationStatus Invalid2 = " + BackgroundLocationService.trackingState);
                        Log.showAlert(MainActivity.this, "MainActivity Error", "iNotificationStatus Invalid2 = " + BackgroundLocationService.trackingState);
                    }
                }
                progressCancelled = false;
            }
        });
        LinearLayout statsRow = new LinearLayout(this);
        statsRow.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        statsRow.setPadding(padding, 0, padding, 0);
        statsRow.setOrientation(0);
        mainLayout.addView(statsRow);

        // Create stats TextView references
        TextView driveCount = new TextView(this);
        this.driveCountText = driveCount;
        // Only the first tile passes true, which makes addStatTile size it narrower than the other
        // four.
        addStatTile(this, statsRow, driveCount, "Drives", "0", true);
        TextView distance = new TextView(this);
        this.distanceText = distance;
        addStatTile(this, statsRow, distance, "Distance", "0.00mi", false);
        TextView duration = new TextView(this);
        this.durationText = duration;
        addStatTile(this, statsRow, duration, "Duration", "0s", false);
        TextView avgSpeed = new TextView(this);
        this.avgSpeedText = avgSpeed;
        addStatTile(this, statsRow, avgSpeed, "Avg Speed", "0.00mph", false);
        TextView deductible = new TextView(this);
        this.deductibleText = deductible;
        addStatTile(this, statsRow, deductible, "Deductible", "$0.00", false);

        // Start background service if needed
        if (BackgroundLocationService.instance == null) {
            Intent serviceIntent = new Intent(this, BackgroundLocationService.class);
            BackgroundLocationService.badgeCount = 2;
            // From API 26 a service started this way must be started as a foreground service.
            if (Build.VERSION.SDK_INT >= 26) {
                startForegroundService(serviceIntent);
            } else {
                startService(serviceIntent);
            }
        } else {
            String startedBy = "Bootup.";
            if (BackgroundLocationService.badgeCount == 2) {
                startedBy = "MainActivity.";
            }
            Log.logInfo(instance, "MainActivity.onCreate No Call to start BLS Service. Started by " + startedBy);
        }

        // Guarded taps return early for as long as this flag stays set.
        progressCancelled = true;
        // The worker is kept in startupThread so that onDestroy can wait for it.
        Thread thread = new Thread(new MainThreadTask(this));
        startupThread = thread;
        thread.start();
    }

    /**
     * Reconciles the server's balance row for the phone number with Profile.profileData. d keeps
     * -1 as the failure marker unless the query finds exactly one row, which supplies
     * AccountBalance, or no row, which leads to a new row with balance 0. More than one row is
     * logged as critical and counts as a failure. The network calls run on the calling thread; the
     * code 6 retry calls this method on a new thread.
     */
    public final void loadMasterBalance(boolean forceSave) {
        MainActivity mainActivity = MainActivity.instance;
        String phoneNumber = ParseServer.getPhoneNumber();
        double d = -1.0d;
        if (ParseServer.ensureInstallation(mainActivity, "getMasterBalance")) {
            ParseQuery query = new ParseQuery("MasterBalance");
            query.whereEqualTo("PhoneNumber", phoneNumber);
            String error = "";
            try {
                List<ParseObject> lp = query.find();
                if (lp != null) {
                    int counter = lp.size();
                    if (counter == 0) {
                        ParseObject po = new ParseObject("MasterBalance");
                        po.put("PhoneNumber", phoneNumber);
                        try {
                            po.save();
                            d = 0.0d;
                        } catch (ParseException saveException) {
                            error = "GetMasterBalance po.save Exception: " + saveException.toString();
                        }
                    } else if (counter > 1) {
                        error = "GetMasterBalance Critical Error counter==" + counter;
                    } else {
                        d = lp.get(0).getDouble("AccountBalance");
                    }
                } else {
                    error = "GetMasterBalance Error lp==null";
                }
            } catch (ParseException findException) {
                error = "GetMasterBalance Exception: " + findException.toString();
            }
            // error stays empty on success, so only failures are logged.
            if (!error.equals("")) {
                Log.logError(mainActivity, error);
            }
        }

        double dCurBalance = Profile.profileData.accountBalance;
        boolean save;
        // Worked cases: a profile balance of 12.5 and a master balance of 10 sets the profile to
        // 10 and saves it. Equal values save only when forceSave is true, and a failure shows the
        // code 6 retry dialog and saves only when forceSave is true.
        if (d == -1.0d) {
            showDialog(instance, "Critical Access Failure", "Possible Network Error. Please check connection and retry.", true, R.drawable.meta_red_icon_1, 6);
            save = forceSave;
        } else if (d != dCurBalance) {
            Log.logMain(instance, "MainActivity.mainThread Updating: Balance!=Master " + dCurBalance + "!=" + d);
            Profile.profileData.accountBalance = d;
            save = true;
        } else {
            save = forceSave;
        }
        if (save) {
            Profile.profileData.stampModifiedAt();
            BackgroundLocationService.instance.profileStore.saveProfile(Profile.profileData);
        }
    }

    /**
     * Shows demo when there are no payments or the profile is locked out, which is the same test
     * isDemoMode uses. Otherwise it shows premium when premiumDateTime is positive, and free in
     * all remaining cases. Views change only when the state differs from subscriptionState, so
     * repeated calls in the same state do nothing.
     */
    public void updateSubscriptionBadge(Context context) {
        if (Profile.paymentList.size() < 1 || Profile.profileData.lockoutFlag) {
            if (subscriptionState != 0) {
                this.badgeLayout.setBackground(context.getDrawable(R.drawable.rounded_corners_filled_black));
                this.badgeText.setTextColor(Color.parseColor("#FFFFFFFF"));
                this.badgeText.setText("DEMO");
                subscriptionState = 0;
                return;
            }
            return;
        }
        if (Profile.profileData.premiumDateTime > 0L) {
            if (subscriptionState != 2) {
                this.badgeLayout.setBackground(instance.getDrawable(R.drawable.rounded_corners_filled_holo_blue));
                this.badgeText.setText("PREM");
                subscriptionState = 2;
                return;
            }
            return;
        }
        if (subscriptionState != 1) {
            this.badgeLayout.setBackground(context.getDrawable(R.drawable.rounded_corners_filled_green));
            this.badgeText.setTextColor(Color.parseColor("#FF000000"));
            this.badgeText.setText("FREE");
            subscriptionState = 1;
        }
    }

    /**
     * Adds a vertical tile holding an optional title, skipped when str is null, and the caller's
     * value view, which later code updates through the field the caller keeps. With screenWidth
     * 1080 and padding 30, the first tile is (1020 / 5) - 60 = 144 wide and each other tile 1080 /
     * 5 = 216.
     */
    public static void addStatTile(Context context, LinearLayout linearLayout, TextView textView, String str, String str2, boolean first) {
        Activity activity = (Activity) context;
        int padding = Utils.getDefaultPadding(context);
        int screenWidth = Utils.getScreenWidth(context);
        LinearLayout tileLayout = new LinearLayout(context);
        LinearLayout.LayoutParams lp = first
                ? new LinearLayout.LayoutParams(((screenWidth - padding * 2) / 5) - (padding * 2), -2)
                : new LinearLayout.LayoutParams(screenWidth / 5, -2);
        tileLayout.setLayoutParams(lp);
        tileLayout.setPadding(0, 0, 0, 0);
        tileLayout.setOrientation(1);
        linearLayout.addView(tileLayout);
        if (str != null) {
            TextView titleView = new TextView(activity);
            titleView.setText(str);
            titleView.setTextSize(12.0f);
            titleView.setPadding(0, 0, 0, 0);
            titleView.setTextColor(Color.parseColor("#FF000000"));
            tileLayout.addView(titleView);
        }
        textView.setText(str2);
        textView.setTextSize(14.0f);
        textView.setPadding(0, padding / 8, 0, padding / 2);
        textView.setTextColor(Color.parseColor("#FF000000"));
        tileLayout.addView(textView);
    }

    /**
     * Great-circle distance in meters between two arrays whose elements 0 and 1 are latitude and
     * longitude in degrees. Any extra elements, such as the index that simplifyRoute's points
     * carry, are ignored. With radius 6370996.81 m, one degree of longitude along the equator
     * comes to about 111,195 m.
     */
    public static double haversineDistance(double[] dArr, double[] dArr2) {
        double radians = (dArr[0] * 3.141592653589793d) / 180.0d;
        double radians2 = (dArr2[0] * 3.141592653589793d) / 180.0d;
        double latTerm = Math.pow(Math.sin((radians - radians2) / 2.0d), 2.0d);
        double cosProduct = Math.cos(radians2) * Math.cos(radians);
        double radians3 = (dArr[1] * 3.141592653589793d) / 180.0d;
        double radians4 = (dArr2[1] * 3.141592653589793d) / 180.0d;
        return Math.asin(Math.sqrt(Math.pow(Math.sin((radians3 - radians4) / 2.0d), 2.0d) * cosProduct + latTerm)) * 2.0d * 6370996.81d;
    }

    /**
     * Repaints the tracking button for the given state and refreshes the status banner. Any
     * exception is caught and logged instead of being thrown.
     */
    public void toggleButtons(final boolean tracking) {
        // runOnUiThread calls the Thread's run method on the UI thread, which runs the wrapped
        // Runnable; the Thread itself is never started.
        runOnUiThread(new Thread(new Runnable() {
            public void run() {
                try {
                    if (tracking) {
                        trackingButtonLayout.setBackground(instance.getDrawable(R.drawable.rounded_corners_filled_green));
                        trackingButtonText.setText("Stop Drive Tracking");
                        trackingButtonText.setTextColor(Color.parseColor("#FF000000"));
                    } else {
                        trackingButtonLayout.setBackground(instance.getDrawable(R.drawable.rounded_corners_filled_black));
                        trackingButtonText.setText("Start Drive Tracking");
                        trackingButtonText.setTextColor(Color.parseColor("#FFFFFFFF"));
                    }
                    updateTrackingStatusView(MainActivity.this);
                } catch (Exception e) {
                    Log.logInfo(instance, "MainActivity.toggleButtons expected DEMOSTACK related Exception=" + e.toString() + "?");
                }
            }
        }));
    }

    /**
     * Shows or hides nav_log and nav_test together based only on navMenuHidden, so an even number
     * of calls restores the starting state.
     */
    public final void updateNavMenuVisibility(NavigationView navView) {
        Menu menu = navView.getMenu();
        if (!navMenuHidden) {
            menu.findItem(R.id.nav_log).setVisible(false);
            menu.findItem(R.id.nav_test).setVisible(false);
            navMenuHidden = true;
        } else {
            menu.findItem(R.id.nav_log).setVisible(true);
            menu.findItem(R.id.nav_test).setVisible(true);
            navMenuHidden = false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No items are added, so the options menu stays empty.
        return true;
    }

    /**
     * Clears instance only when notificationStack is 0, and finishes SplashScreen if it is still
     * alive. It then blocks, polling every 100 ms, until startupThread is null, and only after
     * that hides progress and resets notificationStack.
     */
    @Override
    public void onDestroy() {
        Log.logMain(instance, "MainActivity Des-Troyed");
        if (notificationStack == 0) {
            instance = null;
        }
        try {
            Activity activity = SplashScreen.instance;
            if (activity != null) {
                activity.finish();
            }
        } catch (Exception ignored) {
        }
        destroyed = true;
        while (startupThread != null) {
            Utils.sleepQuietly(this, 100L);
        }
        hideProgress();
        notificationStack = 0;
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent, so the extras below come from it; a
        // stack value of 1 forwards to Payment with the same extra.
        setIntent(intent);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            notificationStack = extras.getInt("notificationStack");
        }
        if (notificationStack == 1) {
            Intent paymentIntent = new Intent(instance, Payment.class);
            paymentIntent.putExtra("notificationStack", 1);
            startActivity(paymentIntent);
        }
        newIntentReceived = true;
    }

    /**
     * Closes the drawer and opens the picked section; the section's back button reopens the
     * drawer. nav_test, shown with nav_log by updateNavMenuVisibility, has no screen of its own.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        Class<?> screen = null;
        if (id == R.id.nav_drive_history) {
            screen = DriveHistory.class;
        } else if (id == R.id.nav_payment) {
            screen = Payment.class;
        } else if (id == R.id.nav_referral) {
            screen = ReferralProgram.class;
        } else if (id == R.id.nav_settings) {
            screen = Settings.class;
        } else if (id == R.id.nav_help) {
            screen = Help.class;
        } else if (id == R.id.nav_legal) {
            screen = Legal.class;
        } else if (id == R.id.nav_log) {
            screen = Log.class;
        }
        // The drawer closes for every item, including items with no screen.
        drawerLayout.closeDrawer(Gravity.START);
        if (screen != null) {
            startActivity(new Intent(this, screen));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // action_settings is consumed without any action.
        if (menuItem.getItemId() == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Profile opens only when no guarded action is running, and the guard flag is set before the
     * launch.
     */
    public void onProfileImageClicked(View view) {
        synchronized (instance) {
            if (progressCancelled) {
                return;
            }
            progressCancelled = true;
        }
        startActivity(new Intent(this, Profile.class));
    }

    /**
     * Same guard and same target as onProfileImageClicked.
     */
    public void onProfileTextClicked(View view) {
        synchronized (instance) {
            if (progressCancelled) {
                return;
            }
            progressCancelled = true;
        }
        startActivity(new Intent(this, Profile.class));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(requestCode, strArr, iArr);
        // Request code 200 is the one requestLocationPermission sends. Tracking starts only if the
        // fine location check now returns 0; otherwise nothing happens. Any other code is logged
        // and ends in SplashScreen's abort dialog.
        if (requestCode == 200) {
            if (g.h.c.a.a(getApplicationContext(), "android.permission.ACCESS_FINE_LOCATION") == 0) {
                BackgroundLocationService.instance.startTracking(this, false, true);
                return;
            }
            return;
        }
        Log.logError(this, "MainActivity.onRequestPermissionsResult Invalid requestCode=" + requestCode);
        SplashScreen.showAbortDialog(instance, "MainActivity.onRequestPermissionsResult Invalid requestCode=" + requestCode + ": Aborting");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the map callback a sets googleMap, so nothing reloads before the map is ready;
        // after that, each return to this screen reloads selectedDate.
        if (!refreshing && googleMap != null) {
            refreshDrives();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Returns true after showing the demo dialog, so a caller can stop an action with a single
     * check.
     */
    public boolean blockIfDemo(Context context) {
        if (isDemoMode()) {
            showDemoModeDialog(context);
            return true;
        }
        return false;
    }

    public void showDemoModeDialog(Context context) {
        // Code 0 matches no branch in onDialogResult or onDialogPositive, so closing this dialog
        // triggers nothing further.
        showDialog(context, "DEMO MODE", "Unavailable in DEMO Mode. A Payment Method must be added to exit DEMO Mode", false, R.drawable.meta_grey_icon1, 0);
    }

    public void refreshDrives() {
        // refreshing is cleared as soon as the load has been handed off, because loadDrives
        // returns before its worker finishes.
        loadDrives(selectedDate, true);
        refreshing = false;
    }

    /**
     * Loads one day's drives and draws them. The calling thread only takes the loadingDrives
     * guard; the UI thread records the date, and a new worker reads the records, downloads missing
     * points and posts the drawing back to the UI thread. A call made while a load is running
     * returns at once, and a null date reloads the current selectedDate.
     */
    public void loadDrives(final String date, final boolean force) {
        // An unforced call made during a refresh only hides progress.
        if (refreshing && !force) {
            hideProgress();
            return;
        }
        synchronized (instance) {
            if (loadingDrives) {
                return;
            }
            loadingDrives = true;
        }
        runOnUiThread(new Runnable() {
            public void run() {
                if (date != null) {
                    MainActivity.instance.selectedDate = date;
                }
                Runnable runnable = new Runnable() {
                    public void run() {
                        // Waits on the worker, not the UI thread, until the service, its
                        // segmentStore and the stat views exist.
                        while (BackgroundLocationService.instance == null) {
                            Utils.sleepQuietly(instance, 100);
                        }
                        while (BackgroundLocationService.instance.segmentStore == null) {
                            Utils.sleepQuietly(instance, 100);
                        }
                        while (avgSpeedText == null) {
                            Utils.sleepQuietly(instance, 100);
                        }

                        MainActivity mainActivity = MainActivity.instance;
                        long startDateLong = Utils.dateStringToLong(mainActivity, mainActivity.selectedDate);
                        // The query covers 86,400,000 ms, that is 24 hours, from the start value
                        // parsed out of selectedDate.
                        long endDateLong = startDateLong + 86400000L;
                        colorIndex = 0;
                        int previousCount = 0;
                        List<Record> previousDrives = MainActivity.this.driveList;
                        if (previousDrives != null) {
                            previousCount = previousDrives.size();
                        }
                        double minDistance = Utils.distanceToMeters(0.0);
                        double maxDistance = Utils.distanceToMeters(9999.99);
                        List<Record> drives = ((SegmentDaoImpl) BackgroundLocationService.instance.segmentStore.database.segmentDao())
                                .getByDateAscending(startDateLong, endDateLong, minDistance, maxDistance, 0, 599940, 0.0, 9999.99, 0, 2);
                        ((SegmentDaoImpl) BackgroundLocationService.instance.segmentStore.database.segmentDao()).getUnsynced();
                        MainActivity.this.driveList = drives;
                        // Unforced loads stop here when the day has as many drives as the previous
                        // list; a forced load always rebuilds the routes.
                        if (MainActivity.this.driveList.size() == previousCount && !force) {
                            return;
                        }
                        // routePointsPerDrive is created once the map is configured; until then
                        // the load ends here. One entry is appended per drive in driveList order,
                        // so index i matches driveList.get(i).
                        if (routePointsPerDrive == null) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    hideProgress();
                                }
                            });
                            MainActivity.this.loadingDrives = false;
                            return;
                        }
                        // Both lists are emptied before refilling, so a load only ever holds this
                        // day's routes.
                        drawnRoutes.clear();
                        routePointsPerDrive.clear();
                        for (Record segmentRecord : MainActivity.this.driveList) {
                            List<Location2> routePoints;
                            // Drives flagged added get an empty point list, which keeps the lists
                            // aligned. Unloaded drives are downloaded through SynchService first;
                            // a result other than 1 shows the code 5 dialog, and this worker polls
                            // every 100 ms until a dialog callback sets dialogDismissed.
                            if (!segmentRecord.added) {
                                routePoints = new ArrayList<>();
                                if (!segmentRecord.loaded) {
                                    MainActivity mainActivity2 = MainActivity.instance;
                                    String phoneNumber = ParseServer.getPhoneNumber();
                                    if (SynchService.instance.loadPointsForSegment(segmentRecord, phoneNumber) != 1) {
                                        pendingDrive = segmentRecord;
                                        dialogDismissed = false;
                                        cancelRequested = false;
                                        showDialog(MainActivity.instance, "Network Error", "Unable to load drive locations points from server. Press OK to Retry. Press Cancel to Ignore.", true, R.drawable.meta_red_icon_1, 5);
                                        while (!MainActivity.this.dialogDismissed) {
                                            Utils.sleepQuietly(instance, 100);
                                        }
                                        // Cancel leaves the remaining drives unread, so they get
                                        // no entries in routePointsPerDrive; the driveIndex bound
                                        // in the drawing step accounts for that.
                                        if (MainActivity.this.cancelRequested) {
                                            break;
                                        }
                                        // A successful retry adds the points itself
                                        continue;
                                    }
                                    // Marking the drive loaded and updating its segment row means
                                    // later loads take its points only from the local store.
                                    segmentRecord.loaded = true;
                                    ((SegmentDaoImpl) BackgroundLocationService.instance.segmentStore.database.segmentDao()).update(segmentRecord);
                                }
                                // Points come from the local location store, selected by the
                                // drive's start and end times.
                                routePoints = BackgroundLocationService.instance.locationStore.loadLocationsBetween(segmentRecord.startTime, segmentRecord.endTime);
                            } else {
                                routePoints = new ArrayList<>();
                            }
                            MainActivity.this.routePointsPerDrive.add(routePoints);
                        }

                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (googleMap != null) {
                                    googleMap.b();
                                }
                                // Resetting boundsBuilder makes the camera fit only the drives
                                // drawn by this load.
                                MainActivity.boundsBuilder = null;

                                if (driveList.size() != 0) {
                                    for (int driveIndex = 0; driveIndex < driveList.size(); driveIndex++) {
                                        Record drive = driveList.get(driveIndex);
                                        // A drive is drawn only when it is not flagged added, its
                                        // points are loaded, and it has an entry in
                                        // routePointsPerDrive.
                                        if (!drive.added && drive.loaded && driveIndex < routePointsPerDrive.size()) {
                                            // The label number is the drive's 1-based position, so
                                            // the first drive's markers begin with "1".
                                            MainActivity.drawDriveRoute(
                                                    routePointsPerDrive.get(driveIndex),
                                                    MainActivity.this.driveList.indexOf(drive) + 1,
                                                    drive,
                                                    googleMap,
                                                    true);
                                        }
                                    }
                                    routesDrawn = true;
                                    routesDone = true;
                                }

                                double totalDistance = 0.0d;
                                double totalDuration = 0.0d;
                                double totalDeductible = 0.0d;
                                int driveCount = 0;
                                for (Record drive : driveList) {
                                    driveCount++;
                                    totalDistance += drive.distance;
                                    totalDuration += drive.duration;
                                    totalDeductible += drive.deductible;
                                }

                                driveCountText.setText(Integer.valueOf(driveCount).toString());
                                distanceText.setText(Utils.formatDistance(totalDistance, true));
                                durationText.setText(Utils.formatDuration(totalDuration));
                                deductibleText.setText(Utils.formatMoney(totalDeductible));

                                // Average speed is kilometers over hours: 30,000 m over 1,800 s
                                // gives 30 / 0.5 = 60 before Utils.formatSpeed formats it. With no
                                // drives, 0 / 0 gives NaN, and replacing the first three
                                // characters turns a text such as "NaNmph" into "0.00mph".
                                String avgSpeedString = Utils.formatSpeed(totalDistance / 1000.0d / (totalDuration / 3600.0d), true);
                                if (avgSpeedString.contains("NaN")) {
                                    avgSpeedString = "0.00" + avgSpeedString.substring(3);
                                    avgSpeedText.setText(avgSpeedString);
                                } else {
                                    avgSpeedText.setText(avgSpeedString);
                                }

                                i.c.a.b.h.b.a mapListener = new i.c.a.b.h.b.a() {
                                };
                                try {
                                    googleMap.a.D(new k_2(mapListener));
                                } catch (RemoteException e) {
                                    throw new i_2(e);
                                }
                                // Setting mapDone releases the worker's wait below; progress is
                                // hidden once the totals are on screen.
                                hideProgress();
                                mapDone = true;
                            }
                        });

                        // The worker waits until the UI step sets either flag, then clears both
                        // and releases loadingDrives so that the next load can start.
                        while (true) {
                            MainActivity activity = MainActivity.this;
                            if (activity.routesDone || activity.mapDone) {
                                break;
                            }
                            Utils.sleepQuietly(instance, 100);
                        }

                        MainActivity.this.routesDone = false;
                        MainActivity.this.mapDone = false;
                        MainActivity.this.loadingDrives = false;
                    }
                };
                new Thread(runnable).start();
            }
        });
    }

    /**
     * Starts tracking at once when the fine location check returns 0. Otherwise it asks for the
     * permission with request code 200, and onRequestPermissionsResult starts tracking if the
     * permission is granted.
     */
    public void requestLocationPermission() {
        if (g.h.c.a.a(getApplicationContext(), "android.permission.ACCESS_FINE_LOCATION") == 0) {
            BackgroundLocationService.instance.startTracking(this, false, true);
        } else {
            g.h.b.a.d(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 200);
        }
    }

    public void stopTracking() {
        BackgroundLocationService.instance.stopTracking(this, false);
    }

    /**
     * Paints the banner from BackgroundLocationService.trackingState: 0, 3 and 4 show tracking
     * disabled in red, 1 shows it enabled in green, and 2 shows location services off in red. Any
     * other value is logged and alerted and leaves the banner unchanged.
     */
    public static void updateTrackingStatusView(MainActivity mainActivity) {
        TextView textView;
        String str;

        Objects.requireNonNull(mainActivity);
        int state = BackgroundLocationService.trackingState;
        if (state == 0 || state == 3 || state == 4) {
            mainActivity.notificationLayout.setBackground(mainActivity.getDrawable(R.drawable.rounded_corners_filled_red));
            mainActivity.notificationText.setTextColor(-1);
            textView = mainActivity.notificationText;
            str = "META Location Tracking Disabled";
        } else if (state == 1) {
            mainActivity.notificationLayout.setBackground(mainActivity.getDrawable(R.drawable.rounded_corners_filled_green));
            mainActivity.notificationText.setTextColor(-16777216);
            textView = mainActivity.notificationText;
            str = "META Location Tracking Enabled";
        } else if (state == 2) {
            mainActivity.notificationLayout.setBackground(mainActivity.getDrawable(R.drawable.rounded_corners_filled_red));
            mainActivity.notificationText.setTextColor(-1);
            textView = mainActivity.notificationText;
            str = "GPS Location Services Disabled";
        } else {
            Log.logError(mainActivity, "MainActivity Error: iNotificationStatus Invalid1 = " + BackgroundLocationService.trackingState);
            Log.showAlert(mainActivity, "MainActivity Error", "iNotificationStatus Invalid1 = " + BackgroundLocationService.trackingState);
            return;
        }
        textView.setText(str);
    }

    /**
     * Demo mode means no payment methods or a locked-out profile. Any exception while reading the
     * profile, such as a null paymentList, also counts as demo, so the guarded features stay
     * blocked until the profile can be read.
     */
    public static boolean isDemoMode() {
        try {
            return Profile.paymentList.size() == 0 || Profile.profileData.lockoutFlag;
        } catch (Exception e) {
            Log.logInfo(instance, "MainActivity.isDemoMode expected Exception=" + e.toString() + "?");
            return true;
        }
    }

    /**
     * Turns one drive's points into a route. When draw is true it also adds stop, start and end
     * markers, the colored polyline and a camera move to the map; when draw is false it only
     * returns the reduced points and leaves boundsBuilder and the map untouched. Points with
     * accuracy above 40 are removed from the caller's own list, so routePointsPerDrive holds the
     * filtered points afterwards.
     */
    public static List<LatLng> drawDriveRoute(List<Location2> routePoints, int driveIndex, Record drive, i.c.a.b.h.b map, boolean draw) {
        boolean skipNext;

        ArrayList<LatLng> polylinePoints = new ArrayList<>();
        // Created on demand because loadDrives sets it to null before each redraw.
        if (boundsBuilder == null) {
            boundsBuilder = new LatLngBounds.a();
        }
        int[] colors = {-16777216, -16776961, -16711681, -16711936, -65281, -256};
        // Drop inaccurate fixes
        for (int i = routePoints.size() - 1; i >= 0; i--) {
            // Walking backwards keeps the indices of points not yet visited valid as earlier
            // removals happen.
            if (routePoints.get(i).accuracy > 40.0d) {
                routePoints.remove(i);
            }
        }
        for (int pointIndex = 0; pointIndex < routePoints.size(); pointIndex++) {
            Location2 locationPoint = routePoints.get(pointIndex);
            LatLng latLngPoint = new LatLng(locationPoint.latitude, locationPoint.longitude);
            polylinePoints.add(latLngPoint);
            if (draw) {
                boundsBuilder.b(latLngPoint);
                // For drive.level 2, drivemarkerCustom is read instead of drivemarker. The value 4
                // marks a short stop and gets its own marker.
                if (drive.type == 2) {
                    skipNext = locationPoint.drivemarkerCustom == 4;
                } else {
                    skipNext = locationPoint.drivemarker == 4;
                }
                if (skipNext) {
                    e_2 stopMarker = new e_2();
                    stopMarker.m(latLngPoint);
                    stopMarker.b_3 = Integer.valueOf(driveIndex).toString() + " Short Stop";
                    stopMarker.d = i.c.a.b.c.p.d_2.b(0.0f);
                    map.a(stopMarker);
                }
            } else {
                skipNext = false;
            }
            // After a short stop, pointIndex jumps to the first later point with speed of at least
            // 3, so the stopped points in between are not added, and the loop's own increment then
            // moves past that point as well. If no later point reaches that speed, the walk goes
            // on with the next point.
            if (skipNext) {
                // Skip ahead to the next point where the vehicle is moving again
                for (int j = pointIndex + 1; j < routePoints.size(); j++) {
                    if (routePoints.get(j).speed >= 3.0d) {
                        pointIndex = j;
                        break;
                    }
                }
            }
        }

        // Collapse clusters of five close points into their average
        ArrayList<LatLng> finalPolylinePoints = new ArrayList<>();
        ArrayList<LatLng> window = new ArrayList<>();
        // The last four entries of finalPolylinePoints are always the window's first four, and the
        // fifth, the current point, has not been added yet. A tight cluster therefore removes
        // those four, adds the mean of all five, and restarts the window from that mean. Otherwise
        // the current point is added and the window slides by one.
        for (int i = 0; i < polylinePoints.size(); i++) {
            LatLng point = polylinePoints.get(i);
            window.add(point);
            if (window.size() == 5) {
                ArrayList<Location2> cluster = new ArrayList<>();
                for (int j = 0; j < 5; j++) {
                    Location2 clusterPoint = new Location2();
                    clusterPoint.latitude = window.get(j).a_4;
                    clusterPoint.longitude = window.get(j).b;
                    cluster.add(clusterPoint);
                }
                if (SynchService.maxDistance(cluster) < 20.0d) {
                    finalPolylinePoints.remove(finalPolylinePoints.size() - 1);
                    finalPolylinePoints.remove(finalPolylinePoints.size() - 1);
                    finalPolylinePoints.remove(finalPolylinePoints.size() - 1);
                    finalPolylinePoints.remove(finalPolylinePoints.size() - 1);
                    double latSum = 0.0d;
                    double lngSum = 0.0d;
                    for (int j = 0; j < 5; j++) {
                        latSum += cluster.get(j).latitude;
                        lngSum += cluster.get(j).longitude;
                    }
                    // A plain mean: latitudes 10.0 to 10.4 in steps of 0.1 average to 10.2.
                    LatLng avg = new LatLng(latSum / 5.0d, lngSum / 5.0d);
                    finalPolylinePoints.add(avg);
                    window.clear();
                    window.add(avg);
                } else {
                    finalPolylinePoints.add(point);
                    window.remove(0);
                }
            } else {
                finalPolylinePoints.add(point);
            }
        }

        // A route with no points left after filtering returns without drawing.
        if (finalPolylinePoints.isEmpty()) {
            return finalPolylinePoints;
        }
        if (draw) {
            e_2 startMarker = new e_2();
            startMarker.m(finalPolylinePoints.get(0));
            // substring(11, 19) takes characters 11 through 18 of the stored date-time text, so
            // locDateTime and locDateTimeEnd must be at least 19 characters long or the call
            // throws.
            startMarker.b_3 = Integer.valueOf(driveIndex).toString() + " Start " + drive.locDateTime.substring(11, 19) + " " + Utils.formatDuration(drive.duration) + " " + drive.startAddress;
            startMarker.d = i.c.a.b.c.p.d_2.b(120.0f);
            map.a(startMarker);
            e_2 endMarker = new e_2();
            endMarker.m(finalPolylinePoints.get(finalPolylinePoints.size() - 1));
            endMarker.b_3 = Integer.valueOf(driveIndex).toString() + " End " + drive.locDateTimeEnd.substring(11, 19) + " " + Utils.formatDistance(drive.distance, true) + " " + drive.endAddress;
            endMarker.d = i.c.a.b.c.p.d_2.b(240.0f);
            map.a(endMarker);
        }

        // The reduced list, not the clustered one, becomes the polyline and is kept in
        // drawnRoutes, while the start and end markers above use the clustered list's ends.
        List<LatLng> reduced = reduceRoutePoints(finalPolylinePoints);
        if (draw) {
            instance.drawnRoutes.add(reduced);
            h_2 polyOptions = new h_2();
            polyOptions.m(reduced);
            polyOptions.g_3 = true;
            // colorIndex is static and goes up once per drawn drive, so the seventh drive reuses
            // the first color until loadDrives resets the counter.
            polyOptions.c = colors[colorIndex++ % 6];
            Objects.requireNonNull(map);
            try {
                Objects.requireNonNull(map.a.W(polyOptions), "null reference");
            } catch (RemoteException e) {
                throw new i_2(e);
            }
            // The bounds cover every point added since loadDrives reset boundsBuilder, so after
            // each drive the camera target spans all the drives drawn so far.
            LatLngBounds bounds = boundsBuilder.a();
            i.c.a.b.h.a cameraUpdate = i.c.a.b.c.p.d_2.i(bounds, 150);
            try {
                map.a.M(cameraUpdate.a);
            } catch (RemoteException e) {
                throw new i_2(e);
            }
        }
        return reduced;
    }

    /**
     * Simplifies a route through simplifyRoute with a tolerance of 10 m and returns the kept
     * points as LatLng. Lists of two or fewer points give an empty result, which drawDriveRoute
     * passes on as it is.
     */
    public static List<LatLng> reduceRoutePoints(List<LatLng> list) {
        ArrayList<LatLng> reduced = new ArrayList<>();
        ArrayList<double[]> main = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            main.add(new double[]{list.get(i).a_4, list.get(i).b});
        }
        List<double[]> simplifiedMain = null;
        if (main.size() > 2) {
            // Append each point's original index so the result can be put back in order
            ArrayList<double[]> indexed = new ArrayList<>();
            for (int i = 0; i < main.size(); i++) {
                double[] point = main.get(i);
                double[] indexedPoint = Arrays.copyOf(point, point.length + 1);
                // For example, the point at position 7 becomes [lat, lng, 7.0]; haversineDistance
                // reads only the first two elements.
                indexedPoint[indexedPoint.length - 1] = (double) i;
                indexed.add(indexedPoint);
            }
            ArrayList<double[]> simplified = new ArrayList<>();
            simplifyRoute(indexed, simplified, 0, indexed.size() - 1, 10);
            // simplifyRoute adds only interior points, in the order its recursion reaches them, so
            // the two endpoints are added here before the sort.
            simplified.add(indexed.get(0));
            simplified.add(indexed.get(main.size() - 1));
            Collections.sort(simplified, new PointIndexComparator());
            simplifiedMain = simplified;
        }
        if (simplifiedMain != null) {
            // Only latitude and longitude are copied back; the appended index is dropped.
            int i = 0;
            while (i < simplifiedMain.size()) {
                double lat = simplifiedMain.get(i)[0];
                double lng = simplifiedMain.get(i)[1];
                reduced.add(new LatLng(lat, lng));

                i++;
            }
        }
        return reduced;
    }

    // Recursive line simplification: keeps the point farthest from the chord between from and to
    public static List<double[]> simplifyRoute(List<double[]> points, List<double[]> compressed, int from, int to, int tolerance) {
        // A range with no interior point leaves max at 0 and adds nothing, which ends the
        // recursion.
        if (from < to) {
            double[] start = points.get(from);
            double[] end = points.get(to);
            double max = 0.0d;
            int farthest = 0;
            for (int i = from + 1; i < to; i++) {
                double[] current = points.get(i);
                double dist1 = Math.abs(haversineDistance(start, end));
                double dist2 = Math.abs(haversineDistance(start, current));
                double dist3 = Math.abs(haversineDistance(end, current));
                double semiP = (dist1 + dist2 + dist3) / 2.0d;
                // Perpendicular distance from current to the chord from start to end, by Heron's
                // formula: twice the triangle's area divided by the base. Sides of 50 (base), 30
                // and 40 give a semiperimeter of 60, an area of sqrt(60 x 10 x 30 x 20) = 600 and
                // a distance of 1200 / 50 = 24 m. Math.abs keeps rounding on near-straight
                // triangles from making the product negative.
                double dist = Math.sqrt(Math.abs((semiP - dist3) * ((semiP - dist2) * ((semiP - dist1) * semiP)))) * 2.0d / dist1;
                if (dist > max) {
                    farthest = i;
                    max = dist;
                }
            }
            // A point at least tolerance meters off the chord is kept and splits the range in two;
            // the 24 m point above would be kept at tolerance 10. Both halves share the split
            // point as an end, so it is added only once, here.
            if (max >= tolerance) {
                compressed.add(points.get(farthest));
                simplifyRoute(points, compressed, from, farthest, tolerance);
                simplifyRoute(points, compressed, farthest, to, tolerance);
            }
        }
        return compressed;
    }

    public static void tintMenuIcon(Context context, MenuItem menuItem, int colorRes) {
        Drawable wrap = f_2.b0(menuItem.getIcon());
        // From API 23 the color is resolved with Context.getColor; older versions use
        // Resources.getColor.
        wrap.setTint(Build.VERSION.SDK_INT >= 23
                ? context.getColor(colorRes)
                : context.getResources().getColor(colorRes));
        menuItem.setIcon(wrap);
    }

    /**
     * Map-ready callback. It applies the map settings and then, only when fine or coarse location
     * access is granted, calls b0(true), moves the camera to the service's last location and
     * starts today's load. Each call on map.a or a settings object's a can throw RemoteException,
     * which is rethrown wrapped in i_2.
     */
    @Override
    public void a(i.c.a.b.h.b map) {
        try {
            map.a.l(1);
        } catch (RemoteException e) {
            throw new i_2(e);
        }
        i.c.a.b.h.f_2 uiSettings = map.c();
        Objects.requireNonNull(uiSettings);
        try {
            uiSettings.a.o0(true);
        } catch (RemoteException e) {
            throw new i_2(e);
        }
        i.c.a.b.h.f_2 uiSettings2 = map.c();
        Objects.requireNonNull(uiSettings2);
        try {
            uiSettings2.a.c0(true);
        } catch (RemoteException e) {
            throw new i_2(e);
        }
        i.c.a.b.h.f_2 uiSettings3 = map.c();
        Objects.requireNonNull(uiSettings3);
        try {
            uiSettings3.a.x(true);
        } catch (RemoteException e) {
            throw new i_2(e);
        }
        // Without either location permission the callback returns before googleMap and
        // routePointsPerDrive are set, so onResume does not reload and loadDrives stops before
        // drawing.
        if (g.h.c.a.a(this, "android.permission.ACCESS_FINE_LOCATION") != 0
                && g.h.c.a.a(this, "android.permission.ACCESS_COARSE_LOCATION") != 0) {
            return;
        }
        try {
            map.a.b0(true);
        } catch (RemoteException e) {
            throw new i_2(e);
        }
        BackgroundLocationService.instance.getCurrentLocation(instance);
        Location lastLocation = BackgroundLocationService.instance.lastLocation;
        // CameraMoveTask is posted to the UI thread with lastLocation as it reads just after
        // getCurrentLocation returns.
        runOnUiThread(new CameraMoveTask(this, lastLocation));
        // routePointsPerDrive must exist and googleMap must be set before loadDrives runs, since
        // the load stops while the list is null and draws onto googleMap.
        if (routePointsPerDrive == null) {
            routePointsPerDrive = new ArrayList<>();
        }
        String currentDate = Utils.getCurrentDate();
        selectedDate = currentDate;
        googleMap = map;
        loadDrives(currentDate, true);
    }
}
