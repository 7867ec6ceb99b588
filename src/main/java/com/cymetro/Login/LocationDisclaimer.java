package com.cymetro.Login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.text.TextBuilderHelper;
import app.ui.textwatch.BaseProgressActivity;
import app.ui.textwatch.Utils;

import com.cymetro.Navigation.Log.Log;
import com.cymetro.R;

/**
 * Shown before location permissions are requested. The static instance is shared with the click
 * handlers and SplashScreen callbacks and is cleared in onDestroy.
 */
public class LocationDisclaimer extends BaseProgressActivity
{
	/**
	 * Location Disclaimer instance.
	 */
	public static LocationDisclaimer instance = null;

	/**
	 * Power Management.
	 */
	public PowerManager powerManager = null;

	/**
	 * Process activity result from an intent.
	 * <p>
	 * @param requestCode Code identifying the intent request
	 * @param resultCode Status of the intent request
	 * @param intent that was executed
	 */
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);

		// Result of the Ignore Battery Optimizations request.
	    if (requestCode == 201) {
	    	String dialogText;
	    	// The system prompt may answer RESULT_CANCELED even when the exemption was granted.
	    	if (resultCode == RESULT_OK || powerManager.isIgnoringBatteryOptimizations(getPackageName())) {
	    		// Check for Android Version < (6.0) or an exemption already granted.
	    		int iSDKVersion = android.os.Build.VERSION.SDK_INT;
	    		// Before Android 6.0 there is no battery optimization to ignore, so launch goes
	    		// ahead. Launch also goes ahead once the exemption is held, whatever the result
	    		// code.
	    		if (iSDKVersion < Build.VERSION_CODES.M
	    				|| powerManager.isIgnoringBatteryOptimizations(getPackageName())) {
		    		SplashScreen.checkInstallationAndLaunch();
		    		return;
	    		}
	    		// RESULT_OK without the exemption still shows dialog 7. Its positive button asks
	    		// again and dismissing it finishes both activities, so this repeats until granted
	    		// or dismissed.
	    		dialogText = "TripTrack requires Ignore Battery Optimization permission to " + "be granted in order to accurately track drives in the background.";
	    	} else {
				dialogText = "TripTrack requires Ignore Battery Optimization permission to " + "be granted in order to accurately track drives at all times.";
	    	}
	      	// Show the Dialog.
	      	showDialog(LocationDisclaimer.this, "Background Permission", dialogText,
	      			true, R.drawable.meta_red_icon_1, 7);
	    }
	}


	/**
	 * Android lifecycle event fired when application is first created.
	 * <p>
	 * <b>Description</b><br>
	 * Creates the Location Disclaimer content.<br>
	 * <p>
	 * @param savedInstanceState Bundle state information
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_disclaimer);
		// With no Splash Screen alive, the app restarts from it.
		if (SplashScreen.instance == null) {
			// Create Latest Splash Screen for presentation.
			SplashScreen.restartApp(LocationDisclaimer.this);
		}

		// Set the Activity Instance.
		instance = this;
		// Power Management.
		powerManager = (PowerManager)getSystemService(POWER_SERVICE);

		// Get the Scroller.
		ScrollView scrollerLocationDisclaimer = (ScrollView)this.findViewById(R.id.scrollView_location_disclaimer);
		int stdTextSize = 20;
		int mdmTextSize = 18;
		//// Create the Layout Container.
		// Get the Screen Padding.
		int padding = Utils.getDefaultPadding(LocationDisclaimer.this);
		LinearLayout theBody = new LinearLayout(LocationDisclaimer.this);
		TextBuilderHelper.setLayoutSizeOrientationGravity(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, theBody, 1, 1);
		theBody.setPadding(0, 0, 0, 0);
		scrollerLocationDisclaimer.addView(theBody);

		//// Create the Title Content.
		// Create the TextView.
		TextView title = new TextView(LocationDisclaimer.this);
		title.setText("Using Your Location");
		title.setTextSize(24);
		title.setPadding(0,  padding * 4,  0, padding * 2);
		title.setTextColor(Color.parseColor("#FF000000"));
		title.setBackgroundColor(Color.TRANSPARENT);
		title.setGravity(Gravity.CENTER_HORIZONTAL);
		title.setTypeface(null, Typeface.BOLD);
		theBody.addView(title);

		//// Create the Paragraph 1.
		// Create the TextView.
		TextView paragraph1 = new TextView(LocationDisclaimer.this);
		paragraph1.setText("To see details and maps for automatically tracked Drives, allow TripTrack to use your location All Of The Time.");
		paragraph1.setTextSize(mdmTextSize);
		paragraph1.setPadding(padding, 0,  padding, padding * 2);
		paragraph1.setTextColor(Color.parseColor("#FF000000"));
		paragraph1.setBackgroundColor(Color.TRANSPARENT);
		paragraph1.setGravity(Gravity.CENTER_HORIZONTAL);
		theBody.addView(paragraph1);

		//// Create the Paragraph 2.
		// Create the TextView.
		TextView paragraph2 = new TextView(LocationDisclaimer.this);
		paragraph2.setText("TripTrack will use your Location in the Background to track your Drives");
		paragraph2.setTextSize(mdmTextSize);
		paragraph2.setPadding(padding, 0,  padding, padding * 2);
		paragraph2.setTextColor(Color.parseColor("#FF000000"));
		paragraph2.setBackgroundColor(Color.TRANSPARENT);
		paragraph2.setGravity(Gravity.CENTER_HORIZONTAL);
		theBody.addView(paragraph2);

		//// Create the Location Image.
		// Create the LayoutParams.
		LayoutParams vParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Create the ImageView.
		ImageView ivLocation = new ImageView(LocationDisclaimer.this);
		ivLocation.setImageResource(R.drawable.map_location_icon_3d);
		vParams.height = Utils.dpToPx(200, LocationDisclaimer.this);
		vParams.width = Utils.dpToPx(200, LocationDisclaimer.this);
		ivLocation.setLayoutParams(vParams);
		Utils.setForegroundGravity(ivLocation, Gravity.TOP);
		theBody.addView(ivLocation);

		//// Create the Button Panel.
		// Create the Panel View.
		LinearLayout buttonPanel = new LinearLayout(LocationDisclaimer.this);
		TextBuilderHelper.setLayoutSizeOrientationGravity(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, buttonPanel, 0, 1);
		buttonPanel.setPadding(0, padding * 2, 0, 0);
		theBody.addView(buttonPanel);

		// Create "Buttons" layouts.
		int width = Utils.getScreenWidth(LocationDisclaimer.this);
		LinearLayout btnCancel = new LinearLayout(LocationDisclaimer.this);
		// Each button is a quarter of the screen width.
		btnCancel.setLayoutParams(new LinearLayout.LayoutParams(width / 4, LayoutParams.WRAP_CONTENT));
		// Reads a static field of the compat resource helper.
		Object compatState = g.h.c.a.a;
		btnCancel.setBackground(getDrawable(R.drawable.rounded_corners_filled_black));
		btnCancel.setOrientation(LinearLayout.HORIZONTAL);
		btnCancel.setGravity(Gravity.CENTER);
		btnCancel.setPadding(0, 0, 0,  0);
		buttonPanel.addView(btnCancel);

        // Create the TextView.
		TextView cancelText = new TextView(LocationDisclaimer.this);
		cancelText.setText("Cancel");
		cancelText.setTextSize(stdTextSize);
		cancelText.setPadding(padding,  padding,  padding,  padding);
		cancelText.setTextColor(Color.parseColor("#FFFFFFFF")); /* White */
		btnCancel.addView(cancelText);

		// Set Cancel button Click Listener.
        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
				// Handle only one "Click".
				synchronized (instance) {
					// Check if Screen/Dialog is Cancelled (Processing).
					if (instance.progressCancelled) {
						return;
					}
					instance.progressCancelled = true;
				}

				//// Handle "Location Denied" for Permissions.
				int[] results = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
				// Check for 3rd Permission.
				if (SplashScreen.locationPermissions.length == 3) {
					// Set the 3rd Permission result as well.
					results = new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
				}

				// Handle "Denied" reaction to Android Permissions.
				SplashScreen.handleLocationPermissionDenied(instance, SplashScreen.locationPermissions, results, true);
            }
        });

        //// Create the spacer between the Buttons.
        LinearLayout bnPad = new LinearLayout(LocationDisclaimer.this);
        TextBuilderHelper.setLayoutSizeOrientationGravity(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, bnPad, 0, 1);
        bnPad.setPadding(padding * 2, 0, padding * 2,  0);
        buttonPanel.addView(bnPad);

        // Create the TextView.
        TextView decorator = new TextView(LocationDisclaimer.this);
        decorator.setText("");
        decorator.setTextSize(stdTextSize);
        bnPad.addView(decorator);

        // Create "Buttons" layouts.
        LinearLayout btnOk = new LinearLayout(LocationDisclaimer.this);
        btnOk.setLayoutParams(new LinearLayout.LayoutParams(width / 4, LayoutParams.WRAP_CONTENT));
        btnOk.setBackground(getDrawable(R.drawable.rounded_corners_filled_black));
        btnOk.setOrientation(LinearLayout.HORIZONTAL);
        btnOk.setGravity(Gravity.CENTER);
        btnOk.setPadding(0, 0, 0,  0);
        buttonPanel.addView(btnOk);

        // Create the TextView.
        TextView okText = new TextView(LocationDisclaimer.this);
        okText.setText("Ok");
        okText.setTextSize(stdTextSize);
        okText.setPadding(padding,  padding,  padding,  padding);
        okText.setTextColor(Color.parseColor("#FFFFFFFF")); /* White */
        btnOk.addView(okText);

        // Set Ok button Click Listener.
        btnOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
				// Handle only one "Click".
				synchronized (instance) {
					// Check if Screen/Dialog is Cancelled (Processing).
					if (instance.progressCancelled) {
						return;
					}
					instance.progressCancelled = true;
				}

				// Request Missing Permissions.
				requestLocationPermission();
            }
        });
	}

	/**
	 * Receive permissions result.
	 * <p>
	 * <b>Description</b><br>
	 * Android lifecycle event fired after a permissions request.<br>
	 * <p>
	 * @param requestCode int value sent with initial request
	 * @param permissions Array of permissions requested
	 * @param grantResults Array of results for permission requests
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Check for Valid Requests.
		switch (requestCode)
		{
		// 203 matches the request code used in requestLocationPermission.
		case 203:
			// Check for success Location Permissions.
			if (grantResults.length > 0) {
				// The actual permission state is checked again instead of trusting grantResults,
				// so any still-missing permission counts as denied.
				if (SplashScreen.hasMissingPermission(LocationDisclaimer.this, SplashScreen.locationPermissions)) {
					// Handle "Denied" reaction to Android Permissions.
					SplashScreen.handleLocationPermissionDenied(instance, SplashScreen.locationPermissions, grantResults, false);
				} else {
					// Handle granted permissions.
					SplashScreen.validatePhoneNumber(instance, true);
				}
			} else {
				Log.logError(LocationDisclaimer.this, "LocationDisclaimer.onRequestPermissionsResult Location Permissions Failure: (" +
								String.valueOf(grantResults.length) + ") <= 0");
				// Show the Implementation Failure Message Dialog.
				SplashScreen.showAbortDialog(instance,
				        "LocationDisclaimer.onRequestPermissionsResult Location Permissions Failure: Aborting");
			}
			break;
		// Any other request code is treated as an implementation failure and aborts.
		default:
			// Unexpected request code.
			Log.logError(LocationDisclaimer.this, "LocationDisclaimer.onRequestPermissionsResult Invalid requestCode=" + requestCode);
			// Show the Implementation Failure Message Dialog.
			SplashScreen.showAbortDialog(instance,
			        "LocationDisclaimer.onRequestPermissionsResult Invalid requestCode=" + requestCode + ": Aborting");
			break;
		}
	}

    /**
	 * Called when the user dismisses the dialog.
	 * <p>
     * @param context of the displayed dialog.
     * @param dialogNum is the dialog number to process. 
     */
	@Override
	public void onDialogDismissed(final Context context, final int dialogNum)
	{
		// Determine if finishing from a mandatory Dialog.
		switch (dialogNum) {
		// Dismissing either permission dialog ends the flow, so the Splash Screen is closed as
		// well.
		case 5:
		case 7:
			// Close the Location Disclaimer Activity.
			finish();
			// Check for Splash Screen Instance.
			Activity splash = SplashScreen.instance;
			if (splash != null) {
				// Close the Splash Screen.
				splash.finish();
			}
			break;

		// Other dialogs close only this Activity.
		default:
			// Close the Location Disclaimer Activity.
			finish();
			break;
		}
	}

	/**
	 * Called when the user selects a dialog item.
	 * <p>
     * @param context of the displayed dialog.
     * @param dialogNum is the dialog number to process. 
     */
	@Override
	public void onDialogPositive(final Context context, final int dialogNum)
	{
		// Determine the action for the Dialog.
		switch (dialogNum) {
		case 5:
			// Request Location Permissions.
			requestLocationPermission();
			break;

		// Dialog 7 is the battery prompt raised in onActivityResult.
		case 7:
			// Request Battery Optimization Exemption.
			requestBatteryOptimizationExemption();
			break;

		default:
			// Close the Location Disclaimer Activity.
			finish();
			break;
		}
	}


	/**
	 * Request Battery Optimization Exemption.
	 * <p>
	 * <b>Description</b><br>
	 * Requests the exemption from Battery Optimizations for use in the
	 * background.  The request code "201" is used to determine the result of the
	 * request.<br>
	 * <p>
	 */
	@SuppressLint("BatteryLife")
	public void requestBatteryOptimizationExemption()
	{
		// Check for Android Version < (6.0).
		int iSDKVersion = Build.VERSION.SDK_INT;
		if (iSDKVersion < Build.VERSION_CODES.M) {
			SplashScreen.checkInstallationAndLaunch();
			return;
		}

		// Request the Ignore Battery Optimizations Permission.
		Intent intent = new Intent(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
		// The "package:" URI points the system prompt at this app.
		intent.setData(Uri.parse("package:" + getPackageName()));
		startActivityForResult(intent, 201);                   
	}

	/**
	 * Request Location Permissions.
	 * <p>
	 * <b>Description</b><br>
	 * Requests the missing location permissions on Android 6.0 and above, else
	 * continues with the granted permissions.
	 * <p>
	 */
	public void requestLocationPermission()
	{
		// Check if already granted.
		if (SplashScreen.hasMissingPermission(LocationDisclaimer.this, SplashScreen.locationPermissions)) {
			// Check for Android Version < Marshmallow (6.0).
			int target = android.os.Build.VERSION.SDK_INT;
			// Below Android 6.0, permissions are granted at install, so the flow goes straight to
			// phone number validation.
			boolean marshmallow = target >= Build.VERSION_CODES.M;
			if (marshmallow) {
				// Request the "Dangerous" Android Permissions.
				g.h.b.a.d(LocationDisclaimer.this, SplashScreen.locationPermissions, 203);
				// Return to Activity Content.
				return;
			}
		}

		// Handle granted permissions.
		SplashScreen.validatePhoneNumber(instance, true);
	}

	/**
	 * When Back Button pressed Action.
     * <p>
     */
	@Override
	public void onBackPressed()
	{
		// Handle only one "Click".
		synchronized (instance) {
			// Check if Screen/Dialog is Cancelled (Processing).
			if (instance.progressCancelled) {
				// Back shares the one-shot guard with the buttons, so it is ignored after either
				// has been pressed.
				return;
			}
			instance.progressCancelled = true;
		}

		// Close the Location Disclaimer Activity.
        finish();
		// Check for Splash Screen Instance.
		Activity splash = SplashScreen.instance;
		if (splash != null) {
			// Close the Splash Screen.
			splash.finish();
		}
	}


	/**
	 * Called when activity shutting down.
	 * <p>
	 * <b>Description</b><br>
	 * Override Destroy to handle activity specific operations before exit.
	 * <p>
	 */
	@Override
	public void onDestroy()
	{
		// Clear the Activity Instance.
		instance = null;

		// Call the superclass onDestroy.
		super.onDestroy();
	}
}
