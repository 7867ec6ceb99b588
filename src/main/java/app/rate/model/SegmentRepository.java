/*
 * Reads and writes rows of the Segment table through the DAO of one DataBase built in the
 * constructor. The three list queries each map every column of a matching row into a new Record.
 * Those three queries and the count keep only rows whose idDB is -1. Update, insert and delete
 * make the same sequence of database calls around a single adapter call. loadDriveSegments
 * converts its filter bounds on the calling thread, runs one of eight sorted DAO queries on a
 * background thread, then rebuilds the drive-history adapter and posts a refresh.
 */
package app.rate.model;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.cymetro.Database.DataBase;
import com.cymetro.Navigation.DriveHistory.DriveHistory;
import com.cymetro.Navigation.Log.Log;

import g.v.i_2;

import app.history.summary.DriveHistoryRefresher;
import app.history.summary.DriveHistorySummaryAdapter;
import app.text.TextBuilderHelper;
import app.ui.textwatch.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state besides the database field. Every method casts segmentDao() to SegmentDaoImpl to
 * reach its database, its adapters and its query methods directly.
 */
public class SegmentRepository {
	/**
	 * Set once in the constructor; SegmentSaveTask also reads this field directly to reach the
	 * DAO.
	 */
	public DataBase database;

	public SegmentRepository(Context context) {
		// The name Segment_db is fixed here, so every repository asks DataBase.build for the same
		// database name.
		this.database = DataBase.build(context, "Segment_db");
	}

	/**
	 * Shallow field copy: both records share the same String references, and since String is
	 * immutable, reassigning notes or an address on one never changes the other. idDB, createdAtDB
	 * and updatedAtDB are not assigned, so the copy keeps whatever values a new Record starts with
	 * for them.
	 */
	public static Record copySegment(Record record) {
		Record copy = new Record();
		copy.added = record.added;
		copy.id = record.id;
		copy.startTime = record.startTime;
		copy.endTime = record.endTime;
		copy.locDateTime = record.locDateTime;
		copy.locDateTimeEnd = record.locDateTimeEnd;
		copy.synched = record.synched;
		copy.loaded = record.loaded;
		copy.endAddress = record.endAddress;
		copy.parking = record.parking;
		copy.deductible = record.deductible;
		copy.startAddress = record.startAddress;
		copy.duration = record.duration;
		copy.distance = record.distance;
		copy.type = record.type;
		copy.category = record.category;
		copy.deleted = record.deleted;
		copy.driveCount = record.driveCount;
		copy.food = record.food;
		copy.gas = record.gas;
		copy.modifiedAt = record.modifiedAt;
		copy.newSegment = record.newSegment;
		copy.notes = record.notes;
		copy.phoneNumber = record.phoneNumber;
		copy.tolls = record.tolls;
		copy.vehicleID = record.vehicleID;
		copy.speed = record.speed;
		return copy;
	}

	/**
	 * Counts rows whose startLocTime lies from Utils.getMonthStartMillis(context, 0) up to just
	 * before Utils.getMonthStartMillis(context, 1), with type below 2 and idDB equal to -1.
	 * Deleted rows are not filtered out.
	 */
	public int countSegmentsInPeriod(Context context) {
		long startMillis = Utils.getMonthStartMillis(context, 0);
		long endMillis = Utils.getMonthStartMillis(context, 1);
		SegmentDaoImpl dao = (SegmentDaoImpl) this.database.segmentDao();
		i_2 query = i_2.k("SELECT COUNT(*) from Segment WHERE startLocTime BETWEEN ? AND ? AND type < 2 AND idDB = -1", 2);
		query.q(1, startMillis);
		// BETWEEN is inclusive at both ends, so one millisecond is taken off the upper bound. With
		// bounds 1000 and 5000 the range is 1000 to 4999, and a segment starting at exactly 5000
		// falls in the next window only.
		query.q(2, endMillis - 1L);
		// b() is called on the DAO's database before every read and every write in this class.
		dao.database.b();
		Cursor cursor = g.v.m.b.a(dao.database, query, false, null);
		Integer count;
		try {
			// COUNT(*) always yields exactly one row, so this reads the number of matching rows, 0
			// when none match.
			count = cursor.moveToFirst() && !cursor.isNull(0) ? Integer.valueOf(cursor.getInt(0)) : null;
		} finally {
			// The cursor close and the w() call sit in finally, so both happen even if reading the
			// row throws.
			cursor.close();
			query.w();
		}
		return count;
	}

