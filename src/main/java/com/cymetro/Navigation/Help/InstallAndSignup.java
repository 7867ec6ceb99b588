/*
 * Shows the install and sign-up help text as a single static section, reusing the layout code of
 * the live Help activity. onCreate first checks that MainActivity and Help are both alive. It then
 * publishes this page's static instance and wires the back arrow behind the inherited
 * progressCancelled guard. Finally it asks Help.instance.addSection to fill a container inside the
 * scroll view. onDestroy clears Help's busy flag so that the link rows on Help respond again.
 */
package com.cymetro.Navigation.Help;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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

public class InstallAndSignup extends BaseProgressActivity {
    /**
     * The live page or null. addSection compares its context argument against this value to choose
     * which activity's flag to lock.
     */
    public static InstallAndSignup instance = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_install_and_signup);
        // Both must be present, because addSection is called on Help.instance below. Returning
        // before instance is set leaves it null.
        if (MainActivity.instance == null || Help.instance == null) {
            SplashScreen.restartApp(this);
            return;
        }
        instance = this;

        final ImageView ivBack = (ImageView) findViewById(R.id.back_install_and_signup);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The first tap sets the flag and finishes the activity; repeated taps before
                    // it is gone return early.
                    synchronized (instance) {
                        if (progressCancelled) {
                            return;
                        }
                        progressCancelled = true;
                    }
                    InstallAndSignup.this.finish();
                } catch (Exception e) {
                    Log.logInfo(instance, TextBuilderHelper.startBuilder("InstallAndSignup.ivBack Double Back Click Exception: ")
                            .append(e.toString())
                            .append("?")
                            .toString());
                }
            }
        });
        NestedScrollView nsvInstallAndSignup = (NestedScrollView) findViewById(R.id.nestedScrollView_install_and_signup);
        int padding = Utils.getDefaultPadding(InstallAndSignup.this);
        int tenDp = Utils.getTenDp(InstallAndSignup.this);
        ViewGroup.LayoutParams alp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        LinearLayout manageSignupLayout;
        manageSignupLayout = new LinearLayout(this);
        TextBuilderHelper.setLayoutSizeColorOrientation(-1, -2, manageSignupLayout, Color.TRANSPARENT, LinearLayout.VERTICAL);
        manageSignupLayout.setPadding(0, 0, 0, 0);
        nsvInstallAndSignup.addView(manageSignupLayout);
        // With shaded false, the heading is fixed and the body always shown. With content2 and
        // content3 null, the single paragraph gets equal top and bottom padding, then a divider
        // follows.
        Help.instance.addSection(this,
                manageSignupLayout,
                "Install & SignUp",
                "Download and install of the META App is performed through the Google Play Store. Sign up is performed in-App and requires an Android Device with a dedicated phone number, a valid email address, and a user defined password in order to get started. A coded SMS message is then automatically sent to the specified phone number and validated. Upon successful SMS validation of the target device, access to the Demo version of the META App is permitted.\n" +
                        "\n" +
                        "The addition of a validated payment method is further required in order to activate the Freemium version of the META App, which allows up to 40 free drive segments before the Monthly Unlimited Premium version payment of $3.99 is applied to your Registered Preferred Payment method. No changes are required to activate or deactivate the Monthly Unlimited Premium level.\n" +
                        "\n" +
                        "Each month, if or when you cross the 40 drive threshold, you are automatically billed for each month's charge. Otherwise the month is FREE!!! So you never need to worry about META becoming a zombie account. Use it a little or a lot, and be charged or not, based only on usage. We believe this should be a default People Over Profit principle and so we lead by example.",
                null,
                null,
                false, false, padding, tenDp);
    }

    @Override
    public void onDestroy() {
        // Help's link row set its flag when it opened this page. Resetting it here lets Help
        // accept taps again, provided Help still exists.
        if (Help.instance != null) {
            Help.instance.progressCancelled = false;
        }
        instance = null;
        super.onDestroy();
    }
}
