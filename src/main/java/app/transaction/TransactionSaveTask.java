/*
 * Runnable that inserts one TransactionRecord through TransactionDaoImpl.insertTransaction when
 * run; the Long that call returns is discarded.
 */
package app.transaction;

public class TransactionSaveTask implements Runnable {
    public final TransactionRepository manager;
    public final TransactionRecord record;

    public TransactionSaveTask(TransactionRepository manager, TransactionRecord record){
        this.manager = manager;
        this.record = record;

    }

    @Override
    public void run() {
        ((TransactionDaoImpl) manager.database.transactionDao()).insertTransaction(record);
    }
}