	/**
	 * Calls c(), then the update adapter, then j(), with f() in finally. j() comes only after the
	 * adapter call returns, so it is skipped when that call throws. f() runs on both paths, and
	 * any exception still reaches the caller. insertSegment and deleteSegment repeat this order.
	 */
	public void updateSegment(Record record) {
		SegmentDaoImpl dao = (SegmentDaoImpl) this.database.segmentDao();
		dao.database.b();
		dao.database.c();
		try {
			dao.updateAdapter.f(record);
			dao.database.j();
		} finally {
			dao.database.f();
		}
	}

	/**
	 * Returns segments with modifiedAt at least startTime and below endTime, type at most 2 and
	 * idDB equal to -1, including rows marked deleted. The half-open range lets back-to-back
	 * windows share a boundary without overlap. With windows 100 to 200 and 200 to 300, a row
	 * modified at 200 is returned only by the second.
	 */
	public List<Record> getModifiedSegments(long startTime, long endTime) {
		SegmentDaoImpl dao = (SegmentDaoImpl) this.database.segmentDao();
		i_2 query = i_2.k("SELECT * FROM Segment WHERE modifiedAt >= ? AND modifiedAt < ? AND type <= 2 AND idDB = -1", 2);
		query.q(1, startTime);
		query.q(2, endTime);
		dao.database.b();
		Cursor cursor = g.v.m.b.a(dao.database, query, false, null);
		ArrayList<Record> list;
		try {
			// Each column index is looked up once before the loop, so every row reuses the same
			// indexes instead of looking the names up again.
			int idIndex = g.u.a.B(cursor, "id");
			int idDBIndex = g.u.a.B(cursor, "idDB");
			int createdAtDBIndex = g.u.a.B(cursor, "createdAtDB");
			int updatedAtDBIndex = g.u.a.B(cursor, "updatedAtDB");
			int modifiedAtIndex = g.u.a.B(cursor, "modifiedAt");
			int phoneNumberIndex = g.u.a.B(cursor, "phoneNumber");
			int startLocTimeIndex = g.u.a.B(cursor, "startLocTime");
			int endLocTimeIndex = g.u.a.B(cursor, "endLocTime");
			int startAddressIndex = g.u.a.B(cursor, "startAddress");
			int endAddressIndex = g.u.a.B(cursor, "endAddress");
			int distanceIndex = g.u.a.B(cursor, "distance");
			int speedIndex = g.u.a.B(cursor, "speed");
			int durationIndex = g.u.a.B(cursor, "duration");
			int deductibleIndex = g.u.a.B(cursor, "deductible");
			int categoryIndex = g.u.a.B(cursor, "category");
			int vehicleIDIndex = g.u.a.B(cursor, "vehicleID");
			int parkingIndex = g.u.a.B(cursor, "parking");
			int tollsIndex = g.u.a.B(cursor, "tolls");
			int foodIndex = g.u.a.B(cursor, "food");
			int gasIndex = g.u.a.B(cursor, "gas");
			int notesIndex = g.u.a.B(cursor, "notes");
			int deletedIndex = g.u.a.B(cursor, "deleted");
			int addedIndex = g.u.a.B(cursor, "added");
			int typeIndex = g.u.a.B(cursor, "type");
			int newSegmentIndex = g.u.a.B(cursor, "newSegment");
			int driveCountIndex = g.u.a.B(cursor, "driveCount");
			int loadedIndex = g.u.a.B(cursor, "loaded");
			int locDateTimeIndex = g.u.a.B(cursor, "locDateTime");
			int locDateTimeEndIndex = g.u.a.B(cursor, "locDateTimeEnd");
			int synchedIndex = g.u.a.B(cursor, "synched");
			// getCount() presizes the list to the number of rows the query returned.
			list = new ArrayList<>(cursor.getCount());
			while (cursor.moveToNext()) {
				Record record = new Record();
				// startLocTime and endLocTime land in startTime and endTime; every other column
				// goes to the field of the same name.
				record.id = cursor.getInt(idIndex);
				record.idDB = cursor.getInt(idDBIndex);
				record.createdAtDB = cursor.getString(createdAtDBIndex);
				record.updatedAtDB = cursor.getString(updatedAtDBIndex);
				record.modifiedAt = cursor.getLong(modifiedAtIndex);
				record.phoneNumber = cursor.getString(phoneNumberIndex);
				record.startTime = cursor.getLong(startLocTimeIndex);
				record.endTime = cursor.getLong(endLocTimeIndex);
				record.startAddress = cursor.getString(startAddressIndex);
				record.endAddress = cursor.getString(endAddressIndex);
				record.distance = cursor.getDouble(distanceIndex);
				record.speed = cursor.getDouble(speedIndex);
				record.duration = cursor.getDouble(durationIndex);
				record.deductible = cursor.getDouble(deductibleIndex);
				record.category = cursor.getInt(categoryIndex);
				record.vehicleID = cursor.getInt(vehicleIDIndex);
				record.parking = cursor.getDouble(parkingIndex);
				record.tolls = cursor.getDouble(tollsIndex);
				record.food = cursor.getDouble(foodIndex);
				record.gas = cursor.getDouble(gasIndex);
				record.notes = cursor.getString(notesIndex);
				// Boolean fields are stored as integers: any non-zero value reads as true and 0
				// reads as false.
				record.deleted = cursor.getInt(deletedIndex) != 0;
				record.added = cursor.getInt(addedIndex) != 0;
				record.type = cursor.getInt(typeIndex);
				record.newSegment = cursor.getInt(newSegmentIndex) != 0;
				record.driveCount = cursor.getInt(driveCountIndex);
				record.loaded = cursor.getInt(loadedIndex) != 0;
				record.locDateTime = cursor.getString(locDateTimeIndex);
				record.locDateTimeEnd = cursor.getString(locDateTimeEndIndex);
				record.synched = cursor.getInt(synchedIndex) != 0;
				list.add(record);
			}
		} finally {
			cursor.close();
			query.w();
		}
		// Reached only after every row has been read. If reading throws, the finally block has
		// still released the cursor and the query.
		return list;
	}

