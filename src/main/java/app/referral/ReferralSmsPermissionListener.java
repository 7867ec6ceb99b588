/*
 * Hands the form and request code 206 to ReferralProgram.instance.requestContacts. 206 marks this
 * as the Address Book request, while Refer All uses 205.
 */
package app.referral;

import android.view.View;

import com.cymetro.Navigation.Referral.ReferralProgram;

/**
 * Address Book link: opens the contact picker (1004 or 1005, answered by TabFragment), after the
 * contacts permission is granted (request code 206, answered by ReferralProgram).
 */
public class ReferralSmsPermissionListener implements View.OnClickListener {
    public final ReferralContacts referralPage;

    public ReferralSmsPermissionListener(ReferralContacts referralPage) {
        this.referralPage = referralPage;
    }

    @Override
    public void onClick(View v) {
        ReferralProgram.instance.requestContacts(referralPage, 206);
    }
}
