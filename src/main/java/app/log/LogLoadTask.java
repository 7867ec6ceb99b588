/*
 * Reads every row of the Log table into a list of LogRecord objects and stores that list in the
 * given Log object's logEntries field. It casts the repository's DAO to LogDaoImpl to query its
 * __db directly, looks up each column index once before walking the cursor, and closes the cursor
 * and releases the statement in finally.
 */
package app.log;

import android.database.Cursor;

import com.cymetro.Navigation.Log.Log;

import g.v.i_2;

import java.util.ArrayList;
import java.util.Objects;

public class LogLoadTask implements Runnable {
    public final LogRepository repository;
    public final Log log;

    public LogLoadTask(LogRepository repository, Log log) {
        this.repository = repository;
        this.log = log;
    }

    @Override
    public void run() {
        LogDaoImpl dao = (LogDaoImpl) repository.database.getLogDao();
        Objects.requireNonNull(dao);
        i_2 statement = i_2.k("SELECT * FROM Log", 0);
        dao.__db.b();
        Cursor cursor = g.v.m.b.a(dao.__db, statement, false, null);
        ArrayList<LogRecord> records;
        try {
            int idIndex = g.u.a.B(cursor, "id");
            int modifiedAtIndex = g.u.a.B(cursor, "modifiedAt");
            int phoneNumberIndex = g.u.a.B(cursor, "phoneNumber");
            int timeIndex = g.u.a.B(cursor, "time");
            int logEntryIndex = g.u.a.B(cursor, "logEntry");
            // The list is presized to the row count. It is assigned to log.logEntries only after
            // the cursor closes, so an exception while reading leaves the earlier entries in
            // place.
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
        log.logEntries = records;
    }
}
