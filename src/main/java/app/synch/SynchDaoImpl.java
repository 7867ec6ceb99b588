/*
 * Stores SynchRecord objects in the `Synch` table. The constructor builds one insertion adapter
 * and one update adapter around the same g_2 handle. Each adapter supplies its SQL text through
 * c() and fills the statement's placeholders from a record through e(). Only update() is called
 * inside this class; SynchSaveTask reaches into __db and __insertionAdapterOfSynchRecord directly,
 * so both fields are public.
 */
package app.synch;

import g.v.g_2;
import g.x.a.f.f_2;

import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("unchecked")
public final class SynchDaoImpl implements SynchDao {
  public final g_2 __db;

  public final g.v.c<SynchRecord> __insertionAdapterOfSynchRecord;

  public final g.v.b<SynchRecord> __updateAdapterOfSynchRecord;

  public SynchDaoImpl(g_2 __db) {
    this.__db = __db;
    this.__insertionAdapterOfSynchRecord = new g.v.c<SynchRecord>(__db) {
      @Override
      public String c() {
        // nullif turns an id of 0 into NULL, while any other id, such as the 1 that SynchLoader
        // sets, is stored as given. Bind positions 1–5 follow the column list in order.
        return "INSERT OR ABORT INTO `Synch` (`id`,`modifiedAt`,`lastSynchToServerEnd`,`lastSegmentProcessedEnd`,`lastSegmentCustomProcessedEnd`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void e(f_2 stmt, SynchRecord value) {
        stmt.a.bindLong(1, value.id);
        stmt.a.bindLong(2, value.modifiedAt);
        stmt.a.bindLong(3, value.lastSynchToServerEnd);
        stmt.a.bindLong(4, value.lastSegmentProcessedEnd);
        stmt.a.bindLong(5, value.lastSegmentCustomProcessedEnd);
      }
    };
    new AtomicBoolean(false);
    this.__updateAdapterOfSynchRecord = new g.v.b<SynchRecord>(__db) {
      @Override
      public String c() {
        return "UPDATE OR ABORT `Synch` SET `id` = ?,`modifiedAt` = ?,`lastSynchToServerEnd` = ?,`lastSegmentProcessedEnd` = ?,`lastSegmentCustomProcessedEnd` = ? WHERE `id` = ?";
      }

      @Override
      public void e(f_2 stmt, SynchRecord value) {
        stmt.a.bindLong(1, value.id);
        stmt.a.bindLong(2, value.modifiedAt);
        stmt.a.bindLong(3, value.lastSynchToServerEnd);
        stmt.a.bindLong(4, value.lastSegmentProcessedEnd);
        stmt.a.bindLong(5, value.lastSegmentCustomProcessedEnd);
        // Position 6 fills the WHERE clause with the same id, so the row with that id is rewritten
        // and its id column keeps its value.
        stmt.a.bindLong(6, value.id);
      }
    };
    new AtomicBoolean(false);
  }

  // Writes the record through the update adapter
  public void update(final SynchRecord arg) {
    __db.b();
    __db.c();
    try {
      // This is the same sequence as SynchSaveTask.run. j() is reached only when the adapter call
      // returns without throwing, while f() in finally runs on both paths.
      __updateAdapterOfSynchRecord.f(arg);
      __db.j();
    } finally {
      __db.f();
    }
  }
}
