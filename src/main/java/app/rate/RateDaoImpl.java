/*
 * Reads and writes Rate rows in the Rate table. The constructor builds an insert adapter that
 * holds the INSERT statement and a binder copying a Rate's fields into its nine parameters.
 * RateRepository.saveRate hands each new Rate to that adapter. getAll runs a query and turns every
 * cursor row into a new Rate, returning them newest year first.
 */
package app.rate;

import android.database.Cursor;

import g.v.g_2;
import g.v.i_2;
import g.x.a.f.f_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class RateDaoImpl implements RateDao {
  /**
   * RateRepository.saveRate calls methods on this field directly, around its use of the insertion
   * adapter.
   */
  public final g_2 __db;

  /**
   * This is the only write path here, and its statement text and binder must stay in step.
   */
  public final g.v.c<Rate> __insertionAdapterOfRate;

  public RateDaoImpl(g_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfRate = new g.v.c<Rate>(__db) {
      @Override
      public String c() {
        // nullif(?, 0) stores an id of 0, which is Rate's default, as NULL rather than 0, and OR
        // ABORT stops the statement on a constraint conflict.
        return "INSERT OR ABORT INTO `Rate` (`id`,`modifiedAt`,`year`,`startMonth`,`endMonth`,`business`,`charity`,`medicalMoving`,`motorcycle`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void e(f_2 stmt, Rate value) {
        // Indices follow the column list in the SQL, not Rate's field order: id is 1, modifiedAt
        // is 2, and year through motorcycle are 3 to 9, so adding a column means changing both the
        // list and these binds.
        stmt.a.bindLong(1, value.id);
        stmt.a.bindLong(2, value.modifiedAt);
        stmt.a.bindLong(3, value.year);
        stmt.a.bindLong(4, value.startMonth);
        stmt.a.bindLong(5, value.endMonth);
        stmt.a.bindDouble(6, value.business);
        stmt.a.bindDouble(7, value.charity);
        stmt.a.bindDouble(8, value.medicalMoving);
        stmt.a.bindDouble(9, value.motorcycle);
      }
    };
    new AtomicBoolean(false);
    new AtomicBoolean(false);
    new AtomicBoolean(false);
  }

  public List<Rate> getAll() {
    // Rows that share a year, such as 2011's two half-year rows, come back in no set order among
    // themselves, and the first element of a non-empty result has the largest year.
    final String _sql = "SELECT * FROM Rate ORDER BY year DESC";
    final i_2 _statement = i_2.k(_sql, 0);
    this.__db.b();
    final Cursor _cursor = g.v.m.b.a(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = g.u.a.B(_cursor, "id");
      final int _cursorIndexOfModifiedAt = g.u.a.B(_cursor, "modifiedAt");
      final int _cursorIndexOfYear = g.u.a.B(_cursor, "year");
      final int _cursorIndexOfStartMonth = g.u.a.B(_cursor, "startMonth");
      final int _cursorIndexOfEndMonth = g.u.a.B(_cursor, "endMonth");
      final int _cursorIndexOfBusiness = g.u.a.B(_cursor, "business");
      final int _cursorIndexOfCharity = g.u.a.B(_cursor, "charity");
      final int _cursorIndexOfMedicalMoving = g.u.a.B(_cursor, "medicalMoving");
      final int _cursorIndexOfMotorcycle = g.u.a.B(_cursor, "motorcycle");
      // The count is only the starting capacity, and an empty table gives an empty list rather
      // than null.
      final List<Rate> _result = new ArrayList<Rate>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Rate _item;
        // Each cursor row gets its own new Rate, so the returned objects share no state.
        _item = new Rate();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.id = _tmpId;
        final long _tmpModifiedAt;
        _tmpModifiedAt = _cursor.getLong(_cursorIndexOfModifiedAt);
        _item.modifiedAt = _tmpModifiedAt;
        final int _tmpYear;
        _tmpYear = _cursor.getInt(_cursorIndexOfYear);
        _item.year = _tmpYear;
        final int _tmpStartMonth;
        _tmpStartMonth = _cursor.getInt(_cursorIndexOfStartMonth);
        _item.startMonth = _tmpStartMonth;
        final int _tmpEndMonth;
        _tmpEndMonth = _cursor.getInt(_cursorIndexOfEndMonth);
        _item.endMonth = _tmpEndMonth;
        final double _tmpBusiness;
        _tmpBusiness = _cursor.getDouble(_cursorIndexOfBusiness);
        _item.business = _tmpBusiness;
        final double _tmpCharity;
        _tmpCharity = _cursor.getDouble(_cursorIndexOfCharity);
        _item.charity = _tmpCharity;
        final double _tmpMedicalMoving;
        _tmpMedicalMoving = _cursor.getDouble(_cursorIndexOfMedicalMoving);
        _item.medicalMoving = _tmpMedicalMoving;
        final double _tmpMotorcycle;
        _tmpMotorcycle = _cursor.getDouble(_cursorIndexOfMotorcycle);
        _item.motorcycle = _tmpMotorcycle;
        _result.add(_item);
      }
      return _result;
    }
    finally {
      // This runs even when a read above throws, so the cursor is closed on every path.
      _cursor.close();
      _statement.w();
    }
  }
}
