/*
 * Opens app databases through DataBase.build and then reads or alters the same file with raw
 * SQLiteDatabase calls. One test lists the tables recorded in sqlite_master; the other replaces
 * the Rate table with one of other columns and expects the next build to throw. Each test first
 * reads through rateDao().getAll(), so the file exists before the raw handle opens it with
 * OPEN_READWRITE, which does not create a missing file.
 */
package com.cymetro.Database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.rate.RateDaoImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The schema DataBase.build creates on a new file and checks on every later open. */
@RunWith(RobolectricTestRunner.class)
public class DataBaseTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Reaches the file in the app's database directory directly, around DataBase, so the tests see
     * the schema as it is on disk.
     */
    private SQLiteDatabase file(String name) {
        return SQLiteDatabase.openDatabase(context.getDatabasePath(name).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    @Test
    public void buildCreatesTheTwelveTablesAndAcceptsThemOnReopen() {
        // First build on a new file: the Rate table must start empty.
        assertTrue(((RateDaoImpl) DataBase.build(context, "schema_db").rateDao()).getAll().isEmpty());
        List<String> tables = new ArrayList<>();
        try (SQLiteDatabase file = file("schema_db");
             Cursor c = file.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null)) {
            while (c.moveToNext()) {
                tables.add(c.getString(0));
            }
        }
        // containsAll rather than equality, so SQLite's own internal tables may also be listed;
        // the full list becomes the failure message.
        assertTrue(tables.toString(), tables.containsAll(Arrays.asList("Location", "Odometer", "Options", "Synch", "Log",
                "Profile", "Vehicle", "Segment", "Payment", "TransactionObj", "Category", "Rate", "room_master_table")));
        // A second build on the same file must accept the schema it wrote itself.
        assertTrue(((RateDaoImpl) DataBase.build(context, "schema_db").rateDao()).getAll().isEmpty());
    }

    @Test
    public void reopenRefusesATableOfAnotherShape() {
        ((RateDaoImpl) DataBase.build(context, "changed_db").rateDao()).getAll();
        SQLiteDatabase file = file("changed_db");
        // Same table name, other columns: only the shape differs, so the check must compare
        // columns and not just names.
        file.execSQL("DROP TABLE Rate");
        file.execSQL("CREATE TABLE Rate (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, year TEXT)");
        // Closed so no raw handle is left open on the file while DataBase opens it again.
        file.close();
        try {
            ((RateDaoImpl) DataBase.build(context, "changed_db").rateDao()).getAll();
            fail();
        } catch (IllegalStateException e) {
            // The error must name the mismatched table.
            assertTrue(e.getMessage(), e.getMessage().contains("Rate"));
        }
    }
}
