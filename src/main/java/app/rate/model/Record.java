/*
 * Holds one Segment row as public mutable fields, with two getters and a method that stamps the
 * modification time.
 */
package app.rate.model;

import app.ui.textwatch.Utils;

/**
 * One row of the Segment table; the fields carry the column names. idDB, vehicleID and driveCount
 * start at -1, loaded starts true, and strings start empty.
 */
public class Record {

    /**
     * This has no initializer, so it starts at 0, unlike idDB.
     */
    public int id;

    public int idDB = -1;
    public String createdAtDB = "";
    public String updatedAtDB = "";

    /**
     * This stays 0 until stampCreated sets it to the current time in milliseconds.
     */
    public long modifiedAt = 0;
    public String phoneNumber = "";

    public long startTime = 0;
    public long endTime = 0;


    public String startAddress = "";

    public String endAddress = "";

    public double distance = 0.0;
    public double speed = 0.0;
    public double duration = 0.0;
    public double deductible = 0.0;

    public int category = 0;
    public int vehicleID = -1;

    public double parking = 0.0;
    public double tolls = 0.0;
    public double food = 0.0;
    public double gas = 0.0;


    public String notes = "";
    public boolean newSegment = false;

    public boolean added = false;

    public int type = 0;

    public int driveCount = -1;
    public boolean loaded = true;

    public String locDateTime = "";
    public String locDateTimeEnd = "";
    public boolean deleted = false;
    public boolean synched = false;

    /**
     * This overwrites modifiedAt each time it is called and changes no other field.
     */
    public void stampCreated() {
        modifiedAt = Utils.getCurrentTimeMillis();
    }
    public String getNotes() {return notes;}
    /**
     * This returns vehicleID unchanged, which is -1 when no vehicle was set.
     */
    public int getVehicleIndex() {return vehicleID;}
}
