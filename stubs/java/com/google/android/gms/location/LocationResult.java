// Stand-in for Play services' LocationResult: the batch of fixes handed to a location callback (field a_4).
package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

public final class LocationResult {
    public final List<Location> a_4;

    public LocationResult(List<Location> locations) {
        this.a_4 = locations;
    }
}
