/*
 * Inserts one OptionsEntity as a new Options row through the options DAO's insertion adapter when
 * run. LoadOptionsTask queues it for the default row.
 */
package app.options;

public class InsertOptionsTask implements Runnable {
    public final OptionsRepository repository;
    public final OptionsEntity options;

    public InsertOptionsTask(OptionsRepository repository, OptionsEntity options) {
        this.repository = repository;
        this.options = options;
    }

    @Override
    public void run() {
        OptionsDaoImpl dao = (OptionsDaoImpl) this.repository.database.getOptionsDao();
        dao.db.b();
        dao.db.c();
        try {
            dao.insertionAdapter.f(this.options);
            dao.db.j();
        } finally {
            // This call sits in finally, so f runs even when the insert throws; in that case j is
            // skipped.
            dao.db.f();
        }
    }
}
