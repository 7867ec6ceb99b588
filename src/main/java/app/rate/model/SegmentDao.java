/*
 * Contract for looking up one segment Record by its id.
 */
package app.rate.model;

/**
 * Segment DAO. Declares the lookup ParseServer calls without a cast; other callers cast to
 * SegmentDaoImpl.
 */
public interface SegmentDao {
    Record getSegmentById(int id);
}
