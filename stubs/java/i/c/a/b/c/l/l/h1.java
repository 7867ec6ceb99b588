// Stand-in for Play services' SupportLifecycleFragmentImpl (obfuscated h1): a headless support fragment that holds
// lifecycle callbacks for its activity. I2 = activity -> fragment cache; X1 = being removed.
package i.c.a.b.c.l.l;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class h1 extends Fragment implements i_2 {
    public static final WeakHashMap<Object, Object> I2 = new WeakHashMap<>();
    public boolean X1;
    private final Map<String, Object> callbacks = new HashMap<>();

    @Override
    public synchronized <T> T b(String name, Class<T> type) {
        return type.cast(callbacks.get(name));
    }

    @Override
    public synchronized void a(String name, Object callback) {
        // A name already held is overwritten here; Play services' fragment throws
        // IllegalArgumentException instead.
        callbacks.put(name, callback);
    }
}
