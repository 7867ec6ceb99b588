// Stand-in for Play services' API manager message payload (obfuscated e0): the call, a sequence number, the client.
package i.c.a.b.c.l.l;

public class e0 {
    public final u0 a;
    public final int b;
    public final Object c;

    public e0(u0 call, int sequence, Object client) {
        this.a = call;
        this.b = sequence;
        this.c = client;
    }
}
