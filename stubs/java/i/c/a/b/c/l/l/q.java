// Stand-in for Play services' TaskApiCall (obfuscated q), built through its builder q.a (a_4 = call, d = method key).
package i.c.a.b.c.l.l;

public class q {
    public final RemoteCall call;
    public final int methodKey;

    q(RemoteCall call, int methodKey) {
        this.call = call;
        this.methodKey = methodKey;
    }

    public static a a() {
        return new a();
    }

    public static class a {
        public RemoteCall a_4;
        public int d;

        public q a() {
            // Accepts a null a_4, which Play services' build rejects.
            return new q(a_4, d);
        }
    }
}
