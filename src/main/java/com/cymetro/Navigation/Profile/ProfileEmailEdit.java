/*
 * Lets the user change the stored email address on a screen built in code inside the layout's root
 * LinearLayout, with a back arrow, a label, an edit field prefilled from Profile.profileData, a
 * black rule, a hidden error label and an UPDATE button. UPDATE checks the text with
 * Patterns.EMAIL_ADDRESS. A match is written to Profile.emailView and Profile.profileData, saved
 * through BackgroundLocationService.instance.profileStore, and then the screen finishes. A
 * mismatch turns the text red and shows the error label. Both buttons share the inherited
 * progressCancelled flag, checked and set under activityLock, and onDestroy also clears that flag
 * on Profile.instance.
 */
package com.cymetro.Navigation.Profile;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.profile.storage.ProfileEntity;
import app.ui.textwatch.BaseProgressActivity;
import app.ui.textwatch.MaxLengthWatcher;
import app.ui.textwatch.Utils;

import com.cymetro.Location.BackgroundLocationService;
import com.cymetro.Login.LoginEmailEdit;
import com.cymetro.Login.SplashScreen;
import com.cymetro.MainActivity;
import com.cymetro.Navigation.Log.Log;
import com.cymetro.R;

public class ProfileEmailEdit extends BaseProgressActivity {
	/**
	 * Monitor for the click guard; it starts as this, is set again in onCreate and is cleared in
	 * onDestroy.
	 */
	public ProfileEmailEdit activityLock = this;
	/**
	 * Assigned in onCreate before the user can type; the text watcher and the UPDATE handler both
	 * read it to show or hide the format error.
	 */
	public TextView errorLabel = null;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_email_edit);
		// Without MainActivity.instance the app is restarted and onCreate stops here, so none of
		// the views or listeners below are created.
		if (MainActivity.instance == null) {
			SplashScreen.restartApp(this);
			return;
		}
		final ProfileEmailEdit instance = ProfileEmailEdit.this;
		activityLock = instance;
		LinearLayout linearLayout_profile_email_edit = (LinearLayout)findViewById(R.id.linearLayout_profile_email_edit);
		final Context context = linearLayout_profile_email_edit.getContext();
		
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		final int pad = Utils.getDefaultPadding(instance);

		LinearLayout llEmail = new LinearLayout(context);
		llEmail.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		llEmail.setBackgroundColor(Color.TRANSPARENT);
		llEmail.setOrientation(LinearLayout.VERTICAL);
		linearLayout_profile_email_edit.addView(llEmail);

		LinearLayout llEmailHeader = new LinearLayout(context);
		llEmailHeader.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		llEmailHeader.setBackgroundColor(Color.TRANSPARENT);
		llEmailHeader.setOrientation(LinearLayout.HORIZONTAL);
		llEmail.addView(llEmailHeader);

		LinearLayout llEmailBack = new LinearLayout(context);
		llEmailBack.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		llEmailBack.setBackgroundColor(Color.TRANSPARENT);
		llEmailBack.setOrientation(LinearLayout.HORIZONTAL);
		llEmailBack.setPadding(0, 0, 0, 0);
		llEmailBack.setGravity(Gravity.LEFT);
		llEmailHeader.addView(llEmailBack);

		final ImageView ivBack = new ImageView(this);
		ivBack.setImageResource(R.drawable.back_arrow_black);
		// The shared layoutParams object is reshaped here to a 35 dp square and is used only for
		// the back arrow.
		layoutParams.height = Utils.dpToPx(35, context);
		layoutParams.width = Utils.dpToPx(35, context);
		ivBack.setLayoutParams(layoutParams);
		ivBack.setPadding(pad, pad, 0, 0);
		llEmailBack.addView(ivBack);
		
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
					Log.logInfo(activityLock, "ProfileEmailEdit.ivBack Double Back Click Exception: " + ex.toString() + "?");
				}
			}
		});
		
		TextView labelView = new TextView(this);
		labelView.setText("Email");
		labelView.setPadding(pad, 4 * pad, 0, 2 * pad);
		labelView.setTextColor(Color.parseColor("#FF696969"));
		labelView.setTextSize(14f);
		llEmail.addView(labelView);

		LinearLayout llEmailName = new LinearLayout(this);
		llEmailName.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		llEmailName.setBackgroundColor(Color.TRANSPARENT);
		llEmailName.setOrientation(LinearLayout.HORIZONTAL);
		llEmail.addView(llEmailName);
		final EditText etEmailName = new EditText(this);
   		etEmailName.setTextSize(20F);
  		// The saved address is filled in before the watcher is attached, so loading it cannot
  		// reach onEdited while errorLabel is still null.
  		etEmailName.setText(Profile.profileData.emailAddress);
  		etEmailName.setPadding(pad, 0, 0, 0);
  		etEmailName.setTextColor(Color.parseColor("#FF000000"));
  		etEmailName.setBackgroundColor(Color.TRANSPARENT);
  		llEmailName.addView(etEmailName);
  		etEmailName.setHint("username@gmail.com");

    	// Built with the 320 limit and this field; onEdited undoes the error state of a failed
    	// UPDATE by restoring black text and hiding errorLabel.
    	MaxLengthWatcher matcher = new MaxLengthWatcher(320, etEmailName, false){
    		@Override
    		public void onEdited() {
    			etEmailName.setTextColor(Color.BLACK);
    			ProfileEmailEdit.this.errorLabel.setVisibility(View.INVISIBLE);
    		}
    	};
    	etEmailName.addTextChangedListener(matcher);

		// Density is truncated to a whole number: a density of 2.625 gives dp = 2, so the rule
		// below is 8 px tall and the button is 140 px tall.
		int dp = (int)getResources().getDisplayMetrics().density;
		int screenWidth = this.getResources().getDisplayMetrics().widthPixels;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 4*dp);//Span Spacer dp
		params.setMargins(pad, pad/2, pad, 0);
		View view = new View(context);
		view.setLayoutParams(params);
		view.setBackgroundColor(Color.parseColor("#FF000000"));
		llEmail.addView(view);

		errorLabel = new TextView(instance);
		errorLabel.setText("Invalid Format");
		errorLabel.setTextSize(12f);
		errorLabel.setPadding(pad, 0, 0, 0);
		errorLabel.setTextColor(Color.RED);
		// INVISIBLE keeps the label's space in the layout, so showing it after a failed check does
		// not push the button down.
		errorLabel.setVisibility(View.INVISIBLE);
		llEmail.addView(errorLabel);

		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);//width, height
		LinearLayout llBottom = new LinearLayout(context);
		llBottom.setLayoutParams(linearLayoutParams);
		llBottom.setBackgroundColor(Color.TRANSPARENT);
		llBottom.setGravity(Gravity.CENTER);
		llBottom.setOrientation(LinearLayout.VERTICAL);
		llBottom.setPadding(pad, 3 * pad, pad, 0);
	
		llEmail.addView(llBottom);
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
				// Only one UPDATE or back click proceeds at a time; a click that arrives while the
				// flag is set returns without doing anything.
				synchronized (activityLock) {
					if (progressCancelled)
						return;
					progressCancelled = true;
				}
				
				String hold = etEmailName.getText().toString();
				LoginEmailEdit loginEmailEdit = LoginEmailEdit.instance;
				boolean goodFormat = false;
				
				if (hold != null) {
					goodFormat = Patterns.EMAIL_ADDRESS.matcher(hold).matches();
				}
				
				if (goodFormat) {
					hold = etEmailName.getText().toString();
					
					// On a valid address, the profile screen's label, the shared profile entity
					// and the saved store are updated in that order before the screen closes.
					Profile.emailView.setText(hold);
		
					ProfileEntity entity = Profile.profileData;
					entity.emailAddress = hold;
					entity.stampModifiedAt();
					BackgroundLocationService.instance.profileStore.saveProfile(Profile.profileData);
					
					instance.finish();
				}
				else {		
					// On a bad address the screen stays open, the text turns red and the error
					// label appears until the watcher's onEdited clears them.
					etEmailName.setTextColor(Color.RED);
					ProfileEmailEdit.this.errorLabel.setVisibility(View.VISIBLE);
				}			
				// The flag is cleared on both paths, so after a rejected address the user can
				// correct it and press UPDATE again.
				ProfileEmailEdit.this.progressCancelled = false;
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
