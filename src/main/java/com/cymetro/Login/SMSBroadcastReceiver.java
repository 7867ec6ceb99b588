/*
 * Receives the SMS Retriever broadcast and passes its outcome, as a single string, to whatever is
 * stored in the static listener field. It delivers the message text on success, "Timeout" on
 * timeout, and "Error Code: " followed by the numeric status otherwise.
 */
package com.cymetro.Login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import app.text.TextBuilderHelper;
import app.ui.sms.Listener;
import app.ui.textwatch.SmsResultCallback;

public class SMSBroadcastReceiver extends BroadcastReceiver {
    /**
     * Set by SmsSuccessCallback once the retriever has started. While it is null, results are
     * dropped.
     */
    public static Listener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            Bundle extras = intent.getExtras();
            Status status = (Status)extras.get(SmsRetriever.EXTRA_STATUS);

            // Each branch sends a single string, so the receiver of the result must tell the cases
            // apart by content. For example, a status code of 13 arrives as "Error Code: 13".
            switch(status.getStatusCode()) {
                case CommonStatusCodes.SUCCESS:
                    // Get SMS message contents
                    String message = (String)extras.get(SmsRetriever.EXTRA_SMS_MESSAGE);
                    // The listener is cast to SmsResultCallback before use, so whatever is stored
                    // in it must implement that interface.
                    if (listener != null) {
                        ((SmsResultCallback) listener).onResult(message);
                    }
                    break;
                case CommonStatusCodes.TIMEOUT:
                    if (listener != null) {
                        ((SmsResultCallback) listener).onResult("Timeout");
                    }
                    break;
                default:
                    if (listener != null) {
                        ((SmsResultCallback) listener).onResult(TextBuilderHelper.startBuilder("Error Code: ").append(Integer.toString(status.getStatusCode())).toString());
                    }
                    break;
            }
        }
    }
}
