/*
 * Implements a single-method failure callback: when e is called, the exception text is passed to
 * LoginManager.reportSmsError with the stored context and phone number.
 */
package app.ui.textwatch;

import android.content.Context;

import base.login.LoginManager;

public final class SmsFailureCallback implements i.c.a.b.k.e_2 {
    public final Context context;
    public final String phoneNumber;

    public SmsFailureCallback(Context c, String phoneNumber) {
        super();
        this.context = c;
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void e(Exception e) {
        LoginManager.reportSmsError(context, "SMSSender Exception", e.toString(), phoneNumber);
    }
}
