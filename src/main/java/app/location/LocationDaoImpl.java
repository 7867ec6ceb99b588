/*
 * Reads and writes Location rows through Room on one RoomDatabase. The constructor builds an
 * insert adapter and an update adapter that bind a Location2's fourteen fields in column order.
 * insertLocation and updateLocation each run one adapter in a transaction of their own.
 * getLocationsBetween returns the points with idDB -1 in a closed time range, oldest first, and
 * getLocationById returns a single point or null. Floats are widened to double when written and
 * narrowed back when read, text stored as NULL comes back as null, and the drivemarkerCustom field
 * maps to the column drivemarkercustom.
 */
package app.location;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class LocationDaoImpl implements LocationDao {
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<Location2> __insertionAdapterOfLocation;

    public final EntityDeletionOrUpdateAdapter<Location2> __updateAdapterOfLocation;


    public LocationDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfLocation = new EntityInsertionAdapter<Location2>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) stores an id of 0, which is the default for a new Location2, as
                // NULL, and writes any other id as given; OR ABORT makes a conflicting row throw
                // and undoes only this statement.
                return "INSERT OR ABORT INTO `Location` (`id`,`idDB`,`createdAtDB`,`updatedAtDB`,`modifiedAt`,`drivemarker`,`drivemarkercustom`,`accuracy`,`address`,`altitude`,`latitude`,`longitude`,`speed`,`time`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Location2 value) {
                // Positions 1 to 14 must follow the column list in createQuery; if either side is
                // reordered, values land in the wrong columns.
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.idDB);
                if (value.createdAtDB == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.createdAtDB);
                }
                if (value.updatedAtDB == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.updatedAtDB);
                }
                stmt.bindLong(5, value.modifiedAt);
                stmt.bindLong(6, value.drivemarker);
                // The field drivemarkerCustom is written to the column named drivemarkercustom in
                // the SQL.
                stmt.bindLong(7, value.drivemarkerCustom);
                // accuracy is a float widened to double for binding; for example, 3.5f binds as
                // exactly 3.5, while 0.1f binds as the double nearest that float, not as 0.1.
                stmt.bindDouble(8, value.accuracy);
                if (value.address == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.address);
                }
                stmt.bindDouble(10, value.altitude);
                stmt.bindDouble(11, value.latitude);
                stmt.bindDouble(12, value.longitude);
                stmt.bindDouble(13, value.speed);
                // time is bound as a long, the same value that getLocationsBetween compares start
                // and end against.
                stmt.bindLong(14, value.time);

            }
        };
        new AtomicBoolean(false);
        this.__updateAdapterOfLocation = new EntityDeletionOrUpdateAdapter<Location2>(__db) {
            @Override
            public String createQuery() {
                // Overwrites all fourteen columns on the row whose id equals the object's id; if
                // no row has that id, nothing changes and no error is raised.
                return "UPDATE OR ABORT `Location` SET `id` = ?,`idDB` = ?,`createdAtDB` = ?,`updatedAtDB` = ?,`modifiedAt` = ?,`drivemarker` = ?,`drivemarkercustom` = ?,`accuracy` = ?,`address` = ?,`altitude` = ?,`latitude` = ?,`longitude` = ?,`speed` = ?,`time` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Location2 value) {
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.idDB);
                if (value.createdAtDB == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.createdAtDB);
                }
                if (value.updatedAtDB == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.updatedAtDB);
                }
                stmt.bindLong(5, value.modifiedAt);
                stmt.bindLong(6, value.drivemarker);
                stmt.bindLong(7, value.drivemarkerCustom);
                stmt.bindDouble(8, value.accuracy);
                if (value.address == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.address);
                }
                stmt.bindDouble(10, value.altitude);
                stmt.bindDouble(11, value.latitude);
                stmt.bindDouble(12, value.longitude);
                stmt.bindDouble(13, value.speed);
                stmt.bindLong(14, value.time);
                // Placeholder 15 is the WHERE id, bound from the same field as placeholder 1.
                stmt.bindLong(15, value.id);
            }
        };
        new AtomicBoolean(false);
    }

    /**
     * Returns points whose time lies between start and end inclusive and whose idDB is -1, in
     * ascending time; start 1000 and end 2000 include points at exactly 1000 and 2000, and if
     * start exceeds end, nothing matches and the list is empty.
     */
    public List<Location2> getLocationsBetween(long start, long end) {
        final String _sql = "SELECT * FROM Location WHERE time BETWEEN ? AND ? AND idDB = -1 ORDER BY time ASC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        // Arguments bind in order: index 1 is the lower bound and index 2 is the upper bound.
        int _argIndex = 1;
        _statement.bindLong(_argIndex, start);
        _argIndex = 2;
        _statement.bindLong(_argIndex, end);
        this.__db.assertNotSuspendingTransaction();

        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = g.u.a.B(_cursor, "id");
            final int _cursorIndexOfIdDB = g.u.a.B(_cursor, "idDB");
            final int _cursorIndexOfCreatedAtDB = g.u.a.B(_cursor, "createdAtDB");
            final int _cursorIndexOfUpdatedAtDB = g.u.a.B(_cursor, "updatedAtDB");
            final int _cursorIndexOfModifiedAt = g.u.a.B(_cursor, "modifiedAt");
            final int _cursorIndexOfDrivemarker = g.u.a.B(_cursor, "drivemarker");
            final int _cursorIndexOfDrivemarkerCustom = g.u.a.B(_cursor, "drivemarkercustom");

            final int _cursorIndexOfAccuracy = g.u.a.B(_cursor, "accuracy");
            final int _cursorIndexOfAddress = g.u.a.B(_cursor, "address");
            final int _cursorIndexOfAltitude = g.u.a.B(_cursor, "altitude");
            final int _cursorIndexOfLatitude = g.u.a.B(_cursor, "latitude");
            final int _cursorIndexOfLongitude = g.u.a.B(_cursor, "longitude");
            final int _cursorIndexOfSpeed = g.u.a.B(_cursor, "speed");
            final int _cursorIndexOfTime = g.u.a.B(_cursor, "time");

            final List<Location2> _result = new ArrayList<>(_cursor.getCount());
            // moveToNext begins before the first row, so every row is read once, and an empty
            // result yields an empty list, never null.
            while (_cursor.moveToNext()) {
                final Location2 _item;
                _item = new Location2();
                _item.id = _cursor.getInt(_cursorIndexOfId);
                _item.idDB = _cursor.getInt(_cursorIndexOfIdDB);
                _item.createdAtDB = _cursor.getString(_cursorIndexOfCreatedAtDB);
                _item.updatedAtDB = _cursor.getString(_cursorIndexOfUpdatedAtDB);
                _item.modifiedAt = _cursor.getLong(_cursorIndexOfModifiedAt);

                _item.drivemarker = _cursor.getInt(_cursorIndexOfDrivemarker);
                _item.drivemarkerCustom = _cursor.getInt(_cursorIndexOfDrivemarkerCustom);

                // getFloat narrows the stored double back to float, so accuracy and speed come
                // back as the exact float values that were written.
                _item.accuracy = _cursor.getFloat(_cursorIndexOfAccuracy);
                // An address stored as NULL comes back as null, not as the empty default.
                _item.address = _cursor.getString(_cursorIndexOfAddress);
                _item.altitude = _cursor.getDouble(_cursorIndexOfAltitude);
                _item.latitude = _cursor.getDouble(_cursorIndexOfLatitude);
                _item.longitude = _cursor.getDouble(_cursorIndexOfLongitude);
                _item.speed = _cursor.getFloat(_cursorIndexOfSpeed);
                _item.time = _cursor.getLong(_cursorIndexOfTime);

                _result.add(_item);
            }
            // Each call builds a new list; the finally block closes the cursor and releases the
            // statement even when a read throws.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Inserts in its own transaction and returns the row id that the adapter reports; if the
     * insert throws, no success mark is set and endTransaction rolls the write back.
     */
    public Long insertLocation(Location2 location) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            long _result = this.__insertionAdapterOfLocation.insertAndReturnId(location);
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Updates in its own transaction; the row count from handle is dropped, so the caller cannot
     * tell whether a row with that id existed.
     */
    public void updateLocation(Location2 location) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__updateAdapterOfLocation.handle(location);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Returns the point with this id, or null when there is none.
     */
    public Location2 getLocationById(int id) {
        // Pooled statement with one argument, released in the finally block after the cursor
        // closes.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Location WHERE id = ?", 1);
        _statement.bindLong(1, id);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // No matching row gives null; when rows match, only the first is read.
            if (!_cursor.moveToFirst()) {
                return null;
            }
            final Location2 _item = new Location2();
            _item.id = _cursor.getInt(g.u.a.B(_cursor, "id"));
            _item.idDB = _cursor.getInt(g.u.a.B(_cursor, "idDB"));
            _item.createdAtDB = _cursor.getString(g.u.a.B(_cursor, "createdAtDB"));
            _item.updatedAtDB = _cursor.getString(g.u.a.B(_cursor, "updatedAtDB"));
            _item.modifiedAt = _cursor.getLong(g.u.a.B(_cursor, "modifiedAt"));
            _item.drivemarker = _cursor.getInt(g.u.a.B(_cursor, "drivemarker"));
            _item.drivemarkerCustom = _cursor.getInt(g.u.a.B(_cursor, "drivemarkercustom"));
            _item.accuracy = _cursor.getFloat(g.u.a.B(_cursor, "accuracy"));
            _item.address = _cursor.getString(g.u.a.B(_cursor, "address"));
            _item.altitude = _cursor.getDouble(g.u.a.B(_cursor, "altitude"));
            _item.latitude = _cursor.getDouble(g.u.a.B(_cursor, "latitude"));
            _item.longitude = _cursor.getDouble(g.u.a.B(_cursor, "longitude"));
            _item.speed = _cursor.getFloat(g.u.a.B(_cursor, "speed"));
            _item.time = _cursor.getLong(g.u.a.B(_cursor, "time"));
            return _item;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
