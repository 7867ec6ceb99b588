// Stand-in for BouncyCastle's ASN1ObjectIdentifier under its obfuscated name: the served
// org.bouncycastle.asn1.ASN1ObjectIdentifier (bcprov-jdk18on 1.78.1), so it can be handed to the
// served ConfigurableProvider.
package p.a.a;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public class o_2 extends ASN1ObjectIdentifier {
    private static final ConcurrentMap<String, o_2> POOL = new ConcurrentHashMap<>();

    public o_2(String identifier) {
        super(identifier);
    }

    /** A branch of base: base's identifier followed by "." and branch. */
    public o_2(o_2 base, String branch) {
        super(base.branch(branch).getId());
    }

    /** intern: one shared instance per identifier. */
    public o_2 B() {
        o_2 shared = POOL.putIfAbsent(getId(), this);
        return shared != null ? shared : this;
    }
}
