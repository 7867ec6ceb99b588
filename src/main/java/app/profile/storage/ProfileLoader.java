/*
 * Reads every Profile row whose idDB is -1 through the DAO's public __db and keeps the first one.
 * When there is none, it builds a default with localId 1 and queues a ProfileSaveTask on
 * AsyncTask. Profile.profileData is assigned without waiting for that insert, so other code can
 * see a profile that is not yet in the table. initFlags[5] is set only after that assignment, as
 * the last step of run().
 */
package app.profile.storage;

import android.database.Cursor;
import android.os.AsyncTask;

import app.callbacks.ParseServer;
import com.cymetro.Location.BackgroundLocationService;
import com.cymetro.Navigation.Profile.Profile;

import g.v.i_2;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the profile that has no remote id, or creates and inserts a default one. It then publishes
 * the result to Profile.profileData and sets initFlags[5] on the service.
 */
public class ProfileLoader implements Runnable {

    /**
     * Used only at the end of run(), to set initFlags[5].
     */
    public final BackgroundLocationService service;
    /**
     * Its database supplies the DAO for the read, and it is passed on to ProfileSaveTask for the
     * insert.
     */
    public final ProfileRepository repository;

    public ProfileLoader(final ProfileRepository repository, final BackgroundLocationService service) {
        this.repository = repository;
        this.service = service;
    }

