// Stand-in for Play services' OnCompleteListener (obfuscated d_2): a(task) once the task completes.
package i.c.a.b.k;

public interface d_2<T> {
    void a(i_2<T> task);
}
