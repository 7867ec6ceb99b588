/*
 * A Runnable that, when run, inserts one Vehicle through the vehicle DAO of the repository's
 * database; LoadVehiclesTask hands it to AsyncTask.execute.
 */
package app.vehicle;

public class InsertVehicleTask implements Runnable {
    public final VehicleRepository repository;
    public final Vehicle vehicle;

    public InsertVehicleTask ( final VehicleRepository repository,
                               final Vehicle vehicle ) {
        this.repository = repository;
        this.vehicle = vehicle;
    }

    @Override
    public void run() {
        VehicleDao vehicleDao = repository.database.getVehicleDao();

        ((VehicleDaoImpl) vehicleDao).insert( vehicle );
    }
}
