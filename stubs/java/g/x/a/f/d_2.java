// Stand-in for androidx.sqlite's FrameworkSQLiteOpenHelperFactory (obfuscated d_2): builds open helpers on
// the framework's SQLiteOpenHelper, handing its create/open/upgrade calls to the configured callback.
package g.x.a.f;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import g.x.a.c;

public final class d_2 implements c.Factory {
    public d_2() {
    }

    @Override
    public c a(final c.b configuration) {
        return new Helper(configuration);
    }

    static final class Helper extends SQLiteOpenHelper implements c {
        private final c.a callback;
        private g.x.a.f.a wrapped;

        Helper(c.b configuration) {
            // No error handler is passed, so corruption goes to the framework's default handler
            // rather than to a callback's onCorruption as in androidx.sqlite.
            super(configuration.context, configuration.name, null, configuration.callback.version);
            this.callback = configuration.callback;
        }

        private synchronized g.x.a.f.a wrap(SQLiteDatabase db) {
            if (wrapped == null || wrapped.a != db) {
                wrapped = new g.x.a.f.a(db);
            }
            return wrapped;
        }

        @Override
        public void a(boolean enabled) {
            setWriteAheadLoggingEnabled(enabled);
        }

        @Override
        public g.x.a.b b() {
            return wrap(getWritableDatabase());
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            callback.onCreate(wrap(db));
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            callback.onOpen(wrap(db));
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            callback.onUpgrade(wrap(db), oldVersion, newVersion);
        }
    }
}
