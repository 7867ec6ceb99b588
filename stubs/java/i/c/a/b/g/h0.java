// Stand-in for Play services' check-location-settings call (obfuscated h0), answered from the host's settings: each
// request needs location on and its provider (GPS for high accuracy, else network) enabled; otherwise the task fails
// with RESOLUTION_REQUIRED.
package i.c.a.b.g;

import android.location.LocationManager;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;

import i.c.a.b.c.l.l.RemoteCall;
import i.c.a.b.k.j_2;

public class h0 implements RemoteCall {
    private final d_2 settingsRequest;

    public h0(d_2 settingsRequest) {
        this.settingsRequest = settingsRequest;
    }

    @Override
    public void a(Object client, j_2<?> source) {
        LocationManager locationManager = ((h_2) client).locationManager;
        boolean satisfied = locationManager.isLocationEnabled();
        for (LocationRequest request : settingsRequest.requests) {
            String provider = request.a_4 == 100 ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
            satisfied &= locationManager.isProviderEnabled(provider);
        }
        if (satisfied) {
            // Null result, where Play services returns a LocationSettingsResponse.
            source.setResult(null);
        } else {
            // This Status has no resolution PendingIntent, unlike Play services'
            // RESOLUTION_REQUIRED failure.
            source.setException(new i.c.a.b.c.l.b(new Status(CommonStatusCodes.RESOLUTION_REQUIRED)));
        }
    }
}
