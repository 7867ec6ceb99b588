// Stand-in for Room's RoomOpenHelper (obfuscated h_2): creates the schema on a new file and stamps its identity
// hash; on every open checks the hash and validates the tables through the delegate.
package g.v;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class h_2 extends g.x.a.c.a {
    private final a delegate;
    private final String identityHash;
    private final String legacyHash;

    public h_2(g.v.a config, a delegate, String identityHash, String legacyHash) {
        super(delegate.version);
        this.delegate = delegate;
        this.identityHash = identityHash;
        this.legacyHash = legacyHash;
    }

    /** Delegate: createAllTables (a) and onValidateSchema (b). */
    public abstract static class a {
        public final int version;

        public a(int version) {
            this.version = version;
        }

        public abstract void a(g.x.a.b db);

        public abstract b b(g.x.a.b db);
    }

    /** ValidationResult. */
    public static class b {
        public final boolean a;
        public final String b;

        public b(boolean valid, String message) {
            this.a = valid;
            this.b = message;
        }
    }

    @Override
    public void onCreate(g.x.a.b db) {
        delegate.a(db);
        writeIdentity(((g.x.a.f.a) db).a);
    }

    @Override
    public void onOpen(g.x.a.b db) {
        SQLiteDatabase sqlite = ((g.x.a.f.a) db).a;
        String stored = null;
        try (Cursor c = sqlite.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = 'room_master_table'", null)) {
            if (c.moveToFirst()) {
                try (Cursor h = sqlite.rawQuery("SELECT identity_hash FROM room_master_table WHERE id = 42 LIMIT 1", null)) {
                    stored = h.moveToFirst() ? h.getString(0) : null;
                }
            }
        }
        if (stored != null && !identityHash.equals(stored) && !legacyHash.equals(stored)) {
            throw new IllegalStateException("Database schema changed without a new version number. Expected identity hash: "
                    + identityHash + ", found: " + stored);
        }
        // Here the schema is validated on every open, while Room's open helper validates only when
        // room_master_table is missing and otherwise relies on the identity hash.
        b result = delegate.b(db);
        if (!result.a) {
            throw new IllegalStateException("Database has an invalid schema: " + result.b);
        }
        if (stored == null) {
            writeIdentity(sqlite);
        }
    }

    @Override
    public void onUpgrade(g.x.a.b db, int oldVersion, int newVersion) {
        // Every upgrade fails here because config is ignored, so neither migrations nor Room's
        // destructive fallback are ever tried.
        throw new IllegalStateException("A migration from " + oldVersion + " to " + newVersion + " was required but not found.");
    }

    private void writeIdentity(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, ?)", new Object[]{identityHash});
    }
}
