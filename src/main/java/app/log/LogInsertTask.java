/*
 * Inserts one LogRecord and then trims the Log table once it holds more than 10000 rows. It is
 * queued by LogRepository.addLog.
 */
package app.log;

public class LogInsertTask implements Runnable {
    public final LogRepository repository;
    public final LogRecord record;

    public LogInsertTask(LogRepository repository, LogRecord record) {
        this.repository = repository;
        this.record = record;
    }

    /**
     * Above the limit, rows with modifiedAt 30 or more days old are deleted and VACUUM runs. If no
     * row is that old, the count stays above 10000 and every later insert repeats both steps.
     */
    @Override
    public void run() {
        ((LogDaoImpl) repository.database.getLogDao()).insertLog(record);

        // Prune old entries and compact the database once the log grows too large
        if (((LogDaoImpl) repository.database.getLogDao()).countLogs().intValue() > 10000) {
            ((LogDaoImpl) repository.database.getLogDao()).deleteOldLogs();
            ((LogDaoImpl) repository.database.getLogDao()).executeCount(new g.x.a.a("VACUUM"));
        }
    }
}
