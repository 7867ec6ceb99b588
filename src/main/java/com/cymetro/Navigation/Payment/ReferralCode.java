/*
 * Lets the user enter a parent referral code. If the code passes local checks and matches a
 * Profile record on the Parse server, it is stored in the local profile together with 60 days of
 * premium time. The layout is built in code: a back arrow, a title, an edit field with an
 * underline and a hidden error label, then a prompt row that ends in a submit arrow.
 * progressCancelled, guarded by the static instance, is held from a tap until the outcome is
 * settled. The dialog callbacks release it, while a confirmed success saves the profile and closes
 * the screen.
 */
package com.cymetro.Navigation.Payment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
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
import com.cymetro.Navigation.Profile.Profile;
import com.cymetro.R;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import app.callbacks.ParseServer;
import app.ui.textwatch.BaseProgressActivity;
import app.ui.textwatch.MaxLengthWatcher;
import app.ui.textwatch.Utils;
import app.text.TextBuilderHelper;

public class ReferralCode extends BaseProgressActivity
{
	/**
	 * Live instance between onCreate and onDestroy, used as the lock monitor and passed to
	 * showDialog.
	 */
	public static ReferralCode currentReferralCode = null;
	/**
	 * The error label is created invisible, and the text watcher hides it again on every edit.
	 */
	public TextView errView = null;
	/**
	 * Carries the submitted text from the click handler to onDialogPositive, which stores it as
	 * the parent code.
	 */
	public String enteredCode = "";

