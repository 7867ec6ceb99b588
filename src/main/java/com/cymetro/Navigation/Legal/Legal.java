/*
 * Shows the legal menu and opens the terms, privacy policy or licenses screen from its click
 * handlers. The privacy screen gets a "caller" extra of "Legal", so it builds its back-button
 * layout instead of the startup one. The back image closes the screen only once, guarded by the
 * progressCancelled flag inherited from BaseProgressActivity.
 */
package com.cymetro.Navigation.Legal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import app.ui.textwatch.BaseProgressActivity;

import com.cymetro.Login.SplashScreen;
import com.cymetro.MainActivity;
import com.cymetro.Navigation.Log.Log;
import com.cymetro.R;

public class Legal extends BaseProgressActivity {
    public static final int DEFAULT_VALUE              =0;

    /**
     * Each handler overwrites this with a new Intent before starting a screen, so it always holds
     * the most recent one.
     */
    public Intent intent;

    /**
     * Only shows a short toast and does not finish the activity.
     */
    public void onBackButtonClicked(View l) {
        Toast.makeText(getApplicationContext(), "Back Button Image Clicked!", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal);

        // With no live MainActivity the app is restarted through SplashScreen, and onCreate still
        // carries on afterwards.
        if (MainActivity.instance==null) {
            SplashScreen.restartApp(this);
        }

        ImageView back_legal=findViewById(R.id.back_legal);
        back_legal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The check and set happen under one lock, so only the first tap goes on to
                    // finish; later taps return early.
                    synchronized (Legal.this) {
                        if (progressCancelled) {
                            return;
                        }
                        progressCancelled=true;
                    }

                    MainActivity.instance.drawerLayout.r(3);
                    finish();
                }
                catch (Exception e) {
                    Log.logInfo(null,"Legal.ivBack Double Back Click Exception: "+e.toString()+"?");
                }
            }
        });
    }

    public void onTermsOfServiceClicked(View view) {
        intent=new Intent(Legal.this, TermsOfService.class);
        startActivity(intent);
    }

    public void onPrivacyPolicyClicked(View view) {
        intent = new Intent(Legal.this, PrivacyPolicy.class);
        // Any caller other than "SplashScreen" makes PrivacyPolicy inflate its back-button layout.
        intent.putExtra("caller", "Legal");
        startActivity(intent);
    }

    public void onSoftwareLicensesClicked(View view) {
        intent = new Intent(Legal.this, Licenses.class);
        startActivity(intent);
    }
}
