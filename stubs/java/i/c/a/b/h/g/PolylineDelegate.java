// Stand-in for Play services' IPolylineDelegate: a polyline on a map; remove() takes it off.
package i.c.a.b.h.g;

import android.os.RemoteException;

import i.c.a.b.h.h.h_2;

public class PolylineDelegate {
    private final MapDelegate map;
    public final h_2 options;

    PolylineDelegate(MapDelegate map, h_2 options) {
        this.map = map;
        this.options = options;
    }

    public void remove() throws RemoteException {
        map.polylines.remove(this);
    }
}
