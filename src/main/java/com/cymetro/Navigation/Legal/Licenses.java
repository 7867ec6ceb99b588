/*
 * Shows the software licenses screen. Its only behavior is a back image that finishes the activity
 * once, using the same progressCancelled check and set as the other legal screens.
 */
package com.cymetro.Navigation.Legal;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.ui.textwatch.BaseProgressActivity;

import com.cymetro.Login.SplashScreen;
import com.cymetro.MainActivity;
import com.cymetro.Navigation.Log.Log;
import com.cymetro.R;

public class Licenses extends BaseProgressActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_licenses);

        // If there is no MainActivity instance the app is restarted through SplashScreen, but the
        // listener below is still installed.
        if (MainActivity.instance==null) {
            SplashScreen.restartApp(this);
        }

        ImageView back_licenses=findViewById(R.id.back_licenses);
        back_licenses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The first tap sets the flag and finishes; any later tap returns before
                    // reaching finish.
                    synchronized (Licenses.this) {
                        if (progressCancelled) {
                            return;
                        }
                        progressCancelled = true;
                    }
                    finish();
                }
                catch (Exception e) {
                    // Logs with this activity as the context, where Legal passes null.
                    Log.logInfo(Licenses.this,"Licenses.ivBack Double Back Click Exception: "+e.toString()+"?");
                }
            }
        });
    }
}
