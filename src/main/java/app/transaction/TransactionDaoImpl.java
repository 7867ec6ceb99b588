/*
 * Maps TransactionRecord objects to and from the `TransactionObj` table. The constructor wraps the
 * g_2 handle in an insertion adapter and an update adapter; each one's c() supplies the SQL and
 * its e() binds all thirty fields. insertTransaction and updateTransaction each run one adapter
 * inside the same b/c/j/f sequence, and getTransactionById reads one row back field by field.
 * Column names must match across the two SQL strings, the reader here and TransactionLoader, which
 * runs its own query with the same columns.
 */
package app.transaction;

import android.database.Cursor;

import g.v.g_2;
import g.v.i_2;
import g.x.a.f.f_2;

import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("unchecked")
public final class TransactionDaoImpl implements TransactionDao {
    /**
     * TransactionLoader reads this handle directly to run its own query, so it must stay
     * accessible.
     */
    public final g_2 database;

    /**
     * Built once in the constructor and reused for every insertTransaction call.
     */
    public final g.v.c<TransactionRecord> insertionAdapter;

    /**
     * Built once in the constructor and reused for every updateTransaction call.
     */
    public final g.v.b<TransactionRecord> updateAdapter;

    public TransactionDaoImpl(g_2 database) {
        this.database = database;
        // This anonymous subclass of g.v.c is built against the same database handle. Its two
        // overrides supply the SQL text and the per-record binder.
        this.insertionAdapter = new g.v.c<TransactionRecord>(database) {
            @Override
            public String c() {
                // The statement has thirty columns and thirty placeholders, in the order e() binds
                // them. nullif makes an id of 0, the int default of a new TransactionRecord, bind
                // as NULL, while an id of 5 is stored as 5. INSERT OR ABORT makes a constraint
                // conflict abort the statement.
                return "INSERT OR ABORT INTO `TransactionObj` (`id`,`idDB`,`createdAtDB`,`updatedAtDB`,`modifiedAt`,`phoneNumber`,`dateTime`,`startBalance`,`endBalace`,`amount`,`notes`,`stripeResult`,`stripeCharge`,`paymentId`,`paymentPhoneNumber`,`fullName`,`address1`,`address2`,`city`,`state`,`zip`,`cardPhone`,`country`,`cardLast4`,`cardType`,`expiryMonth`,`expiryYear`,`cardCountryName`,`cardCountryCode`,`referralProcessed`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Fills positions 1–30 from the record. String fields use bindString, or bindNull when
            // null; ints and longs use bindLong, doubles use bindDouble, and booleans are bound as
            // 1 or 0. Changing a column here means changing the same position in the update binder
            // and in the column list above.
            @Override
            public void e(f_2 stmt, TransactionRecord value) {
                stmt.a.bindLong(1, value.id);
                stmt.a.bindLong(2, value.idDB);
                // NULL is stored only when the field itself is null, not for the empty-string
                // default that TransactionRecord gives it.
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
                stmt.a.bindLong(7, value.dateTime);
                // Balances and the amount are bound as doubles exactly as the record holds them,
                // with no rounding or scaling.
                stmt.a.bindDouble(8, value.startBalance);
                // The field endBalance goes into the column spelled `endBalace`.
                // getTransactionById and TransactionLoader both read that same spelling back.
                stmt.a.bindDouble(9, value.endBalance);
                stmt.a.bindDouble(10, value.amount);
                if (value.notes == null) {
                    stmt.a.bindNull(11);
                } else {
                    stmt.a.bindString(11, value.notes);
                }
                // Booleans are stored as integers: true binds 1 and false binds 0. The readers
                // turn any non-zero value back into true.
                final int _tmp = value.stripeResult ? 1 : 0;
                stmt.a.bindLong(12, _tmp);
                if (value.stripeCharge == null) {
                    stmt.a.bindNull(13);
                } else {
                    stmt.a.bindString(13, value.stripeCharge);
                }
                // paymentId keeps its -1 default unless a caller sets it; the binder stores
                // whatever int it holds.
                stmt.a.bindLong(14, value.paymentId);
                if (value.paymentPhoneNumber == null) {
                    stmt.a.bindNull(15);
                } else {
                    stmt.a.bindString(15, value.paymentPhoneNumber);
                }
                if (value.fullName == null) {
                    stmt.a.bindNull(16);
                } else {
                    stmt.a.bindString(16, value.fullName);
                }
                if (value.address1 == null) {
                    stmt.a.bindNull(17);
                } else {
                    stmt.a.bindString(17, value.address1);
                }
                if (value.address2 == null) {
                    stmt.a.bindNull(18);
                } else {
                    stmt.a.bindString(18, value.address2);
                }
                if (value.city == null) {
                    stmt.a.bindNull(19);
                } else {
                    stmt.a.bindString(19, value.city);
                }
                if (value.state == null) {
                    stmt.a.bindNull(20);
                } else {
                    stmt.a.bindString(20, value.state);
                }
                if (value.zip == null) {
                    stmt.a.bindNull(21);
                } else {
                    stmt.a.bindString(21, value.zip);
                }
                if (value.cardPhone == null) {
                    stmt.a.bindNull(22);
                } else {
                    stmt.a.bindString(22, value.cardPhone);
                }
                if (value.country == null) {
                    stmt.a.bindNull(23);
                } else {
                    stmt.a.bindString(23, value.country);
                }
                if (value.cardLast4 == null) {
                    stmt.a.bindNull(24);
                } else {
                    stmt.a.bindString(24, value.cardLast4);
                }
                if (value.cardType == null) {
                    stmt.a.bindNull(25);
                } else {
                    stmt.a.bindString(25, value.cardType);
                }
                stmt.a.bindLong(26, value.expiryMonth);
                stmt.a.bindLong(27, value.expiryYear);
                if (value.cardCountryName == null) {
                    stmt.a.bindNull(28);
                } else {
                    stmt.a.bindString(28, value.cardCountryName);
                }
                if (value.cardCountryCode == null) {
                    stmt.a.bindNull(29);
                } else {
                    stmt.a.bindString(29, value.cardCountryCode);
                }
                // referralProcessed uses the same 1/0 encoding as stripeResult at position 12.
                final int _tmp_1 = value.referralProcessed ? 1 : 0;
                stmt.a.bindLong(30, _tmp_1);
            }
        };
        new AtomicBoolean(false);
        this.updateAdapter = new g.v.b<TransactionRecord>(database) {
            @Override
            public String c() {
                // Lists the same thirty columns as the insert, plus a 31st placeholder in the
                // WHERE clause, so the row is found by id and setting id to that same value leaves
                // the key unchanged. There is no nullif here, so an id of 0 targets a row whose id
                // is 0. UPDATE OR ABORT stops the statement on a constraint conflict.
                return "UPDATE OR ABORT `TransactionObj` SET `id` = ?,`idDB` = ?,`createdAtDB` = ?,`updatedAtDB` = ?,`modifiedAt` = ?,`phoneNumber` = ?,`dateTime` = ?,`startBalance` = ?,`endBalace` = ?,`amount` = ?,`notes` = ?,`stripeResult` = ?,`stripeCharge` = ?,`paymentId` = ?,`paymentPhoneNumber` = ?,`fullName` = ?,`address1` = ?,`address2` = ?,`city` = ?,`state` = ?,`zip` = ?,`cardPhone` = ?,`country` = ?,`cardLast4` = ?,`cardType` = ?,`expiryMonth` = ?,`expiryYear` = ?,`cardCountryName` = ?,`cardCountryCode` = ?,`referralProcessed` = ? WHERE `id` = ?";
            }

            // Positions 1–30 are bound exactly as in the insertion binder; keep the two in step
            // when columns change.
            @Override
            public void e(f_2 stmt, TransactionRecord value) {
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
                stmt.a.bindLong(7, value.dateTime);
                stmt.a.bindDouble(8, value.startBalance);
                stmt.a.bindDouble(9, value.endBalance);
                stmt.a.bindDouble(10, value.amount);
                if (value.notes == null) {
                    stmt.a.bindNull(11);
                } else {
                    stmt.a.bindString(11, value.notes);
                }
                final int _tmp = value.stripeResult ? 1 : 0;
                stmt.a.bindLong(12, _tmp);
                if (value.stripeCharge == null) {
                    stmt.a.bindNull(13);
                } else {
                    stmt.a.bindString(13, value.stripeCharge);
                }
                stmt.a.bindLong(14, value.paymentId);
                if (value.paymentPhoneNumber == null) {
                    stmt.a.bindNull(15);
                } else {
                    stmt.a.bindString(15, value.paymentPhoneNumber);
                }
                if (value.fullName == null) {
                    stmt.a.bindNull(16);
                } else {
                    stmt.a.bindString(16, value.fullName);
                }
                if (value.address1 == null) {
                    stmt.a.bindNull(17);
                } else {
                    stmt.a.bindString(17, value.address1);
                }
                if (value.address2 == null) {
                    stmt.a.bindNull(18);
                } else {
                    stmt.a.bindString(18, value.address2);
                }
                if (value.city == null) {
                    stmt.a.bindNull(19);
                } else {
                    stmt.a.bindString(19, value.city);
                }
                if (value.state == null) {
                    stmt.a.bindNull(20);
                } else {
                    stmt.a.bindString(20, value.state);
                }
                if (value.zip == null) {
                    stmt.a.bindNull(21);
                } else {
                    stmt.a.bindString(21, value.zip);
                }
                if (value.cardPhone == null) {
                    stmt.a.bindNull(22);
                } else {
                    stmt.a.bindString(22, value.cardPhone);
                }
                if (value.country == null) {
                    stmt.a.bindNull(23);
                } else {
                    stmt.a.bindString(23, value.country);
                }
                if (value.cardLast4 == null) {
                    stmt.a.bindNull(24);
                } else {
                    stmt.a.bindString(24, value.cardLast4);
                }
                if (value.cardType == null) {
                    stmt.a.bindNull(25);
                } else {
                    stmt.a.bindString(25, value.cardType);
                }
                stmt.a.bindLong(26, value.expiryMonth);
                stmt.a.bindLong(27, value.expiryYear);
                if (value.cardCountryName == null) {
                    stmt.a.bindNull(28);
                } else {
                    stmt.a.bindString(28, value.cardCountryName);
                }
                if (value.cardCountryCode == null) {
                    stmt.a.bindNull(29);
                } else {
                    stmt.a.bindString(29, value.cardCountryCode);
                }
                final int _tmp_1 = value.referralProcessed ? 1 : 0;
                stmt.a.bindLong(30, _tmp_1);
                // Position 31 is the WHERE id. For a record with id 12, the statement rewrites the
                // row whose id is 12 and leaves every other row alone.
                stmt.a.bindLong(31, value.id);
            }
        };
        new AtomicBoolean(false);
    }

    /**
     * Calls run in a fixed order: b(), c(), the adapter's f(arg), then j() only if f returned
     * without throwing. f() in finally runs on success and on failure. The Long from the adapter
     * is captured inside try and reaches the caller only after finally has run.
     */
    public Long insertTransaction(final TransactionRecord arg) {
        database.b();
        database.c();
        try {
            final Long _result = insertionAdapter.f(arg);
            database.j();
            return _result;
        } finally {
            database.f();
        }
    }

    /**
     * Same sequence as insertTransaction around a single update of the row with arg.id.
     */
    public void updateTransaction(final TransactionRecord arg) {
        database.b();
        database.c();
        try {
            updateAdapter.f(arg);
            database.j();
        } finally {
            database.f();
        }
    }

    /**
     * Returns the row with this id, or null when there is none.
     */
    public TransactionRecord getTransactionById(int id) {
        // The id is passed to the query object through q(1, id), not concatenated into the SQL
        // string.
        i_2 query = i_2.k("SELECT * FROM TransactionObj WHERE id = ?", 1);
        query.q(1, id);
        database.b();
        Cursor cursor = g.v.m.b.a(database, query, false, null);
        try {
            // moveToFirst returns false on an empty result. The return from inside try still
            // passes through finally, so the cursor and query are released on this path too.
            if (!cursor.moveToFirst()) {
                return null;
            }
            // Only the first row is read. Each column position is looked up by name for each
            // field, so a renamed column must change here as well as in both adapters and
            // TransactionLoader.
            TransactionRecord record = new TransactionRecord();
            record.id = cursor.getInt(g.u.a.B(cursor, "id"));
            record.idDB = cursor.getInt(g.u.a.B(cursor, "idDB"));
            record.createdAtDB = cursor.getString(g.u.a.B(cursor, "createdAtDB"));
            record.updatedAtDB = cursor.getString(g.u.a.B(cursor, "updatedAtDB"));
            record.modifiedAt = cursor.getLong(g.u.a.B(cursor, "modifiedAt"));
            record.phoneNumber = cursor.getString(g.u.a.B(cursor, "phoneNumber"));
            record.dateTime = cursor.getLong(g.u.a.B(cursor, "dateTime"));
            record.startBalance = cursor.getDouble(g.u.a.B(cursor, "startBalance"));
            // Column `endBalace` fills the field endBalance, mirroring bind position 9.
            record.endBalance = cursor.getDouble(g.u.a.B(cursor, "endBalace"));
            record.amount = cursor.getDouble(g.u.a.B(cursor, "amount"));
            record.notes = cursor.getString(g.u.a.B(cursor, "notes"));
            // Any non-zero integer reads back as true, so the 1 written by the binders gives true
            // and 0 gives false.
            record.stripeResult = cursor.getInt(g.u.a.B(cursor, "stripeResult")) != 0;
            record.stripeCharge = cursor.getString(g.u.a.B(cursor, "stripeCharge"));
            record.paymentId = cursor.getInt(g.u.a.B(cursor, "paymentId"));
            record.paymentPhoneNumber = cursor.getString(g.u.a.B(cursor, "paymentPhoneNumber"));
            record.fullName = cursor.getString(g.u.a.B(cursor, "fullName"));
            record.address1 = cursor.getString(g.u.a.B(cursor, "address1"));
            record.address2 = cursor.getString(g.u.a.B(cursor, "address2"));
            record.city = cursor.getString(g.u.a.B(cursor, "city"));
            record.state = cursor.getString(g.u.a.B(cursor, "state"));
            record.zip = cursor.getString(g.u.a.B(cursor, "zip"));
            record.cardPhone = cursor.getString(g.u.a.B(cursor, "cardPhone"));
            record.country = cursor.getString(g.u.a.B(cursor, "country"));
            record.cardLast4 = cursor.getString(g.u.a.B(cursor, "cardLast4"));
            record.cardType = cursor.getString(g.u.a.B(cursor, "cardType"));
            // expiryMonth and expiryYear come back as ints, matching the int fields they were
            // bound from.
            record.expiryMonth = cursor.getInt(g.u.a.B(cursor, "expiryMonth"));
            record.expiryYear = cursor.getInt(g.u.a.B(cursor, "expiryYear"));
            record.cardCountryName = cursor.getString(g.u.a.B(cursor, "cardCountryName"));
            record.cardCountryCode = cursor.getString(g.u.a.B(cursor, "cardCountryCode"));
            record.referralProcessed = cursor.getInt(g.u.a.B(cursor, "referralProcessed")) != 0;
            return record;
        } finally {
            cursor.close();
            query.w();
        }
    }
}
