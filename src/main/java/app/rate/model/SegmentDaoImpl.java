/*
 * Maps rows of the Segment table to and from Record objects over one database handle passed to the
 * constructor. The constructor builds the write objects once: insert, delete-by-id and update
 * adapters whose c() returns SQL text and whose e() binds Record fields to numbered positions, and
 * a delete-by-type query whose only override is c(). The update and deleteByType methods run their
 * statement between the handle's c() and f(), and reach j() only after the statement returns. Each
 * read builds a fresh query, binds its filter values, and walks a cursor into new Record objects
 * using column indices fetched by name. In finally, each read closes the cursor and calls w() on
 * the query; the eight range reads share one WHERE clause and differ only in ORDER BY.
 */
package app.rate.model;

import android.database.Cursor;

import g.u.a;
import g.v.g_2;
import g.v.i_2;
import g.v.k_2;
import g.v.m.b;
import g.x.a.f.f_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Data access for the Segment table. It holds one INSERT, one DELETE by id and one UPDATE adapter,
 * a DELETE by type, and several filtered reads. Each Record field carries its column's name; the
 * column order must be kept identical in the insert and update adapters and in every cursor read
 * below.
 */
public final class SegmentDaoImpl implements SegmentDao {
    /**
     * Shared by every write object and every read. Each adapter and deleteByTypeQuery is
     * constructed with this same handle, and every public method calls its b() before it obtains a
     * statement or a cursor.
     */
    public final g_2 database;

    /**
     * Holds the INSERT text and the binder for all thirty columns of one Record, with id at
     * position 1 and synched at position 30.
     */
    public final g.v.c<Record> insertAdapter;

    /**
     * Holds a DELETE that matches on id alone, so only the id of the Record handed to it has any
     * effect.
     */
    public final g.v.b<Record> deleteAdapter;

    /**
     * Used by update. It binds the same thirty values as the insert adapter and then the id a
     * second time for the WHERE clause.
     */
    public final g.v.b<Record> updateAdapter;

    /**
     * Reusable statement that deletes every row of one type. It is used only by deleteByType.
     */
    public final k_2 deleteByTypeQuery;

    /**
     * Builds the three adapters and the delete-by-type query once, each tied to the same database
     * object. The write methods below reuse these instances on every call, while each read builds
     * a fresh query object of its own.
     */
    public SegmentDaoImpl(g_2 database) {
        super();
        this.database = database;
        // Anonymous subclass: c() supplies the SQL and e() fills its thirty placeholders. The
        // column order in c() and the position numbers in e() must match one for one, or values
        // land in the wrong columns without any error.
        this.insertAdapter = new g.v.c(database) {
            @Override
            public String c() {
                // Thirty columns and thirty placeholders. nullif(?, 0) turns a bound id of 0 into
                // NULL and leaves any other id as it is, so a Record with id 0 is written with a
                // NULL id, while id 7 is written as 7. OR ABORT makes SQLite abort this statement
                // on a constraint conflict, such as an id that is already stored.
                return "INSERT OR ABORT INTO `Segment` (`id`,`idDB`,`createdAtDB`,`updatedAtDB`,`modifiedAt`,`phoneNumber`,`startLocTime`,`endLocTime`,`startAddress`,`endAddress`,`distance`,`speed`,`duration`,`deductible`,`category`,`vehicleID`,`parking`,`tolls`,`food`,`gas`,`notes`,`deleted`,`added`,`type`,`newSegment`,`driveCount`,`loaded`,`locDateTime`,`locDateTimeEnd`,`synched`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void e(f_2 statement, Object o) {
                Record record = (Record) o;
                // id is bound even when it is 0. The nullif in the SQL, not this code, decides
                // what reaches the table.
                int intValue = record.id;
                statement.a.bindLong(1, (long) intValue);
                // Position 2 is the idDB column.
                long longValue = record.idDB;
                statement.a.bindLong(2, longValue);
                // Nullable text fields are checked first so that bindString never receives null; a
                // null field is bound with bindNull instead. updatedAtDB at position 4 follows the
                // same rule.
                String name = record.createdAtDB;
                if (name == null) {
                    statement.a.bindNull(3);
                } else {
                    statement.a.bindString(3, name);
                }

                String description = record.updatedAtDB;
                if (description == null) {
                    statement.a.bindNull(4);
                } else {
                    statement.a.bindString(4, description);
                }

                // modifiedAt is a long bound at position 5. The readers read it back with getLong.
                longValue = record.modifiedAt;
                statement.a.bindLong(5, longValue);
                // phoneNumber at position 6 sits between two longs, modifiedAt at 5 and
                // startLocTime at 7. If the insert column list changes, a string would end up in a
                // numeric position.
                String code = record.phoneNumber;
                if (code == null) {
                    statement.a.bindNull(6);
                } else {
                    statement.a.bindString(6, code);
                }

                // startTime and endTime go to columns named startLocTime and endLocTime, so the
                // field names differ from the column names. The range queries filter and sort on
                // startLocTime, which is this startTime value.
                longValue = record.startTime;
                statement.a.bindLong(7, longValue);
                longValue = record.endTime;
                statement.a.bindLong(8, longValue);
                // Both address fields are nullable text and get the same NULL handling as the date
                // strings above.
                String label = record.startAddress;
                if (label == null) {
                    statement.a.bindNull(9);
                } else {
                    statement.a.bindString(9, label);
                }

                String note = record.endAddress;
                if (note == null) {
                    statement.a.bindNull(10);
                } else {
                    statement.a.bindString(10, note);
                }

                // Positions 11 to 14 are distance, speed, duration and deductible, in that order.
                // The range queries below filter on distance, duration and deductible.
                double doubleValue = record.distance;
                statement.a.bindDouble(11, doubleValue);
                doubleValue = record.speed;
                statement.a.bindDouble(12, doubleValue);
                doubleValue = record.duration;
                statement.a.bindDouble(13, doubleValue);
                doubleValue = record.deductible;
                statement.a.bindDouble(14, doubleValue);
                // category is widened from int to long.
                longValue = (long) record.category;
                statement.a.bindLong(15, longValue);
                // vehicleID is an int widened to long at position 16, right after category.
                intValue = record.vehicleID;
                statement.a.bindLong(16, (long) intValue);
                // parking, tolls, food and gas are bound as doubles at positions 17 to 20. No
                // query in this class filters or sorts on them.
                doubleValue = record.parking;
                statement.a.bindDouble(17, doubleValue);
                doubleValue = record.tolls;
                statement.a.bindDouble(18, doubleValue);
                doubleValue = record.food;
                statement.a.bindDouble(19, doubleValue);
                doubleValue = record.gas;
                statement.a.bindDouble(20, doubleValue);
                // notes at position 21 is nullable like the other text columns.
                String title = record.notes;
                if (title == null) {
                    statement.a.bindNull(21);
                } else {
                    statement.a.bindString(21, title);
                }

                // Booleans are stored as 1 or 0. The range queries skip rows where `deleted` is 1,
                // so a record with deleted set to true is never returned by them.
                longValue = record.deleted ? 1L : 0L;
                statement.a.bindLong(22, longValue);
                longValue = record.added ? 1L : 0L;
                statement.a.bindLong(23, longValue);
                // deleteByType deletes by the type column, getUnsynced filters
                // type <= 2, and the range queries match it against two values.
                intValue = record.type;
                statement.a.bindLong(24, (long) intValue);
                // newSegment and loaded use the same 1 or 0 encoding as deleted and added.
                // driveCount between them is an int widened to long.
                longValue = record.newSegment ? 1L : 0L;
                statement.a.bindLong(25, longValue);
                longValue = (long) record.driveCount;
                statement.a.bindLong(26, longValue);
                longValue = record.loaded ? 1L : 0L;
                statement.a.bindLong(27, longValue);
                // This one local is reused for locDateTime and then locDateTimeEnd.
                String subtitleOrSummary = record.locDateTime;
                if (subtitleOrSummary == null) {
                    statement.a.bindNull(28);
                } else {
                    statement.a.bindString(28, subtitleOrSummary);
                }

                subtitleOrSummary = record.locDateTimeEnd;
                if (subtitleOrSummary == null) {
                    statement.a.bindNull(29);
                } else {
                    statement.a.bindString(29, subtitleOrSummary);
                }

                // synched is the last column, position 30. A new column has to be added here, in
                // the c() text, in the update adapter and in every reader.
                longValue = record.synched ? 1L : 0L;
                statement.a.bindLong(30, longValue);
            }
        };
        // Deletes the single row whose id equals the record's id; every other field of the Record
        // is ignored.
        this.deleteAdapter = new g.v.b(database) {
            @Override
            public String c() {
                return "DELETE FROM `Segment` WHERE `id` = ?";
            }

            @Override
            public void e(f_2 statement, Object o) {
                // The int id is widened to long for position 1. With id 42, the row whose id is 42
                // is removed. If no row has that id, the DELETE matches nothing.
                long id = ((Record) o).id;
                statement.a.bindLong(1, id);
            }
        };
        // Writes all thirty columns of the row whose id equals record.id. Its bindings match the
        // insert adapter position for position, plus a thirty-first position for the WHERE clause.
        this.updateAdapter = new g.v.b(database) {
            @Override
            public String c() {
                // There is no nullif here: an id of 0 is bound as 0 both in SET and in WHERE, so
                // it only touches a row stored with id 0. Because SET id and WHERE id receive the
                // same value, an update never moves a row to a new id.
                return "UPDATE OR ABORT `Segment` SET `id` = ?,`idDB` = ?,`createdAtDB` = ?,`updatedAtDB` = ?,`modifiedAt` = ?,`phoneNumber` = ?,`startLocTime` = ?,`endLocTime` = ?,`startAddress` = ?,`endAddress` = ?,`distance` = ?,`speed` = ?,`duration` = ?,`deductible` = ?,`category` = ?,`vehicleID` = ?,`parking` = ?,`tolls` = ?,`food` = ?,`gas` = ?,`notes` = ?,`deleted` = ?,`added` = ?,`type` = ?,`newSegment` = ?,`driveCount` = ?,`loaded` = ?,`locDateTime` = ?,`locDateTimeEnd` = ?,`synched` = ? WHERE `id` = ?";
            }

            @Override
            public void e(f_2 statement, Object o) {
                // Positions 1 to 30 here mirror the insert adapter's e(). Keep the two lists
                // identical whenever a column is added, removed or moved.
                Record record = (Record) o;
                int intValue = record.id;
                statement.a.bindLong(1, (long) intValue);
                // idDB is rewritten on update as well. For example, changing a record's idDB from
                // -1 to 5 and updating it removes that row from getUnsynced and from all eight
                // range reads, which all require idDB = -1.
                long longValue = record.idDB;
                statement.a.bindLong(2, longValue);
                String name = record.createdAtDB;
                if (name == null) {
                    statement.a.bindNull(3);
                } else {
                    statement.a.bindString(3, name);
                }

                String description = record.updatedAtDB;
                if (description == null) {
                    statement.a.bindNull(4);
                } else {
                    statement.a.bindString(4, description);
                }

                longValue = record.modifiedAt;
                statement.a.bindLong(5, longValue);
                // This one local is reused for phoneNumber and then startAddress.
                String codeOrLabel = record.phoneNumber;
                if (codeOrLabel == null) {
                    statement.a.bindNull(6);
                } else {
                    statement.a.bindString(6, codeOrLabel);
                }

                longValue = record.startTime;
                statement.a.bindLong(7, longValue);
                longValue = record.endTime;
                statement.a.bindLong(8, longValue);
                codeOrLabel = record.startAddress;
                if (codeOrLabel == null) {
                    statement.a.bindNull(9);
                } else {
                    statement.a.bindString(9, codeOrLabel);
                }

                String note = record.endAddress;
                if (note == null) {
                    statement.a.bindNull(10);
                } else {
                    statement.a.bindString(10, note);
                }

                double doubleValue = record.distance;
                statement.a.bindDouble(11, doubleValue);
                doubleValue = record.speed;
                statement.a.bindDouble(12, doubleValue);
                doubleValue = record.duration;
                statement.a.bindDouble(13, doubleValue);
                doubleValue = record.deductible;
                statement.a.bindDouble(14, doubleValue);
                longValue = (long) record.category;
                statement.a.bindLong(15, longValue);
                intValue = record.vehicleID;
                statement.a.bindLong(16, (long) intValue);
                doubleValue = record.parking;
                statement.a.bindDouble(17, doubleValue);
                doubleValue = record.tolls;
                statement.a.bindDouble(18, doubleValue);
                doubleValue = record.food;
                statement.a.bindDouble(19, doubleValue);
                doubleValue = record.gas;
                statement.a.bindDouble(20, doubleValue);
                String title = record.notes;
                if (title == null) {
                    statement.a.bindNull(21);
                } else {
                    statement.a.bindString(21, title);
                }

                // Setting record.deleted to true and calling update stores 1 in deleted. The row
                // then drops out of the eight range reads, but getUnsynced and getSegmentById
                // still return it.
                longValue = record.deleted ? 1L : 0L;
                statement.a.bindLong(22, longValue);
                longValue = record.added ? 1L : 0L;
                statement.a.bindLong(23, longValue);
                // type is rewritten too, so changing it moves the row between deleteByType groups
                // and in or out of the type <= 2 filter. For example, changing type from 2 to 3
                // removes the row from getUnsynced.
                intValue = record.type;
                statement.a.bindLong(24, (long) intValue);
                longValue = record.newSegment ? 1L : 0L;
                statement.a.bindLong(25, longValue);
                longValue = (long) record.driveCount;
                statement.a.bindLong(26, longValue);
                longValue = record.loaded ? 1L : 0L;
                statement.a.bindLong(27, longValue);
                String subtitleOrSummary = record.locDateTime;
                if (subtitleOrSummary == null) {
                    statement.a.bindNull(28);
                } else {
                    statement.a.bindString(28, subtitleOrSummary);
                }

                subtitleOrSummary = record.locDateTimeEnd;
                if (subtitleOrSummary == null) {
                    statement.a.bindNull(29);
                } else {
                    statement.a.bindString(29, subtitleOrSummary);
                }

                // synched is written at position 30. No read in this class filters on it.
                longValue = record.synched ? 1L : 0L;
                statement.a.bindLong(30, longValue);
                // record.id is bound a second time at position 31 for WHERE id = ?. With id 12,
                // positions 1 and 31 both hold 12, so row 12 is overwritten in place. If no row
                // has id 12, the UPDATE matches nothing and nothing changes.
                intValue = record.id;
                statement.a.bindLong(31, (long) intValue);
            }
        };
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        // Only c() is overridden here. The statement text has one placeholder, which deleteByType
        // binds.
        this.deleteByTypeQuery = new k_2(database) {
            @Override
            public String c() {
                // SQL == on type is plain equality. Unlike the range queries, this ignores deleted
                // and idDB, so every row of that type is removed whatever its other columns hold.
                return "DELETE FROM Segment WHERE type == ?";
            }
        };
    }

