// Stand-in for Room's TableInfo (obfuscated g.v.m.c): a table's columns, foreign keys and indices, read from the
// file with PRAGMA and compared with the shape the code expects.
package g.v.m;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;

public class c {
    public final String name;
    public final Map<String, a> columns;
    public final Set<b> foreignKeys;
    public final Set<d_2> indices;

    public c(String name, Map<String, a> columns, Set<b> foreignKeys, Set<d_2> indices) {
        this.name = name;
        this.columns = columns;
        this.foreignKeys = foreignKeys;
        this.indices = indices;
    }

    /** read */
    public static c a(g.x.a.b db, String table) {
        SQLiteDatabase sqlite = ((g.x.a.f.a) db).a;
        Map<String, a> columns = new HashMap<>();
        try (Cursor cur = sqlite.rawQuery("PRAGMA table_info(`" + table + "`)", null)) {
            while (cur.moveToNext()) {
                String column = cur.getString(cur.getColumnIndexOrThrow("name"));
                columns.put(column, new a(column, cur.getString(cur.getColumnIndexOrThrow("type")),
                        cur.getInt(cur.getColumnIndexOrThrow("notnull")) != 0, cur.getInt(cur.getColumnIndexOrThrow("pk")),
                        cur.getString(cur.getColumnIndexOrThrow("dflt_value")), 2));
            }
        }
        Map<Integer, b> keys = new TreeMap<>();
        try (Cursor cur = sqlite.rawQuery("PRAGMA foreign_key_list(`" + table + "`)", null)) {
            while (cur.moveToNext()) {
                int id = cur.getInt(cur.getColumnIndexOrThrow("id"));
                b key = keys.get(id);
                if (key == null) {
                    key = new b(cur.getString(cur.getColumnIndexOrThrow("table")), cur.getString(cur.getColumnIndexOrThrow("on_delete")),
                            cur.getString(cur.getColumnIndexOrThrow("on_update")), new ArrayList<>(), new ArrayList<>());
                    keys.put(id, key);
                }
                key.columnNames.add(cur.getString(cur.getColumnIndexOrThrow("from")));
                key.referenceColumnNames.add(cur.getString(cur.getColumnIndexOrThrow("to")));
            }
        }
        Set<d_2> indices = new HashSet<>();
        try (Cursor cur = sqlite.rawQuery("PRAGMA index_list(`" + table + "`)", null)) {
            while (cur.moveToNext()) {
                if (!"c".equals(cur.getString(cur.getColumnIndexOrThrow("origin")))) {
                    continue;
                }
                String index = cur.getString(cur.getColumnIndexOrThrow("name"));
                List<String> indexColumns = new ArrayList<>();
                try (Cursor info = sqlite.rawQuery("PRAGMA index_info(`" + index + "`)", null)) {
                    while (info.moveToNext()) {
                        indexColumns.add(info.getString(info.getColumnIndexOrThrow("name")));
                    }
                }
                indices.add(new d_2(index, cur.getInt(cur.getColumnIndexOrThrow("unique")) != 0, indexColumns));
            }
        }
        return new c(table, columns, new HashSet<>(keys.values()), indices);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof c)) {
            return false;
        }
        c other = (c) o;
        return name.equals(other.name) && columns.equals(other.columns) && foreignKeys.equals(other.foreignKeys)
                && (indices == null || other.indices == null || indices.equals(other.indices));
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, columns, foreignKeys);
    }

    @Override
    public String toString() {
        return "TableInfo{name='" + name + "', columns=" + columns + ", foreignKeys=" + foreignKeys + ", indices=" + indices + '}';
    }

    /** Column: equal when name, SQLite type affinity, NOT NULL and primary-key position match. */
    public static class a {
        public final String name;
        public final String type;
        public final int affinity;
        public final boolean notNull;
        public final int primaryKeyPosition;

        /**
         * defaultValue and createdFrom are dropped, so default values never take part in equals;
         * Room's Column compares an entity's default value with the one read from the file.
         */
        public a(String name, String type, boolean notNull, int primaryKeyPosition, String defaultValue, int createdFrom) {
            this.name = name;
            this.type = type;
            this.affinity = affinityOf(type);
            this.notNull = notNull;
            this.primaryKeyPosition = primaryKeyPosition;
        }

        /** SQLite's rules for a declared type: 1 INTEGER, 2 TEXT, 3 BLOB, 4 REAL, 5 NUMERIC. */
        private static int affinityOf(String type) {
            String t = type == null ? "" : type.toUpperCase(Locale.US);
            if (t.contains("INT")) {
                return 1;
            }
            if (t.contains("CHAR") || t.contains("CLOB") || t.contains("TEXT")) {
                return 2;
            }
            if (t.isEmpty() || t.contains("BLOB")) {
                return 3;
            }
            if (t.contains("REAL") || t.contains("FLOA") || t.contains("DOUB")) {
                return 4;
            }
            return 5;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof a)) {
                return false;
            }
            a other = (a) o;
            return name.equals(other.name) && affinity == other.affinity && notNull == other.notNull
                    && primaryKeyPosition == other.primaryKeyPosition;
        }

        @Override
        public int hashCode() {
            return Objects.hash(name, affinity, notNull, primaryKeyPosition);
        }

        @Override
        public String toString() {
            return "Column{name='" + name + "', type='" + type + "', notNull=" + notNull + ", primaryKeyPosition=" + primaryKeyPosition + '}';
        }
    }

    /** ForeignKey. */
    public static class b {
        public final String referenceTable;
        public final String onDelete;
        public final String onUpdate;
        public final List<String> columnNames;
        public final List<String> referenceColumnNames;

        public b(String referenceTable, String onDelete, String onUpdate, List<String> columnNames, List<String> referenceColumnNames) {
            this.referenceTable = referenceTable;
            this.onDelete = onDelete;
            this.onUpdate = onUpdate;
            this.columnNames = columnNames;
            this.referenceColumnNames = referenceColumnNames;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof b && toString().equals(o.toString());
        }

        @Override
        public int hashCode() {
            return toString().hashCode();
        }

        @Override
        public String toString() {
            return "ForeignKey{" + columnNames + " -> " + referenceTable + referenceColumnNames + ", onDelete=" + onDelete + ", onUpdate=" + onUpdate + '}';
        }
    }

    /** Index. */
    public static class d_2 {
        public final String name;
        public final boolean unique;
        public final List<String> columns;

        public d_2(String name, boolean unique, List<String> columns) {
            this.name = name;
            this.unique = unique;
            this.columns = columns;
        }

        @Override
        public boolean equals(Object o) {
            // The names must match exactly here, whereas Room's Index treats any two names that
            // both start with index_ as matching.
            return o instanceof d_2 && toString().equals(o.toString());
        }

        @Override
        public int hashCode() {
            return toString().hashCode();
        }

        @Override
        public String toString() {
            return "Index{name='" + name + "', unique=" + unique + ", columns=" + columns + '}';
        }
    }
}
