/*
 * Reads transaction rows from the TransactionObj table in its own database file and turns each one
 * into a TransactionRecord. The query keeps only rows whose modifiedAt falls in a half-open time
 * window and whose idDB is -1. Column positions are looked up by name once, and then each cursor
 * row is copied field by field into a new record. The cursor and the query object are released in
 * a finally block, so they are let go even when mapping throws.
 */
package app.transaction;

import android.content.Context;
import android.database.Cursor;

import com.cymetro.Database.DataBase;

import g.v.i_2;

import java.util.ArrayList;
import java.util.List;

public class TransactionRepository {
    /**
     * Set by the constructor; getTransactionsBetween fetches its DAO from it on every call.
     */
    public DataBase database;


    public TransactionRepository( Context context ) {
        database = DataBase.build( context, "TransactionObj_db");
    }

    /**
     * Returns records with startTime <= modifiedAt < endTime and idDB equal to -1, in whatever
     * order the database yields them, since the SQL has no ORDER BY. Example: with startTime 1000
     * and endTime 2000, rows stamped 1000 and 1999 are returned, but one stamped 2000 is not. If
     * endTime <= startTime, no row can match and the result is an empty list, not null.
     */
    public List< TransactionRecord > getTransactionsBetween( long startTime, long endTime ) {
        TransactionDaoImpl dao = (TransactionDaoImpl) database.getTransactionDao();
        // The 2 matches the count of ? placeholders, which are bound below by 1-based position:
        // start first, then end.
        i_2 query = i_2.k( "SELECT * FROM TransactionObj WHERE modifiedAt >= ? AND modifiedAt < ? AND idDB = -1", 2 );
        query.q( 1, startTime );
        query.q( 2, endTime );
        // Keep this call ahead of opening the cursor; every query and write in these files makes
        // it in that position.
        dao.database.b();
        Cursor cursor = g.v.m.b.a( dao.database, query, false, null );
        ArrayList< TransactionRecord > transactions;
        try {
            // Each column index is resolved once by name before the loop, so the per-row reads are
            // plain index lookups and do not depend on the column order of SELECT *.
            int idColumn = g.u.a.B( cursor, "id" );
            int dbIdColumn = g.u.a.B( cursor, "idDB" );
            int createdAtDbColumn = g.u.a.B( cursor, "createdAtDB" );
            int updatedAtDbColumn = g.u.a.B( cursor, "updatedAtDB" );
            int modifiedAtColumn = g.u.a.B( cursor, "modifiedAt" );
            int phoneNumberColumn = g.u.a.B( cursor, "phoneNumber" );
            int dateTimeColumn = g.u.a.B( cursor, "dateTime" );
            int startBalanceColumn = g.u.a.B( cursor, "startBalance" );
            int endBalanceColumn = g.u.a.B( cursor, "endBalace" );
            int amountColumn = g.u.a.B( cursor, "amount" );
            int notesColumn = g.u.a.B( cursor, "notes" );
            int stripeResultColumn = g.u.a.B( cursor, "stripeResult" );
            int stripeChargeColumn = g.u.a.B( cursor, "stripeCharge" );
            int paymentIdColumn = g.u.a.B( cursor, "paymentId" );
            int paymentPhoneNumberColumn = g.u.a.B( cursor, "paymentPhoneNumber" );
            int fullNameColumn = g.u.a.B( cursor, "fullName" );
            int address1Column = g.u.a.B( cursor, "address1" );
            int address2Column = g.u.a.B( cursor, "address2" );
            int cityColumn = g.u.a.B( cursor, "city" );
            int stateColumn = g.u.a.B( cursor, "state" );
            int zipColumn = g.u.a.B( cursor, "zip" );
            int cardPhoneColumn = g.u.a.B( cursor, "cardPhone" );
            int countryColumn = g.u.a.B( cursor, "country" );
            int cardLast4Column = g.u.a.B( cursor, "cardLast4" );
            int cardTypeColumn = g.u.a.B( cursor, "cardType" );
            int expiryMonthColumn = g.u.a.B( cursor, "expiryMonth" );
            int expiryYearColumn = g.u.a.B( cursor, "expiryYear" );
            int cardCountryNameColumn = g.u.a.B( cursor, "cardCountryName" );
            int cardCountryCodeColumn = g.u.a.B( cursor, "cardCountryCode" );
            int referralProcessedColumn = g.u.a.B( cursor, "referralProcessed" );
            // Presized to the row count, so adding every row needs no regrowth; zero rows give an
            // empty list.
            transactions = new ArrayList<>( cursor.getCount() );
            while ( cursor.moveToNext() ) {
                TransactionRecord record = new TransactionRecord();
                record.id = cursor.getInt( idColumn );
                record.idDB = cursor.getInt( dbIdColumn );
                // Cursor.getString returns null for a NULL column, so any string field may come
                // back null.
                record.createdAtDB = cursor.getString( createdAtDbColumn );
                record.updatedAtDB = cursor.getString( updatedAtDbColumn );
                record.modifiedAt = cursor.getLong( modifiedAtColumn );
                record.phoneNumber = cursor.getString( phoneNumberColumn );
                record.dateTime = cursor.getLong( dateTimeColumn );
                record.startBalance = cursor.getDouble( startBalanceColumn );
                record.endBalance = cursor.getDouble( endBalanceColumn );
                record.amount = cursor.getDouble( amountColumn );
                record.notes = cursor.getString( notesColumn );
                // Booleans are stored as integers, and any non-zero value reads as true: 1 or 2
                // give true, 0 gives false.
                record.stripeResult = cursor.getInt( stripeResultColumn ) != 0;
                record.stripeCharge = cursor.getString( stripeChargeColumn );
                record.paymentId = cursor.getInt( paymentIdColumn );
                record.paymentPhoneNumber = cursor.getString( paymentPhoneNumberColumn );
                record.fullName = cursor.getString( fullNameColumn );
                record.address1 = cursor.getString( address1Column );
                record.address2 = cursor.getString( address2Column );
                record.city = cursor.getString( cityColumn );
                record.state = cursor.getString( stateColumn );
                record.zip = cursor.getString( zipColumn );
                record.cardPhone = cursor.getString( cardPhoneColumn );
                record.country = cursor.getString( countryColumn );
                record.cardLast4 = cursor.getString( cardLast4Column );
                record.cardType = cursor.getString( cardTypeColumn );
                record.expiryMonth = cursor.getInt( expiryMonthColumn );
                record.expiryYear = cursor.getInt( expiryYearColumn );
                record.cardCountryName = cursor.getString( cardCountryNameColumn );
                record.cardCountryCode = cursor.getString( cardCountryCodeColumn );
                record.referralProcessed = cursor.getInt( referralProcessedColumn ) != 0;
                transactions.add( record );
            }
        } finally {
            // Runs on both normal exit and exception, closing the cursor and then calling w() on
            // the query object.
            cursor.close();
            query.w();
        }
        return transactions;
    }
}
