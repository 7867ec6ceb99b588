/*
 * Runs the app from its launcher intent and follows each activity it starts, printing the visible
 * text of every screen and of any newly shown dialog, until no further activity has been started.
 * Each screen gets Robolectric's full setup and about two seconds of main-looper idling before it
 * is printed.
 */
package com.cymetro;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host of the start command (./start), not a test: launches the manifest's LAUNCHER activity
 * under Robolectric, runs the main looper, prints what each screen shows and follows the screens
 * the app opens until it waits for the user.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage gives null when the manifest has no launcher entry, and then
        // the loop never runs.
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Dialog shown = null;
        while (next != null) {
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, next).setup().get();
            // Twenty rounds of idling with a 100 ms sleep give background work about 2 s to post
            // its results back.
            for (int i = 0; i < 20; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100);
            }
            System.out.println("== " + screen.getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
            print(activity.getWindow().getDecorView());
            Dialog dialog = ShadowDialog.getLatestDialog();
            // shown holds the last dialog printed, so a dialog that is still the latest on the
            // next screen is not printed again.
            if (dialog != null && dialog != shown && dialog.isShowing()) {
                shown = dialog;
                System.out.println("== dialog");
                print(dialog.getWindow().getDecorView());
            }
            // Takes one queued intent per round in start order; any others that the screen started
            // are followed in later rounds.
            next = shadowOf(app).getNextStartedActivity();
        }
        System.out.println("== waiting for the user");
    }

    static void print(View view) {
        // A hidden view is skipped along with everything below it.
        if (!view.isShown())
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
