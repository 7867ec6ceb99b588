/*
 * Builds the settings screen in code inside a ScrollView, fills it from the shared
 * Profile.profileData, and writes the numeric limits back to the profile store when the activity
 * is destroyed. onCreate lays out, in order, the profile card, a segment count loaded on a worker
 * thread, the tracking switch, the units switch, time zone, stop-time and drive-limit inputs,
 * default category, vehicles and account rows, attaching listeners or activity launches to them.
 * Units and tracking changes act at once, while the typed limits are only range-checked and saved
 * in onDestroy, which also stamps the synch record the first time the limits leave their defaults.
 * The options menu resets the limits to standard values, and the log-out row opens a dialog whose
 * outcome arrives in onDialogPositive or onDialogDismissed. Tappable rows share the inherited
 * progressCancelled flag, checked and set while locked on the static instance, so a second quick
 * tap starts nothing.
 */
package com.cymetro.Navigation.Settings;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.cymetro.Location.BackgroundLocationService;
import com.cymetro.Location.SynchService;
import com.cymetro.Login.SplashScreen;
import com.cymetro.MainActivity;
import com.cymetro.Navigation.DriveHistory.DriveCategory;
import com.cymetro.Navigation.DriveHistory.DriveVehicle;
import com.cymetro.Navigation.Log.Log;
import com.cymetro.Navigation.Payment.CountrySelector;
import com.cymetro.Navigation.Profile.Profile;
import com.cymetro.Navigation.Profile.ProfileVerifyPassword;
import com.cymetro.R;
import com.parse.ParseUser;

import app.synch.SynchManager;
import app.ui.textwatch.BaseProgressActivity;
import app.ui.textwatch.RangeValidatingWatcher;
import app.ui.textwatch.Utils;

import java.util.Objects;

/**
 * Inherits progressCancelled, showDialog and the dialog callbacks onDialogDismissed and
 * onDialogPositive from BaseProgressActivity; the last two are overridden below to handle the
 * log-out confirmation.
 */
public class Settings extends BaseProgressActivity
{
    /**
     * Assigned in onCreate only after the MainActivity check passes, and cleared at the end of
     * onDestroy. Click handlers lock on it before touching progressCancelled and pass it as the
     * context to Log, the demo dialog and showDialog, so it must be non-null for as long as the
     * form is on screen.
     */
    public static Settings instance;

    /**
     * Holds the stop-time minimum in whole minutes; onDestroy parses its text and saves it only
     * when the value falls within 2 to 120.
     */
    public EditText stopMinInput = null;
    /**
     * Holds the stop-time maximum in whole minutes; checked against the same 2 to 120 range as the
     * minimum, with no check that it is at least the minimum.
     */
    public EditText stopMaxInput = null;
    /**
     * Holds the minimum drive distance in whatever unit unitsSwitch currently shows, miles or
     * kilometers; the units listener rewrites its text when the unit flips.
     */
    public EditText driveDistanceMinInput = null;
    /**
     * Holds the minimum drive duration in minutes; onDestroy accepts 0 to 120, so an empty field
     * counts as 0.
     */
    public EditText driveDurationMinInput = null;
    /**
     * Shows the default category text chosen in onCreate from
     * Profile.profileData.getCategoryDefault().
     */
    public TextView defaultCategoryView = null;
    /**
     * Shows the primary vehicle name, or a placeholder when the profile has no preferred vehicle.
     */
    public TextView primaryVehicleView = null;
    /**
     * Label beside the distance input; its text states the unit and the accepted range and is
     * switched by the unitsSwitch listener.
     */
    public TextView distanceMinLabel = null;
    /**
     * Label beside the duration input, fixed to the 0 to 120 minute range.
     */
    public TextView durationMinLabel = null;
    /**
     * Shows the profile's time zone string; tapping its row opens CountrySelector.
     */
    public TextView timeZoneView = null;
    /**
     * Checked means standard units (miles, MPH) and unchecked means metric. This matches the
     * profile's units as set by its listener.
     */
    public i.c.a.c.b0.a unitsSwitch = null;


    // onDestroy - validate, save Profile
    // onOptionsItemSelected - Settings to Standard
    // onDialogDismissed - do not log out
    // onDialogPositive - log out



    // METHOD: validate and save Profile
    @Override
    public void onDestroy()
    {
        // A null unitsSwitch means onCreate returned early through the restart path before any
        // inputs were built, so there is nothing to read or save; instance is left as it is on
        // this path.
        if (unitsSwitch == null) { super.onDestroy(); return; }
        // VALIDATE INTEGERS
        int stopMin = 0;
        // An empty or unparsable field leaves stopMin at 0, which fails the 2 to 120 check below,
        // so the stored stop time is kept unchanged.
        try {
            stopMin = Integer.parseInt(stopMinInput.getText().toString());
        }
        catch (Exception e) {}
        int stopMax = 0;
        // Same parse fallback as the minimum: failure gives 0 and the stored maximum is kept.
        try {
            stopMax = Integer.parseInt(stopMaxInput.getText().toString());
        }
        catch (Exception e) {}
        double driveDistanceMin = 0;
        // A failed parse gives 0, which is below both the 0.15 mile and the 0.24 km floor, so the
        // stored distance is left alone.
        try {
            driveDistanceMin = Double.parseDouble(driveDistanceMinInput.getText().toString());
        }
        catch (Exception e) {}
        int driveDurationMin = 0;
        // A failed parse gives 0, which is inside the accepted 0 to 120 duration range, so an
        // empty duration field saves 0.
        try {
            driveDurationMin = Integer.parseInt(driveDurationMinInput.getText().toString());
        }
        catch (Exception e) {}

        // VALIDATE AND SET STOP LIMIT MIN
        boolean dataChanged = false;
        // dataChanged is set only when a valid value differs from the stored one, so closing the
        // form without edits causes no save and no synch record change.
        if (stopMin >= 2 && stopMin <= 120)
        {
            // stampModifiedAt is called per changed field and again before saving; each call marks
            // the profile as modified.
            if ( Profile.profileData.stopTimeMin != stopMin )
            {
                Profile.profileData.stopTimeMin = stopMin;
                Profile.profileData.stampModifiedAt();
                dataChanged = true;
            }
        }

        // VALIDATE AND SET STOP LIMIT MAX
        if (stopMax >= 2 && stopMax <= 120)
        {
            if ( Profile.profileData.stopTimeMax != stopMax )
            {
                Profile.profileData.stopTimeMax = stopMax;
                Profile.profileData.stampModifiedAt();
                dataChanged = true;
            }
        }

        // VALIDATE AND SET DRIVE RANGES
        if ( (unitsSwitch.isChecked()
                && driveDistanceMin >= 0.15 && driveDistanceMin <= 10)
                ||
                (!unitsSwitch.isChecked()
                && driveDistanceMin >= 0.24 && driveDistanceMin <= 16) )
        {
            // The lowest allowed value is saved as 0, matching onCreate, which shows a stored 0 as
            // 0.15 miles. Example: metric input 0.24 becomes 0 and is stored as 0 miles, since 0
            // times 0.621371 is 0.
            if ( (unitsSwitch.isChecked() && driveDistanceMin == 0.15)
                    || (!unitsSwitch.isChecked() && driveDistanceMin == 0.24) )
                driveDistanceMin = 0;

            // The stored value is in miles. Standard input 2.5 stays 2.5, while metric input 1.0
            // km is stored as 0.621371 miles. The branch reads profile units, which the
            // unitsSwitch listener keeps equal to the switch state.
            if (Profile.profileData.driveDistanceMin!=driveDistanceMin)
            {
                driveDistanceMin = Double.parseDouble(String.valueOf(driveDistanceMin));
                // Stored in miles
                Profile.profileData.driveDistanceMin = (Profile.profileData.units)
                        ? driveDistanceMin
                        : driveDistanceMin * 0.621371;
                Profile.profileData.stampModifiedAt();
                dataChanged = true;
            }
        }
        // Unlike the stop times, 0 is a valid duration here, so the range is 0 to 120 minutes
        // inclusive.
        if (driveDurationMin >= 0 && driveDurationMin <= 120)
        {
            if (Profile.profileData.driveDurationMin!=driveDurationMin)
            {
                Profile.profileData.driveDurationMin = driveDurationMin;
                Profile.profileData.stampModifiedAt();
                dataChanged = true;
            }
        }

        // SAVE CHANGES TO Local Data Store and Resynchronize
        if (dataChanged)
        {
            Profile.profileData.stampModifiedAt();

            // SAVE PROFILE TO Local Data Store
            BackgroundLocationService.instance.profileStore.saveProfile(Profile.profileData);

            // MARK SYNCH RECORD, ONLY IF SETTINGS DIFFER FROM DEFAULTS
            boolean userChanged = false;
            // A zero lastSegmentCustomProcessedEnd means no custom end time has been recorded yet;
            // once it is stamped it is nonzero, so later edits do not stamp it again.
            if (SynchManager.currentRecord.lastSegmentCustomProcessedEnd == 0L)
            {
                // The limits count as customized when any of them differs from 2, 10, 0 and 0
                // (stop min, stop max, distance, duration). Example: a stop maximum of 15 sets
                // userChanged, while a changed value that returns to all four defaults does not.
                if (Profile.profileData.stopTimeMin != 2
                    || Profile.profileData.stopTimeMax != 10
                    || Profile.profileData.driveDistanceMin != 0
                    || Profile.profileData.driveDurationMin != 0)
                    userChanged = true;
                if (userChanged) {
                    // The lock on SynchService.instance keeps customEndTime and the record fields
                    // from being read or written by other code holding the same lock in the middle
                    // of this update.
                    synchronized (SynchService.instance) {
                        // The same timestamp goes to both SynchService.customEndTime and the
                        // current record, so the two agree on when custom processing ends.
                        SynchService.customEndTime = Utils.getCurrentTimeMillis();
                        SynchManager.currentRecord.lastSegmentCustomProcessedEnd = SynchService.customEndTime;
                        SynchManager.currentRecord.refreshModifiedAt();
                        // WRITE SYNCH RECORD TO LOCAL STORE
                        BackgroundLocationService.instance.syncStore.saveRecord(SynchManager.currentRecord);
                    }
                }
            }
        }

        // Cleared before super.onDestroy so later code that reads Settings.instance sees that the
        // screen is gone.
        instance = null;
        super.onDestroy();

    }
    // END METHOD onDestroy()



