// Stand-in for Play services' ICameraUpdateFactoryDelegate (obfuscated a): e0(target, zoom) = newLatLngZoom.
package i.c.a.b.h.g;

import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

public class a {
    public i.c.a.b.d.b e0(LatLng target, float zoom) throws RemoteException {
        return new i.c.a.b.d.b(target, zoom, null, 0);
    }
}
