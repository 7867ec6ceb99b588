// Stand-in for Play services' no-op on-registered hook (obfuscated h0.a).
package i.c.a.b.c.l.l;

public final class h0 {
    public static final Runnable a = () -> { };

    private h0() {
    }
}
