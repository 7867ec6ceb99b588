// Stand-in for Play services' OnSuccessListener (obfuscated f_2): c(result) when the task succeeds.
package i.c.a.b.k;

public interface f_2<T> {
    void c(T result);
}
