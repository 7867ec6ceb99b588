// Stand-in for Play services' FusedLocationProviderClient (obfuscated a), fed by the host's LocationManager: c() =
// getLastLocation, d(callback) = removeLocationUpdates, j = the API manager that registrations go through
// (requestLocationUpdates is inlined in the app and ends in i_2 / j_2 of this package).
package i.c.a.b.g;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import i.c.a.b.c.l.l.g_2;
import i.c.a.b.c.l.l.j_2;
import i.c.a.b.k.e0;

import java.util.HashMap;
import java.util.Map;

public class a {
    public final g_2 j = g_2.get();
    final LocationManager locationManager;
    private final Map<j_2.a, LocationListener> updates = new HashMap<>();

    public a(Context context) {
        this.locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** The most recent last-known fix among the enabled providers, or null. */
    public i.c.a.b.k.i_2<Location> c() {
        i.c.a.b.k.j_2<Location> source = new i.c.a.b.k.j_2<>();
        try {
            Location best = null;
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            source.setResult(best);
        } catch (SecurityException e) {
            source.setException(e);
        }
        return source.a;
    }

    public e0<Boolean> d(b callback) {
        return j.unregister(this, new j_2.a(callback, b.class.getSimpleName()));
    }

    /** A new request with the same callback replaces the earlier one, as in Play services. */
    synchronized void add(j_2<?> holder, LocationListener listener, String provider, long minTimeMillis) {
        LocationListener earlier = updates.put(holder.c, listener);
        if (earlier != null) {
            locationManager.removeUpdates(earlier);
        }
        // Only the interval reaches LocationManager, with a zero minimum distance; Play services
        // also honours the fastest interval and smallest displacement.
        locationManager.requestLocationUpdates(provider, minTimeMillis, 0.0f, listener, holder.looper);
    }

    synchronized void remove(j_2<?> holder) {
        LocationListener listener = updates.remove(holder.c);
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
        holder.clear();
    }
}