	/**
	 * Returns every segment whose endLocTime equals endTime to the millisecond, with type at most
	 * 2 and idDB equal to -1. Deleted rows are included. Several rows may match, and with no ORDER
	 * BY their order is whatever the database returns.
	 */
	public List<Record> getSegmentsEndingAt(long endTime) {
		SegmentDaoImpl dao = (SegmentDaoImpl) this.database.segmentDao();
		i_2 query = i_2.k("SELECT * FROM Segment WHERE endLocTime = ? AND type <= 2 AND idDB = -1", 1);
		query.q(1, endTime);
		dao.database.b();
		Cursor cursor = g.v.m.b.a(dao.database, query, false, null);
		ArrayList<Record> list;
		try {
			int idIndex = g.u.a.B(cursor, "id");
			int idDBIndex = g.u.a.B(cursor, "idDB");
			int createdAtDBIndex = g.u.a.B(cursor, "createdAtDB");
			int updatedAtDBIndex = g.u.a.B(cursor, "updatedAtDB");
			int modifiedAtIndex = g.u.a.B(cursor, "modifiedAt");
			int phoneNumberIndex = g.u.a.B(cursor, "phoneNumber");
			int startLocTimeIndex = g.u.a.B(cursor, "startLocTime");
			int endLocTimeIndex = g.u.a.B(cursor, "endLocTime");
			int startAddressIndex = g.u.a.B(cursor, "startAddress");
			int endAddressIndex = g.u.a.B(cursor, "endAddress");
			int distanceIndex = g.u.a.B(cursor, "distance");
			int speedIndex = g.u.a.B(cursor, "speed");
			int durationIndex = g.u.a.B(cursor, "duration");
			int deductibleIndex = g.u.a.B(cursor, "deductible");
			int categoryIndex = g.u.a.B(cursor, "category");
			int vehicleIDIndex = g.u.a.B(cursor, "vehicleID");
			int parkingIndex = g.u.a.B(cursor, "parking");
			int tollsIndex = g.u.a.B(cursor, "tolls");
			int foodIndex = g.u.a.B(cursor, "food");
			int gasIndex = g.u.a.B(cursor, "gas");
			int notesIndex = g.u.a.B(cursor, "notes");
			int deletedIndex = g.u.a.B(cursor, "deleted");
			int addedIndex = g.u.a.B(cursor, "added");
			int typeIndex = g.u.a.B(cursor, "type");
			int newSegmentIndex = g.u.a.B(cursor, "newSegment");
			int driveCountIndex = g.u.a.B(cursor, "driveCount");
			int loadedIndex = g.u.a.B(cursor, "loaded");
			int locDateTimeIndex = g.u.a.B(cursor, "locDateTime");
			int locDateTimeEndIndex = g.u.a.B(cursor, "locDateTimeEnd");
			int synchedIndex = g.u.a.B(cursor, "synched");
			list = new ArrayList<>(cursor.getCount());
			// Row mapping is identical to getModifiedSegments, including the integer-to-boolean
			// reads.
			while (cursor.moveToNext()) {
				Record record = new Record();
				record.id = cursor.getInt(idIndex);
				record.idDB = cursor.getInt(idDBIndex);
				record.createdAtDB = cursor.getString(createdAtDBIndex);
				record.updatedAtDB = cursor.getString(updatedAtDBIndex);
				record.modifiedAt = cursor.getLong(modifiedAtIndex);
				record.phoneNumber = cursor.getString(phoneNumberIndex);
				record.startTime = cursor.getLong(startLocTimeIndex);
				record.endTime = cursor.getLong(endLocTimeIndex);
				record.startAddress = cursor.getString(startAddressIndex);
				record.endAddress = cursor.getString(endAddressIndex);
				record.distance = cursor.getDouble(distanceIndex);
				record.speed = cursor.getDouble(speedIndex);
				record.duration = cursor.getDouble(durationIndex);
				record.deductible = cursor.getDouble(deductibleIndex);
				record.category = cursor.getInt(categoryIndex);
				record.vehicleID = cursor.getInt(vehicleIDIndex);
				record.parking = cursor.getDouble(parkingIndex);
				record.tolls = cursor.getDouble(tollsIndex);
				record.food = cursor.getDouble(foodIndex);
				record.gas = cursor.getDouble(gasIndex);
				record.notes = cursor.getString(notesIndex);
				record.deleted = cursor.getInt(deletedIndex) != 0;
				record.added = cursor.getInt(addedIndex) != 0;
				record.type = cursor.getInt(typeIndex);
				record.newSegment = cursor.getInt(newSegmentIndex) != 0;
				record.driveCount = cursor.getInt(driveCountIndex);
				record.loaded = cursor.getInt(loadedIndex) != 0;
				record.locDateTime = cursor.getString(locDateTimeIndex);
				record.locDateTimeEnd = cursor.getString(locDateTimeEndIndex);
				record.synched = cursor.getInt(synchedIndex) != 0;
				list.add(record);
			}
		} finally {
			cursor.close();
			query.w();
		}
		return list;
	}