    /**
     * Removes every row whose type equals the argument. For example, type 3 removes all type-3
     * rows and leaves every other type alone; a type that no row has deletes nothing.
     */
    public void deleteByType(int type) {
        this.database.b();
        // A statement is taken from deleteByTypeQuery on each call and bound at position 1 before
        // the handle's c() is called, so the type value is in place before the statement runs.
        f_2 statement = this.deleteByTypeQuery.a();
        statement.a.bindLong(1, (long) type);
        this.database.c();

        try {
            // If statement.b() throws, j() is skipped and control goes straight to finally.
            statement.b();
            this.database.j();
        } finally {
            // f() runs whether statement.b() succeeded or threw. When b() threw, j() was never
            // reached, so f() follows without it.
            this.database.f();
            // The comparison is by reference: query.a is reset to false only when the statement
            // used here is the same object held in query.c. Otherwise the flag is left as it was.
            k_2 query = this.deleteByTypeQuery;
            if (statement == query.c) {
                query.a.set(false);
            }

        }

    }

    /**
     * Returns every row with type 0, 1, 2 or any lower value and idDB equal to -1. Unlike the
     * getBy... range queries, this does not filter on the deleted column. It returns an empty list, never
     * null, when no row matches.
     */
    public List<Record> getUnsynced() {
        // The SQL is fixed and takes 0 arguments, so nothing is bound before the cursor is
        // obtained. Example: rows (type 1, idDB -1), (type 2, idDB -1), (type 3, idDB -1) and
        // (type 1, idDB 5) yield only the first two.
        i_2 query = i_2.k("SELECT * FROM Segment WHERE type <= 2 AND idDB = -1", 0);
        this.database.b();
        // The cursor is obtained before try. If obtaining it throws, neither close() nor w() runs;
        // once the cursor exists, finally runs both.
        Cursor cursor = b.a(this.database, query, false, null);

        List result;
        try {
            // a.B is called once per column name before the loop. Its results are the indices
            // passed to the Cursor getters for every row, so each field is read from the column
            // that carries its name, whatever the column order.
            int idColumn = a.B(cursor, "id");
            int idDbColumn = a.B(cursor, "idDB");
            int createdAtDbColumn = a.B(cursor, "createdAtDB");
            int updatedAtDbColumn = a.B(cursor, "updatedAtDB");
            int modifiedAtColumn = a.B(cursor, "modifiedAt");
            int phoneNumberColumn = a.B(cursor, "phoneNumber");
            int startLocTimeColumn = a.B(cursor, "startLocTime");
            int endLocTimeColumn = a.B(cursor, "endLocTime");
            int startAddressColumn = a.B(cursor, "startAddress");
            int endAddressColumn = a.B(cursor, "endAddress");
            int distanceColumn = a.B(cursor, "distance");
            int speedColumn = a.B(cursor, "speed");
            int durationColumn = a.B(cursor, "duration");
            int deductibleColumn = a.B(cursor, "deductible");
            int categoryColumn = a.B(cursor, "category");
            int vehicleIdColumn = a.B(cursor, "vehicleID");
            int parkingColumn = a.B(cursor, "parking");
            int tollsColumn = a.B(cursor, "tolls");
            int foodColumn = a.B(cursor, "food");
            int gasColumn = a.B(cursor, "gas");
            int notesColumn = a.B(cursor, "notes");
            int deletedColumn = a.B(cursor, "deleted");
            int addedColumn = a.B(cursor, "added");
            int typeColumn = a.B(cursor, "type");
            int newSegmentColumn = a.B(cursor, "newSegment");
            int driveCountColumn = a.B(cursor, "driveCount");
            int loadedColumn = a.B(cursor, "loaded");
            int locDateTimeColumn = a.B(cursor, "locDateTime");
            int locDateTimeEndColumn = a.B(cursor, "locDateTimeEnd");
            int synchedColumn = a.B(cursor, "synched");
            // The list starts with a capacity equal to the row count the cursor reports. With zero
            // rows the loop never adds anything, and an empty list is returned.
            ArrayList<Record> records = new ArrayList<Record>(cursor.getCount());

            // The loop leaves only through the break when moveToNext returns false, and that is
            // the only place result is assigned. If mapping a row throws, the exception propagates
            // after finally runs and nothing is returned.
            while (true) {
                Record record;
                boolean flag;
                if (!cursor.moveToNext()) {
                    result = records;
                    break;
                }

                record = new Record();
                record.id = cursor.getInt(idColumn);
                record.idDB = cursor.getInt(idDbColumn);
                record.createdAtDB = cursor.getString(createdAtDbColumn);
                record.updatedAtDB = cursor.getString(updatedAtDbColumn);
                record.modifiedAt = cursor.getLong(modifiedAtColumn);
                record.phoneNumber = cursor.getString(phoneNumberColumn);
                // Columns startLocTime and endLocTime are read into startTime and endTime, the
                // reverse of the adapters' mapping.
                record.startTime = cursor.getLong(startLocTimeColumn);
                record.endTime = cursor.getLong(endLocTimeColumn);
                record.startAddress = cursor.getString(startAddressColumn);
                record.endAddress = cursor.getString(endAddressColumn);
                record.distance = cursor.getDouble(distanceColumn);
                record.speed = cursor.getDouble(speedColumn);
                record.duration = cursor.getDouble(durationColumn);
                record.deductible = cursor.getDouble(deductibleColumn);
                record.category = cursor.getInt(categoryColumn);
                record.vehicleID = cursor.getInt(vehicleIdColumn);
                record.parking = cursor.getDouble(parkingColumn);
                record.tolls = cursor.getDouble(tollsColumn);
                record.food = cursor.getDouble(foodColumn);
                record.gas = cursor.getDouble(gasColumn);
                record.notes = cursor.getString(notesColumn);
                // Any nonzero value decodes to true, not only 1; 0 decodes to false. The same rule
                // applies to added, newSegment, loaded and synched below.
                if (cursor.getInt(deletedColumn) != 0) {
                    flag = true;
                } else {
                    flag = false;
                }

                record.deleted = flag;
                if (cursor.getInt(addedColumn) != 0) {
                    flag = true;
                } else {
                    flag = false;
                }

                record.added = flag;
                // type is read back exactly as stored, so every Record in this list has type 2 or
                // lower.
                record.type = cursor.getInt(typeColumn);
                if (cursor.getInt(newSegmentColumn) != 0) {
                    flag = true;
                } else {
                    flag = false;
                }

                record.newSegment = flag;
                record.driveCount = cursor.getInt(driveCountColumn);
                if (cursor.getInt(loadedColumn) != 0) {
                    flag = true;
                } else {
                    flag = false;
                }

                record.loaded = flag;
                record.locDateTime = cursor.getString(locDateTimeColumn);
                record.locDateTimeEnd = cursor.getString(locDateTimeEndColumn);
                if (cursor.getInt(synchedColumn) != 0) {
                    flag = true;
                } else {
                    flag = false;
                }

                record.synched = flag;
                records.add(record);
            }
        } finally {
            // close() and then w() run whether the loop finished or threw.
            cursor.close();
            query.w();
        }

        return result;
    }

