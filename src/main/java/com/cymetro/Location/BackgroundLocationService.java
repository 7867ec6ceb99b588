/*
 * Runs as a long-lived sticky Android service that owns the app's data stores, the location
 * tracking setup and the tracking status notification. onCreate builds every store, starts loader
 * threads and blocks until isInitializing reports initFlags 0 to 10 all set, then starts
 * SynchService. Each onStartCommand rebuilds the location request objects and then restarts or
 * stops tracking according to trackingActive. startTracking and stopTracking save the tracking
 * option, set trackingActive and call checkLocationServices. That method maps demo mode, provider
 * status and trackingActive onto the static trackingState and, when it changes, posts a
 * notification under one fixed ID and sends a launcher badge count. The address and location
 * lookups share lastAddress as a completion marker: it is nulled before a request, callbacks write
 * it back, and getLocationAddress blocks until that happens.
 */
package com.cymetro.Location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.widget.TextView;

import com.google.android.gms.location.LocationRequest;
import com.cymetro.Login.SplashScreen;
import com.cymetro.MainActivity;
import com.cymetro.Navigation.Log.Log;
import com.cymetro.Navigation.Profile.Profile;
import com.cymetro.R;

import app.category.CategoryDatabase;
import app.category.CategoryLoader;
import app.location.LocationDatabase;
import app.location.Location2;
import app.location.tracking.ConfirmDialogRunnable;
import app.location.tracking.GeocodeCompleteListener;
import app.location.tracking.LocationResultCallback;
import app.location.tracking.LocationSettingsFailureHandler;
import app.location.tracking.TrackingStarter;
import app.log.LogRepository;
import app.odometer.OdometerRepository;
import app.options.LoadOptionsTask;
import app.options.OptionsRepository;
import app.payment.LoadPaymentsTask;
import app.payment.PaymentRepository;
import app.profile.storage.ProfileEntity;
import app.profile.storage.ProfileLoader;
import app.profile.storage.ProfileRepository;
import app.rate.RateRepository;
import app.rate.RateSeedTask;
import app.rate.model.Record;
import app.rate.model.SegmentRepository;
import app.rate.model.SegmentSaveTask;
import app.rate.model.SegmentLoadTask;
import app.synch.SynchLoader;
import app.synch.SynchManager;
import app.transaction.TransactionLoader;
import app.transaction.TransactionRepository;
import app.ui.textwatch.Utils;
import app.vehicle.LoadVehiclesTask;
import app.vehicle.VehicleRepository;

import g.h.b.j_2;
import g.m.b.r;

import i.c.a.b.c.l.l.f1;
import i.c.a.b.c.l.l.h1;
import i.c.a.b.c.l.l.q;
import i.c.a.b.g.a;
import i.c.a.b.g.b;
import i.c.a.b.g.d_2;
import i.c.a.b.g.h0;
import i.c.a.b.g.h_2;
import i.c.a.b.k.b0;
import i.c.a.b.k.e0;
import i.c.a.b.k.k_2;
import i.c.a.b.k.t;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;

/**
 * Other classes reach the stores and tracking methods through the static instance field, which is
 * set at the very start of onCreate. Reading a store through instance before onCreate has assigned
 * it yields null.
 */
public class BackgroundLocationService extends Service {

    // Instance
    public static BackgroundLocationService instance = null;

    public static int counter;

    /** 1 when BootReceiver started the service at device start-up; SynchService then signs in itself. */
    public static int bootupFlag;
    /** 2 when MainActivity started the service; read only to log who started it. */
    public static int badgeCount;

    /** The current location. */
    public Location lastLocation = null;
    /**
     * Serves as a completion marker as well as a result: getLocationAddress and getCurrentLocation
     * set it to null before a request, and callbacks set it back. getCurrentLocation always leaves
     * an empty string, never an address.
     */
    public String lastAddress = null;

    // Notification
    public static NotificationManager notificationManager;
    /**
     * Cached by createNotificationChannel; it stays null below API 26, so the creation check runs
     * again on every call there.
     */
    public NotificationChannel notificationChannel = null;

    // Tracking Status
    public static int trackingState; // 1 Enabled, 2 Location Disabled, 3 App Disabled, 4 Demo Mode
    /**
     * Read by onStartCommand to choose between startTracking and stopTracking, and by
     * checkLocationServices to pick the state. startTracking also sets it true when a provider is
     * off (status 0), so the state becomes 2 rather than 3.
     */
    public boolean trackingActive = false;

    // Managers
    public LocationManager locationManager = null;

    // Fused Location
    public a fusedLocationClient;
    /**
     * Created anew with fusedLocationClient on every onStartCommand; startTracking uses it to run
     * the settings check.
     */
    public h_2 settingsClient;
    /**
     * Built in onStartCommand with the values 5000 and 1000 and a_4 of 100, then wrapped into
     * locationSettingsRequest.
     */
    public LocationRequest locationRequest;
    /**
     * Stays null until the first onStartCommand. While it is null, startTracking skips the
     * settings check, clears trackingActive and refreshes the notification without saving the
     * option.
     */
    public d_2 locationSettingsRequest;
    /**
     * A LocationResultCallback bound to this service. The previous one is passed to
     * fusedLocationClient.d before onStartCommand replaces it, and again in onDestroy.
     */
    public b locationCallback;

