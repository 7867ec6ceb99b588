/*
 * Wraps one location insert so it can be run on any thread. The DAO from holder.database must be a
 * LocationDaoImpl, or run throws ClassCastException.
 */
package app.location;

/**
 * Passes its Location2 to insertLocation on whatever thread runs it.
 */
public class LocationInsertTask implements Runnable {
    public final LocationDatabase holder;
    public final Location2 location;


    public LocationInsertTask(LocationDatabase db,Location2 location) {
        this.holder = db;
        this.location = location;
    }

    @Override
    public void run() {
        ((LocationDaoImpl) holder.database.locationDao()).insertLocation(location);
    }
}
