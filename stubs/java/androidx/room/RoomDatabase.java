// Stand-in for Room's RoomDatabase (real-named part): the transaction and query calls the DAOs make.
// The only subclass is g.v.g_2, which runs them on its open helper.
package androidx.room;

import android.database.Cursor;
import android.os.CancellationSignal;

public abstract class RoomDatabase {
    public abstract void assertNotSuspendingTransaction();

    public abstract void beginTransaction();

    public abstract void setTransactionSuccessful();

    public abstract void endTransaction();

    /** Runs the query with its bound arguments. */
    public abstract Cursor query(g.x.a.e_2 query, CancellationSignal signal);
}
