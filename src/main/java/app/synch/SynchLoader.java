/*
 * Restores sync progress by reading every `Synch` row into SynchRecord objects, keeping the first
 * one and copying its three end markers into SynchService's static fields. When the table is
 * empty, it builds a record with id 1 and zero markers and sets it as SynchManager.currentRecord.
 * It then queues the record's insertion through SynchSaveTask, so currentRecord is set before the
 * row is written. service.initFlags[7] is set only after either branch finishes without an
 * exception.
 */
package app.synch;

import android.database.Cursor;
import android.os.AsyncTask;

import com.cymetro.Location.BackgroundLocationService;
import com.cymetro.Location.SynchService;

import g.v.i_2;

import java.util.ArrayList;
import java.util.List;

public class SynchLoader implements Runnable {

    public final SynchManager manager;
    public final BackgroundLocationService service;

    public SynchLoader(SynchManager synchManager, BackgroundLocationService serviceIn){

        // Initialization
        manager = synchManager;
        service = serviceIn;
    }


    @Override
    public void run() {
        // Get Synch Records from DB
        SynchDaoImpl dao = (SynchDaoImpl) manager.database.synchDao();
        i_2 query = i_2.k("SELECT * FROM Synch", 0);
        dao.__db.b();
        Cursor cursor = g.v.m.b.a(dao.__db, query, false, null);
        List<SynchRecord> synchRecords;
        try {
            // Column positions are resolved once by name, before the loop, and reused for every
            // row.
            int idIndex = g.u.a.B(cursor, "id");
            int modifiedAtIndex = g.u.a.B(cursor, "modifiedAt");
            int lastSynchToServerEndIndex = g.u.a.B(cursor, "lastSynchToServerEnd");
            int lastSegmentProcessedEndIndex = g.u.a.B(cursor, "lastSegmentProcessedEnd");
            int lastSegmentCustomProcessedEndIndex = g.u.a.B(cursor, "lastSegmentCustomProcessedEnd");
            synchRecords = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                SynchRecord record = new SynchRecord();
                // id is read as an int while the other four columns are read as longs, matching
                // the field types of SynchRecord.
                record.id = cursor.getInt(idIndex);
                record.modifiedAt = cursor.getLong(modifiedAtIndex);
                record.lastSynchToServerEnd = cursor.getLong(lastSynchToServerEndIndex);
                record.lastSegmentProcessedEnd = cursor.getLong(lastSegmentProcessedEndIndex);
                record.lastSegmentCustomProcessedEnd = cursor.getLong(lastSegmentCustomProcessedEndIndex);
                synchRecords.add(record);
            }
        } finally {
            // The cursor and the query are released in finally, so an exception while reading
            // still frees them. That exception then propagates, and initFlags[7] stays unset.
            cursor.close();
            query.w();
        }
        // Check if empty
        if (synchRecords.isEmpty()) {
            // The record built here gets id 1, which the insert's nullif stores unchanged rather
            // than as NULL. It is assigned to currentRecord before the insert task is queued.
            SynchRecord firstRecord = new SynchRecord();
            firstRecord.id = 1;                         //Set first Id to 1
            firstRecord.lastSynchToServerEnd = 0;       // Start sync points at 0
            firstRecord.lastSegmentProcessedEnd = 0;
            firstRecord.lastSegmentCustomProcessedEnd = 0;
            firstRecord.refreshModifiedAt();            // Set new modified at

            // Set as currentRecord in Synch Manager
            manager.currentRecord = firstRecord;

            // Save Synch Record to DB
            AsyncTask.execute(new SynchSaveTask(manager, firstRecord));

            // Set Synch Manager's currentRecord
            SynchManager.currentRecord = firstRecord;

            // Start the service's sync points at 0
            SynchService.dsEndTime = 0L;

            SynchService.baseEndTime = 0L;

            SynchService.customEndTime = 0L;

        } else {
            // Get Record
            SynchRecord currRecord = synchRecords.get(0);
            // currRecord is the first row the cursor returned. The SELECT has no ORDER BY, so with
            // several rows this query does not fix which one is used.
            SynchManager.currentRecord = currRecord;

            // Restore the service's sync points from the stored record
            SynchService.dsEndTime = currRecord.lastSynchToServerEnd;
            SynchService.baseEndTime = currRecord.lastSegmentProcessedEnd;

            SynchService.customEndTime = currRecord.lastSegmentCustomProcessedEnd;
        }
        
        // Completed Load initializing
        service.initFlags[7] = true;

    }



}
