/*
 * When the success callback c fires, it ignores the result and installs an SmsResultCallback
 * wrapping this object as SMSBroadcastReceiver's static listener, so later SMS results reach
 * onResult.
 */
package app.ui.textwatch;

import android.content.Context;

import com.cymetro.Login.SMSBroadcastReceiver;

public final class SmsSuccessCallback implements i.c.a.b.k.f_2 {
    public final Context context;
    public final String phoneNumber;

    public SmsSuccessCallback(Context c, String phoneNumber) {
        super();
        this.context = c;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void c(Object result) {
        SMSBroadcastReceiver.listener = new SmsResultCallback(this);
    }
}
