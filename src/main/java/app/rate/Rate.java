/*
 * Holds one rate period, a year and an inclusive month range, with four rate values and the time
 * it was last modified.
 */
package app.rate;

public class Rate {
    public int id = 0;
    public int year;
    public int startMonth;
    public int endMonth;
    public double business;
    public double charity;
    public double medicalMoving;
    public double motorcycle;
    public long modifiedAt = 0L;


    public Rate() {}
}
