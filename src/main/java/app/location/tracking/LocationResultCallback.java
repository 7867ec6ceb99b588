/*
 * Takes the last fix of each delivered LocationResult as the service's lastLocation and copies it
 * into a Location2 record. When a location store exists, that record is inserted through AsyncTask
 * so the write happens off the callback's thread.
 */
package app.location.tracking;

import android.location.Location;
import android.os.AsyncTask;

import com.google.android.gms.location.LocationResult;
import com.cymetro.Location.BackgroundLocationService;

import app.location.Location2;
import app.location.LocationInsertTask;

public class LocationResultCallback extends i.c.a.b.g.b {
    public final BackgroundLocationService service;

    public LocationResultCallback(BackgroundLocationService service) {
        this.service = service;
    }

    @Override
    public void a(LocationResult result) {
        BackgroundLocationService instance = BackgroundLocationService.instance;

        // An empty a_4 list sets lastLocation to null, which also skips the insert; with three
        // fixes delivered, only the third is kept.
        service.lastLocation = result.a_4.isEmpty() ? null : result.a_4.get(result.a_4.size() - 1);
        if (service.locationStore != null && service.lastLocation != null) {
            Location2 location2 = new Location2();
            Location location = service.lastLocation;
            // Accuracy, altitude and speed are copied only when the fix reports them, so absent
            // values keep Location2's own defaults, while latitude, longitude and time are always
            // copied.
            if (location.hasAccuracy())
                location2.accuracy = location.getAccuracy();
            if (location.hasAltitude())
                location2.altitude = location.getAltitude();
            location2.latitude = location.getLatitude();
            location2.longitude = location.getLongitude();
            if (location.hasSpeed())
                location2.speed = location.getSpeed();
            location2.time = location.getTime();
            location2.touchModifiedAt();
            AsyncTask.execute(new LocationInsertTask(service.locationStore, location2));
        }
    }
}
