/*
 * Seeds the Rate table with default rows when it is empty. It then publishes the stored rows in
 * Profile.rateList, where RateRepository.findRate reads them, and marks that step done in the
 * service's initFlags. A later run finds rows already present and inserts nothing.
 */
package app.rate;

import com.cymetro.Location.BackgroundLocationService;
import com.cymetro.Navigation.Profile.Profile;

import java.util.List;
import java.util.Objects;

public class RateSeedTask implements Runnable {
    public final RateRepository repository;
    public final BackgroundLocationService service;

    @Override
    public void run() {
        // The rows come back ordered by year, newest first.
        List<Rate> list = ((RateDaoImpl) repository.database.rateDao()).getAll();
        if (list.isEmpty()) {
            // Default rates: id, year, start month, end month, business, medical/moving, charity (in cents)
            repository.insertRate(1, 2021, 1, 12, 56, 16, 14);
            repository.insertRate(2, 2020, 1, 12, 57.5, 17, 14);
            repository.insertRate(3, 2019, 1, 12, 58, 20, 14);
            repository.insertRate(4, 2018, 1, 12, 54.5, 18, 14);
            repository.insertRate(5, 2017, 1, 12, 53.5, 17, 14);
            repository.insertRate(6, 2016, 1, 12, 54, 19, 14);
            repository.insertRate(7, 2015, 1, 12, 57.5, 23, 14);
            repository.insertRate(8, 2014, 1, 12, 56, 23, 14);
            repository.insertRate(9, 2013, 1, 12, 56.5, 24, 14);
            repository.insertRate(10, 2012, 1, 12, 55.5, 23, 14);
            // 2011 is split into a July–December row and a January–June row, and findRate picks
            // the one whose range covers the month, so March 2011 gives a business rate of 51 /
            // 100 = 0.51.
            repository.insertRate(11, 2011, 7, 12, 55.5, 23, 14);
            repository.insertRate(12, 2011, 1, 6, 51, 19, 14);
            repository.insertRate(13, 2010, 1, 12, 50, 16, 14);
            repository.insertRate(14, 2009, 1, 12, 55, 24, 14);
            repository.insertRate(15, 2008, 7, 12, 58.5, 27, 14);
            repository.insertRate(16, 2008, 1, 6, 50.5, 19, 14);

            repository.insertRate(17, 2007, 1, 12, 48.5, 20, 14);
            repository.insertRate(18, 2006, 1, 12, 44.5, 18, 14);
            repository.insertRate(19, 2005, 1, 12, 40.5, 15, 14);
            repository.insertRate(20, 2004, 1, 12, 37.5, 14, 14);
            repository.insertRate(21, 2003, 1, 12, 36.5, 12, 14);
            repository.insertRate(22, 2002, 1, 12, 34.5, 13, 14);
            repository.insertRate(23, 2001, 1, 12, 34.5, 12, 14);
            repository.insertRate(24, 2000, 1, 12, 32.5, 10, 14);

            // Rereading makes the list hold the rows as stored, with values already divided by
            // 100, so 56 is held as 0.56 and the rows are in year order.
            list = ((RateDaoImpl) repository.database.rateDao()).getAll();
        }
        BackgroundLocationService service = this.service;
        // This throws before Profile.rateList is assigned if no service was given.
        Objects.requireNonNull(service);
        Profile.rateList = list;
        // This flag is set only after Profile.rateList has been assigned.
        service.initFlags[11] = true;
    }

    /**
     * The service may be null here, and the failure happens only when run is called.
     */
    public RateSeedTask(RateRepository database, BackgroundLocationService service) {
        this.repository = database;
        this.service = service;
    }
}
