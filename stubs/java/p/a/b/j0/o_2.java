// Stand-in for a BouncyCastle block cipher engine under its obfuscated name (probably Serpent, which the
// served bcprov-jdk18on 1.78.1 declares final): only its 32-bit left rotation, the one member the
// app calls.
package p.a.b.j0;

public class o_2 {
    /** Rotates x left by the low five bits of bits. */
    public int l(int x, int bits) {
        return Integer.rotateLeft(x, bits & 31);
    }
}
