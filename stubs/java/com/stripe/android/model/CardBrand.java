// Stand-in for the Stripe Android SDK (billing service, no network): card brands told apart by the
// leading digits of the card number.
package com.stripe.android.model;

public enum CardBrand {
    AmericanExpress("American Express", "34", "37"),
    Discover("Discover", "60", "64", "65"),
    JCB("JCB", "35"),
    DinersClub("Diners Club", "300", "301", "302", "303", "304", "305", "309", "36", "38", "39"),
    Visa("Visa", "4"),
    MasterCard("Mastercard", "2221", "2222", "2223", "2224", "2225", "2226", "2227", "2228", "2229",
            "223", "224", "225", "226", "227", "228", "229", "23", "24", "25", "26", "270", "271", "2720",
            "51", "52", "53", "54", "55"),
    Unknown("Unknown");

    private final String displayName;
    private final String[] prefixes;

    CardBrand(String displayName, String... prefixes) {
        this.displayName = displayName;
        this.prefixes = prefixes;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The brand whose longest matching prefix starts number. */
    public static CardBrand fromCardNumber(String number) {
        CardBrand best = Unknown;
        int bestLength = 0;
        for (CardBrand brand : values()) {
            for (String prefix : brand.prefixes) {
                if (prefix.length() > bestLength && number.startsWith(prefix)) {
                    best = brand;
                    bestLength = prefix.length();
                }
            }
        }
        return best;
    }
}
