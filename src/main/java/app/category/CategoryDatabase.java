/*
 * Holds the DataBase built under the name Category_db, which the category tasks and CategoryLoader
 * share.
 */
package app.category;

import android.content.Context;

import com.cymetro.Database.DataBase;

public class CategoryDatabase {

    public DataBase database;

    public CategoryDatabase(Context context) {
        this.database = DataBase.build(context, "Category_db");
    }
}
