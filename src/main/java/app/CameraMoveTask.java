/*
 * Runs on the UI thread, posted by MainThreadTask with the latest known location. It builds an
 * update from the location's latitude and longitude with the value 15 through the factory held in
 * d_2.g_3, passes it to the activity's googleMap, and then sets cameraCentered.
 */
package app;

import android.location.Location;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.cymetro.MainActivity;

import i.c.a.b.c.p.d_2;
import i.c.a.b.h.b;
import i.c.a.b.h.g.a;

import java.util.Objects;

public class CameraMoveTask implements Runnable {
    public final MainActivity activity;
    public final Location location;

    public CameraMoveTask(MainActivity activity, Location location) {
        this.activity = activity;
        this.location = location;
    }

    @Override
    public void run() {
        if (this.location != null) {
            b gmap = this.activity.googleMap;
            // cameraCentered becomes true after the first move, so the camera centres on a
            // location only once. Later locations are ignored.
            if (gmap != null && !this.activity.cameraCentered) {
                LatLng latlng = new LatLng(this.location.getLatitude(), this.location.getLongitude());
                i.c.a.b.d.b cameraUpdate;
                try {
                    a updateFactory = d_2.g_3;
                    g.u.a.i(updateFactory, "CameraUpdateFactory is not initialized");
                    cameraUpdate = updateFactory.e0(latlng, 15.0F);
                    Objects.requireNonNull(cameraUpdate, "null reference");
                } catch (RemoteException e) {
                    throw new i.c.a.b.h.h.i_2(e);
                }
                try {
                    gmap.a.L(cameraUpdate);
                } catch (RemoteException e) {
                    throw new i.c.a.b.h.h.i_2(e);
                }
                // Set only after both calls return, so a thrown exception leaves cameraCentered
                // false and the next posted location tries again.
                this.activity.cameraCentered = true;
            }
        }
    }
}
