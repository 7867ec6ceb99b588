/*
 * Plain in-memory form of one Vehicle table row, with fields named after its columns and non-null
 * defaults for a newly built vehicle.
 */
package app.vehicle;

import app.ui.textwatch.Utils;

public class Vehicle {
    /**
     * An id of 0 is stored as NULL by the insert's nullif(?, 0); any other value is stored as
     * given.
     */
    public int id;

    public int dbId = -1;

    public String createdAtDb = "";

    public String updatedAtDb = "";

    public long modifiedAt = 0;

    public String phoneNumber = "";

    public String name = "";

    public int category = 0;

    public String year = "";

    public String make = "";

    public String model = "";

    public String odometer = "";

    public String notes = "";

    /**
     * Saved as 1 or 0; it marks a soft delete rather than a removed row.
     */
    public boolean deleted = false;

    public Vehicle() {
    }

    public void updateModifiedAt() {
        modifiedAt = Utils.getCurrentTimeMillis();
    }

    public int getCategory() {
        return category;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public String getMake() {
        return make;
    }

    public String getModel() {
        return model;
    }

    public String getName() {
        return name;
    }

    public String getNotes() {
        return notes;
    }

    public String getOdometer() {
        return odometer;
    }

    public String getYear() {
        return year;
    }
}
