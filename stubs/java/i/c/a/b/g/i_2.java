// Stand-in for Play services' register-updates call (obfuscated i_2): registers with the client's LocationManager
// (GPS for high accuracy, else network) and hands each fix, as a LocationResult, to the held callback on the holder's
// looper until the holder is cleared.
package i.c.a.b.g;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;

import i.c.a.b.c.l.l.RemoteCall;
import i.c.a.b.f.g.t;
import i.c.a.b.k.j_2;

import java.util.Collections;

public class i_2 implements RemoteCall, LocationListener {
    private final t request;
    private final i.c.a.b.c.l.l.j_2<b> holder;

    public i_2(a client, i.c.a.b.g.j_2 unregisterCall, b callback, Object unused, t request,
               i.c.a.b.c.l.l.j_2<b> holder) {
        this.request = request;
        this.holder = holder;
    }

    @Override
    public void a(Object client, j_2<?> source) {
        LocationRequest locationRequest = request.a;
        // Every priority but high accuracy goes to the network provider, even no-power, which in
        // Play services requests no fixes of its own.
        String provider = locationRequest.a_4 == 100 ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        ((a) client).add(holder, this, provider, locationRequest.c);
        source.setResult(null);
    }

    @Override
    public void onLocationChanged(Location location) {
        b callback = holder.get();
        if (callback != null) {
            callback.a(new LocationResult(Collections.singletonList(location)));
        }
    }
}
