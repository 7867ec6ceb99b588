// Stand-in for Play services' registration API call (obfuscated u0): the registration and the task it completes.
package i.c.a.b.c.l.l;

import i.c.a.b.k.j_2;

public class u0 {
    public final f0 a;
    public final j_2<?> b;

    public u0(f0 registration, j_2<?> source) {
        this.a = registration;
        this.b = source;
    }
}
