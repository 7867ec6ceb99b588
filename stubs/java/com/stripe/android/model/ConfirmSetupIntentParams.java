// Stand-in for the Stripe Android SDK (billing service, no network): what confirming a setup
// intent sends, the card and the intent's client secret.
package com.stripe.android.model;

public class ConfirmSetupIntentParams {
    private final Card card;
    private final String clientSecret;

    private ConfirmSetupIntentParams(Card card, String clientSecret) {
        this.card = card;
        this.clientSecret = clientSecret;
    }

    public static ConfirmSetupIntentParams create(Card card, String clientSecret) {
        return new ConfirmSetupIntentParams(card, clientSecret);
    }

    public Card getCard() {
        return card;
    }

    public String getClientSecret() {
        return clientSecret;
    }
}
