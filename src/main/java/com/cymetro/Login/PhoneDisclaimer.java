/*
 * Shows a screen explaining why the app wants the phone-number permission, and lets the user
 * decline or go on to the system permission prompt. onCreate builds the whole view tree in code
 * inside the layout's scroll view: a heading, two text lines, an image, and a row with Cancel, a
 * spacer and Ok. Cancel hands SplashScreen a made-up all-denied result. Ok calls
 * requestPhonePermission, whose answer returns in onRequestPermissionsResult and goes on either to
 * the location check or to SplashScreen's denial handling. The static instance and the inherited
 * progressCancelled flag are shared by the click and back handlers, so only the first of several
 * rapid taps acts.
 */
package com.cymetro.Login;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import app.text.TextBuilderHelper;
import app.ui.textwatch.BaseProgressActivity;
import app.ui.textwatch.Utils;
import com.cymetro.Navigation.Legal.PrivacyPolicy;
import com.cymetro.Navigation.Log.Log;
import com.cymetro.R;

public class PhoneDisclaimer extends BaseProgressActivity {

    /**
     * Set in onCreate and cleared in onDestroy. The click handlers, dialog callbacks and
     * permission callback all reach the activity through this field, so it is only valid while the
     * activity is alive.
     */
    public static PhoneDisclaimer instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_disclaimer);

        /* Restart the application if it was killed */
        if (SplashScreen.instance == null) {
            SplashScreen.restartApp(this);
        }

        // The click handlers below synchronize on instance, so it must be assigned before any of
        // them can run; synchronizing on null would throw.
        instance = this;

        ScrollView phoneScroll = (ScrollView) findViewById(R.id.scrollView_phone_disclaimer);
        // Every gap on this screen is a multiple of this one value: the heading gets four units
        // above and two below, and each text line gets one unit at the sides and two below.
        int defaultMargin = Utils.getDefaultPadding(this);



        LinearLayout phoneScrollLayout = new LinearLayout(this);
        // A ScrollView holds a single child, so all content goes into this vertical column rather
        // than into the scroll view itself.
        TextBuilderHelper.setLayoutSizeOrientationGravity(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,
                phoneScrollLayout, LinearLayout.VERTICAL, Gravity.CENTER_HORIZONTAL);
        phoneScrollLayout.setPadding(0, 0, 0, 0);
        phoneScroll.addView(phoneScrollLayout);



        TextView privacyScrollHead = new TextView(this);
        privacyScrollHead.setText("Using Your Phone Number");
        privacyScrollHead.setTextSize(24);
        privacyScrollHead.setPadding(0, defaultMargin * 4, 0, defaultMargin * 2);
        privacyScrollHead.setTextColor(Color.parseColor("#FF000000")); //Black
        // A fully transparent background lets the column's background show through behind the
        // text.
        privacyScrollHead.setBackgroundColor(0x00000000);
        privacyScrollHead.setGravity(Gravity.CENTER_HORIZONTAL);
        privacyScrollHead.setTypeface(null, Typeface.BOLD);
        phoneScrollLayout.addView(privacyScrollHead);



        TextView privacyScrollMid = new TextView(this);
        privacyScrollMid.setText("To track your account, allow META to use your Phone Number.");
        privacyScrollMid.setTextSize(18);
        privacyScrollMid.setPadding(defaultMargin, 0, defaultMargin, defaultMargin * 2);
        privacyScrollMid.setTextColor(Color.parseColor("#FF000000")); //Black
        privacyScrollMid.setBackgroundColor(0x00000000);
        privacyScrollMid.setGravity(Gravity.CENTER_HORIZONTAL);
        phoneScrollLayout.addView(privacyScrollMid);



        TextView privacyScrollBot = new TextView(this);
        privacyScrollBot.setText("META will use your Phone Number to identify your Account");
        privacyScrollBot.setTextSize(18);
        privacyScrollBot.setPadding(defaultMargin, 0, defaultMargin, defaultMargin * 2);
        privacyScrollBot.setTextColor(Color.parseColor("#FF000000")); //Black
        privacyScrollBot.setBackgroundColor(0x00000000);
        privacyScrollBot.setGravity(Gravity.CENTER_HORIZONTAL);
        phoneScrollLayout.addView(privacyScrollBot);



        // Both sides of these params are replaced just below with 200 dp converted to pixels, so
        // the image is a fixed square whatever the screen width.
        ViewGroup.LayoutParams imageViewLayoutParams = new android.view.ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView phoneScrollImage = new ImageView(this);
        phoneScrollImage.setImageResource(R.drawable.padlock_cell_phone3d);
        imageViewLayoutParams.height = Utils.dpToPx(200, this);
        imageViewLayoutParams.width = Utils.dpToPx(200, this);
        phoneScrollImage.setLayoutParams(imageViewLayoutParams);
        Utils.setForegroundGravity(phoneScrollImage, Gravity.TOP);
        phoneScrollLayout.addView(phoneScrollImage);



        // This horizontal, centered row holds, in order, the Cancel button, an empty spacer and
        // the Ok button.
        LinearLayout bottomButtonLayout = new LinearLayout(this);
        TextBuilderHelper.setLayoutSizeOrientationGravity(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,
                bottomButtonLayout, LinearLayout.HORIZONTAL, Gravity.CENTER_HORIZONTAL);
        bottomButtonLayout.setPadding(0, defaultMargin * 2, 0, 0);
        phoneScrollLayout.addView(bottomButtonLayout);

        // Each button gets a quarter of the screen width. For example, a 1080 px wide screen gives
        // 270 px per button, and the spacer's padding sits between them.
        int buttonWidth = Utils.getScreenWidth(this) / 4;
        LinearLayout buttonLayoutOut = new LinearLayout(this);
        buttonLayoutOut.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        buttonLayoutOut.setBackground(getDrawable(R.drawable.rounded_corners_filled_black));
        buttonLayoutOut.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayoutOut.setGravity(Gravity.CENTER);
        buttonLayoutOut.setPadding(0, 0, 0, 0);
        bottomButtonLayout.addView(buttonLayoutOut);

        TextView cancelLabel = new TextView(this);
        cancelLabel.setText("Cancel");
        cancelLabel.setTextSize(20);
        cancelLabel.setPadding(defaultMargin, defaultMargin, defaultMargin, defaultMargin);
        cancelLabel.setTextColor(Color.parseColor("#FFFFFFFF")); //White
        buttonLayoutOut.addView(cancelLabel);
        // Cancel never shows the system prompt. It sends SplashScreen.handlePhonePermissionDenied
        // a two-entry array of PERMISSION_DENIED with true as the last argument; the real result
        // path passes false.
        buttonLayoutOut.setOnClickListener(new android.view.View.OnClickListener(){
            public void onClick(View v) {
                /* Handle a double click */
                synchronized (instance) {
                    // The first tap sets the flag, and later taps return here. Nothing in this
                    // activity clears its own flag, so after one button acts, both buttons stay
                    // inert.
                    if (instance.progressCancelled) {
                        return;
                    }
                    instance.progressCancelled = true;
                }

                /* Now that the permission was denied stop */
                SplashScreen.handlePhonePermissionDenied(instance, SplashScreen.phonePermissions, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED}, true);

            }
        });



        // The spacer's horizontal padding of two units on each side sets the gap between Cancel
        // and Ok. Its empty label has the same text size as the button labels.
        LinearLayout fillerButtonLayout = new LinearLayout(this);
        TextBuilderHelper.setLayoutSizeOrientationGravity(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                fillerButtonLayout, LinearLayout.HORIZONTAL, Gravity.CENTER_HORIZONTAL);
        fillerButtonLayout.setPadding(defaultMargin * 2, 0, defaultMargin * 2, 0);
        bottomButtonLayout.addView(fillerButtonLayout);

        TextView fillerLabel = new TextView(this);
        fillerLabel.setText("");
        fillerLabel.setTextSize(20);
        fillerButtonLayout.addView(fillerLabel);



        LinearLayout buttonLayoutFin = new LinearLayout(this);
        buttonLayoutFin.setLayoutParams(new LinearLayout.LayoutParams(buttonWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        buttonLayoutFin.setBackground(getDrawable(R.drawable.rounded_corners_filled_black));
        buttonLayoutFin.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayoutFin.setGravity(Gravity.CENTER);
        buttonLayoutFin.setPadding(0, 0, 0, 0);
        bottomButtonLayout.addView(buttonLayoutFin);

        TextView okLabel = new TextView(this);
        okLabel.setText("Ok");
        okLabel.setTextSize(20);
        okLabel.setPadding(defaultMargin, defaultMargin, defaultMargin, defaultMargin);
        okLabel.setTextColor(Color.parseColor("#FFFFFFFF")); //White
        buttonLayoutFin.addView(okLabel);
        // Ok leaves the flag set after the guard, so repeated taps while the system prompt is
        // showing are ignored.
        buttonLayoutFin.setOnClickListener(new android.view.View.OnClickListener(){
            public void onClick(View v) {
                /* Handle a double click */
                synchronized (instance) {
                    if (instance.progressCancelled) {
                        return;
                    }
                    instance.progressCancelled = true;
                }

                // The user's answer to this prompt arrives asynchronously in
                // onRequestPermissionsResult, not as a return value.
                requestPhonePermission();
            }
        });
    }

    /**
     * Dismissing any dialog ends the whole flow: PrivacyPolicy if it is open, then this activity,
     * then SplashScreen if it is open.
     */
    @Override
    public void onDialogDismissed(Context context, int which) {
        if (PrivacyPolicy.instance != null)
            PrivacyPolicy.instance.finish();
        finish();
        if (SplashScreen.instance != null)
            SplashScreen.instance.finish();
    }

    @Override
    public void onDialogPositive(Context context, int which) {
        // Only dialog id 6 asks for the permission again. Any other id closes the same three
        // screens as a dismissal. For example, the "Invalid State" dialog uses id 1, so its
        // positive button lands in default.
        switch(which) {
            case 6:
                instance.requestPhonePermission();
                break;
            default:
                if (PrivacyPolicy.instance != null)
                    PrivacyPolicy.instance.finish();
                finish();
                if (SplashScreen.instance != null)
                    SplashScreen.instance.finish();
                break;
        }
    }

    public void requestPhonePermission() {
        // On API 23 and above, the permission is asked for at runtime with request code 204, which
        // onRequestPermissionsResult matches. Older versions skip the prompt, close this screen
        // and go straight to the location check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                ActivityCompat.requestPermissions(this, SplashScreen.phonePermissions, 204);
            }catch (Exception e) {
                // The message prefix records whether SplashScreen.instance was already null when
                // the request threw.
                showDialog(this, "Invalid State", ((SplashScreen.instance == null) ? "SplashScreen==null Exception: " : "Exception: ") + e.toString(), false, R.drawable.meta_red_icon_1, 1);
            }
        }else {
            finish();
            // instance still refers to this activity here, because finish only schedules the
            // close; onDestroy, which clears instance, runs later.
            SplashScreen.checkLocationPermissionAndProceed(instance);
        }
    }

    /**
     * Back closes the same chain of screens as a dismissed dialog, guarded by the same double-tap
     * flag.
     */
    @Override
    public void onBackPressed() {
        /* Handle a double click */
        synchronized (instance) {
            if (instance.progressCancelled) {
                return;
            }
            instance.progressCancelled = true;
        }

        if (PrivacyPolicy.instance != null)
            PrivacyPolicy.instance.finish();
        finish();
        if (SplashScreen.instance != null)
            SplashScreen.instance.finish();
    }

    @Override
    public void onDestroy() {
        // Only one earlier screen gets its busy flag cleared, and PrivacyPolicy wins when both are
        // open, so that screen's buttons respond again once this one is gone.
        if (PrivacyPolicy.instance != null)
            PrivacyPolicy.instance.progressCancelled = false;
        else if (SplashScreen.instance != null)
            SplashScreen.instance.progressCancelled = false;
        instance = null;
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 204:
                // A non-empty result is judged by hasMissingPermission against the current grants
                // rather than by reading grantResults. If anything is still missing, the real
                // results go to the denial handler with false.
                if (grantResults.length > 0) { //If request is cancelled, the result arrays are empty.
                    if (SplashScreen.hasMissingPermission(this, SplashScreen.phonePermissions)) {
                        SplashScreen.handlePhonePermissionDenied(instance, SplashScreen.phonePermissions, grantResults, false);
                    }else {
                        finish();
                        SplashScreen.checkLocationPermissionAndProceed(instance);
                    }

                }else {
                    /* Send the denied message feedback */
                    Log.logError(this, TextBuilderHelper.startBuilder("PhoneDisclaimer.onRequestPermissionsResult Phone Permissions Failure: (")
                            .append(grantResults.length).append(") <= 0").toString());
                    // After logging, the flow is abandoned through SplashScreen's abort dialog.
                    SplashScreen.showAbortDialog(instance, "PhoneDisclaimer.onRequestPermissionsResult Phone Permissions Failure: Aborting");
                }
                break;
            // This activity only issues request code 204, so any other code is logged and aborted
            // the same way.
            default:
                Log.logError(this, TextBuilderHelper.startBuilder("PhoneDisclaimer.onRequestPermissionsResult Invalid requestCode=").append(requestCode).toString());
                SplashScreen.showAbortDialog(instance, TextBuilderHelper.startBuilder("PhoneDisclaimer.onRequestPermissionsResult Invalid requestCode=").append(requestCode).
                        append(": Aborting").toString());
                break;

        }
    }


}