    // METHOD: set Settings to Standard, options menu item 1
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only item1 is handled here; any other menu id falls through to the superclass.
        switch (item.getItemId())
        {
            // Resets the limits to standard values and saves the profile at once, unlike form
            // edits, which wait for onDestroy.
            case R.id.item1:
            {
                Profile.profileData.stopTimeMin = 2;
                Profile.profileData.stopTimeMax = 10;
                // Stored directly in miles, whatever the current unit. Note that these reset
                // values are not the ones onDestroy treats as defaults (distance 0 and duration
                // 0).
                Profile.profileData.driveDistanceMin = 0.25;
                Profile.profileData.driveDurationMin = 2;
                Profile.profileData.stampModifiedAt();
                // Saved right away, so the reset holds even though onDestroy will then read the
                // fields again.
                BackgroundLocationService.instance.profileStore.saveProfile(Profile.profileData);

                // SET UI FIELDS TO DEFAULTS
                stopMinInput.setText("2");
                // The text fields are updated so that onDestroy reads the same values back instead
                // of the old typed ones.
                stopMaxInput.setText("10");
                // 402.335 meters is 0.25 miles times 1609.34, the same meters-per-mile factor the
                // units listener uses; formatDistance turns it into the display text.
                driveDistanceMinInput.setText(Utils.formatDistance(402.335, false));
                driveDurationMinInput.setText("2");

                // DONE
                return true;
            } // END CASE item(1)

            // Other items, including framework items, go to the superclass.
            default:
                return super.onOptionsItemSelected(item);
        } // END SWITCH ITEM ID
    }
    // END METHOD onOptionsItemsSelected()



    // METHOD: do not log out
    @Override
    public void onDialogDismissed (Context callingContext, int iterations)
    {
        // Clears the tap guard set by the log-out row, so the rows respond again after the dialog
        // is dismissed without logging out.
        progressCancelled = false;
    }
    // END METHOD onDialogDismissed()



    // METHOD: log out
    @Override
    public void onDialogPositive (Context context, int iterations)
    {
        // Log out Current User
        if ( ParseUser.getCurrentUser() != null )
        {
            // Ends the Parse session; the splash screen is started next so the user can sign in
            // again.
            ParseUser.logOut();
            ParseUser.getCurrentUser();
            // The splash screen is started before both activities finish, so the app still has a
            // screen to show.
            Intent splashIntent = new Intent(this, SplashScreen.class);
            startActivity(splashIntent);
            // MainActivity is finished as well as this activity, so Back after log-out cannot
            // return to the signed-in screens.
            MainActivity.instance.finish();
            this.finish();
        }

    } // END METHOD onDialogPositive()



    // METHOD: onCreate
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The layout supplies the toolbar, the back icon and an empty ScrollView that the rest of
        // this method fills in code.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // Without a live MainActivity the app is restarted through the splash screen, because many
        // handlers below call MainActivity.instance. onCreate stops after this call.
        if (MainActivity.instance == null) {
            // After restartApp the method returns before instance is set or unitsSwitch is built,
            // which is the state the null check in onDestroy relies on.
            SplashScreen.restartApp(this);
            return;
        }

        // Set before any listener is attached, since the listeners lock on Settings.instance.
        instance = this;

        Toolbar tBar = (Toolbar) findViewById(R.id.toolbar_settings);
        // The title is cleared so only the toolbar itself and the back icon show.
        tBar.setTitle("");
        setSupportActionBar(tBar);

        // SETUP BACK BUTTON
        ImageView ivBack = (ImageView) findViewById(R.id.back_settings);
        // Back goes through the same tap guard as the other rows, so a double tap finishes the
        // activity once.
        ivBack.setOnClickListener(new ImageView.OnClickListener()
        {
            @Override
            // METHOD: Back click
            public void onClick(android.view.View v)
            {
                try
                {
                    // Checking and setting progressCancelled under one lock makes the test-and-set
                    // a single step; a second tap that arrives while the first is handled sees
                    // true and returns.
                    synchronized (Settings.instance)
                    {
                        if (progressCancelled) return;
                        progressCancelled = true;
                    }

                    MainActivity.instance.drawerLayout.r(3);
                    finish();
                }
                catch (Exception e)
                {
                    // An exception thrown by the drawer call or by finish is logged with its text
                    // instead of crashing the tap handler.
                    Log.logInfo(Settings.instance, new StringBuilder("Settings.ivBack Double Back Click Exception: ").append(e.toString()).append("?").toString());
                } // END TRY BLOCK EXCEPTION CATCH
            } // END ICON BACK IMAGEVIEW ON CLICK
        });

        // SCROLLVIEW
        ScrollView svSettings = (ScrollView) findViewById(R.id.scrollView_settings);

        // CREATE CONTEXT
        Context context = svSettings.getContext();

        // Set DEFAULT LayoutParams for reuse
        ViewGroup.LayoutParams defaultLL = new ViewGroup.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // SET PAGE LAYOUT DIMENSIONS
        int margin = Utils.dpToPx(14, context);
        // margin_4 sets the height of every divider, a tenth of its value, further down.
        int margin_4 = Utils.getTenDp(this);
        // Row widths below are fractions of this screen width: 25/75 for the profile card, 50/50
        // for section titles, and 70/30 minus margin for the label and entry rows.
        int screenWidth = Utils.getScreenWidth(this);


        // CREATE LinearLayout - ScrollView only takes one child
        LinearLayout liSettings = new LinearLayout(context);
        // The ScrollView holds this one vertical LinearLayout, and every section below is added to
        // it in order, so the order of addView calls is the order on screen.
        LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        liSettings.setLayoutParams(llParams);
        liSettings.setBackgroundColor(Color.TRANSPARENT);
        liSettings.setOrientation(LinearLayout.VERTICAL);
        // Half of the 14dp margin at top and bottom of the list.
        liSettings.setPadding(0, margin / 2, 0, margin / 2);
        svSettings.addView(liSettings);

        // INJECT fake LinearLayout with the height of the action bar
        LinearLayout fakeActionBar = new LinearLayout(this);
        // A spacer row whose top padding equals the theme's action bar height, so the first real
        // row starts below the toolbar.
        fakeActionBar.setLayoutParams(new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        fakeActionBar.setBackgroundColor(Color.WHITE);
        fakeActionBar.setOrientation(LinearLayout.VERTICAL);
        TypedArray styledAttributes = Settings.this.getTheme().obtainStyledAttributes(
                new int[]{ android.R.attr.actionBarSize });
        // getDimension returns pixels for the actionBarSize attribute, or 0 when the theme does
        // not define it, in which case the spacer has no height.
        int fakeBarHeight = (int) styledAttributes.getDimension(0, 0);
        fakeActionBar.setPadding(0, fakeBarHeight, 0, 0);
        liSettings.addView(fakeActionBar);



// -------------------------- PROFILE -----------------------------------------------------------------------------------
        // CREATE TextView Title
        TextView tvProfileTitle = new TextView(this);
        // Section titles use 14sp gray text; the values under them use 14 to 18sp black.
        tvProfileTitle.setText("Profile");
        tvProfileTitle.setTextSize(14);
        tvProfileTitle.setPadding(margin, 0, margin, 0);
        tvProfileTitle.setTextColor(Color.parseColor("#FF696969"));
        liSettings.addView(tvProfileTitle);

        // CREATE LinearLayout liProfile
        LinearLayout liProfile = new LinearLayout(context);
        liProfile.setLayoutParams(new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        liProfile.setBackgroundColor(Color.TRANSPARENT);
        liProfile.setOrientation(LinearLayout.HORIZONTAL);
        liSettings.addView(liProfile);

        // OnClick
        liProfile.setOnClickListener(new LinearLayout.OnClickListener()
        {
            public void onClick(View v)
            {
                // Same guard as the back icon; it stays set after Profile opens, and this class
                // clears it only in onDialogDismissed and the demo-blocked vehicle branches.
                synchronized (Settings.instance)
                {
                    if (progressCancelled) return;
                    progressCancelled = true;
                }
                Intent intentPlaceholder = new Intent(Settings.this, Profile.class);
                startActivity(intentPlaceholder);
            }});

        // ASSEMBLE PROFILE IMAGE AND DATA
        // CREATE LinearLayout liProfileImage
        LinearLayout liProfileImage = new LinearLayout(context);
        // The image column takes 25 percent of the screen width and the text block the remaining
        // 75 percent.
        liProfileImage.setLayoutParams(new LinearLayout.LayoutParams
                (screenWidth*25/100, ViewGroup.LayoutParams.WRAP_CONTENT));
        liProfileImage.setBackgroundColor(Color.TRANSPARENT);
        liProfileImage.setOrientation(LinearLayout.HORIZONTAL);
        liProfile.addView(liProfileImage);

        // setImageBitmap, setImageDrawable, etc need LayoutParams
        defaultLL.height = Utils.dpToPx(90, context);
        defaultLL.width = Utils.dpToPx(90, context);
        // CREATE ImageView ivIcon
        ImageView ivProfileIcon = new ImageView(context);
        // An empty stored image string shows the bundled circle placeholder; any other string is
        // decoded by Utils.decodeBase64Bitmap and shown as a bitmap.
        if (Profile.profileData.getProfileImage().equals(""))
        {
            ivProfileIcon.setImageResource(R.drawable.profile_circle_cropped);
        }
        else
        {
            Bitmap profileBitmap = Utils.decodeBase64Bitmap(this, Profile.profileData.getProfileImage());
            ivProfileIcon.setImageBitmap(profileBitmap);
        }
        // APPLY LayoutParams and add to liProfileImage
        ivProfileIcon.setLayoutParams(defaultLL);
        ivProfileIcon.setPadding(margin, 0, margin, 0);
        liProfileImage.addView(ivProfileIcon);


        // CREATE LinearLayout liProfileBlock
        LinearLayout liProfileBlock = new LinearLayout(context);
        liProfileBlock.setLayoutParams(new LinearLayout.LayoutParams
                (screenWidth*75/100, ViewGroup.LayoutParams.WRAP_CONTENT));
        liProfileBlock.setBackgroundColor(Color.TRANSPARENT);
        liProfileBlock.setOrientation(LinearLayout.HORIZONTAL);
        liProfile.addView(liProfileBlock);

        // CREATE SubLinearLayout liProfileData
        LinearLayout liProfileData = new LinearLayout(context);
        liProfileData.setLayoutParams(new LinearLayout.LayoutParams
                ((screenWidth*75/100), ViewGroup.LayoutParams.WRAP_CONTENT));
        liProfileData.setBackgroundColor(Color.TRANSPARENT);
        liProfileData.setOrientation(LinearLayout.VERTICAL);
        liProfileBlock.addView(liProfileData);

        // CREATE TextView tvProfileField
        TextView tvProfileFullName = new TextView(this);
        // The shown name joins first and last name with one space only when both are present.
        // Example: first "Ann" with an empty last name shows "Ann"; both empty leaves the text
        // blank, so the "User Name" hint appears.
        String profileName = "";
        boolean nameEmpty = (Profile.profileData.getFirstName().equals(""));
        boolean lastEmpty = (Profile.profileData.getLastName().equals(""));
        if ( (nameEmpty) && (lastEmpty) )
        {
            // Do nothing, profileName was initiated as blank
        }
        else if (nameEmpty)
        {
            profileName = new StringBuilder(profileName).append(Profile.profileData.getLastName()).toString();
        }
        else if (lastEmpty)
        {
            profileName = new StringBuilder(profileName).append(Profile.profileData.getFirstName()).toString();
        }
        else
        {
            profileName = new StringBuilder(profileName).append(Profile.profileData.getFirstName()).toString();
            profileName = profileName + " ";
            profileName = new StringBuilder(profileName).append(Profile.profileData.getLastName()).toString();
        }
        tvProfileFullName.setText(profileName);
        tvProfileFullName.setHint("User Name");
        tvProfileFullName.setTextSize(18);
        tvProfileFullName.setPadding(margin, margin / 2, margin, margin / 4);
        tvProfileFullName.setTextColor(Color.parseColor("#FF000000"));
        tvProfileFullName.setTypeface(null, Typeface.BOLD);
        liProfileData.addView(tvProfileFullName);

        // CREATE TextView tvProfileField
        TextView tvProfilePhone = new TextView(this);
        {
            // The label prefix is followed by the number as returned by
            // Utils.getFormattedPhoneNumber.
            String tempText = "Number: ";
            StringBuilder sb = new StringBuilder(tempText);
            sb.append(Utils.getFormattedPhoneNumber(this));
            tvProfilePhone.setText(sb.toString());
        }
        tvProfilePhone.setHint("Phone Number");
        tvProfilePhone.setTextSize(14);
        tvProfilePhone.setPadding(margin, 0, margin, margin / 4);
        tvProfilePhone.setTextColor(Color.parseColor("#FF000000"));
        liProfileData.addView(tvProfilePhone);

        // CREATE TextView tvProfileField
        TextView tvProfileEmail = new TextView(this);
        {
            // The label prefix is followed by the profile email as stored.
            String tempText = "Email: ";
            StringBuilder sb = new StringBuilder(tempText);
            sb.append(Profile.profileData.getEmailAddress());
            tvProfileEmail.setText(sb.toString());
        }
        tvProfileEmail.setHint("username@gmail.com");
        tvProfileEmail.setTextSize(14);
        tvProfileEmail.setPadding(margin, 0, margin, margin / 4);
        tvProfileEmail.setTextColor(Color.parseColor("#FF000000"));
        liProfileData.addView(tvProfileEmail);
// ------------------------ END PROFILE ---------------------------------------------------------------------------------

        // ADD DIVIDER
        View dividerProfile = new View(this);
        {
            // Dividers are full-width lines a tenth of margin_4 tall, in light gray.
            ViewGroup.LayoutParams layoutParamsDivider =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, margin_4 / 10);
            dividerProfile.setLayoutParams(layoutParamsDivider);
            dividerProfile.setBackgroundColor(Color.LTGRAY);
        }
        liSettings.addView(dividerProfile);


// -------------------------- BASE SEGMENTS -----------------------------------------------------------------------------------

        // CREATE TextView Title
        TextView tvBaseSegmentsTitle = new TextView(this);
        tvBaseSegmentsTitle.setText("Base Segments");
        tvBaseSegmentsTitle.setTextSize(14);
        tvBaseSegmentsTitle.setPadding(margin, margin / 2, margin, 0);
        tvBaseSegmentsTitle.setTextColor(Color.parseColor("#FF696969"));
        liSettings.addView(tvBaseSegmentsTitle);

        // CREATE TextView tvBaseSegments
        TextView tvBaseSegments = new TextView(this);
        {
            // The placeholder text is shown right away; the worker thread below replaces it once
            // the count is ready.
            String tempText = "Base Drive Segments this Month: ";
            tempText = tempText.concat("Loading...");
            tvBaseSegments.setText(tempText);
        }
        tvBaseSegments.setTextSize(16);
        tvBaseSegments.setPadding(margin, 0, margin, margin / 2);
        tvBaseSegments.setTextColor(Color.parseColor("#FF000000"));
        liSettings.addView(tvBaseSegments);


        // RUN IN BACKGROUND
        final TextView finalTvBaseSegments = tvBaseSegments;
        // The segment count is computed off the main thread so that counting in the segment store
        // does not hold up the screen.
        Thread runAsync = new Thread(new Runnable()
        {
            public void run()
            {
                StringBuilder summary = new StringBuilder();
                summary.append("Base Drive Segments this Month: ");
                SynchService synchService = SynchService.instance;
                // If SynchService has no instance, this throws NullPointerException here on the
                // worker thread instead of passing null to countSegmentsInPeriod.
                Objects.requireNonNull(synchService);
                summary.append(
                        BackgroundLocationService.instance.segmentStore.countSegmentsInPeriod(synchService));
                final String summaryText = summary.toString();
                // Views may only be changed on the UI thread
                finalTvBaseSegments.post(new Runnable()
                {
                    public void run()
                    {
                        // Runs on the UI thread through View.post, since views may only be changed
                        // there.
                        finalTvBaseSegments.setText(summaryText);
                    }
                });
            }
        });
        runAsync.start();


        // ADD DIVIDER
        dividerProfile = new View(this);
        {
            ViewGroup.LayoutParams layoutParamsDivider =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, margin_4 / 10);
            dividerProfile.setLayoutParams(layoutParamsDivider);
            dividerProfile.setBackgroundColor(Color.LTGRAY);
        }
        liSettings.addView(dividerProfile);


