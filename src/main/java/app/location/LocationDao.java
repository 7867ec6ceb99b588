package app.location;

/**
 * Declares the calls ParseServer makes without a cast; other callers cast to LocationDaoImpl.
 */
public interface LocationDao {
    Location2 getLocationById(int id);

    Long insertLocation(Location2 location);

    void updateLocation(Location2 location);

}
