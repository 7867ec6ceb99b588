// Stand-in for Play services' OnMapReadyCallback under its real name.
package i.c.a.b.h;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
