/*
 * Waits until the location service exists and has finished initializing, takes the synch lock,
 * then checks the local profile's createdAt against the server user's creation date. A stored date
 * that parses to the same value marks the synch service ready, and a mismatch logs both forms and
 * shows a retry dialog. With no stored date, the profile is reloaded from the server. A successful
 * reload saves the server date into the profile before marking ready, and synchInProgress is
 * cleared once either branch finishes.
 */
package app.location.tracking;

import android.content.Context;

import com.cymetro.Location.BackgroundLocationService;
import com.cymetro.Location.SynchService;
import com.cymetro.MainActivity;
import com.cymetro.Navigation.Log.Log;
import com.cymetro.Navigation.Profile.Profile;
import com.cymetro.R;

import app.callbacks.ParseServer;
import app.ui.textwatch.Utils;
import app.text.TextBuilderHelper;

public class ReinstallCheckTask implements Runnable {
    public final SynchService synchService;
    public final String token;
    public final Context context;

    public ReinstallCheckTask (SynchService synchService, String token, Context context) {

        this.synchService = synchService;
        this.token = token;
        this.context = context;
    }
    @Override
    public void run() {
        // Wait until the location service exists and has finished initializing
        while( BackgroundLocationService.instance == null || BackgroundLocationService.instance.isInitializing() ) {
            // The wait polls every 100 ms with no limit, so run() blocks for as long as the
            // instance is missing or still initializing.
            Utils.sleepQuietly(SynchService.instance, 100L);
        }
        // The lock is taken only after the wait, so the profileStore reached through
        // BackgroundLocationService.instance later belongs to an initialized service.
        synchService.acquireSynchLock();
        // The date is kept as its toString() text, and that same text is what gets stored into
        // createdAt below.
        String currentDateString = ParseServer.getCurrentUser().getCreatedAt().toString();
        // An empty createdAt means no date has been stored yet, which sends control to the server
        // reload instead of the comparison.
        if(!Profile.profileData.createdAt.equals(""))
        {
            long l1 = Utils.dateStringFullToLong(context, currentDateString);
            long l2 = Utils.dateStringFullToLong(context, Profile.profileData.createdAt);
            // The check is on the parsed long values, and both strings are passed through the same
            // parser with the same context.
            if ( l1 != l2)
            {
                // Something is NOT right if they are different
                Log.logError(SynchService.instance, TextBuilderHelper.startBuilderTriple("CheckReinstall Error Profile Dates Mismatch s=", currentDateString, " createdAt=")
                        .append(Profile.profileData.createdAt)
                        .append(" l1=")
                        .append(l1)
                        .append(" l2=")
                        .append(l2)
                        .toString());
                ((MainActivity)context).showDialog(context,"Error - Profile Check Mismatch", "Check Network connectivity and press OK to Retry. If this problem persists, please contact support", true, R.drawable.meta_red_icon_1, 4);
            }
            else
            {
                // ready is set only on a match; the mismatch path shows the dialog and leaves
                // ready as it was.
                synchService.ready = true;
            }
        }
        else
        {
            int response = synchService.reloadFromServer(token);
            // Results 0 and 2 each show a dialog with a different retry flag and code, and any
            // other value is treated as a successful reload.
            switch (response) {
                case 0: {
                    ((MainActivity)context).showDialog(context,"Server Synchronization Fatal Error", "Check Network connectivity and Retry. If this problem persists, please contact support", false, R.drawable.meta_red_icon_1, 3);
                    break;
                }
                case 2: {
                    ((MainActivity)context).showDialog(context,"Server Synchronization Connection Error", "Check Network connectivity and press OK to Retry. If this problem persists, please contact support", true, R.drawable.meta_red_icon_1, 4);
                    break;
                }
                default: {
                    // Saving the server date here lets a later run take the comparison branch
                    // instead of reloading again.
                    Profile.profileData.createdAt = currentDateString;
                    Profile.profileData.stampModifiedAt();
                    BackgroundLocationService.instance.profileStore.saveProfile(Profile.profileData);
                    synchService.ready = true;
                    break;
                }
            }
        }
        SynchService.synchInProgress = false;
    }
}