    @Override
    public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_referral_code);
        if (MainActivity.instance == null)
        {
            SplashScreen.restartApp(ReferralCode.this);
            return;
        }
        currentReferralCode = this;
		LinearLayout linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout_referral_code);
		Context context = linearLayout1.getContext();

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // height is 14 dp in pixels and is the unit for the paddings and margins below.
        int height = Utils.dpToPx(14, context);

        LinearLayout linearLayoutTwo = new LinearLayout(context);
        TextBuilderHelper.setLayoutSizeColorOrientation(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                linearLayoutTwo, 0, LinearLayout.VERTICAL);
        LinearLayout linearLayoutTop = TextBuilderHelper.addChildLayout(linearLayout1, linearLayoutTwo, context);
        TextBuilderHelper.setLayoutSizeColorOrientation(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                linearLayoutTop, 0, 0);

        LinearLayout linearLayout = TextBuilderHelper.addChildLayout(linearLayoutTwo, linearLayoutTop, context);
        TextBuilderHelper.setLayoutSizeColorOrientation(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                linearLayout, 0, 0);
        linearLayout.setPadding(0, 0, 0, 0);
        linearLayout.setGravity(Gravity.LEFT);
        linearLayoutTop.addView(linearLayout);

        final ImageView imageView = new ImageView(ReferralCode.this);
        imageView.setImageResource(R.drawable.back_arrow_black);
        // The back arrow gets a 35 dp square and is offset one unit from the top-left.
        layoutParams.height = Utils.dpToPx(35, context);
        layoutParams.width = Utils.dpToPx(35, context);
        imageView.setLayoutParams(layoutParams);
        imageView.setPadding(height, height,0, 0);
        linearLayout.addView(imageView);
        imageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // Same double-tap guard as the other screens: only the first tap reaches
                    // finish.
                    synchronized (currentReferralCode)
                    {
                        if (progressCancelled)
                        {
                            return;
                        }
                        progressCancelled = true;
                    }
                    finish();
                }
                catch (Exception e)
                {
                    Log.logInfo(currentReferralCode,
                            TextBuilderHelper.startBuilder("ReferralCode.ivBack Double Back Click Exception: ")
                            .append(e.toString()).append("?")
                            .toString());
                }
            }
        });

        final TextView tV1 = new TextView(ReferralCode.this);
        tV1.setText("Referral Code");
        // The title has 4 units above and 2 below, for example 168 px and 84 px with a 42 px unit.
        int paddingTop = 4 * height;
        tV1.setPadding(height, paddingTop, 0, 2 * height);
        tV1.setTextColor(Color.parseColor("#FF000000"));
        tV1.setTextSize(18.0f);
        linearLayoutTwo.addView(tV1);

        LinearLayout linearLayout3 = new LinearLayout(ReferralCode.this);
        TextBuilderHelper.setLayoutSizeColorOrientation(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                linearLayout3, 0, 0);
        linearLayoutTwo.addView(linearLayout3);

        final EditText eT = new EditText(ReferralCode.this);
        // A previously validated parent code is shown in the field.
        if (!Profile.profileData.parentReferralCode.equals(""))
        {
            eT.setText(Profile.profileData.parentReferralCode);
        }
        eT.setTextSize(20);
        eT.setPadding(height, 0, 0, 0);
        eT.setTextColor(Color.parseColor("#FF000000"));
        eT.setBackgroundColor(Color.TRANSPARENT);
        linearLayout3.addView(eT);
        eT.setHint("Referral Code");
        // The watcher is built with 8 and the field. onEdited resets the text colour and hides
        // errView, which is assigned below before any user edit can fire it.
        eT.addTextChangedListener(new MaxLengthWatcher(8, eT, false)
        {
            @Override
            public void onEdited()
            {
                eT.setTextColor(Color.BLACK);
                errView.setVisibility(View.INVISIBLE);
            }
        });

        // The screen height and width in pixels:
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();

        // The screen density scale factor, truncated to a whole number:
        int density = (int) displayMetrics.density;

        int width = displayMetrics.widthPixels;

        // The underline is 2 × the truncated density thick: density 2.625 gives 2 × 2 = 4 px.
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2 * density);
        layoutParams4.setMargins(height, height/2, height, 0);
        final View view1 = new View(context);
        view1.setLayoutParams(layoutParams4);
        view1.setBackgroundColor(Color.parseColor("#FF000000"));
        linearLayoutTwo.addView(view1);

        errView = new TextView(ReferralCode.this);
        errView.setText("Invalid Referral Code");
        errView.setTextSize(12);
        errView.setPadding(0, 0, 0, 0);
        errView.setTextColor(0xFFFF0000);
        errView.setVisibility(View.INVISIBLE);
        linearLayoutTwo.addView(errView);

        LinearLayout linearLayout10 = new LinearLayout(context);
        linearLayout10.setLayoutParams(new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout10.setBackgroundColor(Color.TRANSPARENT);
        linearLayout10.setGravity(Gravity.CENTER);
        linearLayout10.setOrientation(LinearLayout.VERTICAL);
        // Nine units of top padding push the prompt row down, for example 378 px with a 42 px
        // unit.
        linearLayout10.setPadding(height, height * 9, height, 0);

        LinearLayout linearLayout2 = TextBuilderHelper.addChildLayout(linearLayoutTwo, linearLayout10, context);
        TextBuilderHelper.setLayoutSizeOrientation(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                linearLayout2, LinearLayout.HORIZONTAL);
        linearLayout2.setPadding(0, 0, height, 0);

        LinearLayout linearLayout11 = TextBuilderHelper.addChildLayout(linearLayout10, linearLayout2, context);
        // The prompt column takes 65% of the screen width, 702 px on a 1080 px screen, and leaves
        // the rest of the row for the submit arrow.
        linearLayout11.setLayoutParams(new LinearLayout.LayoutParams((int) (width * .65), ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout11.setOrientation(LinearLayout.VERTICAL);
        linearLayout11.setPadding(0, 0, height, 0);
        linearLayout2.addView(linearLayout11);

        final TextView tV3 = new TextView(ReferralCode.this);
        tV3.setText("Enter the referral code");
        tV3.setTextSize(14);
        tV3.setPadding(0, 0, 0, 0);
        tV3.setTextColor(Color.parseColor("#FF000000"));
        linearLayout11.addView(tV3);

        final TextView tV5 = new TextView(ReferralCode.this);
        tV5.setText("You will recieve 60days Free!");
        tV5.setTextSize(14);
        tV5.setPadding(0, 0, 0, 0);
        tV5.setTextColor(0xFF000000);
        linearLayout11.addView(tV5);

        final TextView tV7 = new TextView(ReferralCode.this);
        tV7.setText("");
        tV7.setTextSize(14);
        tV7.setPadding(0, 0, 0, 0);
        tV7.setTextColor(0xFF000000);
        linearLayout11.addView(tV7);

        final ImageView imageView2 = new ImageView(ReferralCode.this);
        imageView2.setImageResource(R.drawable.white_arrow_right_black_circle);
        layoutParams.height = Utils.dpToPx(75,context);;
        layoutParams.width = Utils.dpToPx(75,context);;
        imageView2.setLayoutParams(layoutParams);
        // Three units of left padding separate the submit arrow from the prompt text.
        imageView2.setPadding(height*3, 0, 0, height);
        linearLayout2.addView(imageView2);

        imageView2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The flag stays set while a dialog is up. It is cleared by onDialogPositive on an
                // error, by onDialogDismissed, or below when the field is empty.
                synchronized (currentReferralCode)
                {
                    if (progressCancelled)
                    {
                        return;
                    }
                    progressCancelled = true;
                }
                enteredCode = eT.getText().toString();
                if (!enteredCode.equals(""))
                {
                    boolean goodReferral = true;
                    // A user cannot name their own referral code as their parent code.
                    if (enteredCode.equals(Profile.profileData.referralCode))
                    {
                        goodReferral = false;
                        showDialog(ReferralCode.currentReferralCode,
                                "Referral Code Error",
                                "Your Personal Referral Code can not be used as your Parent Referral Code",
                                false, R.drawable.meta_red_icon_1, 1);
                    }
                    // Only one parent code per profile: a non-empty parentReferralCode stops here
                    // with an error.
                    if (goodReferral && !Profile.profileData.parentReferralCode.equals(""))
                    {
                        goodReferral = false;
                        showDialog(ReferralCode.currentReferralCode,
                                "Referral Code Error",
                                "Parent Referral Code previously validated",
                                false, R.drawable.meta_red_icon_1, 1);
                    }
                    if (goodReferral)
                    {
                        // The code is valid only if some profile on the server carries it
                        boolean codeFound = ParseServer.ensureInstallation(context, "isReferralCodeValid");
                        // When ensureInstallation returns false the query is skipped and the Not
                        // Found dialog follows.
                        if (codeFound)
                        {
                            // Searches the "Profile" class for a record whose ReferralCode equals
                            // the entered text. Parse's find() is synchronous, so the click
                            // handler waits for the server reply.
                            ParseQuery<ParseObject> query = new ParseQuery<>("Profile");
                            query.whereEqualTo("ReferralCode", enteredCode);
                            try
                            {
                                query.find();
                                // With no matching records the code counts as not found.
                                if (query.find().size() == 0)
                                {
                                    codeFound = false;
                                }
                            }
                            catch (ParseException e)
                            {
                                // On a server error the user sees an alert and then the Not Found
                                // dialog, because codeFound is false.
                                Log.logError(context,
                                        TextBuilderHelper.startBuilder("isReferralCodeValid Exception: ")
                                        .append(e.toString()).toString());
                                Log.showAlert(context, "isReferralCodeValid Exception", e.toString());
                                codeFound = false;
                            }
                        }
                        if (codeFound)
                        {
                            // The final argument 2 marks success. onDialogPositive acts only on 2,
                            // and every error dialog passes 1.
                            showDialog(ReferralCode.currentReferralCode,
                                    "Referral Code Success",
                                    "Parent Referral Code Validated. You now have 60days of META usage Free!",
                                    false,
                                    R.drawable.meta_holoblue_icon_1, 2);
                        }
                        else
                        {
                            showDialog(ReferralCode.currentReferralCode,
                                    "Referral Code Error",
                                    "Referral Code Not Found",
                                    false, R.drawable.meta_red_icon_1, 1);
                        }
                    }
                }
                else
                {
                    // With an empty field no dialog appears, so the lock is released here
                    // directly.
                    progressCancelled = false;
                }
            }
        });
	}

    @Override
    public void onDialogPositive(Context context, int serverResponse)
    {
        if (serverResponse == 2)
        {
            // Runs only after the success dialog is confirmed: the code is stored, premium time is
            // set, and the profile is stamped and saved before the screen closes.
            Profile.profileData.parentReferralCode = enteredCode;
            // The leading 60L makes the product long: 60 × 24 × 60 × 60 × 1000 = 5,184,000,000 ms,
            // which is more than int's 2,147,483,647.
            Profile.profileData.premiumDateTime =
                    Utils.getCurrentTimeMillis() + 60L * 24 * 60 * 60 * 1000L;
            Profile.profileData.stampModifiedAt();
            BackgroundLocationService.instance.profileStore.saveProfile(Profile.profileData);
            finish();
        }
        else
        {
            // Confirming an error dialog releases the lock so another code can be tried.
            progressCancelled = false;
        }
    }

    @Override
    public void onDialogDismissed(Context context, int serverResponse)
    {
        // Dismissing any dialog, a success dialog included, releases the lock without saving
        // anything.
        progressCancelled = false;
    }

    @Override
	public void onDestroy()
	{
        // Frees the Payment screen's flag so it accepts input again once this screen closes.
        if (Payment.instance != null)
            Payment.instance.progressCancelled = false;
        currentReferralCode =null;
		super.onDestroy();
	}
}
