// Stand-in for BouncyCastle's DefaultXMSSOid under its obfuscated name: an XMSS parameter-set id of
// the served org.bouncycastle.pqc.crypto.xmss.XMSSOid (bcprov-jdk18on 1.78.1), whose own
// implementation has no public constructor.
package p.a.f.b.g;

import org.bouncycastle.pqc.crypto.xmss.XMSSOid;

public class d_2 implements XMSSOid {
    private final int oid;
    private final String name;

    public d_2(int oid, String name) {
        this.oid = oid;
        this.name = name;
    }

    @Override
    public int getOid() {
        return oid;
    }

    @Override
    public String toString() {
        return name;
    }
}
