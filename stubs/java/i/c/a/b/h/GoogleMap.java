// Stand-in for Play services' GoogleMap under its real name; the same map as b.
package i.c.a.b.h;

public class GoogleMap extends b {
    public UiSettings getUiSettings() {
        return uiSettings;
    }
}
