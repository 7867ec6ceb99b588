/*
 * Runnable that inserts one OdometerRecord through the repository's DAO, cast to OdometerDaoImpl,
 * on whatever thread runs it.
 */
package app.odometer;

public class OdometerInsertTask implements Runnable {
    public final OdometerRepository repository;
    public final OdometerRecord record;

    public OdometerInsertTask(OdometerRepository repository, OdometerRecord record) {
        this.repository = repository;
        this.record = record;
    }

    @Override
    public void run() {
        ((OdometerDaoImpl) repository.database.getOdometerDao()).insertOdometer(record);
    }
}
