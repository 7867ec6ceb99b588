/*
 * Computes short hashes that identify the app's signing certificates together with its package
 * name. The constructor caches the package name and PackageManager in static fields, so an
 * instance must be built before the static getSignatureHashes is called. Each non-null signature
 * yields one 11-character Base64 string.
 */
package app.signing;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SignatureHasher extends ContextWrapper {
    public static final String TAG = SignatureHasher.class.getSimpleName();
    /**
     * Static, so these values come from whichever SignatureHasher was constructed last.
     */
    public static PackageManager packageManager;
    public static String packageName;

    public SignatureHasher(Context context) {
        super(context);
        packageName = getPackageName();
        packageManager = getPackageManager();
    }

    public static List<String> getSignatureHashes(Signature[] signatures) {
        List<String> checksumList = new ArrayList<>();
        for (Signature sig : signatures) {
            if (null != sig) {
                // Hashes the package name, one space and the certificate's hex characters, as
                // UTF-8 bytes.
                String pkgNameWhiteSpaceSig = packageName + " " + sig.toCharsString();
                String checksum = null;
                try {
                    MessageDigest md = MessageDigest.getInstance("SHA-256");
                    md.update(pkgNameWhiteSpaceSig.getBytes(StandardCharsets.UTF_8));
                    // The SHA-256 digest is cut to its first 9 bytes. That is 72 bits, which
                    // encode to exactly 12 Base64 characters with no padding, and the first 11 are
                    // kept.
                    checksum = Base64.encodeToString(Arrays.copyOfRange(md.digest(), 0, 9), Base64.NO_PADDING | Base64.NO_WRAP).substring(0, 11);
                    String.format("pkg: %s -- hash: %s", packageName, checksum);
                } catch (NoSuchAlgorithmException ignored) {
                }
                // If SHA-256 is unavailable, checksum stays null and a null entry is added. Null
                // signatures add no entry at all.
                checksumList.add(checksum);
            }
        }
        return checksumList;
    }
}
