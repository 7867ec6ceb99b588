// Stand-in for Play services' TaskCompletionSource (obfuscated j_2): completes its task once.
package i.c.a.b.k;

public class j_2<T> {
    public final e0<T> a = new e0<>();

    public void setResult(T result) {
        a.complete(result, null);
    }

    public void setException(Exception exception) {
        a.complete(null, exception);
    }
}
