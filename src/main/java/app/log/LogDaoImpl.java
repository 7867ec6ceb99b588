/*
 * Stores, updates, counts, loads and prunes rows of the Log table for LogRecord objects through
 * the database handle __db. Inserts and updates go through anonymous adapters that supply their
 * SQL in c() and bind a record's fields in e(). Each write method brackets one adapter call
 * between __db.c() and __db.f(), and reaches __db.j() only when that call returns normally. Reads
 * build a statement, get a Cursor from g.v.m.b.a, and close it in finally.
 */
package app.log;

import android.database.Cursor;

import g.v.g_2;
import g.v.i_2;
import g.v.k_2;

import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("ALL")
public final class LogDaoImpl implements LogDao {
  /**
   * Public so that LogLoadTask and LogRepository can run their own queries on this same handle
   * after casting the DAO.
   */
  public final g_2 __db;

  public final g.v.c<LogRecord> __insertionAdapterOfLogRecord;

  public final g.v.b<LogRecord> __updateAdapterOfLogRecord;

  public final k_2 __preparedStmtOfDeleteOldLogs;

  public LogDaoImpl(g_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfLogRecord = new g.v.c<LogRecord>(__db) {
      @Override
      public String c() {
        // nullif(?, 0) binds NULL for id while a record still has its default id of 0, and OR
        // ABORT makes a constraint conflict abort the statement instead of replacing a row.
        return "INSERT OR ABORT INTO `Log` (`id`,`modifiedAt`,`phoneNumber`,`time`,`logEntry`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void e(g.x.a.f.f_2 stmt, LogRecord value) {
        stmt.a.bindLong(1, value.id);
        stmt.a.bindLong(2, value.modifiedAt);
        // A null phoneNumber or logEntry is stored as SQL NULL rather than passed to bindString.
        if (value.phoneNumber == null) {
          stmt.a.bindNull(3);
        } else {
          stmt.a.bindString(3, value.phoneNumber);
        }
        stmt.a.bindLong(4, value.time);
        if (value.logEntry == null) {
          stmt.a.bindNull(5);
        } else {
          stmt.a.bindString(5, value.logEntry);
        }
      }
    };
    new AtomicBoolean(false);
    this.__updateAdapterOfLogRecord = new g.v.b<LogRecord>(__db) {
      @Override
      public String c() {
        return "UPDATE OR ABORT `Log` SET `id` = ?,`modifiedAt` = ?,`phoneNumber` = ?,`time` = ?,`logEntry` = ? WHERE `id` = ?";
      }

      @Override
      public void e(g.x.a.f.f_2 stmt, LogRecord value) {
        stmt.a.bindLong(1, value.id);
        stmt.a.bindLong(2, value.modifiedAt);
        if (value.phoneNumber == null) {
          stmt.a.bindNull(3);
        } else {
          stmt.a.bindString(3, value.phoneNumber);
        }
        stmt.a.bindLong(4, value.time);
        if (value.logEntry == null) {
          stmt.a.bindNull(5);
        } else {
          stmt.a.bindString(5, value.logEntry);
        }
        // The id is bound twice: parameter 1 writes the same value back and parameter 6 selects
        // the row. An update never moves a row to another id, and a record with no matching row
        // changes nothing.
        stmt.a.bindLong(6, value.id);
      }
    };
    new AtomicBoolean(false);
    this.__preparedStmtOfDeleteOldLogs = new k_2(__db) {
      @Override
      public String c() {
        // strftime gives Unix seconds 30 days before now, and * 1000 turns that into milliseconds,
        // so modifiedAt must hold milliseconds. For example, now at 1,700,000,000 s gives a cutoff
        // of 1,697,408,000,000, and rows at or below it are deleted.
        final String _query = "DELETE FROM Log WHERE modifiedAt <= strftime('%s','now','-30 day') * 1000";
        return _query;
      }
    };
  }

  public Long insertLog(LogRecord logRecord) {
    __db.b();
    __db.c();
    // If the adapter throws, j() is skipped but f() still runs in finally before the exception
    // propagates.
    try {
      long _result = __insertionAdapterOfLogRecord.f(logRecord);
      __db.j();
      return _result;
    } finally {
      __db.f();
    }
  }

  public void deleteOldLogs() {
    __db.b();
    // The statement is taken before c() and handed back with d(_stmt) after f() in finally, so it
    // is returned even when execution throws.
    g.x.a.f.f_2 _stmt = __preparedStmtOfDeleteOldLogs.a();
    __db.c();
    try {
      _stmt.b();
      __db.j();
    } finally {
      __db.f();
      __preparedStmtOfDeleteOldLogs.d(_stmt);
    }
  }

  public Integer countLogs() {
    final String _sql = "SELECT COUNT(*) from Log";
    final i_2 _statement = i_2.k(_sql, 0);
    __db.b();
    final Cursor _cursor = g.v.m.b.a(__db, _statement, false, null);
    try {
      final Integer _result;
      // Returns null only when the cursor has no first row or column 0 is NULL; otherwise it
      // returns the row count.
      if(_cursor.moveToFirst()) {
        final Integer _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getInt(0);
        }
        _result = _tmp;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.w();
    }
  }

  /**
   * Reads column 0 of the first row as an int and returns 0 when the query yields no rows, as
   * VACUUM from LogInsertTask does.
   */
  public int executeCount(g.x.a.e_2 query) {
    __db.b();
    final Cursor _cursor = g.v.m.b.a(__db, query, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  /**
   * Same sequence as insertLog around a single update of the row with logRecord.id.
   */
  public void updateLog(LogRecord logRecord) {
    __db.b();
    __db.c();
    try {
      __updateAdapterOfLogRecord.f(logRecord);
      __db.j();
    } finally {
      __db.f();
    }
  }

  /**
   * Returns the entry with this id, or null when there is none.
   */
  public LogRecord getLogById(int id) {
    final i_2 _statement = i_2.k("SELECT * FROM Log WHERE id = ?", 1);
    _statement.q(1, id);
    __db.b();
    final Cursor _cursor = g.v.m.b.a(__db, _statement, false, null);
    try {
      // Only the first matching row is copied, and NULL text columns come back as null strings.
      if (!_cursor.moveToFirst()) {
        return null;
      }
      final LogRecord _item = new LogRecord();
      _item.id = _cursor.getInt(g.u.a.B(_cursor, "id"));
      _item.modifiedAt = _cursor.getLong(g.u.a.B(_cursor, "modifiedAt"));
      _item.phoneNumber = _cursor.getString(g.u.a.B(_cursor, "phoneNumber"));
      _item.time = _cursor.getLong(g.u.a.B(_cursor, "time"));
      _item.logEntry = _cursor.getString(g.u.a.B(_cursor, "logEntry"));
      return _item;
    } finally {
      _cursor.close();
      _statement.w();
    }
  }
}
