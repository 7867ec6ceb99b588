// Stand-in for the Stripe Android SDK (billing service, no network): callback for a Stripe result.
package com.stripe.android;

public interface ApiResultCallback<R> {
    void onSuccess(R result);

    void onError(Exception e);
}
