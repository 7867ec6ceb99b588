// Stand-in for Play services' internal location request wrapper (obfuscated t). The app passes only defaults besides
// the request (a), so only the request is kept; X1 = the empty client list.
package i.c.a.b.f.g;

import com.google.android.gms.location.LocationRequest;

import java.util.Collections;
import java.util.List;

public class t {
    public static final List<Object> X1 = Collections.emptyList();
    public final LocationRequest a;

    /**
     * Drops every argument but the request; Play services keeps them all.
     */
    public t(LocationRequest request, List<?> clients, String tag, boolean hideFromAppOps, boolean forceCoarse,
             boolean throttleExempt, String moduleId, boolean bypass, boolean inaccurateAllowed, String contextTag,
             long maxWaitMillis) {
        this.a = request;
    }
}