    /**
     * Returns rows that are not marked deleted, whose type equals firstType or secondType, whose
     * startLocTime lies in [startTime, endTime - 1], whose distance, duration and deductible lie
     * within the given inclusive bounds, and whose idDB is -1, earliest start first. Example:
     * startTime 1000, endTime 2000 and both types 1 return type-1 rows starting from 1000 through
     * 1999; a row starting at 2000 is excluded. If any minimum exceeds its maximum, BETWEEN
     * matches nothing and the list is empty.
     */
    public List<Record> getByDateAscending(long startTime, long endTime, double minDistance, double maxDistance, double minDuration, double maxDuration, double minDeductible, double maxDeductible, int firstType, int secondType) {
        // The ten placeholders are, in order: the two types, the two time bounds, then min and max
        // pairs for distance, duration and deductible. The bind calls below must follow that
        // order. A row whose deleted column is NULL is also excluded, because NULL != 1 is not
        // true in SQL.
        i_2 query = i_2.k("SELECT * FROM Segment WHERE deleted != 1 AND (type == ? OR type == ?) AND startLocTime BETWEEN ? AND (?-1) AND distance BETWEEN ? AND ? AND duration BETWEEN ? AND ? AND deductible BETWEEN ? AND ? AND idDB = -1 ORDER BY startLocTime ASC", 10);
        // The int types are cast to long, as the time bounds already are; the six double bounds go
        // through o. Positions start at 1.
        query.q(1, (long) firstType);
        query.q(2, (long) secondType);
        query.q(3, startTime);
        // endTime is bound as given, and the SQL subtracts 1 from it. With endTime equal to
        // startTime, the window runs from startTime to startTime - 1 and is empty.
        query.q(4, endTime);
        query.o(5, minDistance);
        query.o(6, maxDistance);
        query.o(7, minDuration);
        query.o(8, maxDuration);
        query.o(9, minDeductible);
        query.o(10, maxDeductible);
        // The read runs without c()/f() around it, unlike deleteByType and update.
        this.database.b();
        // As in getUnsynced, the cursor is created before try, so finally only ever closes a
        // cursor that exists.
        Cursor cursor = b.a(this.database, query, false, null);

        List result;
        try {
            // Thirty names, one for each Record field read below. They must match the column names
            // in the INSERT text exactly.
            int idColumn = a.B(cursor, "id");
            int idDbColumn = a.B(cursor, "idDB");
            int createdAtDbColumn = a.B(cursor, "createdAtDB");
            int updatedAtDbColumn = a.B(cursor, "updatedAtDB");
            int modifiedAtColumn = a.B(cursor, "modifiedAt");
            int phoneNumberColumn = a.B(cursor, "phoneNumber");
            int startLocTimeColumn = a.B(cursor, "startLocTime");
            int endLocTimeColumn = a.B(cursor, "endLocTime");
            int startAddressColumn = a.B(cursor, "startAddress");
            int endAddressColumn = a.B(cursor, "endAddress");
            int distanceColumn = a.B(cursor, "distance");
            int speedColumn = a.B(cursor, "speed");
            int durationColumn = a.B(cursor, "duration");
            int deductibleColumn = a.B(cursor, "deductible");
            int categoryColumn = a.B(cursor, "category");
            int vehicleIdColumn = a.B(cursor, "vehicleID");
            int parkingColumn = a.B(cursor, "parking");
            int tollsColumn = a.B(cursor, "tolls");
            int foodColumn = a.B(cursor, "food");
            int gasColumn = a.B(cursor, "gas");
            int notesColumn = a.B(cursor, "notes");
            int deletedColumn = a.B(cursor, "deleted");
            int addedColumn = a.B(cursor, "added");
            int typeColumn = a.B(cursor, "type");
            int newSegmentColumn = a.B(cursor, "newSegment");
            int driveCountColumn = a.B(cursor, "driveCount");
            int loadedColumn = a.B(cursor, "loaded");
            int locDateTimeColumn = a.B(cursor, "locDateTime");
            int locDateTimeEndColumn = a.B(cursor, "locDateTimeEnd");
            int synchedColumn = a.B(cursor, "synched");
            ArrayList<Record> records = new ArrayList<Record>(cursor.getCount());

            // Each pass builds a new Record, so no two rows share an instance. The list keeps
            // cursor order, which is the ORDER BY order.
            while (cursor.moveToNext()) {
                Record record = new Record();
                record.id = cursor.getInt(idColumn);
                record.idDB = cursor.getInt(idDbColumn);
                record.createdAtDB = cursor.getString(createdAtDbColumn);
                record.updatedAtDB = cursor.getString(updatedAtDbColumn);
                record.modifiedAt = cursor.getLong(modifiedAtColumn);
                record.phoneNumber = cursor.getString(phoneNumberColumn);
                record.startTime = cursor.getLong(startLocTimeColumn);
                record.endTime = cursor.getLong(endLocTimeColumn);
                record.startAddress = cursor.getString(startAddressColumn);
                record.endAddress = cursor.getString(endAddressColumn);
                record.distance = cursor.getDouble(distanceColumn);
                record.speed = cursor.getDouble(speedColumn);
                record.duration = cursor.getDouble(durationColumn);
                record.deductible = cursor.getDouble(deductibleColumn);
                record.category = cursor.getInt(categoryColumn);
                record.vehicleID = cursor.getInt(vehicleIdColumn);
                record.parking = cursor.getDouble(parkingColumn);
                record.tolls = cursor.getDouble(tollsColumn);
                record.food = cursor.getDouble(foodColumn);
                record.gas = cursor.getDouble(gasColumn);
                record.notes = cursor.getString(notesColumn);
                boolean trueValue = true;
                boolean flag;
                // Rows with deleted = 1 are already excluded. So deleted is true here only for
                // another nonzero value in that column, which the adapters above never write.
                if (cursor.getInt(deletedColumn) != 0) {
                    flag = true;
                } else {
                    flag = false;
                }

                record.deleted = flag;
                // added and loaded are decoded inline with != 0. The if and else blocks for
                // deleted and newSegment give the same result.
                record.added = cursor.getInt(addedColumn) != 0;
                record.type = cursor.getInt(typeColumn);
                if (cursor.getInt(newSegmentColumn) != 0) {
                    flag = trueValue;
                } else {
                    flag = false;
                }

                record.newSegment = flag;
                record.driveCount = cursor.getInt(driveCountColumn);
                record.loaded = cursor.getInt(loadedColumn) != 0;
                record.locDateTime = cursor.getString(locDateTimeColumn);
                record.locDateTimeEnd = cursor.getString(locDateTimeEndColumn);
                // The WHERE clause does not filter on synched.
                record.synched = cursor.getInt(synchedColumn) != 0;
                records.add(record);
            }

            // result is assigned only after every row has been mapped. If mapping throws, the
            // exception passes through finally and no list is returned.
            result = records;
        } finally {
            cursor.close();
            query.w();
        }

        return result;
    }

