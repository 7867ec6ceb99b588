/*
 * Deletes a payment by id only when a row with that id has idDB -1. For example, id 5 stored with
 * idDB 12 is looked up as null and left in place.
 */
package app.payment;

public class DeletePaymentByIdTask implements Runnable {
    public final PaymentRepository repository;
    public final int paymentId;

    public DeletePaymentByIdTask(PaymentRepository repository, int paymentId) {
        this.repository = repository;
        this.paymentId = paymentId;
    }

    @Override
    public void run() {
        Payment2 payment = this.repository.getUnsyncedPaymentById(this.paymentId);
        if(payment != null)
            ((PaymentDaoImpl) this.repository.database.getPaymentDao()).deletePayment(payment);
    }
}
