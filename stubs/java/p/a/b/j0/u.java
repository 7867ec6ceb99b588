// Stand-in for BouncyCastle's RC6 block cipher engine under its obfuscated name: the served
// org.bouncycastle.crypto.engines.RC6Engine (bcprov-jdk18on 1.78.1) plus its 32-bit left rotation,
// which the served class keeps private.
package p.a.b.j0;

import org.bouncycastle.crypto.engines.RC6Engine;

public class u extends RC6Engine {
    /** Rotates x left by the low five bits of bits. */
    public int i(int x, int bits) {
        return Integer.rotateLeft(x, bits & 31);
    }
}
