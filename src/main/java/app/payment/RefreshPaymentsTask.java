package app.payment;

import com.cymetro.Navigation.Payment.AddPaymentMethod;
import com.cymetro.Navigation.Payment.Payment;
import com.cymetro.Navigation.Payment.PaymentAddress;
import com.cymetro.Navigation.Payment.PaymentCreditCard;
import com.cymetro.Navigation.Profile.Profile;

public class RefreshPaymentsTask implements Runnable {
    public final PaymentRepository repository;
    public final PaymentAddress address;

    public RefreshPaymentsTask(PaymentRepository repository, PaymentAddress address) {
        this.repository = repository;
        this.address = address;
    }

    /**
     * Reloads the rows with idDB -1 into Profile.paymentList before the payment screen reloads its
     * methods. Only after that are the entry screens closed.
     */
    @Override
    public void run() {
        Profile.paymentList = ((PaymentDaoImpl) this.repository.database.getPaymentDao()).getUnsyncedPayments();

        Payment.instance.loadPaymentMethods();

        // AddPaymentMethod and PaymentAddress may have no instance, and each is skipped when null.
        if(AddPaymentMethod.instance != null)
            AddPaymentMethod.instance.finish();

        PaymentCreditCard.instance.finish();

        if(PaymentAddress.instance != null)
            PaymentAddress.instance.finish();
    }
}
