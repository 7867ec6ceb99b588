package app.transaction;

/**
 * Declares nothing. Callers cast getDaoK() to TransactionDaoImpl to reach insert.
 */
public interface TransactionDao {

}
