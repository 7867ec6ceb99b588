/*
 * Switches the referral form to SMS mode, mirroring the email toggle. Setting emailSelected to
 * false makes the send button use smsto, semicolon joining and the ten-digit check.
 */
package app.referral;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * SMS toggle of the referral form: selects phone recipients and greys out the EMAIL toggle.
 */
public class ReferralPhoneToggleListener implements View.OnClickListener {
    public final ReferralContacts referralPage;
    public final LinearLayout emailButton;
    public final TextView emailText;
    public final LinearLayout smsButton;
    public final TextView smsText;

    public ReferralPhoneToggleListener(ReferralContacts referralPage, LinearLayout emailButton, TextView emailText,
                                       LinearLayout smsButton, TextView smsText) {
        this.referralPage = referralPage;
        this.emailButton = emailButton;
        this.emailText = emailText;
        this.smsButton = smsButton;
        this.smsText = smsText;
    }

    @Override
    public void onClick(View v) {
        referralPage.emailSelected = false;
        // highlight takes the chosen toggle first, so passing the SMS views first turns SMS green
        // and EMAIL black.
        ReferralEmailToggleListener.highlight(smsButton, smsText, emailButton, emailText);
        // Overwrites the same static hint and title that the email toggle sets.
        ReferralContacts.recipientField.setHint("(415) 555-1212, ...");
        ReferralContacts.titleView.setText("Enter your referral's phone numbers, separated by commas. Use the Address Book or Refer All options to simplify selection of contacts");
    }
}
