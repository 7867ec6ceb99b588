/*
 * Shows a single notice saying transfers are unavailable and closes the screen whether that dialog
 * is confirmed or dismissed. On destruction it clears Payment's progressCancelled so the Payment
 * screen reacts to taps again.
 */
package com.cymetro.Navigation.Payment;

import android.content.Context;
import android.os.Bundle;

import com.cymetro.Login.SplashScreen;
import com.cymetro.MainActivity;
import com.cymetro.R;

import app.ui.textwatch.BaseProgressActivity;

public class AddFunds extends BaseProgressActivity {
    @Override
    public void onDialogDismissed(Context activity, int which) {
        finish();
    }

    @Override
    public void onDialogPositive(Context activity, int which) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_funds);
        if (MainActivity.instance == null) SplashScreen.restartApp(this);
        showDialog(this, "Add Funds", "Transfers Presently Unavailable", false, R.drawable.meta_grey_icon1, 1);
    }

    @Override
    public void onDestroy() {
        if (Payment.instance != null)
            Payment.instance.progressCancelled = false;
        super.onDestroy();
    }
}
