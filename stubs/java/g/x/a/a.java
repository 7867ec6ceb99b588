// Stand-in for androidx.sqlite's SimpleSQLiteQuery (obfuscated a): a query without arguments.
package g.x.a;

import android.database.sqlite.SQLiteProgram;

public final class a implements e_2 {
    private final String sql;

    public a(String sql) {
        this.sql = sql;
    }

    @Override
    public String getSql() {
        return sql;
    }

    @Override
    public void bindTo(SQLiteProgram program) {
    }
}
