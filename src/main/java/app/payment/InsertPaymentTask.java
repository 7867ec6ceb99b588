/*
 * Inserts a payment through the DAO. The value insertPayment returns is dropped, and the id field
 * of the passed Payment2 is not changed here.
 */
package app.payment;

public class InsertPaymentTask implements Runnable {
    public final PaymentRepository repository;
    public final Payment2 payment;

    public InsertPaymentTask(PaymentRepository repository, Payment2 payment) {
        this.repository = repository;
        this.payment = payment;
    }

    @Override
    public void run() {
        ((PaymentDaoImpl) this.repository.database.getPaymentDao()).insertPayment(this.payment);
    }
}
