// Stand-in for Play services' BitmapDescriptor (obfuscated a): a default marker of the given hue.
package i.c.a.b.h.h;

public final class a {
    public final float hue;

    public a(float hue) {
        this.hue = hue;
    }
}
