// Stand-in for the Stripe Android SDK (billing service, no network): a payment or setup intent.
package com.stripe.android.model;

public interface StripeIntent {
    Status getStatus();

    String getClientSecret();

    /**
     * The SDK's Status has more values than these two.
     */
    enum Status {
        RequiresPaymentMethod,
        Succeeded
    }
}
