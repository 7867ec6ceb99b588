/*
 * Builds, in code, a screen that asks the user to re-enter their current password and submits it
 * to the Parse cloud function CheckEPwd. The real password is held in passwordText, kept current
 * by a MaskedPasswordWatcher through three overridden hooks, while the EditText may show a masked
 * form instead. The eye icon swaps the field between the two forms. VERIFY PASSWORD checks the
 * format locally, encrypts the text, pairs it with the formatted phone number as username and
 * hands the reply to PasswordCheckCallback. Handlers guard on the inherited progressCancelled
 * flag, locked on the static activeInstance, and onDestroy clears the same flag on the Profile and
 * Settings screens.
 */
package com.cymetro.Navigation.Profile;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymetro.Login.LoginPasswordEdit;
import com.cymetro.Login.SplashScreen;
import com.cymetro.MainActivity;
import com.cymetro.Navigation.Log.Log;
import com.cymetro.Navigation.Settings.Settings;
import com.cymetro.R;
import com.parse.ParseCloud;
import com.parse.ParseUser;

import app.callbacks.ParseServer;
import app.callbacks.PasswordCheckCallback;
import app.ui.textwatch.BaseProgressActivity;
import app.ui.textwatch.MaskedPasswordWatcher;
import app.ui.textwatch.Utils;

import java.util.HashMap;

