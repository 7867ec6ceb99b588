package app.location;

/**
 * Declares no queries; callers cast to LocationDaoImpl to reach its methods.
 */
public interface LocationDao {

}
