package app.payment;

import com.cymetro.Location.BackgroundLocationService;
import com.cymetro.Navigation.Profile.Profile;

import java.util.List;

public class LoadPaymentsTask implements Runnable {
    public final PaymentRepository repository;
    public final BackgroundLocationService service;

    public LoadPaymentsTask(PaymentRepository repository, BackgroundLocationService service) {
        this.repository = repository;
        this.service = service;
    }

    /**
     * Only payments with idDB -1 are loaded. The loaded flag initFlags[4] is set after
     * Profile.paymentList is assigned.
     */
    @Override
    public void run() {
        List<Payment2> paymentList = ((PaymentDaoImpl) this.repository.database.getPaymentDao()).getUnsyncedPayments();
        Profile.paymentList = paymentList;
        // mark the payment list as loaded
        service.initFlags[4] = true;
    }

}
