// Stand-in for BouncyCastle's ASN1Sequence under its obfuscated name: a sequence of the served
// bcprov-jdk18on 1.78.1 (DERSequence), whose size() the app reads.
package p.a.a;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.DERSequence;

public class u extends DERSequence {
    public u(ASN1Encodable[] elements) {
        super(elements);
    }
}
