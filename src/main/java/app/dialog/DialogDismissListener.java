/*
 * Closes the Profile screen from a dialog button, whichever button was pressed, since which is
 * ignored.
 */
package app.dialog;

import android.content.DialogInterface;

import com.cymetro.Navigation.Profile.Profile;

/**
 * OK button of the abort dialogs on the Profile screen: any button closes the screen.
 */
public class DialogDismissListener implements DialogInterface.OnClickListener {
    /**
     * The screen that gets finished, held for the listener's whole life.
     */
    public final Profile profile;

    public DialogDismissListener(Profile profile) {
        this.profile = profile;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        profile.finish();
    }
}
