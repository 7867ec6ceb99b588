// Stand-in for the Stripe Android SDK (billing service, no network): the outcome of confirming a
// setup intent.
package com.stripe.android;

import com.stripe.android.model.SetupIntent;

public class SetupIntentResult {
    private final SetupIntent intent;

    public SetupIntentResult(SetupIntent intent) {
        this.intent = intent;
    }

    public SetupIntent getIntent() {
        return intent;
    }
}
