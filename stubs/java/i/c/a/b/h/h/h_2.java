// Stand-in for Play services' PolylineOptions (obfuscated h_2): a_4 = points, c = colour, g_3 = geodesic; m = addAll.
package i.c.a.b.h.h;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class h_2 {
    public final List<LatLng> a_4 = new ArrayList<>();
    public int c = -16777216;
    public boolean g_3;

    public h_2 m(Iterable<LatLng> points) {
        for (LatLng point : points) {
            a_4.add(point);
        }
        return this;
    }
}
