/*
 * Builds one recipient string from the comma-separated field and hands it to an email or SMS app
 * through an ACTION_SENDTO intent. Each entry takes one of three paths. A contact match, only with
 * the contacts permission, is reduced by ContactManager.extractAddresses. Otherwise an email entry
 * must contain @, and a phone entry must yield at least 10 digits. Entries that yield nothing are
 * dropped without notice; only an empty total raises an alert.
 */
package app.referral;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.cymetro.Location.ContactManager;
import com.cymetro.Navigation.Log.Log;
import com.cymetro.Navigation.Referral.ReferralProgram;
import com.cymetro.R;

import app.ui.textwatch.Utils;

/**
 * Send Referrals button: once the consent box is checked, turns each comma separated recipient
 * (a contact name, email or phone number) into one email address or phone number and opens the
 * email or SMS app with the referral message.
 */
public class ReferralConfirmClickListener implements View.OnClickListener {
    public final ReferralContacts referralPage;

    public ReferralConfirmClickListener(ReferralContacts referralPage) {
        this.referralPage = referralPage;
    }

    @Override
    public void onClick(View v) {
        Context context = ReferralContacts.activityContext;
        if (!ReferralContacts.selectAllEnabled) {
            Log.showAlert(context, "Referral Error", "Please check the box to agree to the Terms & Conditions of this promotion");
            return;
        }
        boolean email = referralPage.emailSelected;
        ReferralProgram program = ReferralProgram.activeInstance;
        RelativeLayout rll = (RelativeLayout) program.findViewById(R.id.relativeLayout_referral_program);
        // The progress overlay covers the contact lookups and is hidden before any alert or
        // intent.
        program.showProgress(program, rll, false);
        program.startProgressAnimation(program);

        // Contacts are looked up only with the contacts permission; other entries stand for
        // themselves.
        boolean lookup = ContextCompat.checkSelfPermission(program, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
        String addresses = "";
        for (String phrase : ReferralContacts.recipientField.getText().toString().split(",")) {
            phrase = phrase.trim();
            if (phrase.equals("")) continue;
            // Without the permission the record is built as (phrase), which the next test treats
            // as no contact match.
            String record = lookup ? referralPage.formatRecipient(phrase) : "(" + phrase + ")";
            String address;
            if (!record.equals("(" + phrase + ")")) {
                address = ContactManager.extractAddresses(record, email);
            } else if (email) {
                address = phrase.indexOf('@') != -1 ? phrase : "";
            } else {
                // E.g. an entry whose Utils.digitsOnly result has ten characters passes, and that
                // result, not the typed entry, is what is sent; nine characters fail.
                address = Utils.digitsOnly(phrase).length() >= 10 ? Utils.digitsOnly(phrase) : "";
            }
            if (address.equals("")) continue;
            // Email addresses are joined with commas for mailto and numbers with semicolons for
            // smsto, e.g. two numbers become first;second.
            addresses = addresses.equals("") ? address : addresses + (email ? "," : ";") + address;
        }
        program.hideProgress();

        if (addresses.equals("")) {
            Log.showAlert(context, "Referral Error", email ? "No valid email addresses entered" : "No valid phone numbers entered");
            return;
        }
        String message = ReferralContacts.subtitleView.getText().toString();
        Intent intent;
        if (email) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + addresses));
            intent.putExtra(Intent.EXTRA_SUBJECT, "Referral");
            intent.putExtra(Intent.EXTRA_TEXT, message);
        } else {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + addresses));
            intent.putExtra("sms_body", message);
        }
        try {
            // A device with no app for the scheme throws ActivityNotFoundException, which is
            // logged and shown here instead of crashing.
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.logError(context, "ReferralConfirmClickListener.onClick Exception: " + e.toString());
            Log.showAlert(context, "Referral Error", email ? "No email app on this device" : "No SMS app on this device");
        }
    }
}
