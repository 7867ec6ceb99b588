/*
 * Keeps at most one default-card box checked across the Payment screen and saves the choice to the
 * profile. Unchecking is ignored, so the preference changes only when another box is checked. The
 * other boxes are unchecked before the profile is saved.
 */
package app.payment2;

import android.widget.CompoundButton;

import com.cymetro.Location.BackgroundLocationService;
import com.cymetro.Navigation.Payment.Payment;
import com.cymetro.Navigation.Profile.Profile;

import app.widget.PaymentCheckBox;

/**
 * Default-card check box of one payment method. Checking it unchecks the others and stores the
 * record's index as the profile's preferred payment.
 */
public class PaymentCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final Payment payment;
    public final PaymentCheckBox checkBox;
    public final int paymentCounter;

    public PaymentCheckedListener(Payment payment, PaymentCheckBox checkBox, int paymentCounter) {
        this.payment = payment;
        this.checkBox = checkBox;
        this.paymentCounter = paymentCounter;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            return;
        }
        for (PaymentCheckBox other : payment.methodCheckBoxes) {
            if (other != checkBox) {
                // If the other boxes carry this listener type, their calls with false stop at the
                // guard, so unchecking them causes no recursion.
                other.setChecked(false);
            }
        }
        Profile.profileData.paymentPreferred = paymentCounter;
        Profile.profileData.stampModifiedAt();
        BackgroundLocationService.instance.profileStore.saveProfile(Profile.profileData);
    }
}
