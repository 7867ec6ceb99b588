/*
 * Reads on the calling thread every Category row with idDB -1, maps each one to a fresh Category,
 * and then publishes the list before it raises the service flag. When nothing matches, it builds
 * one default per name in DriveCategoryTabs.categoryNames and adds each to the list at once. Each
 * default's insert goes to a separate background task, so the published list does not wait for the
 * writes.
 */
package app.category;

import android.database.Cursor;
import android.os.AsyncTask;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import app.callbacks.ParseServer;
import app.history.summary.DriveCategoryTabs;

import com.cymetro.Location.BackgroundLocationService;
import com.cymetro.Navigation.Profile.Profile;

import java.util.ArrayList;

/**
 * Fills Profile.categoryList with categories whose idDB is -1, storing the defaults on first run, then
 * sets service.initFlags[10].
 */
public class CategoryLoader implements Runnable {
    public final CategoryDatabase dbHolder;
    public final BackgroundLocationService service;

    public CategoryLoader(CategoryDatabase categoryDB, BackgroundLocationService service) {

        this.dbHolder = categoryDB;
        this.service = service;
    }

    @Override
    public void run() {
        // Casts to CategoryDaoImpl to reach its public __db, because this query runs directly on
        // the database and not through a DAO method.
        CategoryDaoImpl dao = (CategoryDaoImpl) dbHolder.database.categoryDao();
        // The statement takes no arguments; the -1 filter is written into the SQL itself.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Category WHERE idDB = -1", 0);
        dao.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(dao.__db, query, false, null);
        ArrayList<Category> categoryList;
        try {
            int idIndex = g.u.a.B(cursor, "id");
            int idDBIndex = g.u.a.B(cursor, "idDB");
            int createdAtDBIndex = g.u.a.B(cursor, "createdAtDB");
            int updatedAtDBIndex = g.u.a.B(cursor, "updatedAtDB");
            int modifiedAtIndex = g.u.a.B(cursor, "modifiedAt");
            int phoneNumberIndex = g.u.a.B(cursor, "phoneNumber");
            int categoryBaseIndex = g.u.a.B(cursor, "categoryBase");
            int nameIndex = g.u.a.B(cursor, "name");
            int deductibleIndex = g.u.a.B(cursor, "deductible");
            int deletedIndex = g.u.a.B(cursor, "deleted");
            categoryList = new ArrayList<>(cursor.getCount());
            // moveToNext starts before the first row, so the loop reads every row once and reads
            // none when the result is empty.
            while (cursor.moveToNext()) {
                Category loaded = new Category();
                loaded.id = cursor.getInt(idIndex);
                loaded.idDB = cursor.getInt(idDBIndex);
                loaded.createdAtDB = cursor.getString(createdAtDBIndex);
                loaded.updatedAtDB = cursor.getString(updatedAtDBIndex);
                loaded.modifiedAt = cursor.getLong(modifiedAtIndex);
                loaded.phoneNumber = cursor.getString(phoneNumberIndex);
                loaded.categoryBase = cursor.getInt(categoryBaseIndex);
                loaded.name = cursor.getString(nameIndex);
                loaded.deductible = cursor.getDouble(deductibleIndex);
                loaded.deleted = cursor.getInt(deletedIndex) != 0;
                categoryList.add(loaded);
            }
        } finally {
            cursor.close();
            query.release();
        }
        // No categories stored yet: create and store the default ones
        if (categoryList.isEmpty()) {
            // Defaults are built only when no row has idDB -1; rows with any other idDB do not
            // count, so defaults can be added beside them.
            for(int i = 0; i < DriveCategoryTabs.categoryNames.length;i++) {
                Category category = new Category();
                // Ids are 1-based array positions, so the third name gets id 3; none is 0, so
                // nullif(?, 0) writes them as given.
                category.id = i + 1;
                BackgroundLocationService currentService = BackgroundLocationService.instance;
                category.phoneNumber = ParseServer.getPhoneNumber();
                category.name = DriveCategoryTabs.categoryNames[i];
                // The first seven names get base 0 and the rest get base 1; for example, index 6
                // gives 0 and index 7 gives 1.
                category.categoryBase = i < 7 ? 0 : 1;
                // categoryRates is indexed with the same i, so it needs at least as many entries
                // as categoryNames.
                category.deductible = DriveCategoryTabs.categoryRates[i];
                category.touchModifiedAt();
                categoryList.add(category);
                CategoryInsertTask insertTask = new CategoryInsertTask(dbHolder, category);
                // Inserts run in the background and may finish after categoryList is set; the list
                // already holds these objects.
                AsyncTask.execute(insertTask);
            }
        }

        // categoryList is assigned before flag 10 is set, so anything checking the flag sees the list.
        Profile.categoryList = categoryList;
        // Flag 10 is raised on both paths, even when the default inserts are still queued and not
        // yet stored.
        service.initFlags[10] = true;
    }
}
