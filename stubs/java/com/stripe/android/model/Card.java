// Stand-in for the Stripe Android SDK (billing service, no network): a card as entered in the card
// widget.
package com.stripe.android.model;

public class Card {
    private final String number;
    private final Integer expMonth;
    private final Integer expYear;
    private final String cvc;
    private final String country;

    private Card(Builder builder) {
        number = builder.number;
        expMonth = builder.expMonth;
        expYear = builder.expYear;
        cvc = builder.cvc;
        country = builder.country;
    }

    public String getNumber() {
        return number;
    }

    public String getLast4() {
        return number == null || number.length() < 4 ? null : number.substring(number.length() - 4);
    }

    public CardBrand getBrand() {
        return CardBrand.fromCardNumber(number == null ? "" : number);
    }

    public Integer getExpMonth() {
        return expMonth;
    }

    public Integer getExpYear() {
        return expYear;
    }

    public String getCvc() {
        return cvc;
    }

    public String getCountry() {
        return country;
    }

    public Builder toBuilder() {
        return new Builder(number, expMonth, expYear, cvc).country(country);
    }

    /**
     * Only country is optional here; Stripe's Card.Builder also sets name, address and other
     * fields, which this stub lacks.
     */
    public static class Builder {
        private final String number;
        private final Integer expMonth;
        private final Integer expYear;
        private final String cvc;
        private String country;

        public Builder(String number, Integer expMonth, Integer expYear, String cvc) {
            this.number = number;
            this.expMonth = expMonth;
            this.expYear = expYear;
            this.cvc = cvc;
        }

        public Builder country(String country) {
            this.country = country;
            return this;
        }

        public Card build() {
            return new Card(this);
        }
    }
}