	/**
	 * Returns segments that are not deleted, have exactly the given type and idDB equal to -1, and
	 * whose span contains time with both ends inclusive, newest start first. For time 75, segments
	 * 0 to 100 and 50 to 150 both match, and 50 to 150 comes first because it started later. A
	 * segment ending at exactly 75 also matches.
	 */
	public List<Record> getSegmentsOfTypeAt(int type, long time) {
		SegmentDaoImpl dao = (SegmentDaoImpl) this.database.segmentDao();
		i_2 query = i_2.k("SELECT * FROM Segment WHERE deleted != 1 AND type == ? AND ? BETWEEN startLocTime AND endLocTime AND idDB = -1 ORDER BY startLocTime DESC",
				2);
		query.q(1, type);
		query.q(2, time);
		dao.database.b();
		Cursor cursor = g.v.m.b.a(dao.database, query, false, null);
		ArrayList<Record> list;
		try {
			int idIndex = g.u.a.B(cursor, "id");
			int idDBIndex = g.u.a.B(cursor, "idDB");
			int createdAtDBIndex = g.u.a.B(cursor, "createdAtDB");
			int updatedAtDBIndex = g.u.a.B(cursor, "updatedAtDB");
			int modifiedAtIndex = g.u.a.B(cursor, "modifiedAt");
			int phoneNumberIndex = g.u.a.B(cursor, "phoneNumber");
			int startLocTimeIndex = g.u.a.B(cursor, "startLocTime");
			int endLocTimeIndex = g.u.a.B(cursor, "endLocTime");
			int startAddressIndex = g.u.a.B(cursor, "startAddress");
			int endAddressIndex = g.u.a.B(cursor, "endAddress");
			int distanceIndex = g.u.a.B(cursor, "distance");
			int speedIndex = g.u.a.B(cursor, "speed");
			int durationIndex = g.u.a.B(cursor, "duration");
			int deductibleIndex = g.u.a.B(cursor, "deductible");
			int categoryIndex = g.u.a.B(cursor, "category");
			int vehicleIDIndex = g.u.a.B(cursor, "vehicleID");
			int parkingIndex = g.u.a.B(cursor, "parking");
			int tollsIndex = g.u.a.B(cursor, "tolls");
			int foodIndex = g.u.a.B(cursor, "food");
			int gasIndex = g.u.a.B(cursor, "gas");
			int notesIndex = g.u.a.B(cursor, "notes");
			int deletedIndex = g.u.a.B(cursor, "deleted");
			int addedIndex = g.u.a.B(cursor, "added");
			int typeIndex = g.u.a.B(cursor, "type");
			int newSegmentIndex = g.u.a.B(cursor, "newSegment");
			int driveCountIndex = g.u.a.B(cursor, "driveCount");
			int loadedIndex = g.u.a.B(cursor, "loaded");
			int locDateTimeIndex = g.u.a.B(cursor, "locDateTime");
			int locDateTimeEndIndex = g.u.a.B(cursor, "locDateTimeEnd");
			int synchedIndex = g.u.a.B(cursor, "synched");
			list = new ArrayList<>(cursor.getCount());
			while (cursor.moveToNext()) {
				Record record = new Record();
				record.id = cursor.getInt(idIndex);
				record.idDB = cursor.getInt(idDBIndex);
				record.createdAtDB = cursor.getString(createdAtDBIndex);
				record.updatedAtDB = cursor.getString(updatedAtDBIndex);
				record.modifiedAt = cursor.getLong(modifiedAtIndex);
				record.phoneNumber = cursor.getString(phoneNumberIndex);
				record.startTime = cursor.getLong(startLocTimeIndex);
				record.endTime = cursor.getLong(endLocTimeIndex);
				record.startAddress = cursor.getString(startAddressIndex);
				record.endAddress = cursor.getString(endAddressIndex);
				record.distance = cursor.getDouble(distanceIndex);
				record.speed = cursor.getDouble(speedIndex);
				record.duration = cursor.getDouble(durationIndex);
				record.deductible = cursor.getDouble(deductibleIndex);
				record.category = cursor.getInt(categoryIndex);
				record.vehicleID = cursor.getInt(vehicleIDIndex);
				record.parking = cursor.getDouble(parkingIndex);
				record.tolls = cursor.getDouble(tollsIndex);
				record.food = cursor.getDouble(foodIndex);
				record.gas = cursor.getDouble(gasIndex);
				record.notes = cursor.getString(notesIndex);
				record.deleted = cursor.getInt(deletedIndex) != 0;
				record.added = cursor.getInt(addedIndex) != 0;
				record.type = cursor.getInt(typeIndex);
				record.newSegment = cursor.getInt(newSegmentIndex) != 0;
				record.driveCount = cursor.getInt(driveCountIndex);
				record.loaded = cursor.getInt(loadedIndex) != 0;
				record.locDateTime = cursor.getString(locDateTimeIndex);
				record.locDateTimeEnd = cursor.getString(locDateTimeEndIndex);
				record.synched = cursor.getInt(synchedIndex) != 0;
				list.add(record);
			}
		} finally {
			cursor.close();
			query.w();
		}
		return list;
	}

