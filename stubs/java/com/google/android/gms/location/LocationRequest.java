// Stand-in for Play services' LocationRequest. The app sets the obfuscated fields directly: a_4 = priority, b =
// interval ms, c = fastest interval ms, d = fastest interval set explicitly.
package com.google.android.gms.location;

public final class LocationRequest {
    public int a_4 = 102;
    public long b = 3600000L;
    public long c = 600000L;
    public boolean d;

    /** Interval check used before each interval is set. */
    public static void m(long millis) {
        if (millis < 0L) {
            throw new IllegalArgumentException("invalid interval: " + millis);
        }
    }
}