    // Data Stores
    public LocationDatabase locationStore = null;
    /**
     * Store fields are assigned in onCreate in a fixed order, and those paired with a loader
     * thread get that thread right after construction. onCreate returns only once isInitializing
     * is false.
     */
    public LogRepository logStore = null;
    public OdometerRepository odometerStore = null;
    public OptionsRepository optionsStore = null;
    public PaymentRepository paymentStore = null;
    public ProfileRepository profileStore = null;
    public SegmentRepository segmentStore = null;
    public SynchManager syncStore = null;
    public TransactionRepository transactionStore = null;
    public VehicleRepository vehicleStore = null;
    public CategoryDatabase categoryStore = null;
    public RateRepository rateStore = null;

    /**
     * Binder returned to bound clients.
     */
    public class LocalBinder extends Binder {
    }

    // Initialization flags, checked by isInitializing()
    public boolean[] initFlags = {false,false,false,false,false,false,false,false,false,false,false,true};

    // Binder handed out in onBind
    public final LocalBinder binder = new LocalBinder();

    /**
     * Shows a confirm dialog with dialogText on MainActivity's UI thread, only on API 23 and later
     * and only while MainActivity.instance is set; otherwise the call does nothing. A positive
     * answer opens the system location source settings.
     */
    public final void showLocationSettingsDialog(final String dialogText) {

        // Perform Action
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Perform Action
            final DialogInterface.OnClickListener changeClick = new DialogInterface.OnClickListener() {
                // Only BUTTON_POSITIVE acts; any other button value does nothing here.
                @Override public void onClick(DialogInterface dialog, int which) {

                    // User chose to open the location settings
                    if (which == DialogInterface.BUTTON_POSITIVE) {

                        // Perform Action
                        MainActivity.instance.runOnUiThread(new Thread(new Runnable() {
                            // The Thread is used only as a Runnable: runOnUiThread calls its run
                            // method on the UI thread, and no new thread is started.
                            @Override
                            public void run() {

                                Intent viewIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                // A service is not an Activity, so starting an activity from it
                                // needs FLAG_ACTIVITY_NEW_TASK. CLEAR_TASK also empties the task
                                // the settings activity would join.
                                viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                // Inside the anonymous classes this resolves to the service's own
                                // startActivity, not MainActivity's.
                                startActivity(viewIntent);

                            }
                        }));

                    }

                }
            };

            // Check
            if (MainActivity.instance != null) {

                // ConfirmDialogRunnable is handed this service, the text and changeClick, and is
                // run through runOnUiThread in the same way as the settings launch.
                MainActivity.instance.runOnUiThread(new Thread(new ConfirmDialogRunnable(this, dialogText, changeClick)));

            }
        }
    }

