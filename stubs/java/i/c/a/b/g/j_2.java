// Stand-in for Play services' unregister-updates call (obfuscated j_2): removes the holder's updates from the client.
package i.c.a.b.g;

import i.c.a.b.c.l.l.RemoteCall;

public class j_2 implements RemoteCall {
    private final i.c.a.b.c.l.l.j_2<?> holder;

    public j_2(a client, i.c.a.b.c.l.l.j_2<?> holder) {
        this.holder = holder;
    }

    @Override
    public void a(Object client, i.c.a.b.k.j_2<?> source) {
        ((a) client).remove(holder);
        source.setResult(null);
    }
}
