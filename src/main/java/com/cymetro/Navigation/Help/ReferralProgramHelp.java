/*
 * Displays the referral program explanation as one fixed section, built by the live Help
 * activity's addSection. onCreate restarts the app unless both MainActivity and Help are alive.
 * Otherwise it records the static instance, guards the back arrow with progressCancelled, and
 * hands a new vertical container in the scroll view to addSection. On destruction it releases
 * Help's busy flag and clears the static reference.
 */
package com.cymetro.Navigation.Help;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import app.text.TextBuilderHelper;
import app.ui.textwatch.BaseProgressActivity;
import app.ui.textwatch.Utils;

import com.cymetro.Login.SplashScreen;
import com.cymetro.MainActivity;
import com.cymetro.Navigation.Log.Log;
import com.cymetro.R;

public class ReferralProgramHelp extends BaseProgressActivity {
    /**
     * The current page or null; it is one of the contexts that addSection's click handler
     * recognises.
     */
    public static ReferralProgramHelp instance = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral_program_help);
        // addSection runs on Help.instance, so a missing Help would fail below. The early return
        // also leaves instance unset.
        if (MainActivity.instance == null || Help.instance == null) {
            SplashScreen.restartApp(this);
            return;
        }
        instance = this;
        final ImageView ivBack = (ImageView) findViewById(R.id.back_referral_program_help);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Locks on this page's instance so that only the first back tap finishes the
                    // activity.
                    synchronized (instance) {
                        if (progressCancelled) {
                            return;
                        }
                        progressCancelled = true;
                    }
                    ReferralProgramHelp.this.finish();
                } catch (Exception e) {
                    Log.logInfo(instance, TextBuilderHelper.startBuilder("RefferalProgramHelp.ivBack Double Back Click Exception: ")
                            .append(e.toString())
                            .append("?")
                            .toString());
                }
            }
        });
        NestedScrollView nsvReferralProgramHelp = (NestedScrollView) findViewById(R.id.nestedScrollView_referral_program_help);
        int padding = Utils.getDefaultPadding(ReferralProgramHelp.this);
        int tenDp = Utils.getTenDp(ReferralProgramHelp.this);

        LinearLayout manageRefferralProgramHelp = new LinearLayout(this);
        TextBuilderHelper.setLayoutSizeColorOrientation(-1, -2, manageRefferralProgramHelp, Color.TRANSPARENT, LinearLayout.VERTICAL);
        manageRefferralProgramHelp.setPadding(0, 0, 0, 0);
        nsvReferralProgramHelp.addView(manageRefferralProgramHelp);
        // Static section with no collapsible header. content2 and content3 are null, so the whole
        // text sits in one view with padding/2 above and below, followed by a divider.
        Help.instance.addSection(this,
                manageRefferralProgramHelp,
                "Referral Program Details",
                "Use the META Referral Program to message your contacts via Email, SMS, Facebook, or Twitter\n" +
                        "\n" +
                        "The META Referral Program provides a 10% payment to the Referrer of any payments made by the Referee for use of the META product line. Additionally, the Referee receives a Free 60 Day Trial of the Unlimited Premium version of the META App. The payment to the Referer also includes 10% of any Referral payments made to their Referees.\n" +
                        "\n" +
                        "Paid use of META products are not required to participate in the META Referral Program. Payout percentage is subject to a 10% per year reduction from Date of Referral. The Referral Program is subject to Terms of Service.\n" +
                        "\n" +
                        "\n" +
                        "It's That Simple!\n",
                null, null, false, false, padding, tenDp);
    }

    @Override
    public void onDestroy() {
        // Undoes the flag Help set when its link row launched this page, so Help's links work
        // again after returning.
        if (Help.instance != null) {
            Help.instance.progressCancelled = false;
        }
        instance = null;
        super.onDestroy();
    }
}
