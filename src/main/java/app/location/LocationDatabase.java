/*
 * Wraps the DataBase built for location_db and forwards calls to its DAO, cast to LocationDaoImpl.
 * Loads and inserts run on the calling thread, while updateLocationAsync queues the update on
 * AsyncTask's default executor and returns at once.
 */
package app.location;

import android.content.Context;
import android.os.AsyncTask;

import com.cymetro.Database.DataBase;

import java.util.List;

/*Holds LocationDB Object, Used to interface the locationDB*/
public class LocationDatabase {

    public DataBase database;

    public LocationDatabase(Context context){

        this.database = DataBase.build(context, "location_db");
    }

    public List<Location2> loadLocationsBetween(long start, long end) {
        return ((LocationDaoImpl) this.database.locationDao()).getLocationsBetween(start, end);
    }

    public void insertLocation(Location2 location) {
        ((LocationDaoImpl) this.database.locationDao()).insertLocation(location);
    }

    public void updateLocationAsync(final Location2 location) {
        // The location object is read only when the task runs, so changes made to it before then
        // are written too.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                ((LocationDaoImpl) database.locationDao()).updateLocation(location);
            }
        });
    }
}
