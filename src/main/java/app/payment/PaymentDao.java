/*
 * Contract for inserting a Payment2, which returns a Long, and for updating one.
 */
package app.payment;

/**
 * Payment DAO: the calls ParseServer makes without a cast; other callers cast to PaymentDaoImpl.
 */
public interface PaymentDao {
    Long insertPayment(Payment2 value);

    void updatePayment(Payment2 value);
}
