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
 * Wraps the database built under the name "Segment_db". Every SQL string written out in this class
 * keeps only rows with idDB = -1.
 */
public class SegmentRepository {
	public DataBase database;

	public SegmentRepository(Context context) {
		this.database = DataBase.build(context, "Segment_db");
	}

	/**
	 * Field-by-field copy of a Record. Changing a field on the copy does not change the original.
	 * Only the fields listed here are carried over.
	 */
	public static Record copySegment(Record record) {
		Record copy = new Record();
		copy.archived = record.archived;
		copy.id = record.id;
		copy.startTime = record.startTime;
		copy.endTime = record.endTime;
		copy.subtitle = record.subtitle;
		copy.summary = record.summary;
		copy.deleted = record.deleted;
		copy.pinned = record.pinned;
		copy.note = record.note;
		copy.weightA = record.weightA;
		copy.amountD = record.amountD;
		copy.label = record.label;
		copy.amountC = record.amountC;
		copy.amountA = record.amountA;
		copy.level = record.level;
		copy.count = record.count;
		copy.enabled = record.enabled;
		copy.rank = record.rank;
		copy.weightC = record.weightC;
		copy.weightD = record.weightD;
		copy.createdAt = record.createdAt;
		copy.visible = record.visible;
		copy.title = record.title;
		copy.code = record.code;
		copy.weightB = record.weightB;
		copy.status = record.status;
		copy.amountB = record.amountB;
		return copy;
	}

	/**
	 * Counts Segment rows whose startLocTime falls in the month that starts at offset 0 from
	 * Utils.getMonthStartMillis. Only rows with type below 2 are counted.
	 */
	public int countSegmentsInPeriod(Context context) {
		long startMillis = Utils.getMonthStartMillis(context, 0);
		long endMillis = Utils.getMonthStartMillis(context, 1);
		SegmentDaoImpl dao = (SegmentDaoImpl) this.database.getDaoI();
		i_2 query = i_2.k("SELECT COUNT(*) from Segment WHERE startLocTime BETWEEN ? AND ? AND type < 2 AND idDB = -1", 2);
		query.q(1, startMillis);
		// BETWEEN includes both ends, so one is taken off the next month's start. A row starting
		// exactly at that instant then counts for the next month only.
		query.q(2, endMillis - 1L);
		dao.database.b();
		Cursor cursor = g.v.m.b.a(dao.database, query, false, null);
		Integer count;
		try {
			// COUNT(*) always yields one row, even when nothing matches, so an empty month gives
			// 0. The null branch is only reached if the cursor has no first row.
			count = cursor.moveToFirst() && !cursor.isNull(0) ? Integer.valueOf(cursor.getInt(0)) : null;
		} finally {
			cursor.close();
			query.w();
		}
		return count;
	}

