/*
 * Inserts one SynchRecord through the DAO's insertion adapter, using the same b/c/j/f call
 * sequence as SynchDaoImpl.update. SynchLoader queues it for the first record.
 */
package app.synch;

public class SynchSaveTask implements Runnable {

    public final SynchManager manager;
    public final SynchRecord record;

    public SynchSaveTask(SynchManager manager, SynchRecord record) {
        this.manager = manager;
        this.record = record;

    }

    @Override
    public void run() {
        SynchDaoImpl dao = (SynchDaoImpl) manager.database.synchDao();
        dao.__db.b();
        dao.__db.c();
        try {
            dao.__insertionAdapterOfSynchRecord.f(record);
            dao.__db.j();
        } finally {
            dao.__db.f();
        }
    }
}
