package com.cymetro.Login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.text.TextBuilderHelper;
import app.ui.textwatch.BaseProgressActivity;
import app.ui.textwatch.MaxLengthWatcher;
import app.ui.textwatch.Utils;

import com.cymetro.Navigation.Log.Log;
import com.cymetro.R;

/**
 * Email step of signup, between LoginPhoneEdit and LoginPasswordEdit. The static instance is the
 * lock for the click guards.
 */
public class LoginEmailEdit extends BaseProgressActivity
{
    /**
     * Current instance of this Activity.
     */
    public static LoginEmailEdit instance;

    /**
     * Value passed on with the email to the Password setup.
     */
    public static String pendingEmail = "";

    /**
     * Error text shown for an invalid email.
     */
    public TextView errorText = null;

    /**
     * Android Lifecycle Event onCreate().
	 * <p>
	 * <b>Description</b><br>
     * Creates the Email Setup view.
     * <p>
     */
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_email_edit);

		// Without a created Splash Screen, the app restarts from it.
		if (!SplashScreen.created) {
			// Create Latest Splash Screen for presentation.
			SplashScreen.restartApp(LoginEmailEdit.this);
		}

		// Set the Activity Instance.
		instance = this;
		// Get the Linear Layout.
		LinearLayout theBody = findViewById(R.id.linearLayout_login_email_edit);
		Context context = theBody.getContext();
		// Create the LayoutParams.
		LayoutParams vParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Get the Screen Padding.
		int padding = Utils.dpToPx(14, context);

		//// Create the Layout.
		// Create "Body" layout.
		LinearLayout lLayout = new LinearLayout(context);
		TextBuilderHelper.setLayoutSizeColorOrientation(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, lLayout, 0, 1);

		// Add the Body to the View and get the Top Bar layout.
		LinearLayout topBar = TextBuilderHelper.addChildLayout(theBody, lLayout, context);
        TextBuilderHelper.setLayoutSizeColorOrientation(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, topBar, 0, 0);

		// Add the Top Bar to the Body and get the Back Button layout.
		LinearLayout backPanel = TextBuilderHelper.addChildLayout(lLayout, topBar, context);
		TextBuilderHelper.setLayoutSizeColorOrientation(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, backPanel, 0, 0);

		backPanel.setPadding(0, 0, 0, 0);

		// Set Gravity in absolute terms instead of START and END.
		backPanel.setGravity(Gravity.LEFT);

		topBar.addView(backPanel);

		//// Add an ImageView as a Button.
		// Create the ImageView.
		ImageView ivBack = new ImageView(this);
		ivBack.setImageResource(R.drawable.back_arrow_black);
		vParams.height = Utils.dpToPx(35, context);
		vParams.width = Utils.dpToPx(35, context);
		ivBack.setLayoutParams(vParams);
		ivBack.setPadding(padding, padding, 0, 0);
		backPanel.addView(ivBack);

		// Add an ImageView Button Click Listener.
		ivBack.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					// Handle only one "Click".
					synchronized (instance) {
						// Check if Screen/Dialog is Cancelled (Processing).
						if (progressCancelled) {
							return;
						}
						progressCancelled = true;
					}

        			// Go back to the Phone setup.
    			    Intent nextActivity = new Intent(LoginEmailEdit.this, LoginPhoneEdit.class);
    			    // Run the Next Activity.
        		    startActivity(nextActivity);

        		    // Destroy this Activity.
        		    finish();
				}
				catch (Exception e) {
					// Any exception is logged, not thrown. This includes the NullPointerException
					// from synchronizing on a null instance after onDestroy.
					Log.logInfo(instance, "LoginEmailEdit.ivBack Double Back Click Exception: " + e.toString() + '?');
				}
			}
		});

		//// Create the Title.
		// Create the "Title" View.
		TextView inputText = new TextView(this);
		inputText.setText("Email Setup");
		inputText.setPadding(padding, padding * 4, 0, padding * 2);
		inputText.setTextColor(Color.parseColor("#FF000000"));
		inputText.setTextSize(18);

		// Add to the Layout.
		lLayout.addView(inputText);


		//// Create the Text Box Layout.
	    LinearLayout boxPanel = new LinearLayout(this);
	    TextBuilderHelper.setLayoutSizeColorOrientation(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, boxPanel, 0, 0);

        // Add the View to the Parent.
        lLayout.addView(boxPanel);

		//// Create the Email entry box.
		final EditText entryOne = new EditText(this);
		// Standard Text Size.
		int stdTextSize = 20;
		// Set entry text size.
		entryOne.setTextSize(stdTextSize);
		entryOne.setPadding(padding, 0, 0, 0);
		entryOne.setTextColor(Color.parseColor("#FF000000"));
		entryOne.setBackgroundColor( Color.TRANSPARENT );
		// Email input.
		entryOne.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

		// Add the EditText "User Input" to the Box.
	    boxPanel.addView(entryOne);

	    entryOne.setHint("name@example.com");
		entryOne.addTextChangedListener(new MaxLengthWatcher(320, entryOne, false)
		{
	        /**
	         * Resets the error display when the input is edited.
	         */
			@Override
			public void onEdited()
			{
				// Any edit clears the red text and the error, so the error stays visible only
				// until the next change.
				entryOne.setTextColor(Color.BLACK);
				errorText.setVisibility(View.INVISIBLE);
			}
		});

	    // Create a Divider.
		// Compute the Device Independent View Density.
    	int density = (int)getResources().getDisplayMetrics().density;
    	int screenWidthPixels = getResources().getDisplayMetrics().widthPixels;

	    final LinearLayout.LayoutParams divParms = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
	    		2 * density);
		divParms.setMargins(padding, padding / 2, padding, 0);
	    View sepPad = new View(context);
	    sepPad.setLayoutParams(divParms);
		// Set the Divider Color.
		sepPad.setBackgroundColor(Color.parseColor("#FF000000"));
		// Add to the Layout.
		lLayout.addView(sepPad);

		//// Create the "Error Message" View.
	    errorText = new TextView(LoginEmailEdit.this);
		errorText.setText("Invalid Format");
		errorText.setTextSize(12);
		errorText.setPadding(padding, 0, 0, 0);
		errorText.setTextColor(Color.RED);
		// INVISIBLE rather than GONE keeps the line's space reserved, so showing the error does
		// not shift the layout.
		errorText.setVisibility(View.INVISIBLE);

		// Add to the layout.
		lLayout.addView(errorText);

		//// Create the Info Panel.
		// Create a Linear Layout for the panel.
	    LinearLayout headPanel = new LinearLayout(context);
	    headPanel.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Set Layout Background.
		headPanel.setBackgroundColor( Color.TRANSPARENT );
		// Set Gravity.
		headPanel.setGravity(Gravity.CENTER);
		// Set Parent Orientation.
		headPanel.setOrientation(LinearLayout.VERTICAL);

		headPanel.setPadding(padding, padding * 8, padding, 0);

			// The Info text is placed in a sub-panel on the left
			// and an image on the right.

			// Add the Panel to the Body and get the Row Layout.
			LinearLayout titlePanel = TextBuilderHelper.addChildLayout(lLayout, headPanel, context);

			// Setup the Row Layout.
	        TextBuilderHelper.setLayoutSizeOrientation(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, titlePanel, 0);
			titlePanel.setPadding(0, 0, padding, 0);
			
			// Add the Row to the Panel and get the Text Layout.
			LinearLayout panel1 = TextBuilderHelper.addChildLayout(headPanel, titlePanel, context);
			// The text panel takes 65% of the screen width. For example, 1080 px gives 702 px,
			// leaving the rest to the arrow.
			LinearLayout.LayoutParams pParams = new LinearLayout.LayoutParams((int)(screenWidthPixels * 0.65), LayoutParams.WRAP_CONTENT);
			panel1.setLayoutParams(pParams);
			panel1.setOrientation(LinearLayout.VERTICAL);

			// Add the Text Layout to the Row.
			panel1.setPadding(0, 0, padding, 0);
			titlePanel.addView(panel1);

				// Create the Info TextView.
				TextView systmHint = new TextView(this);
				systmHint.setText("Email address required for setup.");
				systmHint.setTextSize(14);
				systmHint.setPadding(0, 0, 0, 0);
				systmHint.setTextColor(Color.parseColor("#FF000000"));
				// Add to the UI Layout.
				panel1.addView(systmHint);

				// Create an empty Info TextView.
				systmHint = new TextView(this);
				systmHint.setTextSize(14);
				systmHint.setPadding(0, 0, 0, 0);
				systmHint.setTextColor(Color.parseColor("#FF000000"));
				// Add to the UI Layout.
				panel1.addView(systmHint);

				// Create an empty Info TextView.
				systmHint = new TextView(this);
				systmHint.setTextSize(14);
				systmHint.setPadding(0, 0, 0, 0);
				systmHint.setTextColor(Color.parseColor("#FF000000"));
				// Add to the UI Layout.
				panel1.addView(systmHint);

			// Get a View to the Image on the right.
			ImageView leftArrow = new ImageView(this);
			leftArrow.setImageResource(R.drawable.white_arrow_right_black_circle);
			vParams.height = Utils.dpToPx(75, context);
			vParams.width = Utils.dpToPx(75, context);
			leftArrow.setLayoutParams(vParams);
			// Add to the UI Layout.
			leftArrow.setPadding(padding * 3, 0, 0, padding);
			titlePanel.addView(leftArrow);

			// Add the Button Click Listener.
			leftArrow.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
	    	    		// Handle only one "Click".
				        synchronized (instance) {
				            // Check if Screen/Dialog is Cancelled (Processing).
				            if (progressCancelled) {
				                return;
				            }
							progressCancelled = true;
				        }

        			// Get the Email text from the box and validate it.
        			String testEmail = entryOne.getText().toString();
        			// Check the Email format.
        			boolean retVal;
        			if (testEmail == null) {
        				retVal = false;
        			} else {
        				// The whole text must match Patterns.EMAIL_ADDRESS, so empty input or
        				// trailing spaces fail.
        				retVal = Patterns.EMAIL_ADDRESS.matcher(testEmail).matches();
        			}

        			// Check for good entry.
        			if (retVal) {
        				// Pass the Email on to the Password setup.
        				LoginPasswordEdit.setSignupData(pendingEmail, entryOne.getText().toString(), LoginEmailEdit.class);

            			// Go to the Password setup.
        			    Intent nextActivity = new Intent(LoginEmailEdit.this, LoginPasswordEdit.class);
        			    // Run the Next Activity.
            		    startActivity(nextActivity);
            			// Destroy this Activity.
        				finish();
        			} else {
        				// Show the invalid format -- this Activity does not end.
        				entryOne.setTextColor(Color.RED);
        				errorText.setVisibility(View.VISIBLE);
        				// Clear way for another pass.
        				progressCancelled = false;
        			}
				}
			});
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
