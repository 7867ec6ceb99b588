/*
 * Mutable row object for one recorded position and its time, which LocationDaoImpl copies field by
 * field to and from the Location table; touchModifiedAt stamps modifiedAt via Utils.
 */
package app.location;

import app.ui.textwatch.Utils;

public class Location2 {
    public int id = 0;

    /**
     * Starts at -1, the value getLocationsBetween filters on.
     */
    public int idDB = -1;
    public String createdAtDB = "";
    public String updatedAtDB = "";
    public long modifiedAt = 0;

    public int drivemarker = 0;
    public int drivemarkerCustom = 0;

    public float accuracy = 0f;
    public String address = "";
    public double altitude = 0d;
    public double latitude = 0d;
    public double longitude = 0d;
    public float speed = 0f;
    public long time = 0L;

    public void touchModifiedAt() {
        modifiedAt = Utils.getCurrentTimeMillis();
    }
}
