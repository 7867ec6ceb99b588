// Stand-in for Room's DBUtil (obfuscated g.v.m.b): runs a query on the database's open helper.
package g.v.m;

import android.database.Cursor;
import android.os.CancellationSignal;

import g.v.g_2;

public final class b {
    private b() {
    }

    public static Cursor a(g_2 db, g.x.a.e_2 query, boolean maybeCopy, CancellationSignal signal) {
        // maybeCopy is ignored and the cursor is always returned as it is, whereas Room may copy a
        // windowed cursor into memory when maybeCopy is set.
        return db.query(query, signal);
    }
}
