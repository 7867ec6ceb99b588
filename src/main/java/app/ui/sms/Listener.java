/*
 * Callback that receives one String result from the SMS broadcast receiver.
 */
package app.ui.sms;

/**
 * Receives what SMSBroadcastReceiver reads from an SMS Retriever broadcast.
 */
public interface Listener {
    void onResult(String result);
}
