/*
 * Opens the card-editing screen for one saved payment, passing its index as the PaymentCounter
 * extra.
 */
package app.payment2;

import android.content.Intent;
import android.view.View;

import com.cymetro.Navigation.Payment.Payment;
import com.cymetro.Navigation.Payment.PaymentAddress;
import com.cymetro.Navigation.Payment.PaymentCreditCard;

/**
 * Tap on a payment-method row: opens the card screen for that record. PaymentCreditCard releases
 * the Payment screen's busy flag when it closes.
 */
public class PaymentCounterClickListener implements View.OnClickListener {
    public final Payment payment;
    public final int paymentCounter;

    public PaymentCounterClickListener(Payment payment, int paymentCounter) {
        this.payment = payment;
        this.paymentCounter = paymentCounter;
    }

    @Override
    public void onClick(View v) {
        // only the first click is handled
        synchronized (Payment.instance) {
            // The lock is taken on Payment.instance while the flag belongs to payment, so the two
            // are expected to be the same screen for taps to exclude each other.
            if (payment.progressCancelled) return;
            payment.progressCancelled = true;
        }
        // The address screen is rebuilt and prefilled from this record, as Add Payment Method does
        // for a new card.
        PaymentAddress.layout = null;
        Intent intent = new Intent(payment, PaymentCreditCard.class);
        // The index of the record this row was built for, fixed when the listener was created.
        intent.putExtra("PaymentCounter", paymentCounter);
        payment.startActivity(intent);
    }
}
