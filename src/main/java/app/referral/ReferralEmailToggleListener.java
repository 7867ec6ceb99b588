/*
 * Switches the referral form to email mode. It sets referralPage.emailSelected, which
 * ReferralConfirmClickListener reads to pick mailto and comma joining. It also restyles both
 * toggles, the recipient hint and the instructions. The SMS toggle calls the same highlight helper
 * with its arguments swapped, so both toggles keep the same two looks.
 */
package app.referral;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * EMAIL toggle of the referral form: selects email recipients and greys out the SMS toggle.
 */
public class ReferralEmailToggleListener implements View.OnClickListener {
    public final ReferralContacts referralPage;
    public final LinearLayout emailButton;
    public final TextView emailText;
    public final LinearLayout smsButton;
    public final TextView smsText;

    public ReferralEmailToggleListener(ReferralContacts referralPage, LinearLayout emailButton, TextView emailText,
                                       LinearLayout smsButton, TextView smsText) {
        this.referralPage = referralPage;
        this.emailButton = emailButton;
        this.emailText = emailText;
        this.smsButton = smsButton;
        this.smsText = smsText;
    }

    @Override
    public void onClick(View v) {
        referralPage.emailSelected = true;
        highlight(emailButton, emailText, smsButton, smsText);
        // The hint and instructions live in static ReferralContacts fields shared with the SMS
        // toggle, which overwrites them.
        ReferralContacts.recipientField.setHint("username@gmail.com, ...");
        ReferralContacts.titleView.setText("Enter your referral's email addresses, separated by commas. Use the Address Book or Refer All options to simplify selection of contacts");
    }

    /**
     * Shows the chosen toggle green with black text and the other one black with grey text.
     */
    static void highlight(LinearLayout chosen, TextView chosenText, LinearLayout other, TextView otherText) {
        // Drawables come from each view's own context, so the helper needs no activity reference.
        chosen.setBackground(chosen.getContext().getDrawable(com.cymetro.R.drawable.rounded_corners_filled_green));
        chosenText.setTextColor(Color.BLACK);
        other.setBackground(other.getContext().getDrawable(com.cymetro.R.drawable.rounded_corners_filled_black));
        otherText.setTextColor(Color.LTGRAY);
    }
}
