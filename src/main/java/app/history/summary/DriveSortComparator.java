/*
 * Orders drive-history buckets by the field chosen in DriveHistory.sortType: 1 for distance, 2 for
 * duration and 3 for cost. The order is ascending or descending according to
 * DriveHistory.ascending. Both settings are read as static state on every comparison.
 */
package app.history.summary;

import com.cymetro.Navigation.DriveHistory.DriveHistory;

import java.util.Comparator;

public class DriveSortComparator implements Comparator {

    /**
     * The adapter argument is not kept; ordering depends only on the static sort settings.
     */
    public DriveSortComparator(DriveHistorySummaryAdapter adapter) {
    }

    @Override
    public int compare(Object o1, Object o2) {
        DriveHistorySummaryAdapter.Bucket listItem1 = (DriveHistorySummaryAdapter.Bucket) o1;
        DriveHistorySummaryAdapter.Bucket listItem2 = (DriveHistorySummaryAdapter.Bucket) o2;
        Double price1 = .0;
        Double price2 = .0;

        switch (DriveHistory.sortType) {
            case 1:
                // Descending order is made by swapping the operands. For distances 5 and 8,
                // comparing 8 to 5 gives a positive result, so the 8 bucket sorts first.
                if (!DriveHistory.ascending) {
                    price1 = listItem2.distance;
                    price2 = listItem1.distance;
                    return price1.compareTo(price2);
                } else {
                    return listItem1.distance.compareTo(listItem2.distance);
                }
            case 2:
                if (!DriveHistory.ascending) {
                    price1 = listItem2.duration;
                    price2 = listItem1.duration;
                    return price1.compareTo(price2);
                } else {
                    return listItem1.duration.compareTo(listItem2.duration);
                }
            case 3:
                if (!DriveHistory.ascending) {
                    price1 = listItem2.cost;
                    price2 = listItem1.cost;
                    return price1.compareTo(price2);
                } else {
                    return listItem1.cost.compareTo(listItem2.cost);
                }
        }
        // A sortType other than 1, 2 or 3 reaches this return.
        return -1;
    }
}
