/*
 * Builds a vehicle edit screen in code, for the vehicle chosen by the caller, and writes any edits
 * back to the shared vehicle list and its stores. onCreate picks the vehicle index from the
 * DriveDetail segment, falling back to the preferred vehicle, or from the "counter" extra when the
 * caller is Settings. It then stacks the name button, category button, primary toggle, status
 * badge, the year, make, model, odometer and notes fields, advice text and mileage rates into one
 * scroll column, and snapshots each field's text as it goes. saveVehicle compares current text
 * against those snapshots and saves only on a difference; it runs before each jump to a picker
 * screen and again in onDestroy. The progressCancelled flag, locked on activeInstance, lets only
 * one navigation tap through until a dialog or a returning screen resets it.
 */
package com.cymetro.Navigation.DriveHistory;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.cymetro.Location.BackgroundLocationService;
import com.cymetro.Login.SplashScreen;
import com.cymetro.MainActivity;
import com.cymetro.Navigation.Log.Log;
import com.cymetro.Navigation.Profile.Profile;
import com.cymetro.Navigation.Settings.Settings;
import com.cymetro.R;

import g.b.i.p0;

import app.callbacks.ParseServer;
import app.odometer.OdometerInsertTask;
import app.odometer.OdometerRecord;
import app.odometer.OdometerRepository;
import app.profile.storage.ProfileEntity;
import app.rate.RateRepository;
import app.vehicle.Vehicle;
import app.ui.textwatch.BaseProgressActivity;
import app.ui.textwatch.MaxLengthWatcher;
import app.ui.textwatch.Utils;

import i.c.b.l.e_2;

/**
 * Activity for one vehicle; the static activeInstance lets other screens and this class's own
 * listeners reach the live instance.
 */
public class DriveVehicle extends BaseProgressActivity {

    /**
     * Views created in onCreate and read back by saveVehicle; they stay null if onCreate returns
     * early.
     */
    public TextView nameView = null;
    public TextView typeView = null;
    public TextView statusView = null;
    public EditText yearInput = null;
    public EditText makeInput = null;
    public EditText modelInput = null;
    public EditText odometerInput = null;
    public EditText notesInput = null;
    /**
     * Text snapshots taken right after each view is first filled and refreshed at the end of
     * saveVehicle; a single mismatch with the live text makes saveVehicle write the vehicle.
     */
    public String savedName = null;
    public String savedType = null;
    public String savedYear = null;
    public String savedMake = null;
    public String savedModel = null;
    public String savedOdometer = null;
    public String savedNotes = null;
    public p0 primaryCheck = null;
    /**
     * Kept in a field so refreshPrimary can detach it while setting the checked state and then
     * reattach it.
     */
    public CompoundButton.OnCheckedChangeListener primaryListener = null;
    public LinearLayout nameButton = null;
    public LinearLayout typeButton = null;
    public LinearLayout statusBox = null;
    /**
     * Attached to typeButton only when a vehicle is loaded, so the category button does nothing in
     * the no-vehicle case.
     */
    public OnClickListener typeClickListener = null;
    /**
     * Index into Profile.vehicleList. -1 means no vehicle.
     */
    public int vehicleIndex = 0;
    /**
     * True only when the "caller" extra is "Settings"; it selects the index from the "counter"
     * extra and makes the primary listener also update the Settings screen's label.
     */
    public boolean fromSettings = false;
    public LinearLayout odometerButton = null;
    /**
     * Shown inside odometerButton only when a vehicle is loaded.
     */
    public ImageView logIcon = null;
    public boolean pendingFlag = false;

    /**
     * Category index of the loaded vehicle; -1 is shown as "Unclassified". saveVehicle writes this
     * value, not the label text, into the vehicle's category.
     */
    public int typeIndex = 0;

