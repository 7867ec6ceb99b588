// Stand-in for Play services' LifecycleFragmentImpl (obfuscated f1): a headless framework fragment that holds
// lifecycle callbacks for its activity (d = activity -> fragment cache) and stops them when the activity stops.
package i.c.a.b.c.l.l;

import android.app.Fragment;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class f1 extends Fragment implements i_2 {
    public static final WeakHashMap<Object, Object> d = new WeakHashMap<>();
    private final Map<String, Object> callbacks = new HashMap<>();

    @Override
    public synchronized <T> T b(String name, Class<T> type) {
        return type.cast(callbacks.get(name));
    }

    @Override
    public synchronized void a(String name, Object callback) {
        callbacks.put(name, callback);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only the entry named TaskOnStopCallback is stopped; Play services calls onStop on every
        // registered callback.
        Object stopCallback = b("TaskOnStopCallback", Object.class);
        if (stopCallback instanceof i.c.a.b.k.e0.a) {
            ((i.c.a.b.k.e0.a) stopCallback).onStop();
        }
    }
}
