/*
 * Startup and polling work for MainActivity, run off the UI thread because it sleeps in loops and
 * posts view work through runOnUiThread. It shows progress and waits for SynchService to exist and
 * then to become ready. It fills empty profile fields from the ParseServer user, loads the
 * balance, and sets up the header and map. It then loops until the activity is destroyed, roughly
 * once a minute: it checks the premium payment state, reloads drives every 30th pass, posts a
 * CameraMoveTask and runs first-run UI work. Any exception ends the thread with a logged error and
 * an alert.
 */
package app;

import android.content.Intent;
import android.location.Location;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.SupportMapFragment;
import com.cymetro.Location.BackgroundLocationService;
import com.cymetro.Location.SynchService;
import com.cymetro.MainActivity;
import com.cymetro.Navigation.Log.Log;
import com.cymetro.Navigation.Payment.Payment;
import com.cymetro.Navigation.Profile.Profile;
import com.cymetro.R;

import app.callbacks.ParseServer;
import app.location.tracking.ReinstallCheckTask;
import app.ui.textwatch.Utils;

public class MainThreadTask implements Runnable {
    public final MainActivity activity;

    public MainThreadTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            RelativeLayout relativeLayout_main2 = (RelativeLayout) this.activity.findViewById(R.id.relativeLayout_main2);
            this.activity.showProgress(MainActivity.instance, relativeLayout_main2, true);
            // SynchService.reloadFromServer, run by ReinstallCheckTask below, advances this bar.
            MainActivity.progressActivity = this.activity;

            this.activity.startProgressAnimation(MainActivity.instance);

            // Polls every 100 ms with no time limit until the service instance exists, since
            // ReinstallCheckTask below takes it as an argument.
            while (SynchService.instance == null) {
                Utils.sleepQuietly(MainActivity.instance, 100L);
            }

            // Runs concurrently and is never joined; this thread only waits on
            // SynchService.instance.ready below.
            new Thread(new ReinstallCheckTask(SynchService.instance, ParseServer.getPhoneNumber(), MainActivity.instance)).start();

            while (!SynchService.instance.ready) {
                Utils.sleepQuietly(MainActivity.instance, 100L);
            }

            // Set when any profile field is filled here, and passed to loadMasterBalance.
            boolean userInfoChanged = false;

            // A field is filled only while it is empty, so a locally stored value wins over the
            // server copy; a null from the user object leaves the field empty and the flag
            // unchanged.
            if (Profile.profileData.referralCode.equals("")) {
                Object referralValue = ParseServer.getCurrentUser().get("referralCode");
                if (referralValue != null) {
                    Profile.profileData.referralCode = referralValue.toString();
                    userInfoChanged = true;
                }
            }

            if (Profile.profileData.emailAddress.equals("")) {
                Object responseEmail = ParseServer.getCurrentUser().get("email");
                if (responseEmail != null) {
                    Profile.profileData.emailAddress = responseEmail.toString();
                    userInfoChanged = true;
                }
            }

            // Time zone has no server fallback; when empty it is taken from the device and always
            // marks the profile changed.
            if (Profile.profileData.timeZone.equals("")) {
                Profile.profileData.setTimeZone(Utils.getTimeZoneName());
                userInfoChanged = true;
            }

            this.activity.loadMasterBalance(userInfoChanged);

            // Update profile header
            this.activity.runOnUiThread(new ProfileImageUpdater(this.activity));

            // Demo mode or inactive tracking stops tracking; otherwise location permission is
            // requested.
            if (MainActivity.isDemoMode() || !BackgroundLocationService.instance.trackingActive) {
                this.activity.stopTracking();
            } else {
                this.activity.requestLocationPermission();
            }

            this.activity.hideProgress();

            // Reset on this path and in the catch block, so both ways out clear it.
            this.activity.progressCancelled = false;

            final SupportMapFragment mapFragment = (SupportMapFragment)this.activity.getSupportFragmentManager()
                    .G(R.id.map);

            // Wrapping the Runnable in a Thread only makes it a Runnable again: runOnUiThread
            // calls Thread.run(), which runs the target on the UI thread, and the thread itself is
            // never started.
            this.activity.runOnUiThread(new Thread(new Runnable() {
                @Override
                public void run() {
                    mapFragment.y0(MainActivity.instance);
                }
            }));
            // Each flag lets its dialog appear at most once per run of this task.
            boolean showPaymentFailure = true;
            boolean shortlyDueChargeFailed = true;

