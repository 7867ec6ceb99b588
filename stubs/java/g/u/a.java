// Stand-in for a merged class of static helpers (obfuscated g.u.a): Room's column lookup by name and the
// Play services Preconditions checks.
package g.u;

import android.database.Cursor;

import java.util.Arrays;

public final class a {
    private a() {
    }

    /** getColumnIndexOrThrow, also trying the back-quoted name. */
    public static int B(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        if (index < 0) {
            index = cursor.getColumnIndex("`" + name + "`");
        }
        if (index < 0) {
            throw new IllegalArgumentException("column '" + name + "' does not exist. Available columns: "
                    + Arrays.toString(cursor.getColumnNames()));
        }
        return index;
    }

    /** checkNotNull */
    public static <T> T i(T reference, Object message) {
        if (reference == null) {
            throw new NullPointerException(String.valueOf(message));
        }
        return reference;
    }

    /** checkState */
    public static void l(boolean state, Object message) {
        if (!state) {
            throw new IllegalStateException(String.valueOf(message));
        }
    }

    /** checkArgument */
    public static void b(boolean argument, Object message) {
        if (!argument) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
    }
}
