/*
 * Holds one Log row; its default id of 0 makes the insert bind NULL for id.
 */
package app.log;

public class LogRecord {
    public int id;

    public long modifiedAt = 0L;
    public String phoneNumber = "";
    public long time = 0L;
    public String logEntry = "";
}
