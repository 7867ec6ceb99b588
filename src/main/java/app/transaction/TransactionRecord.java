/*
 * Holds one `TransactionObj` row with defaults for a record not yet synced. idDB and paymentId
 * start at -1, strings start empty rather than null, cardLast4 starts as "0000" and the card
 * country as United States/US. Because idDB defaults to -1, a record saved without setting it is
 * later read back by TransactionLoader.
 */
package app.transaction;

public class TransactionRecord {
    /**
     * Left at 0, the insert's nullif binds it as NULL.
     */
    public int id;
    public int idDB = -1;
    public String createdAtDB = "";
    public String updatedAtDB = "";
    public long modifiedAt = 0;
    public String phoneNumber = "";
    public long dateTime = 0;
    public double startBalance = 0.00;
    public double endBalance = 0.00;
    public double amount = 0.00;
    public String notes = "";
    public boolean stripeResult = false;
    public String stripeCharge = "";
    public int paymentId = -1;
    public String paymentPhoneNumber = "";
    //Addresses
    public String fullName = "";
    public String address1 = "";
    public String address2= "";
    public String city= "";
    public String state= "";
    public String zip= "";
    public String cardPhone= "";
    public String country= "";
    public String cardLast4="0000";
    public String cardType= "";
    public int expiryMonth=0;
    public int expiryYear=0;
    public String cardCountryName="United States";
    public String cardCountryCode="US";

    public boolean referralProcessed=false;
}
