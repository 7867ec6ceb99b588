package app.referral;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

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
        ReferralProgram program = ReferralProgram.instance;
        synchronized (program) {
            if (program.activated) return;
            program.activated = true;
        }
        if (ContextCompat.checkSelfPermission(program, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            referralPage.insertSelectedContacts();
            program.activated = false;
        } else {
            ActivityCompat.requestPermissions(program, new String[]{Manifest.permission.READ_CONTACTS}, 205);
        }
    }
}
