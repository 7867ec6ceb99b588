// Stand-in for Firebase Crashlytics (obfuscated e_2), which needs Google's backend: a() = getInstance, b(throwable) =
// recordException, c(id) = setUserId. Reports go to the device log, tagged with the user id.
package i.c.b.l;

import android.util.Log;

public class e_2 {
    private static final String TAG = "Crashlytics";
    private static final e_2 instance = new e_2();
    private volatile String userId = "";

    public static e_2 a() {
        return instance;
    }

    public void b(Throwable throwable) {
        Log.e(TAG, "Non-fatal exception recorded for user '" + userId + "'", throwable);
    }

    public void c(String id) {
        userId = id == null ? "" : id;
        Log.i(TAG, "User id set: " + userId);
    }
}