// Service Override Methods

    @Override
	public IBinder onBind(Intent intent) {

    	// LocalBinder declares no members, so a bound client gets only a handle; the service
    	// itself is reached through the static instance field.
    	return binder;

	}

    // Create
	@Override
	public void onCreate() {
		// The service is being created

        // Set
        instance = this;

        // Reset Inits
        for (int i = 0; i < 11; i++) {

            // Show Alive
            initFlags[i] = false;

        }

        // Stores without loaders first
		locationStore = new LocationDatabase(getApplicationContext());
		// The reset loop above clears only indices 0 to 10, and index 11 keeps its initial true.
		// Stores without a loader set their own flag at once: 0 for locations, 1 for the log, 2
		// for the odometer.
		initFlags[0] = true;

        logStore = new LogRepository(getApplicationContext());
        initFlags[1] = true;

        profileStore = new ProfileRepository(getApplicationContext());
        // ProfileLoader and LoadPaymentsTask are each handed the store and this service and run on
        // their own threads. onCreate then waits for flags 4 and 5 before creating any further
        // store.
        new Thread(new ProfileLoader(profileStore, this)).start();

        paymentStore = new PaymentRepository(getApplicationContext());
        new Thread(new LoadPaymentsTask(paymentStore, this)).start();

        // Wait for the profile and payment loaders
        while ((!initFlags[5]) || (!initFlags[4])) {

            // Wait
            Utils.sleepQuietly(this, 100);

        }

        // Reached only after initFlags[4] and initFlags[5] are both true. The polling loop above
        // sleeps 100 ms per check with no upper bound, so onCreate does not get here until both
        // are set.
        optionsStore = new OptionsRepository(getApplicationContext());
        new Thread(new LoadOptionsTask(optionsStore, this)).start();

        segmentStore = new SegmentRepository(getApplicationContext());
        // SegmentLoadTask is handed this service; markSegmentsLoaded, further down, is this
        // class's setter for initFlags[6].
        new Thread(new SegmentLoadTask(segmentStore, this)).start();

        syncStore = new SynchManager(getApplicationContext());
        new Thread(new SynchLoader(syncStore, this)).start();

        transactionStore = new TransactionRepository(getApplicationContext());
        new Thread(new TransactionLoader(transactionStore, this)).start();

        vehicleStore = new VehicleRepository(getApplicationContext());
        new Thread(new LoadVehiclesTask(vehicleStore, this)).start();

        odometerStore = new OdometerRepository(getApplicationContext());
        // Like the location and log stores, the odometer store has no loader and sets its flag,
        // index 2, itself.
        initFlags[2] = true;

        rateStore = new RateRepository(getApplicationContext());
        // RateSeedTask and the loaders around it run in parallel; none is awaited individually,
        // only all together by the loop after the last one.
        new Thread(new RateSeedTask(rateStore, this)).start();

        categoryStore = new CategoryDatabase(getApplicationContext());
        // CategoryLoader is the last thread started. The loop after it polls isInitializing every
        // 100 ms, so SynchService is started only after every flag from 0 to 10 is set.
        new Thread(new CategoryLoader(categoryStore, this)).start();

        // Loop Wait
        while (instance.isInitializing() == true) {

            // Wait
            Utils.sleepQuietly(this, 100);

        }

        // Create Synch Service Object
        Intent sync = new Intent(this, SynchService.class);

        // Start Synch Service
        instance.startService(sync);

    }
	
	// Start
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The intent is never read, so the null intent the system passes when it recreates a
        // START_STICKY service is handled like any other start.
        super.onStartCommand(intent, flags, startId);

        // Before the client and callback are replaced, the previous callback is passed to d on the
        // previous client, as onDestroy also does. On the first start both are null and this step
        // is skipped.
        if (fusedLocationClient != null) {

            if (locationCallback != null) {

                // Stop Updates
                fusedLocationClient.d(locationCallback);

            }

        }

        // A fresh client, settings client and callback on every start command;
        // locationSettingsRequest below is also rebuilt from the new locationRequest.
        fusedLocationClient = new a(this);
        settingsClient = new h_2(this);

        locationCallback = new LocationResultCallback(this);

        locationRequest = new LocationRequest();

        // Update interval
        LocationRequest.m(5000L);
        locationRequest.b = 5000L;
        if (!locationRequest.d) {
            // Only when d is false: 5000 / 6.0 is 833.33, and the cast truncates it to 833. The
            // next steps set d and c again, so c ends at 1000 either way.
            locationRequest.c = (long) (5000L / 6.0);
        }

        // Fastest update interval
        LocationRequest.m(1000L);
        locationRequest.d = true;
        locationRequest.c = 1000L;

        locationRequest.a_4 = 100; // High Accuracy

        ArrayList<LocationRequest> locationRequestList = new ArrayList<>();

        // locationRequest was assigned just above, so this check always passes and the list holds
        // exactly one request.
        if (locationRequest != null) {

            locationRequestList.add(locationRequest);

        }

        // The remaining arguments are false, false and null. startTracking checks this field for
        // null before running the settings check.
        locationSettingsRequest = new d_2(locationRequestList, false, false, null);

        // onCreate has waited for LoadOptionsTask, so trackingActive holds the saved tracking
        // setting, also on a service recreated after START_STICKY.
        if (trackingActive) {
            // startTracking gets foreground true and promptForPermission false, so a restart never
            // shows a settings dialog. foreground true lets updateNotification use startForeground
            // when the state changes.
            Log.logError(BackgroundLocationService.instance, "BLS OnStartCommand Restarting Tracking");

            // Check
            if (locationManager == null) {
                // Manager Object
                locationManager = (LocationManager ) getApplicationContext().getSystemService(LOCATION_SERVICE);

            }

            // Start
            this.startTracking(BackgroundLocationService.instance, true, false);

        } else {
            // Stop Tracking
            this.stopTracking(BackgroundLocationService.instance, true);

        }

        Log.logInfo(BackgroundLocationService.instance, "BLS OnStartCommand Going Sticky");

        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate and then this method again.
        return START_STICKY;

    }
	
	// Destroy
	@Override
    public void onDestroy() {
        Log.logError(BackgroundLocationService.instance, "BLS Des-Troy");

        // Same release step as in onStartCommand, guarded by both fields being set.
        if (fusedLocationClient != null && locationCallback != null) {

            // Stop Updates
            fusedLocationClient.d(locationCallback);

        }

        if (locationManager != null) {

            // Any exception from removeUpdates is swallowed, and locationManager is set to null
            // only when that call returns normally.
            try {

                // Remove Listeners
                locationManager.removeUpdates((LocationListener) null);

                // Clean Up
                locationManager = null;

            } catch (Exception ex) {

            }

        }


        // Cleared before super.onDestroy, so callers that reach the service through instance see
        // null from here on.
        instance = null;

        super.onDestroy();

    }

    // --------------------------------------------------------------------------
    // Notification Methods
    // --------------------------------------------------------------------------

    // State Updates
    public void checkLocationServices(Context context, boolean foreground) {

        // Changed
        boolean bChanged = false;

        // Perform Action if Demo_Mode
        if (MainActivity.isDemoMode() == true) {

            // Set Update Flag
            if (trackingState != 4) {

                // Set State
                trackingState = 4;

                // Set Update Flag
                bChanged = true;

            }

        // Perform Action
        } else {

            // Location services enabled
            if (getLocationStatus(context) == 1) {

                // Perform Action
                if (trackingActive == true) {

                    // Set Update Flag
                    if (trackingState != 1)  {

                        // Set State
                        trackingState = 1;

                        // Set Update Flag
                        bChanged = true;

                    }

                    // Perform Action
                } else {

                    // Set Update Flag
                    if (trackingState != 3) {

                        // Set State
                        trackingState = 3;

                        // Set Update Flag
                        bChanged = true;

                    }

                }

                // Perform Action
            } else {

                // Perform Action
                if (trackingActive == true) {

                    // Set Update Flag
                    if (trackingState != 2) {

                        // Set State
                        trackingState = 2;

                        // Set Update Flag
                        bChanged = true;

                    }

                    // Perform Action
                } else {

                    // Set Update Flag
                    if (trackingState != 3) {

                        // Set State
                        trackingState = 3;

                        // Set Update Flag
                        bChanged = true;

                    }

                }

            }

        }

        // Local Variables
        ProfileEntity mProfile = Profile.profileData;

        // Check
        if (mProfile != null) {

            // Check
            if (mProfile.notificationIconHidden == true) {

                // With the icon hidden, the channel and manager are still ensured so cancelAll has
                // a manager to call. trackingState was already updated above, but no notification
                // or badge is sent, whether or not the state changed.
                createNotificationChannel();

                // Hide all notifications
                notificationManager.cancelAll();

            } else if (bChanged == true) {

                // Check
                if (trackingState == 1) {

                    // Update Notification
                    updateNotification(foreground, true, trackingState, false);

                    // Check
                    sendBadgeCount(this, 0);

                } else if (trackingState == 2) {

                    // Update Notification
                    updateNotification(foreground, false, trackingState, false);

                    // Check
                    sendBadgeCount(this, 1);

                } else if (trackingState == 3) {

                    // Update Notification
                    updateNotification(foreground, false, trackingState, false);

                    // Check
                    sendBadgeCount(this, 1);

                } else if (trackingState == 4) {

                    // Update Notification
                    updateNotification(foreground, false, trackingState, true);

                    // Check
                    sendBadgeCount(this, 0);

                } else {

                    // Log Error
                    Log.logError(context, "Check Location Services Error: Notification Status Overflow");

                    // Create Alert
                    Log.showAlert(context, " Check Location Services Error", "Notification Status Overflow");

                }

            }

        } else {

            // Log Error
            Log.logError(context, "Check Location Services Error: mProfile == null");

            // Create Alert
            Log.showAlert(context, " Check Location Services Error", "mProfile == null");

        }

    }

    /**
     * Posts one of three notifications under the fixed ID 12345678: demo when demoBtnLicked is
     * set, else active when trackingBtnClicked is set, else inactive for the given state. Example:
     * providers off with tracking on gives state 2, so checkLocationServices passes false and 2
     * and the red settings notification appears.
     */
    public final void updateNotification(boolean foreground, boolean trackingBtnClicked, int trackingState, boolean demoBtnLicked) {

        // Ensures notificationManager exists and, on API 26 and later, channel_01 exists before
        // any builder posts to that channel.
        createNotificationChannel();

        if (demoBtnLicked == false) {

            // Local Variables
            Notification notification = null;

            if (foreground) {

                if (trackingBtnClicked) {

                    notification = buildActiveNotification();

                } else {

                    notification = buildInactiveNotification(trackingState);

                }

                // startForeground and notify use the same ID, so a later notify with foreground
                // false replaces this notification's content instead of adding a second one.
                startForeground(12345678, notification);

            } else {

                if (trackingBtnClicked) {

                    notificationManager.notify(12345678, buildActiveNotification());

                } else {

                    notificationManager.notify(12345678, buildInactiveNotification(trackingState));

                }

            }

            // Demo Mode
        } else {

            // Local Variables
            Notification notification = null;

            // Demo mode ignores trackingBtnClicked and trackingState and always shows the demo
            // notification.
            if (foreground) {

                notification = buildDemoNotification();

                startForeground(12345678, notification);

            } else {

                notificationManager.notify(12345678, buildDemoNotification());

            }

        }

    }

    /**
     * Demo notification with a grey icon and DKGRAY color. A tap opens SplashScreen with
     * notificationStack 1, on a task rebuilt from SplashScreen's parent stack.
     */
    public Notification buildDemoNotification() {

        // Local Variables
        j_2 builder = new j_2(getApplicationContext(), "channel_01");

        // Build Notificatio Message
        String sMsg =  "Demo Mode - Payment Validation Required";

        builder.c(false);

        // Build Message String
        builder.o.icon =  R.drawable.meta_grey_icon1;
        builder.e("META ");
        builder.d(sMsg);

        // Notification color
        int notifiedColorValue = Color.DKGRAY;
        builder.l = notifiedColorValue;

        // Create Notification Intent
        Intent intent = new Intent(this, SplashScreen.class);
        // The value is 1 here and 2 in buildInactiveNotification's non-settings branch;
        // buildActiveNotification sets no such extra.
        intent.putExtra("notificationStack", 1);
        // If a SplashScreen already exists in the task, it receives this intent and the activities
        // above it are cleared instead of a new one being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Local Variables
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

        // Add Parent Stack Class
        stackBuilder.addParentStack(SplashScreen.class);

        // Add Intent to Stack Builder
        stackBuilder.addNextIntent(intent);

        // Create Pending Intent
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, 0x08000000);

        // Store Pending Intent to Builder
        builder.f = pendingIntent;

        // Build
        return builder.a();

    }

    /**
     * Geocodes the given latitude and longitude into one address line, shows it in addressText,
     * stores it as the segment's start or end address and saves the segment. Geocoding waits for
     * the last-location request to finish but uses the coordinates from the arguments. context
     * must be an Activity, because it is cast and used to attach a lifecycle fragment. The error
     * branch runs only when neither location permission is granted.
     */
    public void updateAddressView(final Context context, final Record segment, final Double latitude, final Double longitude, final TextView addressText, final boolean isStartAddress) {

        // Activity
        Activity activity = (Activity) context;

        // Fused Location Provider
        a providerClient = new a(context);

        // Check Permissions
        if ((g.h.c.a.a(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                     PackageManager.PERMISSION_GRANTED) &&
                    (g.h.c.a.a(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                             PackageManager.PERMISSION_GRANTED)) {

            // Log Error
            Log.logError(context, "Get Location Error: Permission Failure");

            // Create Alert
            Log.showAlert(context, "Get Location Error", "Permission Failure");

        // Perform Action
        } else {

            // Request the last known location
            i.c.a.b.k.i_2<Location> task = providerClient.c();

            // Geocode once the request completes
            i.c.a.b.k.d_2 completeListener = new i.c.a.b.k.d_2() {

                // Perform Action
                @Override
                public void a(i.c.a.b.k.i_2 task) {

                    // Check
                    if (task.k()) {

                        // Geocoder Object
                        Geocoder geocoder = new Geocoder(context);
                        List<Address> addressesList = null;
                        Address address = null;

                        // Get List of Addresses
                        try {

                            // At most one result is requested. An IOException logs, alerts and
                            // returns without touching the segment or the text view.
                            addressesList = geocoder.getFromLocation(latitude,  longitude, 1); // get the full address

                        } catch (IOException IOEx) {
                            // Log Error
                            Log.logError(BackgroundLocationService.instance, "Get Location Exception: " + IOEx.toString());

                            // Create Alert
                            Log.showAlert(BackgroundLocationService.instance, "Get Location Exception", IOEx.toString());

                            return;

                        }

                        // A null list or an empty one ends up in the caught exceptions, so a
                        // failed lookup also leaves the segment and the view unchanged.
                        try {

                            // Get Street Address
                            address = addressesList.get(0);

                        } catch (NullPointerException | IndexOutOfBoundsException addressEx) {
                            // Log Error
                            Log.logError(context, "Get Location Exception: " + addressEx.toString());

                            // Create Alert
                            Log.showAlert(context, "Get Location Exception", addressEx.toString());

                            return;

                        }

                        // udpate the UI text view with the address
                        addressText.setText(address.getAddressLine(0));

                        // isStartAddress decides whether the address goes to the start or the end address;
                        // the other field is left as it was.
                        if (isStartAddress) {

                            // Sets Log's Location Value
                            segment.startAddress = address.getAddressLine(0);

                        } else {

                            // Set Location Note - Save Log Record
                            segment.endAddress = address.getAddressLine(0);

                        }

                        // The segment is stamped after the address is set and saved through
                        // SegmentSaveTask on AsyncTask's executor. The save reads segmentStore
                        // from the static instance, which must still be set when the listener
                        // runs.
                        segment.stampCreated();

                        // Push
                        AsyncTask.execute(new SegmentSaveTask(BackgroundLocationService.instance.segmentStore, segment));

                    // Handle failure
                    } else {

                        // Log Error
                        Log.logError(context, "Get Location Error: Task Unsuccessful");

                        // Create Alert
                        Log.showAlert(context, "Get Location Error", "Task Unsuccessful");

                    }

                }

            };

            // Queue the listener on the main thread executor
            e0 locationTask = (e0) task;
            // completionListener is kept in a variable so the same object can be registered with
            // the stop callback below.
            Executor executor = k_2.a;
            t completionListener = new t<>(executor, completeListener);
            locationTask.b_3.b(completionListener);

            // Find or attach the lifecycle fragment of the activity
            g.u.a.i(activity, "Activity must not be null");
            i.c.a.b.c.l.l.i_2 lifecycleFragment;

            // Two mirrored branches find or create a lifecycle fragment for the activity.
            // Activities of type g.m.b.e_2 use the support fragment manager and the h1 cache; all
            // others use the platform fragment manager and the f1 cache. Each cache is a
            // WeakHashMap of WeakReferences keyed by activity.
            if (activity instanceof g.m.b.e_2) {

                g.m.b.e_2 fragmentActivity = (g.m.b.e_2) activity;
                WeakHashMap supportFragments = h1.I2;
                // A missing entry and a cleared reference both fall through to the lookup by tag.
                WeakReference reference = (WeakReference) supportFragments.get(fragmentActivity);

                if (reference == null || (lifecycleFragment = (h1) reference.get()) == null) {

                    h1 supportFragment;

                    try {

                        // A fragment found under the tag but of another type is turned into an
                        // IllegalStateException with the cast error as its cause.
                        supportFragment = (h1) fragmentActivity.getSupportFragmentManager().H("SupportLifecycleFragmentImpl");
                        lifecycleFragment = supportFragment;

                    } catch (ClassCastException castEx) {

                        throw new IllegalStateException("Fragment with tag SupportLifecycleFragmentImpl is not a SupportLifecycleFragmentImpl",
                                castEx);

                    }

                    // A new fragment is added under the same tag when none exists or the found one
                    // has X1 set; otherwise the found one is reused.
                    if (lifecycleFragment == null || supportFragment.X1) {

                        supportFragment = new h1();
                        lifecycleFragment = supportFragment;
                        r fragmentManager = fragmentActivity.getSupportFragmentManager();
                        g.m.b.a transaction = new g.m.b.a(fragmentManager);
                        transaction.e(0, supportFragment, "SupportLifecycleFragmentImpl", 1);
                        transaction.i(true);

                    }

                    // Cached per activity so later calls skip the fragment manager lookup, until
                    // the activity or the fragment is collected.
                    supportFragments.put(fragmentActivity, new WeakReference<>(lifecycleFragment));

                }

            } else {

                WeakHashMap fragments = f1.d;
                WeakReference reference = (WeakReference) fragments.get(activity);

                if (reference == null || (lifecycleFragment = (f1) reference.get()) == null) {

                    f1 fragment;

                    try {

                        fragment = (f1) activity.getFragmentManager().findFragmentByTag("LifecycleFragmentImpl");
                        lifecycleFragment = fragment;

                    } catch (ClassCastException castEx) {

                        throw new IllegalStateException("Fragment with tag LifecycleFragmentImpl is not a LifecycleFragmentImpl",
                                castEx);

                    }

                    // In the platform branch, a fragment that is being removed is replaced rather
                    // than reused. The add is committed even if the activity's state has already
                    // been saved.
                    if (lifecycleFragment == null || fragment.isRemoving()) {

                        fragment = new f1();
                        lifecycleFragment = fragment;
                        activity.getFragmentManager().beginTransaction().add(fragment, "LifecycleFragmentImpl")
                                .commitAllowingStateLoss();

                    }

                    // Same per-activity caching as in the support branch.
                    fragments.put(activity, new WeakReference<>(lifecycleFragment));

                }

            }

            // Drop the listener when the activity stops
            e0.a stopCallback = lifecycleFragment.b("TaskOnStopCallback", e0.a.class);

            // Reuses the callback registered under TaskOnStopCallback on this fragment, or creates
            // one for it.
            if (stopCallback == null) {

                stopCallback = new e0.a(lifecycleFragment);

            }

            // The list is guarded by its own monitor. The listener is added through a
            // WeakReference, so this list alone does not keep it reachable.
            synchronized (stopCallback.b) {

                stopCallback.b.add(new WeakReference(completionListener));

            }

            locationTask.q();

        }

    }

    /**
     * Blocking variant: queues a GeocodeCompleteListener for the given coordinates, polls
     * lastAddress every 5 ms until it is non-null, then returns it. Without either location
     * permission it alerts and returns an empty string at once.
     */
    public String getLocationAddress(final Context context, final Record segment, final Double latitude, final Double longitude, final boolean isStartAddress) {

        // Fused Location Provider
        a providerClient = new a(context);

        // Check Permissions
        if ((g.h.c.a.a(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) &&
                (g.h.c.a.a(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED)) {

            // Log Error
            Log.logError(context, "Get Location2 Error: Permission Failure");

            // Create Alert
            Log.showAlert(context, "Get Location2 Error", "Permission Failure");

            return "";

            // Perform Action
        } else {

            // Request the last known location
            i.c.a.b.k.i_2<Location> task = providerClient.c();
            // Cleared before the listener is queued, so the wait below ends only when something
            // writes lastAddress after this point. An empty string written by getCurrentLocation's
            // listeners would also end the wait.
            this.lastAddress = null;

            // Queue the listener on the main thread executor
            GeocodeCompleteListener completeListener = new GeocodeCompleteListener(this, context, latitude, longitude, context, isStartAddress, segment);
            e0 locationTask = (e0) task;
            Executor executor = k_2.a;
            b0 listenerQueue = locationTask.b_3;
            // Uses the same queuing as updateAddressView but without the lifecycle fragment and
            // stop callback step.
            listenerQueue.b(new t<>(executor, completeListener));
            locationTask.q();

        }

        // There is no timeout: if nothing ever sets lastAddress, this loop does not return.
        while (this.lastAddress == null) {

            // Wait
            Utils.sleepQuietly(this, 5);

        }

        return this.lastAddress;

    }

    /**
     * Non-blocking: requests the last known location and, on success, keeps a non-null result in
     * lastLocation. Success, failure and a missing permission all set lastAddress to an empty
     * string, so it works as a done marker for anyone polling it.
     */
    public void getCurrentLocation(Context context) {

        // Check Permissions
        if ((g.h.c.a.a(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
                     PackageManager.PERMISSION_GRANTED) &&
                    (g.h.c.a.a(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                             PackageManager.PERMISSION_GRANTED)) {

            // Log Error
            Log.logError(context, "Get Current Location Error: Permission Failure");

            // Create Alert
            Log.showAlert(context, "Get Current Location Error", "Permission Failure");

            // Set
            this.lastAddress = "";

        } else {

            // Fused Location Provider
            a providerClient = new a(this);

            // Set to null before the request, so a poller can tell that the request is still
            // pending.
            this.lastAddress = null;
            i.c.a.b.k.i_2<Location> task = providerClient.c();

            i.c.a.b.k.f_2 successListener = new i.c.a.b.k.f_2() {
                @Override
                public void c(Object result) {
                    Location location = (Location) result;
                    // A null result keeps the previous lastLocation, but lastAddress is still set.
                    if (location != null) {

                        lastLocation = location;

                    }

                    // Set
                    lastAddress = "";

                }
            };

            e0 locationTask = (e0) task;
            Executor executor = k_2.a;
            locationTask.c(executor, successListener);

            // Failure sets only lastAddress and leaves lastLocation as it was.
            locationTask.b(executor, new i.c.a.b.k.e_2() {
                @Override
                public void e(Exception e) {
                    // Set
                    lastAddress = "";
                }

            });

        }

    }

    /**
     * Active notification: blue icon, a title with empty text and no color set. A tap opens
     * MainActivity when MainActivity.instance is set and SplashScreen otherwise, with
     * MainActivity's parent stack in both cases.
     */
    public Notification buildActiveNotification() {

        // Local Variables
        j_2 builder = new j_2(getApplicationContext(), "channel_01");

        // Build Notificatio Message
        String sMsg =  "";

        builder.c(false);

        // Build Message String
        builder.o.icon =  R.drawable.meta_holoblue_icon_1;
        builder.e("Meta Drive Tracker is Active");
        builder.d(sMsg);

        // Create Notification Intent
        Intent notificationIntent = null;

        // Check Instance
        if (MainActivity.instance == null) {

            // Create Notification Intent
            notificationIntent = new Intent(this, SplashScreen.class);

        } else {

            // Create Notification Intent
            notificationIntent = new Intent(this, MainActivity.class);

        }

        // Local Variables
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

        // Add Parent Stack Class
        stackBuilder.addParentStack(MainActivity.class);

        // Add Intent to Stack Builder
        stackBuilder.addNextIntent(notificationIntent);

        // Create Pending Intent
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, 0x08000000);

        // Store Pending Intent to Builder
        builder.f = pendingIntent;

        // Build
        return builder.a();

    }

    /**
     * Inactive notification in red. State 2 gets a text about disabled location services and opens
     * the system location settings; any other state gets the tracking-disabled text and opens
     * SplashScreen with notificationStack 2.
     */
    public Notification buildInactiveNotification(int trackingState) {
        // Local Variables
        j_2 builder = new j_2(getApplicationContext(), "channel_01");

        // Build Notification Message
        String sMsg =  "";
        Intent notificationIntent = null;

        // Besides building the notification, every call resets MainActivity.notificationStack to
        // 0.
        builder.c(false);

        // Reset Stack
        MainActivity.notificationStack = 0;

        // Build Message String
        builder.o.icon =  R.drawable.meta_red_icon_1;
        builder.e("META Drive Tracker is Inactive!");

        // updateNotification reaches here only for states 2 and 3, so the else branch is the state
        // 3 case.
        if (trackingState == 2) {

            sMsg =  "GPS Location Services Disabled";
            builder.d(sMsg);

            // Create Notification Intent
            notificationIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

        } else {

            sMsg =  "META Location Tracking Disabled";
            builder.d(sMsg);

            // Create Notification Intent
            notificationIntent = new Intent(this, SplashScreen.class);
            notificationIntent.putExtra("notificationStack", 2);
            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        }

        // Notification color
        int notifiedColorValue = Color.RED;
        builder.l = notifiedColorValue;

        // Local Variables
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);

        // Add Parent Stack Class
        stackBuilder.addParentStack(SplashScreen.class);

        // Add Intent to Stack Builder
        stackBuilder.addNextIntent(notificationIntent);

        // Create Pending Intent
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, 0x08000000);

        // Store Pending Intent to Builder
        builder.f = pendingIntent;

        // Build
        return builder.a();
    }

    /**
     * Repeated calls are cheap: the manager is cached in the static field and the channel in the
     * instance field, so after the first call on API 26+ only the two null checks run. Below API
     * 26 only the manager is fetched.
     */
    public void createNotificationChannel() {

        // Notification Manager
        if (notificationManager == null) {

            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        }

        // Create the NotificationChannel, but only on API 26+
        if (notificationChannel == null) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // Check
                if (notificationManager == null) {

                    // Notification Manager
                    notificationManager = (NotificationManager) getSystemService(
                            NotificationManager.class);

                }

                // Set
                NotificationChannel notificationChannel = null;
                // channel_01 is created at default importance; all three notification builders
                // post to this same channel ID.
                int importance = NotificationManager.IMPORTANCE_DEFAULT;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    // Create
                    notificationChannel = new NotificationChannel("channel_01", "My Channel", importance);

                }

                // Store
                this.notificationChannel = notificationChannel;

                // Create the channel.
                notificationManager.createNotificationChannel(this.notificationChannel);

            }

        }

    }

    /**
     * Looks up this app's first launcher activity and broadcasts BADGE_COUNT_UPDATE with the
     * count, the package name and that activity's class name. checkLocationServices sends 1 for
     * states 2 and 3 and 0 for states 1 and 4.
     */
    public static void sendBadgeCount(Context context, int counts) {

        // Local Variables
        String launcherCompnentName = null;
        String badgeCountKey = "badge_count";
        String badgeCountLauncherPackageNameKey = "badge_count_package_name";
        String badgeCountLauncherClassNameKey = "badge_count_class_name";
        PackageManager packageManager = context.getPackageManager();
        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Loop Through
        for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(launchIntent, 0))
        {

            // Check
            if (resolveInfo.activityInfo.applicationInfo.packageName.equalsIgnoreCase(context.getPackageName())) {

                // Set
                launcherCompnentName = resolveInfo.activityInfo.name;

                // Break
                break;

            }

        }

        // Check
        if (launcherCompnentName == null) {

            // Without a launcher activity for this package, nothing is broadcast.
            return;

        }

        // Local Variables
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");

        // Map
        intent.putExtra(badgeCountKey, counts);
        intent.putExtra(badgeCountLauncherPackageNameKey, context.getPackageName());
        intent.putExtra(badgeCountLauncherClassNameKey, launcherCompnentName);

        context.sendBroadcast(intent);

    }

    // --------------------------------------------------------------------------
    // Tracking Methods
    // --------------------------------------------------------------------------

    @SuppressLint("MissingPermission")
    public void startTracking(final Context context, final boolean foreground, boolean promptForPermission) {

        // Local Variables
        int bLocationEnabled = getLocationStatus(context);

        // Perform Action
        if ((bLocationEnabled == -1) || (bLocationEnabled == 0)) {

            // Check
            if (bLocationEnabled == 0) {

                // Check
                if (promptForPermission == true) {

                    // Alert Dialog
                    String dialogText = "You must enable GPS Location tracking for Meta to operate correctly. Drive Tracking will be disabled until Location services are enabled.";

                    // Show Alert
                    this.showLocationSettingsDialog(dialogText);

                }

                // Set Listener
                this.trackingActive = true;

                // Update Notification
                this.checkLocationServices(context, foreground);

            }

            // Unlock Buttons
            MainActivity instance = MainActivity.instance;

            // Check
            if (instance != null) {

                // Update
                instance.toggleButtons(true);

            }

        // Perform Action
        } else {

            // Start Updates
            if (locationSettingsRequest == null) {

                // Check
                if (promptForPermission == true) {

                    // Alert Dialog
                    String dialogText = "Location Monitoring Failed";

                    // Show Alert
                    this.showLocationSettingsDialog(dialogText);

                }

                // Log Error
                Log.logError(BackgroundLocationService.instance, "BLS.startTracking Location Monitoring Failed mLocationSettingsRequest == null");

                // Set Listener
                this.trackingActive = false;

                // Update Notification
                this.checkLocationServices(context, foreground);

                // Cancel Action
                return;

            }

            // Check the location settings
            q.a settingsCall = q.a();
            // Reached only when getLocationStatus returned 1 and locationSettingsRequest exists.
            // Status 0 instead sets trackingActive and refreshes the notification without saving
            // the option or checking settings; status -1 only re-enables MainActivity's buttons.
            settingsCall.a_4 = new h0(locationSettingsRequest);
            settingsCall.d = 2426;
            i.c.a.b.k.i_2 task = settingsClient.b(0, settingsCall.a());

            e0 settingsTask = (e0) task;
            Executor executor = k_2.a;
            // TrackingStarter runs on success and LocationSettingsFailureHandler on failure, the
            // latter told whether to prompt; both get this service and the caller's context.
            settingsTask.c(executor, new TrackingStarter(this, context));
            settingsTask.b(executor, new LocationSettingsFailureHandler(this, context, promptForPermission));

            // Setup Tracking Status
            Profile.settingsStore.tracking = true;
            // The option and trackingActive are set right away, without waiting for either
            // listener to run.
            Profile.settingsStore.updateModifiedAt();

            // Save
            this.optionsStore.saveOptions(Profile.settingsStore);

            // Set Listener
            this.trackingActive = true;

            // Update Notification
            this.checkLocationServices(context, foreground);

            // Perform Action
            if (MainActivity.instance != null) {

                // Update Profile Message
                MainActivity.instance.toggleButtons(true);

            }

        }

    }

    /**
     * Turns tracking off unconditionally: saves the option as not tracking, clears trackingActive,
     * refreshes the notification and disables MainActivity's buttons.
     */
    public void stopTracking(final Context context, final boolean foreground) {

        // Setup Tracking Status
        Profile.settingsStore.tracking = false;
        Profile.settingsStore.updateModifiedAt();

        // Save
        this.optionsStore.saveOptions(Profile.settingsStore);

        // Set Listener
        this.trackingActive = false;

        // Update Notification
        this.checkLocationServices(context, foreground);

        // Exceptions from toggleButtons are swallowed, so stopTracking still completes once the
        // option is saved.
        try {

            // Perform Action
            if (MainActivity.instance != null) {

                // Update Profile Message
                MainActivity.instance.toggleButtons(false);

            }

        } catch (Exception Ex) {

        }

    }

    /**
     * Returns 1 only when both the GPS and network providers are enabled, 0 when either is off,
     * and -1 when the manager is missing or a provider check throws. For example, GPS on with
     * network off gives 0. context is used only for the error log and the alert.
     */
    public int getLocationStatus(Context context) {
        // Location Mgr
        LocationManager lm = (LocationManager)this.getSystemService(Context.LOCATION_SERVICE);

        if (lm == null) {
            // Log Error
            Log.logError(context, "BLS.canGetLocation Error: LM Null");

            // Create Alert
            Log.showAlert(context, "BackgroundLocationService Error", "LM Null");

            // Return
            return (-1);

        }

        // getting GPS status
        boolean isGPSEnabled = false;

        try {

            isGPSEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

        } catch (Exception Ex) {
            // Log Error
            Log.logError(context, "BLS.canGetLocation Exception1: " + Ex.toString());

            // Create Alert
            Log.showAlert(context, "BackgroundLocationService Exception1", Ex.toString());

            // Return
            return (-1);

        }

        // getting network status
        boolean isNetworkEnabled = false;

        try {

            isNetworkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        } catch (Exception Ex) {
            // Log Error
            Log.logError(context, "BLS.canGetLocation Exception2: " + Ex.toString());

            // Create Alert
            Log.showAlert(context, "BackgroundLocationService Exception2", Ex.toString());

            // Return
            return (-1);

        }

        // Check both
        if ((isGPSEnabled) && (isNetworkEnabled)) {
            // Fine
        } else {
            // Not all providers enabled
            return (0);

        }

        // Return
        return (1);

    }

// Database Methods

	public void insertLocations(List<Location2> saveList) {

        // Insert
        for (Location2 sendLocation : saveList) {

            // Insert
            locationStore.insertLocation(sendLocation);

        }

	}

    /**
     * The only setter of initFlags[6] in this class; onCreate's final wait cannot end until it has
     * been called.
     */
    public void markSegmentsLoaded() {

        // Set Flag
        initFlags[6] = true;

    }

// Initialization Methods

    public boolean isInitializing() {

        // Check
        for (int i = 0; i < 11; i++) {

            // Check
            if (initFlags[i] == false) {

                // Return Busy
                return (true);

            }

        }

        // Return
        return (false);

    }

}
