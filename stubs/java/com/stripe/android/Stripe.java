// Stand-in for the Stripe Android SDK (billing service, no network). Confirming a setup intent
// hands the client secret through PaymentRelayActivity back to the calling activity; the result it
// reports is unpaid (RequiresPaymentMethod) unless a test sets the status itself.
package com.stripe.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.stripe.android.exception.InvalidRequestException;
import com.stripe.android.model.ConfirmSetupIntentParams;
import com.stripe.android.model.SetupIntent;
import com.stripe.android.model.StripeIntent;
import com.stripe.android.view.PaymentRelayActivity;

public class Stripe {
    public static final int SETUP_REQUEST_CODE = 50001;
    public static final String EXTRA_CLIENT_SECRET = "client_secret";

    private static StripeIntent.Status setupStatus = StripeIntent.Status.RequiresPaymentMethod;

    /** No request leaves this machine, so the key is not used. */
    public Stripe(Context context, String publishableKey) {
    }

    /** The status every confirmed setup intent reports; only a test calls this. */
    public static void setSetupStatusForTesting(StripeIntent.Status status) {
        setupStatus = status;
    }

    /**
     * Unlike the SDK, which sends the params to Stripe's servers, this only hands the client
     * secret to PaymentRelayActivity, and the card in params is never read.
     */
    public void confirmSetupIntent(Activity activity, ConfirmSetupIntentParams params) {
        Intent intent = new Intent(activity, PaymentRelayActivity.class);
        intent.putExtra(EXTRA_CLIENT_SECRET, params.getClientSecret());
        activity.startActivityForResult(intent, SETUP_REQUEST_CODE);
    }

    /**
     * Reports the setup intent named by the result data; returns false when the result is not a
     * setup result.
     */
    public boolean onSetupResult(int requestCode, Intent data, ApiResultCallback<SetupIntentResult> callback) {
        if (requestCode != SETUP_REQUEST_CODE || data == null) {
            return false;
        }
        String clientSecret = data.getStringExtra(EXTRA_CLIENT_SECRET);
        if (clientSecret == null || clientSecret.trim().isEmpty()) {
            callback.onError(new InvalidRequestException("Invalid client secret:  "));
        } else {
            callback.onSuccess(new SetupIntentResult(new SetupIntent(clientSecret, setupStatus)));
        }
        return true;
    }
}