    /**
     * Same filters and bindings as getByDateAscending, but ordered by startLocTime descending. The time window is
     * still half-open at endTime.
     */
    public List<Record> getByDateDescending(long startTime, long endTime, double minDistance, double maxDistance, double minDuration, double maxDuration, double minDeductible, double maxDeductible, int firstType, int secondType) {
        // The only difference from getByDateAscending is DESC.
        i_2 query = i_2.k("SELECT * FROM Segment WHERE deleted != 1 AND (type == ? OR type == ?) AND startLocTime BETWEEN ? AND (?-1) AND distance BETWEEN ? AND ? AND duration BETWEEN ? AND ? AND deductible BETWEEN ? AND ? AND idDB = -1 ORDER BY startLocTime DESC", 10);
        query.q(1, (long) firstType);
        query.q(2, (long) secondType);
        query.q(3, startTime);
        query.q(4, endTime);
        query.o(5, minDistance);
        query.o(6, maxDistance);
        query.o(7, minDuration);
        query.o(8, maxDuration);
        query.o(9, minDeductible);
        query.o(10, maxDeductible);
        // The same ten values fill the same placeholders as in getByDateAscending, with the two types in
        // positions 1 and 2.
        this.database.b();
        // Rows with equal startLocTime have no guaranteed order, here or in the ascending version,
        // because the ORDER BY has no second key.
        Cursor cursor = b.a(this.database, query, false, null);

        List result;
        try {
            // A renamed column must be renamed in this lookup list and in the matching lists of
            // every other reader.
            int idColumn = a.B(cursor, "id");
            int idDbColumn = a.B(cursor, "idDB");
            int createdAtDbColumn = a.B(cursor, "createdAtDB");
            int updatedAtDbColumn = a.B(cursor, "updatedAtDB");
            int modifiedAtColumn = a.B(cursor, "modifiedAt");
            int phoneNumberColumn = a.B(cursor, "phoneNumber");
            int startLocTimeColumn = a.B(cursor, "startLocTime");
            int endLocTimeColumn = a.B(cursor, "endLocTime");
            int startAddressColumn = a.B(cursor, "startAddress");
            int endAddressColumn = a.B(cursor, "endAddress");
            int distanceColumn = a.B(cursor, "distance");
            int speedColumn = a.B(cursor, "speed");
            int durationColumn = a.B(cursor, "duration");
            int deductibleColumn = a.B(cursor, "deductible");
            int categoryColumn = a.B(cursor, "category");
            int vehicleIdColumn = a.B(cursor, "vehicleID");
            int parkingColumn = a.B(cursor, "parking");
            int tollsColumn = a.B(cursor, "tolls");
            int foodColumn = a.B(cursor, "food");
            int gasColumn = a.B(cursor, "gas");
            int notesColumn = a.B(cursor, "notes");
            int deletedColumn = a.B(cursor, "deleted");
            int addedColumn = a.B(cursor, "added");
            int typeColumn = a.B(cursor, "type");
            int newSegmentColumn = a.B(cursor, "newSegment");
            int driveCountColumn = a.B(cursor, "driveCount");
            int loadedColumn = a.B(cursor, "loaded");
            int locDateTimeColumn = a.B(cursor, "locDateTime");
            int locDateTimeEndColumn = a.B(cursor, "locDateTimeEnd");
            int synchedColumn = a.B(cursor, "synched");
            // The mapping below is identical to getByDateAscending. Change the two together.
            ArrayList<Record> records = new ArrayList<Record>(cursor.getCount());

            // The loop ends when moveToNext returns false. For an empty result it never runs, and
            // an empty list is returned.
            while (cursor.moveToNext()) {
                Record record = new Record();
                record.id = cursor.getInt(idColumn);
                record.idDB = cursor.getInt(idDbColumn);
                record.createdAtDB = cursor.getString(createdAtDbColumn);
                record.updatedAtDB = cursor.getString(updatedAtDbColumn);
                record.modifiedAt = cursor.getLong(modifiedAtColumn);
                record.phoneNumber = cursor.getString(phoneNumberColumn);
                record.startTime = cursor.getLong(startLocTimeColumn);
                record.endTime = cursor.getLong(endLocTimeColumn);
                record.startAddress = cursor.getString(startAddressColumn);
                record.endAddress = cursor.getString(endAddressColumn);
                record.distance = cursor.getDouble(distanceColumn);
                record.speed = cursor.getDouble(speedColumn);
                record.duration = cursor.getDouble(durationColumn);
                record.deductible = cursor.getDouble(deductibleColumn);
                record.category = cursor.getInt(categoryColumn);
                record.vehicleID = cursor.getInt(vehicleIdColumn);
                record.parking = cursor.getDouble(parkingColumn);
                record.tolls = cursor.getDouble(tollsColumn);
                record.food = cursor.getDouble(foodColumn);
                record.gas = cursor.getDouble(gasColumn);
                record.notes = cursor.getString(notesColumn);
                boolean trueValue = true;
                boolean flag;
                if (cursor.getInt(deletedColumn) != 0) {
                    flag = true;
                } else {
                    flag = false;
                }

                record.deleted = flag;
                record.added = cursor.getInt(addedColumn) != 0;
                record.type = cursor.getInt(typeColumn);
                if (cursor.getInt(newSegmentColumn) != 0) {
                    flag = trueValue;
                } else {
                    flag = false;
                }

                record.newSegment = flag;
                record.driveCount = cursor.getInt(driveCountColumn);
                record.loaded = cursor.getInt(loadedColumn) != 0;
                record.locDateTime = cursor.getString(locDateTimeColumn);
                record.locDateTimeEnd = cursor.getString(locDateTimeEndColumn);
                record.synched = cursor.getInt(synchedColumn) != 0;
                records.add(record);
            }

            result = records;
        } finally {
            cursor.close();
            query.w();
        }

        return result;
    }

