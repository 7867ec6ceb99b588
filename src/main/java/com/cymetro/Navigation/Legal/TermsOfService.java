/*
 * Shows the terms of service HTML bundled in the app's assets inside a WebView. The screen also
 * has a back image, a row that opens SelectCountry, and a code-built "Privacy Policy" button under
 * a divider that opens PrivacyPolicy with caller "TermsOfService". Each action runs once through
 * the progressCancelled check and set. SelectCountry and PrivacyPolicy clear this flag through the
 * static instance when they are destroyed, so the screen responds again when it is shown after
 * them. On destroy it clears Help's flag and its own instance.
 */
package com.cymetro.Navigation.Legal;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.textwatch.BaseProgressActivity;
import app.ui.textwatch.BrowserWebViewClient;
import app.ui.textwatch.Utils;

import com.cymetro.Login.SplashScreen;
import com.cymetro.MainActivity;
import com.cymetro.Navigation.Help.Help;
import com.cymetro.Navigation.Log.Log;
import com.cymetro.R;

public class TermsOfService extends BaseProgressActivity {

    /**
     * Static handle that PrivacyPolicy and SelectCountry read to reset the flag, and that the
     * listeners use as their lock.
     */
    public static TermsOfService instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_of_service);

        if (MainActivity.instance==null) {
            SplashScreen.restartApp(this);
        }
        // Must be set before any listener runs, because they all synchronize on it.
        instance=this;

        ImageView back_terms_of_service=findViewById(R.id.back_terms_of_service);
        back_terms_of_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    synchronized (TermsOfService.instance) {
                        if (progressCancelled) {
                            return;
                        }
                        progressCancelled=true;
                    }

                    // Any exception here, such as one from a missing MainActivity instance, is
                    // caught and logged below, and finish is then not reached.
                    MainActivity.instance.drawerLayout.r(3);
                    finish();
                }
                catch (Exception e) {
                    Log.logInfo(TermsOfService.instance,"TermsOfService.ivBack Double Back Click Exception: "+e.toString()+"?");
                }
            }
        });

        LinearLayout linearLayout=findViewById(R.id.linearLayout1_terms_of_service);
        // Opens SelectCountry once; its onDestroy clears this flag when no PrivacyPolicy is alive.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                synchronized (TermsOfService.instance) {
                    if (progressCancelled) {
                        return;
                    }
                    progressCancelled=true;
                }

                Intent intent = new Intent(TermsOfService.this, SelectCountry.class);
                startActivity(intent);
            }
        });

        // defaultPadding is halved later in this method, so the wrapper below uses the full value
        // and the text uses half.
        int defaultPadding=Utils.getDefaultPadding(this);
        int tenDp=Utils.getTenDp(this);
        LinearLayout linearLayout1111=findViewById(R.id.linearLayout2_terms_of_service);

        //Add a black line to look like a horizontal divider
        View divider = new View(this);
        // The divider is a tenth of Utils.getTenDp high; for example, 30 gives a 3-pixel line.
        divider.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,tenDp/10));
        divider.setBackgroundColor(Color.BLACK);
        linearLayout1111.addView(divider);

        LinearLayout linearLayout_privacy_notice1 = new LinearLayout(this);
        LinearLayout.LayoutParams linearLayoutParams1=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout_privacy_notice1.setLayoutParams(linearLayoutParams1);
        // The wrapper pads the button by defaultPadding on the sides and by half of it above and
        // below; for example, 16 gives 8.
        linearLayout_privacy_notice1.setPadding(defaultPadding,defaultPadding/2,defaultPadding,defaultPadding/2);

        linearLayout1111.addView(linearLayout_privacy_notice1);

        LinearLayout linearLayout_privacy_notice1_text = new LinearLayout(this);
        linearLayout_privacy_notice1_text.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        linearLayout_privacy_notice1_text.setBackground(getDrawable(R.drawable.rounded_corners_filled_black));
        linearLayout_privacy_notice1_text.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout_privacy_notice1_text.setGravity(Gravity.CENTER);
        linearLayout_privacy_notice1_text.setPadding(0,0,0,0);
        linearLayout_privacy_notice1.addView(linearLayout_privacy_notice1_text);
        
        // Opens PrivacyPolicy in its back-button mode, and PrivacyPolicy's onDestroy clears this
        // flag again.
        linearLayout_privacy_notice1_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                synchronized (TermsOfService.instance) {
                    if (progressCancelled) {
                        return;
                    }
                    progressCancelled=true;
                }

                Intent intent = new Intent(TermsOfService.instance, PrivacyPolicy.class);
                intent.putExtra("caller","TermsOfService");
                startActivity(intent);
            }
        });

        TextView textViewPrivacyNotice=new TextView(this);
        textViewPrivacyNotice.setText("Privacy Policy");
        textViewPrivacyNotice.setTextSize(14);
        // Halves defaultPadding for the text, so 16 becomes 8 on every side; nothing after this
        // reads it.
        defaultPadding=defaultPadding/2;
        textViewPrivacyNotice.setPadding(defaultPadding,defaultPadding,defaultPadding,defaultPadding);
        textViewPrivacyNotice.setTextColor(Color.parseColor("#FFFFFFFF"));
        linearLayout_privacy_notice1_text.addView(textViewPrivacyNotice);

        LinearLayout linearLayout1a=findViewById(R.id.linearLayout_webView);
        // The WebView is created in code and added to the placeholder layout rather than inflated.
        WebView webView1=new WebView(this);
        linearLayout1a.addView(webView1);
        webView1.getSettings().setJavaScriptEnabled(true); //Enable Javascript
        webView1.loadUrl("file:///android_asset/Meta Terms Of Service.html");
        // Kept as a local variable rather than a field, and given the activity and WebView before
        // it is attached.
        BrowserWebViewClient webClient=new BrowserWebViewClient();
        webClient.activity=this;
        webClient.webView=webView1;

        webView1.setWebViewClient(webClient);
    }

    @Override
    public void onDestroy() {
        // Clears Help's flag so Help takes taps again once this screen closes, then drops the
        // static handle before super.onDestroy.
        if (Help.instance!=null) {
            Help.instance.progressCancelled=false;
        }
        instance=null;
        super.onDestroy();
    }
}