	/**
	 * Same order of steps as updateSegment, but writes through insertAdapter. Returns the new row's
	 * id.
	 */
	public long insertSegment(Record record) {
		SegmentDaoImpl dao = (SegmentDaoImpl) this.database.segmentDao();
		dao.database.b();
		dao.database.c();
		try {
			long rowId = dao.insertAdapter.f(record);
			dao.database.j();
			// rowId is returned from inside the try, so the finally block with f() still runs
			// before the caller receives the id.
			return rowId;
		} finally {
			dao.database.f();
		}
	}

	/**
	 * Returns at once; the query and the history update happen later on a background thread. The
	 * task captures the converted distance and duration bounds together with the raw time bounds,
	 * and startDeductible and endDeductible pass through unscaled.
	 */
	public void loadDriveSegments(final int segmentType, final int sortMode, final boolean ascending, final long startTime, final long endTime, final double startDistance, final double endDistance, final double startDuration, final double endDuration, final double startDeductible, final double endDeductible, final DriveHistory driveHistory) {
		// startDistance and endDistance are the distance bounds, passed through Utils.distanceToMeters.
		double minDistance = Utils.distanceToMeters(startDistance);
		double maxDistance = Utils.distanceToMeters(endDistance);
		// startDuration and endDuration are the duration bounds, scaled by 60. For example, 1.5
		// becomes 90.0.
		double minDuration = startDuration * 60.0d;
		double maxDuration = endDuration * 60.0d;

		// AsyncTask.execute(Runnable) runs on AsyncTask's shared serial executor, so a load waits
		// behind any earlier task started the same way.
		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				List<Record> allSegments = null;
				// Any segmentType other than 1 is used as both the lower and the upper type bound.
				int minType = segmentType;
				int maxType;
				// Type 1 is widened to a type range that depends on the history screen's setting
				if (minType == 1) {
					// The flag is read from the static DriveHistory.instance, not from the
					// driveHistory argument. For example, segmentType 1 gives types 0 to 1 when
					// showBaseSegments is true and 0 to 2 when it is false, while segmentType 3
					// gives 3 to 3.
					if (DriveHistory.instance.showBaseSegments) {
						minType = 0;
						maxType = 1;
					} else {
						minType = 0;
						maxType = 2;
					}
				} else {
					maxType = minType;
				}
				// sortMode 0 sorts by start time, 1 by distance, 2 by duration and 3 by deductible. ascending true picks the ascending query, false the
				// descending one.
				switch (sortMode) {
					case 0:
						if (ascending) {
							// All eight queries take the same ten arguments in the same order: the
							// time, distance, duration and deductible bounds as min-max pairs,
							// then the type range. Only the method called, and with it the sort
							// order, changes.
							allSegments = ((SegmentDaoImpl) database.segmentDao()).getByDateAscending(startTime, endTime, minDistance, maxDistance, minDuration, maxDuration, startDeductible, endDeductible, minType, maxType);
						} else {
							allSegments = ((SegmentDaoImpl) database.segmentDao()).getByDateDescending(startTime, endTime, minDistance, maxDistance, minDuration, maxDuration, startDeductible, endDeductible, minType, maxType);
						}
						break;
					case 1:
						if (ascending) {
							allSegments = ((SegmentDaoImpl) database.segmentDao()).getByDistanceAscending(startTime, endTime, minDistance, maxDistance, minDuration, maxDuration, startDeductible, endDeductible, minType, maxType);
						} else {
							allSegments = ((SegmentDaoImpl) database.segmentDao()).getByDistanceDescending(startTime, endTime, minDistance, maxDistance, minDuration, maxDuration, startDeductible, endDeductible, minType, maxType);
						}
						break;
					case 2:
						if (ascending) {
							allSegments = ((SegmentDaoImpl) database.segmentDao()).getByDurationAscending(startTime, endTime, minDistance, maxDistance, minDuration, maxDuration, startDeductible, endDeductible, minType, maxType);
						} else {
							allSegments = ((SegmentDaoImpl) database.segmentDao()).getByDurationDescending(startTime, endTime, minDistance, maxDistance, minDuration, maxDuration, startDeductible, endDeductible, minType, maxType);
						}
						break;
					case 3:
						if (ascending) {
							allSegments = ((SegmentDaoImpl) database.segmentDao()).getByDeductibleAscending(startTime, endTime, minDistance, maxDistance, minDuration, maxDuration, startDeductible, endDeductible, minType, maxType);
						} else {
							allSegments = ((SegmentDaoImpl) database.segmentDao()).getByDeductibleDescending(startTime, endTime, minDistance, maxDistance, minDuration, maxDuration, startDeductible, endDeductible, minType, maxType);
						}
						break;
				}

				// With a null driveHistory the query still runs but its result is dropped, and
				// nothing is logged or refreshed.
				if (driveHistory != null) {
					Log.logInfo(DriveHistory.instance,
							TextBuilderHelper.startBuilder("DriveHistory:loadDriveSegments ml.size(").append(allSegments.size()).append(")")
							.toString());
					// Order matters here: the segment data is reset first, then a new adapter is
					// built and stored in DriveHistory.adapter, and only then is the refresh
					// posted.
					DriveHistory.resetSegmentData(driveHistory, allSegments);
					DriveHistorySummaryAdapter adapter;
					// In the reuse branch, a previous adapter with summaryType 3 yields a new
					// type-3 adapter carrying driveHistory's current year, month, week and day.
					if (!driveHistory.listView) {
						// List view: the adapter starts at summary type 0 with nothing selected.
						adapter = new DriveHistorySummaryAdapter(driveHistory, 0, -1, -1, -1, -1);
					} else {
						// Summary view: reuse the previous adapter's summary type and the selected
						// year, month, week and day when there is one
						DriveHistorySummaryAdapter previous = DriveHistory.adapter;
						// Type 0 counts as nothing to restore. Falling back uses type 1, the
						// multi-year summary, with nothing selected.
						adapter = previous != null && previous.summaryType != 0
								? new DriveHistorySummaryAdapter(driveHistory, DriveHistory.adapter.summaryType, driveHistory.year, driveHistory.month, driveHistory.week, driveHistory.day)
								: new DriveHistorySummaryAdapter(driveHistory, 1, -1, -1, -1, -1);
					}
					// Assigned on the background thread before the refresh is posted, so
					// DriveHistory.adapter already holds the new adapter when
					// DriveHistoryRefresher runs.
					DriveHistory.adapter = adapter;
					// The refresh goes through driveHistory.runOnUiThread instead of running on
					// this background thread.
					driveHistory.runOnUiThread(new DriveHistoryRefresher(driveHistory));
				}
			}
		});
	}

	/**
	 * Same order of steps as updateSegment, but removes the row through deleteAdapter.
	 */
	public void deleteSegment(Record record) {
		SegmentDaoImpl dao = (SegmentDaoImpl) this.database.segmentDao();
		dao.database.b();
		dao.database.c();
		try {
			dao.deleteAdapter.f(record);
			dao.database.j();
		} finally {
			dao.database.f();
		}
	}

}
