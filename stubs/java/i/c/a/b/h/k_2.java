// Stand-in for Play services' binder wrapper of a map listener (obfuscated k_2).
package i.c.a.b.h;

public final class k_2 {
    public final b.a listener;

    public k_2(b.a listener) {
        this.listener = listener;
    }
}
