// Stand-in for Room's RoomDatabase (obfuscated g_2): transactions and queries run on the open helper in c_3.
package g.v;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.CancellationSignal;

import androidx.room.RoomDatabase;

import java.util.List;
import java.util.concurrent.Executor;

public abstract class g_2 extends RoomDatabase {
    /** The open helper; everything below works on its database. */
    public g.x.a.c c_3;
    /** Query executor. */
    public Executor b_3;
    /** allowMainThreadQueries and writeAheadLogging. */
    public boolean e, f;
    /** Callbacks. */
    public List<?> g_3;

    public enum b { TRUNCATE, WRITE_AHEAD_LOGGING }

    /** Migrations; the schema has a single version, so there are none. */
    public static class c {
    }

    /** createOpenHelper */
    public abstract g.x.a.c e(a config);

    /** createInvalidationTracker */
    public abstract f_2 d();

    private SQLiteDatabase db() {
        return ((g.x.a.f.a) c_3.b()).a;
    }

    SQLiteStatement compileStatement(String sql) {
        return db().compileStatement(sql);
    }

    /** assertNotMainThread: this stand-in lets queries run on any thread. */
    public void b() {
    }

    /**
     * This calls the framework database directly and skips the main-thread check and
     * invalidation-tracker sync that Room's beginTransaction runs first.
     */
    public void c() {
        db().beginTransaction();
    }

    public void j() {
        db().setTransactionSuccessful();
    }

    public void f() {
        db().endTransaction();
    }

    @Override
    public void assertNotSuspendingTransaction() {
        b();
    }

    @Override
    public void beginTransaction() {
        c();
    }

    @Override
    public void setTransactionSuccessful() {
        j();
    }

    @Override
    public void endTransaction() {
        f();
    }

    @Override
    public Cursor query(final g.x.a.e_2 query, CancellationSignal signal) {
        return db().rawQueryWithFactory((database, driver, table, program) -> {
            query.bindTo(program);
            return new SQLiteCursor(driver, table, program);
        }, query.getSql(), null, null, signal);
    }
}