    /**
     * Same filters as getByDateAscending, but ordered by deductible ascending. Rows with equal
     * deductible have no guaranteed order.
     */
    public List<Record> getByDeductibleAscending(long startTime, long endTime, double minDistance, double maxDistance, double minDuration, double maxDuration, double minDeductible, double maxDeductible, int firstType, int secondType) {
        // Deductible bounds are inclusive. With minDeductible 5.0 and maxDeductible 10.0, rows at
        // exactly 5.0 and 10.0 are kept, and they sort first and last.
        i_2 query = i_2.k("SELECT * FROM Segment WHERE deleted != 1 AND (type == ? OR type == ?) AND startLocTime BETWEEN ? AND (?-1) AND distance BETWEEN ? AND ? AND duration BETWEEN ? AND ? AND deductible BETWEEN ? AND ? AND idDB = -1 ORDER BY deductible ASC", 10);
        query.q(1, (long) firstType);
        query.q(2, (long) secondType);
        // The time filter still applies: a row outside [startTime, endTime - 1] is dropped before
        // any sorting, so ordering by deductible does not widen the window.
        query.q(3, startTime);
        query.q(4, endTime);
        query.o(5, minDistance);
        query.o(6, maxDistance);
        query.o(7, minDuration);
        query.o(8, maxDuration);
        query.o(9, minDeductible);
        query.o(10, maxDeductible);
        this.database.b();
        Cursor cursor = b.a(this.database, query, false, null);

        List result;
        try {
            int idColumn = a.B(cursor, "id");
            int idDbColumn = a.B(cursor, "idDB");
            int createdAtDbColumn = a.B(cursor, "createdAtDB");
            int updatedAtDbColumn = a.B(cursor, "updatedAtDB");
            int modifiedAtColumn = a.B(cursor, "modifiedAt");
            int phoneNumberColumn = a.B(cursor, "phoneNumber");
            int startLocTimeColumn = a.B(cursor, "startLocTime");
            int endLocTimeColumn = a.B(cursor, "endLocTime");
            int startAddressColumn = a.B(cursor, "startAddress");
            int endAddressColumn = a.B(cursor, "endAddress");
            int distanceColumn = a.B(cursor, "distance");
            int speedColumn = a.B(cursor, "speed");
            int durationColumn = a.B(cursor, "duration");
            int deductibleColumn = a.B(cursor, "deductible");
            int categoryColumn = a.B(cursor, "category");
            int vehicleIdColumn = a.B(cursor, "vehicleID");
            int parkingColumn = a.B(cursor, "parking");
            int tollsColumn = a.B(cursor, "tolls");
            int foodColumn = a.B(cursor, "food");
            int gasColumn = a.B(cursor, "gas");
            int notesColumn = a.B(cursor, "notes");
            int deletedColumn = a.B(cursor, "deleted");
            int addedColumn = a.B(cursor, "added");
            int typeColumn = a.B(cursor, "type");
            int newSegmentColumn = a.B(cursor, "newSegment");
            int driveCountColumn = a.B(cursor, "driveCount");
            int loadedColumn = a.B(cursor, "loaded");
            int locDateTimeColumn = a.B(cursor, "locDateTime");
            int locDateTimeEndColumn = a.B(cursor, "locDateTimeEnd");
            int synchedColumn = a.B(cursor, "synched");
            ArrayList<Record> records = new ArrayList<Record>(cursor.getCount());

            // Mapping is field for field the same as in the date-ordered reads. Only the row order
            // differs.
            while (cursor.moveToNext()) {
                Record record = new Record();
                record.id = cursor.getInt(idColumn);
                record.idDB = cursor.getInt(idDbColumn);
                record.createdAtDB = cursor.getString(createdAtDbColumn);
                record.updatedAtDB = cursor.getString(updatedAtDbColumn);
                record.modifiedAt = cursor.getLong(modifiedAtColumn);
                record.phoneNumber = cursor.getString(phoneNumberColumn);
                record.startTime = cursor.getLong(startLocTimeColumn);
                record.endTime = cursor.getLong(endLocTimeColumn);
                record.startAddress = cursor.getString(startAddressColumn);
                record.endAddress = cursor.getString(endAddressColumn);
                record.distance = cursor.getDouble(distanceColumn);
                record.speed = cursor.getDouble(speedColumn);
                record.duration = cursor.getDouble(durationColumn);
                record.deductible = cursor.getDouble(deductibleColumn);
                record.category = cursor.getInt(categoryColumn);
                record.vehicleID = cursor.getInt(vehicleIdColumn);
                record.parking = cursor.getDouble(parkingColumn);
                record.tolls = cursor.getDouble(tollsColumn);
                record.food = cursor.getDouble(foodColumn);
                record.gas = cursor.getDouble(gasColumn);
                record.notes = cursor.getString(notesColumn);
                boolean trueValue = true;
                boolean flag;
                if (cursor.getInt(deletedColumn) != 0) {
                    flag = true;
                } else {
                    flag = false;
                }

                record.deleted = flag;
                record.added = cursor.getInt(addedColumn) != 0;
                record.type = cursor.getInt(typeColumn);
                if (cursor.getInt(newSegmentColumn) != 0) {
                    flag = trueValue;
                } else {
                    flag = false;
                }

                record.newSegment = flag;
                record.driveCount = cursor.getInt(driveCountColumn);
                record.loaded = cursor.getInt(loadedColumn) != 0;
                record.locDateTime = cursor.getString(locDateTimeColumn);
                record.locDateTimeEnd = cursor.getString(locDateTimeEndColumn);
                record.synched = cursor.getInt(synchedColumn) != 0;
                records.add(record);
            }

            result = records;
        } finally {
            // Released on every path, as in getByDateAscending.
            cursor.close();
            query.w();
        }

        return result;
    }

    /**
     * Same filters as getByDateAscending, but ordered by deductible descending.
     */
    public List<Record> getByDeductibleDescending(long startTime, long endTime, double minDistance, double maxDistance, double minDuration, double maxDuration, double minDeductible, double maxDeductible, int firstType, int secondType) {
        // DESC puts the largest deductible first. Rows at 3.0, 8.5 and 5.0 come back as 8.5, 5.0,
        // 3.0, and rows with equal deductible have no guaranteed order.
        i_2 query = i_2.k("SELECT * FROM Segment WHERE deleted != 1 AND (type == ? OR type == ?) AND startLocTime BETWEEN ? AND (?-1) AND distance BETWEEN ? AND ? AND duration BETWEEN ? AND ? AND deductible BETWEEN ? AND ? AND idDB = -1 ORDER BY deductible DESC", 10);
        query.q(1, (long) firstType);
        query.q(2, (long) secondType);
        query.q(3, startTime);
        query.q(4, endTime);
        query.o(5, minDistance);
        query.o(6, maxDistance);
        query.o(7, minDuration);
        query.o(8, maxDuration);
        query.o(9, minDeductible);
        query.o(10, maxDeductible);
        this.database.b();
        Cursor cursor = b.a(this.database, query, false, null);

        List result;
        try {
            int idColumn = a.B(cursor, "id");
            int idDbColumn = a.B(cursor, "idDB");
            int createdAtDbColumn = a.B(cursor, "createdAtDB");
            int updatedAtDbColumn = a.B(cursor, "updatedAtDB");
            int modifiedAtColumn = a.B(cursor, "modifiedAt");
            int phoneNumberColumn = a.B(cursor, "phoneNumber");
            int startLocTimeColumn = a.B(cursor, "startLocTime");
            int endLocTimeColumn = a.B(cursor, "endLocTime");
            int startAddressColumn = a.B(cursor, "startAddress");
            int endAddressColumn = a.B(cursor, "endAddress");
            int distanceColumn = a.B(cursor, "distance");
            int speedColumn = a.B(cursor, "speed");
            int durationColumn = a.B(cursor, "duration");
            int deductibleColumn = a.B(cursor, "deductible");
            int categoryColumn = a.B(cursor, "category");
            int vehicleIdColumn = a.B(cursor, "vehicleID");
            int parkingColumn = a.B(cursor, "parking");
            int tollsColumn = a.B(cursor, "tolls");
            int foodColumn = a.B(cursor, "food");
            int gasColumn = a.B(cursor, "gas");
            int notesColumn = a.B(cursor, "notes");
            int deletedColumn = a.B(cursor, "deleted");
            int addedColumn = a.B(cursor, "added");
            int typeColumn = a.B(cursor, "type");
            int newSegmentColumn = a.B(cursor, "newSegment");
            int driveCountColumn = a.B(cursor, "driveCount");
            int loadedColumn = a.B(cursor, "loaded");
            int locDateTimeColumn = a.B(cursor, "locDateTime");
            int locDateTimeEndColumn = a.B(cursor, "locDateTimeEnd");
            int synchedColumn = a.B(cursor, "synched");
            ArrayList<Record> records = new ArrayList<Record>(cursor.getCount());

            while (cursor.moveToNext()) {
                Record record = new Record();
                record.id = cursor.getInt(idColumn);
                record.idDB = cursor.getInt(idDbColumn);
                record.createdAtDB = cursor.getString(createdAtDbColumn);
                record.updatedAtDB = cursor.getString(updatedAtDbColumn);
                record.modifiedAt = cursor.getLong(modifiedAtColumn);
                record.phoneNumber = cursor.getString(phoneNumberColumn);
                record.startTime = cursor.getLong(startLocTimeColumn);
                record.endTime = cursor.getLong(endLocTimeColumn);
                record.startAddress = cursor.getString(startAddressColumn);
                record.endAddress = cursor.getString(endAddressColumn);
                record.distance = cursor.getDouble(distanceColumn);
                record.speed = cursor.getDouble(speedColumn);
                record.duration = cursor.getDouble(durationColumn);
                record.deductible = cursor.getDouble(deductibleColumn);
                record.category = cursor.getInt(categoryColumn);
                record.vehicleID = cursor.getInt(vehicleIdColumn);
                record.parking = cursor.getDouble(parkingColumn);
                record.tolls = cursor.getDouble(tollsColumn);
                record.food = cursor.getDouble(foodColumn);
                record.gas = cursor.getDouble(gasColumn);
                record.notes = cursor.getString(notesColumn);
                boolean trueValue = true;
                boolean flag;
                if (cursor.getInt(deletedColumn) != 0) {
                    flag = true;
                } else {
                    flag = false;
                }

                record.deleted = flag;
                record.added = cursor.getInt(addedColumn) != 0;
                record.type = cursor.getInt(typeColumn);
                if (cursor.getInt(newSegmentColumn) != 0) {
                    flag = trueValue;
                } else {
                    flag = false;
                }

                record.newSegment = flag;
                record.driveCount = cursor.getInt(driveCountColumn);
                record.loaded = cursor.getInt(loadedColumn) != 0;
                record.locDateTime = cursor.getString(locDateTimeColumn);
                record.locDateTimeEnd = cursor.getString(locDateTimeEndColumn);
                record.synched = cursor.getInt(synchedColumn) != 0;
                records.add(record);
            }

            result = records;
        } finally {
            cursor.close();
            query.w();
        }

        return result;
    }

