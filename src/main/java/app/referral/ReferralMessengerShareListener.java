/*
 * Sends the text of ReferralContacts.hintView as a plain-text ACTION_SEND aimed at one package, so
 * no chooser is shown and only that app can answer.
 */
package app.referral;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cymetro.Navigation.Log.Log;

/**
 * Open Messenger button: shares the referral message through Facebook Messenger.
 */
public class ReferralMessengerShareListener implements View.OnClickListener {
    public final ReferralContacts referralPage;

    public ReferralMessengerShareListener(ReferralContacts referralPage) {
        this.referralPage = referralPage;
    }

    @Override
    public void onClick(View v) {
        Context context = ReferralContacts.activityContext;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // With the package fixed, a device without that app throws ActivityNotFoundException,
        // which the catch turns into a log entry and an alert.
        intent.setPackage("com.facebook.orca");
        intent.putExtra(Intent.EXTRA_TEXT, ReferralContacts.hintView.getText().toString());
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.logError(context, "ReferralMessengerShareListener.onClick Exception: " + e.toString());
            Log.showAlert(context, "Messenger Unavailable", "Facebook Messenger is not installed on this device");
        }
    }
}