    @Override
    public void run() {

        // The cast is needed to reach __db, which ProfileDao does not declare; it throws
        // ClassCastException if profileDao() returns another implementation.
        final ProfileDaoImpl profileDao = (ProfileDaoImpl) repository.database.profileDao();

        // Profiles that have no remote id yet
        final i_2 query = i_2.k("SELECT * FROM Profile WHERE idDB = -1", 0);
        // The rows are read with the DAO's handle directly rather than through a DAO method,
        // starting with the same b() call that getProfileById makes.
        profileDao.__db.b();
        final Cursor cursor = g.v.m.b.a(profileDao.__db, query, false, null);
        List<ProfileEntity> profiles;
        try {
            // Each column's int from B is computed once here and reused for every row, so B is
            // called 35 times in all, however many rows come back.
            final int idIndex = g.u.a.B(cursor, "id");
            final int idDBIndex = g.u.a.B(cursor, "idDB");
            final int createdAtDBIndex = g.u.a.B(cursor, "createdAtDB");
            final int updatedAtDBIndex = g.u.a.B(cursor, "updatedAtDB");
            final int modifiedAtIndex = g.u.a.B(cursor, "modifiedAt");
            final int createdAtIndex = g.u.a.B(cursor, "createdAt");
            final int profileImageIndex = g.u.a.B(cursor, "profileImage");
            final int firstNameIndex = g.u.a.B(cursor, "firstName");
            final int lastNameIndex = g.u.a.B(cursor, "lastName");
            final int phoneNumberIndex = g.u.a.B(cursor, "phoneNumber");
            final int phoneVerificationIndex = g.u.a.B(cursor, "phoneVerification");
            final int emailAddressIndex = g.u.a.B(cursor, "emailAddress");
            final int emailVerificationIndex = g.u.a.B(cursor, "emailVerification");
            final int unitsIndex = g.u.a.B(cursor, "units");
            final int categoryDefaultIndex = g.u.a.B(cursor, "categoryDefault");
            final int vehicleSelectorIndex = g.u.a.B(cursor, "vehicleSelector");
            final int vehicleCounterIndex = g.u.a.B(cursor, "vehicleCounter");
            final int vehiclePreferredIndex = g.u.a.B(cursor, "vehiclePreferred");
            final int stopTimeMinIndex = g.u.a.B(cursor, "stopTimeMin");
            final int stopTimeMaxIndex = g.u.a.B(cursor, "stopTimeMax");
            final int driveDistanceMinIndex = g.u.a.B(cursor, "driveDistanceMin");
            final int driveDurationMinIndex = g.u.a.B(cursor, "driveDurationMin");
            final int notificationIconHiddenIndex = g.u.a.B(cursor, "notificationIconHidden");
            final int accountBalanceIndex = g.u.a.B(cursor, "accountBalance");
            final int paymentPreferredIndex = g.u.a.B(cursor, "paymentPreferred");
            final int emailReceiptIndex = g.u.a.B(cursor, "emailReceipt");
            final int phoneReceiptIndex = g.u.a.B(cursor, "phoneReceipt");
            final int referralCodeIndex = g.u.a.B(cursor, "referralCode");
            final int parentReferralCodeIndex = g.u.a.B(cursor, "parentReferralCode");
            final int premiumDateTimeIndex = g.u.a.B(cursor, "premiumDateTime");
            final int lockoutFlagIndex = g.u.a.B(cursor, "lockoutFlag");
            final int newFlagIndex = g.u.a.B(cursor, "newFlag");
            final int timeZoneIndex = g.u.a.B(cursor, "timeZone");
            final int timeZoneUpdateIndex = g.u.a.B(cursor, "timeZoneUpdate");
            final int whitelistIndex = g.u.a.B(cursor, "whitelist");
            // Sized to the row count. With zero rows the loop body never runs and the list stays
            // empty, which selects the default branch below.
            profiles = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                final ProfileEntity profile = new ProfileEntity();
                profile.localId = cursor.getInt(idIndex);
                // Because of the WHERE clause, this is -1 for every row read here.
                profile.remoteId = cursor.getInt(idDBIndex);
                profile.createdAtDB = cursor.getString(createdAtDBIndex);
                profile.updatedAtDB = cursor.getString(updatedAtDBIndex);
                profile.modifiedAt = cursor.getLong(modifiedAtIndex);
                profile.createdAt = cursor.getString(createdAtIndex);
                profile.profileImage = cursor.getString(profileImageIndex);
                profile.firstName = cursor.getString(firstNameIndex);
                profile.lastName = cursor.getString(lastNameIndex);
                profile.phoneNumber = cursor.getString(phoneNumberIndex);
                profile.phoneVerification = cursor.getInt(phoneVerificationIndex) != 0;
                profile.emailAddress = cursor.getString(emailAddressIndex);
                profile.emailVerification = cursor.getInt(emailVerificationIndex) != 0;
                profile.units = cursor.getInt(unitsIndex) != 0;
                profile.categoryDefault = cursor.getInt(categoryDefaultIndex);
                profile.vehicleSelector = cursor.getInt(vehicleSelectorIndex);
                profile.vehicleCounter = cursor.getInt(vehicleCounterIndex);
                profile.vehiclePreferred = cursor.getInt(vehiclePreferredIndex);
                profile.stopTimeMin = cursor.getInt(stopTimeMinIndex);
                profile.stopTimeMax = cursor.getInt(stopTimeMaxIndex);
                profile.driveDistanceMin = cursor.getDouble(driveDistanceMinIndex);
                profile.driveDurationMin = cursor.getInt(driveDurationMinIndex);
                profile.notificationIconHidden = cursor.getInt(notificationIconHiddenIndex) != 0;
                profile.accountBalance = cursor.getDouble(accountBalanceIndex);
                profile.paymentPreferred = cursor.getInt(paymentPreferredIndex);
                profile.emailReceipt = cursor.getInt(emailReceiptIndex) != 0;
                profile.phoneReceipt = cursor.getInt(phoneReceiptIndex) != 0;
                profile.referralCode = cursor.getString(referralCodeIndex);
                profile.parentReferralCode = cursor.getString(parentReferralCodeIndex);
                profile.premiumDateTime = cursor.getLong(premiumDateTimeIndex);
                profile.lockoutFlag = cursor.getInt(lockoutFlagIndex) != 0;
                profile.newFlag = cursor.getString(newFlagIndex);
                profile.setTimeZone(cursor.getString(timeZoneIndex));
                profile.timeZoneUpdate = cursor.getString(timeZoneUpdateIndex);
                profile.whitelist = cursor.getInt(whitelistIndex) != 0;
                profiles.add(profile);
            }
        } finally {
            // Closed before the list is used, so profiles is fully built in memory by then; an
            // exception inside the try skips everything after the finally.
            cursor.close();
            query.w();
        }

        final ProfileEntity readyProfile;
        if (profiles.isEmpty()) {
            // No stored profile: create a default one and insert it in the background
            readyProfile = new ProfileEntity();
            // Set to 1 rather than left at 0, so the insert writes id 1 instead of NULL through
            // nullif(?, 0).
            readyProfile.localId = 1;
            final BackgroundLocationService instance = BackgroundLocationService.instance;
            // Apart from the phone number, newFlag and modifiedAt, the fields keep their class
            // defaults, including remoteId -1, so once inserted this row matches the query above
            // on a later run.
            readyProfile.phoneNumber = ParseServer.getPhoneNumber();
            readyProfile.newFlag = "1";
            readyProfile.stampModifiedAt();
            // Queued rather than run here, so run() goes on without waiting, and the insert may
            // finish after profileData and the flag are set.
            AsyncTask.execute(new ProfileSaveTask(repository, readyProfile));
        } else {
            // With no ORDER BY, this is whichever row the query returned first; any further rows
            // are ignored.
            readyProfile = profiles.get(0);
        }

        // Assigned before initFlags[5], so the flag is raised only once profileData holds either
        // the loaded profile or the default one.
        Profile.profileData = readyProfile;
        // Mark the profile as loaded
        service.initFlags[5] = true;

    }

}
