// Stand-in for Play services' builder-made UnregisterListenerMethod (obfuscated k0): runs the builder's unregister
// call.
package i.c.a.b.c.l.l;

import i.c.a.b.k.j_2;

public class k0 extends r {
    private final n_2<?, ?> builder;

    public k0(n_2<?, ?> builder, i.c.a.b.c.l.l.j_2.a key) {
        super(key);
        this.builder = builder;
    }

    @Override
    public void b(Object client, j_2<?> source) {
        builder.b.a(client, source);
    }
}
