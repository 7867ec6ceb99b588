package app.ui.textwatch;

import app.ui.sms.Listener;
import app.ui.util.AppUtils;

public class SmsResultCallback implements Listener {
    public final SmsSuccessCallback sender;

    public SmsResultCallback(SmsSuccessCallback sender) {
        super();

        this.sender = sender;
    }

    @Override
    public void onResult(String otp)
    {
        // Only the exact text "Timeout" or text containing "Error Code: " is reported. Anything
        // else is treated as the code to verify, and a null value throws.
        if(otp.equals("Timeout"))
            i.c.a.c.a.w0(sender.context, "SMSSender Error", "Timeout", sender.phoneNumber);
        else if(otp.contains("Error Code: "))
            i.c.a.c.a.w0(sender.context, "SMSSender Error", otp, sender.phoneNumber);
        else
            AppUtils.verifyOtp(sender.context, otp, sender.phoneNumber);
    }
}
