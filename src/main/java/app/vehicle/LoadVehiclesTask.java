/*
 * A background step that reads the Vehicle table, falls back to a single default vehicle when the
 * table is empty, and publishes the list. Rows are mapped from a cursor the same way as in
 * VehicleRepository.getVehicle, but for every row rather than the first. The default vehicle goes
 * into the list at once, while its insert is queued as a separate InsertVehicleTask, so publishing
 * never waits for the write.
 */
package app.vehicle;

import android.database.Cursor;
import android.os.AsyncTask;

import app.callbacks.ParseServer;

import com.cymetro.Location.BackgroundLocationService;
import com.cymetro.Navigation.Profile.Profile;

import g.v.i_2;

import java.util.ArrayList;

/**
 * Loads every Vehicle row, including rows marked deleted, then publishes the list to
 * Profile.vehicleList and sets slot 9 of service.initFlags.
 */
public class LoadVehiclesTask implements Runnable {
    public final VehicleRepository repository;
    public final BackgroundLocationService service;

    public LoadVehiclesTask ( final VehicleRepository repository,
                              final BackgroundLocationService service ) {
        this.repository = repository;
        this.service = service;
    }

    @Override
    public void run() {
        // The read goes through the DAO's database field, the same object the DAO's insert and
        // update adapters were built with.
        VehicleDaoImpl dao = (VehicleDaoImpl) repository.database.getVehicleDao();
        // The 0 is the placeholder count; this query binds nothing.
        i_2 query = i_2.k( "SELECT * FROM Vehicle", 0 );
        dao.database.b();
        Cursor cursor = g.v.m.b.a( dao.database, query, false, null );
        ArrayList< Vehicle > vehicles;
        try {
            int idColumn = g.u.a.B( cursor, "id" );
            int dbIdColumn = g.u.a.B( cursor, "idDB" );
            int createdAtDbColumn = g.u.a.B( cursor, "createdAtDB" );
            int updatedAtDbColumn = g.u.a.B( cursor, "updatedAtDB" );
            int modifiedAtColumn = g.u.a.B( cursor, "modifiedAt" );
            int phoneNumberColumn = g.u.a.B( cursor, "phoneNumber" );
            int nameColumn = g.u.a.B( cursor, "name" );
            int categoryColumn = g.u.a.B( cursor, "category" );
            int yearColumn = g.u.a.B( cursor, "year" );
            int makeColumn = g.u.a.B( cursor, "make" );
            int modelColumn = g.u.a.B( cursor, "model" );
            int odometerColumn = g.u.a.B( cursor, "odometer" );
            int notesColumn = g.u.a.B( cursor, "notes" );
            int deletedColumn = g.u.a.B( cursor, "deleted" );
            // Presized from the row count; an empty table leaves this list empty, which triggers
            // the default below.
            vehicles = new ArrayList<>( cursor.getCount() );
            while ( cursor.moveToNext() ) {
                Vehicle loaded = new Vehicle();
                loaded.id = cursor.getInt( idColumn );
                loaded.dbId = cursor.getInt( dbIdColumn );
                loaded.createdAtDb = cursor.getString( createdAtDbColumn );
                loaded.updatedAtDb = cursor.getString( updatedAtDbColumn );
                loaded.modifiedAt = cursor.getLong( modifiedAtColumn );
                loaded.phoneNumber = cursor.getString( phoneNumberColumn );
                loaded.name = cursor.getString( nameColumn );
                loaded.category = cursor.getInt( categoryColumn );
                loaded.year = cursor.getString( yearColumn );
                loaded.make = cursor.getString( makeColumn );
                loaded.model = cursor.getString( modelColumn );
                loaded.odometer = cursor.getString( odometerColumn );
                loaded.notes = cursor.getString( notesColumn );
                // Stored as an integer; any non-zero value means deleted.
                loaded.deleted = cursor.getInt( deletedColumn ) != 0;
                vehicles.add( loaded );
            }
        } finally {
            cursor.close();
            query.w();
        }

        // With no stored vehicles, create and save a default one
        if ( vehicles.isEmpty() ) {
            Vehicle vehicle = new Vehicle();
            // A fixed id of 1 rather than 0, so the insert's nullif(?, 0) stores 1 as given and a
            // later getVehicle(1) finds this row.
            vehicle.id = 1;
            vehicle.phoneNumber = ParseServer.getPhoneNumber();
            vehicle.name = "Business Vehicle 1";
            vehicle.updateModifiedAt();

            vehicles.add( vehicle );
            // Queued, not awaited: the list and flag below may be set before the insert has run,
            // and if the insert fails the vehicle exists only in memory.
            AsyncTask.execute( new InsertVehicleTask( repository, vehicle ) );
        }

        Profile.vehicleList = vehicles;
        // Set last, after the list is assigned; if the query throws, neither the list nor this
        // flag is set.
        service.initFlags[9] = true;
    }
}
