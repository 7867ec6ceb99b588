// Stand-in for androidx.sqlite's FrameworkSQLiteDatabase (obfuscated a): wraps the framework database.
package g.x.a.f;

import android.database.sqlite.SQLiteDatabase;

public final class a implements g.x.a.b {
    public final SQLiteDatabase a;

    public a(SQLiteDatabase db) {
        this.a = db;
    }
}
