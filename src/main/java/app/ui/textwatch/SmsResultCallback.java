/*
 * Handles the string delivered to the SMS listener. The exact text "Timeout", and any text
 * containing "Error Code: ", is reported as an error through LoginManager. Every other string is
 * treated as the one-time code and verified through ParseServer, using the context and phone
 * number of the wrapped SmsSuccessCallback.
 */
package app.ui.textwatch;

import app.callbacks.ParseServer;
import app.ui.sms.Listener;
import base.login.LoginManager;

public class SmsResultCallback implements Listener {
    public final SmsSuccessCallback sender;

    public SmsResultCallback(SmsSuccessCallback sender) {
        super();

        this.sender = sender;
    }

    @Override
    public void onResult(String otp)
    {
        if(otp.equals("Timeout"))
            LoginManager.reportSmsError(sender.context, "SMSSender Error", "Timeout", sender.phoneNumber);
        else if(otp.contains("Error Code: "))
            LoginManager.reportSmsError(sender.context, "SMSSender Error", otp, sender.phoneNumber);
        else
            ParseServer.verifyOtp(sender.context, otp, sender.phoneNumber);
    }
}
