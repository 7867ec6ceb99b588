// Stand-in for androidx.sqlite's SupportSQLiteQuery (obfuscated e_2): SQL text plus a way to bind its arguments.
package g.x.a;

import android.database.sqlite.SQLiteProgram;

public interface e_2 {
    String getSql();

    void bindTo(SQLiteProgram program);
}
