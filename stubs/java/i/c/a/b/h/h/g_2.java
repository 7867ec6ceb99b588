// Stand-in for Play services' Polyline (obfuscated g_2): a = its delegate.
package i.c.a.b.h.h;

import i.c.a.b.h.g.PolylineDelegate;

public class g_2 {
    public final PolylineDelegate a;

    public g_2(PolylineDelegate delegate) {
        this.a = delegate;
    }
}
