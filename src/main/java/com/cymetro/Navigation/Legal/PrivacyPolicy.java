/*
 * Shows the privacy policy HTML bundled in the app's assets inside a WebView, in one of two modes
 * chosen by the "caller" extra. When called from SplashScreen it builds Decline and Accept
 * buttons: Decline closes the startup flow and Accept asks SplashScreen to request permissions.
 * From any other caller it shows a back button instead. A static instance lets the listeners,
 * SplashScreen and SelectCountry reach the live activity, and onDestroy clears it. The inherited
 * progressCancelled flag makes every action fire once. SelectCountry clears that flag when it
 * closes, and this class clears the flags of Help and TermsOfService on destroy.
 */
package com.cymetro.Navigation.Legal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.textwatch.BaseProgressActivity;
import app.ui.textwatch.BrowserWebViewClient;
import app.ui.textwatch.Utils;

import com.cymetro.Login.SplashScreen;
import com.cymetro.MainActivity;
import com.cymetro.Navigation.Help.Help;
import com.cymetro.Navigation.Log.Log;
import com.cymetro.R;

public class PrivacyPolicy extends BaseProgressActivity {

    /**
     * Holds the client built in onCreate, which is wired to this activity and its WebView; it is
     * null until then.
     */
    public BrowserWebViewClient    webClient                =null;

    /**
     * Set in onCreate and cleared in onDestroy. The listeners lock on it, and other screens read
     * it to reset progressCancelled.
     */
    public static PrivacyPolicy instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restarts only when neither SplashScreen nor MainActivity is alive, because startup mode
        // runs while only SplashScreen may exist.
        if (SplashScreen.instance==null && MainActivity.instance==null) {
            SplashScreen.restartApp(this);
        }
        // Assigned before any listener exists, because every listener synchronizes on instance.
        instance=this;

        // Expects a "caller" extra. The shown starters pass "Legal" or "TermsOfService"; the value
        // "SplashScreen" selects the accept/decline layout.
        String caller=getIntent().getExtras().getString("caller");

