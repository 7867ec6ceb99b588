/*
 * Declares no methods; callers cast it to RateDaoImpl to reach its queries.
 */
package app.rate;

public interface RateDao {
}
