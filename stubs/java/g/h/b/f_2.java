// Stand-in for the obfuscated AndroidX DrawableCompat: b0 = wrap, which on current platforms is the drawable itself.
package g.h.b;

import android.graphics.drawable.Drawable;

public class f_2 {
    public static Drawable b0(Drawable drawable) {
        return drawable;
    }
}
