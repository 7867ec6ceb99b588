// Stand-in for the obfuscated AndroidX ContextCompat: a(Context, String) = checkSelfPermission; the field a is its lock.
package g.h.c;

import android.content.Context;

import androidx.core.content.ContextCompat;

public class a extends ContextCompat {
    public static final Object a = new Object();

    public static int a(Context context, String permission) {
        return checkSelfPermission(context, permission);
    }
}
