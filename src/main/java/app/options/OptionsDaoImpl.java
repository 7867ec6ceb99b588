/*
 * Supplies the SQL and the parameter binding for writing OptionsEntity rows, with an insert
 * adapter and an update adapter sharing the db handle passed in. Each adapter returns its
 * statement text from c and, in e, fills the positional parameters from an entity in the column
 * order of that SQL.
 */
package app.options;

import g.v.g_2;

import java.util.concurrent.atomic.AtomicBoolean;

public final class OptionsDaoImpl implements OptionsDao {
    public final g_2 db;

    public final g.v.c<OptionsEntity> insertionAdapter;

    public final g.v.b<OptionsEntity> updateAdapter;

    public OptionsDaoImpl(g_2 __db) {
        this.db = __db;
        this.insertionAdapter = new g.v.c(__db) {
            @Override
            public String c() {
                // nullif turns an id of 0 into NULL, so an entity left at the default id 0 goes in
                // without an explicit id. OR ABORT stops the statement on a constraint conflict.
                return "INSERT OR ABORT INTO `Options` (`id`,`modifiedAt`,`tracking`,`mainActivityTip`,`paymentsActivityTip`,`driveHistoryActivityTip`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void e(g.x.a.f.f_2 stmt, Object item) {
                OptionsEntity value = (OptionsEntity) item;
                stmt.a.bindLong(1, (long) (value.id));
                stmt.a.bindLong(2, value.modifiedAt);
                // Booleans are stored as 1 or 0, matching the != 0 read in LoadOptionsTask.
                stmt.a.bindLong(3, value.tracking ? 1L : 0L);
                stmt.a.bindLong(4, value.mainActivityTip ? 1L : 0L);
                stmt.a.bindLong(5, value.paymentsActivityTip ? 1L : 0L);
                stmt.a.bindLong(6, value.driveHistoryActivityTip ? 1L : 0L);

            }
        };
        new AtomicBoolean(false);
        this.updateAdapter = new g.v.b(__db) {
            @Override
            public String c() {
                return "UPDATE OR ABORT `Options` SET `id` = ?,`modifiedAt` = ?,`tracking` = ?,`mainActivityTip` = ?,`paymentsActivityTip` = ?,`driveHistoryActivityTip` = ? WHERE `id` = ?";
            }

            @Override
            public void e(g.x.a.f.f_2 stmt, Object item) {
                OptionsEntity value = (OptionsEntity) item;
                stmt.a.bindLong(1, (long) (value.id));
                stmt.a.bindLong(2, value.modifiedAt);
                stmt.a.bindLong(3, value.tracking ? 1L : 0L);
                stmt.a.bindLong(4, value.mainActivityTip ? 1L : 0L);
                stmt.a.bindLong(5, value.paymentsActivityTip ? 1L : 0L);
                stmt.a.bindLong(6, value.driveHistoryActivityTip ? 1L : 0L);
                // Position 7 is the WHERE id, bound from the same value.id as position 1, so the
                // row keeps its id. An id with no row changes nothing.
                stmt.a.bindLong(7, (long) (value.id));


            }
        };
        new AtomicBoolean(false);
    }

}