	/**
	 * Writes through updateAdapter between c() and f(). f() sits in finally, so it runs even when
	 * f(record) throws. j() is reached only after the write returns normally.
	 */
	public void updateSegment(Record record) {
		SegmentDaoImpl dao = (SegmentDaoImpl) this.database.getDaoI();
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
	 * Returns rows whose modifiedAt lies in the half-open range [startTime, endTime), with type 0
	 * to 2. A row at exactly endTime belongs to the next range.
	 */
	public List<Record> getModifiedSegments(long startTime, long endTime) {
		SegmentDaoImpl dao = (SegmentDaoImpl) this.database.getDaoI();
		i_2 query = i_2.k("SELECT * FROM Segment WHERE modifiedAt >= ? AND modifiedAt < ? AND type <= 2 AND idDB = -1", 2);
		query.q(1, startTime);
		query.q(2, endTime);
		dao.database.b();
		Cursor cursor = g.v.m.b.a(dao.database, query, false, null);
		ArrayList<Record> list;
		try {
			// Column indexes are looked up by name once, before the loop. The SELECT * column
			// order therefore does not matter here.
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
			// The list is sized to the cursor's row count. No rows gives an empty list, never
			// null.
			list = new ArrayList<>(cursor.getCount());
			while (cursor.moveToNext()) {
				Record record = new Record();
				record.id = cursor.getInt(idIndex);
				record.idDB = cursor.getInt(idDBIndex);
				record.createdAtDB = cursor.getString(createdAtDBIndex);
				record.updatedAtDB = cursor.getString(updatedAtDBIndex);
				// Columns go to Record fields as written here, not by matching names. For example,
				// modifiedAt fills createdAt, deleted fills enabled and synched fills deleted. Any
				// reader or writer of Record must keep the same pairing.
				record.createdAt = cursor.getLong(modifiedAtIndex);
				record.code = cursor.getString(phoneNumberIndex);
				record.startTime = cursor.getLong(startLocTimeIndex);
				record.endTime = cursor.getLong(endLocTimeIndex);
				record.label = cursor.getString(startAddressIndex);
				record.note = cursor.getString(endAddressIndex);
				record.amountA = cursor.getDouble(distanceIndex);
				record.amountB = cursor.getDouble(speedIndex);
				record.amountC = cursor.getDouble(durationIndex);
				record.amountD = cursor.getDouble(deductibleIndex);
				record.count = cursor.getInt(categoryIndex);
				record.status = cursor.getInt(vehicleIDIndex);
				record.weightA = cursor.getDouble(parkingIndex);
				record.weightB = cursor.getDouble(tollsIndex);
				record.weightC = cursor.getDouble(foodIndex);
				record.weightD = cursor.getDouble(gasIndex);
				record.title = cursor.getString(notesIndex);
				record.enabled = cursor.getInt(deletedIndex) != 0;
				record.archived = cursor.getInt(addedIndex) != 0;
				record.level = cursor.getInt(typeIndex);
				record.visible = cursor.getInt(newSegmentIndex) != 0;
				record.rank = cursor.getInt(driveCountIndex);
				record.pinned = cursor.getInt(loadedIndex) != 0;
				record.subtitle = cursor.getString(locDateTimeIndex);
				record.summary = cursor.getString(locDateTimeEndIndex);
				record.deleted = cursor.getInt(synchedIndex) != 0;
				list.add(record);
			}
		} finally {
			cursor.close();
			query.w();
		}
		return list;
	}

	/**
	 * Exact match on endLocTime, with type 0 to 2. Several rows can share one end time, so a list
	 * is returned.
	 */
	public List<Record> getSegmentsEndingAt(long endTime) {
		SegmentDaoImpl dao = (SegmentDaoImpl) this.database.getDaoI();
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
			while (cursor.moveToNext()) {
				Record record = new Record();
				record.id = cursor.getInt(idIndex);
				record.idDB = cursor.getInt(idDBIndex);
				record.createdAtDB = cursor.getString(createdAtDBIndex);
				record.updatedAtDB = cursor.getString(updatedAtDBIndex);
				record.createdAt = cursor.getLong(modifiedAtIndex);
				record.code = cursor.getString(phoneNumberIndex);
				record.startTime = cursor.getLong(startLocTimeIndex);
				record.endTime = cursor.getLong(endLocTimeIndex);
				record.label = cursor.getString(startAddressIndex);
				record.note = cursor.getString(endAddressIndex);
				record.amountA = cursor.getDouble(distanceIndex);
				record.amountB = cursor.getDouble(speedIndex);
				record.amountC = cursor.getDouble(durationIndex);
				record.amountD = cursor.getDouble(deductibleIndex);
				record.count = cursor.getInt(categoryIndex);
				record.status = cursor.getInt(vehicleIDIndex);
				record.weightA = cursor.getDouble(parkingIndex);
				record.weightB = cursor.getDouble(tollsIndex);
				record.weightC = cursor.getDouble(foodIndex);
				record.weightD = cursor.getDouble(gasIndex);
				record.title = cursor.getString(notesIndex);
				record.enabled = cursor.getInt(deletedIndex) != 0;
				record.archived = cursor.getInt(addedIndex) != 0;
				record.level = cursor.getInt(typeIndex);
				record.visible = cursor.getInt(newSegmentIndex) != 0;
				record.rank = cursor.getInt(driveCountIndex);
				record.pinned = cursor.getInt(loadedIndex) != 0;
				record.subtitle = cursor.getString(locDateTimeIndex);
				record.summary = cursor.getString(locDateTimeEndIndex);
				record.deleted = cursor.getInt(synchedIndex) != 0;
				list.add(record);
			}
		} finally {
			cursor.close();
			query.w();
		}
		return list;
	}

