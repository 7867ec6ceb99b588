/*
 * Writes and reads rows of the Profile table. Two adapters built once in the constructor hold the
 * INSERT and UPDATE SQL, and each copies every ProfileEntity field into its placeholders.
 * getProfileById reads one row back into a new entity. insertProfile and updateProfile make the
 * same calls on __db in the same order: b(), c(), the adapter's f(), j(), and then f() in a
 * finally block, which runs whether the write succeeds or throws. Booleans are written as 1 or 0
 * and read back as nonzero-means-true, and null strings are written as SQL NULL.
 */
package app.profile.storage;

import android.database.Cursor;

import g.v.g_2;
import g.v.i_2;
import g.x.a.f.f_2;

import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("unchecked")
public final class ProfileDaoImpl implements ProfileDao {
    /**
     * Public so that ProfileLoader can run its own query on the same handle; every method here
     * calls b() on it first.
     */
    public final g_2 __db;

    /**
     * Created once and reused for every insertProfile call, so the SQL text from c() and the
     * binding in e() stay fixed for the life of this object.
     */
    public final g.v.c<ProfileEntity> __insertionAdapterOfProfileEntity;

    /**
     * Created once and reused for every updateProfile call; its SQL and binding mirror the
     * insertion adapter's, plus one extra placeholder.
     */
    public final g.v.b<ProfileEntity> __updateAdapterOfProfileEntity;

