// Stand-in for BouncyCastle's CipherParameters under its obfuscated name: the served
// org.bouncycastle.crypto.CipherParameters (bcprov-jdk18on 1.78.1).
package p.a.b;

import org.bouncycastle.crypto.CipherParameters;

public interface i_2 extends CipherParameters {
}
