/*
 * Checks the segment DAO through a fresh SegmentRepository in each test, with the DAO cast to
 * SegmentDaoImpl. The drive helper inserts each record through the repository, with times taken
 * from its id. The assertions compare the ids that each query returns, in order.
 */
package app.rate.model;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The rules the segment DAO and repository carry, through the calls the app makes. */
@RunWith(RobolectricTestRunner.class)
public class SegmentDaoImplTest {
    private SegmentRepository repository;
    private SegmentDaoImpl dao;

    @Before
    public void setUp() {
        repository = new SegmentRepository(RuntimeEnvironment.getApplication());
        dao = (SegmentDaoImpl) repository.database.segmentDao();
    }

    private Record drive(int id, int type, double distance, double duration) {
        Record record = new Record();
        record.id = id;
        record.type = type;
        // Start times of id × 1000 place ids 1 to 4 inside the 0–10000 window, so date order
        // equals id order.
        record.startTime = id * 1000L;
        record.endTime = id * 1000L + 500;
        record.distance = distance;
        record.duration = duration;
        repository.insertSegment(record);
        return record;
    }

    private static List<Integer> ids(List<Record> records) {
        List<Integer> ids = new ArrayList<>();
        for (Record record : records) {
            ids.add(record.id);
        }
        return ids;
    }

    @Test
    public void rangeQueriesSkipSoftDeletedRowsAndSortByTheirColumn() {
        drive(1, 0, 5, 300);
        drive(2, 0, 9, 100);
        drive(3, 0, 1, 200);
        Record gone = drive(4, 0, 3, 50);
        gone.deleted = true;
        dao.update(gone);
        // All four queries share the same bounds, so record 4 is left out only because of its
        // deleted flag.
        assertEquals(Arrays.asList(1, 2, 3), ids(dao.getByDateAscending(0, 10000, 0, 100, 0, 1000, 0, 10, 0, 0)));
        // Durations 300, 100 and 200 for ids 1, 2 and 3 sort ascending to 2, 3, 1, and descending
        // to 1, 3, 2.
        assertEquals(Arrays.asList(2, 3, 1), ids(dao.getByDurationAscending(0, 10000, 0, 100, 0, 1000, 0, 10, 0, 0)));
        assertEquals(Arrays.asList(1, 3, 2), ids(dao.getByDurationDescending(0, 10000, 0, 100, 0, 1000, 0, 10, 0, 0)));
        // Distances 5, 9 and 1 sort descending to 2, 1, 3.
        assertEquals(Arrays.asList(2, 1, 3), ids(dao.getByDistanceDescending(0, 10000, 0, 100, 0, 1000, 0, 10, 0, 0)));
    }

    @Test
    public void unsyncedDrivesAndDeleteByType() {
        drive(1, 1, 5, 60);
        drive(2, 0, 5, 60);
        Record synced = dao.getSegmentById(2);
        // A nonzero idDB marks record 2 as synced.
        synced.idDB = 7;
        dao.update(synced);
        drive(3, 3, 5, 60);
        drive(4, 5, 5, 60);
        // Records 3 and 4, of types 3 and 5, are not returned either; only record 1 counts as
        // unsynced.
        assertEquals(Arrays.asList(1), ids(dao.getUnsynced()));
        // Only the rows of type 3 are removed; record 4 of type 5 stays.
        dao.deleteByType(3);
        assertNull(dao.getSegmentById(3));
        assertEquals(5, dao.getSegmentById(4).type);
    }

    @Test
    public void savedAddressAndDeleteReachTheTable() {
        Record record = drive(1, 0, 5, 60);
        record.endAddress = "1 Main St";
        // The save task is run on the test thread, so the new address is in the table by the next
        // line.
        new SegmentSaveTask(repository, record).run();
        assertEquals("1 Main St", dao.getSegmentById(1).endAddress);
        repository.deleteSegment(record);
        assertNull(dao.getSegmentById(1));
    }
}
