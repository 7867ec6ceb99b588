// Stand-in for Play services' ApiException (obfuscated b): a failed call with its Status in field a.
package i.c.a.b.c.l;

import com.google.android.gms.common.api.Status;

public class b extends Exception {
    public final Status a;

    public b(Status status) {
        // The status message, which ApiException appends after the code, is dropped here.
        super(status.getStatusCode() + ": ");
        this.a = status;
    }
}
