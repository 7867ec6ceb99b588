// Stand-in for Play services' LifecycleFragment (obfuscated i_2): holds lifecycle callbacks by name; b(name, type) =
// getCallbackOrNull.
package i.c.a.b.c.l.l;

public interface i_2 {
    <T> T b(String name, Class<T> type);

    void a(String name, Object callback);
}
