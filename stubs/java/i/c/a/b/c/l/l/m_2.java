// Stand-in for Play services' RegisterListenerMethod (obfuscated m_2): d = method key; a(...) registers.
package i.c.a.b.c.l.l;

import i.c.a.b.k.j_2;

public abstract class m_2 {
    public final i.c.a.b.c.l.l.j_2<?> holder;
    public final int d;

    protected m_2(i.c.a.b.c.l.l.j_2<?> holder, int methodKey) {
        this.holder = holder;
        this.d = methodKey;
    }

    public abstract void a(Object client, j_2<?> source);
}
