/*
 * Holds the settings record: a row id, a last-modified time, a tracking switch that is off by
 * default and three tip flags that are on by default.
 */
package app.options;

import app.ui.textwatch.Utils;

public class OptionsEntity {
    public int id;

    public long modifiedAt = 0;

    public boolean tracking = false;

    public boolean mainActivityTip = true;

    public boolean paymentsActivityTip = true;

    public boolean driveHistoryActivityTip = true;


    public void updateModifiedAt(){
        this.modifiedAt = Utils.getCurrentTimeMillis();
    }

    public boolean isDriveHistoryActivityTip() {
        return driveHistoryActivityTip;
    }
}
