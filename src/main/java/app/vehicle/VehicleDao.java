package app.vehicle;

/**
 * Has no methods. Callers cast it to VehicleDaoImpl to insert or update.
 */
public interface VehicleDao {
}
