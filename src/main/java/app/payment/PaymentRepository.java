/*
 * Opens the Payment_db database and looks up one payment by id, restricted to rows whose idDB is
 * -1. The lookup runs on the calling thread and maps columns by name the same way
 * getUnsyncedPayments does in PaymentDaoImpl, but it reads at most one row. DeletePaymentByIdTask
 * relies on its null result to skip the delete.
 */
package app.payment;

import android.content.Context;
import android.database.Cursor;

import com.cymetro.Database.DataBase;

import g.v.i_2;

public class PaymentRepository
{
    /**
     * Read directly by the tasks, which take the payment DAO from it; each constructor call builds
     * a new instance.
     */
    public DataBase database;

    public PaymentRepository(Context context) {
        database = DataBase.build(context,"Payment_db");
    }


    public Payment2 getUnsyncedPaymentById(int id)
    {
        PaymentDaoImpl dao = (PaymentDaoImpl) this.database.getPaymentDao();
        // The SQL has one placeholder, so 1 is passed as the argument count and id is given for
        // index 1. The idDB filter stays in the SQL text.
        i_2 query = i_2.k("SELECT * FROM Payment WHERE id =? AND idDB = -1", 1);
        query.q(1, id);
        dao.db.b();
        Cursor c = g.v.m.b.a(dao.db, query, false, null);
        Payment2 payment;
        try {
            int idIndex = g.u.a.B(c, "id");
            int idDBIndex = g.u.a.B(c, "idDB");
            int createdAtDBIndex = g.u.a.B(c, "createdAtDB");
            int updatedAtDBIndex = g.u.a.B(c, "updatedAtDB");
            int modifiedAtIndex = g.u.a.B(c, "modifiedAt");
            int phoneNumberIndex = g.u.a.B(c, "phoneNumber");
            int fullNameIndex = g.u.a.B(c, "fullName");
            int address1Index = g.u.a.B(c, "address1");
            int address2Index = g.u.a.B(c, "address2");
            int cityIndex = g.u.a.B(c, "city");
            int stateIndex = g.u.a.B(c, "state");
            int zipIndex = g.u.a.B(c, "zip");
            int cardPhoneIndex = g.u.a.B(c, "cardPhone");
            int countryIndex = g.u.a.B(c, "country");
            int cardLast4Index = g.u.a.B(c, "cardLast4");
            int cardTypeIndex = g.u.a.B(c, "cardType");
            int expiryMonthIndex = g.u.a.B(c, "expiryMonth");
            int expiryYearIndex = g.u.a.B(c, "expiryYear");
            int cardCountryNameIndex = g.u.a.B(c, "cardCountryName");
            int cardCountryCodeIndex = g.u.a.B(c, "cardCountryCode");
            // Only the first matching row is mapped. A missing id, or a row whose idDB is not -1,
            // leaves the cursor empty and returns null; for example, id 7 stored with idDB 3
            // yields null.
            if (c.moveToFirst()) {
                payment = new Payment2();
                payment.id = c.getInt(idIndex);
                payment.idDB = c.getInt(idDBIndex);
                payment.createdAtDB = c.getString(createdAtDBIndex);
                payment.updatedAtDB = c.getString(updatedAtDBIndex);
                payment.modifiedAt = c.getLong(modifiedAtIndex);
                payment.phoneNumber = c.getString(phoneNumberIndex);
                payment.fullName = c.getString(fullNameIndex);
                payment.address1 = c.getString(address1Index);
                payment.address2 = c.getString(address2Index);
                payment.city = c.getString(cityIndex);
                payment.state = c.getString(stateIndex);
                payment.zip = c.getString(zipIndex);
                payment.cardPhone = c.getString(cardPhoneIndex);
                payment.country = c.getString(countryIndex);
                payment.cardLast4 = c.getString(cardLast4Index);
                payment.cardType = c.getString(cardTypeIndex);
                payment.expiryMonth = c.getInt(expiryMonthIndex);
                payment.expiryYear = c.getInt(expiryYearIndex);
                payment.cardCountryName = c.getString(cardCountryNameIndex);
                payment.cardCountryCode = c.getString(cardCountryCodeIndex);
            } else {
                payment = null;
            }
        } finally {
            // Runs on both paths, so the cursor is closed before w is called on the query whether
            // a row was found or reading threw.
            c.close();
            query.w();
        }
        return payment;
    }
}
