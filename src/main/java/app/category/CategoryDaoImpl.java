/*
 * Stores and reads Category rows through Room on one RoomDatabase. The constructor builds an
 * insert adapter and an update adapter that bind a Category's ten fields in column order.
 * insertCategory and updateCategory each run one adapter inside a transaction of their own.
 * getCategoryById builds a fresh Category from the first row that matches an id. Null strings are
 * bound as SQL NULL and booleans as 1 or 0, and the reads reverse both.
 */
package app.category;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.concurrent.atomic.AtomicBoolean;

public final class CategoryDaoImpl implements CategoryDao {
    /**
     * CategoryLoader reads this field to run its own query on the same database.
     */
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<Category> __insertionAdapterOfCategory;

    public final EntityDeletionOrUpdateAdapter<Category> __updateAdapterOfCategory;

    public CategoryDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCategory = new EntityInsertionAdapter<Category>(__db) {
            @Override
            public String createQuery() {
                // nullif(?, 0) stores an id of 0, which is the default for a new Category, as
                // NULL, and writes any other id as given; OR ABORT makes a conflicting row throw
                // and undoes only this statement.
                return "INSERT OR ABORT INTO `Category` (`id`,`idDB`,`createdAtDB`,`updatedAtDB`,`modifiedAt`,`phoneNumber`,`categoryBase`,`name`,`deductible`,`deleted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Category value) {
                // Positions 1 to 10 must match the column order in createQuery; if either side is
                // reordered, values land in the wrong columns.
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.idDB);
                // A null string is bound as SQL NULL, while an empty string is stored as empty
                // text.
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
                if (value.phoneNumber == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.phoneNumber);
                }
                stmt.bindLong(7, value.categoryBase);
                if (value.name == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.name);
                }
                stmt.bindDouble(9, value.deductible);
                final int _tmp;
                // Stored as 1 or 0; getCategoryById reads any nonzero value as true.
                _tmp = value.deleted ? 1 : 0;
                stmt.bindLong(10, _tmp);
            }
        };
        new AtomicBoolean(false);
        this.__updateAdapterOfCategory = new EntityDeletionOrUpdateAdapter<Category>(__db) {
            @Override
            public String createQuery() {
                // Overwrites every column, id included, on the row whose id equals the object's
                // id; if no row has that id, nothing changes and no error is raised.
                return "UPDATE OR ABORT `Category` SET `id` = ?,`idDB` = ?,`createdAtDB` = ?,`updatedAtDB` = ?,`modifiedAt` = ?,`phoneNumber` = ?,`categoryBase` = ?,`name` = ?,`deductible` = ?,`deleted` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Category value) {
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
                if (value.phoneNumber == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.phoneNumber);
                }
                stmt.bindLong(7, value.categoryBase);
                if (value.name == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.name);
                }
                stmt.bindDouble(9, value.deductible);
                final int _tmp;
                _tmp = value.deleted ? 1 : 0;
                stmt.bindLong(10, _tmp);
                // Placeholder 11 fills the WHERE clause from the same id that is bound at position
                // 1.
                stmt.bindLong(11, value.id);
            }
        };
        new AtomicBoolean(false);
    }

    /**
     * Runs the insert in its own transaction and returns the id that the adapter reports for the
     * new row.
     */
    public Long insertCategory(Category Category) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            long _result = this.__insertionAdapterOfCategory.insertAndReturnId(Category);
            // Only this success mark makes endTransaction commit; if the insert throws first, the
            // finally block ends the transaction without it and the write is rolled back.
            this.__db.setTransactionSuccessful();
            return _result;
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Writes the object over its stored row in its own transaction; the changed-row count from
     * handle is dropped, so the caller is not told whether any row matched.
     */
    public void updateCategory(Category Category) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__updateAdapterOfCategory.handle(Category);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    /**
     * Returns the category with this id, or null when there is none.
     */
    public Category getCategoryById(int id) {
        // Pooled Room statement with one argument; the finally block releases it after closing the
        // cursor.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Category WHERE id = ?", 1);
        _statement.bindLong(1, id);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
        try {
            // Only the first row is read, even if several rows share the id.
            if (!_cursor.moveToFirst()) {
                return null;
            }
            final Category _item = new Category();
            _item.id = _cursor.getInt(g.u.a.B(_cursor, "id"));
            _item.idDB = _cursor.getInt(g.u.a.B(_cursor, "idDB"));
            // getString returns null for a NULL column, so text stored as NULL comes back as null
            // instead of the empty default.
            _item.createdAtDB = _cursor.getString(g.u.a.B(_cursor, "createdAtDB"));
            _item.updatedAtDB = _cursor.getString(g.u.a.B(_cursor, "updatedAtDB"));
            _item.modifiedAt = _cursor.getLong(g.u.a.B(_cursor, "modifiedAt"));
            _item.phoneNumber = _cursor.getString(g.u.a.B(_cursor, "phoneNumber"));
            _item.categoryBase = _cursor.getInt(g.u.a.B(_cursor, "categoryBase"));
            _item.name = _cursor.getString(g.u.a.B(_cursor, "name"));
            _item.deductible = _cursor.getDouble(g.u.a.B(_cursor, "deductible"));
            _item.deleted = _cursor.getInt(g.u.a.B(_cursor, "deleted")) != 0;
            return _item;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
