/*
 * Contract with one method, which writes an updated SynchRecord back.
 */
package app.synch;

/**
 * Synch DAO: the call ParseServer makes without a cast; other callers cast to SynchDaoImpl.
 */
public interface SynchDao {
    void update(SynchRecord arg);
}