// -------------------------- TRACKING -----------------------------------------------------------------------------------

        // CREATE TextView Title
        TextView tvTrackingTitle = new TextView(this);
        tvTrackingTitle.setText("Tracking");
        tvTrackingTitle.setTextSize(14);
        tvTrackingTitle.setPadding(margin, margin / 2, margin, 0);
        tvTrackingTitle.setTextColor(Color.parseColor("#FF696969"));
        liSettings.addView(tvTrackingTitle);

        // CREATE LinearLayout liTracking
        LinearLayout liTracking = new LinearLayout(context);
        liTracking.setLayoutParams(new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        liTracking.setBackgroundColor(Color.TRANSPARENT);
        liTracking.setOrientation(LinearLayout.VERTICAL);
        liSettings.addView(liTracking);


        // CREATE Switch swTracking
        final i.c.a.c.b0.a swTracking = new i.c.a.c.b0.a(this);
        // The switch starts unchecked with OFF text and is turned on just below when tracking is
        // already active.
        swTracking.setText("Location Tracking OFF");
        swTracking.setTextSize(16);
        swTracking.setPadding(margin, 0, margin, margin / 2);
        swTracking.setTextColor(Color.parseColor("#FF000000"));
        swTracking.setChecked(false);
        swTracking.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        liTracking.addView(swTracking);
        // The initial state is set before the change listener is attached, so showing the current
        // state does not start or stop tracking.
        if ( BackgroundLocationService.instance.trackingActive )
        {
            swTracking.setChecked(true);
            swTracking.setText("Location Tracking ON");
        }

        // BLOCK IF DEMO MODE
        if ( MainActivity.isDemoMode() )
        {
            // In demo mode the switch ignores taps and the whole row shows the demo dialog
            // instead.
            swTracking.setClickable(false);
            liTracking.setOnClickListener(new LinearLayout.OnClickListener()
            {
                public void onClick(View v)
                {
                    MainActivity.instance.showDemoModeDialog(instance);
                }
            });
        }

        // Checking requests location permission through MainActivity and unchecking stops
        // tracking; the label text follows the new state.
        swTracking.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // In demo mode blockIfDemo returns true and the handler stops before touching
                // tracking; the switch's checked state is left as it was changed.
                if (MainActivity.instance.blockIfDemo(instance))
                    return;

                // CHECKED ACTION
                if (isChecked)
                {
                    // Only the label is switched to ON here; tracking itself starts through
                    // MainActivity's permission request.
                    swTracking.setText("Location Tracking ON");
                    // START LOCATION UPDATES
                    MainActivity.instance.requestLocationPermission();
                }
                // UNCHECKED ACTION
                else
                {
                    // STOP LOCATION UPDATES
                    swTracking.setText("Location Tracking OFF");
                    // Stops tracking through MainActivity.
                    MainActivity.instance.stopTracking();
                }
            } // END SWITCH CHANGED LISTENER CHECKED/UNCHECKED
        }); // END SWITCH CHANGED LISTENER
// --------------------------END TRACKING -----------------------------------------------------------------------------------


        // ADD DIVIDER
        dividerProfile = new View(this);
        {
            ViewGroup.LayoutParams layoutParamsDivider =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, margin_4 / 10);
            dividerProfile.setLayoutParams(layoutParamsDivider);
            dividerProfile.setBackgroundColor(Color.LTGRAY);
        }
        liSettings.addView(dividerProfile);


