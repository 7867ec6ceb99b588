// Stand-in for Play services' SupportMapFragment: a fragment holding one map that draws nothing but keeps what the
// app puts on it. y0 / getMapAsync hand that map to the callback on the main looper.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import i.c.a.b.c.p.d_2;
import i.c.a.b.h.GoogleMap;
import i.c.a.b.h.OnMapReadyCallback;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    private synchronized GoogleMap map() {
        if (map == null) {
            map = new GoogleMap();
            // What MapsInitializer does once the first map exists.
            if (d_2.g_3 == null) {
                d_2.g_3 = new i.c.a.b.h.g.a();
            }
        }
        return map;
    }

    public void y0(i.c.a.b.h.d_2 callback) {
        // Delivers the map whether or not the fragment has a view; Play services waits for it.
        new Handler(Looper.getMainLooper()).post(() -> callback.a(map()));
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map()));
    }
}
