/*
 * Builds the first login screen in code: a grey heading, a row with a flag, a +1 prefix and a
 * prompt, a light grey divider and an empty message line. The prompt is a plain TextView, so
 * nothing is typed here. Tapping the row is the only action; it opens LoginPhoneEdit through the
 * inherited progressCancelled one-shot gate, locked on the static instance.
 */
package com.cymetro.Login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.text.TextBuilderHelper;
import app.ui.textwatch.BaseProgressActivity;
import app.ui.textwatch.Utils;

import com.cymetro.R;

public class LoginScreen extends BaseProgressActivity
{
    /**
     * Set in onCreate and cleared in onDestroy; the row's click handler locks on it.
     */
    public static LoginScreen instance = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_screen);
        // Sends the app back through SplashScreen.restartApp when SplashScreen.created is false;
        // building the screen continues after that call.
        if (SplashScreen.created == false)
        {
            SplashScreen.restartApp(this);
        }

        instance = this;

        LinearLayout ll1 = (LinearLayout) findViewById(R.id.linearLayout_login_screen1);
        Context context = ll1.getContext();
        // -1 and -2 are the values of ViewGroup.LayoutParams.MATCH_PARENT and WRAP_CONTENT.
        int pp = -1;
        int np = -2;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(pp, np);

        // tenDp holds 14 dp in pixels and is the base padding unit for this screen.
        int tenDp = Utils.dpToPx(14, context);
        TextView ltvLogin = new TextView(this);
        ltvLogin.setText("Get more with Meta");
        ltvLogin.setPadding(tenDp, tenDp*2, 0, tenDp);
        ltvLogin.setTextColor(Color.parseColor("#FF696969"));
        ltvLogin.setTextSize(26);
        ll1.addView(ltvLogin);

        LinearLayout phoneEditLayout = new LinearLayout(this);
        TextBuilderHelper.setLayoutSizeColorOrientation(np, np, phoneEditLayout, Color.TRANSPARENT, 0);
        ll1.addView(phoneEditLayout);

        ImageView ivFlag = new ImageView(context);
        ivFlag.setImageResource(R.drawable.united_states_flag);
        int height = Utils.dpToPx(50, context);
        int width = Utils.dpToPx(50, context);
        params.height = height;
        params.width = width;
        ivFlag.setLayoutParams(params);
        ivFlag.setPadding(tenDp, 0, 0, 0);
        phoneEditLayout.addView(ivFlag);

        TextView tvDailCode = new TextView(this);
        tvDailCode.setText("+1");
        tvDailCode.setTextSize(22);
        tvDailCode.setPadding(tenDp, tenDp*3/4, tenDp, 0);
        tvDailCode.setTextColor(Color.parseColor("#FF000000"));
        phoneEditLayout.addView(tvDailCode);


        // Only a hint is set, so the row reads as an empty prompt until it is tapped.
        TextView phoneInput = new TextView(this);
        phoneInput.setTextSize(18);
        phoneInput.setPadding(0, tenDp/2, tenDp, 0);
        phoneInput.setTextColor(Color.parseColor("#FF000000"));
        phoneInput.setBackgroundColor(Color.TRANSPARENT);
        phoneInput.setHint("Confirm your mobile number");
        phoneEditLayout.addView(phoneInput);

        // The listener sits on the whole row, so the flag and prefix are tappable too.
        phoneEditLayout.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v)
            {
                // A second tap finds progressCancelled already set and returns, so LoginPhoneEdit
                // starts once.
                synchronized(instance)
                {
                    if (progressCancelled)
                        return;
                    progressCancelled = true;
                }
                Intent intent = new Intent(LoginScreen.this, LoginPhoneEdit.class);
                startActivity(intent);
                // Finishing removes this screen; LoginPhoneEdit's back arrow starts LoginScreen
                // again instead of returning to it.
                finish();
            }
        });

        // display metrics
        final float scale = getResources().getDisplayMetrics().density;
        // Truncates density, so a density of 2.75 gives 2 and the divider is 2*2 = 4 px tall.
        final int scalePixels = (int) scale;

        // line 2
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(pp, 2*scalePixels);
        layoutParams.setMargins(0, tenDp/2, 0, 0);

        View line2 = new View(context);
        line2.setLayoutParams(layoutParams);
        line2.setBackgroundColor(Color.parseColor("#FFd3d3d3"));
        ll1.addView(line2);

        TextView tvErrorMessage = new TextView(this);
        // Starts empty, and nothing in this file changes it.
        tvErrorMessage.setText("");
        tvErrorMessage.setTextSize(12);
        tvErrorMessage.setPadding(tenDp, tenDp, tenDp, 0);
        tvErrorMessage.setTextColor(Color.parseColor("#FF000000"));
        ll1.addView(tvErrorMessage);
    }

    @Override
    public void onDestroy()
    {
        // Drops the static reference so it does not point at a destroyed activity.
        instance = null;
        super.onDestroy();
    }
}