    public ProfileDaoImpl(g_2 __db) {
        this.__db = __db;
        this.__insertionAdapterOfProfileEntity = new g.v.c<ProfileEntity>(__db) {
            @Override
            public String c() {
                // The 35 columns and 35 placeholders follow one order, and e() below binds
                // position n to the nth column, so adding a column means changing this list, the
                // placeholders and e() together. nullif(?, 0) turns a localId of 0 into NULL for
                // id, so a fresh ProfileEntity does not write a literal 0, while any other
                // localId, such as 1, is stored as given. OR ABORT makes a constraint violation
                // abort this statement with an error rather than replacing or ignoring the row.
                return "INSERT OR ABORT INTO `Profile` (`id`,`idDB`,`createdAtDB`,`updatedAtDB`,`modifiedAt`,`createdAt`,`profileImage`,`firstName`,`lastName`,`phoneNumber`,`phoneVerification`,`emailAddress`,`emailVerification`,`units`,`categoryDefault`,`vehicleSelector`,`vehicleCounter`,`vehiclePreferred`,`stopTimeMin`,`stopTimeMax`,`driveDistanceMin`,`driveDurationMin`,`notificationIconHidden`,`accountBalance`,`paymentPreferred`,`emailReceipt`,`phoneReceipt`,`referralCode`,`parentReferralCode`,`premiumDateTime`,`lockoutFlag`,`newFlag`,`timeZone`,`timeZoneUpdate`,`whitelist`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void e(f_2 __stmt, ProfileEntity value) {
                // Position 1 is the id placeholder wrapped in nullif, so binding 0 here ends up as
                // NULL in the table.
                __stmt.a.bindLong(1, (long) value.localId);
                __stmt.a.bindLong(2, (long) value.remoteId);
                // Each string field is checked because a null has to go in as SQL NULL; a field
                // still at its "" default is stored as an empty string, not as NULL.
                if (value.createdAtDB == null) {
                    __stmt.a.bindNull(3);
                } else {
                    __stmt.a.bindString(3, value.createdAtDB);
                }
                if (value.updatedAtDB == null) {
                    __stmt.a.bindNull(4);
                } else {
                    __stmt.a.bindString(4, value.updatedAtDB);
                }
                // Bound as the raw long; it is 0 by default, and ProfileLoader sets it through
                // stampModifiedAt before inserting a default profile.
                __stmt.a.bindLong(5, value.modifiedAt);
                if (value.createdAt == null) {
                    __stmt.a.bindNull(6);
                } else {
                    __stmt.a.bindString(6, value.createdAt);
                }
                if (value.profileImage == null) {
                    __stmt.a.bindNull(7);
                } else {
                    __stmt.a.bindString(7, value.profileImage);
                }
                // Getters and direct field reads are mixed, but each getter returns its field
                // unchanged, so the bound value is the same either way.
                if (value.getFirstName() == null) {
                    __stmt.a.bindNull(8);
                } else {
                    __stmt.a.bindString(8, value.getFirstName());
                }
                if (value.getLastName() == null) {
                    __stmt.a.bindNull(9);
                } else {
                    __stmt.a.bindString(9, value.getLastName());
                }
                if (value.phoneNumber == null) {
                    __stmt.a.bindNull(10);
                } else {
                    __stmt.a.bindString(10, value.phoneNumber);
                }
                final int _tmp;
                // true becomes 1 and false becomes 0; getProfileById and ProfileLoader treat any
                // nonzero value as true, so a stored 1 reads back as true.
                _tmp = value.phoneVerification ? 1 : 0;
                __stmt.a.bindLong(11, _tmp);
                if (value.getEmailAddress() == null) {
                    __stmt.a.bindNull(12);
                } else {
                    __stmt.a.bindString(12, value.getEmailAddress());
                }
                final int _tmp_1;
                _tmp_1 = value.emailVerification ? 1 : 0;
                __stmt.a.bindLong(13, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.getUnits() ? 1 : 0;
                __stmt.a.bindLong(14, _tmp_2);
                __stmt.a.bindLong(15, (long) value.getCategoryDefault());
                __stmt.a.bindLong(16, (long) value.vehicleSelector);
                __stmt.a.bindLong(17, (long) value.vehicleCounter);
                // Ints are widened to long with their sign kept, so the -1 default of
                // vehiclePreferred is stored as -1, not as a large positive number.
                __stmt.a.bindLong(18, (long) value.getVehiclePreferred());
                __stmt.a.bindLong(19, (long) value.getStopTimeMin());
                __stmt.a.bindLong(20, (long) value.getStopTimeMax());
                // driveDistanceMin and accountBalance at position 24 are doubles bound with
                // bindDouble, so values such as 2.5 keep their fraction.
                __stmt.a.bindDouble(21, value.getDriveDistanceMin());
                __stmt.a.bindLong(22, (long) value.getDriveDurationMin());
                final int _tmp_3;
                _tmp_3 = value.notificationIconHidden ? 1 : 0;
                __stmt.a.bindLong(23, _tmp_3);
                __stmt.a.bindDouble(24, value.accountBalance);
                __stmt.a.bindLong(25, (long) value.paymentPreferred);
                final int _tmp_4;
                _tmp_4 = value.emailReceipt ? 1 : 0;
                __stmt.a.bindLong(26, _tmp_4);
                final int _tmp_5;
                _tmp_5 = value.phoneReceipt ? 1 : 0;
                __stmt.a.bindLong(27, _tmp_5);
                if (value.referralCode == null) {
                    __stmt.a.bindNull(28);
                } else {
                    __stmt.a.bindString(28, value.referralCode);
                }
                if (value.parentReferralCode == null) {
                    __stmt.a.bindNull(29);
                } else {
                    __stmt.a.bindString(29, value.parentReferralCode);
                }
                __stmt.a.bindLong(30, value.premiumDateTime);
                final int _tmp_6;
                _tmp_6 = value.lockoutFlag ? 1 : 0;
                __stmt.a.bindLong(31, _tmp_6);
                if (value.newFlag == null) {
                    __stmt.a.bindNull(32);
                } else {
                    __stmt.a.bindString(32, value.newFlag);
                }
                // getTimeZone returns the field as it is; setTimeZone only guards values set
                // through it, so a null assigned straight to the field is still bound as NULL
                // here.
                if (value.getTimeZone() == null) {
                    __stmt.a.bindNull(33);
                } else {
                    __stmt.a.bindString(33, value.getTimeZone());
                }
                if (value.getTimeZoneUpdate() == null) {
                    __stmt.a.bindNull(34);
                } else {
                    __stmt.a.bindString(34, value.getTimeZoneUpdate());
                }
                final int _tmp_7;
                _tmp_7 = value.whitelist ? 1 : 0;
                // Position 35 is the last column value; the update adapter binds one more for its
                // WHERE clause.
                __stmt.a.bindLong(35, _tmp_7);
            }
        };
        new AtomicBoolean(false);
        this.__updateAdapterOfProfileEntity = new g.v.b<ProfileEntity>(__db) {
            @Override
            public String c() {
                // Same 35 columns in the same order as the insert, plus a 36th placeholder in
                // WHERE. id is set to the very value it is matched on, so the row's key does not
                // change. An UPDATE that matches no row changes nothing and is not an SQL error.
                return "UPDATE OR ABORT `Profile` SET `id` = ?,`idDB` = ?,`createdAtDB` = ?,`updatedAtDB` = ?,`modifiedAt` = ?,`createdAt` = ?,`profileImage` = ?,`firstName` = ?,`lastName` = ?,`phoneNumber` = ?,`phoneVerification` = ?,`emailAddress` = ?,`emailVerification` = ?,`units` = ?,`categoryDefault` = ?,`vehicleSelector` = ?,`vehicleCounter` = ?,`vehiclePreferred` = ?,`stopTimeMin` = ?,`stopTimeMax` = ?,`driveDistanceMin` = ?,`driveDurationMin` = ?,`notificationIconHidden` = ?,`accountBalance` = ?,`paymentPreferred` = ?,`emailReceipt` = ?,`phoneReceipt` = ?,`referralCode` = ?,`parentReferralCode` = ?,`premiumDateTime` = ?,`lockoutFlag` = ?,`newFlag` = ?,`timeZone` = ?,`timeZoneUpdate` = ?,`whitelist` = ? WHERE `id` = ?";
            }

            @Override
            public void e(f_2 __stmt, ProfileEntity value) {
                // Positions 1 to 35 are bound exactly as in the insertion adapter, but the id here
                // has no nullif, so a localId of 0 is written as 0 and matched as 0.
                __stmt.a.bindLong(1, (long) value.localId);
                __stmt.a.bindLong(2, (long) value.remoteId);
                if (value.createdAtDB == null) {
                    __stmt.a.bindNull(3);
                } else {
                    __stmt.a.bindString(3, value.createdAtDB);
                }
                if (value.updatedAtDB == null) {
                    __stmt.a.bindNull(4);
                } else {
                    __stmt.a.bindString(4, value.updatedAtDB);
                }
                __stmt.a.bindLong(5, value.modifiedAt);
                if (value.createdAt == null) {
                    __stmt.a.bindNull(6);
                } else {
                    __stmt.a.bindString(6, value.createdAt);
                }
                if (value.profileImage == null) {
                    __stmt.a.bindNull(7);
                } else {
                    __stmt.a.bindString(7, value.profileImage);
                }
                if (value.getFirstName() == null) {
                    __stmt.a.bindNull(8);
                } else {
                    __stmt.a.bindString(8, value.getFirstName());
                }
                if (value.getLastName() == null) {
                    __stmt.a.bindNull(9);
                } else {
                    __stmt.a.bindString(9, value.getLastName());
                }
                if (value.phoneNumber == null) {
                    __stmt.a.bindNull(10);
                } else {
                    __stmt.a.bindString(10, value.phoneNumber);
                }
                final int _tmp;
                _tmp = value.phoneVerification ? 1 : 0;
                __stmt.a.bindLong(11, _tmp);
                if (value.getEmailAddress() == null) {
                    __stmt.a.bindNull(12);
                } else {
                    __stmt.a.bindString(12, value.getEmailAddress());
                }
                final int _tmp_1;
                _tmp_1 = value.emailVerification ? 1 : 0;
                __stmt.a.bindLong(13, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.getUnits() ? 1 : 0;
                __stmt.a.bindLong(14, _tmp_2);
                __stmt.a.bindLong(15, (long) value.getCategoryDefault());
                __stmt.a.bindLong(16, (long) value.vehicleSelector);
                __stmt.a.bindLong(17, (long) value.vehicleCounter);
                __stmt.a.bindLong(18, (long) value.getVehiclePreferred());
                __stmt.a.bindLong(19, (long) value.getStopTimeMin());
                __stmt.a.bindLong(20, (long) value.getStopTimeMax());
                __stmt.a.bindDouble(21, value.getDriveDistanceMin());
                __stmt.a.bindLong(22, (long) value.getDriveDurationMin());
                final int _tmp_3;
                _tmp_3 = value.notificationIconHidden ? 1 : 0;
                __stmt.a.bindLong(23, _tmp_3);
                __stmt.a.bindDouble(24, value.accountBalance);
                __stmt.a.bindLong(25, (long) value.paymentPreferred);
                final int _tmp_4;
                _tmp_4 = value.emailReceipt ? 1 : 0;
                __stmt.a.bindLong(26, _tmp_4);
                final int _tmp_5;
                _tmp_5 = value.phoneReceipt ? 1 : 0;
                __stmt.a.bindLong(27, _tmp_5);
                if (value.referralCode == null) {
                    __stmt.a.bindNull(28);
                } else {
                    __stmt.a.bindString(28, value.referralCode);
                }
                if (value.parentReferralCode == null) {
                    __stmt.a.bindNull(29);
                } else {
                    __stmt.a.bindString(29, value.parentReferralCode);
                }
                __stmt.a.bindLong(30, value.premiumDateTime);
                final int _tmp_6;
                _tmp_6 = value.lockoutFlag ? 1 : 0;
                __stmt.a.bindLong(31, _tmp_6);
                if (value.newFlag == null) {
                    __stmt.a.bindNull(32);
                } else {
                    __stmt.a.bindString(32, value.newFlag);
                }
                if (value.getTimeZone() == null) {
                    __stmt.a.bindNull(33);
                } else {
                    __stmt.a.bindString(33, value.getTimeZone());
                }
                if (value.getTimeZoneUpdate() == null) {
                    __stmt.a.bindNull(34);
                } else {
                    __stmt.a.bindString(34, value.getTimeZoneUpdate());
                }
                final int _tmp_7;
                _tmp_7 = value.whitelist ? 1 : 0;
                __stmt.a.bindLong(35, _tmp_7);
                // Position 36 fills WHERE id = ?. For example, a profile with localId 1 updates
                // the row whose id is 1, and SET id = 1 leaves that key as it was.
                __stmt.a.bindLong(36, (long) value.localId);
            }
        };
        new AtomicBoolean(false);
    }

    /**
     * The adapter's result is taken inside the try and returned only after j(); if the adapter's f
     * throws, j() is skipped, f() in finally still runs, and the exception reaches the caller.
     * ProfileSaveTask calls this from an AsyncTask background thread.
     */
    public Long insertProfile(ProfileEntity profile) {
        __db.b();
        __db.c();
        try {
            final Long _result = __insertionAdapterOfProfileEntity.f(profile);
            __db.j();
            return _result;
        } finally {
            __db.f();
        }
    }

    /**
     * Same call order as insertProfile, but the adapter's return value is dropped and nothing is
     * returned. ProfileRepository.saveProfile runs this from an AsyncTask background thread.
     */
    public void updateProfile(ProfileEntity profile) {
        __db.b();
        __db.c();
        try {
            __updateAdapterOfProfileEntity.f(profile);
            __db.j();
        } finally {
            __db.f();
        }
    }

    /**
     * Returns the profile stored under this local id, or null when there is none.
     */
    public ProfileEntity getProfileById(int id) {
        final i_2 _statement = i_2.k("SELECT * FROM Profile WHERE id = ?", 1);
        _statement.q(1, id);
        __db.b();
        // Unlike the two writes, this read calls only b() on __db, not c(), j() or f().
        final Cursor _cursor = g.v.m.b.a(__db, _statement, false, null);
        try {
            // When no row matches, this returns null, and the finally block still runs. When
            // several rows match, only the first is read.
            if (!_cursor.moveToFirst()) {
                return null;
            }
            final ProfileEntity profile = new ProfileEntity();
            profile.localId = _cursor.getInt(g.u.a.B(_cursor, "id"));
            profile.remoteId = _cursor.getInt(g.u.a.B(_cursor, "idDB"));
            // Strings are copied straight from the cursor, so a NULL column can leave the field
            // null instead of its "" default; the adapters then bind it back as NULL.
            profile.createdAtDB = _cursor.getString(g.u.a.B(_cursor, "createdAtDB"));
            profile.updatedAtDB = _cursor.getString(g.u.a.B(_cursor, "updatedAtDB"));
            profile.modifiedAt = _cursor.getLong(g.u.a.B(_cursor, "modifiedAt"));
            profile.createdAt = _cursor.getString(g.u.a.B(_cursor, "createdAt"));
            profile.profileImage = _cursor.getString(g.u.a.B(_cursor, "profileImage"));
            profile.firstName = _cursor.getString(g.u.a.B(_cursor, "firstName"));
            profile.lastName = _cursor.getString(g.u.a.B(_cursor, "lastName"));
            profile.phoneNumber = _cursor.getString(g.u.a.B(_cursor, "phoneNumber"));
            // Any nonzero integer reads as true, matching the 1 or 0 written by the adapters.
            profile.phoneVerification = _cursor.getInt(g.u.a.B(_cursor, "phoneVerification")) != 0;
            profile.emailAddress = _cursor.getString(g.u.a.B(_cursor, "emailAddress"));
            profile.emailVerification = _cursor.getInt(g.u.a.B(_cursor, "emailVerification")) != 0;
            profile.units = _cursor.getInt(g.u.a.B(_cursor, "units")) != 0;
            profile.categoryDefault = _cursor.getInt(g.u.a.B(_cursor, "categoryDefault"));
            profile.vehicleSelector = _cursor.getInt(g.u.a.B(_cursor, "vehicleSelector"));
            profile.vehicleCounter = _cursor.getInt(g.u.a.B(_cursor, "vehicleCounter"));
            profile.vehiclePreferred = _cursor.getInt(g.u.a.B(_cursor, "vehiclePreferred"));
            profile.stopTimeMin = _cursor.getInt(g.u.a.B(_cursor, "stopTimeMin"));
            profile.stopTimeMax = _cursor.getInt(g.u.a.B(_cursor, "stopTimeMax"));
            profile.driveDistanceMin = _cursor.getDouble(g.u.a.B(_cursor, "driveDistanceMin"));
            profile.driveDurationMin = _cursor.getInt(g.u.a.B(_cursor, "driveDurationMin"));
            profile.notificationIconHidden = _cursor.getInt(g.u.a.B(_cursor, "notificationIconHidden")) != 0;
            profile.accountBalance = _cursor.getDouble(g.u.a.B(_cursor, "accountBalance"));
            profile.paymentPreferred = _cursor.getInt(g.u.a.B(_cursor, "paymentPreferred"));
            profile.emailReceipt = _cursor.getInt(g.u.a.B(_cursor, "emailReceipt")) != 0;
            profile.phoneReceipt = _cursor.getInt(g.u.a.B(_cursor, "phoneReceipt")) != 0;
            profile.referralCode = _cursor.getString(g.u.a.B(_cursor, "referralCode"));
            profile.parentReferralCode = _cursor.getString(g.u.a.B(_cursor, "parentReferralCode"));
            profile.premiumDateTime = _cursor.getLong(g.u.a.B(_cursor, "premiumDateTime"));
            profile.lockoutFlag = _cursor.getInt(g.u.a.B(_cursor, "lockoutFlag")) != 0;
            profile.newFlag = _cursor.getString(g.u.a.B(_cursor, "newFlag"));
            // Only timeZone goes through setTimeZone, so a NULL column becomes "" here, while
            // timeZoneUpdate and the other strings can stay null.
            profile.setTimeZone(_cursor.getString(g.u.a.B(_cursor, "timeZone")));
            profile.timeZoneUpdate = _cursor.getString(g.u.a.B(_cursor, "timeZoneUpdate"));
            profile.whitelist = _cursor.getInt(g.u.a.B(_cursor, "whitelist")) != 0;
            return profile;
        } finally {
            // Runs on both return paths, including return null, so the cursor is closed after
            // every lookup.
            _cursor.close();
            _statement.w();
        }
    }
}
