/*
 * Opens the database named Profile_db on construction. saveProfile runs updateProfile on an
 * AsyncTask background thread, so it returns before the write happens.
 */
package app.profile.storage;

import android.content.Context;
import android.os.AsyncTask;

import com.cymetro.Database.DataBase;

public class ProfileRepository {

    public DataBase database;

    public ProfileRepository(final Context context) {

        database = DataBase.build(context, "Profile_db");

    }

    public void saveProfile(final ProfileEntity profile) {
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                final ProfileDao profileDao = database.profileDao();
                ((ProfileDaoImpl) profileDao).updateProfile(profile);
            }
        });
    }

}
