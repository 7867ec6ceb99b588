// Stand-in for Play services' OnFailureListener (obfuscated e_2): e(exception) when the task fails.
package i.c.a.b.k;

public interface e_2 {
    void e(Exception exception);
}
