// Stand-in for Play services' RegistrationMethods.Builder (obfuscated n_2): a = register call, b = unregister call, c
// = listener holder, d = method key.
package i.c.a.b.c.l.l;

public class n_2<A, L> {
    public RemoteCall a;
    public RemoteCall b;
    public j_2<L> c;
    public int d;

    public n_2(Object unused) {
    }
}
