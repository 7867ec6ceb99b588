/*
 * Dialog button handler that calls SplashScreen.checkInstallationAndLaunch for any button pressed.
 */
package app.signing;

import android.content.DialogInterface;

import com.cymetro.Login.SplashScreen;

public class ExitClickListener implements DialogInterface.OnClickListener {
    public ExitClickListener(SplashScreen splashScreen) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SplashScreen.checkInstallationAndLaunch();
    }
}
