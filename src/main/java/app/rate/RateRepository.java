package app.rate;

import android.content.Context;

import com.cymetro.Database.DataBase;
import com.cymetro.Navigation.Log.Log;
import com.cymetro.Navigation.Profile.Profile;

import app.ui.textwatch.Utils;

import java.util.List;

public class RateRepository {

    public DataBase database;
    public static int cachedYear = -1;

    public RateRepository(Context context) {
        database = DataBase.build(context, "Rate_db");
    }

    // Maps an event category to a rate type (1 business, 2 medical/moving, 3 charity)
    public static double rateFor(Context context, int category, int month, int year) {
        // Categories below 7, including negative ones, use the business rate. Unlisted categories
        // return 0.0.
        if (category < 7) {
            return findRate(context, 1, month, year);
        } else if (category == 9) {
            return findRate(context, 3, month, year);
        } else if (category == 12 || category == 13) {
            return findRate(context, 2, month, year);
        } else {
            return 0.0;
        }
    }

    /**
     * Returns 0.0, the value callers take as "no rate" and replace with the category's own rate,
     * when no row in Profile.rateList covers the year and month. The first covering row wins.
     */
    public static double findRate(Context context, int type, int month, int year) {
        for (int i = 0; i < Profile.rateList.size(); i++) {
            Rate listEvent = Profile.rateList.get(i);
            if (listEvent.year == year) {
                if (listEvent.startMonth <= month && listEvent.endMonth >= month) {
                    if (type == 1) {
                        return listEvent.business;
                    }
                    if (type == 2) {
                        return listEvent.medicalMoving;
                    }
                    if (type == 3) {
                        return listEvent.charity;
                    }
                    // An unknown type is logged once for each covering row, and the method then
                    // ends at 0.0.
                    Log.logError(context, "RateRepository.findRateHelper Error: Type Failure: ("+type+")");
                }
            }
        }
        return 0.0;
    }

    public final void insertRate(int i, int y, int ms, int me, double b, double m, double c) {
        Rate rate = new Rate();
        rate.id = i;
        rate.year = y;
        rate.startMonth = ms;
        rate.endMonth = me;
        // Inputs are cents, so 56 becomes 0.56. Motorcycle is never set here.
        rate.business = b / 100;
        rate.medicalMoving = m / 100;
        rate.charity = c / 100;
        rate.modifiedAt = Utils.getCurrentTimeMillis();
        saveRate(rate);
    }


    public void saveRate(Rate rate) {
        RateDaoImpl dao = (RateDaoImpl) database.rateDao();
        dao.__db.b();
        dao.__db.c();
        try {
            dao.__insertionAdapterOfRate.f(rate);
            dao.__db.j();
        } finally {
            // Reached in finally, whether or not the insert throws.
            dao.__db.f();
        }
    }

    /**
     * Resolves -1 to the most recent stored year and caches the result.
     */
    public int loadYear(int year) {
        if (year == -1) {
            List<Rate> rates = ((RateDaoImpl) database.rateDao()).getAll();
            // Index 0 is the latest year because getAll sorts descending. An empty table throws
            // here.
            year = rates.get(0).year;
        }
        cachedYear = year;
        return year;
    }
}
