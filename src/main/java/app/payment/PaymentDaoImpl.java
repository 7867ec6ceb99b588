/*
 * Maps Payment2 objects to rows of the Payment table and back. Three adapters built over one db
 * handle hold the insert, delete and update SQL; each returns its text from c and binds an
 * entity's fields in e. deletePayment, insertPayment and updatePayment each wrap one adapter call
 * in the same sequence: b, c, then the call and j inside try, with f in finally.
 * getUnsyncedPayments is the only read here and returns just the rows whose idDB is -1, which
 * LoadPaymentsTask and RefreshPaymentsTask publish as Profile.paymentList.
 */
package app.payment;

import android.database.Cursor;

import g.v.g_2;
import g.v.i_2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PaymentDaoImpl implements PaymentDao {
    /**
     * The handle given to the constructor, shared by all three adapters and by every method below.
     */
    public final g_2 db;
    public final g.v.c<Payment2> insertionAdapter;
    public final g.v.b<Payment2> deletionAdapter;
    public final g.v.b<Payment2> updateAdapter;

    public PaymentDaoImpl(g_2 __db) {
        this.db = __db;
        this.insertionAdapter = new g.v.c(__db) {
            @Override
            public String c() {
                // Twenty columns take twenty parameters in this order. nullif(?, 0) makes an id of
                // 0 go in as NULL instead of 0, and OR ABORT halts the statement on a constraint
                // conflict.
                return "INSERT OR ABORT INTO `Payment` (`id`,`idDB`,`createdAtDB`,`updatedAtDB`,`modifiedAt`,`phoneNumber`,`fullName`,`address1`,`address2`,`city`,`state`,`zip`,`cardPhone`,`country`,`cardLast4`,`cardType`,`expiryMonth`,`expiryYear`,`cardCountryName`,`cardCountryCode`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void e(g.x.a.f.f_2 stmt, Object item) {
                Payment2 value = (Payment2) item;
                stmt.a.bindLong(1, (long) (value.id));
                // idDB is always bound as a number, so a -1 stays -1 and the row remains visible
                // to the idDB = -1 queries.
                stmt.a.bindLong(2, (long) (value.idDB));

                // A null string gets an explicit bindNull rather than being passed to bindString;
                // the same check repeats for every text column.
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
                // modifiedAt is a long and is bound as is, with no null check, like the other
                // numeric columns.
                stmt.a.bindLong(5, value.modifiedAt);
                if (value.phoneNumber == null) {
                    stmt.a.bindNull(6);
                } else {
                    stmt.a.bindString(6, value.phoneNumber);
                }

                if (value.fullName == null) {
                    stmt.a.bindNull(7);
                } else {
                    stmt.a.bindString(7, value.fullName);
                }

                if (value.address1 == null) {
                    stmt.a.bindNull(8);
                } else {
                    stmt.a.bindString(8, value.address1);
                }

                if (value.address2 == null) {
                    stmt.a.bindNull(9);
                } else {
                    stmt.a.bindString(9, value.address2);
                }

                if (value.city == null) {
                    stmt.a.bindNull(10);
                } else {
                    stmt.a.bindString(10, value.city);
                }

                if (value.state == null) {
                    stmt.a.bindNull(11);
                } else {
                    stmt.a.bindString(11, value.state);
                }

                if (value.zip == null) {
                    stmt.a.bindNull(12);
                } else {
                    stmt.a.bindString(12, value.zip);
                }
                if (value.cardPhone == null) {
                    stmt.a.bindNull(13);
                } else {
                    stmt.a.bindString(13, value.cardPhone);
                }

                if (value.country == null) {
                    stmt.a.bindNull(14);
                } else {
                    stmt.a.bindString(14, value.country);
                }

                if (value.cardLast4 == null) {
                    stmt.a.bindNull(15);
                } else {
                    stmt.a.bindString(15, value.cardLast4);
                }

                if (value.cardType == null) {
                    stmt.a.bindNull(16);
                } else {
                    stmt.a.bindString(16, value.cardType);
                }
                // Expiry month and year are ints widened to long. No range is checked here, so any
                // int, including 0, is stored.
                stmt.a.bindLong(17, (long) (value.expiryMonth));
                stmt.a.bindLong(18, (long) (value.expiryYear));

                if (value.cardCountryName == null) {
                    stmt.a.bindNull(19);
                } else {
                    stmt.a.bindString(19, value.cardCountryName);
                }

                if (value.cardCountryCode == null) {
                    stmt.a.bindNull(20);
                } else {
                    stmt.a.bindString(20, value.cardCountryCode);
                }

            }
        };
        // Binds only the id, so a Payment2 whose id matches no row deletes nothing.
        this.deletionAdapter = new g.v.b(__db) {
            @Override
            public String c() {
                return "DELETE FROM `Payment` WHERE `id` = ?";
            }

            @Override
            public void e(g.x.a.f.f_2 stmt, Object item) {
                stmt.a.bindLong(1, (long) (((Payment2) item).id));
            }
        };
        this.updateAdapter = new g.v.b(__db) {
            @Override
            public String c() {
                // Uses the same twenty-column order as the insert, plus a twenty-first parameter
                // for the WHERE clause. There is no nullif here, so an id of 0 is written as 0 and
                // matches only a row with id 0.
                return "UPDATE OR ABORT `Payment` SET `id` = ?,`idDB` = ?,`createdAtDB` = ?,`updatedAtDB` = ?,`modifiedAt` = ?,`phoneNumber` = ?,`fullName` = ?,`address1` = ?,`address2` = ?,`city` = ?,`state` = ?,`zip` = ?,`cardPhone` = ?,`country` = ?,`cardLast4` = ?,`cardType` = ?,`expiryMonth` = ?,`expiryYear` = ?,`cardCountryName` = ?,`cardCountryCode` = ? WHERE `id` = ?";
            }

            @Override
            public void e(g.x.a.f.f_2 stmt, Object item) {
                Payment2 value = (Payment2) item;
                // Position 1 rewrites id with the same value used in the WHERE at position 21, so
                // the row keeps its id.
                stmt.a.bindLong(1, (long) (value.id));
                stmt.a.bindLong(2, (long) (value.idDB));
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

                if (value.fullName == null) {
                    stmt.a.bindNull(7);
                } else {
                    stmt.a.bindString(7, value.fullName);
                }

                if (value.address1 == null) {
                    stmt.a.bindNull(8);
                } else {
                    stmt.a.bindString(8, value.address1);
                }

                if (value.address2 == null) {
                    stmt.a.bindNull(9);
                } else {
                    stmt.a.bindString(9, value.address2);
                }

                if (value.city == null) {
                    stmt.a.bindNull(10);
                } else {
                    stmt.a.bindString(10, value.city);
                }

                if (value.state == null) {
                    stmt.a.bindNull(11);
                } else {
                    stmt.a.bindString(11, value.state);
                }

                if (value.zip == null) {
                    stmt.a.bindNull(12);
                } else {
                    stmt.a.bindString(12, value.zip);
                }

                if (value.cardPhone == null) {
                    stmt.a.bindNull(13);
                } else {
                    stmt.a.bindString(13, value.cardPhone);
                }

                if (value.country == null) {
                    stmt.a.bindNull(14);
                } else {
                    stmt.a.bindString(14, value.country);
                }

                if (value.cardLast4 == null) {
                    stmt.a.bindNull(15);
                } else {
                    stmt.a.bindString(15, value.cardLast4);
                }
                if (value.cardType == null) {
                    stmt.a.bindNull(16);
                } else {
                    stmt.a.bindString(16, value.cardType);
                }
                stmt.a.bindLong(17, (long) value.expiryMonth);
                stmt.a.bindLong(18, (long) value.expiryYear);
                if (value.cardCountryName == null) {
                    stmt.a.bindNull(19);
                } else {
                    stmt.a.bindString(19, value.cardCountryName);
                }

                if (value.cardCountryCode == null) {
                    stmt.a.bindNull(20);
                } else {
                    stmt.a.bindString(20, value.cardCountryCode);
                }

                // The WHERE id. Changing value.id before the call targets a different row rather
                // than renaming this one.
                stmt.a.bindLong(21, (long) value.id);
            }
        };
        new AtomicBoolean(false);
    }

    public List<Payment2> getUnsyncedPayments() {

        // The SQL has no placeholders, hence the 0 argument; the -1 filter is part of the SQL text
        // itself.
        i_2 dbCondition = i_2.k("SELECT * FROM Payment WHERE idDB = -1", 0);

        // b is called before the cursor is opened, the same first step the write methods take.
        this.db.b();
        Cursor c = g.v.m.b.a(this.db, dbCondition, false, null);
        List<Payment2> list;
        try {
            // Indexes are looked up by column name once, so the mapping does not depend on the
            // column order in the table.
            int idIndex = g.u.a.B(c, "id");
            int idDBIndex = g.u.a.B(c, "idDB");
            int createdAtDBIndex = g.u.a.B(c, "createdAtDB");
            int updatedAtDBIndex = g.u.a.B(c, "updatedAtDB");
            int modifiedAtIndex = g.u.a.B(c, "modifiedAt");
            int phoneNumberIndex = g.u.a.B(c, "phoneNumber");
            int fullNameIndex = g.u.a.B(c, "fullName");
            int address1Index = g.u.a.B(c, "address1");
            int address2Index = g.u.a.B(c, "address2");
            int cityIndex = g.u.a.B(c, "city");
            int stateIndex = g.u.a.B(c, "state");
            int zipIndex = g.u.a.B(c, "zip");
            int cardPhoneIndex = g.u.a.B(c, "cardPhone");
            int countryIndex = g.u.a.B(c, "country");
            int cardLast4Index = g.u.a.B(c, "cardLast4");
            int cardTypeIndex = g.u.a.B(c, "cardType");
            int expiryMonthIndex = g.u.a.B(c, "expiryMonth");
            int expiryYearIndex = g.u.a.B(c, "expiryYear");
            int cardCountryNameIndex = g.u.a.B(c, "cardCountryName");
            int cardCountryCodeIndex = g.u.a.B(c, "cardCountryCode");

            // getCount only sizes the list. With no matching rows the loop never runs and an empty
            // list, not null, is returned.
            list = new ArrayList<>(c.getCount());
            while (c.moveToNext()) {
                Payment2 _item = new Payment2();
                _item.id = c.getInt(idIndex);
                _item.idDB = c.getInt(idDBIndex);
                _item.createdAtDB = c.getString(createdAtDBIndex);
                _item.updatedAtDB = c.getString(updatedAtDBIndex);
                _item.modifiedAt = c.getLong(modifiedAtIndex);
                _item.phoneNumber = c.getString(phoneNumberIndex);
                _item.fullName = c.getString(fullNameIndex);
                _item.address1 = c.getString(address1Index);
                _item.address2 = c.getString(address2Index);
                _item.city = c.getString(cityIndex);
                _item.state = c.getString(stateIndex);
                _item.zip = c.getString(zipIndex);
                _item.cardPhone = c.getString(cardPhoneIndex);
                _item.country = c.getString(countryIndex);
                _item.cardLast4 = c.getString(cardLast4Index);
                _item.cardType = c.getString(cardTypeIndex);
                _item.expiryMonth = c.getInt(expiryMonthIndex);
                _item.expiryYear = c.getInt(expiryYearIndex);
                _item.cardCountryName = c.getString(cardCountryNameIndex);
                _item.cardCountryCode = c.getString(cardCountryCodeIndex);
                list.add(_item);
            }

        } finally {
            // Runs even if reading a row throws, closing the cursor before w is called on the
            // query; the exception then propagates and nothing is returned.
            c.close();
            dbCondition.w();
        }

        return list;
    }

    /**
     * Removes the row matching value.id inside the shared write sequence; no other field of value
     * is read.
     */
    public void deletePayment(Payment2 value) {
        this.db.b();

        this.db.c();
        try {
            this.deletionAdapter.f(value);
            // j is reached only when the adapter call returns normally. On an exception it is
            // skipped, while f in finally still runs.
            this.db.j();
        } finally {
            this.db.f();
        }


    }

    /**
     * Returns the adapter's long result boxed as a Long. The return inside try still lets finally
     * call f before the caller gets the value.
     */
    public Long insertPayment(Payment2 value) {
        this.db.b();

        this.db.c();
        try {
            long returnValue = this.insertionAdapter.f(value);
            this.db.j();
            return returnValue;
        } finally {
            this.db.f();
        }
    }

    /**
     * Same shape as deletePayment, rewriting the row with value.id.
     */
    public void updatePayment(Payment2 value) {
        // The WHERE id matches zero rows for an id that is not stored, so such a call changes
        // nothing.
        this.db.b();
        this.db.c();
        try {
            this.updateAdapter.f(value);
            this.db.j();
        } finally {
            this.db.f();
        }
    }
}
