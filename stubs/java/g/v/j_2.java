// Stand-in for Room's SQLiteCopyOpenHelper (obfuscated j_2), the helper for prepackaged databases. The app ships
// none, so it is never built; DataBase.build only tests for it.
package g.v;

public abstract class j_2 implements g.x.a.c {
    public g.v.a f;
}
