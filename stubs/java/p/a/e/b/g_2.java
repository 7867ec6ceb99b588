// Stand-in for BouncyCastle's ECPoint under its obfuscated name: an adapter over a point of the
// served org.bouncycastle.math.ec.ECPoint (bcprov-jdk18on 1.78.1).
package p.a.e.b;

import org.bouncycastle.math.ec.ECPoint;

public class g_2 {
    public final ECPoint point;

    public g_2(ECPoint point) {
        this.point = point;
    }

    /** normalize */
    public g_2 o() {
        return new g_2(point.normalize());
    }

    /** add */
    public g_2 a(g_2 other) {
        return new g_2(point.add(other.point));
    }
}
