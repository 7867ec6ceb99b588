// Stand-in for androidx.sqlite's SupportSQLiteOpenHelper (obfuscated c) with its Callback (a),
// Configuration (b) and Factory.
package g.x.a;

import android.content.Context;

public interface c {
    /** setWriteAheadLoggingEnabled */
    void a(boolean enabled);

    /** The writable database, opened (and created or validated through the callback) on first use. */
    g.x.a.b b();

    /** Hooks run by the open helper on the database file. */
    abstract class a {
        public final int version;

        public a(int version) {
            this.version = version;
        }

        public abstract void onCreate(g.x.a.b db);

        public abstract void onOpen(g.x.a.b db);

        public abstract void onUpgrade(g.x.a.b db, int oldVersion, int newVersion);
    }

    /** What an open helper is built from. */
    final class b {
        public final Context context;
        public final String name;
        public final a callback;

        public b(Context context, String name, a callback) {
            this.context = context;
            this.name = name;
            this.callback = callback;
        }
    }

    interface Factory {
        c a(b configuration);
    }
}
