/*
 * Opens the database named log_db and offers two routes into its Log table. addLog stamps a new
 * LogRecord and queues a LogInsertTask with AsyncTask.execute, so the insert runs off the calling
 * thread. getLogsBetween queries on the calling thread.
 */
package app.log;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.cymetro.Database.DataBase;

import g.v.i_2;

import app.ui.textwatch.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class LogRepository {
    public DataBase database;

    public LogRepository(Context context) {
        database = DataBase.build(context, "log_db");
    }

    public void addLog(String logEntry) {
        LogRecord record = new LogRecord();
        // time and modifiedAt come from two separate clock reads, so they can differ slightly;
        // phoneNumber keeps its empty-string default.
        record.time = Utils.getCurrentTimeMillis();
        record.logEntry = logEntry;
        record.modifiedAt = Utils.getCurrentTimeMillis();
        AsyncTask.execute(new LogInsertTask(this, record));
    }

    /**
     * Selects rows with fromTime <= modifiedAt < toTime. For example, fromTime 1000 and toTime
     * 2000 include rows at 1000 and 1999 but not 2000, so back-to-back ranges never return a row
     * twice.
     */
    public List<LogRecord> getLogsBetween(long fromTime, long toTime) {
        LogDaoImpl dao = (LogDaoImpl) database.getLogDao();
        Objects.requireNonNull(dao);
        i_2 statement = i_2.k("SELECT * FROM Log WHERE modifiedAt >= ? AND modifiedAt < ?", 2);
        statement.q(1, fromTime);
        statement.q(2, toTime);
        dao.__db.b();
        Cursor cursor = g.v.m.b.a(dao.__db, statement, false, null);
        ArrayList<LogRecord> records;
        try {
            int idIndex = g.u.a.B(cursor, "id");
            int modifiedAtIndex = g.u.a.B(cursor, "modifiedAt");
            int phoneNumberIndex = g.u.a.B(cursor, "phoneNumber");
            int timeIndex = g.u.a.B(cursor, "time");
            int logEntryIndex = g.u.a.B(cursor, "logEntry");
            records = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                LogRecord record = new LogRecord();
                record.id = cursor.getInt(idIndex);
                record.modifiedAt = cursor.getLong(modifiedAtIndex);
                record.phoneNumber = cursor.getString(phoneNumberIndex);
                record.time = cursor.getLong(timeIndex);
                record.logEntry = cursor.getString(logEntryIndex);
                records.add(record);
            }
        } finally {
            cursor.close();
            statement.w();
        }
        return records;
    }
}
