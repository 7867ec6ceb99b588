package app.rate.model;

import app.ui.textwatch.Utils;

/**
 * Kind, status and rank start at -1, pinned starts true, and strings start empty.
 */
public class Record {

    public int id;

    public int kind = -1;
    public String name = "";
    public String description = "";

    public long createdAt = 0;
    public String code = "";

    public long startTime = 0;
    public long endTime = 0;


    public String label = "";

    public String note = "";

    public double amountA = 0.0;
    public double amountB = 0.0;
    public double amountC = 0.0;
    public double amountD = 0.0;

    public int count = 0;
    public int status = -1;

    public double weightA = 0.0;
    public double weightB = 0.0;
    public double weightC = 0.0;
    public double weightD = 0.0;


    public String title = "";
    public boolean visible = false;

    public boolean archived = false;

    public int level = 0;

    public int rank = -1;
    public boolean pinned = true;

    public String subtitle = "";
    public String summary = "";
    public boolean enabled = false;
    public boolean deleted = false;

    /**
     * Uses the same clock as Rate.modifiedAt.
     */
    public void stampCreated() {
        createdAt = Utils.getCurrentTimeMillis();
    }
    public String getTitle() {return title;}
    public int getStatus() {return status;}
}