    /**
     * Same filters as getByDateAscending, but ordered by distance ascending. Rows with equal distance
     * have no guaranteed order.
     */
    public List<Record> getByDistanceAscending(long startTime, long endTime, double minDistance, double maxDistance, double minDuration, double maxDuration, double minDeductible, double maxDeductible, int firstType, int secondType) {
        // Distance bounds are both inclusive. minDistance 0.0 and maxDistance 0.0 keep only rows
        // whose distance is zero, and SQLite compares a stored integer 2 and a stored 2.0 equally
        // against a bound of 2.0.
        i_2 query = i_2.k("SELECT * FROM Segment WHERE deleted != 1 AND (type == ? OR type == ?) AND startLocTime BETWEEN ? AND (?-1) AND distance BETWEEN ? AND ? AND duration BETWEEN ? AND ? AND deductible BETWEEN ? AND ? AND idDB = -1 ORDER BY distance ASC", 10);
        // firstType and secondType may be equal, which filters on one type. Two different values
        // return rows of both types in one list, mixed together by the distance sort.
        query.q(1, (long) firstType);
        query.q(2, (long) secondType);
        query.q(3, startTime);
        query.q(4, endTime);
        query.o(5, minDistance);
        query.o(6, maxDistance);
        query.o(7, minDuration);
        query.o(8, maxDuration);
        query.o(9, minDeductible);
        query.o(10, maxDeductible);
        this.database.b();
        Cursor cursor = b.a(this.database, query, false, null);

        List result;
        try {
            int idColumn = a.B(cursor, "id");
            int idDbColumn = a.B(cursor, "idDB");
            int createdAtDbColumn = a.B(cursor, "createdAtDB");
            int updatedAtDbColumn = a.B(cursor, "updatedAtDB");
            int modifiedAtColumn = a.B(cursor, "modifiedAt");
            int phoneNumberColumn = a.B(cursor, "phoneNumber");
            int startLocTimeColumn = a.B(cursor, "startLocTime");
            int endLocTimeColumn = a.B(cursor, "endLocTime");
            int startAddressColumn = a.B(cursor, "startAddress");
            int endAddressColumn = a.B(cursor, "endAddress");
            int distanceColumn = a.B(cursor, "distance");
            int speedColumn = a.B(cursor, "speed");
            int durationColumn = a.B(cursor, "duration");
            int deductibleColumn = a.B(cursor, "deductible");
            int categoryColumn = a.B(cursor, "category");
            int vehicleIdColumn = a.B(cursor, "vehicleID");
            int parkingColumn = a.B(cursor, "parking");
            int tollsColumn = a.B(cursor, "tolls");
            int foodColumn = a.B(cursor, "food");
            int gasColumn = a.B(cursor, "gas");
            int notesColumn = a.B(cursor, "notes");
            int deletedColumn = a.B(cursor, "deleted");
            int addedColumn = a.B(cursor, "added");
            int typeColumn = a.B(cursor, "type");
            int newSegmentColumn = a.B(cursor, "newSegment");
            int driveCountColumn = a.B(cursor, "driveCount");
            int loadedColumn = a.B(cursor, "loaded");
            int locDateTimeColumn = a.B(cursor, "locDateTime");
            int locDateTimeEndColumn = a.B(cursor, "locDateTimeEnd");
            int synchedColumn = a.B(cursor, "synched");
            ArrayList<Record> records = new ArrayList<Record>(cursor.getCount());

            while (cursor.moveToNext()) {
                Record record = new Record();
                record.id = cursor.getInt(idColumn);
                record.idDB = cursor.getInt(idDbColumn);
                record.createdAtDB = cursor.getString(createdAtDbColumn);
                record.updatedAtDB = cursor.getString(updatedAtDbColumn);
                record.modifiedAt = cursor.getLong(modifiedAtColumn);
                record.phoneNumber = cursor.getString(phoneNumberColumn);
                record.startTime = cursor.getLong(startLocTimeColumn);
                record.endTime = cursor.getLong(endLocTimeColumn);
                record.startAddress = cursor.getString(startAddressColumn);
                record.endAddress = cursor.getString(endAddressColumn);
                record.distance = cursor.getDouble(distanceColumn);
                record.speed = cursor.getDouble(speedColumn);
                record.duration = cursor.getDouble(durationColumn);
                record.deductible = cursor.getDouble(deductibleColumn);
                record.category = cursor.getInt(categoryColumn);
                record.vehicleID = cursor.getInt(vehicleIdColumn);
                record.parking = cursor.getDouble(parkingColumn);
                record.tolls = cursor.getDouble(tollsColumn);
                record.food = cursor.getDouble(foodColumn);
                record.gas = cursor.getDouble(gasColumn);
                record.notes = cursor.getString(notesColumn);
                boolean trueValue = true;
                boolean flag;
                if (cursor.getInt(deletedColumn) != 0) {
                    flag = true;
                } else {
                    flag = false;
                }

                record.deleted = flag;
                record.added = cursor.getInt(addedColumn) != 0;
                record.type = cursor.getInt(typeColumn);
                if (cursor.getInt(newSegmentColumn) != 0) {
                    flag = trueValue;
                } else {
                    flag = false;
                }

                record.newSegment = flag;
                record.driveCount = cursor.getInt(driveCountColumn);
                record.loaded = cursor.getInt(loadedColumn) != 0;
                record.locDateTime = cursor.getString(locDateTimeColumn);
                record.locDateTimeEnd = cursor.getString(locDateTimeEndColumn);
                record.synched = cursor.getInt(synchedColumn) != 0;
                records.add(record);
            }

            result = records;
        } finally {
            cursor.close();
            query.w();
        }

        return result;
    }

