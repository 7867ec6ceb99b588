// Stand-in for the Stripe Android SDK (billing service, no network): the screen a confirmation
// passes through when no further authentication is needed; it returns the client secret at once.
package com.stripe.android.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.stripe.android.Stripe;

public class PaymentRelayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra(Stripe.EXTRA_CLIENT_SECRET, getIntent().getStringExtra(Stripe.EXTRA_CLIENT_SECRET));
        setResult(RESULT_OK, result);
        finish();
    }
}
