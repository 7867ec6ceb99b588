// Stand-in for Play services' RemoteCall, a type the app never names: one call run against an API client that
// completes the given task source.
package i.c.a.b.c.l.l;

import i.c.a.b.k.j_2;

public interface RemoteCall {
    void a(Object client, j_2<?> source);
}
