/*
 * Mutable row object for the Category table, filled field by field by CategoryDaoImpl and
 * CategoryLoader; touchModifiedAt stamps modifiedAt via Utils.getCurrentTimeMillis.
 */
package app.category;

import app.ui.textwatch.Utils;

public class Category {

    public int id = 0;

    /**
     * Starts at -1, the value CategoryLoader selects on.
     */
    public int idDB = -1;
    public String createdAtDB = "";
    public String updatedAtDB = "";
    public long modifiedAt = 0;
    public String phoneNumber = "";

    public int categoryBase = 0;
    public String name = "";
    public double deductible = 0d;
    public boolean deleted = false;

    public void touchModifiedAt() {
        modifiedAt = Utils.getCurrentTimeMillis();
    }

    public int getCategoryBase() {
        return categoryBase;
    }

    public String getName() {
        return name;
    }


}
