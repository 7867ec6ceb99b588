// Stand-in for the obfuscated AndroidX ActivityCompat: d = requestPermissions.
package g.h.b;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

public class a extends ActivityCompat {
    public static void d(Activity activity, String[] permissions, int requestCode) {
        requestPermissions(activity, permissions, requestCode);
    }
}
