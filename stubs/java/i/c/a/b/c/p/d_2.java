// Stand-in for Play services' merged static holder (obfuscated d_2) of the maps factories the app uses: g_3 = the
// camera update factory delegate (set once a map is created), b(hue) = defaultMarker, i(bounds, padding) =
// newLatLngBounds.
package i.c.a.b.c.p;

import com.google.android.gms.maps.model.LatLngBounds;

public final class d_2 {
    public static volatile i.c.a.b.h.g.a g_3;

    private d_2() {
    }

    public static i.c.a.b.h.h.a b(float hue) {
        return new i.c.a.b.h.h.a(hue);
    }

    public static i.c.a.b.h.a i(LatLngBounds bounds, int padding) {
        return new i.c.a.b.h.a(new i.c.a.b.d.b(null, 0.0f, bounds, padding));
    }
}
