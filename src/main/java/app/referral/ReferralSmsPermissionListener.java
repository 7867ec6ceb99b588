package app.referral;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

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
        ReferralProgram program = ReferralProgram.instance;
        synchronized (program) {
            if (program.activated) return;
            program.activated = true;
        }
        if (ContextCompat.checkSelfPermission(program, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            referralPage.launchContactPicker();
        } else {
            ActivityCompat.requestPermissions(program, new String[]{Manifest.permission.READ_CONTACTS}, 206);
        }
    }
}
