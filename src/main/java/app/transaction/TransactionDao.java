package app.transaction;

/**
 * Declares the calls ParseServer makes without a cast; other callers cast transactionDao() to
 * TransactionDaoImpl.
 */
public interface TransactionDao {
    TransactionRecord getTransactionById(int id);

    Long insertTransaction(TransactionRecord arg);

    void updateTransaction(TransactionRecord arg);

}
