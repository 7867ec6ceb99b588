// Stand-in for Room's InvalidationTracker (obfuscated f_2). The app observes no table changes, so it only
// keeps the table names.
package g.v;

import java.util.Map;
import java.util.Set;

public class f_2 {
    public final String[] tables;

    /**
     * The database and both maps are ignored, unlike Room, whose tracker watches writes to these
     * tables.
     */
    public f_2(g_2 db, Map<String, String> shadowTables, Map<String, Set<String>> viewTables, String... tableNames) {
        this.tables = tableNames;
    }
}
