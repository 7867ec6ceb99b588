package app.rate.model;

import com.cymetro.Location.BackgroundLocationService;

/**
 * Runs getUnsynced, then marks the service's sync complete, in that order.
 */
public class ServiceStopTask implements Runnable {

    public final BackgroundLocationService service;
    public final SegmentRepository repository;

    public ServiceStopTask(SegmentRepository repository, BackgroundLocationService service) {
        this.repository = repository;
        this.service = service;
    }
    @Override
    public void run() {
        ((SegmentDaoImpl) repository.database.getDaoI()).getUnsynced();
        // Not reached if getUnsynced throws.
        service.markSyncComplete();
    }

}