// -------------------------- DRIVE DETERMINATION -----------------------------------------------------------------------------------


        // SUBTITLE LABEL
        TextView tvProcessingTitle = new TextView(this);
        tvProcessingTitle.setText("Drive Processing Options");
        tvProcessingTitle.setTextSize(14);
        tvProcessingTitle.setPadding(margin, margin / 2, margin, 0);
        tvProcessingTitle.setTextColor(Color.parseColor("#FF696969"));
        liSettings.addView(tvProcessingTitle);

        // CREATE Switch unitsSwitch
        unitsSwitch = new i.c.a.c.b0.a(this);
        // The label names the unit system and its speed unit: standard uses miles and MPH, metric
        // uses km and KPH.
        unitsSwitch.setText("Standard - MPH");
        unitsSwitch.setTextSize(16);
        unitsSwitch.setPadding(margin, 0, margin, 0);
        unitsSwitch.setTextColor(Color.parseColor("#FF000000"));
        // Standard is the starting state; the profile check below switches it to metric only when
        // units is false.
        unitsSwitch.setChecked(true);
        unitsSwitch.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        liSettings.addView(unitsSwitch);

        // Process units from profile
        if ( Profile.profileData.getUnits() )
        {
            unitsSwitch.setText("Standard - MPH");
        }
        else
        {
            unitsSwitch.setText("Metric - KPH");
            // Unchecking happens before the listener below is attached, so building the screen for
            // a metric profile does not save the profile or convert the distance text.
            unitsSwitch.setChecked(false);
        }
        // OnCheckedChangeListener
        unitsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Checked means standard units, matching profile units == true.
                if (isChecked)
                {
                    // The unit change is saved to the profile store at once, separately from the
                    // limits that onDestroy saves.
                    Profile.profileData.units = true;
                    Profile.profileData.stampModifiedAt();
                    BackgroundLocationService.instance.profileStore.saveProfile(Profile.profileData);
                    unitsSwitch.setText("Standard - MPH");
                    // The label range 0.15 to 10 miles matches the standard range onDestroy
                    // accepts.
                    distanceMinLabel.setText("Distance Min(miles):(0.15-10)");
                    // CONVERT DISPLAY DISTANCE IF NOT EMPTY
                    String value = driveDistanceMinInput.getText().toString();
                    // An empty field is left empty instead of being converted.
                    if (!value.equals(""))
                    {
                        try
                        {
                            // The current text is taken as kilometers and multiplied by 1000 to
                            // meters before formatting. Example: 1.6 becomes 1600 meters, passed
                            // to formatDistance.
                            double distanceMin = Double.parseDouble(value);
                            driveDistanceMinInput.setText
                                    (Utils.formatDistance(distanceMin *1000, false));
                            // After setText the cursor is moved to the end of the new text.
                            driveDistanceMinInput.setSelection(
                                    driveDistanceMinInput.getText().toString().length());
                        }
                        catch (Exception e)
                        {
                            // A non-numeric value is logged and shown in an alert; the field text
                            // is left unchanged.
                            Log.logError(instance,
                                    "Settings.setUnits1 Distance Min Invalid");
                            Log.showAlert(instance, "Settings Error",
                                    "Distance Min Invalid");
                        }
                    }
                }
                else
                {
                    // Unchecked means metric; the profile is saved with units false before the
                    // display value is converted.
                    Profile.profileData.units = false;
                    Profile.profileData.stampModifiedAt();
                    BackgroundLocationService.instance.profileStore.saveProfile(Profile.profileData);
                    unitsSwitch.setText("Metric - KPH");

                    // The label range 0.24 to 16 km matches the metric range onDestroy accepts.
                    distanceMinLabel.setText("Distance Min(km):(0.24-16)");
                    // CONVERT DISPLAY DISTANCE IF NOT EMPTY
                    String value = driveDistanceMinInput.getText().toString();
                    if (!value.equals(""))
                    {
                        try
                        {
                            // The current text is taken as miles and multiplied by 1609.34 to
                            // meters before formatting. Example: 0.25 becomes 402.335 meters.
                            double distanceMin = Double.parseDouble(value);
                            driveDistanceMinInput.setText
                                    (Utils.formatDistance(distanceMin *1609.34, false));
                            driveDistanceMinInput.setSelection(
                                    driveDistanceMinInput.getText().toString().length());
                        }
                        catch (Exception e)
                        {
                            // Same handling as the standard branch: a non-numeric value is logged
                            // and shown in an alert, and the text stays.
                            Log.logError(instance,
                                    "Settings.setUnits2 Distance Min Invalid");
                            Log.showAlert(instance, "Settings Error",
                                    "Distance Min Invalid");
                        }
                    }
                }
            }
        });

