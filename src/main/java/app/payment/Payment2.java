/*
 * Plain data holder for a saved payment card. Every field is public and mutable, and each starts
 * at a default, so no String field is null on a fresh object.
 */
package app.payment;

/**
 * One row of the Payment table: a stored card with its billing address. Rows with idDB -1 are the
 * ones not yet synced; an id of 0 is written as NULL on insert.
 */
public class Payment2 {
    public int id;
    public int idDB = -1;
    public String createdAtDB = "";
    public String updatedAtDB = "";
    public long modifiedAt = 0;
    public String phoneNumber = "";

    public String fullName = "";
    public String address1 = "";
    public String address2 = "";
    public String city = "";
    public String state = "";
    public String zip = "";
    public String cardPhone = "";
    public String country = "";
    public String cardLast4 = "0000";
    public String cardType = "";
    public int expiryMonth = 0;
    public int expiryYear = 0;
    /**
     * cardCountryName and cardCountryCode default to a matching pair and should be changed
     * together.
     */
    public String cardCountryName = "United States";
    public String cardCountryCode = "US";
}
