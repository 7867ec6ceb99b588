package app.log;

/**
 * Declares no methods; callers cast to LogDaoImpl to reach its queries.
 */
public interface LogDao {
}