    /**
     * Set in onCreate and cleared in onDestroy; the click listeners lock on it and use it as their
     * Context.
     */
    public static DriveVehicle activeInstance = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drive_vehicle);
        // A null MainActivity.instance triggers SplashScreen.restartApp.
        if (MainActivity.instance == null) {
            SplashScreen.restartApp(this);
        }
        // Assigned before any listener is built, because every listener below synchronizes on
        // activeInstance.
        activeInstance = this;
        // One try block covers the whole build, so any exception is logged, reported in a dialog
        // with id 1, and resets progressCancelled.
        try {
            Bundle getBundle = getIntent().getExtras();
            // Missing extras end setup with the fields still null; saveVehicle then returns early
            // on the null notesInput even though vehicleIndex still holds its default 0.
            if (getBundle == null) {
                Log.logError(this,"DriveVehicle.onCreate bundle null");
                return;
            }
            // Bundle.getInt returns 0 when the key is absent. The value is used as the vehicle
            // index only for the Settings caller and is always passed on to DriveVehicleSelect.
            int counter = getBundle.getInt("counter");
            final String caller = getBundle.getString("caller");
            if (caller == null) {
                Log.logError(this,"DriveVehicle.onCreate caller null");
                return;
            }
            final String subcaller = getBundle.getString("subcaller");
            if (subcaller == null) {
                Log.logError(this,"DriveVehicle.onCreate subcaller null");
                return;
            }

            if (caller.equals("Settings")) {
                fromSettings = true;
            }

            if (subcaller.equals("Primary")) {
            }

            ImageView ivBack = findViewById(R.id.back_drive_vehicle);
            // The lock makes the check and set of progressCancelled one step, so a quick second
            // tap returns instead of finishing twice; finish leads to onDestroy, which saves the
            // edits.
            ivBack.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        synchronized (activeInstance) {
                            if (progressCancelled) {
                                return;
                            }
                            progressCancelled = true;
                        }
                        finish();
                    } catch(Exception ex) {
                        Log.logInfo(activeInstance,"DriveVehicle.ivBack Double Back Click Exception: " + ex.toString() + "?");
                    }
                }
            });

            // A segment index of -1 falls back to the profile's preferred vehicle, which may
            // itself be -1. For example, segment -1 with preferred 2 loads vehicle 2, while both
            // being -1 leaves the screen in its disabled state.
            if (!fromSettings) {
                vehicleIndex = DriveDetail.activeInstance.segment.getVehicleIndex();
                if (vehicleIndex == -1) {
                    vehicleIndex = Profile.profileData.getVehiclePreferred();
                }
            } else {
                vehicleIndex = counter;
            }

            // typeIndex keeps its default 0 when there is no vehicle, but with no vehicle it is
            // never displayed or saved.
            if (vehicleIndex != -1) {
                typeIndex = Profile.vehicleList.get(vehicleIndex).getCategory();
            }

            NestedScrollView nsvRecords = findViewById(R.id.scrollView_drive_vehicle);
            final int defaultPadding = Utils.getDefaultPadding(this);
            final int tenDP = Utils.getTenDp(this);

            // The scroll view gets this single vertical column as its only direct child, and every
            // later row is added to the column.
            LinearLayout llSV = new LinearLayout(this);
            LayoutParams llSVParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
            );
            llSV.setLayoutParams(llSVParams);
            llSV.setBackgroundColor(Color.WHITE);
            llSV.setOrientation(LinearLayout.VERTICAL);
            nsvRecords.addView(llSV);

            LinearLayout llName = new LinearLayout(this);
            LayoutParams llNameParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
            );
            llName.setLayoutParams(llNameParams);
            llName.setOrientation(LinearLayout.HORIZONTAL);
            llName.setPadding(defaultPadding,defaultPadding / 2,defaultPadding, defaultPadding / 2);
            llSV.addView(llName);

            nameButton = new LinearLayout(this);
            LayoutParams nameButtonParms = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
            );
            nameButton.setLayoutParams(nameButtonParms);
            Drawable cornersFilledBlackDrawable = ContextCompat.getDrawable(this,R.drawable.rounded_corners_filled_black);
            nameButton.setBackground(cornersFilledBlackDrawable);
            nameButton.setOrientation(LinearLayout.HORIZONTAL);
            nameButton.setGravity(Gravity.CENTER);
            nameButton.setPadding(0,0,0, 0);
            llName.addView(nameButton);

            // Saves pending edits before leaving, then passes the three extras it received on to
            // DriveVehicleSelect unchanged.
            nameButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    synchronized (activeInstance) {
                        if (progressCancelled) {
                            return;
                        }
                        progressCancelled = true;
                    }
                    saveVehicle();
                    Intent vehicleIntent  = new Intent(activeInstance, DriveVehicleSelect.class);
                    vehicleIntent.putExtra("counter", counter);
                    vehicleIntent.putExtra("caller", caller);
                    vehicleIntent.putExtra("subcaller", subcaller);
                    startActivity(vehicleIntent);
                }
            });

            nameView = new TextView(this);
            // With no vehicle the button shows "Change Vehicle"; this is still the only way off
            // the screen apart from the back button.
            if (vehicleIndex != -1) {
                nameView.setText(Profile.vehicleList.get(vehicleIndex).getName());
            } else {
                nameView.setText("Change Vehicle");
            }
            nameView.setTextSize(20);
            nameView.setPadding(defaultPadding, defaultPadding / 2, defaultPadding, defaultPadding / 2);
            nameView.setTextColor(Color.parseColor("#FFFFFFFF"));
            nameView.setTypeface(null, Typeface.BOLD);
            nameButton.addView(nameView);
            // The snapshot is taken after setText, so an untouched screen compares equal and
            // nothing is written.
            savedName = nameView.getText().toString();

            // A full-width grey strip, ten dp tall, between the name row and the rest of the form.
            View v = new View(this);
            RelativeLayout.LayoutParams viewParms = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    tenDP
            );
            v.setLayoutParams(viewParms);
            v.setBackgroundColor(Color.LTGRAY);
            llSV.addView(v);

            LinearLayout llType = new LinearLayout(this);
            LayoutParams llTypeParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
            );
            llType.setLayoutParams(llTypeParams);
            llType.setOrientation(LinearLayout.HORIZONTAL);
            llType.setPadding(defaultPadding,defaultPadding / 2,defaultPadding, defaultPadding / 2);
            llSV.addView(llType);

            typeButton = new LinearLayout(this);
            LayoutParams typeButtonParms = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
            );
            typeButton.setLayoutParams(typeButtonParms);
            Drawable cornersFilledBlackDrawable2 = ContextCompat.getDrawable(this,R.drawable.rounded_corners_filled_black);
            typeButton.setBackground(cornersFilledBlackDrawable2);
            typeButton.setOrientation(LinearLayout.HORIZONTAL);
            typeButton.setGravity(Gravity.CENTER);
            typeButton.setPadding(0,0,0, 0);
            llType.addView(typeButton);

            // Saves, then opens DriveCategory with the caller suffixed; a Settings caller becomes
            // "Settings.DriveVehicle".
            typeClickListener = new OnClickListener() {
                @Override
                public void onClick(View view) {
                    synchronized (activeInstance) {
                        if (progressCancelled) {
                            return;
                        }
                        progressCancelled = true;
                    }
                    saveVehicle();
                    Intent typeIntent  = new Intent(activeInstance, DriveCategory.class);
                    typeIntent.putExtra("caller", caller + ".DriveVehicle");
                    startActivity(typeIntent);
                }
            };

            typeView = new TextView(this);
            // Label rules: -1 shows "Unclassified", 0 and 7 show the bare category name, and any
            // other index is prefixed "Business - " when its categoryBase is 0, otherwise
            // "Personal - ". For example, index 3 with base 0 and name "Client" shows "Business -
            // Client".
            if (vehicleIndex != -1) {
                if (typeIndex == -1) {
                    typeView.setText("Unclassified");
                } else if ((typeIndex == 0) || (typeIndex == 7)) {
                    typeView.setText(Profile.categoryList.get(typeIndex).getName());
                } else {
                    if (Profile.categoryList.get(typeIndex).getCategoryBase() == 0) {
                        typeView.setText("Business - " + Profile.categoryList.get(typeIndex).getName());
                    } else {
                        typeView.setText("Personal - " + Profile.categoryList.get(typeIndex).getName());
                    }
                }
                typeButton.setOnClickListener(typeClickListener);
            } else {
                // With no vehicle the label reads "Business" and no click listener is attached.
                typeView.setText("Business");
            }
            typeView.setTextSize(20);
            typeView.setPadding(defaultPadding, defaultPadding / 2, defaultPadding, defaultPadding / 2);
            typeView.setTextColor(Color.parseColor("#FFFFFFFF"));
            typeView.setTypeface(null, Typeface.BOLD);
            typeButton.addView(typeView);
            // Type snapshot; because the label derives from typeIndex, a changed category shows up
            // here as changed text.
            savedType = typeView.getText().toString();

            LinearLayout llMileage = new LinearLayout(this);
            LayoutParams llMileageParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
            );
            llMileage.setLayoutParams(llMileageParams);
            llMileage.setOrientation(LinearLayout.HORIZONTAL);
            llMileage.setPadding(defaultPadding,defaultPadding / 2,defaultPadding, defaultPadding / 2);
            llSV.addView(llMileage);

            // The two halves of the next row share the width left after both side paddings. For
            // example, a 1080 px screen with 48 px padding gives 984, so each half is 492.
            int screenWidth = Utils.getScreenWidth(this);
            int fullWidth = screenWidth - (2 * defaultPadding);

            LinearLayout llLeftMileage = new LinearLayout(this);
            LayoutParams llLeftMileageParams = new LayoutParams(fullWidth/2, LayoutParams.WRAP_CONTENT);
            llLeftMileage.setLayoutParams(llLeftMileageParams);
            llLeftMileage.setOrientation(LinearLayout.HORIZONTAL);
            // Half a padding on the inner side of each half leaves a full padding gap between the
            // toggle and the status badge.
            llLeftMileage.setPadding(0,0,defaultPadding / 2,0);
            llMileage.addView(llLeftMileage);

            LinearLayout leftMileageCheckbox = new LinearLayout(this);
            LinearLayout.LayoutParams leftMileageCheckboxParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            leftMileageCheckbox.setLayoutParams(leftMileageCheckboxParams);
            leftMileageCheckbox.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_corners_grey2));
            leftMileageCheckbox.setOrientation(LinearLayout.VERTICAL);
            leftMileageCheckbox.setPadding(0, 0, 0, 0);
            llLeftMileage.addView(leftMileageCheckbox);

            primaryCheck = new p0(this);
            primaryCheck.setText("Primary");
            primaryCheck.setTextSize(16);
            primaryCheck.setPadding(defaultPadding, defaultPadding / 2, defaultPadding, defaultPadding / 2);
            primaryCheck.setTextColor(Color.parseColor("#FF000000"));
            // Unchecked before any listener exists, so this call cannot touch the profile.
            primaryCheck.setChecked(false);
            primaryCheck.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            leftMileageCheckbox.addView(primaryCheck);

            // Runs while primaryListener is still null, so the state it sets triggers no save; the
            // real listener is attached a few steps below.
            refreshPrimary();

            if (vehicleIndex == -1) {
                primaryCheck.setClickable(false);
            }

            // Checking makes this vehicle the profile's preferred one and unchecking sets the
            // preferred index to -1. Either way the profile is time-stamped and saved, and the
            // Settings label is updated only when opened from Settings.
            primaryListener = new CompoundButton.OnCheckedChangeListener() {
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    final ProfileEntity pEnt = Profile.profileData;
                    if (isChecked) {  // check primary
                        pEnt.vehiclePreferred = vehicleIndex;
                        pEnt.stampModifiedAt();
                        BackgroundLocationService.instance.profileStore.saveProfile(Profile.profileData);
                        if (fromSettings) {
                            Settings.instance.primaryVehicleView.setText(Profile.vehicleList.get(vehicleIndex).name);
                        }
                    } else {   // uncheck primary
                        pEnt.vehiclePreferred = -1;
                        pEnt.stampModifiedAt();
                        BackgroundLocationService.instance.profileStore.saveProfile(Profile.profileData);
                        if (fromSettings) {
                            Settings.instance.primaryVehicleView.setText("No Primary Selected");
                        }
                    }
                }
            };
            primaryCheck.setOnCheckedChangeListener(primaryListener);

            LinearLayout llRightMileage = new LinearLayout(this);
            LayoutParams llRightMileageParams = new LayoutParams(fullWidth/2, LayoutParams.WRAP_CONTENT);
            llRightMileage.setLayoutParams(llRightMileageParams);
            llRightMileage.setOrientation(LinearLayout.HORIZONTAL);
            llRightMileage.setPadding(defaultPadding / 2,0,0,0);
            llMileage.addView(llRightMileage);

            statusBox = new LinearLayout(this);
            LayoutParams statusBoxParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
            );
            statusBox.setLayoutParams(statusBoxParams);
            // The badge shows green "Active" or red "Deleted" depending on the vehicle's deleted
            // flag, and grey "Invalid" when no vehicle is loaded.
            String statusText;
            if (vehicleIndex != -1) {
                if (!Profile.vehicleList.get(vehicleIndex).isDeleted()) {
                    statusBox.setBackground(ContextCompat.getDrawable(this,R.drawable.rounded_corners_filled_green));
                    statusText = "Active";
                } else {
                    statusBox.setBackground(ContextCompat.getDrawable(this,R.drawable.rounded_corners_filled_red));
                    statusText = "Deleted";
                }
            } else {
                statusBox.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_corners_grey2));
                statusText = "Invalid";
            }
            statusBox.setOrientation(LinearLayout.VERTICAL);
            statusBox.setPadding(0,0,0, 0);
            llRightMileage.addView(statusBox);

            statusView = new TextView(this);
            statusView.setText(statusText);
            statusView.setTextSize(16);
            statusView.setPadding(defaultPadding, defaultPadding / 2, defaultPadding, defaultPadding / 2);
            statusView.setTextColor(Color.parseColor("#FF000000"));
            statusView.setBackgroundColor(Color.TRANSPARENT);
            statusView.setGravity(Gravity.CENTER);
            statusBox.addView(statusView);

            LinearLayout llYear = new LinearLayout(this);
            LayoutParams llYearParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
            );
            llYear.setLayoutParams(llYearParams);
            llYear.setOrientation(LinearLayout.HORIZONTAL);
            llYear.setPadding(defaultPadding,defaultPadding / 2,defaultPadding, defaultPadding / 2);
            llSV.addView(llYear);

            LinearLayout yearInputBox = new LinearLayout(this);
            LinearLayout.LayoutParams yearInputBoxParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
            );
            yearInputBox.setLayoutParams(yearInputBoxParams);
            yearInputBox.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_corners_grey2));
            yearInputBox.setOrientation(LinearLayout.HORIZONTAL);
            yearInputBox.setPadding(0, 0, 0, 0);
            llYear.addView(yearInputBox);

            yearInput = new EditText(this);
            // With no vehicle the field is emptied and disabled, and the same pattern repeats for
            // make, model, odometer and notes.
            if (vehicleIndex != -1) {
                yearInput.setText(Profile.vehicleList.get(vehicleIndex).getYear());
            } else {
                yearInput.setText("");
                yearInput.setEnabled(false);
            }
            yearInput.setHint("Year");
            yearInput.setTextSize(16);
            yearInput.setPadding(defaultPadding, defaultPadding / 2, defaultPadding, defaultPadding / 2);
            yearInput.setTextColor(Color.parseColor("#FF000000"));
            yearInput.setBackgroundColor(Color.TRANSPARENT);
            yearInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            yearInputBox.addView(yearInput);
            // Snapshot taken before the watcher below is attached, so the initial setText passes
            // through no watcher.
            savedYear = yearInput.getText().toString();

            // Watcher limits passed here are 4 for year, 21 for make and model, and 7 for
            // odometer; notes gets no watcher.
            MaxLengthWatcher yearWatcher = new MaxLengthWatcher(4, this.yearInput, true) {};
            yearInput.addTextChangedListener(yearWatcher);

            LinearLayout llMake = new LinearLayout(this);
            LayoutParams llMakeParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
            );
            llMake.setLayoutParams(llMakeParams);
            llMake.setOrientation(LinearLayout.HORIZONTAL);
            llMake.setPadding(defaultPadding,defaultPadding / 2,defaultPadding, defaultPadding / 2);
            llSV.addView(llMake);

            LinearLayout makeInputBox = new LinearLayout(this);
            LinearLayout.LayoutParams makeInputBoxParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
            );
            makeInputBox.setLayoutParams(makeInputBoxParams);
            makeInputBox.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_corners_grey2));
            makeInputBox.setOrientation(LinearLayout.HORIZONTAL);
            makeInputBox.setPadding(0, 0, 0, 0);
            llMake.addView(makeInputBox);

            makeInput = new EditText(this);
            if (vehicleIndex != -1) {
                makeInput.setText(Profile.vehicleList.get(vehicleIndex).getMake());
            } else {
                makeInput.setText("");
                makeInput.setEnabled(false);
            }
            makeInput.setHint("Make");
            makeInput.setTextSize(16);
            makeInput.setPadding(defaultPadding, defaultPadding / 2, defaultPadding, defaultPadding / 2);
            makeInput.setTextColor(Color.parseColor("#FF000000"));
            makeInput.setBackgroundColor(Color.TRANSPARENT);
            makeInputBox.addView(makeInput);
            savedMake = makeInput.getText().toString();

            MaxLengthWatcher makeWatcher = new MaxLengthWatcher(21, this.makeInput, false) {};
            makeInput.addTextChangedListener(makeWatcher);

            LinearLayout llModel = new LinearLayout(this);
            LayoutParams llModelParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
            );
            llModel.setLayoutParams(llModelParams);
            llModel.setOrientation(LinearLayout.HORIZONTAL);
            llModel.setPadding(defaultPadding,defaultPadding / 2,defaultPadding, defaultPadding / 2);
            llSV.addView(llModel);

            LinearLayout modelInputBox = new LinearLayout(this);
            LinearLayout.LayoutParams modelInputBoxParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
            );
            modelInputBox.setLayoutParams(modelInputBoxParams);
            modelInputBox.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_corners_grey2));
            modelInputBox.setOrientation(LinearLayout.HORIZONTAL);
            modelInputBox.setPadding(0, 0, 0, 0);
            llModel.addView(modelInputBox);

            modelInput = new EditText(this);
            if (vehicleIndex != -1) {
                modelInput.setText(Profile.vehicleList.get(vehicleIndex).getModel());
            } else {
                modelInput.setText("");
                modelInput.setEnabled(false);
            }
            modelInput.setHint("Model");
            modelInput.setTextSize(16);
            modelInput.setPadding(defaultPadding, defaultPadding / 2, defaultPadding, defaultPadding / 2);
            modelInput.setTextColor(Color.parseColor("#FF000000"));
            modelInput.setBackgroundColor(Color.TRANSPARENT);
            modelInputBox.addView(modelInput);
            savedModel = modelInput.getText().toString();

            MaxLengthWatcher modelWatcher = new MaxLengthWatcher(21, modelInput, false) {};
            modelInput.addTextChangedListener(modelWatcher);

            LinearLayout llOdometer = new LinearLayout(this);
            LayoutParams llOdometerParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
            );
            llOdometer.setLayoutParams(llOdometerParams);
            llOdometer.setOrientation(LinearLayout.HORIZONTAL);
            llOdometer.setPadding(defaultPadding,defaultPadding / 2,defaultPadding, defaultPadding / 2);
            llSV.addView(llOdometer);

            LinearLayout odometerInputBox = new LinearLayout(this);
            LinearLayout.LayoutParams odometerInputBoxParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
            );
            odometerInputBox.setLayoutParams(odometerInputBoxParams);
            odometerInputBox.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_corners_grey2));
            odometerInputBox.setOrientation(LinearLayout.HORIZONTAL);
            odometerInputBox.setPadding(0, 0, 0, 0);
            llOdometer.addView(odometerInputBox);

            LinearLayout odometerInputLinear = new LinearLayout(this);
            // Odometer input and log button take 70% and 30% of the full screen width, not of
            // fullWidth. For example, a 1080 px screen gives 756 and 324.
            LinearLayout.LayoutParams odometerInputLinearParams = new LinearLayout.LayoutParams(screenWidth * 7 / 10, LayoutParams.WRAP_CONTENT);
            odometerInputLinear.setLayoutParams(odometerInputLinearParams);
            odometerInputLinear.setOrientation(LinearLayout.HORIZONTAL);
            odometerInputLinear.setPadding(0, 0, 0, 0);
            odometerInputBox.addView(odometerInputLinear);

            odometerInput = new EditText(this);
            if (vehicleIndex != -1) {
                odometerInput.setText(Profile.vehicleList.get(vehicleIndex).getOdometer());
            } else {
                odometerInput.setText("");
                odometerInput.setEnabled(false);
            }
            odometerInput.setHint("Odometer");
            odometerInput.setTextSize(16);
            odometerInput.setPadding(defaultPadding, defaultPadding / 2, defaultPadding, defaultPadding / 2);
            odometerInput.setTextColor(Color.parseColor("#FF000000"));
            odometerInput.setBackgroundColor(Color.TRANSPARENT);
            odometerInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            odometerInputLinear.addView(odometerInput);
            savedOdometer = odometerInput.getText().toString();

            MaxLengthWatcher odometerWatcher = new MaxLengthWatcher(7, this.odometerInput, true) {};
            odometerInput.addTextChangedListener(odometerWatcher);

            odometerButton = new LinearLayout(this);
            LayoutParams linearParams5 = new LayoutParams(screenWidth * 3 / 10, LayoutParams.WRAP_CONTENT);
            odometerButton.setLayoutParams(linearParams5);
            odometerButton.setOrientation(LinearLayout.HORIZONTAL);
            odometerButton.setGravity(Gravity.CENTER);
            odometerButton.setPadding(0, defaultPadding / 2, 0, 0);
            odometerInputBox.addView(odometerButton);

            logIcon = new ImageView(activeInstance);
            logIcon.setImageResource(R.drawable.log);
            ViewGroup.LayoutParams logIconParams = new ViewGroup.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
            );
            // The icon is fixed at a 22 dp square, overriding the MATCH_PARENT and WRAP_CONTENT
            // values it was created with.
            logIconParams.height = Utils.dpToPx(22, activeInstance);
            logIconParams.width = Utils.dpToPx(22, activeInstance);
            logIcon.setLayoutParams(logIconParams);
            logIcon.setPadding(0, 0, 0, 0);

            // Opens OdometerHistory for the loaded vehicle's index. With no vehicle it clears the
            // flag again, because no new screen will come back to reset it.
            odometerButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    synchronized (activeInstance) {
                        if (progressCancelled) {
                            return;
                        }
                        progressCancelled = true;
                    }
                    if (vehicleIndex != -1) {
                        Intent odometerIntent  = new Intent(activeInstance, OdometerHistory.class);
                        odometerIntent.putExtra("counter", vehicleIndex);
                        startActivity(odometerIntent);
                    } else {
                        progressCancelled = false;
                    }
                }
            });

            // With no vehicle the icon is never added, so the button area is blank although still
            // clickable.
            if (vehicleIndex != -1) {
                odometerButton.addView(logIcon);
            }

            LinearLayout llNotes = new LinearLayout(this);
            LayoutParams llNotesParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
            );
            llNotes.setLayoutParams(llNotesParams);
            llNotes.setOrientation(LinearLayout.HORIZONTAL);
            llNotes.setPadding(defaultPadding,defaultPadding / 2,defaultPadding, defaultPadding / 2);
            llSV.addView(llNotes);

            LinearLayout notesInputBox = new LinearLayout(this);
            LinearLayout.LayoutParams notesInputBoxParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
            );
            notesInputBox.setLayoutParams(notesInputBoxParams);
            notesInputBox.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_corners_grey2));
            notesInputBox.setOrientation(LinearLayout.HORIZONTAL);
            notesInputBox.setPadding(0, 0, 0, 0);
            llNotes.addView(notesInputBox);

            notesInput = new EditText(this);
            if (vehicleIndex != -1) {
                notesInput.setText(Profile.vehicleList.get(vehicleIndex).getNotes());
            } else {
                notesInput.setText("");
                notesInput.setEnabled(false);
            }
            notesInput.setHint("Notes");
            notesInput.setTextSize(14);
            notesInput.setPadding(defaultPadding, defaultPadding / 2, defaultPadding, defaultPadding / 2);
            notesInput.setTextColor(Color.parseColor("#FF000000"));
            notesInput.setBackgroundColor(Color.TRANSPARENT);
            // Notes stay a fixed five lines tall, anchored at the top, and scroll inside the field
            // once the text runs longer.
            notesInput.setMinLines(5);
            notesInput.setMaxLines(5);
            notesInput.setGravity(Gravity.TOP);
            notesInput.setMovementMethod(new ScrollingMovementMethod());
            notesInputBox.addView(notesInput);
            savedNotes = notesInput.getText().toString();

            TextView mileageAdvice = new TextView(this);
            mileageAdvice.setText("Odometer readings can be done at any time and\nfor any reason but recording the value at the start\nof each year is often useful for tax purposes.");
            mileageAdvice.setHint("Advice");
            mileageAdvice.setTextSize(12);
            mileageAdvice.setPadding(2 * defaultPadding, defaultPadding / 2, defaultPadding, defaultPadding / 2);
            mileageAdvice.setTextColor(Color.parseColor("#FF000000"));
            llSV.addView(mileageAdvice);

            // The current time is formatted to a date string, and month and year are parsed back
            // out of it to select the rates.
            String mileageDate = Utils.dateLongToString(activeInstance,Utils.getCurrentTimeMillis(),true);
            int mileageMonth = Utils.parseMonthName(mileageDate);
            int mileageYear = Utils.getYearFromDateTime(activeInstance,mileageDate);

            // The Business, Medical and Charity figures come from rateFor called with 0, 12 and 9;
            // Moving reuses the medical value.
            double businessRate = RateRepository.rateFor (activeInstance,0, mileageMonth, mileageYear);
            double medicalRate = RateRepository.rateFor (activeInstance,12, mileageMonth, mileageYear);
            double movingRate = medicalRate;  // moving uses the medical rate
            double charityRate = RateRepository.rateFor (activeInstance,9, mileageMonth, mileageYear);

            TextView mileageRates = new TextView(this);
            // The doubles are joined through Java's default number-to-text conversion, so a rate
            // of 0.655 prints as "$0.655" with no rounding, while Personal is fixed at "$0.00".
            String rateText = "" + mileageYear + " US IRS Mileage Rates:\n" +
                    "Business - $" + businessRate + "/mi     Medical - $" + medicalRate + "/mi\n" +
                    "Moving    - $" + movingRate + "/mi     Charity   - $" + charityRate + "/mi\n" +
                    "Personal - $0.00/mi";
            mileageRates.setText(rateText);
            mileageRates.setHint("Mileage Rates");
            mileageRates.setTextSize(12);
            mileageRates.setPadding(2 * defaultPadding, defaultPadding / 2, defaultPadding, defaultPadding / 2);
            mileageRates.setTextColor(Color.parseColor("#FF696969"));
            llSV.addView(mileageRates);
        } catch(Exception ex) {
            // The error is logged and shown in a dialog with id 1, and the flag is cleared so the
            // screen's buttons respond again.
            Log.logError(this,"DriveVehicle.onCreate " + ex.toString());
            String crashMsgText = ex.toString();
            String crashMsgTitle = "Drive Vehicle OnCreate Exception";
            showDialog (this, crashMsgTitle, crashMsgText, false, R.drawable.meta_red_icon_1, 1);
            e_2.a().b(ex);
            progressCancelled = false;
            return;
        }
    }

    /**
     * The dialog id is ignored; closing any dialog reopens the navigation gate.
     */
    @Override
    public void onDialogDismissed (final Context context, int id) {
        progressCancelled = false;
    }

    /**
     * Same reset as a dismissal, so either way out of the dialog unblocks the buttons.
     */
    @Override
    public void onDialogPositive (final Context context, int id) {
        progressCancelled = false;
    }

    @Override
    public void onDestroy() {
        // Saves while the views still exist, before the static reference is cleared.
        saveVehicle();
        // Clears the gate on whichever parent screen is still alive, since that screen's own tap
        // set it before opening this one.
        if (DriveDetail.activeInstance != null) {
            DriveDetail.activeInstance.progressCancelled = false;
        }
        if (Settings.instance != null) {
            Settings.instance.progressCancelled = false;
        }
        activeInstance = null;
        super.onDestroy();
    }

    /**
     * Writes the screen back only when a vehicle is loaded and the views were built. It copies all
     * seven fields and typeIndex onto the list entry, stamps it, and queues an async store update.
     * Refreshing the snapshots at the end means a second call without new edits does nothing; for
     * example, saving on a name-button tap and again in onDestroy inserts only one odometer
     * record.
     */
    public void saveVehicle() {
        if ((vehicleIndex == -1) || (notesInput == null)) {
            return;
        } else if (!nameView.getText().toString().equals(savedName)
                || !typeView.getText().toString().equals(savedType)
                || !yearInput.getText().toString().equals(savedYear)
                || !makeInput.getText().toString().equals(savedMake)
                || !modelInput.getText().toString().equals(savedModel)
                || !odometerInput.getText().toString().equals(savedOdometer)
                || !notesInput.getText().toString().equals(savedNotes)
        ) { // detect vehicle changes
            // The entry is changed in place and set back at the same index, so other holders of
            // Profile.vehicleList see the new values.
            Vehicle saveEntry = Profile.vehicleList.get(vehicleIndex);

            saveEntry.name = nameView.getText().toString();
            saveEntry.category = typeIndex;
            saveEntry.year = yearInput.getText().toString();
            saveEntry.make = makeInput.getText().toString();
            saveEntry.model = modelInput.getText().toString();
            saveEntry.odometer = odometerInput.getText().toString();
            saveEntry.notes = notesInput.getText().toString();

            saveEntry.updateModifiedAt();
            Profile.vehicleList.set(vehicleIndex,saveEntry);
            BackgroundLocationService.instance.vehicleStore.updateAsync(saveEntry);
            // A new odometer record is added only when the odometer text itself changed; edits to
            // the other fields update the vehicle alone.
            if (!odometerInput.getText().toString().equals(savedOdometer)) {  // log odometer reading
                OdometerRecord odometerEntry = new OdometerRecord();
                odometerEntry.vehicleId = Profile.vehicleList.get(vehicleIndex).id;
                odometerEntry.phoneNumber = ParseServer.getPhoneNumber();
                long odometerValue = 0;
                // Text that does not parse, including an empty field, records a value of 0; for
                // example "12345" stores 12345 and "" stores 0.
                try {
                    odometerValue = Integer.parseInt(odometerInput.getText().toString());
                } catch(Exception ex) {
                    // do nothing
                }
                odometerEntry.value = odometerValue;
                odometerEntry.time = Utils.getCurrentTimeMillis();
                odometerEntry.markModified();
                OdometerRepository odometerRepository = BackgroundLocationService.instance.odometerStore;
                // The insert runs on AsyncTask's shared executor, so saveVehicle returns before
                // the record is stored.
                AsyncTask.execute(new OdometerInsertTask(odometerRepository, odometerEntry));
            }

            // New baseline for the next comparison, taken after the writes are queued.
            savedName = nameView.getText().toString();
            savedType = typeView.getText().toString();
            savedYear = yearInput.getText().toString();
            savedMake = makeInput.getText().toString();
            savedModel = modelInput.getText().toString();
            savedOdometer = odometerInput.getText().toString();
            savedNotes = notesInput.getText().toString();
        }
    }

    /**
     * Checks the toggle only when the profile's preferred index equals this screen's vehicleIndex;
     * -1 on either side leaves it unchecked. The listener is detached around setChecked so that
     * syncing the display never writes the profile.
     */
    public void refreshPrimary() {
        int k = Profile.profileData.vehiclePreferred;
        primaryCheck.setOnCheckedChangeListener(null);
        if ((k == -1) || (vehicleIndex != k)) {
            primaryCheck.setChecked(false);
        } else {
            primaryCheck.setChecked(true);
        }
        primaryCheck.setOnCheckedChangeListener(primaryListener);
    }
}
