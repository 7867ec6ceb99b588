// Stand-in for Play services' SettingsClient (obfuscated h_2): b(method, call) = doRead, answered at once.
package i.c.a.b.g;

import android.content.Context;
import android.location.LocationManager;

import i.c.a.b.c.l.l.q;
import i.c.a.b.k.i_2;
import i.c.a.b.k.j_2;

public class h_2 {
    final LocationManager locationManager;

    public h_2(Context context) {
        this.locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Ignores method and runs the call at once; Play services runs it asynchronously.
     */
    public i_2<Object> b(int method, q call) {
        j_2<Object> source = new j_2<>();
        call.call.a(this, source);
        return source.a;
    }
}
