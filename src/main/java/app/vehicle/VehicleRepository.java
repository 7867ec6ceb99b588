/*
 * Gives access to the vehicle database: an asynchronous full-row update and a synchronous lookup
 * of one vehicle by id. The lookup builds a parameterised query, maps the first cursor row into a
 * Vehicle, and releases the cursor and query in a finally block.
 */
package app.vehicle;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.cymetro.Database.DataBase;

import g.v.i_2;

public class VehicleRepository {
    public DataBase database;


    public VehicleRepository(Context context) {
        // Each repository builds its own DataBase with the Vehicle_db name; the tasks in this
        // package reach the vehicle DAO through this field.
        database = DataBase.build(context, "Vehicle_db");
    }

    /**
     * Returns at once; the update runs on AsyncTask's executor, and a failure there is not
     * reported back to the caller.
     */
    public void updateAsync( Vehicle vehicle ) {
        AsyncTask.execute(new Runnable(){
            @Override
            public void run() {
                VehicleDao dao = database.getVehicleDao();
                ((VehicleDaoImpl) dao).update( vehicle );
            }});
    }

    /**
     * Runs on the calling thread. Returns null when no row has this id; if several rows match,
     * only the first one the cursor yields is read.
     */
    public Vehicle getVehicle( int id ) {
        VehicleDaoImpl dao = (VehicleDaoImpl) database.getVehicleDao();
        i_2 query = i_2.k( "SELECT * FROM Vehicle WHERE id =?", 1 );
        query.q( 1, id );
        dao.database.b();
        Cursor cursor = g.v.m.b.a( dao.database, query, false, null );
        Vehicle vehicle;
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
            // moveToFirst is false on an empty result, which sends the method to the null branch.
            if ( cursor.moveToFirst() ) {
                vehicle = new Vehicle();
                vehicle.id = cursor.getInt( idColumn );
                vehicle.dbId = cursor.getInt( dbIdColumn );
                vehicle.createdAtDb = cursor.getString( createdAtDbColumn );
                vehicle.updatedAtDb = cursor.getString( updatedAtDbColumn );
                vehicle.modifiedAt = cursor.getLong( modifiedAtColumn );
                vehicle.phoneNumber = cursor.getString( phoneNumberColumn );
                vehicle.name = cursor.getString( nameColumn );
                vehicle.category = cursor.getInt( categoryColumn );
                vehicle.year = cursor.getString( yearColumn );
                vehicle.make = cursor.getString( makeColumn );
                vehicle.model = cursor.getString( modelColumn );
                vehicle.odometer = cursor.getString( odometerColumn );
                vehicle.notes = cursor.getString( notesColumn );
                // Any non-zero stored value reads as deleted, and a soft-deleted vehicle is still
                // returned here.
                vehicle.deleted = cursor.getInt( deletedColumn ) != 0;
            } else {
                vehicle = null;
            }
        } finally {
            cursor.close();
            query.w();
        }
        return vehicle;
    }
}
