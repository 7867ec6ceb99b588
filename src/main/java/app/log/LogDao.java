package app.log;

/**
 * Declares the calls ParseServer makes without a cast; other callers cast to LogDaoImpl.
 */
public interface LogDao {
    LogRecord getLogById(int id);

    Long insertLog(LogRecord logRecord);

    void updateLog(LogRecord logRecord);

    void deleteOldLogs();

    Integer countLogs();

    int executeCount(g.x.a.e_2 query);
}
