/*
 * Lets the user change the stored first name on a screen built in code inside the layout's root
 * LinearLayout, with a back arrow, a label, an edit field prefilled from Profile.profileData, a
 * black rule and an UPDATE button. UPDATE takes the text as it stands and shows it in
 * Profile.firstNameView and in MainActivity's header name beside the saved last name. It then
 * writes the text to Profile.profileData, saves the entity through
 * BackgroundLocationService.instance.profileStore and finishes. Both buttons share the inherited
 * progressCancelled flag, checked and set under activityLock, and onDestroy clears the same flag
 * on Profile.instance.
 */
package com.cymetro.Navigation.Profile;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.profile.storage.ProfileEntity;
import app.ui.textwatch.BaseProgressActivity;
import app.ui.textwatch.Utils;

import com.cymetro.Location.BackgroundLocationService;
import com.cymetro.Login.SplashScreen;
import com.cymetro.MainActivity;
import com.cymetro.Navigation.Log.Log;
import com.cymetro.R;

public class ProfileFirstNameEdit extends BaseProgressActivity {
	/**
	 * Monitor for the click guard; it is null until onCreate sets it to this activity and is
	 * cleared again in onDestroy.
	 */
	public ProfileFirstNameEdit activityLock = null;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_first_name_edit);
		// Without MainActivity.instance the app is restarted and onCreate stops here, so none of
		// the views or listeners below are created.
		if (MainActivity.instance == null) {
			SplashScreen.restartApp(this);
			return;
		}
		final ProfileFirstNameEdit instance = ProfileFirstNameEdit.this;
		activityLock = instance;
		LinearLayout linearLayout_profile_first_name_edit = (LinearLayout)findViewById(R.id.linearLayout_profile_first_name_edit);
		final Context context = linearLayout_profile_first_name_edit.getContext();
		
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		final int pad = Utils.getDefaultPadding(instance);

		LinearLayout llFirstName = new LinearLayout(context);
		llFirstName.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		llFirstName.setBackgroundColor(Color.TRANSPARENT);
		llFirstName.setOrientation(LinearLayout.VERTICAL);
		linearLayout_profile_first_name_edit.addView(llFirstName);

		LinearLayout llFirstNameHeader = new LinearLayout(context);
		llFirstNameHeader.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		llFirstNameHeader.setBackgroundColor(Color.TRANSPARENT);
		llFirstNameHeader.setOrientation(LinearLayout.HORIZONTAL);
		llFirstName.addView(llFirstNameHeader);

		LinearLayout llFirstNameBack = new LinearLayout(context);
		llFirstNameBack.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		llFirstNameBack.setBackgroundColor(Color.TRANSPARENT);
		llFirstNameBack.setOrientation(LinearLayout.HORIZONTAL);
		llFirstNameBack.setPadding(0, 0, 0, 0);
		llFirstNameBack.setGravity(Gravity.LEFT);
		llFirstNameHeader.addView(llFirstNameBack);

		final ImageView ivBack = new ImageView(this);
		ivBack.setImageResource(R.drawable.back_arrow_black);
		// The shared layoutParams object is reshaped here to a 35 dp square and is used only for
		// the back arrow.
		layoutParams.height = Utils.dpToPx(35, context);
		layoutParams.width = Utils.dpToPx(35, context);
		ivBack.setLayoutParams(layoutParams);
		ivBack.setPadding(pad, pad, 0, 0);
		llFirstNameBack.addView(ivBack);
		
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				try {
					// ignore repeated clicks while one is being handled
					synchronized (activityLock) {
						if (progressCancelled)
							return;
						progressCancelled = true;
					}
					// The flag is left set, so any later back or UPDATE click is ignored while the
					// activity finishes.
					instance.finish();
				}
				catch(Exception ex) {
					Log.logInfo(activityLock, "ProfileFirstNameEdit.ivBack Double Back Click Exception: " + ex.toString() + "?");
				}
			}
		});
		
		TextView labelView = new TextView(this);
		labelView.setText("First name");
		labelView.setPadding(pad, 4 * pad, 0, 2 * pad);
		labelView.setTextColor(Color.parseColor("#FF696969"));
		labelView.setTextSize(14f);
		llFirstName.addView(labelView);

		LinearLayout llFirstNameName = new LinearLayout(this);
		llFirstNameName.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		llFirstNameName.setBackgroundColor(Color.TRANSPARENT);
		llFirstNameName.setOrientation(LinearLayout.HORIZONTAL);
		llFirstName.addView(llFirstNameName);
		final EditText etFirstNameName = new EditText(this);
  		// The field starts with the saved name, so UPDATE without typing keeps the stored
  		// first name.
  		etFirstNameName.setText(Profile.profileData.firstName);
   		etFirstNameName.setTextSize(20F);
  		etFirstNameName.setPadding(pad, 0, 0, 0);
  		etFirstNameName.setTextColor(Color.parseColor("#FF000000"));
  		etFirstNameName.setBackgroundColor(Color.TRANSPARENT);
  		llFirstNameName.addView(etFirstNameName);
  		etFirstNameName.setHint("First Name");

		// Density is truncated to a whole number: a density of 1.5 gives dp = 1, so the rule below
		// is 4 px tall and the button is 70 px tall.
		int dp = (int)getResources().getDisplayMetrics().density;
		int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 4*dp);//Span Spacer dp
		params.setMargins(pad, pad/2, pad, 0);
		View view = new View(context);
		view.setLayoutParams(params);
		view.setBackgroundColor(Color.parseColor("#FF000000"));
		llFirstName.addView(view);

		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);//width, height
		LinearLayout llBottom = new LinearLayout(context);
		llBottom.setLayoutParams(linearLayoutParams);
		llBottom.setBackgroundColor(Color.TRANSPARENT);
		llBottom.setGravity(Gravity.CENTER);
		llBottom.setOrientation(LinearLayout.VERTICAL);
		llBottom.setPadding(pad, 3 * pad, pad, 0);
	
		llFirstName.addView(llBottom);
		LinearLayout llUpdate = new LinearLayout(context);
		// The button spans the screen minus four padding units; with a 1080 px screen and pad 16
		// it is 1016 px wide.
		linearLayoutParams = new LinearLayout.LayoutParams(screenWidth - 4 * pad, 70 * dp);//width, height
		llUpdate.setLayoutParams(linearLayoutParams);
	    llUpdate.setBackground(context.getDrawable(R.drawable.rounded_corners));
		llUpdate.setBackgroundColor(Color.BLACK);
		llUpdate.setGravity(Gravity.CENTER);
		llUpdate.setOrientation(LinearLayout.HORIZONTAL);
		llUpdate.setPadding(pad/2, 0, pad, 0);
		llBottom.addView(llUpdate);
		TextView headerLabel = new TextView(this);
		headerLabel.setText("UPDATE");
		headerLabel.setTextSize(18F);
		headerLabel.setPadding(0, 0, 0, 0);
		headerLabel.setTextColor(Color.parseColor("#FFFFFFFF"));
  		llUpdate.addView(headerLabel);

  		headerLabel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// Only one UPDATE or back click proceeds at a time. This handler never clears the
				// flag, because its only path ends in finish.
				synchronized (activityLock) {
					if (progressCancelled)
						return;
					progressCancelled = true;
				}
				
				// The text is not checked, so an empty or blank field is saved as the first name.
				String hold = etFirstNameName.getText().toString();
				
				Profile.firstNameView.setText(hold);
				// The header shows the first and last name joined by one space: "First" and "Last"
				// give "First Last", and an empty first name gives " Last".
				MainActivity.instance.headerName.setText(hold + " " + Profile.profileData.lastName);

				ProfileEntity entity = Profile.profileData;
				entity.firstName = hold;
				// stampModifiedAt runs between the change and the save, and the save runs before
				// finish, so the stored profile already holds the new name when the screen closes.
				entity.stampModifiedAt();
				BackgroundLocationService.instance.profileStore.saveProfile(Profile.profileData);
				
				instance.finish();
			}
		});
	}

	@Override
	public void onDestroy() {
		// Releases the progressCancelled flag of the activity held in Profile.instance, so it is
		// reset however this screen closes; this is skipped when that instance is null.
		final BaseProgressActivity instance = Profile.instance;
		if (instance != null)
			instance.progressCancelled = false;
		activityLock = null;
		super.onDestroy();
	}
}
