/*
 * Soft-deletes one vehicle by id: reads its row, sets deleted and a fresh modifiedAt, then writes
 * it back with an update, so the row stays in the table. An id with no row does nothing.
 */
package app.vehicle;

public class MarkVehicleDeletedTask implements Runnable {
    public final VehicleRepository repository;
    public final int vehicleId;

    public MarkVehicleDeletedTask ( final VehicleRepository repository,
                                    final int vehicleId ) {
        this.repository = repository;
        this.vehicleId = vehicleId;
    }

    @Override
    public void run() {
        Vehicle vehicle = repository.getVehicle( vehicleId );

        if (vehicle != null) {
            vehicle.deleted = true;
            vehicle.updateModifiedAt();

            VehicleDao vehicleDao = repository.database.getVehicleDao();
            ((VehicleDaoImpl) vehicleDao).update( vehicle );
        }
    }
}
