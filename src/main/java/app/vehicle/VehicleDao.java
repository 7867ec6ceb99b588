package app.vehicle;

/**
 * Declares the insert and update ParseServer calls without a cast; other callers cast it to
 * VehicleDaoImpl.
 */
public interface VehicleDao {
    Long insert(Vehicle vehicle);

    void update(Vehicle vehicle);
}
