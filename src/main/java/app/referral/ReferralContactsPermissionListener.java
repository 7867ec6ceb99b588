/*
 * Hands the form and request code 205 to ReferralProgram.instance.requestContacts. The code is
 * what sets this request apart from the Address Book one, which uses 206.
 */
package app.referral;

import android.view.View;

import com.cymetro.Navigation.Referral.ReferralProgram;

/**
 * Refer All link: adds every contact of the address book to the recipients, after the contacts
 * permission is granted (request code 205, answered by ReferralProgram).
 */
public class ReferralContactsPermissionListener implements View.OnClickListener {
    public final ReferralContacts referralPage;

    public ReferralContactsPermissionListener(ReferralContacts referralPage) {
        this.referralPage = referralPage;
    }

    @Override
    public void onClick(View v) {
        ReferralProgram.instance.requestContacts(referralPage, 205);
    }
}
