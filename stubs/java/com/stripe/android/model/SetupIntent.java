// Stand-in for the Stripe Android SDK (billing service, no network): a setup intent that saves a
// card for later payments.
package com.stripe.android.model;

public class SetupIntent implements StripeIntent {
    private final String clientSecret;
    private final Status status;

    public SetupIntent(String clientSecret, Status status) {
        this.clientSecret = clientSecret;
        this.status = status;
    }

    @Override
    public String getClientSecret() {
        return clientSecret;
    }

    @Override
    public Status getStatus() {
        return status;
    }
}