            int count = 0;
            while (!this.activity.destroyed) {
                long nextPaymentDate = Profile.profileData.premiumDateTime;
                long currentTime = Utils.getCurrentTimeMillis();
                // A negative value holds the negated time of a failed payment
                if (nextPaymentDate != 0L && nextPaymentDate <= 0L) {
                    // Example: a failure stored as -T shows the first dialog while now < T +
                    // 86,400,000 ms (one day). After that, the demo-mode dialog shows once
                    // instead.
                    if (currentTime < -nextPaymentDate + 86400000L) {
                        if (showPaymentFailure) {
                            this.activity.showDialog(MainActivity.instance, "Premium Payment Failure", "Your monthly payment has failed to process. Please update Payment Methods to retry and contact support if you need any additional assistance.", false, R.drawable.meta_red_icon_1, 2);
                            showPaymentFailure = false;
                        }
                    } else if (shortlyDueChargeFailed) {
                        this.activity.showDialog(MainActivity.instance, "Premium Payment Failure", "Your monthly payment has failed to process. Drive Tracking is now disabled and DEMO mode is enabled. Please contact support to release the hold on your account.", false, R.drawable.meta_red_icon_1, 2);
                        shortlyDueChargeFailed = false;
                    }
                }

                // count starts at 0, so drives reload on the first pass and then every 30th pass,
                // about every half hour given the minute-long wait.
                if (this.activity.routesDrawn && count % 30 == 0) {
                    this.activity.loadDrives(null, false);
                }

                count += 1;

                BackgroundLocationService.instance.getCurrentLocation(MainActivity.instance);

                // Read right after the refresh call; a null value skips the camera post for this
                // pass.
                Location lastLocation = BackgroundLocationService.instance.lastLocation;
                if (lastLocation != null) {
                    // CameraMoveTask acts only while cameraCentered is false, so after the first
                    // successful move these posts change nothing.
                    this.activity.runOnUiThread(new CameraMoveTask(this.activity, lastLocation));
                }

                this.activity.runOnUiThread(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            MainThreadTask.this.activity.updateSubscriptionBadge(MainActivity.instance);

                            // firstRun is read and cleared on the UI thread, so the tip and the
                            // Payment launch happen only on the first pass that gets here.
                            if (MainThreadTask.this.activity.firstRun) {
                                if (Profile.settingsStore.mainActivityTip) {
                                    MainActivity.instance.showDialogWithButtons(MainActivity.instance, "Main Screen Tip", "Drives will be added to the map upon detection throughout the present day. You can also select a specific day by tapping the date.", true, R.drawable.meta_grey_icon1, "Ok", "Don't Show Again", 1);
                                }

                                // Payment opens only when notificationStack is 1 and no new intent
                                // has arrived, and the stack value is passed along as an extra.
                                if (MainActivity.notificationStack == 1 && !MainThreadTask.this.activity.newIntentReceived) {
                                    Intent intent = new Intent(MainActivity.instance, Payment.class);
                                    intent.putExtra("notificationStack", 1);
                                    MainThreadTask.this.activity.startActivity(intent);
                                }

                                MainThreadTask.this.activity.firstRun = false;
                            }
                        } catch (Exception e) {
                            Log.logWarning(MainActivity.instance, new StringBuilder().append("MainActivity.runMainThread:ronOnUi Exception: ").append(e.toString()).toString());
                        }
                    }
                }));

                // The wait is split into six 10-second sleeps, so destroying the activity ends the
                // loop within about 10 seconds instead of a full minute.
                for (int i = 0; i < 6; i++) {
                    Utils.sleepQuietly(MainActivity.instance, 10000L);
                    if (this.activity.destroyed) {
                        break;
                    }
                }
            }

            // Cleared only on normal exit; the catch path leaves startupThread set.
            this.activity.startupThread = null;
        } catch (Exception e) {
            Log.logError(MainActivity.instance, new StringBuilder().append("MainThread Exception: ").append(e.toString()).toString());
            Log.showAlert(MainActivity.instance, "MainThread Exception", e.toString());
            i.c.b.l.e_2.a().b(e);

            this.activity.progressCancelled = false;
        }

    }
}
