// Stand-in for the Stripe Android SDK (billing service, no network): the card entry view, with
// fields for card number, expiry (MM/YY) and CVC; getCard builds the Card only from valid input.
package com.stripe.android.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.stripe.android.model.Card;
import com.stripe.android.model.CardBrand;

import java.util.Calendar;

public class CardMultilineWidget extends LinearLayout {
    public final EditText cardNumberEditText;
    public final EditText expiryDateEditText;
    public final EditText cvcEditText;

    public CardMultilineWidget(Context context) {
        this(context, null);
    }

    /**
     * There is no postal code field, which the SDK's widget shows by default.
     */
    public CardMultilineWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        cardNumberEditText = addField(context, "Card number", InputType.TYPE_CLASS_NUMBER);
        expiryDateEditText = addField(context, "MM/YY", InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE);
        cvcEditText = addField(context, "CVC", InputType.TYPE_CLASS_NUMBER);
    }

    private EditText addField(Context context, String hint, int inputType) {
        EditText field = new EditText(context);
        field.setHint(hint);
        field.setInputType(inputType);
        addView(field, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return field;
    }

    public void setCardHint(String hint) {
        cardNumberEditText.setHint(hint);
    }

    public void setCvcLabel(String label) {
        cvcEditText.setHint(label);
    }

    /** The entered card, or null when the number, expiry or CVC is incomplete or invalid. */
    public Card getCard() {
        String number = cardNumberEditText.getText().toString().replaceAll("[\\s-]", "");
        if (!number.matches("\\d{12,19}") || !passesLuhn(number)) {
            return null;
        }
        String[] expiry = expiryDateEditText.getText().toString().trim().split("/");
        if (expiry.length != 2 || !expiry[0].trim().matches("\\d{1,2}") || !expiry[1].trim().matches("\\d{2}|\\d{4}")) {
            return null;
        }
        int month = Integer.parseInt(expiry[0].trim());
        int year = Integer.parseInt(expiry[1].trim());
        if (year < 100) {
            year += 2000;
        }
        Calendar now = Calendar.getInstance();
        int thisYear = now.get(Calendar.YEAR);
        int thisMonth = now.get(Calendar.MONTH) + 1;
        if (month < 1 || month > 12 || year < thisYear || (year == thisYear && month < thisMonth)) {
            return null;
        }
        String cvc = cvcEditText.getText().toString().trim();
        int cvcLength = CardBrand.fromCardNumber(number) == CardBrand.AmericanExpress ? 4 : 3;
        if (!cvc.matches("\\d{" + cvcLength + "}")) {
            return null;
        }
        return new Card.Builder(number, month, year, cvc).build();
    }

    private static boolean passesLuhn(String number) {
        int sum = 0;
        boolean doubled = false;
        for (int i = number.length() - 1; i >= 0; i--) {
            int digit = number.charAt(i) - '0';
            if (doubled) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
            doubled = !doubled;
        }
        return sum % 10 == 0;
    }
}
