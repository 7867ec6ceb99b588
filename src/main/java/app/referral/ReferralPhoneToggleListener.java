package app.referral;

import android.graphics.Color;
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
        smsButton.setBackground(v.getContext().getDrawable(com.cymetro.R.drawable.rounded_corners_filled_green));
        smsText.setTextColor(Color.BLACK);
        emailButton.setBackground(v.getContext().getDrawable(com.cymetro.R.drawable.rounded_corners_filled_black));
        emailText.setTextColor(Color.LTGRAY);
        ReferralContacts.recipientField.setHint("(415) 555-1212, ...");
        ReferralContacts.titleView.setText("Enter your referral's phone numbers, separated by commas. Use the Address Book or Refer All options to simplify selection of contacts");
    }
}
