// Stand-in for androidx.sqlite's FrameworkSQLiteStatement (obfuscated f_2): wraps a compiled framework statement.
package g.x.a.f;

import android.database.sqlite.SQLiteStatement;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class f_2 implements SupportSQLiteStatement {
    public final SQLiteStatement a;

    public f_2(SQLiteStatement statement) {
        this.a = statement;
    }

    /** executeUpdateDelete */
    public int b() {
        return a.executeUpdateDelete();
    }

    /** executeInsert */
    public long c() {
        return a.executeInsert();
    }

    @Override
    public void bindNull(int index) {
        a.bindNull(index);
    }

    @Override
    public void bindLong(int index, long value) {
        a.bindLong(index, value);
    }

    @Override
    public void bindDouble(int index, double value) {
        a.bindDouble(index, value);
    }

    @Override
    public void bindString(int index, String value) {
        a.bindString(index, value);
    }
}
