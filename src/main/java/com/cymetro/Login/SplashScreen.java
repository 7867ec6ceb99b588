/*
 * Runs the app's launch chain as static steps that other screens call back into. onCreate opens
 * PrivacyPolicy or goes straight to checkLocationPermissionAndProceed, and each later step either
 * opens a screen that calls the next step or calls it directly, until checkInstallationAndLaunch
 * closes the consent screens and opens LoginScreen or MainActivity. The login screens come back
 * through checkLoginAndLaunch and finishLoginScreens, which either open MainActivity or log out
 * and restart the chain at checkInstallationAndLaunch. Every step reaches the screens through
 * their static instance fields, so a step that runs after its screen is gone skips it on a null
 * check. The dialog helpers at the end supply the OK-only alerts used by the abort paths.
 */
package com.cymetro.Login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.widget.RelativeLayout;

import androidx.core.app.ActivityCompat;

import app.callbacks.ParseServer;
import app.signing.ExitClickListener;
import app.ui.textwatch.BaseProgressActivity;
import app.ui.textwatch.Utils;

import com.cymetro.MainActivity;
import com.cymetro.Navigation.Legal.PrivacyPolicy;
import com.cymetro.R;
import com.parse.ParseUser;

/**
 * Launcher. Starts Parse and leads through the consent and permission screens: PrivacyPolicy
 * (Accept asks for the phone permissions, code 202), PhoneDisclaimer (204), LocationDisclaimer
 * (203), the device phone number, the battery optimization exemption (201), and then LoginScreen,
 * or MainActivity when a Parse session exists. A run on which the phone permissions are already
 * held has accepted the privacy policy before and goes straight to the location check.
 */
public class SplashScreen extends BaseProgressActivity
{
    /**
     * Read by the static steps, which pass it on as the screen to launch from. A null value makes
     * checkInstallationAndLaunch return and makes launchMain skip the notification extra.
     */
    public static SplashScreen instance = null;
    /**
     * Set once this process has run the splash screen; the login screens restart the app while it
     * is false.
     */
    public static boolean created = false;

