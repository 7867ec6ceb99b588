/*
 * Owns the `synch_db` database and the static currentRecord it shares with SynchLoader. saveRecord
 * sets currentRecord immediately and writes the record through SynchDaoImpl.update on an
 * AsyncTask.
 */
package app.synch;

import android.content.Context;
import android.os.AsyncTask;

import com.cymetro.Database.DataBase;

public class SynchManager {

    public DataBase database;
    public static SynchRecord currentRecord;

    public SynchManager(Context context) {
        this.database = DataBase.build(context, "synch_db");
    }

    public void saveRecord(SynchRecord record) {
        currentRecord = record;
        Runnable commitTask = new Runnable() {
            @Override
            public void run() {
                ((SynchDaoImpl) database.synchDao()).update(record);
            }
        };
        // The caller returns before the update runs. The UPDATE matches by record.id, so a record
        // whose row was never inserted changes nothing in the table.
        AsyncTask.execute(commitTask);
    }

    
}