//------------------------------ END DRIVE DETERMINATION ---------------------------------------------------------------------------------


        // TIME ZONE ROW LAYER -----------------------------------------------------------------------------

        // TIME ZONE TITLE
        LinearLayout liTimeZone = new LinearLayout(context);
        // The time zone title row has its own horizontal layout, with the label in the left half
        // of the screen.
        liTimeZone.setLayoutParams(new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        liTimeZone.setBackgroundColor(Color.TRANSPARENT);
        liTimeZone.setOrientation(LinearLayout.HORIZONTAL);
        liSettings.addView(liTimeZone);

        LinearLayout liTimeZoneLabel = new LinearLayout(context);
        // The title takes half the screen width.
        liTimeZoneLabel.setLayoutParams
                (new LinearLayout.LayoutParams((screenWidth / 2), ViewGroup.LayoutParams.WRAP_CONTENT));
        liTimeZoneLabel.setBackgroundColor(Color.TRANSPARENT);
        liTimeZoneLabel.setOrientation(LinearLayout.HORIZONTAL);
        liTimeZone.addView(liTimeZoneLabel);

        // CREATE TextView Title
        TextView tvTimeZone = new TextView(this);
        tvTimeZone.setText("Time Zone");
        tvTimeZone.setTextSize(14);
        tvTimeZone.setPadding(margin, 0, margin, 0);
        tvTimeZone.setTextColor(Color.parseColor("#FF696969"));
        liTimeZoneLabel.addView(tvTimeZone);
        // END TIME ZONE TITLE

        // LAYOUT TIME ZONE SELECTOR
        LinearLayout liTimeZoneSelector = new LinearLayout(context);
        liTimeZoneSelector.setLayoutParams(new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        liTimeZoneSelector.setBackgroundColor(Color.TRANSPARENT);
        liTimeZoneSelector.setOrientation(LinearLayout.HORIZONTAL);
        liSettings.addView(liTimeZoneSelector);

        LinearLayout liTimeZoneValue = new LinearLayout(context);
        // The value row follows the 70/30 split used by the limit rows: the label column takes 70
        // percent of the screen width.
        liTimeZoneValue.setLayoutParams
                (new LinearLayout.LayoutParams((screenWidth * 7/ 10), ViewGroup.LayoutParams.WRAP_CONTENT));
        liTimeZoneValue.setBackgroundColor(0);
        liTimeZoneValue.setOrientation(LinearLayout.HORIZONTAL);
        liTimeZoneSelector.addView(liTimeZoneValue);

        // CREATE TextView Criteria Label
        TextView tvTimeZoneBase = new TextView(this);
        tvTimeZoneBase.setText("Time Zone Base");
        tvTimeZoneBase.setTextSize(16);
        tvTimeZoneBase.setPadding(margin, 0, margin, margin / 2);
        tvTimeZoneBase.setTextColor(Color.parseColor("#FF000000"));
        liTimeZoneValue.addView(tvTimeZoneBase);


        // CREATE LinearLayout liTimeZoneDrop
        LinearLayout liTimeZoneDrop = new LinearLayout(context);

        // The dropdown box takes 30 percent of the screen width minus one margin, leaving room at
        // the right edge.
        liTimeZoneDrop.setLayoutParams
                (new LinearLayout.LayoutParams
                        (screenWidth * 3 / 10 - margin, ViewGroup.LayoutParams.WRAP_CONTENT));
        liTimeZoneDrop.setBackground(ContextCompat.getDrawable
                (context, R.drawable.rounded_corners_grey2));
        liTimeZoneDrop.setOrientation(LinearLayout.HORIZONTAL);
        liTimeZoneDrop.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        liTimeZoneSelector.addView(liTimeZoneDrop);

        // CREATE TextView Dropdown Text
        timeZoneView = new TextView(this);
        // Shows the time zone string from the profile as it is stored.
        if ( !Profile.profileData.getTimeZone().equals("") )
        {
            timeZoneView.setText(Profile.profileData.getTimeZone());
        }
        else
        {
            timeZoneView.setText(Profile.profileData.getTimeZone());
        }
        timeZoneView.setTextSize(16);
        timeZoneView.setPadding(margin, 0, margin / 2, 0);
        timeZoneView.setBackgroundColor(0);
        timeZoneView.setTextColor(Color.parseColor("#FF000000"));
        liTimeZoneDrop.addView(timeZoneView);

        // OnClick
        liTimeZoneDrop.setOnClickListener(new LinearLayout.OnClickListener()
        {
            public void onClick(View v)
            {
                // The guard stays set after CountrySelector opens, so further taps are ignored
                // while that flag is true.
                synchronized (Settings.instance)
                {
                    if (progressCancelled) return;
                    progressCancelled = true;
                }
                Intent intentPlaceholder = new Intent(Settings.instance, CountrySelector.class);
                // CountrySelector receives "Settings" as the caller extra.
                intentPlaceholder.putExtra("caller", "Settings");
                startActivity(intentPlaceholder);
            }
        });

        // -- END TIME ZONE AND DROPDOWN SELECTOR -----------------------------------------------------------------------------



        // STOP LIMITS Box -========================================================================
        // STOP LIMITS Title LinearLayout liLimitsTitle
        LinearLayout liLimitsTitle = new LinearLayout(context);
        liLimitsTitle.setLayoutParams(new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        liLimitsTitle.setBackgroundColor(0);
        liLimitsTitle.setOrientation(LinearLayout.HORIZONTAL);
        liSettings.addView(liLimitsTitle);

        // The stop-time title row is split in two halves: the title on the left and the shared
        // Invalid label on the right.
        LinearLayout liStopLimitsTitle = new LinearLayout(context);
        liStopLimitsTitle.setLayoutParams(new LinearLayout.LayoutParams
                ((screenWidth/2), ViewGroup.LayoutParams.WRAP_CONTENT));
        liStopLimitsTitle.setBackgroundColor(0);
        liStopLimitsTitle.setOrientation(LinearLayout.HORIZONTAL);
        liLimitsTitle.addView(liStopLimitsTitle);

        // CREATE TextView Title
        TextView tvStopLimitsTitle = new TextView(this);
        tvStopLimitsTitle.setText("Stop Time (minutes)");
        tvStopLimitsTitle.setTextSize(14);
        tvStopLimitsTitle.setPadding(margin, 0, margin, 0);
        tvStopLimitsTitle.setTextColor(Color.parseColor("#FF696969"));
        liStopLimitsTitle.addView(tvStopLimitsTitle);

        LinearLayout liStopTimeState = new LinearLayout(context);
        liStopTimeState.setLayoutParams(new LinearLayout.LayoutParams
                ((screenWidth/2), ViewGroup.LayoutParams.WRAP_CONTENT));
        liStopTimeState.setBackgroundColor(0);
        liStopTimeState.setOrientation(LinearLayout.HORIZONTAL);
        liStopTimeState.setGravity(Gravity.RIGHT);
        // Right gravity pushes the Invalid label to the right edge of its half.
        liLimitsTitle.addView(liStopTimeState);

        // CREATE TextView Invalid State Label
        TextView tvStopLimitsInvalid = new TextView(this);
        // The Invalid label always exists, but it is transparent until a focus listener or a
        // RangeValidatingWatcher colors it; the min and max inputs share it.
        tvStopLimitsInvalid.setText("Invalid");
        tvStopLimitsInvalid.setTextSize(14);
        tvStopLimitsInvalid.setPadding(margin, 0, margin, 0);
        tvStopLimitsInvalid.setTextColor(Color.TRANSPARENT);
        liStopTimeState.addView(tvStopLimitsInvalid);


        // STOP LIMITS Min Field LinearLayout liLimitsMin
        LinearLayout liLimitsMin = new LinearLayout(context);
        liLimitsMin.setLayoutParams(new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        liLimitsMin.setBackgroundColor(0);
        liLimitsMin.setOrientation(LinearLayout.HORIZONTAL);
        liSettings.addView(liLimitsMin);

        LinearLayout liLimitsMinLabel = new LinearLayout(context);
        // Label column at 70 percent of screen width, matching the entry column that follows.
        liLimitsMinLabel.setLayoutParams(new LinearLayout.LayoutParams
                ((screenWidth*7/10), ViewGroup.LayoutParams.WRAP_CONTENT));
        liLimitsMinLabel.setBackgroundColor(0);
        liLimitsMinLabel.setOrientation(LinearLayout.HORIZONTAL);
        liLimitsMin.addView(liLimitsMinLabel);

        // CREATE TextView Title
        TextView tvStopLimitsMinLabel = new TextView(this);
        tvStopLimitsMinLabel.setText("Minimum (2-120)");
        tvStopLimitsMinLabel.setTextSize(16);
        tvStopLimitsMinLabel.setPadding(margin, 0, margin, margin / 2);
        tvStopLimitsMinLabel.setTextColor(Color.parseColor("#FF000000"));
        liLimitsMinLabel.addView(tvStopLimitsMinLabel);

        // LAYOUT STOP LIMITS EditBox
        LinearLayout liLimitsMinEntry = new LinearLayout(context);
        // Entry column at 30 percent of screen width minus one margin, in a rounded grey box.
        liLimitsMinEntry.setLayoutParams(new LinearLayout.LayoutParams
                ((screenWidth*3/10 - margin), ViewGroup.LayoutParams.WRAP_CONTENT));
        liLimitsMinEntry.setBackground(ContextCompat.getDrawable
                (context, R.drawable.rounded_corners_grey2));
        liLimitsMinEntry.setOrientation(LinearLayout.HORIZONTAL);

        liLimitsMinEntry.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        liLimitsMin.addView(liLimitsMinEntry);

        // CREATE EditText Stop Min Entry
        stopMinInput = new EditText(this);
        // Filled from the profile's stored stop-time minimum, in minutes.
        stopMinInput.setText(String.valueOf(Profile.profileData.getStopTimeMin()));
        stopMinInput.setTextSize(16);
        stopMinInput.setPadding(margin, 0, margin / 2, 0);
        stopMinInput.setBackgroundColor(0);
        stopMinInput.setTextColor(Color.parseColor("#FF000000"));
        // Raw input type number shows a numeric keyboard while still allowing any text, so the
        // parsing below must handle non-numeric input.
        stopMinInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        // A single-space hint keeps the hint from showing any text when the field is empty.
        stopMinInput.setHint(" ");
        liLimitsMinEntry.addView(stopMinInput);

        // Validate on losing focus
        final TextView finalTvStopLimitsInvalid = tvStopLimitsInvalid;
        // On leaving the field, values below 2 turn the field and the shared label red; the 120
        // upper bound is not checked here.
        stopMinInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Lose Focus
                if (!hasFocus)
                {
                    String valueString = stopMinInput.getText().toString();
                    int value = 0;
                    // Empty text counts as 0, which is below 2 and so is marked invalid.
                    if (!valueString.equals(""))
                    {
                        try
                        {
                            // A non-numeric value is logged and shown in an alert, and value stays
                            // 0, so it is also marked red below.
                            value = Integer.parseInt(valueString);
                        }
                        catch (Exception e)
                        {
                            Log.logError(instance, "Settings Stop Limit Min Invalid");
                            Log.showAlert(instance, "Settings Error", "Stop Limit Min Invalid");
                        }
                    }

                    // Example: 1 marks both this field and the shared label red, while 5 turns
                    // this field black.
                    if (value < 2)
                    {
                        finalTvStopLimitsInvalid.setTextColor(Color.RED);
                        stopMinInput.setTextColor(Color.RED);
                    }
                    else
                    {
                        // The shared label is cleared only when the other stop field also holds at
                        // least 2, so it stays red while either field is below range.
                        String valueStringMax = stopMaxInput.getText().toString();
                        int valueMax = 0;
                        if (!valueStringMax.equals(""))
                        {
                            try
                            {
                                valueMax = Integer.parseInt(valueStringMax);
                            } catch (Exception e)
                            {
                                Log.logError(instance, "Settings Stop Limit Max Invalid");
                                Log.showAlert(instance, "Settings Error", "Stop Limit Max Invalid");
                            }
                        }
                        // Example: min 5 with max 0 keeps the label red even though this field
                        // turns black.
                        if (valueMax >= 2)
                        {
                            finalTvStopLimitsInvalid.setTextColor(Color.TRANSPARENT);
                        }
                        stopMinInput.setTextColor(Color.BLACK);
                    } // END in range
                } // END hasFocus
            }}); // END setOnFocusChangeListener

        // Validate while typing
        stopMinInput.addTextChangedListener(
                new RangeValidatingWatcher
                        (this, stopMinInput, finalTvStopLimitsInvalid, 2.0, 120.0, 3, null, true) {}); // END addTextChangedListener

        // STOP LIMITS Max Field LinearLayout liLimitsMax
        LinearLayout liLimitsMax = new LinearLayout(context);
        liLimitsMax.setLayoutParams(new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        liLimitsMax.setBackgroundColor(0);
        liLimitsMax.setOrientation(LinearLayout.HORIZONTAL);
        liSettings.addView(liLimitsMax);

        LinearLayout liLimitsMaxLabel = new LinearLayout(context);
        liLimitsMaxLabel.setLayoutParams(new LinearLayout.LayoutParams
                ((screenWidth*7/10), ViewGroup.LayoutParams.WRAP_CONTENT));
        liLimitsMaxLabel.setBackgroundColor(0);
        liLimitsMaxLabel.setOrientation(LinearLayout.HORIZONTAL);
        liLimitsMax.addView(liLimitsMaxLabel);

        // CREATE TextView Title
        TextView tvStopLimitsMaxLabel = new TextView(this);
        tvStopLimitsMaxLabel.setText("Maximum (2-120)");
        tvStopLimitsMaxLabel.setTextSize(16);
        tvStopLimitsMaxLabel.setPadding(margin, 0, margin, margin / 2);
        tvStopLimitsMaxLabel.setTextColor(Color.parseColor("#FF000000"));
        liLimitsMaxLabel.addView(tvStopLimitsMaxLabel);

        // LAYOUT STOP LIMITS EditBox
        LinearLayout liLimitsMaxEntry = new LinearLayout(context);
        liLimitsMaxEntry.setLayoutParams(new LinearLayout.LayoutParams
                ((screenWidth*3/10 - margin), ViewGroup.LayoutParams.WRAP_CONTENT));
        liLimitsMaxEntry.setBackground(ContextCompat.getDrawable
                (context, R.drawable.rounded_corners_grey2));
        liLimitsMaxEntry.setOrientation(LinearLayout.HORIZONTAL);

        liLimitsMaxEntry.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        liLimitsMax.addView(liLimitsMaxEntry);

        // CREATE EditText Stop Max Entry
        stopMaxInput = new EditText(this);
        // Filled from the profile's stored stop-time maximum, in minutes.
        stopMaxInput.setText(String.valueOf(Profile.profileData.getStopTimeMax()));
        stopMaxInput.setTextSize(16);
        stopMaxInput.setPadding(margin, 0, margin / 2, 0);
        stopMaxInput.setBackgroundColor(0);
        stopMaxInput.setTextColor(Color.parseColor("#FF000000"));
        stopMaxInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        stopMaxInput.setHint(" ");
        liLimitsMaxEntry.addView(stopMaxInput);

        // Validate on losing focus
        final TextView finalTvStopLimitsInvalid1 = tvStopLimitsInvalid;
        // Mirrors the minimum's focus check for the maximum, again with no upper bound and no
        // comparison of min against max.
        stopMaxInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Lose Focus
                if (!hasFocus)
                {
                    String valueString = stopMaxInput.getText().toString();
                    int value = 0;
                    // Empty text counts as 0 and is marked invalid below.
                    if (!valueString.equals(""))
                    {
                        try
                        {
                            // A non-numeric value is logged and shown in an alert, and value stays
                            // 0.
                            value = Integer.parseInt(valueString);
                        }
                        catch (Exception e)
                        {
                            Log.logError(instance, "Settings Stop Limit Max Invalid");
                            Log.showAlert(instance, "Settings Error", "Stop Limit Max Invalid");
                        }
                    }

                    // Below 2 marks this field and the shared label red.
                    if (value < 2)
                    {
                        finalTvStopLimitsInvalid1.setTextColor(Color.RED);
                        stopMaxInput.setTextColor(Color.RED);
                    }
                    else
                    {
                        // The shared label is cleared only when the minimum field also holds at
                        // least 2.
                        String valueStringMin = stopMinInput.getText().toString();
                        int valueMin = 0;
                        if (!valueStringMin.equals(""))
                        {
                            try
                            {
                                valueMin = Integer.parseInt(valueStringMin);
                            } catch (Exception e)
                            {
                                Log.logError(instance, "Settings Stop Limit Min Invalid");
                                Log.showAlert(instance, "Settings Error", "Stop Limit Min Invalid");
                            }
                        }
                        // Example: max 10 with min 1 turns this field black but leaves the label
                        // red.
                        if (valueMin >= 2)
                        {
                            finalTvStopLimitsInvalid1.setTextColor(Color.TRANSPARENT);
                        }
                        stopMaxInput.setTextColor(Color.BLACK);
                    } // END in range
                } // END hasFocus
            }}); // END setOnFocusChangeListener

        // Validate while typing
        stopMaxInput.addTextChangedListener(
                new RangeValidatingWatcher
        (this, stopMaxInput, finalTvStopLimitsInvalid1, 2.0, 120.0, 3, null, true) {}); // END addTextChangedListener

