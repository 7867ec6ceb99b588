// Stand-in for Play services' IUiSettingsDelegate: keeps each switch the app sets, under the obfuscated name of its
// setter (o0, c0, x), since the callers do not tell which control each one is.
package i.c.a.b.h.g;

import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

public class UiSettingsDelegate {
    public final Map<String, Boolean> settings = new HashMap<>();

    public void o0(boolean enabled) throws RemoteException {
        settings.put("o0", enabled);
    }

    public void c0(boolean enabled) throws RemoteException {
        settings.put("c0", enabled);
    }

    public void x(boolean enabled) throws RemoteException {
        settings.put("x", enabled);
    }
}
