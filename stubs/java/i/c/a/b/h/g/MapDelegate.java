// Stand-in for Play services' IGoogleMapDelegate: draws nothing, keeps what the app puts on the map. L / M =
// moveCamera / animateCamera, W = addPolyline, D = set the map listener, l = setMapType, b0 = setMyLocationEnabled.
package i.c.a.b.h.g;

import android.os.RemoteException;

import i.c.a.b.h.h.e_2;
import i.c.a.b.h.h.h_2;
import i.c.a.b.h.k_2;

import java.util.ArrayList;
import java.util.List;

public class MapDelegate {
    public final List<e_2> markers = new ArrayList<>();
    public final List<PolylineDelegate> polylines = new ArrayList<>();
    public final UiSettingsDelegate uiSettings = new UiSettingsDelegate();
    public i.c.a.b.d.b camera;
    public k_2 listener;
    public int mapType = 1;
    public boolean myLocationEnabled;

    /**
     * Takes bounds updates before layout; Play services throws IllegalStateException there.
     */
    public void L(i.c.a.b.d.b update) throws RemoteException {
        camera = update;
    }

    /**
     * Sets the camera at once, with no animation, unlike Play services' animateCamera.
     */
    public void M(i.c.a.b.d.b update) throws RemoteException {
        camera = update;
    }

    public PolylineDelegate W(h_2 options) throws RemoteException {
        PolylineDelegate polyline = new PolylineDelegate(this, options);
        polylines.add(polyline);
        return polyline;
    }

    public void D(k_2 listener) throws RemoteException {
        this.listener = listener;
    }

    public void l(int mapType) throws RemoteException {
        this.mapType = mapType;
    }

    public void b0(boolean enabled) throws RemoteException {
        myLocationEnabled = enabled;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
    }
}