    /**
     * Asked for together under request code 202; hasMissingPermission reports the pair as missing
     * while either one is not granted.
     */
    public static String[] phonePermissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS};
    // From Android 10 tracking in the background needs its own location permission.
    public static String[] locationPermissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
            ? new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION}
            : new String[] {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    public static String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The launcher shows an empty layout; all the visible work is done by the screens it
        // starts on top of itself.
        setContentView(new RelativeLayout(this));
        // instance must be set before the chain starts, because the direct path through
        // checkLocationPermissionAndProceed passes instance to validatePhoneNumber and that call
        // would get null otherwise.
        instance = this;
        created = true;
        // Parse is set up before any step that calls ParseServer or ParseUser.
        ParseServer.initParse(this);

        if (hasMissingPermission(this, phonePermissions))
        {
            Intent intent = new Intent(this, PrivacyPolicy.class);
            intent.putExtra("caller", "SplashScreen");
            startActivity(intent);
        }
        else
            checkLocationPermissionAndProceed(this);
    }

    @Override
    public void onDestroy()
    {
        // Cleared only while it still points at this object, so an older splash being destroyed
        // cannot unset a newer one.
        if (instance == this)
            instance = null;
        super.onDestroy();
    }

    /**
     * Accept on the privacy policy. The request is made from PrivacyPolicy, which receives the
     * result and hands it to handlePermissionResult.
     */
    public void requestPermissions()
    {
        // Precondition: PrivacyPolicy must be showing when Accept is tapped, since its instance is
        // the activity the request is made from.
        ActivityCompat.requestPermissions(PrivacyPolicy.instance, phonePermissions, 202);
    }

    /**
     * Decides from the permissions actually held and not from grantResults, so granting only one
     * of the two phone permissions still counts as refused.
     */
    public static void handlePermissionResult(Activity activity, int[] grantResults)
    {
        // A refused phone permission is explained by PhoneDisclaimer, which asks again.
        if (hasMissingPermission(activity, phonePermissions))
            activity.startActivity(new Intent(activity, PhoneDisclaimer.class));
        else
            checkLocationPermissionAndProceed(activity);
    }

    /**
     * LocationDisclaimer asks for the location permissions and the battery exemption; it is
     * skipped when both are already held.
     */
    public static void checkLocationPermissionAndProceed(Activity activity)
    {
        PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // Both conditions must hold to skip the disclaimer; for example, location granted while
        // battery optimization is still on opens LocationDisclaimer. When both hold, the splash
        // itself goes on without asking for the exemption.
        if (hasMissingPermission(activity, locationPermissions) || !powerManager.isIgnoringBatteryOptimizations(activity.getPackageName()))
            activity.startActivity(new Intent(activity, LocationDisclaimer.class));
        else
            validatePhoneNumber(instance, false);
    }

    /**
     * Reads the device number from the SIM into ParseServer.phoneNumber, which LoginPhoneEdit
     * requires the typed number to match. requestExemption is true from LocationDisclaimer, which
     * then asks for the battery optimization exemption (201) before the launch.
     */
    public static void validatePhoneNumber(BaseProgressActivity activity, boolean requestExemption)
    {
        // A null TelephonyManager is handled like an unreadable number.
        TelephonyManager telephonyManager = ParseServer.getTelephonyManager(activity);
        String number = telephonyManager == null ? null : telephonyManager.getLine1Number();
        // The chain stops here: the dialog's listener is built for the splash screen, and no
        // further screen is opened.
        if (number == null || number.length() == 0)
        {
            showOkDialog(activity, "Unable to read the phone number of this device", new ExitClickListener(instance));
            return;
        }
        // The stored form is digits with a country code, so formatting characters in the SIM
        // number do not affect the later match.
        ParseServer.phoneNumber = Utils.addCountryCode(Utils.digitsOnly(number));

        PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // When requestExemption is true, activity must be a LocationDisclaimer because of the
        // cast. When the exemption is already held, the launch goes ahead at once.
        if (requestExemption && !powerManager.isIgnoringBatteryOptimizations(activity.getPackageName()))
            ((LocationDisclaimer) activity).requestBatteryOptimizationExemption();
        else
            checkInstallationAndLaunch();
    }

    /**
     * Closes the consent screens and opens MainActivity when a Parse session exists, else
     * LoginScreen.
     */
    public static void checkInstallationAndLaunch()
    {
        // The splash is read once here, so the null check and the launch below use the same
        // screen.
        SplashScreen splash = instance;
        // The consent screens are finished before the null check, so they close even when there is
        // no splash left to launch from.
        if (PrivacyPolicy.instance != null)
            PrivacyPolicy.instance.finish();
        if (LocationDisclaimer.instance != null)
            LocationDisclaimer.instance.finish();
        if (splash == null)
            return;
        // When ensureInstallation fails, the chain ends with a dialog whose OK closes the splash.
        if (!ParseServer.ensureInstallation(splash, "checkInstallationAndLaunch"))
        {
            showAbortDialog(splash, "Parse Installation Invalid: Aborting");
            return;
        }
        // The cached user may belong to a session that has since logged out.
        ParseServer.cachedUser = null;
        // A Parse session kept from an earlier run goes straight to MainActivity; launchMain also
        // finishes the splash.
        if (ParseServer.getCurrentUser() != null)
            launchMain(splash);
        else
            splash.startActivity(new Intent(splash, LoginScreen.class));
    }

    /**
     * Called once the SMS code is verified: records this install and login on the server, closes
     * the login screens and opens MainActivity.
     */
    public static void checkLoginAndLaunch(Activity activity)
    {
        // With no session, finishLoginScreens(false) logs out and reopens LoginScreen through
        // checkInstallationAndLaunch.
        if (ParseUser.getCurrentUser() == null)
        {
            finishLoginScreens(false);
            return;
        }
        ParseServer.cachedUser = null;
        // The || short-circuits, so recordLogin runs only after recordInstall succeeds. Either
        // failure drops the session and restarts the login.
        if (!ParseServer.recordInstall(activity) || !ParseServer.recordLogin(activity))
        {
            finishLoginScreens(false);
            return;
        }
        // MainActivity is started before the login screens close; true keeps the session and does
        // not restart the chain.
        launchMain(activity);
        finishLoginScreens(true);
    }

    /**
     * Passes on the notificationStack extra a notification put on the splash intent.
     */
    private static void launchMain(Activity activity)
    {
        Intent intent = new Intent(activity, MainActivity.class);
        SplashScreen splash = instance;
        if (splash != null)
        {
            // The extra is 0 when the splash intent had none. Finishing the splash means Back from
            // MainActivity does not return to it. With no splash left, MainActivity gets no extra.
            intent.putExtra("notificationStack", splash.getIntent().getIntExtra("notificationStack", 0));
            splash.finish();
        }
        activity.startActivity(intent);
    }

    /**
     * Closes every login screen. Without a completed login the session is dropped and the login
     * starts again from LoginScreen.
     */
    public static void finishLoginScreens(boolean loggedIn)
    {
        // Screens that are not open are null and are skipped. Both login outcomes close every one
        // of them.
        Activity[] screens = {OTPReceive.instance, LoginPasswordEdit.activeInstance, LoginEmailEdit.instance, LoginPhoneEdit.instance, LoginScreen.instance};
        for (Activity screen : screens)
            if (screen != null)
                screen.finish();
        if (!loggedIn)
        {
            // The logout has to come before checkInstallationAndLaunch, so that its getCurrentUser
            // check finds no user and opens LoginScreen. The relaunch only happens while the
            // splash instance still exists.
            ParseUser.logOut();
            ParseServer.cachedUser = null;
            checkInstallationAndLaunch();
        }
    }

    public static void restartApp(Activity activity)
    {
        Intent intent = new Intent(activity, SplashScreen.class);
        // CLEAR_TASK with NEW_TASK removes every activity in the task, so the chain reruns from a
        // fresh splash; the calling screen is finished as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Returns true at the first permission not granted. An empty array gives false.
     */
    public static boolean hasMissingPermission(Context context, String[] permissions)
    {
        for (String permission : permissions)
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                return true;
        return false;
    }

    /**
     * Dialog 6 on PhoneDisclaimer: Ok asks again, Cancel ends the login chain.
     */
    public static void handlePhonePermissionDenied(Activity activity, String[] permissions, int[] grantResults, boolean cancelTap)
    {
        // The request code 6 comes back to PhoneDisclaimer from the dialog's buttons, which lets
        // it tell this dialog apart from others.
        handlePermissionDenied((BaseProgressActivity) activity, permissions, grantResults, cancelTap, "Phone", 6);
    }

    /**
     * Dialog 5 on LocationDisclaimer: Ok asks again, Cancel ends the login chain.
     */
    public static void handleLocationPermissionDenied(Activity activity, String[] permissions, int[] grantResults, boolean cancelTap)
    {
        handlePermissionDenied((BaseProgressActivity) activity, permissions, grantResults, cancelTap, "Location", 5);
    }

    /**
     * A permission the system will no longer ask for (no rationale after a refusal) can only be
     * granted in the system settings, so that case aborts instead of offering a retry.
     */
    private static void handlePermissionDenied(BaseProgressActivity activity, String[] permissions, int[] grantResults, boolean cancelTap, String name, int dialogId)
    {
        // When cancelTap is true the loop does not run, so that path always gets the retry dialog.
        // Granted entries are skipped. A refusal whose rationale is still shown (a first refusal)
        // also leads to the retry dialog, while a refusal with no rationale ends in the abort.
        for (int i = 0; i < grantResults.length && !cancelTap; i++)
        {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED && !activity.shouldShowRequestPermissionRationale(permissions[i]))
            {
                showAbortDialog(activity, "META requires " + name + " permission. Grant it in the system Settings: Aborting");
                return;
            }
        }
        // The dialog is cancelable, and dialogId is the request code the screen receives back.
        activity.showDialog(activity, name + " Permission", "META requires " + name + " permission to be granted. Press OK to Retry. Press Cancel to Exit.", true, R.drawable.meta_red_icon_1, dialogId);
    }

    /**
     * Ok closes the given screen and the splash screen.
     */
    public static void showAbortDialog(final BaseProgressActivity activity, String message)
    {
        showOkDialog(activity, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK closes the screen that raised the dialog and then the splash if it still
                // exists, which ends the app's visible flow.
                activity.finish();
                if (instance != null)
                    instance.finish();
            }
        });
    }

    public static void showOkDialog(Context context, String message, DialogInterface.OnClickListener listener)
    {
        okDialog(context, message, listener).show();
    }

    public static void showOkCancelDialog(Context context, String message, DialogInterface.OnClickListener listener)
    {
        g.b.c.i_2 dialog = okDialog(context, message, listener);
        dialog.d(DialogInterface.BUTTON_NEGATIVE, "Cancel", listener);
        dialog.show();
    }

    private static g.b.c.i_2 okDialog(Context context, String message, DialogInterface.OnClickListener listener)
    {
        g.b.c.i_2 dialog = new g.b.c.i_2.a(context).a();
        dialog.e(message);
        // Not cancelable, so Back or a tap outside cannot close it; the flow moves on only through
        // the listener.
        dialog.setCancelable(false);
        dialog.d(DialogInterface.BUTTON_POSITIVE, "OK", listener);
        return dialog;
    }

    /**
     * Shows or clears the busy state of the password screen, whose buttons stay locked while it
     * is busy.
     */
    public static void setLoading(boolean loading)
    {
        LoginPasswordEdit screen = LoginPasswordEdit.activeInstance;
        // Does nothing when the password screen is not open.
        if (screen == null)
            return;
        if (loading)
            screen.startProgressAnimation(screen);
        else
            screen.hideProgress();
        // progressCancelled mirrors loading, so it is true exactly while the animation runs and
        // false again after hideProgress.
        screen.progressCancelled = loading;
    }
}
