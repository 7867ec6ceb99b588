// Stand-in for Room's SharedSQLiteStatement (obfuscated k_2): one compiled statement reused while free.
package g.v;

import g.x.a.f.f_2;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class k_2 {
    /** Set while the cached statement is in use. */
    public final AtomicBoolean a = new AtomicBoolean(false);
    /** The cached statement. */
    public volatile f_2 c;
    private final g_2 db;

    public k_2(g_2 db) {
        this.db = db;
    }

    /** createQuery */
    public abstract String c();

    /** acquire: the cached statement, or a fresh one while it is in use. */
    public f_2 a() {
        if (a.compareAndSet(false, true)) {
            if (c == null) {
                c = new f_2(db.compileStatement(c()));
            }
            return c;
        }
        return new f_2(db.compileStatement(c()));
    }

    /** release */
    public void d(f_2 statement) {
        if (statement == c) {
            a.set(false);
        } else {
            // A statement that is not the cached one is closed here; Room's release only clears
            // the in-use flag and leaves such statements open.
            statement.a.close();
        }
    }
}
