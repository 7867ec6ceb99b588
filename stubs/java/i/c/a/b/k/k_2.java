// Stand-in for Play services' TaskExecutors (obfuscated k_2): a = the main-thread executor.
package i.c.a.b.k;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class k_2 {
    public static final Executor a = command -> new Handler(Looper.getMainLooper()).post(command);

    private k_2() {
    }
}
