/*
 * Adds no behaviour to CheckBox; its distinct type lets the Payment screen keep and loop over its
 * own boxes.
 */
package app.widget;

import android.content.Context;
import android.widget.CheckBox;

/**
 * Check box of the Payment screen: the receipt switches and one default-card box per payment
 * method.
 */
public class PaymentCheckBox extends CheckBox {
    public PaymentCheckBox(Context context) {
        super(context);
    }
}
