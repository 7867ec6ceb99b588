// Stand-in for BouncyCastle's RC5-32 block cipher engine under its obfuscated name: the served
// org.bouncycastle.crypto.engines.RC532Engine (bcprov-jdk18on 1.78.1) plus its 32-bit left rotation,
// which the served class keeps private.
package p.a.b.j0;

import org.bouncycastle.crypto.engines.RC532Engine;

public class s extends RC532Engine {
    /** Rotates x left by the low five bits of bits. */
    public int i(int x, int bits) {
        return Integer.rotateLeft(x, bits & 31);
    }
}
