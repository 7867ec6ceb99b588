/*
 * Loads the locally stored transactions that still carry idDB -1, the default a new
 * TransactionRecord holds. It runs its query through the DAO's public database handle and resolves
 * all thirty column positions once. Each row is then mapped into a TransactionRecord with the same
 * conversions getTransactionById uses. The cursor and query are released in finally, and only
 * after that are Profile.transactionList and initFlags[8] assigned. An exception while reading
 * propagates before either assignment, leaving the previous list and the flag as they were.
 */
package app.transaction;

import android.database.Cursor;

import com.cymetro.Location.BackgroundLocationService;
import com.cymetro.Navigation.Profile.Profile;

import g.v.i_2;

import java.util.ArrayList;

/**
 * Reads every TransactionObj row with idDB = -1 into Profile.transactionList, then sets initFlags[8].
 */
public class TransactionLoader implements Runnable {

    /**
     * Only its database field is used, to obtain the DAO.
     */
    public final TransactionRepository manager;
    /**
     * Only its initFlags array is touched, at index 8.
     */
    public final BackgroundLocationService service;

    public TransactionLoader(TransactionRepository manager, BackgroundLocationService service){

        // Initialization
        this.manager = manager;
        this.service = service;
    }

    @Override
    public void run() {
        // Get Transaction Records whose idDB is -1
        TransactionDaoImpl dao = (TransactionDaoImpl) manager.database.transactionDao();
        // Rows whose idDB holds any value other than -1 are excluded. A record inserted with the
        // default idDB of -1 is picked up, while one given idDB 42 is not.
        i_2 query = i_2.k("SELECT * FROM TransactionObj WHERE idDB = -1", 0);
        dao.database.b();
        Cursor cursor = g.v.m.b.a(dao.database, query, false, null);
        ArrayList<TransactionRecord> transactionRecords;
        try {
            // Each position is resolved once by column name before the loop, so the per-row reads
            // below index directly. `endBalace` must keep that spelling to match the table.
            int idIndex = g.u.a.B(cursor, "id");
            int idDBIndex = g.u.a.B(cursor, "idDB");
            int createdAtDBIndex = g.u.a.B(cursor, "createdAtDB");
            int updatedAtDBIndex = g.u.a.B(cursor, "updatedAtDB");
            int modifiedAtIndex = g.u.a.B(cursor, "modifiedAt");
            int phoneNumberIndex = g.u.a.B(cursor, "phoneNumber");
            int dateTimeIndex = g.u.a.B(cursor, "dateTime");
            int startBalanceIndex = g.u.a.B(cursor, "startBalance");
            int endBalanceIndex = g.u.a.B(cursor, "endBalace");
            int amountIndex = g.u.a.B(cursor, "amount");
            int notesIndex = g.u.a.B(cursor, "notes");
            int stripeResultIndex = g.u.a.B(cursor, "stripeResult");
            int stripeChargeIndex = g.u.a.B(cursor, "stripeCharge");
            int paymentIdIndex = g.u.a.B(cursor, "paymentId");
            int paymentPhoneNumberIndex = g.u.a.B(cursor, "paymentPhoneNumber");
            int fullNameIndex = g.u.a.B(cursor, "fullName");
            int address1Index = g.u.a.B(cursor, "address1");
            int address2Index = g.u.a.B(cursor, "address2");
            int cityIndex = g.u.a.B(cursor, "city");
            int stateIndex = g.u.a.B(cursor, "state");
            int zipIndex = g.u.a.B(cursor, "zip");
            int cardPhoneIndex = g.u.a.B(cursor, "cardPhone");
            int countryIndex = g.u.a.B(cursor, "country");
            int cardLast4Index = g.u.a.B(cursor, "cardLast4");
            int cardTypeIndex = g.u.a.B(cursor, "cardType");
            int expiryMonthIndex = g.u.a.B(cursor, "expiryMonth");
            int expiryYearIndex = g.u.a.B(cursor, "expiryYear");
            int cardCountryNameIndex = g.u.a.B(cursor, "cardCountryName");
            int cardCountryCodeIndex = g.u.a.B(cursor, "cardCountryCode");
            int referralProcessedIndex = g.u.a.B(cursor, "referralProcessed");
            // With no matching rows the list is empty, not null, and Profile.transactionList is still
            // replaced with it.
            transactionRecords = new ArrayList<>(cursor.getCount());
            // Rows are appended in the order the cursor returns them. The SELECT has no ORDER BY,
            // so no order by id or date is promised.
            while (cursor.moveToNext()) {
                TransactionRecord record = new TransactionRecord();
                record.id = cursor.getInt(idIndex);
                record.idDB = cursor.getInt(idDBIndex);
                record.createdAtDB = cursor.getString(createdAtDBIndex);
                record.updatedAtDB = cursor.getString(updatedAtDBIndex);
                record.modifiedAt = cursor.getLong(modifiedAtIndex);
                record.phoneNumber = cursor.getString(phoneNumberIndex);
                record.dateTime = cursor.getLong(dateTimeIndex);
                record.startBalance = cursor.getDouble(startBalanceIndex);
                record.endBalance = cursor.getDouble(endBalanceIndex);
                record.amount = cursor.getDouble(amountIndex);
                record.notes = cursor.getString(notesIndex);
                // Any non-zero value reads as true, matching the 1/0 that the DAO binders write.
                record.stripeResult = cursor.getInt(stripeResultIndex) != 0;
                record.stripeCharge = cursor.getString(stripeChargeIndex);
                record.paymentId = cursor.getInt(paymentIdIndex);
                record.paymentPhoneNumber = cursor.getString(paymentPhoneNumberIndex);
                record.fullName = cursor.getString(fullNameIndex);
                record.address1 = cursor.getString(address1Index);
                record.address2 = cursor.getString(address2Index);
                record.city = cursor.getString(cityIndex);
                record.state = cursor.getString(stateIndex);
                record.zip = cursor.getString(zipIndex);
                record.cardPhone = cursor.getString(cardPhoneIndex);
                record.country = cursor.getString(countryIndex);
                record.cardLast4 = cursor.getString(cardLast4Index);
                record.cardType = cursor.getString(cardTypeIndex);
                record.expiryMonth = cursor.getInt(expiryMonthIndex);
                record.expiryYear = cursor.getInt(expiryYearIndex);
                record.cardCountryName = cursor.getString(cardCountryNameIndex);
                record.cardCountryCode = cursor.getString(cardCountryCodeIndex);
                record.referralProcessed = cursor.getInt(referralProcessedIndex) != 0;
                transactionRecords.add(record);
            }
        } finally {
            // Runs on success and on failure, so a read error still closes the cursor before it
            // propagates.
            cursor.close();
            query.w();
        }

        // Hand the records to the profile
        Profile.transactionList = transactionRecords;

        // Completed Load initializing for this
        service.initFlags[8] = true;

    }

}
