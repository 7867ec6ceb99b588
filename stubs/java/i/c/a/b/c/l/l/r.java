// Stand-in for Play services' UnregisterListenerMethod (obfuscated r): a = key of the listener; b(...) unregisters.
package i.c.a.b.c.l.l;

import i.c.a.b.k.j_2;

public abstract class r {
    public final i.c.a.b.c.l.l.j_2.a a;

    protected r(i.c.a.b.c.l.l.j_2.a key) {
        this.a = key;
    }

    public abstract void b(Object client, j_2<?> source);
}