    /**
     * Same filters as getByDateAscending, but ordered by distance descending.
     */
    public List<Record> getByDistanceDescending(long startTime, long endTime, double minDistance, double maxDistance, double minDuration, double maxDuration, double minDeductible, double maxDeductible, int firstType, int secondType) {
        // The only difference from getByDistanceAscending is DESC.
        i_2 query = i_2.k("SELECT * FROM Segment WHERE deleted != 1 AND (type == ? OR type == ?) AND startLocTime BETWEEN ? AND (?-1) AND distance BETWEEN ? AND ? AND duration BETWEEN ? AND ? AND deductible BETWEEN ? AND ? AND idDB = -1 ORDER BY distance DESC", 10);
        // Bindings and mapping match getByDistanceAscending exactly. A change to the filter or to
        // the mapping belongs in all eight range reads.
        query.q(1, (long) firstType);
        query.q(2, (long) secondType);
        query.q(3, startTime);
        query.q(4, endTime);
        query.o(5, minDistance);
        query.o(6, maxDistance);
        query.o(7, minDuration);
        query.o(8, maxDuration);
        query.o(9, minDeductible);
        query.o(10, maxDeductible);
        this.database.b();
        Cursor cursor = b.a(this.database, query, false, null);

        List result;
        try {
            int idColumn = a.B(cursor, "id");
            int idDbColumn = a.B(cursor, "idDB");
            int createdAtDbColumn = a.B(cursor, "createdAtDB");
            int updatedAtDbColumn = a.B(cursor, "updatedAtDB");
            int modifiedAtColumn = a.B(cursor, "modifiedAt");
            int phoneNumberColumn = a.B(cursor, "phoneNumber");
            int startLocTimeColumn = a.B(cursor, "startLocTime");
            int endLocTimeColumn = a.B(cursor, "endLocTime");
            int startAddressColumn = a.B(cursor, "startAddress");
            int endAddressColumn = a.B(cursor, "endAddress");
            int distanceColumn = a.B(cursor, "distance");
            int speedColumn = a.B(cursor, "speed");
            int durationColumn = a.B(cursor, "duration");
            int deductibleColumn = a.B(cursor, "deductible");
            int categoryColumn = a.B(cursor, "category");
            int vehicleIdColumn = a.B(cursor, "vehicleID");
            int parkingColumn = a.B(cursor, "parking");
            int tollsColumn = a.B(cursor, "tolls");
            int foodColumn = a.B(cursor, "food");
            int gasColumn = a.B(cursor, "gas");
            int notesColumn = a.B(cursor, "notes");
            int deletedColumn = a.B(cursor, "deleted");
            int addedColumn = a.B(cursor, "added");
            int typeColumn = a.B(cursor, "type");
            int newSegmentColumn = a.B(cursor, "newSegment");
            int driveCountColumn = a.B(cursor, "driveCount");
            int loadedColumn = a.B(cursor, "loaded");
            int locDateTimeColumn = a.B(cursor, "locDateTime");
            int locDateTimeEndColumn = a.B(cursor, "locDateTimeEnd");
            int synchedColumn = a.B(cursor, "synched");
            ArrayList<Record> records = new ArrayList<Record>(cursor.getCount());

            while (cursor.moveToNext()) {
                Record record = new Record();
                record.id = cursor.getInt(idColumn);
                record.idDB = cursor.getInt(idDbColumn);
                record.createdAtDB = cursor.getString(createdAtDbColumn);
                record.updatedAtDB = cursor.getString(updatedAtDbColumn);
                record.modifiedAt = cursor.getLong(modifiedAtColumn);
                record.phoneNumber = cursor.getString(phoneNumberColumn);
                record.startTime = cursor.getLong(startLocTimeColumn);
                record.endTime = cursor.getLong(endLocTimeColumn);
                record.startAddress = cursor.getString(startAddressColumn);
                record.endAddress = cursor.getString(endAddressColumn);
                record.distance = cursor.getDouble(distanceColumn);
                record.speed = cursor.getDouble(speedColumn);
                record.duration = cursor.getDouble(durationColumn);
                record.deductible = cursor.getDouble(deductibleColumn);
                record.category = cursor.getInt(categoryColumn);
                record.vehicleID = cursor.getInt(vehicleIdColumn);
                record.parking = cursor.getDouble(parkingColumn);
                record.tolls = cursor.getDouble(tollsColumn);
                record.food = cursor.getDouble(foodColumn);
                record.gas = cursor.getDouble(gasColumn);
                record.notes = cursor.getString(notesColumn);
                boolean trueValue = true;
                boolean flag;
                if (cursor.getInt(deletedColumn) != 0) {
                    flag = true;
                } else {
                    flag = false;
                }

                record.deleted = flag;
                record.added = cursor.getInt(addedColumn) != 0;
                record.type = cursor.getInt(typeColumn);
                if (cursor.getInt(newSegmentColumn) != 0) {
                    flag = trueValue;
                } else {
                    flag = false;
                }

                record.newSegment = flag;
                record.driveCount = cursor.getInt(driveCountColumn);
                record.loaded = cursor.getInt(loadedColumn) != 0;
                record.locDateTime = cursor.getString(locDateTimeColumn);
                record.locDateTimeEnd = cursor.getString(locDateTimeEndColumn);
                record.synched = cursor.getInt(synchedColumn) != 0;
                records.add(record);
            }

            result = records;
        } finally {
            cursor.close();
            query.w();
        }

        return result;
    }

    /**
     * Same filters as getByDateAscending, but ordered by duration ascending.
     */
    public List<Record> getByDurationAscending(long startTime, long endTime, double minDistance, double maxDistance, double minDuration, double maxDuration, double minDeductible, double maxDeductible, int firstType, int secondType) {
        // Duration bounds are inclusive doubles. For example, minDuration 60.0 and maxDuration
        // 3600.0 keep rows from 60.0 up to and including 3600.0, shortest first.
        i_2 query = i_2.k("SELECT * FROM Segment WHERE deleted != 1 AND (type == ? OR type == ?) AND startLocTime BETWEEN ? AND (?-1) AND distance BETWEEN ? AND ? AND duration BETWEEN ? AND ? AND deductible BETWEEN ? AND ? AND idDB = -1 ORDER BY duration ASC", 10);
        query.q(1, (long) firstType);
        query.q(2, (long) secondType);
        query.q(3, startTime);
        query.q(4, endTime);
        query.o(5, minDistance);
        query.o(6, maxDistance);
        // minDuration and maxDuration fill positions 7 and 8. Swapping them with the distance pair
        // at 5 and 6 would filter on the wrong columns without raising any error.
        query.o(7, minDuration);
        query.o(8, maxDuration);
        query.o(9, minDeductible);
        query.o(10, maxDeductible);
        this.database.b();
        Cursor cursor = b.a(this.database, query, false, null);

        List result;
        try {
            int idColumn = a.B(cursor, "id");
            int idDbColumn = a.B(cursor, "idDB");
            int createdAtDbColumn = a.B(cursor, "createdAtDB");
            int updatedAtDbColumn = a.B(cursor, "updatedAtDB");
            int modifiedAtColumn = a.B(cursor, "modifiedAt");
            int phoneNumberColumn = a.B(cursor, "phoneNumber");
            int startLocTimeColumn = a.B(cursor, "startLocTime");
            int endLocTimeColumn = a.B(cursor, "endLocTime");
            int startAddressColumn = a.B(cursor, "startAddress");
            int endAddressColumn = a.B(cursor, "endAddress");
            int distanceColumn = a.B(cursor, "distance");
            int speedColumn = a.B(cursor, "speed");
            int durationColumn = a.B(cursor, "duration");
            int deductibleColumn = a.B(cursor, "deductible");
            int categoryColumn = a.B(cursor, "category");
            int vehicleIdColumn = a.B(cursor, "vehicleID");
            int parkingColumn = a.B(cursor, "parking");
            int tollsColumn = a.B(cursor, "tolls");
            int foodColumn = a.B(cursor, "food");
            int gasColumn = a.B(cursor, "gas");
            int notesColumn = a.B(cursor, "notes");
            int deletedColumn = a.B(cursor, "deleted");
            int addedColumn = a.B(cursor, "added");
            int typeColumn = a.B(cursor, "type");
            int newSegmentColumn = a.B(cursor, "newSegment");
            int driveCountColumn = a.B(cursor, "driveCount");
            int loadedColumn = a.B(cursor, "loaded");
            int locDateTimeColumn = a.B(cursor, "locDateTime");
            int locDateTimeEndColumn = a.B(cursor, "locDateTimeEnd");
            int synchedColumn = a.B(cursor, "synched");
            ArrayList<Record> records = new ArrayList<Record>(cursor.getCount());

            while (cursor.moveToNext()) {
                Record record = new Record();
                record.id = cursor.getInt(idColumn);
                record.idDB = cursor.getInt(idDbColumn);
                record.createdAtDB = cursor.getString(createdAtDbColumn);
                record.updatedAtDB = cursor.getString(updatedAtDbColumn);
                record.modifiedAt = cursor.getLong(modifiedAtColumn);
                record.phoneNumber = cursor.getString(phoneNumberColumn);
                record.startTime = cursor.getLong(startLocTimeColumn);
                record.endTime = cursor.getLong(endLocTimeColumn);
                record.startAddress = cursor.getString(startAddressColumn);
                record.endAddress = cursor.getString(endAddressColumn);
                record.distance = cursor.getDouble(distanceColumn);
                record.speed = cursor.getDouble(speedColumn);
                record.duration = cursor.getDouble(durationColumn);
                record.deductible = cursor.getDouble(deductibleColumn);
                record.category = cursor.getInt(categoryColumn);
                record.vehicleID = cursor.getInt(vehicleIdColumn);
                record.parking = cursor.getDouble(parkingColumn);
                record.tolls = cursor.getDouble(tollsColumn);
                record.food = cursor.getDouble(foodColumn);
                record.gas = cursor.getDouble(gasColumn);
                record.notes = cursor.getString(notesColumn);
                boolean trueValue = true;
                boolean flag;
                if (cursor.getInt(deletedColumn) != 0) {
                    flag = true;
                } else {
                    flag = false;
                }

                record.deleted = flag;
                record.added = cursor.getInt(addedColumn) != 0;
                record.type = cursor.getInt(typeColumn);
                if (cursor.getInt(newSegmentColumn) != 0) {
                    flag = trueValue;
                } else {
                    flag = false;
                }

                record.newSegment = flag;
                record.driveCount = cursor.getInt(driveCountColumn);
                record.loaded = cursor.getInt(loadedColumn) != 0;
                record.locDateTime = cursor.getString(locDateTimeColumn);
                record.locDateTimeEnd = cursor.getString(locDateTimeEndColumn);
                record.synched = cursor.getInt(synchedColumn) != 0;
                records.add(record);
            }

            result = records;
        } finally {
            cursor.close();
            query.w();
        }

        return result;
    }

