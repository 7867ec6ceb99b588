// Stand-in for Play services' LocationCallback (obfuscated b): a(result) = onLocationResult.
package i.c.a.b.g;

import com.google.android.gms.location.LocationResult;

public abstract class b {
    public void a(LocationResult result) {
    }
}
