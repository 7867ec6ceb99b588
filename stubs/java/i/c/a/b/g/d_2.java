// Stand-in for Play services' LocationSettingsRequest (obfuscated d_2): the requests whose settings are checked.
package i.c.a.b.g;

import com.google.android.gms.location.LocationRequest;

import java.util.List;

public class d_2 {
    public final List<LocationRequest> requests;

    /**
     * Drops alwaysShow and needBle, unlike Play services.
     */
    public d_2(List<LocationRequest> requests, boolean alwaysShow, boolean needBle, Object unused) {
        this.requests = requests;
    }
}
