/*
 * Runs off the UI thread and reaches the billing-address screen through its static instance and
 * static input fields, returning early if that screen is gone. A new card takes three stages.
 * First it requests a setup intent with the typed address. Next it polls
 * ParseServer.setupIntentResult every 100 ms until it is non-empty. Last it switches to the UI
 * thread to confirm with Stripe.
 */
package app.payment2;

import android.content.Context;

import com.cymetro.Navigation.Log.Log;
import com.cymetro.Navigation.Payment.PaymentAddress;
import com.cymetro.Navigation.Payment.PaymentCreditCard;
import com.cymetro.R;
import com.stripe.android.Stripe;
import com.stripe.android.model.Card;
import com.stripe.android.model.ConfirmSetupIntentParams;

import app.callbacks.ParseServer;

/**
 * Background step of saving a card from the billing-address screen. Editing (an index other than
 * -1) first deletes the old payment method on the server; PaymentAddress.deleteAddress then runs
 * this again with -1. A new card gets a setup intent for the billing address from the server and
 * is confirmed with Stripe; PaymentAddress.onActivityResult receives the result and stores the
 * record.
 */
public class PaymentCardTokenizer implements Runnable {
    public final int paymentCounter;
    public final Context context;
    public final Card card;

    public PaymentCardTokenizer(int paymentCounter, Context context) {
        this.paymentCounter = paymentCounter;
        this.context = context;
        // Read on the calling thread, while the card screen is still open.
        card = PaymentCreditCard.instance.cardWidget.getCard();
    }

    @Override
    public void run() {
        final PaymentAddress address = PaymentAddress.instance;
        if (address == null) {
            Log.logError(context, "PaymentCardTokenizer.run Billing Address Screen Closed");
            return;
        }
        // Any index other than -1 only deletes on this pass; no setup intent is requested.
        if (paymentCounter != -1) {
            ParseServer.deletePaymentMethod(address, paymentCounter, false);
            return;
        }
        ParseServer.setupPaymentIntent(address, PaymentAddress.nameInput.getText().toString(),
                PaymentAddress.addressLine1Input.getText().toString(), PaymentAddress.addressLine2Input.getText().toString(),
                PaymentAddress.cityInput.getText().toString(), PaymentAddress.stateInput.getText().toString(),
                PaymentAddress.zipInput.getText().toString(), PaymentAddress.countryInput.getText().toString());
        // The server answers in the background with the client secret, or "Error" after alerting.
        try {
            // The loop relies on setupIntentResult being empty before the request; a value left
            // over from an earlier run would end it at once.
            while (ParseServer.setupIntentResult.equals("")) {
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            // Interruption drops the attempt without touching the screen.
            return;
        }
        final String clientSecret = ParseServer.setupIntentResult;
        address.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (clientSecret.equals("Error")) {
                    address.hideProgress();
                    // Clearing the busy flag lets the user try the save again after the error
                    // alert.
                    address.progressCancelled = false;
                    return;
                }
                // Stored on PaymentAddress, the activity passed to the confirm call below, which
                // receives the confirmation result.
                PaymentAddress.stripe = new Stripe(address, address.getString(R.string.stripe_publishable_key));
                PaymentAddress.stripe.confirmSetupIntent(address, ConfirmSetupIntentParams.create(card, clientSecret));
            }
        });
    }
}
