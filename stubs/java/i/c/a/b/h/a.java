// Stand-in for Play services' CameraUpdate (obfuscated a): a = the wrapped update.
package i.c.a.b.h;

public final class a {
    public final i.c.a.b.d.b a;

    public a(i.c.a.b.d.b update) {
        this.a = update;
    }
}