	/**
	 * Returns non-deleted rows of one exact type whose start-to-end span contains time. Both ends
	 * count. When spans overlap, the latest start comes first.
	 */
	public List<Record> getSegmentsOfTypeAt(int type, long time) {
		SegmentDaoImpl dao = (SegmentDaoImpl) this.database.getDaoI();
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
				record.createdAt = cursor.getLong(modifiedAtIndex);
				record.code = cursor.getString(phoneNumberIndex);
				record.startTime = cursor.getLong(startLocTimeIndex);
				record.endTime = cursor.getLong(endLocTimeIndex);
				record.label = cursor.getString(startAddressIndex);
				record.note = cursor.getString(endAddressIndex);
				record.amountA = cursor.getDouble(distanceIndex);
				record.amountB = cursor.getDouble(speedIndex);
				record.amountC = cursor.getDouble(durationIndex);
				record.amountD = cursor.getDouble(deductibleIndex);
				record.count = cursor.getInt(categoryIndex);
				record.status = cursor.getInt(vehicleIDIndex);
				record.weightA = cursor.getDouble(parkingIndex);
				record.weightB = cursor.getDouble(tollsIndex);
				record.weightC = cursor.getDouble(foodIndex);
				record.weightD = cursor.getDouble(gasIndex);
				record.title = cursor.getString(notesIndex);
				record.enabled = cursor.getInt(deletedIndex) != 0;
				record.archived = cursor.getInt(addedIndex) != 0;
				record.level = cursor.getInt(typeIndex);
				record.visible = cursor.getInt(newSegmentIndex) != 0;
				record.rank = cursor.getInt(driveCountIndex);
				record.pinned = cursor.getInt(loadedIndex) != 0;
				record.subtitle = cursor.getString(locDateTimeIndex);
				record.summary = cursor.getString(locDateTimeEndIndex);
				record.deleted = cursor.getInt(synchedIndex) != 0;
				list.add(record);
			}
		} finally {
			cursor.close();
			query.w();
		}
		return list;
	}

	/**
	 * Same order of steps as updateSegment, but writes through insertionAdapter.
	 */
	public void insertSegment(Record record) {
		SegmentDaoImpl dao = (SegmentDaoImpl) this.database.getDaoI();
		dao.database.b();
		dao.database.c();
		try {
			dao.insertionAdapter.f(record);
			dao.database.j();
		} finally {
			dao.database.f();
		}
	}

	/**
	 * Queries on a background thread, then hands the results to driveHistory. The work runs after
	 * this method returns.
	 */
	public void loadDriveSegments(final int startTime, final int sortMode, final boolean endTime, final long orderBy, final long startTimeRange, final double startTimeTo, final double orderByDirection, final double endTimeRange, final double endTimeTo, final double searchType, final double searchTypeTo, final DriveHistory driveHistory) {
		// startTimeTo and orderByDirection are the distance bounds, passed through Utils.toMeters.
		double minDistance = Utils.toMeters(startTimeTo);
		double maxDistance = Utils.toMeters(orderByDirection);
		// endTimeRange and endTimeTo are the duration bounds, scaled by 60. For example, 1.5
		// becomes 90.0.
		double minDuration = endTimeRange * 60.0d;
		double maxDuration = endTimeTo * 60.0d;

		AsyncTask.execute(new Runnable() {
			@Override
			public void run() {
				List<Record> allSegments = null;
				// startTime selects the segment type, not a time. Any value other than 1 is used
				// as both the lower and the upper type bound.
				int minType = startTime;
				int maxType;
				// Type 1 is widened to a type range that depends on the history screen's setting
				if (minType == 1) {
					// Read when the task runs, not when it is queued. A setting change in between
					// affects the query.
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
				// sortMode 0 sorts by start time, 1 by distance, 2 by the distance "Repeat" query
				// and 3 by deductible. endTime true picks the ascending query, false the
				// descending one.
				switch (sortMode) {
					case 0:
						if (endTime) {
							allSegments = ((SegmentDaoImpl) database.getDaoI()).findByStartTimeAsc(orderBy, startTimeRange, minDistance, maxDistance, minDuration, maxDuration, searchType, searchTypeTo, minType, maxType);
						} else {
							allSegments = ((SegmentDaoImpl) database.getDaoI()).findByStartTimeDesc(orderBy, startTimeRange, minDistance, maxDistance, minDuration, maxDuration, searchType, searchTypeTo, minType, maxType);
						}
						break;
					case 1:
						if (endTime) {
							allSegments = ((SegmentDaoImpl) database.getDaoI()).findByDistanceAsc(orderBy, startTimeRange, minDistance, maxDistance, minDuration, maxDuration, searchType, searchTypeTo, minType, maxType);
						} else {
							allSegments = ((SegmentDaoImpl) database.getDaoI()).findByDistanceDesc(orderBy, startTimeRange, minDistance, maxDistance, minDuration, maxDuration, searchType, searchTypeTo, minType, maxType);
						}
						break;
					case 2:
						if (endTime) {
							allSegments = ((SegmentDaoImpl) database.getDaoI()).findByDistanceAscRepeat(orderBy, startTimeRange, minDistance, maxDistance, minDuration, maxDuration, searchType, searchTypeTo, minType, maxType);
						} else {
							allSegments = ((SegmentDaoImpl) database.getDaoI()).findByDistanceDescRepeat(orderBy, startTimeRange, minDistance, maxDistance, minDuration, maxDuration, searchType, searchTypeTo, minType, maxType);
						}
						break;
					case 3:
						if (endTime) {
							allSegments = ((SegmentDaoImpl) database.getDaoI()).findByDeductibleAsc(orderBy, startTimeRange, minDistance, maxDistance, minDuration, maxDuration, searchType, searchTypeTo, minType, maxType);
						} else {
							allSegments = ((SegmentDaoImpl) database.getDaoI()).findByDeductibleDesc(orderBy, startTimeRange, minDistance, maxDistance, minDuration, maxDuration, searchType, searchTypeTo, minType, maxType);
						}
						break;
				}

				// With no driveHistory, the query still runs but its result is dropped.
				if (driveHistory != null) {
					Log.write(DriveHistory.instance,
							TextBuilderHelper.newBuilder("DriveHistory:loadDriveSegments ml.size(").append(allSegments.size()).append(")")
							.toString());
					// The segments are set before the adapter is built, so the new adapter sees
					// the new list.
					DriveHistory.setSegments(driveHistory, allSegments);
					DriveHistorySummaryAdapter adapter;
					if (!driveHistory.restorePosition) {
						// Without a restore, the adapter starts at position 0 and all saved list
						// positions are -1.
						adapter = new DriveHistorySummaryAdapter(driveHistory, 0, -1, -1, -1, -1);
					} else {
						// Reuse the previous adapter's position and the saved list state when there is one
						DriveHistorySummaryAdapter previous = DriveHistory.summaryAdapter;
						// Position 0 counts as nothing to restore. Falling back uses position 1,
						// not 0, with no saved list positions.
						adapter = previous != null && previous.position != 0
								? new DriveHistorySummaryAdapter(driveHistory, DriveHistory.summaryAdapter.position, driveHistory.savedScrollPosition, driveHistory.savedScrollOffset, driveHistory.savedGroupPosition, driveHistory.savedChildPosition)
								: new DriveHistorySummaryAdapter(driveHistory, 1, -1, -1, -1, -1);
					}
					// The static field is replaced off the UI thread. The refresh is then posted
					// to the UI thread, so view updates happen there.
					DriveHistory.summaryAdapter = adapter;
					driveHistory.runOnUiThread(new DriveHistoryRefresher(driveHistory));
				}
			}
		});
	}

	public void deleteSegment(Record record) {
		((SegmentDaoImpl) this.database.getDaoI()).storeSegment(record);
	}

}
