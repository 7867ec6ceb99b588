// Stand-in for Play services' Task (obfuscated i_2): k() = isSuccessful.
package i.c.a.b.k;

public abstract class i_2<T> {
    public abstract boolean k();

    public abstract T getResult();

    public abstract Exception getException();
}
