// Stand-in for Play services' GoogleApiManager (obfuscated g_2), one per process: its handler m runs listener
// registrations (message 8, payload e0) and keeps each by its listener key until unregistered.
package i.c.a.b.c.l.l;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class g_2 implements Handler.Callback {
    private static g_2 instance;

    /**
     * This handler runs on the main looper, whereas Play services' GoogleApiManager uses its own
     * background handler thread.
     */
    public final Handler m = new Handler(Looper.getMainLooper(), this);
    public final AtomicInteger i_3 = new AtomicInteger(1);
    private final Map<j_2.a, f0> registrations = new HashMap<>();

    public static synchronized g_2 get() {
        if (instance == null) {
            instance = new g_2();
        }
        return instance;
    }

    /** Hooks a call's task into the manager's call accounting, which the stand-in does not keep. */
    public void b(i.c.a.b.k.j_2<?> source, int methodKey, Object client) {
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message.what != 8) {
            return false;
        }
        e0 payload = (e0) message.obj;
        f0 registration = payload.a.a;
        try {
            registrations.put(registration.b.a, registration);
            registration.a.a(payload.c, payload.a.b);
            registration.c.run();
        } catch (RuntimeException e) {
            registrations.remove(registration.b.a);
            payload.a.b.setException(e);
        }
        return true;
    }

    /** Unregisters the listener registered under key, on the same handler so that it follows its registration. */
    public i.c.a.b.k.e0<Boolean> unregister(Object client, j_2.a key) {
        i.c.a.b.k.j_2<Boolean> source = new i.c.a.b.k.j_2<>();
        m.post(() -> {
            f0 registration = registrations.remove(key);
            if (registration == null) {
                source.setResult(false);
            } else {
                registration.b.b(client, source);
            }
        });
        return source.a;
    }
}
