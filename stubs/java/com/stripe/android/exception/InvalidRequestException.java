// Stand-in for the Stripe Android SDK (billing service, no network): a request Stripe refuses.
package com.stripe.android.exception;

public class InvalidRequestException extends Exception {
    public InvalidRequestException(String message) {
        super(message);
    }
}
