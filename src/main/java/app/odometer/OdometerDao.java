/*
 * Contract for fetching an odometer record by id, inserting one (returning a Long) and updating
 * one.
 */
package app.odometer;

/**
 * Odometer DAO: the calls ParseServer makes without a cast; other callers cast to OdometerDaoImpl.
 */
public interface OdometerDao {
    OdometerRecord getOdometerById(int id);

    Long insertOdometer(OdometerRecord odometerItem);

    void updateOdometer(OdometerRecord odometerItem);
}
