// Stand-in for Play services' maps LatLng. The app reads the coordinates both under their real names and under the
// obfuscated ones (a_4 = latitude, b = longitude), so both pairs hold the same values.
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;
    public final double a_4;
    public final double b;

    public LatLng(double latitude, double longitude) {
        // Keeps values unchanged; Play services clamps latitude and wraps longitude.
        this.latitude = this.a_4 = latitude;
        this.longitude = this.b = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
