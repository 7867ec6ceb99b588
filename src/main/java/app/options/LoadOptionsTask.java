/*
 * Reads every row of the Options table, chooses the settings to use and publishes them to
 * Profile.settingsStore and the location service. When the table is empty it builds a default
 * entity with id 1 and queues an InsertOptionsTask without waiting for it, so the settings can be
 * published before that row exists. The first row wins when several exist. The service's
 * initFlags[3] is raised only after both assignments.
 */
package app.options;

import android.database.Cursor;
import android.os.AsyncTask;

import com.cymetro.Location.BackgroundLocationService;
import com.cymetro.Navigation.Profile.Profile;

import g.v.i_2;

import java.util.ArrayList;

public class LoadOptionsTask implements Runnable {
    public final OptionsRepository repository;
    public final BackgroundLocationService service;

    public LoadOptionsTask(OptionsRepository options, BackgroundLocationService service) {
        this.repository = options;
        this.service = service;
    }

    @Override
    public void run() {
        OptionsDaoImpl dao = (OptionsDaoImpl) repository.database.getOptionsDao();
        i_2 query = i_2.k("SELECT * FROM Options", 0);
        dao.db.b();
        Cursor cursor = g.v.m.b.a(dao.db, query, false, null);
        ArrayList<OptionsEntity> options;
        try {
            // Column indexes are looked up once by name and reused for every row in the loop.
            int idIndex = g.u.a.B(cursor, "id");
            int modifiedAtIndex = g.u.a.B(cursor, "modifiedAt");
            int trackingIndex = g.u.a.B(cursor, "tracking");
            int mainActivityTipIndex = g.u.a.B(cursor, "mainActivityTip");
            int paymentsActivityTipIndex = g.u.a.B(cursor, "paymentsActivityTip");
            int driveHistoryActivityTipIndex = g.u.a.B(cursor, "driveHistoryActivityTip");
            // getCount only sizes the list. An empty table gives an empty list, which selects the
            // default branch below.
            options = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                OptionsEntity item = new OptionsEntity();
                item.id = cursor.getInt(idIndex);
                item.modifiedAt = cursor.getLong(modifiedAtIndex);
                // Booleans are stored as integers, so any nonzero value reads as true; a stored 1
                // in tracking gives tracking true.
                item.tracking = cursor.getInt(trackingIndex) != 0;
                item.mainActivityTip = cursor.getInt(mainActivityTipIndex) != 0;
                item.paymentsActivityTip = cursor.getInt(paymentsActivityTipIndex) != 0;
                item.driveHistoryActivityTip = cursor.getInt(driveHistoryActivityTipIndex) != 0;
                options.add(item);
            }
        } finally {
            // Runs whether or not mapping throws, closing the cursor before w is called on the
            // query.
            cursor.close();
            query.w();
        }

        OptionsEntity settings;
        if(options.isEmpty()) {
            // No stored options yet: create the default row and save it
            settings = new OptionsEntity();
            settings.id = 1;
            settings.updateModifiedAt();
            AsyncTask.execute(new InsertOptionsTask(repository, settings));
        } else {
            settings = options.get(0);
        }

        Profile.settingsStore = settings;
        service.trackingActive = settings.tracking;
        // mark the options as loaded
        service.initFlags[3] = true;
    }
}
