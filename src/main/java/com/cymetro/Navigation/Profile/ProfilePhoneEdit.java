/*
 * Builds, entirely in code, a screen for editing the user's phone number and saves the result into
 * the shared profile. onCreate lays out a back arrow, a fixed country prefix, a phone EditText
 * watched by PhoneNumberWatcher, an underline, a hidden error label and a SAVE control. SAVE
 * accepts the text only when it is exactly 14 characters long. It then copies the text into
 * Profile.phoneView and Profile.profileData, stamps the change, persists it through
 * BackgroundLocationService's profile store and closes the screen. Both tap handlers share the
 * inherited progressCancelled flag, checked and set while locked on instance, so repeated taps are
 * ignored while one is being handled.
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

import com.cymetro.Location.BackgroundLocationService;
import com.cymetro.Login.SplashScreen;
import com.cymetro.MainActivity;
import com.cymetro.Navigation.Log.Log;
import com.cymetro.R;

import app.ui.textwatch.BaseProgressActivity;
import app.ui.textwatch.PhoneNumberWatcher;
import app.ui.textwatch.Utils;

public class ProfilePhoneEdit extends BaseProgressActivity
{
    /**
     * Self reference used as the lock object by both tap handlers; reassigned in onCreate and set
     * to null in onDestroy.
     */
    public ProfilePhoneEdit instance = this;
    /**
     * Phone entry field, read by the SAVE handler and turned red when its length check fails.
     */
    public EditText    phoneInput              = null;
    /**
     * Error line under the input, kept INVISIBLE until SAVE rejects the input.
     */
    public TextView    invalidFormatLabel      = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_phone_edit);

        // Without a live MainActivity the app is restarted from the splash screen; there is no
        // return, so the rest of onCreate still builds this layout.
        if (MainActivity.instance == null)
            SplashScreen.restartApp(this);

        instance = this;
        LinearLayout linearLayout_profile_phone_edit = findViewById(R.id.linearLayout_profile_phone_edit);

        // Context of the root layout, used to create most of the views below.
        Context context = linearLayout_profile_phone_edit.getContext();

        // General widget dimensions
        ViewGroup.LayoutParams linearLayout_params_WrapContent = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Base spacing unit from Utils; paddings below are multiples or fractions of it, e.g. with
        // 16 px the label gets 64 px above and 32 px below, and the flag gets 4 px on top.
        int default_padding = Utils.getDefaultPadding(this);

        // Outer vertical column that stacks the title bar, label, field row and save area in the
        // order they are added.
        LinearLayout scrollable_view = new LinearLayout(context);
        scrollable_view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        scrollable_view.setBackgroundColor(Color.TRANSPARENT);
        scrollable_view.setOrientation(LinearLayout.VERTICAL);
        linearLayout_profile_phone_edit.addView(scrollable_view);

        //*   Add the back arrow component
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
        // Converted through Utils.dpToPx so the arrow is 35 dp square at any screen density.
        linearLayout_params_WrapContent.height = (int) Utils.dpToPx(35, context);
        linearLayout_params_WrapContent.width  = (int) Utils.dpToPx(35, context);
        show_results.setLayoutParams(linearLayout_params_WrapContent);
        show_results.setPadding(default_padding, default_padding,0, 0);
        back_arrow_layout.addView(show_results);

        show_results.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // Test-and-set of the busy flag under the instance lock; on this path it is
                    // never cleared again because the activity finishes.
                    synchronized (instance)
                    {
                        if (progressCancelled)                      // This prevents double-clicks from causing double-opens.
                            return;
                        progressCancelled = true;
                    }

                    finish();                                      // Return to task that created this screen
                }
                catch (Exception e)
                {
                    // Failures while closing are logged, not rethrown, so a tap cannot crash the
                    // screen.
                    Log.logInfo(instance, "ProfilePhoneEdit.ivBack Double Back Click Exception: " + e.toString() + "?");
                }
            }
        });

        //*   Phone number label
        TextView phone_label = new TextView(this);
        phone_label.setText("Phone");
        phone_label.setPadding(default_padding, default_padding * 4, 0, default_padding * 2);
        phone_label.setTextColor(Color.parseColor("#FF696969"));
        phone_label.setTextSize(14);
        scrollable_view.addView(phone_label);

        // Row holding the flag, dash, prefix and input column, left to right.
        LinearLayout profile_field_layout = new LinearLayout(this);
        profile_field_layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        profile_field_layout.setBackgroundColor(Color.TRANSPARENT);
        profile_field_layout.setOrientation(LinearLayout.HORIZONTAL);
        scrollable_view.addView(profile_field_layout);

        //*   Phone number flag icon
        ImageView UnitedStatesFlag = new ImageView(context);
        UnitedStatesFlag.setImageResource(R.drawable.united_states_flag);
        linearLayout_params_WrapContent.height = (int) Utils.dpToPx(50, context);
        linearLayout_params_WrapContent.width  = (int) Utils.dpToPx(50, context);
        UnitedStatesFlag.setLayoutParams(linearLayout_params_WrapContent);
        UnitedStatesFlag.setPadding(default_padding, default_padding / 4, 0, 0);

        profile_field_layout.addView(UnitedStatesFlag);

        //*   Connector dash
        TextView connectorDash = new TextView(this);
        connectorDash.setText("  -");
        connectorDash.setTextSize(18);
        connectorDash.setPadding( 0, default_padding * 3 / 4, 0, default_padding);
        profile_field_layout.addView(connectorDash);

        //*   Phone number prefix (country code)
        TextView phoneNumberPrefix = new TextView(this);
        // Display-only prefix; the saved value is just the EditText's text, so it does not contain
        // this prefix.
        phoneNumberPrefix.setText("+1");
        phoneNumberPrefix.setTextSize(22);
        phoneNumberPrefix.setPadding(default_padding, 0, default_padding, 0);
        phoneNumberPrefix.setTextColor(Color.parseColor("#FF000000"));
        profile_field_layout.addView(phoneNumberPrefix);

        //*   Input layout column
        LinearLayout inputVerticalLayout = new LinearLayout(this);
        // Column that stacks the input row, the underline and the error label.
        inputVerticalLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        inputVerticalLayout.setBackgroundColor(Color.TRANSPARENT);
        inputVerticalLayout.setOrientation(LinearLayout.VERTICAL);
        profile_field_layout.addView(inputVerticalLayout);

        //*   Input fields layout row
        LinearLayout input_field_layout = new LinearLayout(this);
        input_field_layout.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        input_field_layout.setBackgroundColor(Color.TRANSPARENT);
        input_field_layout.setOrientation(LinearLayout.HORIZONTAL);
        inputVerticalLayout.addView(input_field_layout);

        //*   Phone number input
        phoneInput = new EditText(this);
        phoneInput.setText("");
        phoneInput.setTextSize((int) 18);
        phoneInput.setPadding(0, default_padding / 2, default_padding, 0);
        phoneInput.setTextColor(Color.parseColor("#FF000000"));
        // Phone input type brings up the numeric phone keypad.
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneInput.setBackgroundColor(Color.TRANSPARENT);
        // The hint shows the target pattern, which is 14 characters long and matches the length
        // test in the SAVE handler.
        phoneInput.setHint("(415) 555-1212");
        input_field_layout.addView(phoneInput);

        // Created here, before it is styled, because the watcher below needs a reference to it;
        // its text and visibility are set further down.
        invalidFormatLabel = new TextView(this);
        EditText inputView = phoneInput;
        // The anonymous subclass has an empty body, so it behaves exactly like PhoneNumberWatcher.
        inputView.addTextChangedListener(new PhoneNumberWatcher(inputView, invalidFormatLabel) {
        });


        //*  Clear 'x' layout
        LinearLayout clearPhoneInputField = new LinearLayout(this);
        clearPhoneInputField.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        clearPhoneInputField.setBackgroundColor(Color.TRANSPARENT);
        // RIGHT gravity pushes the clear glyph to the far end of the input row.
        clearPhoneInputField.setGravity(Gravity.RIGHT);
        clearPhoneInputField.setOrientation(LinearLayout.HORIZONTAL);
        input_field_layout.addView(clearPhoneInputField);

        //*   Clear field button
        TextView clear_x = new TextView(this);
        clear_x.setText("\u2716");
        clear_x.setPadding(0, default_padding / 2, default_padding, 0);
        clear_x.setTextColor(Color.parseColor("#FF696969"));
        clear_x.setTextSize((int) 14);
        clearPhoneInputField.addView(clear_x);

        //*   Horizontal bar
        int    borderHeight = (int) getResources().getDisplayMetrics().density;
        int    screen_width = (int) getResources().getDisplayMetrics().widthPixels;
        // Truncating density to int gives whole pixels per dp; e.g. density 2.75 becomes 2, making
        // the underline 8 px tall.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 4 * borderHeight);
        // Right margin matches the input's right padding, so the line ends where the input text
        // area ends.
        lp.setMargins(0, default_padding / 2, default_padding, 0);      // Additional vertical spacing
        View        lineView = new View(context);
        lineView.setLayoutParams(lp);
        lineView.setBackgroundColor(Color.parseColor("#FF000000"));
        inputVerticalLayout.addView(lineView);

        invalidFormatLabel.setText("Invalid Format");
        invalidFormatLabel.setTextSize(12);
        invalidFormatLabel.setPadding(0, 0,0, 0);
        invalidFormatLabel.setTextColor(Color.RED);
        invalidFormatLabel.setVisibility(View.INVISIBLE);
        inputVerticalLayout.addView(invalidFormatLabel);

        //*  Save button
        LinearLayout main_layout = new LinearLayout(context);
        main_layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        main_layout.setBackgroundColor(Color.TRANSPARENT);
        main_layout.setGravity(Gravity.CENTER);
        main_layout.setOrientation(LinearLayout.VERTICAL);
        main_layout.setPadding(default_padding, default_padding, default_padding, 0);
        scrollable_view.addView(main_layout);

        //*   Add the button text
        LinearLayout add_email_or_phone_button = new LinearLayout(context);

        // Width leaves four padding units of margin and height is 70 truncated-density units; e.g.
        // a 1080 px screen with 16 px padding and density 3 gives a 1016 x 210 px button.
        add_email_or_phone_button.setLayoutParams(new LinearLayout.LayoutParams(screen_width - default_padding * 4, borderHeight * 70));
        add_email_or_phone_button.setBackground(context.getDrawable(R.drawable.rounded_corners));
        add_email_or_phone_button.setBackgroundColor(Color.BLACK);
        add_email_or_phone_button.setGravity(Gravity.CENTER);
        add_email_or_phone_button.setOrientation(LinearLayout.HORIZONTAL);
        add_email_or_phone_button.setPadding(default_padding / 2,0, default_padding, 0);
        main_layout.addView(add_email_or_phone_button);

        TextView save_text = new TextView(this);
        save_text.setText("SAVE");
        save_text.setTextSize(18);
        save_text.setPadding(0,0, 0, 0);
        save_text.setTextColor(Color.parseColor("#FFFFFFFF"));
        add_email_or_phone_button.addView(save_text);

        // The listener is attached to the SAVE text only, so taps must land on the text rather
        // than elsewhere on the black bar.
        save_text.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                synchronized (instance)
                {
                    if (progressCancelled)                      // This prevents double-clicks from causing double-opens.
                        return;
                    progressCancelled = true;
                }

                //*   Check if the phone string has the full formatted length
                if (phoneInput.getText().length() == 14)
                {
                    // Reached only when the field holds exactly 14 characters, e.g. "(415)
                    // 555-1212"; 13 or 15 characters take the else branch.
                    String phone = phoneInput.getText().toString();
                    // The visible Profile view and the shared profile data are both updated, so
                    // the profile screen shows the new number when this one closes.
                    Profile.phoneView.setText(phone);
                    Profile.profileData.phoneNumber = phone;
                    // Stamped before saving so the stored record carries the new modification
                    // time.
                    Profile.profileData.stampModifiedAt();
                    BackgroundLocationService.instance.profileStore.saveProfile(Profile.profileData);
                    finish();                                            // Bumps back to task that spawned this one
                }

                //*   Does not pass field validation
                else
                {
                    // The text stays red and the label visible; nothing in this class restores
                    // them when the user edits again.
                    phoneInput.setTextColor(Color.RED);
                    invalidFormatLabel.setVisibility(View.VISIBLE);
                }

                // Cleared on both branches; after a failed check this lets the user correct the
                // number and tap SAVE again.
                progressCancelled = false;
            }
        });
    }

    @Override
    public void onDestroy()
    {
        // Reference is dropped before the superclass teardown runs.
        instance = null;

        super.onDestroy();
    }
}
