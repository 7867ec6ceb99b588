// Stand-in for Room's EntityDeletionOrUpdateAdapter (obfuscated b): binds an entity into the UPDATE/DELETE
// and runs it.
package g.v;

import g.x.a.f.f_2;

public abstract class b<T> extends k_2 {
    public b(g_2 db) {
        super(db);
    }

    /** bind */
    public abstract void e(f_2 statement, T value);

    /** handle: the number of rows changed. */
    public int f(T value) {
        f_2 statement = a();
        try {
            e(statement, value);
            return statement.b();
        } finally {
            d(statement);
        }
    }
}