    /**
     * Same filters as getByDateAscending, but ordered by duration descending.
     */
    public List<Record> getByDurationDescending(long startTime, long endTime, double minDistance, double maxDistance, double minDuration, double maxDuration, double minDeductible, double maxDeductible, int firstType, int secondType) {
        // Longest duration comes first. Equal durations have no guaranteed order.
        i_2 query = i_2.k("SELECT * FROM Segment WHERE deleted != 1 AND (type == ? OR type == ?) AND startLocTime BETWEEN ? AND (?-1) AND distance BETWEEN ? AND ? AND duration BETWEEN ? AND ? AND deductible BETWEEN ? AND ? AND idDB = -1 ORDER BY duration DESC", 10);
        query.q(1, (long) firstType);
        query.q(2, (long) secondType);
        query.q(3, startTime);
        query.q(4, endTime);
        query.o(5, minDistance);
        query.o(6, maxDistance);
        query.o(7, minDuration);
        query.o(8, maxDuration);
        query.o(9, minDeductible);
        query.o(10, maxDeductible);
        this.database.b();
        Cursor cursor = b.a(this.database, query, false, null);

        List result;
        try {
            int idColumn = a.B(cursor, "id");
            int idDbColumn = a.B(cursor, "idDB");
            int createdAtDbColumn = a.B(cursor, "createdAtDB");
            int updatedAtDbColumn = a.B(cursor, "updatedAtDB");
            int modifiedAtColumn = a.B(cursor, "modifiedAt");
            int phoneNumberColumn = a.B(cursor, "phoneNumber");
            int startLocTimeColumn = a.B(cursor, "startLocTime");
            int endLocTimeColumn = a.B(cursor, "endLocTime");
            int startAddressColumn = a.B(cursor, "startAddress");
            int endAddressColumn = a.B(cursor, "endAddress");
            int distanceColumn = a.B(cursor, "distance");
            int speedColumn = a.B(cursor, "speed");
            int durationColumn = a.B(cursor, "duration");
            int deductibleColumn = a.B(cursor, "deductible");
            int categoryColumn = a.B(cursor, "category");
            int vehicleIdColumn = a.B(cursor, "vehicleID");
            int parkingColumn = a.B(cursor, "parking");
            int tollsColumn = a.B(cursor, "tolls");
            int foodColumn = a.B(cursor, "food");
            int gasColumn = a.B(cursor, "gas");
            int notesColumn = a.B(cursor, "notes");
            int deletedColumn = a.B(cursor, "deleted");
            int addedColumn = a.B(cursor, "added");
            int typeColumn = a.B(cursor, "type");
            int newSegmentColumn = a.B(cursor, "newSegment");
            int driveCountColumn = a.B(cursor, "driveCount");
            int loadedColumn = a.B(cursor, "loaded");
            int locDateTimeColumn = a.B(cursor, "locDateTime");
            int locDateTimeEndColumn = a.B(cursor, "locDateTimeEnd");
            int synchedColumn = a.B(cursor, "synched");
            ArrayList<Record> records = new ArrayList<Record>(cursor.getCount());

            while (cursor.moveToNext()) {
                Record record = new Record();
                record.id = cursor.getInt(idColumn);
                record.idDB = cursor.getInt(idDbColumn);
                record.createdAtDB = cursor.getString(createdAtDbColumn);
                record.updatedAtDB = cursor.getString(updatedAtDbColumn);
                record.modifiedAt = cursor.getLong(modifiedAtColumn);
                record.phoneNumber = cursor.getString(phoneNumberColumn);
                record.startTime = cursor.getLong(startLocTimeColumn);
                record.endTime = cursor.getLong(endLocTimeColumn);
                record.startAddress = cursor.getString(startAddressColumn);
                record.endAddress = cursor.getString(endAddressColumn);
                record.distance = cursor.getDouble(distanceColumn);
                record.speed = cursor.getDouble(speedColumn);
                record.duration = cursor.getDouble(durationColumn);
                record.deductible = cursor.getDouble(deductibleColumn);
                record.category = cursor.getInt(categoryColumn);
                record.vehicleID = cursor.getInt(vehicleIdColumn);
                record.parking = cursor.getDouble(parkingColumn);
                record.tolls = cursor.getDouble(tollsColumn);
                record.food = cursor.getDouble(foodColumn);
                record.gas = cursor.getDouble(gasColumn);
                record.notes = cursor.getString(notesColumn);
                boolean trueValue = true;
                boolean flag;
                if (cursor.getInt(deletedColumn) != 0) {
                    flag = true;
                } else {
                    flag = false;
                }

                record.deleted = flag;
                record.added = cursor.getInt(addedColumn) != 0;
                record.type = cursor.getInt(typeColumn);
                if (cursor.getInt(newSegmentColumn) != 0) {
                    flag = trueValue;
                } else {
                    flag = false;
                }

                record.newSegment = flag;
                record.driveCount = cursor.getInt(driveCountColumn);
                record.loaded = cursor.getInt(loadedColumn) != 0;
                record.locDateTime = cursor.getString(locDateTimeColumn);
                record.locDateTimeEnd = cursor.getString(locDateTimeEndColumn);
                record.synched = cursor.getInt(synchedColumn) != 0;
                records.add(record);
            }

            result = records;
        } finally {
            cursor.close();
            query.w();
        }

        return result;
    }

    /**
     * Overwrites the row whose id equals record.id with all thirty fields of record through
     * updateAdapter. A record whose id matches no row changes nothing, and the id itself is never
     * changed.
     */
    public void update(Record record) {
        this.database.b();
        this.database.c();

        try {
            this.updateAdapter.f(record);
            this.database.j();
        } finally {
            // As in deleteByType, f() runs on both paths. It follows j() only when updateAdapter.f
            // returned normally.
            this.database.f();
        }

    }

    /**
     * Returns the row with this id, or null when there is none.
     */
    @Override
    public Record getSegmentById(int id) {
        // Unlike the range reads, this filters on id alone. Rows marked deleted, rows with any
        // idDB and rows of any type are all returned; for example, id 5 returns row 5 even when
        // its deleted column is 1.
        i_2 query = i_2.k("SELECT * FROM Segment WHERE id = ?", 1);
        query.q(1, id);
        this.database.b();
        Cursor cursor = b.a(this.database, query, false, null);
        try {
            // When moveToFirst returns false there is no matching row, so null is returned and
            // finally still closes the cursor and calls w(). Only the first row is mapped; any
            // further rows are never read.
            if (!cursor.moveToFirst()) {
                return null;
            }
            Record record = new Record();
            // Here a.B is called inline for each field. Each name is used once because only one
            // row is read, and the column-to-field pairs match the list readers.
            record.id = cursor.getInt(a.B(cursor, "id"));
            record.idDB = cursor.getInt(a.B(cursor, "idDB"));
            record.createdAtDB = cursor.getString(a.B(cursor, "createdAtDB"));
            record.updatedAtDB = cursor.getString(a.B(cursor, "updatedAtDB"));
            record.modifiedAt = cursor.getLong(a.B(cursor, "modifiedAt"));
            record.phoneNumber = cursor.getString(a.B(cursor, "phoneNumber"));
            record.startTime = cursor.getLong(a.B(cursor, "startLocTime"));
            record.endTime = cursor.getLong(a.B(cursor, "endLocTime"));
            record.startAddress = cursor.getString(a.B(cursor, "startAddress"));
            record.endAddress = cursor.getString(a.B(cursor, "endAddress"));
            record.distance = cursor.getDouble(a.B(cursor, "distance"));
            record.speed = cursor.getDouble(a.B(cursor, "speed"));
            record.duration = cursor.getDouble(a.B(cursor, "duration"));
            record.deductible = cursor.getDouble(a.B(cursor, "deductible"));
            record.category = cursor.getInt(a.B(cursor, "category"));
            record.vehicleID = cursor.getInt(a.B(cursor, "vehicleID"));
            record.parking = cursor.getDouble(a.B(cursor, "parking"));
            record.tolls = cursor.getDouble(a.B(cursor, "tolls"));
            record.food = cursor.getDouble(a.B(cursor, "food"));
            record.gas = cursor.getDouble(a.B(cursor, "gas"));
            record.notes = cursor.getString(a.B(cursor, "notes"));
            // Booleans decode as nonzero means true, the same rule the list readers use.
            record.deleted = cursor.getInt(a.B(cursor, "deleted")) != 0;
            record.added = cursor.getInt(a.B(cursor, "added")) != 0;
            record.type = cursor.getInt(a.B(cursor, "type"));
            record.newSegment = cursor.getInt(a.B(cursor, "newSegment")) != 0;
            record.driveCount = cursor.getInt(a.B(cursor, "driveCount"));
            record.loaded = cursor.getInt(a.B(cursor, "loaded")) != 0;
            record.locDateTime = cursor.getString(a.B(cursor, "locDateTime"));
            record.locDateTimeEnd = cursor.getString(a.B(cursor, "locDateTimeEnd"));
            record.synched = cursor.getInt(a.B(cursor, "synched")) != 0;
            // Returning inside try still runs the finally block before the caller receives the
            // record.
            return record;
        } finally {
            cursor.close();
            query.w();
        }
    }
}
