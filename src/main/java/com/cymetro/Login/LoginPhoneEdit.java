/*
 * Builds the phone-confirmation step of the login flow in code and routes the user onward from it.
 * onCreate adds a back arrow, a flag with a +1 prefix, a phone EditText prefilled with the
 * device's formatted number, an error label and a next arrow. The inherited progressCancelled
 * flag, locked on the static instance, lets only one tap on either arrow act. The next arrow
 * accepts only a 14-character entry identical to the device number. It then opens
 * LoginPasswordEdit when a Parse user with that username exists, remembered in the static
 * userFound, and LoginEmailEdit otherwise.
 */
package com.cymetro.Login;

import android.text.InputType;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.callbacks.ParseServer;
import app.text.TextBuilderHelper;
import app.ui.textwatch.BaseProgressActivity;
import app.ui.textwatch.PhoneNumberWatcher;
import app.ui.textwatch.Utils;

import com.cymetro.Navigation.Log.Log;
import com.cymetro.R;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;

/**
 * Activity whose views are all created in onCreate; the layout resource supplies only the root
 * containers looked up by id.
 */
public class LoginPhoneEdit extends BaseProgressActivity
{
    /**
     * Set in onCreate and cleared in onDestroy; both click handlers lock on it around
     * progressCancelled and pass it to Log as the context.
     */
    public static LoginPhoneEdit instance = null;
    /**
     * Created in onCreate; the next-arrow handler reads its text and turns it red when the entry
     * is rejected.
     */
    public EditText phoneInput = null;
    /**
     * Starts invisible; it is handed to PhoneNumberWatcher and made visible when the next arrow
     * rejects the entry.
     */
    public TextView errorView = null;
    /**
     * Static, so it outlives this activity: once a lookup finds the user, later confirmations of a
     * matching number skip the Parse query and go straight to LoginPasswordEdit.
     */
    public static boolean userFound = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_phone_edit);
        // Sends the app back through SplashScreen.restartApp when SplashScreen.created is false;
        // the screen construction below still runs after that call.
        if (SplashScreen.created == false)
        {
            SplashScreen.restartApp(this);
        }

        // Must be set before any click can arrive, because both handlers synchronize on it.
        instance = this;
        RelativeLayout root = (RelativeLayout) findViewById(R.id.relativeLayout_login_phone_edit0);
        showProgress(this, root, false);

        LinearLayout ll1 = (LinearLayout) findViewById(R.id.linearLayout_login_phone_edit1);
        Context context = ll1.getContext();
        // -1 and -2 are the values of ViewGroup.LayoutParams.MATCH_PARENT and WRAP_CONTENT, used
        // as pp and np throughout.
        int pp = -1;
        int np = -2;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(pp, np);

        // row 1 cursory
        int tenDp = Utils.dpToPx(14, context);
        LinearLayout vLayoutCursory = new LinearLayout(context);
        TextBuilderHelper.setLayoutSizeColorOrientation(pp, pp, vLayoutCursory, Color.TRANSPARENT, 1);
        LinearLayout vLayout = TextBuilderHelper.addChildLayout(ll1, vLayoutCursory, context);
        TextBuilderHelper.setLayoutSizeColorOrientation(pp, np, vLayout, Color.TRANSPARENT, 0);

        LinearLayout layoutBack = TextBuilderHelper.addChildLayout(vLayoutCursory, vLayout, context);
        TextBuilderHelper.setLayoutSizeColorOrientation(np, np, layoutBack, Color.TRANSPARENT, 0);
        layoutBack.setPadding(0, 0, 0, 0);
        layoutBack.setGravity(Gravity.LEFT);
        vLayout.addView(layoutBack);

        ImageView ivBack = new ImageView(this);
        ivBack.setImageResource(R.drawable.back_arrow_black);
        int height = Utils.dpToPx(35, context);
        int width = Utils.dpToPx(35, context);
        params.height = height;
        params.width = width;
        ivBack.setLayoutParams(params);
        ivBack.setPadding(tenDp, tenDp, 0, 0);
        layoutBack.addView(ivBack);

        ivBack.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                try
                {
                    // One-shot gate: the first tap sets progressCancelled and later taps return
                    // early, so LoginScreen is not started twice.
                    synchronized(instance)
                    {
                        if (progressCancelled)
                            return;
                        progressCancelled = true;
                    }
                    // Goes back by starting LoginScreen explicitly and finishing, so this screen
                    // leaves the back stack.
                    Intent intent = new Intent(LoginPhoneEdit.this, LoginScreen.class);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    Log.logInfo(instance, "LoginPhoneEdit.ivBack Double Back Click Exception: " + e.toString() + "?");
                }
            }
        });

        TextView tv = new TextView(this);
        tv.setText("Confirm your mobile number");
        tv.setPadding(tenDp, tenDp*2, 0, tenDp*2);
        tv.setTextColor(Color.parseColor("#FF000000"));
        tv.setTextSize(22);
        vLayoutCursory.addView(tv);

        LinearLayout phoneEditLayout = new LinearLayout(this);
        TextBuilderHelper.setLayoutSizeColorOrientation(np, np, phoneEditLayout, Color.TRANSPARENT, 0);
        vLayoutCursory.addView(phoneEditLayout);

        ImageView ivFlag = new ImageView(context);
        ivFlag.setImageResource(R.drawable.united_states_flag);
        height = Utils.dpToPx(50, context);
        width = Utils.dpToPx(50, context);
        params.height = height;
        params.width = width;
        ivFlag.setLayoutParams(params);
        ivFlag.setPadding(tenDp, tenDp/4, 0, 0);
        phoneEditLayout.addView(ivFlag);

        TextView tvDailCode = new TextView(this);
        tvDailCode.setText("+1");
        tvDailCode.setTextSize(22);
        // Integer arithmetic: if tenDp is 42 px, tenDp*3/4 is 126/4 = 31 px.
        tvDailCode.setPadding(tenDp, tenDp*3/4, tenDp, 0);
        tvDailCode.setTextColor(Color.parseColor("#FF000000"));
        phoneEditLayout.addView(tvDailCode);

        LinearLayout line2Layout = new LinearLayout(this);
        TextBuilderHelper.setLayoutSizeColorOrientation(pp, np, line2Layout, Color.TRANSPARENT, 1);
        phoneEditLayout.addView(line2Layout);

        LinearLayout line1Layout = new LinearLayout(this);
        TextBuilderHelper.setLayoutSizeColorOrientation(pp, np, line1Layout, Color.TRANSPARENT, 0);
        line2Layout.addView(line1Layout);

        // The device's own formatted number is both the starting text and the hint, and it is the
        // only value the next arrow accepts.
        String deviceNumber = Utils.getFormattedPhoneNumber(this);
        phoneInput = new EditText(this);
        phoneInput.setText(deviceNumber);
        phoneInput.setTextSize(18);
        phoneInput.setPadding(0, tenDp/2, tenDp, 0);
        phoneInput.setTextColor(Color.parseColor("#FF000000"));
        // The phone class brings up the phone keypad.
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneInput.setBackgroundColor(Color.TRANSPARENT);
        phoneInput.setHint(deviceNumber);
        line1Layout.addView(phoneInput);

        errorView = new TextView(this); // needs saved for event
        // The watcher gets the error label before that label is styled and added below; the empty
        // braces make an anonymous subclass that adds nothing.
        phoneInput.addTextChangedListener(new PhoneNumberWatcher(phoneInput, errorView){});

        // display metrics
        final float scale = getResources().getDisplayMetrics().density;
        // Truncates density, so a density of 2.75 gives 2 and the underline below is 2*2 = 4 px
        // tall.
        final int scalePixels = (int) scale;
        final int screenWidth = (int) getResources().getDisplayMetrics().widthPixels; // getting app width

        // line 2
        LinearLayout.LayoutParams layoutParamsLine = new LinearLayout.LayoutParams(pp, 2*scalePixels);
        layoutParamsLine.setMargins(0, tenDp/2, tenDp, 0);

        View line2Phone = new View(context);
        line2Phone.setLayoutParams(layoutParamsLine);
        line2Phone.setBackgroundColor(Color.parseColor("#FF000000"));
        line2Layout.addView(line2Phone);

        // The text stays fixed; this file only toggles the label's visibility.
        errorView.setText("Invalid Format");
        errorView.setTextSize(12);
        errorView.setPadding(0, 0, 0, 0);
        errorView.setTextColor(Color.RED);
        errorView.setVisibility(View.INVISIBLE);
        line2Layout.addView(errorView);

        LinearLayout layout3Cursory = new LinearLayout(context);
        layout3Cursory.setLayoutParams(new LinearLayout.LayoutParams(-1, -2)); // full width
        layout3Cursory.setBackgroundColor(Color.TRANSPARENT);
        layout3Cursory.setGravity(Gravity.CENTER);
        layout3Cursory.setOrientation(LinearLayout.VERTICAL);
        layout3Cursory.setPadding(tenDp, tenDp*8, tenDp, 0);

        LinearLayout layout3Last = TextBuilderHelper.addChildLayout(vLayoutCursory, layout3Cursory, context);
        TextBuilderHelper.setLayoutSizeOrientation(pp, np, layout3Last, LinearLayout.HORIZONTAL);

        layout3Last.setPadding(0, 0, tenDp, 0);
        // empty block that pushes the next button to the right
        LinearLayout layout3Space = TextBuilderHelper.addChildLayout(layout3Cursory, layout3Last, context);
        // A 1080 px wide screen gives a 702 px spacer, leaving the rest of the row for the next
        // arrow.
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams((int) (screenWidth*0.65), -2);
        layout3Space.setLayoutParams(layoutParams3);

        layout3Space.setOrientation(LinearLayout.VERTICAL);
        layout3Space.setPadding(0, 0, 0, 0);
        layout3Last.addView(layout3Space);

        // The next arrow is 75 dp square.
        int width81 = Utils.dpToPx(75, context);
        int height81 = Utils.dpToPx(75, context);

        ImageView ivNext = new ImageView(this);
        ivNext.setImageResource(R.drawable.white_arrow_right_black_circle);
        params.height = height81;
        params.width = width81;
        ivNext.setLayoutParams(params);
        ivNext.setPadding(tenDp*3, 0, 0, tenDp);
        layout3Last.addView(ivNext);

        ivNext.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Same gate as the back arrow. The branches that reject the entry clear
                // progressCancelled so the user can retry, while the branches that navigate leave
                // it set.
                synchronized(instance)
                {
                    if (progressCancelled)
                        return;
                    progressCancelled = true;
                }
                String phoneNumber = phoneInput.getText().toString();
                // Only an entry of exactly 14 characters goes further; anything else turns the
                // text red, shows the error label and reopens the gate.
                if (phoneNumber.length()==14)
                {
                    // Exact string comparison with the device number, so the same digits typed in
                    // another format are rejected.
                    if (phoneNumber.equals(deviceNumber))
                    {
                        Intent intent;
                        // Skips the server when an earlier lookup in this process already
                        // succeeded.
                        if (userFound)
                        {
                            LoginPasswordEdit.setSignupData(phoneNumber, "", LoginPhoneEdit.class);
                            intent = new Intent(LoginPhoneEdit.this, LoginPasswordEdit.class);
                        }
                        else
                        {
                            boolean found = false;
                            LoginPhoneEdit activity = instance;
                            // The lookup runs only if ParseServer.ensureInstallation returns true;
                            // otherwise found stays false and the flow goes to the email screen.
                            if (ParseServer.ensureInstallation(activity, "findUser"))
                            {
                                ParseQuery<ParseUser> query = ParseUser.getQuery();
                                query.whereEqualTo("username", phoneNumber);
                                try
                                {
                                    // count() is the synchronous Parse call returning how many
                                    // users have this phone string as username; any nonzero count
                                    // means found.
                                    if (query.count() != 0)
                                        found = true;
                                    else
                                        Log.logError(activity, "ParseServer.findUser Error User Not Found");
                                }
                                catch (ParseException e)
                                {
                                    // On a Parse error the failure is logged and alerted, found
                                    // stays false, and the user is still sent to LoginEmailEdit.
                                    Log.logError(activity, "ParseServer.findUser Error Exception: " + e.toString());
                                    Log.showAlert(activity, "ParseServer.findUser Error", "Exception: " + e.toString());
                                }
                            }
                            if (found)
                            {
                                // Caches the success in the static flag for later visits.
                                userFound = true;
                                LoginPasswordEdit.setSignupData(phoneNumber, "", LoginPhoneEdit.class);
                                intent = new Intent(LoginPhoneEdit.this, LoginPasswordEdit.class);
                            }
                            else
                            {
                                // The phone string reaches LoginEmailEdit through its static
                                // pendingEmail field before that screen starts.
                                LoginEmailEdit.pendingEmail = phoneNumber;
                                intent = new Intent(LoginPhoneEdit.this, LoginEmailEdit.class);
                            }
                        }
                        // Finishing removes this screen from the back stack; progressCancelled
                        // stays true, so taps arriving before destruction do nothing.
                        startActivity(intent);
                        finish();
                    }
                    else
                    {
                        // Reached when the entry has the right length but differs from the device
                        // number; the alert quotes deviceNumber.
                        Log.showAlert(instance, "Device Mismatch Error", "META is not supported on this device for phone number " + deviceNumber + "\nPlease login using a registered device");
                        phoneInput.setTextColor(Color.RED);
                        errorView.setVisibility(View.VISIBLE);
                        // Reopens the gate so the user can correct the number and tap again.
                        progressCancelled = false;
                    }
                } else {
                    phoneInput.setTextColor(Color.RED);
                    errorView.setVisibility(View.VISIBLE);
                    progressCancelled = false;
                }
            }
        });
    }

    @Override
    public void onDestroy()
    {
        // Hides the progress display and drops the static reference before the base class tears
        // the activity down.
        hideProgress();
        instance = null;
        super.onDestroy();
    }
}
