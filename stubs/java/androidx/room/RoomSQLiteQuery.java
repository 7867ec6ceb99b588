// Stand-in for Room's RoomSQLiteQuery: an SQL string with its arguments, bound by type when the query runs.
package androidx.room;

import android.database.sqlite.SQLiteProgram;

public class RoomSQLiteQuery implements g.x.a.e_2 {
    private final String sql;
    private final Object[] args;

    protected RoomSQLiteQuery(String sql, int argCount) {
        this.sql = sql;
        this.args = new Object[argCount];
    }

    public static RoomSQLiteQuery acquire(String sql, int argCount) {
        // Always allocates a new query, unlike Room, which reuses released queries from a shared
        // pool.
        return new RoomSQLiteQuery(sql, argCount);
    }

    public void bindLong(int index, long value) {
        args[index - 1] = value;
    }

    public void bindDouble(int index, double value) {
        args[index - 1] = value;
    }

    public void release() {
        java.util.Arrays.fill(args, null);
    }

    @Override
    public String getSql() {
        return sql;
    }

    @Override
    public void bindTo(SQLiteProgram program) {
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg == null) {
                program.bindNull(i + 1);
            } else if (arg instanceof Long) {
                program.bindLong(i + 1, (Long) arg);
            } else {
                program.bindDouble(i + 1, (Double) arg);
            }
        }
    }
}
