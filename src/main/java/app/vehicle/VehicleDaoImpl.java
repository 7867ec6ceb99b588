/*
 * Writes Vehicle objects to the Vehicle table through two statement adapters, one for insert and
 * one for update. Each adapter supplies its SQL from c() and binds a Vehicle's fields to 1-based
 * parameters in e(), in the column order of that SQL. insert and update call the adapter's f()
 * between a c() and an f() call on the database, and reach j() only when the adapter call returns
 * without throwing.
 */
package app.vehicle;

import g.v.b;
import g.v.c;
import g.v.g_2;
import g.x.a.f.f_2;

import java.util.concurrent.atomic.AtomicBoolean;

public final class VehicleDaoImpl implements VehicleDao {
    /**
     * Shared with both adapters and exposed, so VehicleRepository and LoadVehiclesTask run their
     * queries on this same object.
     */
    public final g_2 database;
    public final c<Vehicle> insertionAdapter;
    public final b<Vehicle> updateAdapter;

    public VehicleDaoImpl( g_2 database) {
        this.database = database;
        this.insertionAdapter = new c<Vehicle>( database) {
            @Override
            public String c() {
                // Fourteen columns and fourteen placeholders, matched by position to the binds in
                // e(). nullif(?, 0) turns an id of 0 into NULL, while an id of 5 is stored as 5.
                // OR ABORT makes a constraint violation abort this statement with an error.
                return "INSERT OR ABORT INTO `Vehicle` (`id`,`idDB`,`createdAtDB`,`updatedAtDB`,`modifiedAt`,`phoneNumber`,`name`,`category`,`year`,`make`,`model`,`odometer`,`notes`,`deleted`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void e( f_2 statement, Vehicle entity) {
                statement.a.bindLong(1, (long) entity.id);
                statement.a.bindLong(2, (long) entity.dbId);
                // Each String field is checked first, so a null field binds an explicit NULL and a
                // non-null one binds its text.
                String tmp = entity.createdAtDb;
                if ( tmp == null ) {
                    statement.a.bindNull(3);
                } else {
                    statement.a.bindString(3, tmp);
                }
                tmp = entity.updatedAtDb;
                if ( tmp == null ) {
                    statement.a.bindNull(4);
                } else {
                    statement.a.bindString(4, tmp);
                }
                // modifiedAt is bound as a long; the int fields id, dbId and category are widened
                // to long, which keeps their values.
                statement.a.bindLong(5, entity.modifiedAt);
                tmp = entity.phoneNumber;
                if ( tmp == null ) {
                    statement.a.bindNull(6);
                } else {
                    statement.a.bindString(6, tmp);
                }
                tmp = entity.name;
                if ( tmp == null ) {
                    statement.a.bindNull(7);
                } else {
                    statement.a.bindString(7, tmp);
                }
                statement.a.bindLong(8, (long) entity.category);
                tmp = entity.year;
                if ( tmp == null ) {
                    statement.a.bindNull(9);
                } else {
                    statement.a.bindString(9, tmp);
                }
                tmp = entity.make;
                if ( tmp == null ) {
                    statement.a.bindNull(10);
                } else {
                    statement.a.bindString(10, tmp);
                }
                tmp = entity.model;
                if ( tmp == null ) {
                    statement.a.bindNull(11);
                } else {
                    statement.a.bindString(11, tmp);
                }
                tmp = entity.odometer;
                if ( tmp == null ) {
                    statement.a.bindNull(12);
                } else {
                    statement.a.bindString(12, tmp);
                }
                tmp = entity.notes;
                if ( tmp == null ) {
                    statement.a.bindNull(13);
                } else {
                    statement.a.bindString(13, tmp);
                }
                // Booleans go in as 1 or 0; the readers in this package treat any non-zero value
                // as true.
                statement.a.bindLong(14, entity.deleted ? 1L : 0L);
            }
        };
        this.updateAdapter = new b<Vehicle>( database) {
            @Override
            public String c() {
                // Rewrites every column of the row whose id equals the vehicle's id; if no row has
                // that id, no row changes and the SQL raises no error.
                return "UPDATE OR ABORT `Vehicle` SET `id` = ?,`idDB` = ?,`createdAtDB` = ?,`updatedAtDB` = ?,`modifiedAt` = ?,`phoneNumber` = ?,`name` = ?,`category` = ?,`year` = ?,`make` = ?,`model` = ?,`odometer` = ?,`notes` = ?,`deleted` = ? WHERE `id` = ?";
            }

            @Override
            public void e( f_2 statement, Vehicle entity) {
                // Same positions 1 to 14 as the insert, but without nullif, so an id of 0 is
                // written as 0 here.
                statement.a.bindLong(1, (long) entity.id);
                statement.a.bindLong(2, (long) entity.dbId);
                String tmp = entity.createdAtDb;
                if ( tmp == null ) {
                    statement.a.bindNull(3);
                } else {
                    statement.a.bindString(3, tmp);
                }
                tmp = entity.updatedAtDb;
                if ( tmp == null ) {
                    statement.a.bindNull(4);
                } else {
                    statement.a.bindString(4, tmp);
                }
                statement.a.bindLong(5, entity.modifiedAt);
                tmp = entity.phoneNumber;
                if ( tmp == null ) {
                    statement.a.bindNull(6);
                } else {
                    statement.a.bindString(6, tmp);
                }
                tmp = entity.name;
                if ( tmp == null ) {
                    statement.a.bindNull(7);
                } else {
                    statement.a.bindString(7, tmp);
                }
                statement.a.bindLong(8, (long) entity.category);
                tmp = entity.year;
                if ( tmp == null ) {
                    statement.a.bindNull(9);
                } else {
                    statement.a.bindString(9, tmp);
                }
                tmp = entity.make;
                if ( tmp == null ) {
                    statement.a.bindNull(10);
                } else {
                    statement.a.bindString(10, tmp);
                }
                tmp = entity.model;
                if ( tmp == null ) {
                    statement.a.bindNull(11);
                } else {
                    statement.a.bindString(11, tmp);
                }
                tmp = entity.odometer;
                if ( tmp == null ) {
                    statement.a.bindNull(12);
                } else {
                    statement.a.bindString(12, tmp);
                }
                tmp = entity.notes;
                if ( tmp == null ) {
                    statement.a.bindNull(13);
                } else {
                    statement.a.bindString(13, tmp);
                }
                statement.a.bindLong(14, entity.deleted ? 1L : 0L);
                // Position 15 is the WHERE id; binding the same id as position 1 leaves the row's
                // id unchanged.
                statement.a.bindLong(15, (long) entity.id);
            }
        };
        new AtomicBoolean( false );
        new AtomicBoolean( false );
    }

    /**
     * Returns the adapter's f() result boxed as a Long. If the adapter throws, j() is skipped, but
     * the finally block still calls the database's f().
     */
    public Long insert( final Vehicle vehicle) {
        this.database.b();
        g_2 db = this.database;
        db.c();
        try {
            long insertionId = this.insertionAdapter.f( vehicle );
            this.database.j();
            return Long.valueOf( insertionId );
        } finally {
            // Runs on both outcomes, pairing with the c() call above.
            this.database.f();
        }
    }

    /**
     * Same c(), j(), f() sequence as insert, but the adapter's result is discarded, so the caller
     * cannot tell whether a row matched.
     */
    public void update( final Vehicle vehicle) {
        this.database.b();
        g_2 db = this.database;
        db.c();
        try {
            this.updateAdapter.f( vehicle );
            this.database.j();
        } finally {
            this.database.f();
        }
    }
}
