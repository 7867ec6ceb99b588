/*
 * Shows the country selection screen, which PrivacyPolicy and TermsOfService open. Its back image
 * and its row both just finish it once, guarded by progressCancelled. On destroy it clears the
 * opener's flag so that screen responds again, then drops its own static instance.
 */
package com.cymetro.Navigation.Legal;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.ui.textwatch.BaseProgressActivity;

import com.cymetro.Login.SplashScreen;
import com.cymetro.MainActivity;
import com.cymetro.Navigation.Log.Log;
import com.cymetro.R;

public class SelectCountry extends BaseProgressActivity {

    /**
     * Set in onCreate and cleared in onDestroy; both listeners lock on it.
     */
    public static SelectCountry instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_country);

        if (MainActivity.instance==null) {
            SplashScreen.restartApp(this);
        }
        // Assigned after the restart check but before the listeners, which synchronize on it.
        instance=this;

        ImageView back_select_country=findViewById(R.id.back_select_country);
        back_select_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    synchronized (SelectCountry.instance) {
                        if (progressCancelled) {
                            return;
                        }
                        progressCancelled = true;
                    }
                    finish();
                }
                catch (Exception e) {
                    Log.logInfo(SelectCountry.instance,"SelectCountry.ivBack Double Back Click Exception: "+e.toString()+"?");
                }
            }
        });

        LinearLayout linearLayout=findViewById(R.id.linearLayout1_select_country);
        // Tapping the row does the same as back: it only finishes, after the same once-only check.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                synchronized (SelectCountry.instance) {
                    if (progressCancelled) {
                        return;
                    }
                    progressCancelled = true;
                }
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Only one flag is cleared. It is PrivacyPolicy's if that screen is alive, otherwise
        // TermsOfService's, so with both alive TermsOfService keeps its flag set.
        if (PrivacyPolicy.instance!=null) {
            PrivacyPolicy.instance.progressCancelled=false;
        }
        else if (TermsOfService.instance!=null) {
            TermsOfService.instance.progressCancelled=false;
        }
        instance=null;
        super.onDestroy();
    }
}
