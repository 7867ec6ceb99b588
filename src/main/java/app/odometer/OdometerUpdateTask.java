/*
 * Runnable that writes one OdometerRecord over the Odometer row with the same id through
 * OdometerDaoImpl.updateOdometer, on whatever thread runs it.
 */
package app.odometer;

public class OdometerUpdateTask implements Runnable {
    public final OdometerRepository repository;
    public final OdometerRecord record;

    public OdometerUpdateTask(OdometerRepository repository, OdometerRecord record) {
        this.repository = repository;
        this.record = record;
    }

    @Override
    public void run() {
        ((OdometerDaoImpl) repository.database.getOdometerDao()).updateOdometer(record);
    }
}
