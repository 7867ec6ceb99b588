// Stand-in for Play services' MarkerOptions (obfuscated e_2): m(position), b_3 = title, d = icon.
package i.c.a.b.h.h;

import com.google.android.gms.maps.model.LatLng;

public class e_2 {
    public LatLng a;
    public String b_3;
    public a d;

    /**
     * Takes null; Play services' position throws.
     */
    public e_2 m(LatLng position) {
        this.a = position;
        return this;
    }
}
