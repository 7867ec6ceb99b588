// Stand-in for androidx.sqlite's SupportSQLiteStatement: the bind calls the DAOs make on a compiled statement.
package androidx.sqlite.db;

public interface SupportSQLiteStatement {
    void bindNull(int index);

    void bindLong(int index, long value);

    void bindDouble(int index, double value);

    void bindString(int index, String value);
}