        // Only the non-startup layout gets a back image; in startup mode, leaving without a choice
        // goes through onBackPressed.
        if (!caller.equals("SplashScreen")) {
            setContentView(R.layout.activity_privacy_policy);

            ImageView ivBack = findViewById(R.id.back_privacy_policy);
            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    try {
                        // The first back tap sets the flag and finishes; later taps return early.
                        synchronized (PrivacyPolicy.instance) {
                            if (progressCancelled) {
                                return;
                            }
                            progressCancelled = true;
                        }

                        finish();
                    } catch (Exception e) {
                        Log.logInfo(PrivacyPolicy.instance, "PrivacyPolicy.ivBack Double Back Click Exception: " + e.toString()+"?");
                    }
                }
            });
        }
        else {
            setContentView(R.layout.activity_privacy_policy2);
        }

        // This row exists in both layouts and opens SelectCountry once. SelectCountry's onDestroy
        // clears this activity's flag, so the row and buttons respond again afterwards.
        LinearLayout linearLayout1=(LinearLayout)findViewById(R.id.linearLayout_privacy_policy1);
        linearLayout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                synchronized (PrivacyPolicy.instance) {
                    if (progressCancelled) {
                        return;
                    }
                    progressCancelled=true;
                }

                Intent intent = new Intent(PrivacyPolicy.this, SelectCountry.class);
                startActivity(intent);
            }
        });

        LinearLayout linearLayout1a=(LinearLayout)findViewById(R.id.linearLayout_webView);
        // The WebView is created in code and added into the layout's placeholder, not inflated
        // from XML.
        WebView webView1=new WebView(this);
        linearLayout1a.addView(webView1);
        webView1.getSettings().setJavaScriptEnabled(true); //Enable Javascript
        webView1.loadUrl("file:///android_asset/Meta Privacy Policy.html");
        // The client is given this activity and the WebView before it is attached to the view.
        webClient=new BrowserWebViewClient();
        webClient.activity=this;
        webClient.webView=webView1;

        webView1.setWebViewClient(webClient);

        // Startup mode only: sizes the WebView and builds a row of Decline and Accept buttons in
        // code.
        if (caller.equals("SplashScreen")) {
            int defaultPadding=Utils.getDefaultPadding(this);
            int mainLayoutWidth=Utils.getScreenWidth(this);
            // Utils.spare caches the screen height in pixels. It is filled from DisplayMetrics
            // only while it is still 0, so later uses read the cached value.
            if (Utils.spare==0) {
                DisplayMetrics displayMetrics=getResources().getDisplayMetrics();
                Utils.spare=displayMetrics.heightPixels;
            }

            int webViewHeightPercent=65;
            // When the height is exactly 1776 pixels, the WebView uses 58 percent instead of 65.
            if (Utils.spare==1776) {
                webViewHeightPercent=58;
            }

            // Integer math truncates. For example, 1776*58/100 gives 1030 pixels of WebView
            // height, and 2000*65/100 gives 1300.
            linearLayout1a.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.spare*webViewHeightPercent/100)); //Height;

            LinearLayout linearLayout2=(LinearLayout)findViewById(R.id.linearLayout_privacy_policy2);
            // Each button is a quarter of Utils.getScreenWidth; for example, 1080 gives 270.
            int leftAndRightLayoutWidth=mainLayoutWidth/4;

            // A centered horizontal row that holds Decline, a spacer and Accept, with
            // defaultPadding above it.
            LinearLayout linearLayout3=new LinearLayout(this);
            LinearLayout.LayoutParams linearLayoutMainParams=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            linearLayout3.setLayoutParams(linearLayoutMainParams);
            linearLayout3.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout3.setGravity(Gravity.CENTER_HORIZONTAL);
            linearLayout3.setPadding(0,defaultPadding,0,0);

            linearLayout2.addView(linearLayout3);

            //Left linearLayout
            LinearLayout linearLayoutLeft=new LinearLayout(this);
            LinearLayout.LayoutParams linearLayoutLeftParams=new LinearLayout.LayoutParams(leftAndRightLayoutWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayoutLeft.setLayoutParams(linearLayoutLeftParams);
            linearLayoutLeft.setBackground(getDrawable(R.drawable.rounded_corners_filled_black));
            linearLayoutLeft.setOrientation(LinearLayout.HORIZONTAL);
            linearLayoutLeft.setGravity(Gravity.CENTER);
            linearLayoutLeft.setPadding(0,0,0,0);
            linearLayout3.addView(linearLayoutLeft);

            //Decline text view
            TextView declineTextLeft=new TextView(this);
            declineTextLeft.setText("Decline");
            declineTextLeft.setTextSize(18);
            declineTextLeft.setPadding(defaultPadding,defaultPadding,defaultPadding,defaultPadding);
            declineTextLeft.setTextColor(Color.parseColor("#FFFFFFFF"));
            linearLayoutLeft.addView(declineTextLeft);

            linearLayoutLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the flag through the static instance; it is the same once-only guard
                    // as the other actions.
                    synchronized (PrivacyPolicy.instance) {
                        if (PrivacyPolicy.instance.progressCancelled) {
                            return;
                        }
                        PrivacyPolicy.instance.progressCancelled=true;
                    }

                    try {
                        // Decline closes a live SplashScreen first. An exception from that step is
                        // logged and does not stop the finish below.
                        if (SplashScreen.instance!=null) {
                            SplashScreen.instance.finish();
                        }
                    }
                    catch(Exception e) {
                        Log.logInfo(PrivacyPolicy.instance,"PrivacyPolicy linearLayoutLeft Expected Exception? "+e.toString());
                    }
                    finish();
                }
            });

            //Center linearLayout5a
            LinearLayout linearLayoutCenter5a=new LinearLayout(this);
            LinearLayout.LayoutParams linearLayoutCenterParams5a=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayoutCenter5a.setLayoutParams(linearLayoutCenterParams5a);
            linearLayoutCenter5a.setOrientation(LinearLayout.HORIZONTAL);
            linearLayoutCenter5a.setGravity(Gravity.CENTER_HORIZONTAL);
            int centerPadding=2*defaultPadding;
            linearLayoutCenter5a.setPadding(centerPadding,0,centerPadding,0);
            linearLayout3.addView(linearLayoutCenter5a);

            //Center text view
            TextView textViewCenter5a=new TextView(this);
            textViewCenter5a.setText("");
            textViewCenter5a.setTextSize(18);
            linearLayoutCenter5a.addView(textViewCenter5a);

            //Right linearLayout
            LinearLayout linearLayoutRight=new LinearLayout(this);
            LinearLayout.LayoutParams linearLayoutRightParams=new LinearLayout.LayoutParams(leftAndRightLayoutWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayoutRight.setLayoutParams(linearLayoutRightParams);
            linearLayoutRight.setBackground(getDrawable(R.drawable.rounded_corners_filled_black));
            linearLayoutRight.setOrientation(LinearLayout.HORIZONTAL);
            linearLayoutRight.setGravity(Gravity.CENTER);
            linearLayoutRight.setPadding(0,0,0,0);
            linearLayout3.addView(linearLayoutRight);

            //Right text view
            TextView textViewRight=new TextView(this);
            textViewRight.setText("Accept");
            textViewRight.setTextSize(18);
            textViewRight.setPadding(defaultPadding,defaultPadding,defaultPadding,defaultPadding);
            textViewRight.setTextColor(Color.parseColor("#FFFFFFFF"));
            linearLayoutRight.addView(textViewRight);

            linearLayoutRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Accept does not finish this activity. It hands off to
                    // SplashScreen.requestPermissions and leaves the flag set.
                    synchronized (PrivacyPolicy.instance) {
                        if (PrivacyPolicy.instance.progressCancelled) {
                            return;
                        }
                        PrivacyPolicy.instance.progressCancelled=true;
                    }

                    if (SplashScreen.instance!=null) {
                        SplashScreen.instance.requestPermissions();
                    }
                    else {
                        // Without a SplashScreen, the error dialog is shown with id 1, the id that
                        // onDialogPositive and onDialogDismissed act on to close the screen.
                        Log.logError(instance,"PrivacyPolicy linearLayoutRight SplashScreen = null");
                        showDialog(instance,"Critical Error","Splash Screen Invalid",false,R.drawable.meta_red_icon_1, 1);//Show error dialog
                    }
                }
            });
        }
    }

    /**
     * Back shares the flag with the buttons, so it is ignored once any of them has acted.
     */
    @Override
    public void onBackPressed() {
        synchronized (instance) {
            if (instance.progressCancelled) {
                return;
            }
            instance.progressCancelled=true;
        }

        // This activity finishes first, then any live SplashScreen, so backing out of startup mode
        // ends the startup flow as well.
        finish();
        
        //Finish SplashScreen if active.
        if (SplashScreen.instance!=null) {
            SplashScreen.instance.finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy()
    {
        // Clears the flags on Help and TermsOfService, if they are alive, so those screens take
        // taps again once this one is gone.
        if (Help.instance!=null) {
            Help.instance.progressCancelled=false;
        }
        if (TermsOfService.instance!=null) {
            TermsOfService.instance.progressCancelled=false;
        }
        // The static handle is dropped before super.onDestroy, so other screens stop resetting or
        // locking on this activity.
        instance=null;
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 202 is accepted. Any other code is logged and SplashScreen's abort
        // dialog is shown on this activity.
        if (requestCode!=202) {
            Log.logError(this,"PrivacyPolicy.onRequestPermissionsResult Invalid requestCode="+requestCode);
            SplashScreen.showAbortDialog(PrivacyPolicy.instance,"PrivacyPolicy.onRequestPermissionsResult Invalid requestCode="+requestCode+": Aborting");
        }
        else {
            // grantResults is passed on unchanged, and SplashScreen decides what happens next.
            SplashScreen.handlePermissionResult(this, grantResults);
        }
    }

    @Override
    public void onDialogPositive(Context context, int id) {
        // Only dialog id 1 closes a live SplashScreen and then this activity; other ids do nothing
        // here.
        if (id==1) {
            //Finish SplashScreen if active.
            if (SplashScreen.instance != null) {
                SplashScreen.instance.finish();
            }

            finish();
        }
    }

    @Override
    public void onDialogDismissed(Context context, int id) {
        // Dismissing the dialog is handled the same as the positive button for id 1, so that error
        // always ends the screen.
        if (id==1) {
            //Finish SplashScreen if active.
            if (SplashScreen.instance != null) {
                SplashScreen.instance.finish();
            }

            finish();
        }
    }
}