// ---------------------------------------------- END STOP LIMITS BOX -----------------------------------------------






// ---------------------------------------------- DRIVE LIMITS BOX -----------------------------------------------
        // DRIVE LIMITS Title LinearLayout liDriveLimits
        LinearLayout liDriveLimits = new LinearLayout(context);
        liDriveLimits.setLayoutParams(new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        liDriveLimits.setBackgroundColor(0);
        liDriveLimits.setOrientation(LinearLayout.HORIZONTAL);
        liSettings.addView(liDriveLimits);

        // The drive limits title row uses the same half/half split as the stop limits, with its
        // own shared Invalid label on the right.
        LinearLayout liDriveLimitsTitle = new LinearLayout(context);
        liDriveLimitsTitle.setLayoutParams(new LinearLayout.LayoutParams
                ((screenWidth/2), ViewGroup.LayoutParams.WRAP_CONTENT));
        liDriveLimitsTitle.setBackgroundColor(0);
        liDriveLimitsTitle.setOrientation(LinearLayout.HORIZONTAL);
        liDriveLimits.addView(liDriveLimitsTitle);

        // CREATE TextView Title
        TextView tvDriveLimitsTitle = new TextView(this);
        tvDriveLimitsTitle.setText("Drive Limits");
        tvDriveLimitsTitle.setTextSize(14);
        tvDriveLimitsTitle.setPadding(margin, 0, margin, 0);
        tvDriveLimitsTitle.setTextColor(Color.parseColor("#FF696969"));
        liDriveLimitsTitle.addView(tvDriveLimitsTitle);

        LinearLayout liDriveLimitsState = new LinearLayout(context);
        liDriveLimitsState.setLayoutParams(new LinearLayout.LayoutParams
                ((screenWidth/2), ViewGroup.LayoutParams.WRAP_CONTENT));
        liDriveLimitsState.setBackgroundColor(0);
        liDriveLimitsState.setOrientation(LinearLayout.HORIZONTAL);
        liDriveLimitsState.setGravity(Gravity.RIGHT);
        liDriveLimits.addView(liDriveLimitsState);

        // CREATE TextView Invalid State Label
        TextView tvDriveLimitsInvalid = new TextView(this);
        // Transparent at start; shared by the distance and duration inputs, whose focus listeners
        // and watchers color it.
        tvDriveLimitsInvalid.setText("Invalid");
        tvDriveLimitsInvalid.setTextSize(14);
        tvDriveLimitsInvalid.setPadding(margin, 0, margin, 0);
        tvDriveLimitsInvalid.setTextColor(Color.TRANSPARENT);
        liDriveLimitsState.addView(tvDriveLimitsInvalid);

        // DRIVE LIMITS Distance Min Field LinearLayout liDriveLimitsDistance
        LinearLayout liDriveLimitsDistance = new LinearLayout(context);
        liDriveLimitsDistance.setLayoutParams(new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        liDriveLimitsDistance.setBackgroundColor(0);
        liDriveLimitsDistance.setOrientation(LinearLayout.HORIZONTAL);
        liSettings.addView(liDriveLimitsDistance);

        LinearLayout liDriveLimitsDistanceLabel = new LinearLayout(context);
        liDriveLimitsDistanceLabel.setLayoutParams(new LinearLayout.LayoutParams
                ((screenWidth*7/10), ViewGroup.LayoutParams.WRAP_CONTENT));
        liDriveLimitsDistanceLabel.setBackgroundColor(0);
        liDriveLimitsDistanceLabel.setOrientation(LinearLayout.HORIZONTAL);
        liDriveLimitsDistance.addView(liDriveLimitsDistanceLabel);

        // CREATE TextView Title
        distanceMinLabel = new TextView(this);
        // The label unit and range follow the profile units at build time, and are later switched
        // by the units listener.
        if ( !Profile.profileData.getUnits() )
        {
            distanceMinLabel.setText("Distance Min(km):(0.24-16)");
        } else
        {
            distanceMinLabel.setText("Distance Min(miles):(0.15-10)");
        }
        distanceMinLabel.setTextSize(16);
        distanceMinLabel.setPadding(margin, 0, margin, margin / 2);
        distanceMinLabel.setTextColor(Color.parseColor("#FF000000"));
        liDriveLimitsDistanceLabel.addView(distanceMinLabel);


        // LAYOUT DRIVE LIMITS EditBox
        LinearLayout liDriveLimitsDistanceEntry = new LinearLayout(context);
        liDriveLimitsDistanceEntry.setLayoutParams(new LinearLayout.LayoutParams
                ((screenWidth*3/10 - margin), ViewGroup.LayoutParams.WRAP_CONTENT));
        liDriveLimitsDistanceEntry.setBackground(ContextCompat.getDrawable
                (context, R.drawable.rounded_corners_grey2));
        liDriveLimitsDistanceEntry.setOrientation(LinearLayout.HORIZONTAL);
        liDriveLimitsDistanceEntry.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        liDriveLimitsDistance.addView(liDriveLimitsDistanceEntry);

        // CREATE EditText Distance Min Entry
        driveDistanceMinInput = new EditText(this);
        // The stored value is in miles; a stored 0 is shown as 0.15, the lowest allowed standard
        // value, which onDestroy maps back to 0.
        double initialDisplay = Profile.profileData.getDriveDistanceMin();
        if (initialDisplay == 0)
        {
            initialDisplay = 0.15;
        }
        // Miles are converted to meters and then formatted by Utils.formatDistance. Example: 0.25
        // miles becomes 402.335 meters before formatting.
        driveDistanceMinInput.setText(Utils.formatDistance(Utils.milesToMeters(initialDisplay), false));
        driveDistanceMinInput.setTextSize(16);
        driveDistanceMinInput.setPadding(margin, 0, margin / 2, 0);
        driveDistanceMinInput.setBackgroundColor(0);
        driveDistanceMinInput.setTextColor(Color.parseColor("#FF000000"));
        driveDistanceMinInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        driveDistanceMinInput.setHint(" ");
        liDriveLimitsDistanceEntry.addView(driveDistanceMinInput);

        // Validate on losing focus
        final TextView finalTvDriveLimitsInvalid = tvDriveLimitsInvalid;
        // On leaving the field, a value below the unit's floor (0.15 miles or 0.24 km) turns the
        // field and the shared drive label red.
        driveDistanceMinInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Lose Focus
                if (!hasFocus)
                {
                    String valueString = driveDistanceMinInput.getText().toString();
                    double value = 0;
                    // Empty text counts as 0, which is below both floors and so is marked invalid.
                    if (!valueString.equals(""))
                    {
                        try
                        {
                            // A non-numeric value is logged and shown in an alert, and value stays
                            // 0.
                            value = Double.parseDouble(valueString);
                        } catch (Exception e)
                        {
                            Log.logError(instance, "Settings Drive Distance Min Invalid");
                            Log.showAlert(instance, "Settings Error", "Drive Distance Min Invalid");

                        }
                    }

                    // The floor follows the switch state, so the same text 0.2 is valid in miles
                    // but invalid in km.
                    if ((unitsSwitch.isChecked() && value < 0.15)
                            ||
                            (!unitsSwitch.isChecked() && value < 0.24) )
                    {
                        finalTvDriveLimitsInvalid.setTextColor(Color.RED);
                        driveDistanceMinInput.setTextColor(Color.RED);
                    }
                    else
                    {
                        // The shared drive label is cleared only when the duration field parses to
                        // at least 2, so a duration of 0 or 1 keeps it red even though 0 is
                        // accepted on save.
                        String valueStringMax = driveDurationMinInput.getText().toString();
                        int valueMax = 0;
                        if (!valueStringMax.equals(""))
                        {
                            try
                            {
                                valueMax = Integer.parseInt(valueStringMax);
                            } catch (Exception e)
                            {
                                Log.logError(instance, "Settings Drive Duration Min Invalid");
                                Log.showAlert(instance, "Settings Error", "Drive Duration Min Invalid");
                            }
                        }
                        if (valueMax >= 2)
                        {
                            finalTvDriveLimitsInvalid.setTextColor(Color.TRANSPARENT);
                        }
                        // This field turns black whenever its own value is at or above the floor.
                        driveDistanceMinInput.setTextColor(Color.BLACK);
                    } // END in range
                } // END hasFocus
            }}); // END setOnFocusChangeListener

        // Validate while typing
        driveDistanceMinInput.addTextChangedListener(
                new RangeValidatingWatcher
                        (this, driveDistanceMinInput, finalTvDriveLimitsInvalid, 0.15, 10.0, 4, unitsSwitch, false) {}); // END addTextChangedListener

        // END DRIVE LIMITS EditText

        // DRIVE DURATION Field LinearLayout liDriveLimitsDuration
        LinearLayout liDriveLimitsDuration = new LinearLayout(context);
        liDriveLimitsDuration.setLayoutParams(new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        liDriveLimitsDuration.setBackgroundColor(0);
        liDriveLimitsDuration.setOrientation(LinearLayout.HORIZONTAL);
        liSettings.addView(liDriveLimitsDuration);

        LinearLayout liDriveLimitsDurationLabel = new LinearLayout(context);
        liDriveLimitsDurationLabel.setLayoutParams(new LinearLayout.LayoutParams
                ((screenWidth*7/10), ViewGroup.LayoutParams.WRAP_CONTENT));
        liDriveLimitsDurationLabel.setBackgroundColor(0);
        liDriveLimitsDurationLabel.setOrientation(LinearLayout.HORIZONTAL);
        liDriveLimitsDuration.addView(liDriveLimitsDurationLabel);

        // CREATE TextView Title
        durationMinLabel = new TextView(this);
        // The label's 0 to 120 range matches the duration range onDestroy accepts.
        durationMinLabel.setText("Duration Min(minutes):(0-120) ");
        durationMinLabel.setTextSize(16);
        durationMinLabel.setPadding(margin, 0, margin, margin / 2);
        durationMinLabel.setTextColor(Color.parseColor("#FF000000"));
        liDriveLimitsDurationLabel.addView(durationMinLabel);


        // LAYOUT DRIVE LIMITS EditBox
        LinearLayout liDriveLimitsDurationEntry = new LinearLayout(context);
        liDriveLimitsDurationEntry.setLayoutParams(new LinearLayout.LayoutParams
                ((screenWidth*3/10 - margin), ViewGroup.LayoutParams.WRAP_CONTENT));
        liDriveLimitsDurationEntry.setBackground(ContextCompat.getDrawable
                (context, R.drawable.rounded_corners_grey2));
        liDriveLimitsDurationEntry.setOrientation(LinearLayout.HORIZONTAL);
        liDriveLimitsDurationEntry.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        liDriveLimitsDuration.addView(liDriveLimitsDurationEntry);

        // CREATE EditText Duration Min Entry
        driveDurationMinInput = new EditText(this);
        // Filled from the profile's stored minimum drive duration, in minutes.
        driveDurationMinInput.setText(String.valueOf(Profile.profileData.getDriveDurationMin()));
        driveDurationMinInput.setTextSize(16);
        driveDurationMinInput.setPadding(margin, 0, margin / 2, 0);
        driveDurationMinInput.setBackgroundColor(0);
        driveDurationMinInput.setTextColor(Color.parseColor("#FF000000"));
        driveDurationMinInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        driveDurationMinInput.setHint(" ");
        liDriveLimitsDurationEntry.addView(driveDurationMinInput);

        // Validate on losing focus
        final TextView finalTvDriveLimitsInvalid1 = tvDriveLimitsInvalid;
        // On leaving the field only a negative duration is marked red, so 0 counts as valid here.
        driveDurationMinInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // Lose Focus
                if (!hasFocus)
                {
                    String valueString = driveDurationMinInput.getText().toString();
                    int value = 0;
                    // Empty text counts as 0, which is not below 0, so an empty field is not
                    // marked red.
                    if (!valueString.equals(""))
                    {
                        try
                        {
                            // A non-numeric value is logged and shown in an alert, and value stays
                            // 0.
                            value = Integer.parseInt(valueString);
                        } catch (Exception e)
                        {
                            Log.logError(instance, "Settings Drive Duration Min Invalid");
                            Log.showAlert(instance, "Settings Error", "Drive Duration Min Invalid");
                        }
                    }

                    // Only negative values are rejected on losing focus.
                    if (value < 0)
                    {
                        finalTvDriveLimitsInvalid1.setTextColor(Color.RED);
                        driveDurationMinInput.setTextColor(Color.RED);
                    }
                    else
                    {
                        // The shared drive label is cleared only when the distance field meets a
                        // threshold that depends on the unit, checked below.
                        String valueStringMax = driveDistanceMinInput.getText().toString();
                        double valueMax = 0;
                        if (!valueStringMax.equals(""))
                        {
                            try
                            {
                                valueMax = Double.parseDouble(valueStringMax);
                            } catch (Exception e)
                            {
                                Log.logError(instance, "Settings Drive Distance Min Invalid");
                                Log.showAlert(instance, "Settings Error", "Drive Distance Min Invalid");
                            }
                        }
                        // These thresholds, 0.25 miles or 0.4 km, are above the 0.15 and 0.24
                        // floors used elsewhere. Example: in miles, a distance of 0.2 turns the
                        // duration field black but keeps the label red.
                        if ( (unitsSwitch.isChecked() && valueMax >= 0.25)
                                ||
                                (!unitsSwitch.isChecked() && valueMax >= 0.4) )
                        {
                            finalTvDriveLimitsInvalid1.setTextColor(Color.TRANSPARENT);
                        }
                        // This field turns black whenever its own value is not negative.
                        driveDurationMinInput.setTextColor(Color.BLACK);
                    } // END in range
                } // END hasFocus
            }}); // END setOnFocusChangeListener

        // Validate while typing
        driveDurationMinInput.addTextChangedListener(
                new RangeValidatingWatcher
                        (this, driveDurationMinInput, finalTvDriveLimitsInvalid1, 0.0, 120.0, 3, null, true) {}); // END addTextChangedListener

        // END DRIVE LIMITS EditText
