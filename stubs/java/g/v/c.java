// Stand-in for Room's EntityInsertionAdapter (obfuscated c): binds an entity into the INSERT and runs it.
package g.v;

import g.x.a.f.f_2;

public abstract class c<T> extends k_2 {
    public c(g_2 db) {
        super(db);
    }

    /** bind */
    public abstract void e(f_2 statement, T value);

    /** insertAndReturnId */
    public long f(T value) {
        f_2 statement = a();
        try {
            e(statement, value);
            return statement.c();
        } finally {
            d(statement);
        }
    }
}