public class ProfileVerifyPassword extends BaseProgressActivity
{
    /**
     * Static handle to the live screen; used as the lock for the tap handlers and passed to Log
     * and the callback; set to null in onDestroy.
     */
    public static ProfileVerifyPassword     activeInstance = null;
    /**
     * Error line passed to the watcher and kept INVISIBLE at first.
     */
    public TextView    invalidFormatLabel      = null;
    /**
     * Set by the eye toggle and reported to the watcher through isPasswordVisible.
     */
    public boolean     passwordVisible         = false;
    /**
     * Real, unmasked password; starts empty and is what the verify handler validates and sends,
     * whatever the field currently shows.
     */
    public String      passwordText            = "";


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_verify_password);

        // Without a live MainActivity the app restarts from the splash screen; onCreate carries on
        // regardless.
        if (MainActivity.instance == null)
            SplashScreen.restartApp(this);

        activeInstance = this;
        LinearLayout parent_linear_layout = (LinearLayout) findViewById(R.id.linearLayout_profile_verify_password);

        Context     context                     = parent_linear_layout.getContext();
        // Shared params object whose height and width are overwritten before each icon uses it.
        ViewGroup.LayoutParams linearLayout_params_MatchWrap  = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        int default_padding = Utils.getDefaultPadding(this);
        // Pixels per dp truncated to int, e.g. density 2.75 becomes 2; screen_width is in raw
        // pixels.
        int borderHeight = (int) getResources().getDisplayMetrics().density;
        int screen_width = (int) getResources().getDisplayMetrics().widthPixels;


        LinearLayout scrollable_view = new LinearLayout(context);
        scrollable_view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scrollable_view.setBackgroundColor(Color.TRANSPARENT);
        scrollable_view.setOrientation(LinearLayout.VERTICAL);
        parent_linear_layout.addView(scrollable_view);

        //*   Title bar with back arrow
        LinearLayout title_bar_layout = new LinearLayout(context);
        title_bar_layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        title_bar_layout.setBackgroundColor(Color.TRANSPARENT);
        title_bar_layout.setOrientation(LinearLayout.HORIZONTAL);
        scrollable_view.addView(title_bar_layout);

        LinearLayout back_arrow_layout = new LinearLayout(context);
        back_arrow_layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        back_arrow_layout.setBackgroundColor(Color.TRANSPARENT);
        back_arrow_layout.setOrientation(LinearLayout.HORIZONTAL);
        back_arrow_layout.setPadding(0,0,0,0);
        back_arrow_layout.setGravity(Gravity.LEFT);
        title_bar_layout.addView(back_arrow_layout);

        ImageView show_results = new ImageView(this);
        show_results.setImageResource(R.drawable.back_arrow_black);
        linearLayout_params_MatchWrap.height = (int) Utils.dpToPx(35, context);
        linearLayout_params_MatchWrap.width  = (int) Utils.dpToPx(35, context);
        show_results.setLayoutParams(linearLayout_params_MatchWrap);
        show_results.setPadding(default_padding, default_padding,0, 0);
        back_arrow_layout.addView(show_results);

        show_results.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                try {
                    // Test-and-set under the static lock; the flag is not cleared on this path
                    // because the activity finishes.
                    synchronized (activeInstance)
                    {
                        if (progressCancelled)                      // This prevents double-clicks from causing double-opens.
                            return;
                        progressCancelled = true;
                    }

                    finish();               // Return to task that created this screen
                }
                catch (Exception ex)
                {
                    String  mess    = "ProfileVerifyPassword.ivBack Double Back Click Exception: " + ex.toString() + "?";
                    // A failure while closing is only logged.
                    Log.logInfo(activeInstance, mess);
                }
            }
        });

        //*   Password label
        TextView password_label = new TextView(this);
        password_label.setText("Verify Password");
        password_label.setPadding(default_padding, default_padding * 4, 0, default_padding * 2);
        password_label.setTextColor(Color.parseColor("#FF696969"));
        password_label.setTextSize(14);
        scrollable_view.addView(password_label);

        LinearLayout fixed_layout = new LinearLayout(this);
        fixed_layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        fixed_layout.setBackgroundColor(Color.TRANSPARENT);
        fixed_layout.setOrientation(LinearLayout.HORIZONTAL);
        scrollable_view.addView(fixed_layout);


        //*   Password Input
        //*   Input layout column
        LinearLayout inputVerticalLayout = new LinearLayout(this);
        // The input column takes 75% of the screen and the eye column 20%, e.g. 810 px and 216 px
        // on a 1080 px screen.
        inputVerticalLayout.setLayoutParams(new LinearLayout.LayoutParams((int)(screen_width * 0.75), ViewGroup.LayoutParams.WRAP_CONTENT));
        inputVerticalLayout.setBackgroundColor(Color.TRANSPARENT);
        inputVerticalLayout.setOrientation(LinearLayout.VERTICAL);
        fixed_layout.addView(inputVerticalLayout);

        EditText passwordInput = new EditText(this);
        passwordInput.setPadding(default_padding, 0, 0, 0);
        passwordInput.setTextColor(Color.parseColor("#FF000000"));
        passwordInput.setBackgroundColor(Color.TRANSPARENT);
        // The visible-password variation stops the system from hiding characters, so the hidden
        // form is the text this class and the watcher write into the field.
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        passwordInput.setTextSize((int) 20);
        passwordInput.setHint("Enter your password");
        inputVerticalLayout.addView(passwordInput);


        invalidFormatLabel = new TextView(this);
        EditText  inputView     = passwordInput;
        LinearLayout verifyPasswordButton = new LinearLayout(context);
        // The second constructor argument is null; the three overrides connect the watcher to this
        // activity's passwordVisible and passwordText fields.
        MaskedPasswordWatcher inputTextWatcher = new MaskedPasswordWatcher(inputView, null, invalidFormatLabel) {

            @Override
            public boolean isPasswordVisible() {
                return passwordVisible;
            }

            @Override
            public String getRealText() {
                return passwordText;
            }

            @Override
            public void onPasswordChanged(String newText) {
                // Each change the watcher reports replaces the stored real password.
                passwordText = newText;
            }
        };
        // Attached only after the watcher is fully built; the toggle handler detaches and
        // reattaches this same object.
        passwordInput.addTextChangedListener(inputTextWatcher);

        //*   Reveal password icon column
        LinearLayout inputVerticalLayout2 = new LinearLayout(this);
        inputVerticalLayout2.setLayoutParams(new LinearLayout.LayoutParams((int)(screen_width * 0.20), ViewGroup.LayoutParams.WRAP_CONTENT));
        inputVerticalLayout2.setGravity(Gravity.RIGHT);
        inputVerticalLayout2.setBackgroundColor(Color.TRANSPARENT);
        inputVerticalLayout2.setOrientation(LinearLayout.VERTICAL);
        fixed_layout.addView(inputVerticalLayout2);

        ImageView RevealPassword = new ImageView(this);
        RevealPassword.setImageResource(R.drawable.eyeball_hide);
        linearLayout_params_MatchWrap.height = (int) Utils.dpToPx(26, context);
        linearLayout_params_MatchWrap.width  = (int) Utils.dpToPx(26, context);
        RevealPassword.setLayoutParams(linearLayout_params_MatchWrap);
        RevealPassword.setPadding(0, 0, 0, 0);
        inputVerticalLayout2.addView(RevealPassword);

        // The listener is on the whole 20% column, so a tap anywhere in it toggles visibility, not
        // just on the icon.
        inputVerticalLayout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                synchronized (activeInstance)
                {
                    if (progressCancelled)                      // This prevents double-clicks from causing double-opens.
                        return;
                    progressCancelled = true;
                }

                // Saved because setText below resets the cursor; it is restored after the
                // replacement.
                int cursorPositionBefore = passwordInput.getSelectionStart();

                if (passwordVisible) {
                    // Switch to hidden mode
                    passwordVisible = false;
                    RevealPassword.setImageResource(R.drawable.eyeball_hide);

                    // Show masked text (all chars except last one)
                    String maskedText = "";
                    String text = passwordInput.getText().toString();
                    // Empty text leaves the mask empty; without this check lastCharPos would be -1
                    // and substring would throw.
                    if (!text.equals("")) {
                        // One mask character for every character but the last, then the last kept
                        // as typed; e.g. "abc" gives two mask characters followed by "c".
                        for (int i = 0; i < passwordInput.length() - 1; i++) {
                            maskedText += "\u2022";
                        }
                        int lastCharPos = passwordInput.length() - 1;
                        maskedText += text.substring(lastCharPos);
                    }

                    // Update password input
                    passwordInput.removeTextChangedListener(inputTextWatcher);
                    // The watcher is detached around setText so the replacement is not delivered
                    // to it as typing, leaving passwordText untouched.
                    passwordInput.setText(maskedText);
                    passwordInput.setSelection(cursorPositionBefore);
                    passwordInput.addTextChangedListener(inputTextWatcher);
                } else {
                    // Switch to shown mode
                    passwordVisible = true;
                    RevealPassword.setImageResource(R.drawable.eyeball_show);

                    // Show real text
                    passwordInput.removeTextChangedListener(inputTextWatcher);
                    // Puts the stored real password back into the field, with the watcher detached
                    // for the same reason as above.
                    passwordInput.setText(passwordText);
                    passwordInput.setSelection(cursorPositionBefore);
                    passwordInput.addTextChangedListener(inputTextWatcher);
                }
                // Cleared at the end so the toggle can be used repeatedly.
                progressCancelled = false;
            }
        });

        //*   Horizontal bar
        LinearLayout.LayoutParams borderParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, borderHeight * 4);
        // Underline spans the full width inside one padding unit on each side, below both columns.
        borderParams.setMargins(default_padding, default_padding / 2, default_padding, 0);
        View        lineView = new View(context);
        lineView.setLayoutParams(borderParams);
        lineView.setBackgroundColor(Color.parseColor("#FF000000"));
        scrollable_view.addView(lineView);

        invalidFormatLabel.setText("Invalid Format");
        invalidFormatLabel.setTextSize(12);
        // Left padding of 25% of the screen plus one padding unit, e.g. 270 + 16 = 286 px on a
        // 1080 px screen with 16 px padding.
        invalidFormatLabel.setPadding((int)(screen_width * 0.25)+default_padding, 0,0, 0);
        invalidFormatLabel.setTextColor(Color.RED);
        invalidFormatLabel.setVisibility(View.INVISIBLE);
        scrollable_view.addView(invalidFormatLabel);

        //*   Info message
        TextView info_message = new TextView(this);
        info_message.setText("For your security, please enter old passsword.");
        info_message.setPadding(default_padding, default_padding * 2, 0, default_padding * 2);
        info_message.setTextColor(Color.parseColor("#FF696969"));
        info_message.setTextSize(14);
        scrollable_view.addView(info_message);

        //*  Verify button
        LinearLayout main_layout = new LinearLayout(context);
        main_layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        main_layout.setBackgroundColor(Color.TRANSPARENT);
        main_layout.setGravity(Gravity.CENTER);
        main_layout.setOrientation(LinearLayout.VERTICAL);
        main_layout.setPadding(default_padding, 0, default_padding, 0);
        scrollable_view.addView(main_layout);

        //*   Add the button text
        verifyPasswordButton.setLayoutParams(new LinearLayout.LayoutParams(screen_width - default_padding * 4, borderHeight * 70));
        verifyPasswordButton.setBackground(context.getDrawable(R.drawable.rounded_corners));
        verifyPasswordButton.setBackgroundColor(Color.BLACK);
        verifyPasswordButton.setGravity(Gravity.CENTER);
        verifyPasswordButton.setOrientation(LinearLayout.HORIZONTAL);
        verifyPasswordButton.setPadding(default_padding / 2,0, default_padding, 0);
        main_layout.addView(verifyPasswordButton);

        TextView verify_text = new TextView(this);
        verify_text.setText("VERIFY PASSWORD");
        verify_text.setTextSize(18);
        verify_text.setPadding(0,0, 0, 0);
        verify_text.setTextColor(Color.parseColor("#FFFFFFFF"));
        verifyPasswordButton.addView(verify_text);

        // Here the listener is on the whole black button rather than only on its text.
        verifyPasswordButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                synchronized (activeInstance)
                {
                    if (progressCancelled)                      // This prevents double-clicks from causing double-opens.
                        return;
                    progressCancelled = true;
                }

                // Validates passwordText, the real value, so a masked display does not affect the
                // check.
                boolean passwordValid = new LoginPasswordEdit.PasswordValidator().isValid(passwordText);

                // If valid, ask the server to check the password
                if (passwordValid) {
                    // Snapshots of the activity and password used to build the request.
                    ProfileVerifyPassword activity = activeInstance;
                    String password = passwordText;
                    ParseUser.getCurrentUser();                 // Loads the current user from the local cache
                    // The password is encrypted with ParseServer.encryptValue and sent only in
                    // that form, under the key "epd".
                    String encodedPassword = ParseServer.encryptValue(activity, password);
                    // The formatted phone number is sent as the username.
                    String userName = Utils.getFormattedPhoneNumber(activity);
                    HashMap params = new HashMap<>();
                    params.put("username", userName);
                    params.put("epd", encodedPassword);
                    // Runs asynchronously; the result goes to PasswordCheckCallback with this
                    // activity. This branch leaves progressCancelled set, so guarded taps return
                    // early until something clears it.
                    ParseCloud.callFunctionInBackground("CheckEPwd", params, new PasswordCheckCallback(activity));
                } else {
                    String mess = "ProfileVerifyPassword.onClick Password Invalid - Format Invalid";
                    Log.logError(activeInstance, mess);
                    Log.showAlert(activeInstance, "Password Error", "Password Invalid");
                    // Only the format-failure branch clears the flag, letting the user retry at
                    // once.
                    progressCancelled = false;
                }
            }
        });
    }

    @Override
    public void onDestroy()
    {
        // Clears the busy flag on the Profile and Settings screens if they exist, so their
        // controls respond again after this screen closes.
        if (Profile.instance != null)
            Profile.instance.progressCancelled = false;

        if (Settings.instance != null)
            Settings.instance.progressCancelled = false;

        // Dropping the static handle leaves no reference to the destroyed activity.
        activeInstance = null;

        super.onDestroy();
    }
}
