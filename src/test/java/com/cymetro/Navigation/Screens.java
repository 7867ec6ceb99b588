package com.cymetro.Navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cymetro.Location.BackgroundLocationService;
import com.cymetro.Location.SynchService;
import com.cymetro.MainActivity;
import com.cymetro.Navigation.Log.Log;
import com.cymetro.Navigation.Profile.Profile;
import com.parse.ParseUser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.callbacks.ParseServer;
import app.category.Category;
import app.options.OptionsEntity;
import app.options.OptionsRepository;
import app.payment.PaymentRepository;
import app.profile.storage.ProfileEntity;
import app.profile.storage.ProfileRepository;
import app.log.LogRepository;
import app.rate.model.SegmentRepository;
import app.synch.SynchManager;
import app.synch.SynchRecord;
import app.transaction.TransactionRepository;

/**
 * Test fixture, not a test: the state the app has once signed in (local Parse server,
 * stubs/parse-server/start.sh), the main screen, and helpers to follow the screens it opens.
 */
public final class Screens {
    private static boolean parseReady;
    public static Application app;
    public static MainActivity main;
    /** The screen opened last by next(). */
    public static ActivityController<? extends Activity> opened;

    /** Signs up a new user with password "Secret#1", fresh local stores, and opens the main screen. */
    public static MainActivity start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        if (!parseReady) {
            ParseServer.initParse(app);
            parseReady = true;
        }
        String digits = String.format("%07d", System.nanoTime() % 10000000);
        ParseUser user = new ParseUser();
        user.put("username", "(555) " + digits.substring(0, 3) + "-" + digits.substring(3));
        user.put("password", "Secret#1");
        user.put("otpbkp", ParseServer.encryptValue(app, "Secret#1"));
        user.signUp();
        ParseServer.phoneNumber = "None";
        ParseServer.cachedUser = null;

        BackgroundLocationService service = Robolectric.buildService(BackgroundLocationService.class).get();
        service.motionStore = new ProfileRepository(app);
        service.trackingStore = new OptionsRepository(app);
        service.routeStore = new PaymentRepository(app);
        service.locationDao = new LogRepository(app);
        service.geocodeStore = new SegmentRepository(app);
        service.syncStore = new SynchManager(app);
        service.uploadStore = new TransactionRepository(app);
        BackgroundLocationService.instance = service;
        Log.locationService = null;
        SynchService.instance = new SynchService();
        SynchManager.currentRecord = new SynchRecord();
        Profile.profileData = new ProfileEntity();
        Profile.profileData.emailAddress = "ann@example.com";
        Profile.profileData.referralCode = "OWNCODE1";
        Profile.settingsStore = new OptionsEntity();
        Profile.settingsStore.paymentsActivityTip = false;
        Profile.recordList = new ArrayList<>();
        Profile.rowList = new ArrayList<>();
        Profile.entryList = new ArrayList<>();
        Profile.eventList = new ArrayList<>();
        Category business = new Category();
        business.name = "Business";
        Profile.tagList = new ArrayList<>(List.of(business));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // as the startup thread does once the services are ready
        main.progressCancelled = false;
        shadowOf(app).clearNextStartedActivities();
        return main;
    }

    /** Picks a drawer item and opens the screen it starts. */
    public static <T extends Activity> T drawer(int itemId, Class<T> screen) {
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(itemId));
        return next(screen);
    }

    /** Builds the screen the app started last; it must be of the given class. */
    public static <T extends Activity> T next(Class<T> screen) {
        idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened = controller;
        return controller.get();
    }

    /** Leaves the screen opened last, as the system does when it closes. */
    public static void close() {
        opened.pause().stop().destroy();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The first view below root whose text starts with text. */
    public static TextView text(Activity screen, String text) {
        TextView found = find(screen.getWindow().getDecorView(), text);
        assertTrue("no view shows " + text, found != null);
        return found;
    }

    /** Taps the view showing text, or the nearest parent that takes taps. */
    public static void tap(Activity screen, String text) {
        tap(text(screen, text));
    }

    public static void tap(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    /** Types text into the first input field of the screen, one key at a time. */
    public static EditText type(Activity screen, String text) {
        EditText field = field(screen);
        for (char c : text.toCharArray()) field.append(String.valueOf(c));
        return field;
    }

    /** The first input field of the screen. */
    public static EditText field(Activity screen) {
        return field(screen.getWindow().getDecorView());
    }

    private static EditText field(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = field(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    public static TextView find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Text of the dialog shown last; presses its button when button is not 0. */
    public static String dialog(int button) {
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = shadowOf(dialog).getMessage().toString();
        if (button != 0) {
            dialog.getButton(button).performClick();
            idle();
        }
        return message;
    }

    public static final int OK = DialogInterface.BUTTON_POSITIVE;

    public static Context context() {
        return app;
    }
}
