// Stand-in for Play services' SmsRetrieverClient: d() = startSmsRetriever. While it waits (five minutes at most), the
// first SMS handed to deliver() is broadcast to the app as SMS_RETRIEVED_ACTION with status SUCCESS; when the wait
// runs out, the broadcast carries TIMEOUT instead.
package com.google.android.gms.auth.api.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import i.c.a.b.k.e0;
import i.c.a.b.k.j_2;

public class SmsRetrieverClient {
    private static final long TIMEOUT_MILLIS = 5 * 60 * 1000L;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Runnable pendingTimeout;
    private final Context context;

    SmsRetrieverClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public e0<Void> d() {
        synchronized (SmsRetrieverClient.class) {
            handler.removeCallbacks(pendingTimeout);
            pendingTimeout = () -> finish(CommonStatusCodes.TIMEOUT, null);
            handler.postDelayed(pendingTimeout, TIMEOUT_MILLIS);
        }
        j_2<Void> source = new j_2<>();
        source.setResult(null);
        return source.a;
    }

    /** Hands an incoming SMS to the retriever; false when no retriever is waiting. */
    public boolean deliver(String message) {
        // Messages come only through this call, whereas Play services picks up matching incoming
        // SMS itself.
        return finish(CommonStatusCodes.SUCCESS, message);
    }

    private boolean finish(int statusCode, String message) {
        synchronized (SmsRetrieverClient.class) {
            if (pendingTimeout == null) {
                return false;
            }
            handler.removeCallbacks(pendingTimeout);
            pendingTimeout = null;
        }
        Intent intent = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).setPackage(context.getPackageName())
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(statusCode));
        if (message != null) {
            intent.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, message);
        }
        context.sendBroadcast(intent);
        return true;
    }
}
