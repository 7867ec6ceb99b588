/*
 * Copies the consent box's state into the static ReferralContacts.selectAllEnabled, which
 * ReferralConfirmClickListener checks before sending, and recolours the box.
 */
package app.referral;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.widget.CompoundButton;

/**
 * Consent check box of the referral form: Send Referrals works only while it is checked; the box
 * turns blue when checked and back to grey when not.
 */
public class ReferralCheckboxTintListener implements CompoundButton.OnCheckedChangeListener {
    public final ReferralContacts referralPage;

    public ReferralCheckboxTintListener(ReferralContacts referralPage) {
        this.referralPage = referralPage;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Static, so it is shared by every referral form and outlives this listener.
        ReferralContacts.selectAllEnabled = isChecked;
        buttonView.setButtonTintList(ColorStateList.valueOf(isChecked ? Color.parseColor("#FF0000FF") : Color.GRAY));
    }
}
