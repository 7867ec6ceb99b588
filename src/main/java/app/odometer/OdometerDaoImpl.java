/*
 * Inserts, updates and loads rows of the Odometer table for OdometerRecord objects through the
 * database handle __db. Two anonymous adapters supply the INSERT and UPDATE SQL in c() and bind a
 * record's ten fields in e(). insertOdometer and updateOdometer each bracket one adapter call
 * between __db.c() and __db.f(), reaching __db.j() only if the call returns normally.
 * getOdometerById builds its own statement, reads at most one row, and closes the cursor and
 * releases the statement in finally.
 */
package app.odometer;

import android.database.Cursor;

import g.v.g_2;
import g.v.i_2;

import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("ALL")
public final class OdometerDaoImpl implements OdometerDao {
  public final g_2 __db;

  public final g.v.c<OdometerRecord> __insertionAdapterOfOdometerRecord;

  public final g.v.b<OdometerRecord> __updateAdapterOfOdometerRecord;

  public OdometerDaoImpl(g_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfOdometerRecord = new g.v.c<OdometerRecord>(__db) {
      @Override
      public String c() {
        // nullif(?, 0) binds NULL for id while the record still has its default id of 0, and OR
        // ABORT makes a constraint conflict abort the statement instead of replacing a row.
        return "INSERT OR ABORT INTO `Odometer` (`id`,`idDB`,`createdAtDB`,`updatedAtDB`,`modifiedAt`,`phoneNumber`,`vehicleId`,`time`,`value`,`deleted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void e(g.x.a.f.f_2 stmt, OdometerRecord value) {
        stmt.a.bindLong(1, value.id);
        stmt.a.bindLong(2, value.idDB);
        // createdAtDB, updatedAtDB and phoneNumber are bound as SQL NULL when null; the primitive
        // fields are always bound as longs.
        if (value.createdAtDB == null) {
          stmt.a.bindNull(3);
        } else {
          stmt.a.bindString(3, value.createdAtDB);
        }
        if (value.updatedAtDB == null) {
          stmt.a.bindNull(4);
        } else {
          stmt.a.bindString(4, value.updatedAtDB);
        }
        stmt.a.bindLong(5, value.modifiedAt);
        if (value.phoneNumber == null) {
          stmt.a.bindNull(6);
        } else {
          stmt.a.bindString(6, value.phoneNumber);
        }
        stmt.a.bindLong(7, value.vehicleId);
        stmt.a.bindLong(8, value.time);
        stmt.a.bindLong(9, value.value);
        final int _tmp;
        // The boolean is stored as 1 or 0. getOdometerById converts it back with != 0, so any
        // non-zero stored value reads as deleted.
        _tmp = value.deleted ? 1 : 0;
        stmt.a.bindLong(10, _tmp);
      }
    };
    new AtomicBoolean(false);
    this.__updateAdapterOfOdometerRecord = new g.v.b<OdometerRecord>(__db) {
      @Override
      public String c() {
        return "UPDATE OR ABORT `Odometer` SET `id` = ?,`idDB` = ?,`createdAtDB` = ?,`updatedAtDB` = ?,`modifiedAt` = ?,`phoneNumber` = ?,`vehicleId` = ?,`time` = ?,`value` = ?,`deleted` = ? WHERE `id` = ?";
      }

      @Override
      public void e(g.x.a.f.f_2 stmt, OdometerRecord value) {
        stmt.a.bindLong(1, value.id);
        stmt.a.bindLong(2, value.idDB);
        if (value.createdAtDB == null) {
          stmt.a.bindNull(3);
        } else {
          stmt.a.bindString(3, value.createdAtDB);
        }
        if (value.updatedAtDB == null) {
          stmt.a.bindNull(4);
        } else {
          stmt.a.bindString(4, value.updatedAtDB);
        }
        stmt.a.bindLong(5, value.modifiedAt);
        if (value.phoneNumber == null) {
          stmt.a.bindNull(6);
        } else {
          stmt.a.bindString(6, value.phoneNumber);
        }
        stmt.a.bindLong(7, value.vehicleId);
        stmt.a.bindLong(8, value.time);
        stmt.a.bindLong(9, value.value);
        final int _tmp;
        _tmp = value.deleted ? 1 : 0;
        stmt.a.bindLong(10, _tmp);
        // Parameter 11 selects the row by the record's own id while parameter 1 writes that same
        // id back, so an update never moves a row to another id. A record with no matching row
        // changes nothing.
        stmt.a.bindLong(11, value.id);
      }
    };
    new AtomicBoolean(false);
  }

  public Long insertOdometer(OdometerRecord odometerItem) {
    __db.b();
    __db.c();
    try {
      long _result = __insertionAdapterOfOdometerRecord.f(odometerItem);
      __db.j();
      return _result;
    } finally {
      __db.f();
    }
  }

  public void updateOdometer(OdometerRecord odometerItem) {
    __db.b();
    __db.c();
    try {
      __updateAdapterOfOdometerRecord.f(odometerItem);
      __db.j();
    } finally {
      __db.f();
    }
  }

  /**
   * Returns the reading with this id, or null when there is none.
   */
  public OdometerRecord getOdometerById(int id) {
    final i_2 _statement = i_2.k("SELECT * FROM Odometer WHERE id = ?", 1);
    _statement.q(1, id);
    __db.b();
    final Cursor _cursor = g.v.m.b.a(__db, _statement, false, null);
    try {
      // Returns null when no row matches; otherwise it copies all ten columns of the first row
      // into a new OdometerRecord.
      if (!_cursor.moveToFirst()) {
        return null;
      }
      final OdometerRecord _item = new OdometerRecord();
      _item.id = _cursor.getInt(g.u.a.B(_cursor, "id"));
      _item.idDB = _cursor.getInt(g.u.a.B(_cursor, "idDB"));
      _item.createdAtDB = _cursor.getString(g.u.a.B(_cursor, "createdAtDB"));
      _item.updatedAtDB = _cursor.getString(g.u.a.B(_cursor, "updatedAtDB"));
      _item.modifiedAt = _cursor.getLong(g.u.a.B(_cursor, "modifiedAt"));
      _item.phoneNumber = _cursor.getString(g.u.a.B(_cursor, "phoneNumber"));
      _item.vehicleId = _cursor.getInt(g.u.a.B(_cursor, "vehicleId"));
      _item.time = _cursor.getLong(g.u.a.B(_cursor, "time"));
      _item.value = _cursor.getLong(g.u.a.B(_cursor, "value"));
      _item.deleted = _cursor.getInt(g.u.a.B(_cursor, "deleted")) != 0;
      return _item;
    } finally {
      _cursor.close();
      _statement.w();
    }
  }
}
