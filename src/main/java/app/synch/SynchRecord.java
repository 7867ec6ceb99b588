/*
 * Holds one row of the `Synch` table; refreshModifiedAt stamps modifiedAt with
 * Utils.getCurrentTimeMillis().
 */
package app.synch;

import app.ui.textwatch.Utils;

public class SynchRecord {
    public int id;
    public long modifiedAt = 0;
    public long lastSynchToServerEnd;
    public long lastSegmentProcessedEnd;

    public long lastSegmentCustomProcessedEnd;

    public void refreshModifiedAt(){
        this.modifiedAt= Utils.getCurrentTimeMillis();
    }

}