// ------------------------------ END DRIVE LIMITS BOX ------------------------------------------------------------------------------


        // ADD DIVIDER
        View dividerCategory = new View(this);
        {
            ViewGroup.LayoutParams layoutParamsDivider =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, margin_4 / 10);
            dividerCategory.setLayoutParams(layoutParamsDivider);
            dividerCategory.setBackgroundColor(Color.LTGRAY);
        }
        liSettings.addView(dividerCategory);


// ---------------------------------------------- CATEGORY PICKER -----------------------------------------------
        TextView tvCategoryTitle = new TextView(this);
        // The default category row shows the profile's chosen category in a dark rounded box.
        tvCategoryTitle.setText("Category - Default");
        tvCategoryTitle.setTextSize(14);
        tvCategoryTitle.setPadding(margin, margin / 2, margin, 0);
        tvCategoryTitle.setTextColor(Color.parseColor("#FF696969"));
        liSettings.addView(tvCategoryTitle);

        LinearLayout liCategory = new LinearLayout(context);
        liCategory.setLayoutParams(new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The outer row carries the padding; the clickable dark box inside it fills the width.
        liCategory.setPadding(margin, margin / 2, margin, margin / 2);
        liSettings.addView(liCategory);


        // CREATE LinearLayout liPrefs
        LinearLayout liPrefs = new LinearLayout(context);
        liPrefs.setLayoutParams(new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A filled dark rounded background with white text is the style shared by the category,
        // vehicle and account buttons.
        liPrefs.setBackground(ContextCompat.getDrawable
                (context, R.drawable.rounded_corners_filled_black));
        liPrefs.setOrientation(LinearLayout.HORIZONTAL);
        liPrefs.setGravity(Gravity.CENTER);
        liPrefs.setPadding(0, 0, 0, 0);
        liCategory.addView(liPrefs);

        // LinearLayout OnClick
        liPrefs.setOnClickListener(new LinearLayout.OnClickListener()
        {
            public void onClick(View v)
            {
                // Same tap guard as the other rows; it stays set after the category screen opens.
                synchronized (Settings.instance)
                {
                    if (progressCancelled) return;
                    progressCancelled = true;
                }

                Intent intentPlaceholder = new Intent(Settings.this, DriveCategory.class);
                // The caller extra "Settings.DefaultCategory" is passed to the DriveCategory
                // screen.
                intentPlaceholder.putExtra("caller","Settings.DefaultCategory");
                Settings.this.startActivity(intentPlaceholder);
            }
        });

        defaultCategoryView = new TextView(this);
        // -1 means no default category. Any other value indexes Profile.categoryList directly and must
        // be within its size.
        if (Profile.profileData.getCategoryDefault()==-1)
        {
            defaultCategoryView.setText("No Default Selected");
        }
        else
        {
            // An index other than -1 is used directly with Profile.categoryList.get, so it must be
            // below the list size or get throws IndexOutOfBoundsException.
            int index = Profile.profileData.getCategoryDefault();
            // Entries at indexes 0 and 7 are shown by name alone; all other entries get a prefix.
            if ( (index == 0) || (index == 7) )
            {
                defaultCategoryView.setText(Profile.categoryList.get(index).getName());
            }
            else
            {
                // A category base of 0 gets the "Business - " prefix, and any other base gets
                // "Personal - ". Example: an entry named "Travel" with base 0 shows "Business -
                // Travel".
                if (Profile.categoryList.get(index).getCategoryBase() == 0)
                {
                    defaultCategoryView.setText(
                            new StringBuilder("Business - ").
                                    append(Profile.categoryList.get(index).getName()).toString());
                }
                else
                {
                    defaultCategoryView.setText(
                            new StringBuilder("Personal - ").
                                    append(Profile.categoryList.get(index).getName()).toString());
                }
            }
        }
        defaultCategoryView.setTextSize(14);
        defaultCategoryView.setPadding(margin / 2, margin / 2, margin / 2, margin / 2);
        defaultCategoryView.setTextColor(Color.parseColor("#FFFFFFFF"));
        liPrefs.addView(defaultCategoryView);
// ---------------------------------------------- END CATEGORY PICKER -----------------------------------------------

        // ADD DIVIDER
        View dividerVehicles = new View(this);
        {
            ViewGroup.LayoutParams layoutParamsDivider =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, margin_4 / 10);
            dividerVehicles.setLayoutParams(layoutParamsDivider);
            dividerVehicles.setBackgroundColor(Color.LTGRAY);
        }
        liSettings.addView(dividerVehicles);



// -------------------------- VEHICLE - MAIN -----------------------------------------------------------------------------------
        // CREATE TextView Title
        TextView tvVehicleTitle = new TextView(this);
        // The vehicle section has two buttons: one for the primary vehicle and one that opens the
        // general vehicle list.
        tvVehicleTitle.setText("Vehicle - Primary");
        tvVehicleTitle.setTextSize(14);
        tvVehicleTitle.setPadding(margin, margin / 2, margin, 0);
        tvVehicleTitle.setTextColor(Color.parseColor("#FF696969"));
        liSettings.addView(tvVehicleTitle);

        LinearLayout liVehicleMain = new LinearLayout(context);
        liVehicleMain.setLayoutParams(new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The primary vehicle button sits in a padded outer row, like the category button.
        liVehicleMain.setPadding(margin, margin / 2, margin, 0);
        liSettings.addView(liVehicleMain);


        // CREATE LinearLayout liMainVehicle
        LinearLayout liMainVehicle = new LinearLayout(context);
        liMainVehicle.setLayoutParams(new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        liMainVehicle.setBackground(ContextCompat.getDrawable
                (context, R.drawable.rounded_corners_filled_black));
        liMainVehicle.setOrientation(LinearLayout.HORIZONTAL);
        liMainVehicle.setGravity(Gravity.CENTER);
        liMainVehicle.setPadding(0, 0, 0, 0);
        liVehicleMain.addView(liMainVehicle);

        // LinearLayout OnClick
        liMainVehicle.setOnClickListener(new LinearLayout.OnClickListener()
        {
            public void onClick(View v)
            {
                // Same tap guard as the other rows.
                synchronized (Settings.instance)
                {
                    if (progressCancelled) return;
                    progressCancelled = true;
                }
                // In demo mode nothing opens and the guard is cleared again so the row stays
                // tappable.
                if (!MainActivity.instance.blockIfDemo(instance))
                {
                    // Select the primary vehicle
                    Intent intentPlaceholder = new Intent(Settings.this, DriveVehicle.class);
                    // The "counter" extra carries the preferred vehicle index, which may be -1,
                    // together with "Primary" as the subcaller.
                    intentPlaceholder.putExtra("counter", Profile.profileData.vehiclePreferred);
                    intentPlaceholder.putExtra("caller","Settings");
                    intentPlaceholder.putExtra("subcaller","Primary");
                    Settings.this.startActivity(intentPlaceholder);
                }
                else
                {
                    // Clearing the flag here undoes the guard set above, since no new screen was
                    // opened.
                    progressCancelled = false;
                }
            }
        });

        primaryVehicleView = new TextView(this);
        // -1 means no primary vehicle. Any other value indexes Profile.vehicleList and must be
        // within its size.
        if (Profile.profileData.getVehiclePreferred()==-1)
        {
            primaryVehicleView.setText("No Primary Selected");
        }
        else
        {
            // The preferred index is used directly with Profile.vehicleList.get, so it must be
            // below the list size or get throws IndexOutOfBoundsException.
            primaryVehicleView.setText(Profile.vehicleList.get(Profile.profileData.getVehiclePreferred()).getName());
        }
        primaryVehicleView.setTextSize(14);
        primaryVehicleView.setPadding(margin / 2, margin / 2, margin / 2, margin / 2);
        primaryVehicleView.setTextColor(Color.parseColor("#FFFFFFFF"));
        liMainVehicle.addView(primaryVehicleView);


        // VEHICLES TEXT BOX
        LinearLayout liVehicles = new LinearLayout(context);
        liVehicles.setLayoutParams(new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The second vehicle button gets its own padded row below the primary one.
        liVehicles.setPadding(margin, margin / 2, margin, margin / 2);
        liSettings.addView(liVehicles);

        // CREATE LinearLayout liVehicleFree
        LinearLayout liVehicleFree = new LinearLayout(context);
        liVehicleFree.setLayoutParams(new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        liVehicleFree.setBackground(ContextCompat.getDrawable
                (context, R.drawable.rounded_corners_filled_black));
        liVehicleFree.setOrientation(LinearLayout.HORIZONTAL);
        liVehicleFree.setGravity(Gravity.CENTER);
        liVehicleFree.setPadding(0, 0, 0, 0);
        liVehicles.addView(liVehicleFree);

        // LinearLayout OnClick
        liVehicleFree.setOnClickListener(new LinearLayout.OnClickListener()
        {
            public void onClick(View v)
            {
                // Same tap guard as the other rows.
                synchronized (Settings.instance)
                {
                    if (progressCancelled) return;
                    progressCancelled = true;
                }

                // Like the primary button, demo mode opens nothing and clears the guard.
                if (!MainActivity.instance.blockIfDemo(instance))
                {
                    Intent intentPlaceholder = new Intent(Settings.this, DriveVehicle.class);
                    // A counter of -1 with subcaller "Vehicle" distinguishes this launch from the
                    // primary-vehicle launch, which passes the preferred index.
                    intentPlaceholder.putExtra("counter",-1);
                    intentPlaceholder.putExtra("caller","Settings");
                    intentPlaceholder.putExtra("subcaller","Vehicle");
                    Settings.this.startActivity(intentPlaceholder);
                }
                else
                {
                    // The guard is released because no screen was opened.
                    progressCancelled = false;
                }
            }
        });

        // The label for the general vehicles button.
        TextView liMainVehicleLabel = new TextView(this);
        liMainVehicleLabel.setText("Vehicles");
        liMainVehicleLabel.setTextSize(14);
        liMainVehicleLabel.setPadding(margin / 2, margin / 2, margin / 2, margin / 2);
        liMainVehicleLabel.setTextColor(Color.parseColor("#FFFFFFFF"));
        liVehicleFree.addView(liMainVehicleLabel);

 // ---------------------------------------------- END VEHICLE - MAIN -----------------------------------------------

        // ADD DIVIDER
        View dividerAccount = new View(this);
        {
            ViewGroup.LayoutParams layoutParamsDivider =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, margin_4 / 10);
            dividerAccount.setLayoutParams(layoutParamsDivider);
            dividerAccount.setBackgroundColor(Color.LTGRAY);
        }
        liSettings.addView(dividerAccount);



// ---------------------------------------------- ACCOUNT MANAGEMENT -----------------------------------------------

        // CREATE TextView Title
        TextView tvAccountTitle = new TextView(this);
        // The account section holds the change-password and log-out buttons.
        tvAccountTitle.setText("Account Management");
        tvAccountTitle.setTextSize(14);
        tvAccountTitle.setPadding(margin, margin / 2, margin, 0);
        tvAccountTitle.setTextColor(Color.parseColor("#FF696969"));
        liSettings.addView(tvAccountTitle);

        LinearLayout liAccount = new LinearLayout(context);
        liAccount.setLayoutParams(new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        liAccount.setPadding(margin, margin / 2, margin, 0);
        liSettings.addView(liAccount);

        LinearLayout liChangePW = new LinearLayout(context);
        liChangePW.setLayoutParams(new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        liChangePW.setBackground(ContextCompat.getDrawable
                (context, R.drawable.rounded_corners_filled_black));
        liChangePW.setOrientation(LinearLayout.HORIZONTAL);
        liChangePW.setGravity(Gravity.CENTER);
        liChangePW.setPadding(0, 0, 0, 0);
        liAccount.addView(liChangePW);

        // LinearLayout OnClick
        liChangePW.setOnClickListener(new LinearLayout.OnClickListener()
        {
            public void onClick(View v)
            {
                // Same tap guard as the other rows; it stays set after the password screen opens.
                synchronized (Settings.instance)
                {
                    if (progressCancelled) return;
                    progressCancelled = true;
                }
                // Change Password opens ProfileVerifyPassword.
                Intent intentPlaceholder = new Intent(Settings.this, ProfileVerifyPassword.class);
                startActivity(intentPlaceholder);
            }
        });

        TextView liChangePWLabel = new TextView(this);
        liChangePWLabel.setText("Change Password");
        liChangePWLabel.setTextSize(14);
        liChangePWLabel.setPadding(margin / 2, margin / 2, margin / 2, margin / 2);
        liChangePWLabel.setTextColor(Color.parseColor("#FFFFFFFF"));
        liChangePW.addView(liChangePWLabel);

        // LOG OUT BUTTON ----------------------------------------------------------------------------------------------------------------------------

        LinearLayout liLogOut = new LinearLayout(context);
        liLogOut.setLayoutParams(new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The log-out button gets its own padded row below change-password.
        liLogOut.setPadding(margin, margin / 2, margin, margin / 2);
        liSettings.addView(liLogOut);


        // CREATE LinearLayout liLogOutBox
        LinearLayout liLogOutBox = new LinearLayout(context);
        liLogOutBox.setLayoutParams(new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        liLogOutBox.setBackground(ContextCompat.getDrawable
                (context, R.drawable.rounded_corners_filled_black));
        liLogOutBox.setOrientation(LinearLayout.HORIZONTAL);
        liLogOutBox.setGravity(Gravity.CENTER);
        liLogOutBox.setPadding(0, 0, 0, 0);
        liLogOut.addView(liLogOutBox);

        // LinearLayout OnClick
        liLogOutBox.setOnClickListener(new LinearLayout.OnClickListener()
        {
            public void onClick(View v)
            {
                // The guard set here is cleared by onDialogDismissed when the dialog is dismissed.
                synchronized (Settings.instance)
                {
                    if (progressCancelled) return;
                    progressCancelled = true;
                }
                // Opens the confirmation dialog; its positive result arrives in onDialogPositive
                // and its dismissal in onDialogDismissed, so logging out happens only after
                // confirmation.
                Settings.this.showDialog(instance, "Confirm Log Out", "Please confirm Log Out", true, R.drawable.meta_red_icon_1, 1);
            }
        });

        // CREATE TextView liLogOutText
        TextView liLogOutText = new TextView(this);
        liLogOutText.setText("Log Out");
        liLogOutText.setTextSize(14);
        liLogOutText.setPadding(margin / 2, margin / 2, margin / 2, margin / 2);
        liLogOutText.setTextColor(Color.parseColor("#FFFFFFFF"));
        liLogOutBox.addView(liLogOutText);
 // ---------------------------------------------- END LOG OUT BUTTON ----------------------------------------------

        // ADD DIVIDER
        View dividerIncidents = new View(this);
        {
            // A final divider closes the account section at the bottom of the list.
            ViewGroup.LayoutParams layoutParamsDivider =
                    new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, margin_4 / 10);
            dividerIncidents.setLayoutParams(layoutParamsDivider);
            dividerIncidents.setBackgroundColor(Color.LTGRAY);
        }
        liSettings.addView(dividerIncidents);
 // ---------------------------------------------- END ACCOUNT MANAGEMENT ----------------------------------------------

    } // END METHOD onCreate


    // METHOD: onCreateOptionsMenu, set options menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The menu supplies item1, the reset-to-standard entry handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.options_menu_settings, menu);
        return true;
    }
    // END METHOD onCreateOptionsMenu( Menu menu )

} // END CLASS Settings
