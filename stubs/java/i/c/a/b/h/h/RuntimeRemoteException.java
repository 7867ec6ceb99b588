// Stand-in for Play services' RuntimeRemoteException under its real name; the same exception as i_2.
package i.c.a.b.h.h;

import android.os.RemoteException;

public class RuntimeRemoteException extends i_2 {
    public RuntimeRemoteException(RemoteException cause) {
        super(cause);
    }
}
