/*
 * Runnable that loads the unsynced segments through SegmentDaoImpl and then signals the service.
 * The result of getUnsynced is discarded here.
 */
package app.rate.model;

import com.cymetro.Location.BackgroundLocationService;

/**
 * Runs getUnsynced, then marks the service's segments loaded, in that order.
 */
public class SegmentLoadTask implements Runnable {

    public final BackgroundLocationService service;
    public final SegmentRepository repository;

    public SegmentLoadTask(SegmentRepository repository, BackgroundLocationService service) {
        this.repository = repository;
        this.service = service;
    }
    @Override
    public void run() {
        ((SegmentDaoImpl) repository.database.segmentDao()).getUnsynced();
        // Not reached if getUnsynced throws.
        service.markSegmentsLoaded();
    }

}
