/*
 * Holds one Odometer row; idDB starts at -1, and id starts at 0, which the insert binds as NULL.
 */
package app.odometer;

import app.ui.textwatch.Utils;

public class OdometerRecord {
    public int id;

    public int idDB = -1;
    public String createdAtDB = "";
    public String updatedAtDB = "";
    public long modifiedAt = 0L;
    public String phoneNumber = "";
    public boolean deleted = false;
    public int vehicleId;
    public long time;
    public long value;

    /**
     * Insert and update store modifiedAt exactly as given, without stamping it, so it changes only
     * through this call or a direct assignment.
     */
    public void markModified() {
        this.modifiedAt = Utils.getCurrentTimeMillis();
    }
}
