/*
 * Holds one user profile as public fields with defaults. ProfileDaoImpl and ProfileLoader copy
 * these fields column by column into and out of the Profile table. A new instance has remoteId -1,
 * the value ProfileLoader selects on, and localId 0, which the insert SQL turns into NULL. Strings
 * default to "" but can become null after a read from the table.
 */
package app.profile.storage;

import app.ui.textwatch.Utils;

public class ProfileEntity {

    /**
     * Maps to column id. Left at 0, the insert binds NULL for it through nullif(?, 0); the update
     * sets it and also matches on it in WHERE id = ?.
     */
    public int localId;

    /**
     * -1 is the value ProfileLoader's idDB = -1 query selects, so a saved profile keeps matching
     * that query until this field is changed and the row is updated.
     */
    public int remoteId = -1;

    public String createdAtDB = "";

    public String updatedAtDB = "";

    public long modifiedAt = 0;

    public String createdAt = "";

    // User Profile Information -------------------------------------------------------------------------------------------------

    public String profileImage = "";

    public String firstName = "";

    public String lastName = "";

    public String phoneNumber = "";

    public boolean phoneVerification = false;

    public String emailAddress = "";

    public boolean emailVerification = false;

    // User Preferences ---------------------------------------------------------------------------------------------------------

    public boolean units = true;

    public int categoryDefault = 0;

    public int vehicleSelector = 0;

    public int vehicleCounter = 0;

    public int vehiclePreferred = -1;

    public int stopTimeMin = 2;

    public int stopTimeMax = 10;

    public double driveDistanceMin = 0.0f;

    public int driveDurationMin = 0;

    public boolean notificationIconHidden = false;

    // Payment Information ------------------------------------------------------------------------------------------------------

    public double accountBalance = 0.0f;

    public int paymentPreferred = 0;

    public boolean emailReceipt = true;

    public boolean phoneReceipt = true;

    // Referral Code ------------------------------------------------------------------------------------------------------------

    public String referralCode = "";

    public String parentReferralCode = "";

    // Premium Information ------------------------------------------------------------------------------------------------------

    public long premiumDateTime = 0;

    public boolean lockoutFlag = false;

    // Time Zone ----------------------------------------------------------------------------------------------------------------

    public String newFlag = "1";

    public String timeZone = "";

    public String timeZoneUpdate = "";

    // --------------------------------------------------------------------------------------------------------------------------

    public boolean whitelist = false;

    public ProfileEntity() {}

    /**
     * Sets modifiedAt to the value of Utils.getCurrentTimeMillis(). ProfileLoader calls it on a
     * new default profile; the DAO never calls it, so an update keeps whatever modifiedAt the
     * caller left.
     */
    public void stampModifiedAt() {
        modifiedAt = Utils.getCurrentTimeMillis();
    }

    // Getters and Setters -------------------------------------------------------------------------------------------------------

    public int getCategoryDefault() { return categoryDefault; }
    public double getDriveDistanceMin() { return driveDistanceMin; }
    public int getDriveDurationMin() { return driveDurationMin; }
    public String getEmailAddress() { return emailAddress; }
    public String getFirstName() { return firstName; }
    public String getLastName() { return lastName; }
    public String getProfileImage() { return profileImage; }
    public int getStopTimeMax() { return stopTimeMax; }
    public int getStopTimeMin() { return stopTimeMin; }
    public String getTimeZone() { return timeZone; }
    public String getTimeZoneUpdate() { return timeZoneUpdate; }
    public boolean getUnits() { return units; }
    public int getVehiclePreferred() { return vehiclePreferred; }

    /**
     * The only setter. It turns null into "", so timeZone never becomes null through it, though a
     * direct field write can still set null.
     */
    public void setTimeZone(String timeZone) { this.timeZone = timeZone != null ? timeZone : ""; }

}
