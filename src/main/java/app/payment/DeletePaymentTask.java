/*
 * Deletes the Payment row whose id equals payment.id. Only the id is bound, so idDB and the other
 * fields do not affect the match.
 */
package app.payment;

public class DeletePaymentTask implements Runnable {
    public final PaymentRepository repository;
    public final Payment2 payment;

    public DeletePaymentTask(PaymentRepository repository, Payment2 payment) {
        this.repository = repository;
        this.payment = payment;
    }

    @Override
    public void run() {
        ((PaymentDaoImpl) this.repository.database.getPaymentDao()).deletePayment(this.payment);
    }
}
