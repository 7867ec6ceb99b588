package app.rate.model;

/**
 * Rewrites one stored segment through update on whichever thread runs this task.
 */
public class SegmentSaveTask implements Runnable {
	public final Record segment;
	public final SegmentRepository repository;

	public SegmentSaveTask(SegmentRepository repository, Record segment) {
		this.repository = repository;
		this.segment = segment;
	}

	@Override
	public void run() {
		((SegmentDaoImpl) this.repository.database.segmentDao()).update(segment);

	}
}
