// Stand-in for Play services' GoogleMap under its obfuscated name (b): a = the map delegate that keeps what the app
// puts on the map; a(options) = addMarker, b() = clear, c() = getUiSettings; nested a = a map listener.
package i.c.a.b.h;

import i.c.a.b.h.g.MapDelegate;
import i.c.a.b.h.h.e_2;

public class b {
    public final MapDelegate a = new MapDelegate();
    final UiSettings uiSettings = new UiSettings(a.uiSettings);

    /**
     * Returns nothing, where Play services' addMarker returns the new Marker.
     */
    public void a(e_2 markerOptions) {
        a.markers.add(markerOptions);
    }

    public void b() {
        a.clear();
    }

    public f_2 c() {
        return uiSettings;
    }

    /** A map event listener (set through the delegate's D); the app's one has no methods of its own. */
    public interface a {
    }
}
