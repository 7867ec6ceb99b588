// Stand-in for Play services' RuntimeRemoteException under its obfuscated name (i_2).
package i.c.a.b.h.h;

import android.os.RemoteException;

public class i_2 extends RuntimeException {
    public i_2(RemoteException cause) {
        super(cause);
    }
}
