/*
 * Shows one vehicle's odometer readings as a list screen. onCreate takes a vehicle index from the
 * launching intent and starts a worker thread. That thread reads the vehicle's readings with SQL
 * (not deleted, idDB of -1, newest time first) and copies each cursor row into an OdometerRecord.
 * When at least one row comes back, it builds an OdometerHistoryAdapter and hands it to the list
 * on the UI thread. The static activeInstance points at the live screen from onCreate until
 * onDestroy and is the lock for the back button's busy check. Leaving the screen resets
 * DriveVehicle's progressCancelled flag.
 */
package com.cymetro.Navigation.DriveHistory;

import android.app.ListActivity;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cymetro.Location.BackgroundLocationService;
import com.cymetro.Login.SplashScreen;
import com.cymetro.MainActivity;
import com.cymetro.Navigation.Log.Log;
import com.cymetro.Navigation.Profile.Profile;
import com.cymetro.R;

import g.v.i_2;
import g.v.m.b;

import app.history.summary.OdometerHistoryAdapter;
import app.odometer.OdometerDaoImpl;
import app.odometer.OdometerRecord;
import app.odometer.OdometerRepository;

import java.util.ArrayList;

/**
 * Odometer History.
 */
public class OdometerHistory extends ListActivity {

    /**
     * Set in onCreate after the main-activity check passes and cleared in onDestroy. The
     * back-button lock and the adapter's context both come from it, so it must be set before
     * either one runs.
     */
    public static OdometerHistory activeInstance;
    /**
     * Built on the worker thread and attached to the list only on the UI thread. It stays null
     * when the vehicle has no matching readings.
     */
    public OdometerHistoryAdapter adapter = null;
    /**
     * Busy guard shared by the back button and the row actions of OdometerHistoryAdapter, so
     * repeated taps start only one action and back reaches finish() only once.
     */
    public boolean busy = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_odometer_history);
        // When the main activity is not alive the app is restarted and onCreate stops here.
        if (MainActivity.instance == null) {
            SplashScreen.restartApp(this);
            return;
        }
        activeInstance = this;

        // Without extras there is no vehicle index, so the error is logged and onCreate returns
        // before the back icon listener, the list load and the separator are set up.
        Bundle bundle = getIntent().getExtras(); if (bundle == null) { Log.logError(this,"OdometerHistory.onCreate bundle null"); return; }
        // Index into Profile.vehicleList that picks the vehicle whose readings are listed.
        final int counter = bundle.getInt("counter");

        ImageView ivBack = findViewById(R.id.back_odometer_history);
        // Two quick taps reach finish() only once because of the guard below. busy stays set
        // because the screen is closing.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The check and the set happen under one lock, so two quick taps cannot both
                    // see busy as false.
                    synchronized (activeInstance) {
                        if (busy) { return; } else { busy = true; }
                    }
                    finish();
                } catch (Exception e) {
                    Log.logInfo(activeInstance,"OdometerHistory.ivBack Double Back Click Exception: " + e.toString() + "?");
                }
            }
        });
        final OdometerHistory REF = this;
        // The database query and cursor reads run off the UI thread. Only setListAdapter is posted
        // back, because list views must be changed on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // set up the Odometer History list for this vehicle
                OdometerRepository repository = BackgroundLocationService.instance.odometerStore;
                // counter must be a valid index into Profile.vehicleList. The value read here is
                // that vehicle's id, which is what the query filters on, not the index itself.
                int vehicleId = Profile.vehicleList.get(counter).id;
                OdometerDaoImpl odometerDao = (OdometerDaoImpl) repository.database.odometerDao();
                // The single ? placeholder takes the vehicle id. Rows marked deleted = 1 and rows
                // whose idDB is not -1 are left out, and the newest time comes first.
                i_2 query = i_2.k("SELECT * FROM Odometer WHERE deleted != 1 AND vehicleId == ? AND idDB = -1 ORDER BY time DESC",
                        1);
                query.q(1, vehicleId);
                odometerDao.__db.b();
                Cursor cursor = b.a(odometerDao.__db, query, false, null);
                ArrayList<OdometerRecord> odometerList;
                try {
                    // Column positions are looked up by name once before the loop, so the row copy
                    // does not depend on the table's column order.
                    int idIndex = g.u.a.B(cursor, "id");
                    int idDBIndex = g.u.a.B(cursor, "idDB");
                    int createdAtDBIndex = g.u.a.B(cursor, "createdAtDB");
                    int updatedAtDBIndex = g.u.a.B(cursor, "updatedAtDB");
                    int modifiedAtIndex = g.u.a.B(cursor, "modifiedAt");
                    int phoneNumberIndex = g.u.a.B(cursor, "phoneNumber");
                    int vehicleIdIndex = g.u.a.B(cursor, "vehicleId");
                    int timeIndex = g.u.a.B(cursor, "time");
                    int valueIndex = g.u.a.B(cursor, "value");
                    int deletedIndex = g.u.a.B(cursor, "deleted");
                    // Sizing the list to the cursor's row count avoids regrowth while copying.
                    odometerList = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        OdometerRecord record = new OdometerRecord();
                        record.id = cursor.getInt(idIndex);
                        record.idDB = cursor.getInt(idDBIndex);
                        record.createdAtDB = cursor.getString(createdAtDBIndex);
                        record.updatedAtDB = cursor.getString(updatedAtDBIndex);
                        record.modifiedAt = cursor.getLong(modifiedAtIndex);
                        record.phoneNumber = cursor.getString(phoneNumberIndex);
                        record.vehicleId = cursor.getInt(vehicleIdIndex);
                        record.time = cursor.getLong(timeIndex);
                        record.value = cursor.getLong(valueIndex);
                        // deleted is stored as an integer and any non-zero value reads as true,
                        // e.g. 1 gives true and 0 gives false.
                        record.deleted = cursor.getInt(deletedIndex) != 0;
                        odometerList.add(record);
                    }
                } finally {
                    // Closing in finally releases the cursor even if a column read throws.
                    cursor.close();
                    query.w();
                }
                // With no readings no adapter is set, so the list stays empty and adapter stays
                // null.
                if (odometerList.size() == 0) { return; }

                // populate the odometer history list
                REF.adapter = new OdometerHistoryAdapter(activeInstance, odometerList);

                // The Thread object is only used as a Runnable here. runOnUiThread calls its run()
                // on the UI thread, which runs the inner Runnable, and the Thread is never
                // started.
                REF.runOnUiThread(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        REF.setListAdapter(REF.adapter);
                    }
                }));
            }
        }).start();

        LinearLayout linearLayout1 = findViewById(R.id.linearLayout_odometer_history1);

        // separator
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,2);
        params.setMargins(0,0,0,0);
        // A full-width grey line is appended to the header layout as a divider. The height of 2
        // given to LayoutParams is in pixels, not dp.
        View separator = new View(this);
        separator.setLayoutParams(params);
        separator.setBackgroundColor(Color.parseColor("#7D868C"));
        linearLayout1.addView(separator);
    }

    @Override
    public void onDestroy() {
        // DriveVehicle's progressCancelled is set back to false on the way out. The null check
        // covers the case where no DriveVehicle screen is alive.
        if (DriveVehicle.activeInstance != null) {
            DriveVehicle.activeInstance.progressCancelled = false;
        }
        activeInstance = null;
        super.onDestroy();
    }
}
