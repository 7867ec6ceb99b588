// Stand-in for Play services' builder-made RegisterListenerMethod (obfuscated i0): runs the builder's register call.
package i.c.a.b.c.l.l;

import i.c.a.b.k.j_2;

public class i0 extends m_2 {
    private final n_2<?, ?> builder;

    /**
     * Ignores features and autoResolve, which Play services keeps.
     */
    public i0(n_2<?, ?> builder, i.c.a.b.c.l.l.j_2<?> holder, Object features, boolean autoResolve, int methodKey) {
        super(holder, methodKey);
        this.builder = builder;
    }

    @Override
    public void a(Object client, j_2<?> source) {
        builder.a.a(client, source);
    }
}
