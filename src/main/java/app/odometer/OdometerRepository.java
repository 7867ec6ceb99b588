/*
 * Opens the database named Odometer_db, which the odometer insert and update tasks reach through
 * the database field.
 */
package app.odometer;

import android.content.Context;

import com.cymetro.Database.DataBase;

public class OdometerRepository {
    public DataBase database;

    public OdometerRepository(Context context) {
        database = DataBase.build(context, "Odometer_db");
    }
}
