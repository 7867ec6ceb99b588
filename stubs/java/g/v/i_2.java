// Stand-in for Room's RoomSQLiteQuery under its obfuscated name (i_2).
package g.v;

import androidx.room.RoomSQLiteQuery;

public final class i_2 extends RoomSQLiteQuery {
    private i_2(String sql, int argCount) {
        super(sql, argCount);
    }

    /** acquire */
    public static i_2 k(String sql, int argCount) {
        // This always builds a new query, while Room's acquire reuses pooled queries.
        return new i_2(sql, argCount);
    }

    /** bindLong */
    public void q(int index, long value) {
        bindLong(index, value);
    }

    /** bindDouble */
    public void o(int index, double value) {
        bindDouble(index, value);
    }

    /** release */
    public void w() {
        release();
    }
}
