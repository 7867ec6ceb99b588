/*
 * Builds a web share URL from the text of ReferralContacts.statusView and opens it with
 * ACTION_VIEW, so any app or browser that handles the link may answer.
 */
package app.referral;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cymetro.Navigation.Log.Log;

import app.referral2.TabFragment;

/**
 * Open Twitter button: opens a tweet of the referral message, in the Twitter app or the browser.
 */
public class ReferralTwitterShareListener implements View.OnClickListener {
    public final ReferralContacts referralPage;
    public final TabFragment fragment;

    public ReferralTwitterShareListener(ReferralContacts referralPage, TabFragment fragment) {
        this.referralPage = referralPage;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Context context = fragment.f();
        // Uri.encode escapes spaces, & and other reserved characters, so the whole message stays
        // inside the text parameter.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text="
                + Uri.encode(ReferralContacts.statusView.getText().toString())));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.logError(context, "ReferralTwitterShareListener.onClick Exception: " + e.toString());
            Log.showAlert(context, "Twitter Unavailable", "Unable to open Twitter on this device");
        }
    }
}
