/*
 * Runs on the UI thread to refresh the header from Profile.profileData: a non-empty profileImage
 * string is decoded by Utils.decodeBase64Bitmap into headerImage, otherwise a default drawable is
 * shown.
 */
package app;

import com.cymetro.MainActivity;
import com.cymetro.Navigation.Profile.Profile;
import com.cymetro.R;

import app.ui.textwatch.Utils;

public class ProfileImageUpdater implements Runnable {
    public final MainActivity activity;

    public ProfileImageUpdater(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!Profile.profileData.profileImage.equals("")) {
            this.activity.headerImage.setImageBitmap(Utils.decodeBase64Bitmap(MainActivity.instance, Profile.profileData.profileImage));
        } else {
            this.activity.headerImage.setImageResource(R.drawable.profile_circle_cropped);
        }

        // The name is written only when both parts are non-empty; otherwise the existing header
        // text stays.
        if (!Profile.profileData.firstName.equals("") && !Profile.profileData.lastName.equals("")) {
            this.activity.headerName.setText(Profile.profileData.firstName + " " + Profile.profileData.lastName);
        }
    }
}
