/*
 * Shared fixture for the Navigation screen tests: start() signs a user in through TestApp and sets
 * the profile fields the screens show, and stop() ends the app's loops. Screens are followed as
 * the app opens them: drawer() or a tap leaves an intent queued on the shadow application, and
 * next() builds that activity and keeps its controller in opened for close(). The view helpers
 * walk the window's view tree depth first, in child order, and each step that posts work runs the
 * main looper with idle() afterwards. All state is static, so each start() replaces what the
 * previous one set.
 */
package com.cymetro.Navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cymetro.MainActivity;
import com.cymetro.TestApp;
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

/**
 * Test fixture, not a test: the app started as a signed-in user (TestApp, local Parse server
 * stubs/parse-server/start.sh) and helpers to follow the screens it opens.
 */
public final class Screens {
    /**
     * Set by start(); every helper below reads it or main, so start() must run first.
     */
    public static Application app;
    public static MainActivity main;
    /** The screen opened last by next(). */
    public static ActivityController<? extends Activity> opened;

    /** Starts the app as a signed-in user whose password is "Secret#1", on the main screen. */
    public static MainActivity start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        main = TestApp.start();
        ParseUser user = ParseUser.getCurrentUser();
        // The value is stored in the form ParseServer.encryptValue gives, and save() is a blocking
        // Parse write, so the server holds it before any screen opens.
        user.put("otpbkp", ParseServer.encryptValue(app, "Secret#1"));
        user.save();
        // Fixed profile values that the tests look for on screen and in shared text.
        Profile.profileData.emailAddress = "ann@example.com";
        Profile.profileData.referralCode = "OWNCODE1";
        Profile.settingsStore.paymentsActivityTip = false;
        // Drops the activities started while signing in, so the first getNextStartedActivity in a
        // test returns one that the test itself caused.
        shadowOf(app).clearNextStartedActivities();
        return main;
    }

    /** Picks a drawer item and opens the screen it starts. */
    public static <T extends Activity> T drawer(int itemId, Class<T> screen) {
        // Calls the activity's drawer handler directly, without opening the drawer or tapping its
        // view.
        main.onNavigationItemSelected(main.navigationView.getMenu().findItem(itemId));
        return next(screen);
    }

    /** Builds the screen the app started last; it must be of the given class. */
    public static <T extends Activity> T next(Class<T> screen) {
        // Idling first lets a start that is still posted on the main looper reach the queue.
        idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Fails the assertion when the next started activity is of another class; when nothing was
        // started, intent is null and getComponent throws NullPointerException.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, using the intent the app
        // built.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened = controller;
        return controller.get();
    }

    /** Leaves the screen opened last, as the system does when it closes. */
    public static void close() {
        // Acts only on the screen from the last next(); opened is null until next() has run once.
        opened.pause().stop().destroy();
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        // Polls at most 400 times with a 50 ms sleep, about 20 s, idling the main looper before
        // each check; the final assertTrue fails the test if done never holds.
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
        // Each append is a separate edit, so text watchers see every partial value, as with real
        // typing.
        for (char c : text.toCharArray()) field.append(String.valueOf(c));
        return field;
    }

    /** The first input field of the screen. */
    public static EditText field(Activity screen) {
        return field(screen.getWindow().getDecorView());
    }

    private static EditText field(View view) {
        // Depth first, children in index order; the first EditText wins even when it is hidden.
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = field(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The views of a type under root, in layout order. */
    public static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        // The root counts when it matches, and the children of a match are still searched, so
        // nested matches are all returned.
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(find(((ViewGroup) root).getChildAt(i), type));
        return found;
    }

    public static TextView find(View view, String text) {
        // Uses startsWith, so an empty text matches the first TextView reached.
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
        // A latest dialog of another class fails this cast.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = shadowOf(dialog).getMessage().toString();
        // button is one of the DialogInterface BUTTON_ constants, such as OK; 0 is none of them
        // and means read only.
        if (button != 0) {
            dialog.getButton(button).performClick();
            idle();
        }
        return message;
    }

    /**
     * The positive button, ready to pass to dialog().
     */
    public static final int OK = DialogInterface.BUTTON_POSITIVE;

    /** Ends the loops the app started. */
    public static void stop() {
        TestApp.stop();
    }
}
