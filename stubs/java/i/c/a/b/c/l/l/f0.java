// Stand-in for Play services' listener registration (obfuscated f0): register method, unregister method,
// on-registered hook.
package i.c.a.b.c.l.l;

public class f0 {
    public final m_2 a;
    public final r b;
    public final Runnable c;

    public f0(m_2 register, r unregister, Runnable onRegistered) {
        this.a = register;
        this.b = unregister;
        this.c = onRegistered;
    }
}
