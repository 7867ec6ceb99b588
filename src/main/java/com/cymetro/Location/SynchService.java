/*
 * Keeps a mileage log in step with a Parse server and turns recorded location points into drive
 * segments, all from one long-running IntentService. onHandleIntent signs in if needed and starts
 * an upload thread. Every 15 minutes that thread copies local rows changed since dsEndTime and
 * saves them to Parse. The worker thread itself then runs the segment loop: every 10 minutes it
 * checks account flags, billing and rates, then builds drives from points newer than baseEndTime
 * and customEndTime. Both loops take the static synchInProgress flag through acquireSynchLock, so
 * drive building and the upload's data copy never overlap. Helper threads reload points for
 * unloaded segments and rebuild day and month summaries after a time-zone change, each retrying
 * with a cubic back-off, and setting killThreads, as onDestroy does, ends every loop.
 */
package com.cymetro.Location;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import com.google.android.gms.maps.model.LatLng;
import com.cymetro.MainActivity;
import com.cymetro.Navigation.Log.Log;
import com.cymetro.Navigation.Payment.Payment;
import com.cymetro.Navigation.Profile.Profile;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import app.category.Category;
import app.category.CategoryDaoImpl;
import app.location.Location2;
import app.location.LocationDaoImpl;
import app.log.LogRecord;
import app.odometer.OdometerDaoImpl;
import app.odometer.OdometerRecord;
import app.payment.PaymentDaoImpl;
import app.payment.Payment2;
import app.profile.storage.ProfileDaoImpl;
import app.profile.storage.ProfileEntity;
import app.rate.Rate;
import app.rate.RateDaoImpl;
import app.rate.RateRepository;
import app.rate.model.Record;
import app.rate.model.SegmentDaoImpl;
import app.rate.model.SegmentRepository;
import app.synch.SynchManager;
import app.synch.SynchRecord;
import app.transaction.TransactionRecord;
import app.vehicle.Vehicle;
import app.vehicle.VehicleDaoImpl;
import app.callbacks.ParseServer;
import app.ui.textwatch.BaseProgressActivity;
import app.ui.textwatch.Utils;

import i.c.b.l.e_2;

import java.util.ArrayList;
import java.util.List;

/**
 * One running service is assumed: instance, the end-time markers, the rate schedule, the reload
 * step and the lock flag are static, while back-off counters, helper thread references and the
 * summary caches belong to the object.
 */
public class SynchService extends IntentService {
    /**
     * Set at the start of onHandleIntent and cleared in onDestroy. Inner threads log through it,
     * and acquireSynchLock, logProcessSegmentsCompleted and logSynchCompleted synchronize on it,
     * so those calls need onHandleIntent to have run first; synchronizing on it once it is null
     * again throws a NullPointerException.
     */
    public static SynchService instance;
    /**
     * Exclusive end of the last uploaded change window. The upload loop passes it as the start of
     * the next window, and logSynchCompleted and reloadFromServer move it forward and write it to
     * the current SynchRecord.
     */
    public static long dsEndTime;
    /**
     * Start of the next base drive-building window. buildDriveSegments moves it to the end time of
     * the last drive it accepted in a base pass. A pass that accepts no drive leaves it in place,
     * so the next pass reads the same points again together with newer ones.
     */
    public static long baseEndTime;
    /**
     * Same role as baseEndTime for the custom pass. That pass only runs when the profile's stop
     * and drive thresholds differ from the built-in defaults, so with default settings this value
     * does not move.
     */
    public static long customEndTime;
    /**
     * Earliest time for the next rate query; -1 means none is scheduled, so the next eligible pass
     * queries at once. It is set 31 days ahead after a complete update and 24 hours ahead after a
     * partial one; failed or empty queries leave it unchanged.
     */
    public static long nextRateCheckTime = -1L;
    /**
     * Index of the next step of reloadFromServer, from 0 to 8. Being static, it survives a failed
     * call, so the next call resumes at the step that failed. After a full run it stays at 8, so a
     * later call goes straight to stamping the sync record.
     */
    public static int reloadStep;
    /**
     * Mutual-exclusion flag between the segment loop and the upload loop's data copy. It is only
     * set through acquireSynchLock under the instance monitor. It is released by plain assignment
     * after a segment pass, after the copy in uploadChangesSince, in both loops' exception
     * handlers and in onDestroy.
     */
    public static boolean synchInProgress;
    /**
     * Shutdown signal read by every loop and helper thread between steps. Once it is true, loops
     * stop at their next check, and nothing here sets it back to false for this object.
     */
    public boolean killThreads = false;
    /**
     * Consecutive failures of the upload loop. Before retrying, the loop sleeps this count cubed
     * times 15 minutes: 1 gives 15 minutes, 2 gives 2 hours, 3 gives 6 hours 45 minutes. A
     * completed upload resets it to 0.
     */
    public int synchExceptionCount = 0;
    /**
     * Consecutive failures of the segment loop, with the same cubic back-off on a 10-minute base:
     * 1 gives 10 minutes, 2 gives 80 minutes, 3 gives 270 minutes. A completed pass resets it to
     * 0.
     */
    public int segmentExceptionCount = 0;
    /**
     * Per-slot upload flags. An upload method sets its slot true when it has nothing to send or
     * cannot get a Parse installation. The slots used here are 0 locations, 2 logs, 4 payments, 5
     * profiles, 6 segments, 8 transactions, 9 vehicles, 10 odometers and 11 categories; slots 3
     * and 7 start true.
     */
    public boolean[] uploaded = {false, false, false, true, false, false, false, true, false, false, false, false};
    /**
     * Per-slot errors, indexed like uploaded. A new ParseException is stored only when the
     * installation check fails. uploadChangesSince compares the slot 6 and slot 0 references
     * before and after uploading to decide whether to mark segments synched.
     */
    public ParseException[] uploadErrors = {null, null, null, null, null, null, null, null, null, null, null, null};
    /**
     * Start-up gate: when the profile has no createdAt yet, onHandleIntent polls this every 100 ms
     * and goes no further until it is true. Nothing in this class sets it, so it has to be set
     * from outside for start-up to finish.
     */
    public boolean ready = false;
    /**
     * The upload loop's thread. Each onHandleIntent call creates and starts a new one; an older
     * thread that is still alive is only reported in the log.
     */
    public Thread synchThread = null;

    static {
        new ArrayList<>();
        synchInProgress = false;
    }

    /**
     * Names the IntentService worker thread and puts every helper-thread field in its idle state,
     * so loadUnloadedSegments and startTimeZoneUpdate find no thread and may start one.
     */
    public SynchService() {
        super("SynchService");
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        new ArrayList<>();
        loadSegmentsThread = null;
        loadExceptionCount = 0;
        loadDone = false;
        timeZoneThread = null;
        timeZoneExceptionCount = 0;
        timeZoneDone = false;
        driveBuffer = null;
        // Start with empty in-memory day and month summaries. storeSegmentToDb and
        // ensureDaySegments use these instead of the database when called with isMem true.
        daySegments = new ArrayList<Record>();
        monthSegments = new ArrayList<Record>();
    }

    /**
     * Lets IntentService queue the intent for onHandleIntent on its worker thread. Returning
     * START_STICKY then asks Android to recreate the service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        Log.logSynch(instance, "SynchService OnStartCommand Going Sticky");
        return START_STICKY;
    }

    /**
     * Stops the loops cooperatively: they read killThreads only between steps, so a loop in a long
     * back-off sleep or a blocking upload keeps going until it reaches a check. Clearing
     * synchInProgress frees a lock that a dying pass may have held.
     */
    @Override
    public void onDestroy() {
        Log.logSynch(instance, "SynchService Des-Troyed");
        killThreads = true;
        instance = null;
        synchInProgress = false;
        super.onDestroy();
    }

    /**
     * Runs on the IntentService worker thread and does not return until killThreads is set,
     * because it ends in the segment loop. Other intents delivered meanwhile wait in the
     * IntentService queue behind this one.
     */
    @Override
    public void onHandleIntent(Intent intent) {
        String tString;

        // Published first, because the helper threads, the logging calls and the lock methods all
        // go through instance.
        instance = this;
        Log.logSynch(this, "SynchService Start - Bootup: " + BackgroundLocationService.bootupFlag);
        // A bootupFlag of 1 takes the boot path: Parse is initialised and, when there is no
        // current user, signed in through verifyOtp with the formatted phone number. Any other
        // value assumes Parse is already set up and only probes it.
        if (BackgroundLocationService.bootupFlag == 1) {
            Log.logSynch(instance, "SynchService Bootup1");
            e_2.a().c(Utils.getFormattedPhoneNumber(this));
            ParseServer.initParse(this);

            //authenticate with the server if there is no current user
            if (ParseServer.getCurrentUser() == null) {
                Log.logError(instance, "SynchService Bootup5A1 SendOTP Pre");
                ParseServer.verifyOtp(this, "BYPASS", Utils.getFormattedPhoneNumber(this));
                Log.logError(instance, "SynchService Bootup5B SendOTP Post");
            }

            Log.logSynch(instance, "SynchService Bootup5C");
        }
        else {
            // Probes the current session: the chain throws when there is no current user or no
            // creation date, and the catch then initialises Parse again. The resulting string is
            // not kept.
            try {
                Log.logSynch(instance, "SynchService Start - MainActivity: " + BackgroundLocationService.bootupFlag);
                ParseServer.getCurrentUser().getCreatedAt().toString();
                // An empty createdAt means the profile is not populated yet, so the worker waits
                // in 100 ms steps on ready before starting either loop.
                if (Profile.profileData.createdAt.equals("")) {
                    while (!instance.ready) {
                        Utils.sleepQuietly(instance, 100L);
                    }
                }
            } catch (Exception e) {
                Log.logError(instance, "SynchService Exception0 Processing");
                ParseServer.initParse(this);
            }
        }

        //if synch thread still running, indicate error to log
        if (synchThread != null && synchThread.isAlive()) {
            // Only logged; a new upload thread is started below in any case.
            Log.logError(instance, "SynchService SynchThread Still Alive");
        }

        /**********************************Start Synch Thread **********************************/
        synchThread = new Thread(new Runnable() {
            // Upload loop. The outer loop applies the back-off and restarts after an exception,
            // while the inner loop sleeps 15 minutes, uploads everything changed in [dsEndTime,
            // now) and records the new end. Because the sleep comes first, the first upload
            // happens 15 minutes after start.
            @Override
            public void run() {
                Log.logSynch(instance, "SynchService Bootup - Thread1 Entry");
                while (killThreads == false) {
                    // The logged figure is the same delay in seconds; for example, count 2 gives 8
                    // × 900000 / 1000 = 7200 seconds, two hours.
                    if (synchExceptionCount != 0) {
                        Log.logError(instance, "SynchService.synchThread Exception Sleep=" + Utils.formatDuration((long) Math.pow(synchExceptionCount, 3) * 900000L / 1000L));
                        Utils.sleepQuietly(instance, (long) Math.pow(synchExceptionCount, 3) * 900000L);
                    }
                    try {
                        /*********************Main Synchronize Routine************************/
                        Utils.getCurrentTimeMillis().longValue();
                        while (killThreads == false) {
                            //sleep 15 minutes between uploads
                            Log.logSynch(instance, "SynchService Bootup - Pre Sleep1");
                            Utils.sleepQuietly(instance, 900000L);
                            // Taken after the sleep, this is the exclusive end of this window, and
                            // logSynchCompleted makes it the next start, so consecutive windows
                            // meet without gap or overlap. Example: dsEndTime 1,000,000 and cTime
                            // 1,900,000 upload rows with modifiedAt from 1,000,000 up to
                            // 1,899,999.
                            long cTime = Utils.getCurrentTimeMillis();
                            Log.logSynch(instance, "SynchService Bootup - Pre Process Synch");
                            uploadChangesSince(dsEndTime, cTime, false);
                            logSynchCompleted(dsEndTime, cTime);
                            // Reached only when the upload and its record update finished without
                            // throwing.
                            synchExceptionCount = 0;
                        }
                    } catch (Exception e) {
                        Log.logError(instance, "SynchService Exception1:" + e.toString());
                        e_2.a().b(e);
                        // The exception may have come after uploadChangesSince took the lock and
                        // before it released it. Clearing the flag here keeps the segment loop
                        // from waiting on it forever.
                        synchInProgress = false;
                        synchExceptionCount++;
                    }
                }
                Log.logSynch(instance, "SynchService.synchThread Exiting Thread 1B killThreads=" + killThreads);
            }
        });
        // From here two loops run at once: the thread just started, and the segment loop below on
        // this worker thread.
        synchThread.start();

        /************************************** Segment Loop **************************************/
        while (killThreads == false) {
            // Segment loop: the back-off and restart live here and the passes themselves in the
            // inner loop. Example: count 3 sleeps 27 × 10 minutes = 270 minutes, logged as 16200
            // seconds.
            int count = segmentExceptionCount;
            if (count != 0) {
                double time = Math.pow(count, 3) * 600000L / 1000.0;
                Log.logError(instance, "SynchService.segmentThread Helper segmentExceptionCount=" + segmentExceptionCount + " Time=" + time + " Sleep=" + Utils.formatDuration(time));
                Utils.sleepQuietly(instance, (long) Math.pow(segmentExceptionCount, 3.0) * 600000L);
            }
            try {
                long cTime, cTime1, nTime = 0L, dTime;

                Log.logSegment(instance, "SynchService Bootup - Thread2 Entry");
                // Reference point for the first 10-minute wait. Later passes reset cTime just
                // before building drives, so the time spent building counts toward the next wait.
                cTime = Utils.getCurrentTimeMillis();

                /******************* Loop Until killThreads is set ***********************/
                while (killThreads == false) {
                    //wait 10 minutes, checking the location services every 3 seconds
                    cTime1 = cTime;
                    // Polls about every 3 seconds until 10 minutes after cTime, calling
                    // checkLocationServices on each turn. When the wait ends, cTime1 holds the
                    // time it finished, and that value goes to checkForRateUpdates and the
                    // completion log.
                    while (cTime1 - (cTime + 10 * 60 * 1000L) < 0L) {
                        BackgroundLocationService.instance.checkLocationServices(instance, false);
                        Thread.yield();
                        cTime1 = Utils.getCurrentTimeMillis();
                        // An InterruptedException from the sleep is rethrown and handled by the
                        // outer catch, so it counts as a failed pass and triggers the back-off.
                        try {
                            Thread.sleep(3000L);
                        } catch (Exception e) {
                            throw e;
                        }
                    }
                    // Repeats the boot sign-in on every pass in case the session was lost.
                    if (ParseServer.getCurrentUser() == null) {
                        Log.logError(instance, "SynchService Bootup5A2 SendOTP Pre");
                        ParseServer.verifyOtp(this, "BYPASS", Utils.getFormattedPhoneNumber(this));
                        Log.logError(instance, "SynchService Bootup5A2 SendOTP Post");
                    }

                    //checks if whitelist flag is set on the server
                    ParseServer.checkWhitelist(instance, ParseServer.getPhoneNumber());

                    //checks if payment should be triggered
                    checkPaymentTrigger();

                    //checks if rate data update is possible
                    checkForRateUpdates(cTime1);

                    //if a lock flag is set on the server clear it there and in the local profile
                    if (Profile.profileData.lockoutFlag == true) {
                        // Only a server lockFlag of exactly "1" clears a local lockout. The
                        // profile is unlocked, given a premium time of now and saved, and the
                        // server flag is reset to "0". A failed server save is only logged; since
                        // the local flag is already false, this block does not run again to retry
                        // it.
                        ParseObject pZ;
                        pZ = ParseServer.getFlags(instance, ParseServer.getPhoneNumber());
                        if (pZ != null) {
                            tString = pZ.getString("lockFlag");
                            if (tString != null && tString.equals("1")) {
                                ProfileEntity profile = Profile.profileData;
                                profile.lockoutFlag = false;
                                // A positive premium time of now means the rule below clears it at
                                // the start of the next month.
                                profile.premiumDateTime = Utils.getCurrentTimeMillis();
                                Profile.profileData.stampModifiedAt();
                                BackgroundLocationService.instance.profileStore.saveProfile(Profile.profileData);
                                pZ.put("lockFlag", "0");
                                try {
                                    pZ.save();
                                } catch (ParseException e) {
                                    Log.logError(instance, "MainThread LockFlag Cleared Save Exception: " + e.toString());
                                }
                            }
                        }
                    }

                    //a positive premium time is cleared on the first day of the following month
                    //a negative premium time locks the account one day after its absolute value
                    dTime = Profile.profileData.premiumDateTime;
                    // Example of the negative rule: a premiumDateTime of -5,000,000 locks the
                    // account once cTime reaches 5,000,000 + 86,400,000 = 91,400,000.
                    cTime = Utils.getCurrentTimeMillis();
                    if (dTime != 0) {
                        if (dTime > 0) {
                            // nTime, the start of the month after the premium time, is worked out
                            // once and kept across passes in this local until the premium is
                            // cleared, when it returns to 0. The month and year are read from the
                            // formatted date text.
                            if (nTime == 0) {
                                tString = Utils.dateLongToFullString(instance, dTime);
                                int mon = Utils.parseMonthName(tString);
                                int year = Utils.getYearFromDateTime(instance, tString);
                                int nextMon = mon + 1;
                                // December rolls over: month 12 of year Y gives the date string
                                // 1/1/(Y+1), while any other month m gives (m+1)/1/Y.
                                if (nextMon == 13) {
                                    year++;
                                    nextMon = 1;
                                }
                                nTime = Utils.dateStringToLong(instance, nextMon + "/1/" + year);
                            }
                            // Clearing premiumDateTime to 0 re-arms checkPaymentTrigger, which
                            // only bills profiles whose premium time is 0.
                            if (cTime >= nTime) {
                                ProfileEntity profile = Profile.profileData;
                                profile.premiumDateTime = 0L;
                                profile.stampModifiedAt();
                                BackgroundLocationService.instance.profileStore.saveProfile(Profile.profileData);
                                nTime = 0;
                            }
                        } else if (cTime >= (-dTime + 86400000L)) {
                            ProfileEntity profile = Profile.profileData;
                            // Locks only once: with lockoutFlag already true, nothing is rewritten
                            // and tracking is not stopped again.
                            if (profile.lockoutFlag == false) {
                                profile.lockoutFlag = true;
                                profile.stampModifiedAt();
                                BackgroundLocationService.instance.profileStore.saveProfile(Profile.profileData);
                                BackgroundLocationService.instance.stopTracking(this, false);
                            }
                        }
                    }

                    /*************************HELPER OPERATIONS****************************/
                    Log.loadFlags(instance);

                    //load unloaded segments
                    loadUnloadedSegments();

                    //change time zone if required before processing drives
                    startTimeZoneUpdate();

                    /**************************** MAIN SEGMENT ROUTINE ***********************/
                    acquireSynchLock();
                    // acquireSynchLock has just waited, in 10-second steps, until the upload
                    // thread was not copying data. The window starts are captured for the log
                    // before processDrives moves the static end times forward.
                    long baseStartTime = baseEndTime;
                    long customStartTime = customEndTime;
                    // Each pass reads points from the stored end time up to a query bound of cTime
                    // - 2, because processDrives subtracts one more from the cTime - 1 passed
                    // here.
                    cTime = Utils.getCurrentTimeMillis();
                    Log.logSegment(instance, "SynchService Bootup - Pre Process Segments");
                    doNothing();
                    // The base pass always uses the default thresholds. The custom pass that
                    // follows does work only when the profile changes them.
                    processDrives(null, baseEndTime, cTime - 1, false, false);
                    processDrives(null, customEndTime, cTime - 1, true, false);

                    // Persists the end times that processDrives advanced to the sync record while
                    // the lock is still held.
                    logProcessSegmentsCompleted(cTime1, baseStartTime, customEndTime, customStartTime, customEndTime);
                    synchInProgress = false;
                    segmentExceptionCount = 0;
                }
            } catch (Exception e) {
                // A failure anywhere in a pass releases the lock and raises the back-off count.
                // The end times keep their last stored values, so the next pass starts from there.
                Log.logError(instance, "SynchService Exception2:" + e.toString());
                e_2.a().b(e);
                synchInProgress = false;
                segmentExceptionCount++;
            }
        }
        // Reached only once killThreads is set; returning ends onHandleIntent.
        Log.logSynch(instance, "SynchService.segmentThread Exiting Thread 2B killThreads=" + killThreads);
    }

    /**
     * Starts at most one rebuild thread when the profile carries a pending time-zone change; it is
     * synchronized so two callers cannot both see no thread and start two. The thread deletes
     * every day and month summary and replays each non-deleted segment from getUnsynced through
     * storeSegmentToDb with no old values. That replay recreates the summaries and adds each
     * segment once, and only afterwards is timeZoneUpdate cleared.
     */
    public synchronized void startTimeZoneUpdate() {
        String timeZoneUpdate = Profile.profileData.timeZoneUpdate;
        // An empty timeZoneUpdate means no change is pending.
        if (timeZoneThread == null && !timeZoneUpdate.equals("")) {
            timeZoneThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.logSynch(instance, "SynchService.changeTZ - Thread1 Entry");
                    // Reset at the start so this thread's loop runs even if an earlier rebuild had
                    // finished.
                    timeZoneDone = false;
                    while (!killThreads && !timeZoneDone) {
                        // Back-off before a retry, count cubed times 10 minutes. A retry deletes
                        // the summaries again first, so totals from a half-finished attempt are
                        // discarded rather than added twice.
                        int count = timeZoneExceptionCount;
                        if (count != 0) {
                            double time = Math.pow(count, 3) * 600000L / 1000.0;
                            Log.logError(instance, "SynchService.changeTZ loadSegmentsLocationsExceptionCount=" + timeZoneExceptionCount + " Time=" + time + " Sleep=" + Utils.formatDuration(time));
                            Utils.sleepQuietly(instance, (long) Math.pow(timeZoneExceptionCount, 3) * 600000L);
                        }
                        try {
                            //drop the day and month summary segments; they are rebuilt while storing the drives again
                            ((SegmentDaoImpl) BackgroundLocationService.instance.segmentStore.database.segmentDao()).deleteByType(3);
                            ((SegmentDaoImpl) BackgroundLocationService.instance.segmentStore.database.segmentDao()).deleteByType(5);
                            // During the replay, storeSegmentToDb reads the profile's current
                            // timeZone to decide each segment's day and month.
                            List<Record> mSegments = ((SegmentDaoImpl) BackgroundLocationService.instance.segmentStore.database.segmentDao()).getUnsynced();
                            for (int i1 = 0; i1 < mSegments.size(); i1++) {
                                // Deleted segments are skipped, so they add nothing to the rebuilt
                                // totals.
                                if (mSegments.get(i1).deleted == false) {
                                    storeSegmentToDb(mSegments.get(i1), null, false, false);
                                }
                            }
                            // Cleared only after every segment was replayed. A failed attempt
                            // leaves the change pending, and this thread retries it itself.
                            ProfileEntity profile = Profile.profileData;
                            profile.timeZoneUpdate = "";
                            profile.stampModifiedAt();
                            BackgroundLocationService.instance.profileStore.saveProfile(Profile.profileData);
                            // Setting done ends the loop; on an exception it stays false and the
                            // whole rebuild runs again after the back-off.
                            timeZoneDone = true;
                        } catch (Exception e) {
                            Log.logError(instance, "SynchService.loadSegmentLocations Exception1:" + e.toString());
                            e_2.a().b(e);
                            timeZoneExceptionCount++;
                        }
                    }
                    Log.logSegment(instance, "SynchService.changeTZ Exiting Thread 1B killThreads=" + killThreads);
                    // Clearing its own reference lets a later pending change start a fresh thread.
                    timeZoneThread = null;
                }
            });
            timeZoneThread.start();
        }
    }

    /**
     * Reports whether s1's time range collides with a stored drive (type at most 2, idDB -1) and
     * logs the reason as an error when it does. Callers store or update a drive only when this
     * returns false.
     */
    public boolean isDuplicateSegment(Record s1) {
        //check for overlapping segments and for segments with the same start and end times
        SegmentRepository repository = BackgroundLocationService.instance.segmentStore;
        // First query, overlaps. A stored drive matches if it starts within [start, end] and ends
        // after end, ends within [start, end] and starts before start, or starts before start and
        // ends after end. A stored drive with exactly the same start and end matches none of these
        // and is caught by the second query.
        long startTime = s1.startTime;
        long endTime = s1.endTime;
        SegmentDaoImpl dao = (SegmentDaoImpl) repository.database.segmentDao();
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Segment WHERE ((startLocTime BETWEEN ? AND ? AND endLocTime > ?) OR (endLocTime BETWEEN ? AND ? AND startLocTime < ?) OR (startLocTime < ? AND endLocTime > ?)) AND type <= 2 AND idDB = -1",
                8);
        // Bindings follow the placeholders in order: 1 and 2 are the range of the first BETWEEN
        // and 3 its end test; 4 and 5 are the second BETWEEN and 6 its start test; 7 and 8 form
        // the enclosing test.
        query.bindLong(1, startTime);
        query.bindLong(2, endTime);
        query.bindLong(3, endTime);
        query.bindLong(4, startTime);
        query.bindLong(5, endTime);
        query.bindLong(6, startTime);
        query.bindLong(7, startTime);
        query.bindLong(8, endTime);
        dao.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(dao.database, query, false, null);
        List<Record> sl1;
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
            int vehicleIdIndex = g.u.a.B(cursor, "vehicleID");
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
            sl1 = new ArrayList<Record>(cursor.getCount());
            // Every row becomes a new Record, and integer flag columns are turned into booleans by
            // comparing them with 0.
            while (cursor.moveToNext()) {
                Record s2 = new Record();
                s2.id = cursor.getInt(idIndex);
                s2.idDB = cursor.getInt(idDBIndex);
                s2.createdAtDB = cursor.getString(createdAtDBIndex);
                s2.updatedAtDB = cursor.getString(updatedAtDBIndex);
                s2.modifiedAt = cursor.getLong(modifiedAtIndex);
                s2.phoneNumber = cursor.getString(phoneNumberIndex);
                s2.startTime = cursor.getLong(startLocTimeIndex);
                s2.endTime = cursor.getLong(endLocTimeIndex);
                s2.startAddress = cursor.getString(startAddressIndex);
                s2.endAddress = cursor.getString(endAddressIndex);
                s2.distance = cursor.getDouble(distanceIndex);
                s2.speed = cursor.getDouble(speedIndex);
                s2.duration = cursor.getDouble(durationIndex);
                s2.deductible = cursor.getDouble(deductibleIndex);
                s2.category = cursor.getInt(categoryIndex);
                s2.vehicleID = cursor.getInt(vehicleIdIndex);
                s2.parking = cursor.getDouble(parkingIndex);
                s2.tolls = cursor.getDouble(tollsIndex);
                s2.food = cursor.getDouble(foodIndex);
                s2.gas = cursor.getDouble(gasIndex);
                s2.notes = cursor.getString(notesIndex);
                s2.deleted = cursor.getInt(deletedIndex) != 0;
                s2.added = cursor.getInt(addedIndex) != 0;
                s2.type = cursor.getInt(typeIndex);
                s2.newSegment = cursor.getInt(newSegmentIndex) != 0;
                s2.driveCount = cursor.getInt(driveCountIndex);
                s2.loaded = cursor.getInt(loadedIndex) != 0;
                s2.locDateTime = cursor.getString(locDateTimeIndex);
                s2.locDateTimeEnd = cursor.getString(locDateTimeEndIndex);
                s2.synched = cursor.getInt(synchedIndex) != 0;
                sl1.add(s2);
            }
        } finally {
            cursor.close();
            query.release();
        }

        // Second query: drives with exactly s1's start and end times.
        SegmentRepository repository1 = BackgroundLocationService.instance.segmentStore;
        long startTime1 = s1.startTime;
        long endTime1 = s1.endTime;
        SegmentDaoImpl dao1 = (SegmentDaoImpl) repository1.database.segmentDao();
        RoomSQLiteQuery query1 = RoomSQLiteQuery.acquire("SELECT * FROM Segment WHERE startLocTime = ? AND endLocTime = ? AND type <= 2 AND idDB = -1",
                2);
        query1.bindLong(1, startTime1);
        query1.bindLong(2, endTime1);
        dao1.database.assertNotSuspendingTransaction();
        Cursor cursor1 = DBUtil.query(dao1.database, query1, false, null);
        List<Record> sl2;
        try {
            int idIndex = g.u.a.B(cursor1, "id");
            int idDBIndex = g.u.a.B(cursor1, "idDB");
            int createdAtDBIndex = g.u.a.B(cursor1, "createdAtDB");
            int updatedAtDBIndex = g.u.a.B(cursor1, "updatedAtDB");
            int modifiedAtIndex = g.u.a.B(cursor1, "modifiedAt");
            int phoneNumberIndex = g.u.a.B(cursor1, "phoneNumber");
            int startLocTimeIndex = g.u.a.B(cursor1, "startLocTime");
            int endLocTimeIndex = g.u.a.B(cursor1, "endLocTime");
            int startAddressIndex = g.u.a.B(cursor1, "startAddress");
            int endAddressIndex = g.u.a.B(cursor1, "endAddress");
            int distanceIndex = g.u.a.B(cursor1, "distance");
            int speedIndex = g.u.a.B(cursor1, "speed");
            int durationIndex = g.u.a.B(cursor1, "duration");
            int deductibleIndex = g.u.a.B(cursor1, "deductible");
            int categoryIndex = g.u.a.B(cursor1, "category");
            int vehicleIdIndex = g.u.a.B(cursor1, "vehicleID");
            int parkingIndex = g.u.a.B(cursor1, "parking");
            int tollsIndex = g.u.a.B(cursor1, "tolls");
            int foodIndex = g.u.a.B(cursor1, "food");
            int gasIndex = g.u.a.B(cursor1, "gas");
            int notesIndex = g.u.a.B(cursor1, "notes");
            int deletedIndex = g.u.a.B(cursor1, "deleted");
            int addedIndex = g.u.a.B(cursor1, "added");
            int typeIndex = g.u.a.B(cursor1, "type");
            int newSegmentIndex = g.u.a.B(cursor1, "newSegment");
            int driveCountIndex = g.u.a.B(cursor1, "driveCount");
            int loadedIndex = g.u.a.B(cursor1, "loaded");
            int locDateTimeIndex = g.u.a.B(cursor1, "locDateTime");
            int locDateTimeEndIndex = g.u.a.B(cursor1, "locDateTimeEnd");
            int synchedIndex = g.u.a.B(cursor1, "synched");
            sl2 = new ArrayList<Record>(cursor1.getCount());
            while (cursor1.moveToNext()) {
                Record s2 = new Record();
                s2.id = cursor1.getInt(idIndex);
                s2.idDB = cursor1.getInt(idDBIndex);
                s2.createdAtDB = cursor1.getString(createdAtDBIndex);
                s2.updatedAtDB = cursor1.getString(updatedAtDBIndex);
                s2.modifiedAt = cursor1.getLong(modifiedAtIndex);
                s2.phoneNumber = cursor1.getString(phoneNumberIndex);
                s2.startTime = cursor1.getLong(startLocTimeIndex);
                s2.endTime = cursor1.getLong(endLocTimeIndex);
                s2.startAddress = cursor1.getString(startAddressIndex);
                s2.endAddress = cursor1.getString(endAddressIndex);
                s2.distance = cursor1.getDouble(distanceIndex);
                s2.speed = cursor1.getDouble(speedIndex);
                s2.duration = cursor1.getDouble(durationIndex);
                s2.deductible = cursor1.getDouble(deductibleIndex);
                s2.category = cursor1.getInt(categoryIndex);
                s2.vehicleID = cursor1.getInt(vehicleIdIndex);
                s2.parking = cursor1.getDouble(parkingIndex);
                s2.tolls = cursor1.getDouble(tollsIndex);
                s2.food = cursor1.getDouble(foodIndex);
                s2.gas = cursor1.getDouble(gasIndex);
                s2.notes = cursor1.getString(notesIndex);
                s2.deleted = cursor1.getInt(deletedIndex) != 0;
                s2.added = cursor1.getInt(addedIndex) != 0;
                s2.type = cursor1.getInt(typeIndex);
                s2.newSegment = cursor1.getInt(newSegmentIndex) != 0;
                s2.driveCount = cursor1.getInt(driveCountIndex);
                s2.loaded = cursor1.getInt(loadedIndex) != 0;
                s2.locDateTime = cursor1.getString(locDateTimeIndex);
                s2.locDateTimeEnd = cursor1.getString(locDateTimeEndIndex);
                s2.synched = cursor1.getInt(synchedIndex) != 0;
                sl2.add(s2);
            }
        } finally {
            cursor1.close();
            query1.release();
        }

        Record s2 = null;
        String reason = "";
        // Any overlap wins first. Otherwise, no exact match means no duplicate, and exact matches
        // count as duplicates, with several reported as multiple. Example: s1 spans 1000 to 2000
        // and a stored drive spans 1500 to 2500; the first query matches it by its first clause,
        // so true is returned.
        if (sl1.size() != 0) {
            reason = "SynchService.checkDS Overlapping Segments " + sl2.size() + " Equal Segments " + sl1.size();
        } else if (sl2.size() == 0) {
            return false;
        } else {
            s2 = sl2.get(0);
            if (sl2.size() > 1) {
                reason = "SynchService.checkDS Multiple Matching Segments ";
            } else if (s2.startTime == s1.startTime) {
                reason = "SynchService.checkDS Exact Matching Segments ";
            } else {
                return false;
            }
            reason += sl2.size() + " " + Utils.dateLongToString(this, s2.startTime, false) + "(" + s2.startTime + ") " + Utils.dateLongToString(this, s2.endTime, false) + " (" + s2.endTime + ")";
        }

        //report the matching segments to the log
        Log.logError(this, reason);
        return true;
    }

    /**
     * Fetches yearly mileage rates from the Rates class on Parse when the stored rates lag behind
     * the current year or the current month is 12, and saves each row through rateStore.
     * nextRateCheckTime gates repeat attempts, so a successful check is not repeated until its
     * scheduled time.
     */
    public final void checkForRateUpdates(long cTime) {
        String dateTime;
        boolean result;
        int monthYear;
        int currentYear;
        int lastYear;

        // The month and year are read from the formatted date text of cTime.
        dateTime = Utils.dateLongToString(this, cTime, true);
        monthYear = Utils.parseMonthName(dateTime);
        currentYear = Utils.getYearFromDateTime(instance, dateTime);
        // The newest stored rate year, as loadYear(-1) returns it; it also serves as the lower
        // bound of the server query.
        lastYear = BackgroundLocationService.instance.rateStore.loadYear(-1);
        // Example: in year Y with rates stored up to Y-1, or in any December, a check runs if none
        // is scheduled or the scheduled time has passed. With rates for Y in any other month,
        // nothing runs.
        if ((lastYear < currentYear || monthYear == 12) && (nextRateCheckTime == -1 || (nextRateCheckTime != -1 && cTime >= nextRateCheckTime))) {
            List<ParseObject> pRL = null;
            // Without an installation, pRL stays null and nothing is scheduled, so the next
            // qualifying pass tries again.
            result = ParseServer.ensureInstallation(this, "getRates");
            if (result) {
                ParseQuery<ParseObject> pIQ;
                pIQ = new ParseQuery<ParseObject>("Rates");
                // Only years newer than the newest stored one are requested; for example, lastYear
                // Y-1 asks for Y, Y+1 and so on.
                pIQ.whereGreaterThan("Year", lastYear);
                try {
                    pRL = pIQ.find();
                } catch (ParseException e) {
                    Log.logInfo(this, "getRates Exception: " + e.toString());
                    pRL = null;
                }
                // An empty result is treated like a failure: nothing is saved and
                // nextRateCheckTime is unchanged, so the query repeats on every segment pass while
                // the outer condition holds.
                if (pRL == null || pRL.size() == 0) {
                    pRL = null;
                }
            }
            if (pRL != null) {
                for (int i1 = 0; i1 < pRL.size(); i1++) {
                    int year;
                    Rate r1 = new Rate();
                    ParseObject po = pRL.get(i1);
                    ParseInstallation installation = ParseServer.installation;
                    year = po.getInt("Year");
                    // lastYear ends as the newest year received, which decides below between a
                    // complete and a partial update.
                    if (year > lastYear) {
                        lastYear = year;
                    }
                    r1.year = year;
                    r1.startMonth = po.getInt("StartMonth");
                    r1.endMonth = po.getInt("EndMonth");
                    r1.business = po.getDouble("Business");
                    r1.medicalMoving = po.getDouble("MedicalMoving");
                    r1.charity = po.getDouble("Charity");
                    r1.modifiedAt = Utils.getCurrentTimeMillis();
                    BackgroundLocationService.instance.rateStore.saveRate(r1);
                    Log.logSegment(this, "SynchService.checkForRateUpdates new rate added: " + r1.startMonth + "-" + r1.endMonth + "/" + year + " B" + r1.business + " M" + r1.medicalMoving + " C" + r1.charity);
                }
                //findRate reads the in-memory list: re-read it so the new rates apply at once
                Profile.rateList = ((RateDaoImpl) BackgroundLocationService.instance.rateStore.database.rateDao()).getAll();
                // The update is complete when the newest year received reaches the current year.
                // That year is loaded and the next check is set 2,678,400,000 ms, 31 days, ahead.
                if (lastYear >= currentYear) {
                    BackgroundLocationService.instance.rateStore.loadYear(lastYear);
                    nextRateCheckTime = cTime + 2678400000L;
                    Log.logSegment(this, "SynchService.checkForRateUpdates rate update completed successfully.");
                } else {
                    //partial retrieval is treated as an error and retried in 24 hours
                    nextRateCheckTime = cTime + 86400000L;
                    Log.logSegment(this, "SynchService.checkForRateUpdates rate update failed. Retry scheduled.");
                }
            }
        } else {
            // Logs the values that kept the check from running.
            Log.logSegment(this, "SynchService.checkForRateUpdates rate update check cancelled. Y" + currentYear + " M" + monthYear + " LY" + lastYear + "N " + Utils.dateLongToString(this, nextRateCheckTime, true));
        }
    }

    /**
     * Bills a 3.99 charge, labelled as monthly service usage, to the preferred payment method once
     * countSegmentsInPeriod counts more than 40 segments, unless the profile is whitelisted or
     * already has a premium time. The method itself records nothing about the charge: only a
     * nonzero premiumDateTime keeps later passes, every 10 minutes, from charging again.
     */
    public void checkPaymentTrigger() {
        if (BackgroundLocationService.instance.segmentStore.countSegmentsInPeriod(this) > 40) {
            ProfileEntity profile = Profile.profileData;
            if (!profile.whitelist) {
                // Any nonzero premium time, whether a positive grant or a negative lock schedule,
                // skips billing.
                if (profile.premiumDateTime == 0L) {
                    String billMessage;
                    // An empty payment list, or a preferred index at or past the list size, is
                    // logged instead of charged.
                    if (Profile.paymentList.size() == 0) {
                        billMessage = "Initiate Payment Error: No Payment Method";
                    } else {
                        int paymentPreferred = Profile.profileData.paymentPreferred;
                        if (paymentPreferred < Profile.paymentList.size()) {
                            ParseServer.chargePayment(Payment.instance, paymentPreferred, 3.99, "Monthly Service Usage Charge");
                            return;
                        }
                        billMessage = "Initiate Payment Error: Out Of Bounds";
                    }
                    Log.logError(instance, billMessage);
                }
            } else {
                Log.logInfo(this, "SynchService.checkPaymentTrigger User Whitelist Flag Set");
            }
        }
    }

    /**
     * Saves the static SynchService.baseEndTime and customEndTime to the current SynchRecord, not
     * the same-named parameters, which only feed the log line. The instance monitor keeps this
     * write from interleaving with logSynchCompleted on the upload thread.
     */
    public void logProcessSegmentsCompleted(long loopStartTime, long baseStartTime, long baseEndTime, long customStartTime, long customEndTime) {
        synchronized (instance) {
            //flush sync record to disk
            SynchRecord sr = SynchManager.currentRecord;
            sr.lastSegmentProcessedEnd = SynchService.baseEndTime;
            sr.lastSegmentCustomProcessedEnd = SynchService.customEndTime;
            sr.refreshModifiedAt();
            BackgroundLocationService.instance.syncStore.saveRecord(SynchManager.currentRecord);
        }

        String str = "ProcessSegments Completed - LoopStart(" + loopStartTime + ":" + Utils.dateLongToString(this, loopStartTime, false) + ") " +
                "LoopEnd(" + loopStartTime + ":" + Utils.dateLongToString(this, loopStartTime, false) + ") " +
                "StartBase(" + baseStartTime + ":" + Utils.dateLongToString(this, baseStartTime, false) + ") " +
                "End(" + baseEndTime + ":" + Utils.dateLongToString(this, baseEndTime, false) + ") " +
                "StartCustom(" + customStartTime + ":" + Utils.dateLongToString(this, customStartTime, false) + ") " +
                "End(" + customEndTime + ":" + Utils.dateLongToString(this, customEndTime, false) + ")";
        Log.logSegment(instance, str);
    }

    /**
     * Moves dsEndTime to cTime and saves it as lastSynchToServerEnd, both under the instance
     * monitor, so the in-memory window start and the stored one change together. The upload loop's
     * next window starts there.
     */
    public void logSynchCompleted(long lastStartTime, long cTime) {
        synchronized (instance) {
            //flush sync record to disk including dsEndTime
            SynchRecord sr = SynchManager.currentRecord;
            sr.lastSynchToServerEnd = cTime;
            sr.refreshModifiedAt();
            dsEndTime = cTime;
            BackgroundLocationService.instance.syncStore.saveRecord(SynchManager.currentRecord);
        }
        String str = "Synch Completed - Start(" + lastStartTime + ":" + Utils.dateLongToString(this, lastStartTime, false) + ") " +
                "End(" + cTime + ":" + Utils.dateLongToString(this, cTime, false) + ") " +
                "DSEndTime(" + dsEndTime + ":" + Utils.dateLongToString(this, dsEndTime, false) + ")";
        Log.logSynch(instance, str);
    }



    /**
     * Holder for per-call drive lists. buildDriveSegments creates it on first use and clears both
     * lists at the start of every call, so nothing carries over between calls.
     */
    public static class DriveBuffer {
        public List<List<Location2>> drives;
        public List<Record> segments;
    }



    /**
     * Largest distance between any two points, in whole meters, found by comparing every ordered
     * pair. n points cost n × n distanceMeters calls, so 200 points cost 40,000. Empty or
     * single-point lists give 0.
     */
    public static double maxDistance(List<Location2> ll) {
        double dMax = 0, dD;
        for (int i1 = 0; i1 < ll.size(); i1++) {
            for (int i2 = 0; i2 < ll.size(); i2++) {
                if ((dD = SynchService.distanceMeters(ll.get(i1).latitude, ll.get(i1).longitude, ll.get(i2).latitude, ll.get(i2).longitude)) > dMax) {
                    dMax = dD;
                }
            }
        }
        return dMax;
    }

    /**
     * Length of a route as the sum of its consecutive legs. distanceMeters rounds each leg to
     * whole meters, so a leg under half a meter adds nothing, and an empty or one-point list gives
     * 0.
     */
    public static double pathLength(List<LatLng> ll) {
        double distance = 0;
        for (int i1 = 0; i1 < ll.size(); i1++) {
            if (i1 > 0) {
                distance += SynchService.distanceMeters(ll.get(i1 - 1).latitude, ll.get(i1 - 1).longitude, ll.get(i1).latitude, ll.get(i1).longitude);
            }
        }
        return distance;
    }

    public static double toRadians(double degree) {
        return (degree * Math.PI / 180.0);
    }

    /**
     * Great-circle distance by the spherical law of cosines, returned in whole meters. Identical
     * points give 0: the cosine sum is 1, or slightly above it from rounding, where acos yields
     * NaN and Math.round turns NaN into 0.
     */
    static public double distanceMeters(double latitude1, double longitude1, double latitude2, double longitude2) {
        double theta = longitude1 - longitude2;
        double dist1 = Math.sin(toRadians(latitude1)) * Math.sin(toRadians(latitude2));
        double dist2 = Math.cos(toRadians(latitude1)) * Math.cos(toRadians(latitude2));
        double dist3 = Math.cos(toRadians(theta));
        double dist = Math.acos(dist1 + (dist2 * dist3));

        //radians to degrees, degrees to nautical miles to statute miles
        dist = dist / Math.PI * 180.0;
        // One degree of arc becomes 60 nautical miles, then 69.09 statute miles, then about 111.19
        // km, so 1 degree gives roughly 111,190 meters.
        dist *= 60;
        dist *= 1.1515;

        /* Return meters */
        dist *= 1.609344;
        dist *= 1000;
        // Rounding to whole meters means later tests such as <= 0.05 pass only for a result of 0,
        // that is, for points under half a meter apart.
        dist = Math.abs(Math.round(dist));

        return dist;
    }

    /**
     * Absolute difference of two millisecond times in whole seconds. A half rounds upward before
     * the sign is dropped, so (0, 1500) gives 1 while (1500, 0) gives 2.
     */
    static public double durationSeconds(long t1, long t2) {
        return (double) (Math.abs(Math.round((t1 - t2) / (double) 1000)));
    }

    /**
     * Marker changes are written through updateLocationAsync. buildDriveSegments keeps reading the
     * in-memory objects it changed, not the store.
     */
    public final void saveLocationPoint(Location2 l1) {
        BackgroundLocationService.instance.locationStore.updateLocationAsync(l1);
    }

    /**
     * Test-and-set of synchInProgress under the instance monitor, with no timeout. Each failed try
     * sleeps 10 seconds outside the monitor, so the holder can reach its release, then tries
     * again.
     */
    public void acquireSynchLock() {
        boolean result = false;
        while (!result) {
            synchronized (instance) {
                if (synchInProgress == false) {
                    synchInProgress = true;
                    result = true;
                }
            }
            if (!result) {
                Utils.sleepQuietly(this, 10000L);
            }
        }
    }

    public void doNothing() {}

    /**
     * Picks the thresholds for one drive-building pass and hands buildDriveSegments the points
     * between baseEndTime and cTime - 1 as getLocationsBetween returns them. The parameter
     * baseEndTime hides the static field; it is simply the window start the caller passed.
     */
    public void processDrives(List<Location2> llAll, long baseEndTime, long cTime, boolean customDrives, boolean skipMicroConstruction) {
        List<Location2> locList;
        int microStop;
        int stopTimeMax;
        double driveDistanceMin;
        double driveDurationMin;
        boolean customMarkersApplied;
        boolean baseMarkersApplied;

        //stop times are stored in minutes and used in milliseconds
        ProfileEntity profile = Profile.profileData;
        // Stop limits are stored in minutes: stopTimeMin 2 gives microStop 120,000 ms and
        // stopTimeMax 10 gives 600,000 ms.
        microStop = profile.stopTimeMin * 60000;
        stopTimeMax = profile.stopTimeMax * 60000;
        driveDistanceMin = profile.driveDistanceMin;
        driveDurationMin = profile.driveDurationMin;
        // True when any profile threshold differs from the defaults of 2 minutes, 10 minutes, 0
        // distance and 0 duration. For example, stopTimeMin 5 makes it true and enables the custom
        // pass.
        baseMarkersApplied = (microStop == 120000 && stopTimeMax == 600000 && driveDistanceMin == 0.0 && driveDurationMin == 0.0) ? false : true;
        // Base pass: whatever the profile says, the defaults are forced and the base markers are
        // used. baseMarkersApplied keeps its computed value, so base drives are typed 1 when the
        // profile has custom thresholds and 0 when it does not.
        if (customDrives == false) {
            locList = ((LocationDaoImpl) BackgroundLocationService.instance.locationStore.database.locationDao()).getLocationsBetween(baseEndTime, cTime - 1L);
            Log.logSegment(instance, "Process Drives start(" + Utils.dateLongToString(this, baseEndTime, false) + ") end(" + Utils.dateLongToString(this, cTime, false) + ") ll.size = " + locList.size());
            driveDistanceMin = 0.0;
            driveDurationMin = 0.0;
            customMarkersApplied = false;
            microStop = 120000;
            stopTimeMax = 600000;
        } else if (baseMarkersApplied) {
            // Custom pass with the profile's thresholds, reading and writing the custom markers;
            // the resulting drives are typed 2.
            locList = ((LocationDaoImpl) BackgroundLocationService.instance.locationStore.database.locationDao()).getLocationsBetween(baseEndTime, cTime - 1L);
            Log.logSegment(instance, "Process Drives Custom start(" + Utils.dateLongToString(this, baseEndTime, false) + ") end(" + Utils.dateLongToString(this, cTime, false) + ") ll.size = " + locList.size());
            customMarkersApplied = true;
            baseMarkersApplied = false;
        } else {
            // With default thresholds there is no custom pass: nothing is built and customEndTime
            // stays where it is.
            return;
        }
        buildDriveSegments(locList, baseEndTime, customMarkersApplied, baseMarkersApplied, microStop, stopTimeMax, driveDistanceMin, driveDurationMin, skipMicroConstruction);
    }


    /**
     * Turns a time-ordered point list into stored drives in two passes. Unless
     * skipMicroConstruction keeps the stored markers, the first pass marks stops, drive starts,
     * drive ends and micro stops by speed, in drivemarker or drivemarkerCustom as customDrives
     * selects. The second pass cuts a drive from each start to the next end, trims micro-drives at
     * both ends, and filters by distance, duration, spread, accuracy, route match and speed. It
     * then stores each drive or merges it into the drive that ended just before, and finally moves
     * the pass's end time to the last accepted drive's end.
     */
    public void buildDriveSegments(List<Location2> llDrive, long startTime, boolean customDrives, boolean baseMarkersApplied, int microStop, int stopTimeMax, double driveDistanceMin, double driveDurationMin, boolean skipMicroConstruction) {
        int iMarker;
        int iLastMarker;
        int driveIndex;
        boolean driving;
        long lastDriveEnd;
        double driveDistance;
        double driveDuration;
        // Filters applied to each candidate drive: average accuracy at most 50, average speed at
        // most 200 mph, and a route-to-track length ratio of at least 0.35.
        double driveAccuracyMax = (double) 50;
        double driveSpeedMax = (double) 200; //value is in MPH
        double polyMatching = (double) 0.35;
        double distanceMax;
        double accuracyMin, accuracyMax, accuracyAverage;
        List<LatLng> path;
        double distPath;
        double dt;
        // Points at or below this speed count as stopped; a drive needs points above it.
        double drivingSpeedUnit = 3; //3 meters per second is 6.7mph speed less than this is not moving or is walking
        String result;

        // Reused between calls and emptied here.
        if (driveBuffer != null) {
            driveBuffer.drives.clear();
            driveBuffer.segments.clear();
        } else {
            driveBuffer = new DriveBuffer();
            driveBuffer.drives = new ArrayList<List<Location2>>();
            driveBuffer.segments = new ArrayList<Record>();
        }

        // driveDistanceMin goes through Utils.parseDistanceWithUnit as text. driveDurationMin is
        // multiplied by 60 so it compares with driveDuration in seconds; for example, 5 becomes
        // 300.
        driveDistanceMin = Utils.parseDistanceWithUnit(Double.toString(driveDistanceMin));
        driveDurationMin = 60.0 * driveDurationMin;

        //****************Step Process to Find Markers
        //markers: 0 none, 1 stopped, 2 drive start, 3 drive end, 4 micro stop
        if (!skipMicroConstruction) {
            // iMarker is the index of loc, iLastMarker the index of the last drive end marked, and
            // driveIndex the index of the last drive start marked, with 0 meaning none yet.
            iMarker = 0;
            iLastMarker = 0;
            driveIndex = 0;
            driving = false;
            for (Location2 loc : llDrive) {
                // A slow point ends anything only while driving and only when the following point
                // is slow too. A single slow reading, or a slow final point, leaves the drive
                // going.
                if (loc.speed <= drivingSpeedUnit) {
                    //not moving; only check for a stop if the next location is also not moving
                    if (driving == true && iMarker != llDrive.size() - 1 && llDrive.get(iMarker + 1).speed <= drivingSpeedUnit) {
                        boolean prevValid = false;
                        boolean microStopValid = false;
                        // If the point two ahead is fast again, the pause length decides: under
                        // stopTimeMax it is not a stop, and if it is also above microStop it is a
                        // micro stop. If that point is slow or missing, the pause counts as a
                        // stop. With the defaults, 90 seconds is ignored, 5 minutes is a micro
                        // stop and 12 minutes is a stop.
                        if (iMarker != llDrive.size() - 2 && llDrive.get(iMarker + 2).speed > drivingSpeedUnit) {
                            long stopDuration = llDrive.get(iMarker + 2).time - llDrive.get(iMarker).time;
                            if (stopDuration < stopTimeMax) {
                                prevValid = true;
                            }
                            if (prevValid && stopDuration > microStop) {
                                microStopValid = true;
                            }
                        }
                        // A stop ends the drive at the point before this one, which becomes a
                        // drive end remembered in iLastMarker. If that point is itself the drive
                        // start, the one-point drive is undone to a plain stop instead. The
                        // current point is then marked stopped.
                        if (prevValid == false) {
                            if (iMarker != 0 && driveIndex != 0) {
                                Location2 prev = llDrive.get(iMarker - 1);
                                if (customDrives == false) {
                                    if (prev.drivemarker != 2) {
                                        if (llDrive.get(iMarker - 1).drivemarker != 3) {
                                            llDrive.get(iMarker - 1).drivemarker = 3;
                                            llDrive.get(iMarker - 1).touchModifiedAt();
                                            saveLocationPoint(llDrive.get(iMarker - 1));
                                        }
                                        iLastMarker = iMarker - 1;
                                    } else {
                                        llDrive.get(iMarker - 1).drivemarker = 1;
                                        llDrive.get(iMarker - 1).touchModifiedAt();
                                        saveLocationPoint(llDrive.get(iMarker - 1));
                                    }
                                } else if (prev.drivemarkerCustom != 2) {
                                    if (llDrive.get(iMarker - 1).drivemarkerCustom != 3) {
                                        llDrive.get(iMarker - 1).drivemarkerCustom = 3;
                                        llDrive.get(iMarker - 1).touchModifiedAt();
                                        saveLocationPoint(llDrive.get(iMarker - 1));
                                    }
                                    iLastMarker = iMarker - 1;
                                } else {
                                    llDrive.get(iMarker - 1).drivemarkerCustom = 1;
                                    llDrive.get(iMarker - 1).touchModifiedAt();
                                    saveLocationPoint(llDrive.get(iMarker - 1));
                                }
                            }
                            // Markers are only written when they change, so points already
                            // carrying the right value are neither touched nor saved again.
                            if (customDrives == false) {
                                if (llDrive.get(iMarker).drivemarker != 1) {
                                    llDrive.get(iMarker).drivemarker = 1;
                                    llDrive.get(iMarker).touchModifiedAt();
                                    saveLocationPoint(llDrive.get(iMarker));
                                }
                            } else {
                                if (llDrive.get(iMarker).drivemarkerCustom != 1) {
                                    llDrive.get(iMarker).drivemarkerCustom = 1;
                                    llDrive.get(iMarker).touchModifiedAt();
                                    saveLocationPoint(llDrive.get(iMarker));
                                }
                            }
                            driving = false;
                        } else if (microStopValid && iMarker != 0 && driveIndex != 0) {
                            if (customDrives == false) {
                                if (llDrive.get(iMarker).drivemarker != 4) {
                                    llDrive.get(iMarker).drivemarker = 4;
                                    llDrive.get(iMarker).touchModifiedAt();
                                    saveLocationPoint(llDrive.get(iMarker));
                                }
                            } else {
                                if (llDrive.get(iMarker).drivemarkerCustom != 4) {
                                    llDrive.get(iMarker).drivemarkerCustom = 4;
                                    llDrive.get(iMarker).touchModifiedAt();
                                    saveLocationPoint(llDrive.get(iMarker));
                                }
                            }
                        }
                    }
                } else if (driving == false) {
                    //driving starts at current location
                    if (iMarker != 0) {
                        // A fast point after a stop starts a drive, except at index 0, where
                        // driving simply begins without a start marker.
                        boolean extended = false;
                        //a short stop continues the previous drive by clearing its stop marker
                        if (iLastMarker != 0 && (llDrive.get(iMarker - 1).time - llDrive.get(iLastMarker).time) < stopTimeMax) {
                            // If the previous drive ended less than stopTimeMax before the point
                            // just before this one, the end marker is cleared and the old drive
                            // continues. With the defaults, an end 6 minutes earlier continues the
                            // drive and one 11 minutes earlier starts a new drive.
                            if (customDrives == false) {
                                if (llDrive.get(iLastMarker).drivemarker != 0) {
                                    llDrive.get(iLastMarker).drivemarker = 0;
                                    llDrive.get(iLastMarker).touchModifiedAt();
                                    saveLocationPoint(llDrive.get(iLastMarker));
                                }
                            } else {
                                if (llDrive.get(iLastMarker).drivemarkerCustom != 0) {
                                    llDrive.get(iLastMarker).drivemarkerCustom = 0;
                                    llDrive.get(iLastMarker).touchModifiedAt();
                                    saveLocationPoint(llDrive.get(iLastMarker));
                                }
                            }
                            extended = true;
                        }

                        if (extended == false) {
                            if (customDrives == false) {
                                if (llDrive.get(iMarker).drivemarker != 2) {
                                    llDrive.get(iMarker).drivemarker = 2;
                                    llDrive.get(iMarker).touchModifiedAt();
                                    saveLocationPoint(llDrive.get(iMarker));
                                }
                            } else {
                                if (llDrive.get(iMarker).drivemarkerCustom != 2) {
                                    llDrive.get(iMarker).drivemarkerCustom = 2;
                                    llDrive.get(iMarker).touchModifiedAt();
                                    saveLocationPoint(llDrive.get(iMarker));
                                }
                            }
                            driveIndex = iMarker;
                        }
                    }
                    // driving turns true for any fast point, whether or not it was marked.
                    driving = true;
                }
                iMarker++;
            }
        }

        // Second pass: iLastMarker now holds the index where the current drive starts, 0 until a
        // start marker is seen, and lastDriveEnd holds the end time of the last accepted drive.
        iLastMarker = 0;
        lastDriveEnd = 0;

        //****************Step Process to Construct Drive Segments From Markers
        for (iMarker = 0; iMarker < llDrive.size(); iMarker++) {
            // Each start marker updates the drive start before the end test below, and its
            // position is tidied. A start lying within half a meter of the point two earlier takes
            // that point's coordinates, provided neither point in between is a drive end.
            if (customDrives == false) {
                if (llDrive.get(iMarker).drivemarker == 2) {
                    //merge duplicate coordinates at the start of a drive
                    if (iMarker > 1 && llDrive.get(iMarker - 1).drivemarker != 3 && llDrive.get(iMarker - 2).drivemarker != 3) {
                        if (distanceMeters(llDrive.get(iMarker).latitude, llDrive.get(iMarker).longitude, llDrive.get(iMarker - 2).latitude, llDrive.get(iMarker - 2).longitude) <= (double) 0.05) {
                            Location2 l2 = llDrive.get(iMarker);
                            l2.latitude = llDrive.get(iMarker - 2).latitude;
                            l2.longitude = llDrive.get(iMarker - 2).longitude;
                            llDrive.set(iMarker, l2);
                            BackgroundLocationService.instance.locationStore.updateLocationAsync(l2);
                        }
                    }
                    iLastMarker = iMarker;
                }
            } else {
                if (llDrive.get(iMarker).drivemarkerCustom == 2) {
                    //merge duplicate coordinates at the start of a drive
                    if (iMarker > 1 && llDrive.get(iMarker - 1).drivemarkerCustom != 3 && llDrive.get(iMarker - 2).drivemarkerCustom != 3) {
                        if (distanceMeters(llDrive.get(iMarker).latitude, llDrive.get(iMarker).longitude, llDrive.get(iMarker - 2).latitude, llDrive.get(iMarker - 2).longitude) <= (double) 0.05) {
                            Location2 l2 = llDrive.get(iMarker);
                            l2.latitude = llDrive.get(iMarker - 2).latitude;
                            l2.longitude = llDrive.get(iMarker - 2).longitude;
                            llDrive.set(iMarker, l2);
                            BackgroundLocationService.instance.locationStore.updateLocationAsync(l2);
                        }
                    }
                    iLastMarker = iMarker;
                }
            }

            //process constructed drive paths ending at the previous location
            if (iMarker != 0) {
                // A drive is cut when the loop reaches the point after its end marker, and it
                // covers the points from iLastMarker through that end.
                int iStop = iMarker - 1;
                Location2 stop = llDrive.get(iStop);
                if ((customDrives ? stop.drivemarkerCustom : stop.drivemarker) == 3) {
                    List<Location2> llD = new ArrayList<Location2>();
                    int iNext = iMarker + 1;
                    int size = llDrive.size();
                    //merge duplicate coordinates at the end of a drive
                    boolean mergeEnd;
                    // The matching tidy at the end: the end point takes the coordinates of the
                    // point two later when they are within half a meter and neither this point nor
                    // the next one starts a drive.
                    if (customDrives == false) {
                        mergeEnd = iNext < size && llDrive.get(iMarker).drivemarker != 2 && llDrive.get(iNext).drivemarker != 2;
                    } else {
                        mergeEnd = iNext < size && llDrive.get(iMarker).drivemarkerCustom != 2 && llDrive.get(iNext).drivemarkerCustom != 2;
                    }
                    if (mergeEnd && distanceMeters(llDrive.get(iStop).latitude, llDrive.get(iStop).longitude, llDrive.get(iNext).latitude, llDrive.get(iNext).longitude) <= (double) 0.05) {
                        Location2 l2 = llDrive.get(iStop);
                        l2.latitude = llDrive.get(iNext).latitude;
                        l2.longitude = llDrive.get(iNext).longitude;
                        llDrive.set(iStop, l2);
                        BackgroundLocationService.instance.locationStore.updateLocationAsync(l2);
                    }

                    //create drive subset
                    driveDistance = 0;
                    // driveDistance sums, in whole meters, the leg ending at each point of the
                    // drive. For a drive starting past index 0, the first leg comes from the point
                    // before its start.
                    for (int i2 = iLastMarker; i2 <= iStop; i2++) {
                        llD.add(llDrive.get(i2));
                        if (i2 > 0) {
                            driveDistance += distanceMeters(llDrive.get(i2).latitude, llDrive.get(i2).longitude, llDrive.get(i2 - 1).latitude, llDrive.get(i2 - 1).longitude);
                        }
                    }

                    // driveDuration is in whole seconds between the first and last point of the
                    // full drive, before any trimming.
                    if (llD.size() != 0) {
                        driveDuration = durationSeconds(llD.get(0).time, llD.get(llD.size() - 1).time);
                    } else {
                        driveDuration = 0;
                    }

                    //microDrive elimination by distance from the front
                    double intrasegmentD = Utils.parseDistanceWithUnit(Double.toString(0.15));
                    // intrasegmentD is the spread a piece of a drive must reach to count as
                    // movement. llTemp collects the points kept after trimming, and ms is the
                    // index just past the latest micro stop, 0 while none has been seen.
                    List<Location2> llTemp = new ArrayList<Location2>();
                    int ms = 0;
                    double maxFront, maxRear;
                    for (int i2 = 0; i2 < llD.size(); i2++) {
                        Location2 l2 = llD.get(i2);
                        if ((customDrives ? l2.drivemarkerCustom : l2.drivemarker) == 4) {
                            // Only the first micro stop triggers the front check, since ms is 0
                            // only then. If every point from the start through it lies within
                            // intrasegmentD of each other, the front is a micro-drive. The micro
                            // stop then becomes the drive start, the old start loses its marker,
                            // and only the micro stop point is kept.
                            if (ms == 0) {
                                List<Location2> llT2 = new ArrayList<Location2>();
                                for (int i3 = ms; i3 < i2 + 1; i3++) {
                                    llT2.add(llD.get(i3));
                                }
                                maxFront = maxDistance(llT2);
                                if (maxFront < intrasegmentD) {
                                    Log.logSegment(instance, "SynchService.eliminateMicroMaxD Front " + maxFront + " < " + intrasegmentD);
                                    if (customDrives == false) {
                                        l2.drivemarker = 2;
                                        l2.touchModifiedAt();
                                        instance.saveLocationPoint(l2);
                                        llD.get(ms).drivemarker = 0;
                                    } else {
                                        l2.drivemarkerCustom = 2;
                                        l2.touchModifiedAt();
                                        instance.saveLocationPoint(l2);
                                        llD.get(ms).drivemarkerCustom = 0;
                                    }
                                    llD.get(ms).touchModifiedAt();
                                    instance.saveLocationPoint(llD.get(ms));
                                    llTemp.add(l2);
                                } else {
                                    // A real front keeps all its points.
                                    llTemp.addAll(llT2);
                                }
                            }
                            // ms moves past every micro stop, so the rear check below uses the
                            // points after the last one.
                            ms = i2 + 1;
                        }
                    }

                    //microDrive elimination by distance from the end
                    //ms != 0 only if llD contains a micro stop
                    if (ms != 0) {
                        // Rear check: if the points after the last micro stop all lie within
                        // intrasegmentD, the first of them becomes the drive end. The old end then
                        // loses its marker, and only that point is kept of the rear.
                        List<Location2> llT3 = new ArrayList<Location2>();
                        for (int i2 = ms; i2 < llD.size(); i2++) {
                            llT3.add(llD.get(i2));
                        }
                        if (llT3.size() != 0) {
                            maxRear = maxDistance(llT3);
                            if (maxRear < intrasegmentD) {
                                Log.logSegment(instance, "SynchService.eliminateMicroMaxD Rear " + maxRear + " < " + intrasegmentD);
                                Location2 l2 = llD.get(ms);
                                if (customDrives == false) {
                                    l2.drivemarker = 3;
                                    l2.touchModifiedAt();
                                    instance.saveLocationPoint(l2);
                                    llD.get(llD.size() - 1).drivemarker = 0;
                                } else {
                                    l2.drivemarkerCustom = 3;
                                    l2.touchModifiedAt();
                                    instance.saveLocationPoint(l2);
                                    llD.get(llD.size() - 1).drivemarkerCustom = 0;
                                }
                                llD.get(llD.size() - 1).touchModifiedAt();
                                instance.saveLocationPoint(llD.get(llD.size() - 1));
                                llTemp.add(l2);
                            } else {
                                llTemp.addAll(llT3);
                            }
                        } else {
                            llTemp.addAll(llD);
                        }
                    } else {
                        // Without micro stops the drive is kept whole.
                        llTemp.addAll(llD);
                    }

                    // Spread of the kept points, compared with intrasegmentD below; a drive whose
                    // points never spread that far is treated as no movement.
                    distanceMax = maxDistance(llTemp);

                    accuracyMin = 1000000;
                    accuracyMax = -1000000;
                    accuracyAverage = 0;
                    // Only the average accuracy, taken over the kept points, is used by the filter
                    // below.
                    for (int i2 = 0; i2 < llTemp.size(); i2++) {
                        double accuracy = llTemp.get(i2).accuracy;
                        if (accuracy > accuracyMax) {
                            accuracyMax = accuracy;
                        }
                        if (accuracy < accuracyMin) {
                            accuracyMin = accuracy;
                        }
                        accuracyAverage += accuracy;
                    }

                    accuracyAverage = accuracyAverage / llTemp.size();

                    // The route is redrawn from the kept points and its length compared with the
                    // raw track: dt = route length / driveDistance. Example: a 10,000 m track with
                    // a 3,000 m route gives 0.3, below 0.35, so the drive is skipped.
                    path = MainActivity.drawDriveRoute(llTemp, -1, null, null, false);

                    distPath = pathLength(path);
                    dt = distPath / driveDistance;

                    // A drive is skipped if it fails any filter, and the log names every filter it
                    // failed.
                    if (driveDistance < driveDistanceMin || driveDuration < driveDurationMin || distanceMax < intrasegmentD || accuracyAverage > driveAccuracyMax || dt < polyMatching) {
                        result = "DS Skipped ";
                        if (driveDistance < driveDistanceMin) {
                            result += " dis<disMin " + driveDistance + " < " + driveDistanceMin + " ";
                        }
                        if (driveDuration < driveDurationMin) {
                            result += " dur<durMin " + driveDuration + " < " + driveDurationMin + " ";
                        }
                        if (distanceMax < intrasegmentD) {
                            result += " maxd<thresholdD " + distanceMax + " < " + intrasegmentD + " ";
                        }
                        if (accuracyAverage > driveAccuracyMax) {
                            result += " avgA>thresholdA " + accuracyAverage + " > " + driveAccuracyMax;
                        }
                        if (dt < polyMatching) {
                            result += " dPoly<thresholdP " + dt + " < " + polyMatching;
                        }
                        Log.logSegment(instance, result);
                    } else {
                        // Example: 16,093 m in 1,200 s is 16.093 km over 0.3333 h, about 48.3
                        // km/h, which times 0.621371 is about 30 mph.
                        double averageSpeedKPH = driveDistance / 1000.0 / (driveDuration / 3600.0);
                        double averageSpeedMPH = 0.621371 * averageSpeedKPH;
                        if (averageSpeedMPH <= driveSpeedMax) {
                            Record s3 = new Record();
                            // Type 2 for custom drives, 1 for base drives when the profile has
                            // custom thresholds, and 0 otherwise.
                            s3.type = customDrives == true ? 2 : (baseMarkersApplied == true ? 1 : 0);
                            s3.phoneNumber = ParseServer.getPhoneNumber();
                            s3.distance = driveDistance;
                            s3.duration = driveDuration;
                            s3.speed = averageSpeedKPH;
                            ProfileEntity profile = Profile.profileData;
                            // With a preferred vehicle, the category is the profile default, or
                            // that vehicle's category when the default is -1. With no preferred
                            // vehicle, it is the default, or 0 when the default is -1, and
                            // vehicleID stays -1.
                            int def = profile.categoryDefault;
                            int vehiclePreferred = profile.vehiclePreferred;
                            if (vehiclePreferred != -1) {
                                if (def == -1) {
                                    def = Profile.vehicleList.get(vehiclePreferred).category;
                                }
                                s3.category = def;
                            } else {
                                if (def == -1) {
                                    s3.category = 0;
                                } else {
                                    s3.category = def;
                                }
                                vehiclePreferred = -1;
                            }
                            s3.vehicleID = vehiclePreferred;

                            // Times come from the kept points, so trimming moves the drive's start
                            // and end.
                            s3.startTime = llTemp.get(0).time;
                            s3.endTime = llTemp.get(llTemp.size() - 1).time;

                            s3.startAddress = BackgroundLocationService.instance.getLocationAddress(instance, s3, llTemp.get(0).latitude, llTemp.get(0).longitude, true);
                            s3.endAddress = BackgroundLocationService.instance.getLocationAddress(instance, s3, llTemp.get(llTemp.size() - 1).latitude, llTemp.get(llTemp.size() - 1).longitude, false);
                            s3.locDateTime = Utils.dateLongToStringAtLocation(instance, s3.startTime, llTemp.get(0).latitude, llTemp.get(0).longitude);
                            String endDateTime = Utils.dateLongToStringAtLocation(instance, s3.endTime, llTemp.get(llTemp.size() - 1).latitude, llTemp.get(llTemp.size() - 1).longitude);
                            s3.locDateTimeEnd = endDateTime;
                            int month = Utils.parseMonthName(endDateTime);
                            int year = Utils.getYearFromDateTime(instance, endDateTime);
                            // The rate is looked up for the month and year of the local end time;
                            // a result of 0 falls back to the category's own deductible.
                            double rate = RateRepository.rateFor(instance, s3.category, month, year);
                            if (rate == 0) {
                                rate = Profile.categoryList.get(s3.category).deductible;
                            }
                            // Meters are converted to miles and multiplied by the rate: 16,093.4 m
                            // at a rate of 0.5 gives 10 × 0.5 = 5.
                            s3.deductible = driveDistance / 1609.34 * rate;
                            s3.stampCreated();

                            // For the first accepted drive of a call, lastDriveEnd starts at the
                            // window start. That start is where the previous pass's last accepted
                            // drive ended, or an older end if none was accepted. The drive ending
                            // there is found below and can be joined to this one across passes.
                            if (lastDriveEnd == 0) {
                                lastDriveEnd = startTime;
                            }

                            // Later drives in the same call are matched the same way, against the
                            // end time of the last drive accepted.
                            List<Record> endingAt = lastDriveEnd != 0 ? BackgroundLocationService.instance.segmentStore.getSegmentsEndingAt(lastDriveEnd) : new ArrayList<Record>();
                            if (lastDriveEnd != 0 && endingAt.size() != 0) {
                                Record s8 = endingAt.get(0);
                                // s2 keeps s8's values from before the merge, so storeSegmentToDb
                                // can shift the summaries by the difference.
                                Record s2 = SegmentRepository.copySegment(s8);
                                long gap = s3.startTime - lastDriveEnd;
                                long microStopMillis = microStop;
                                // The gap between the previous drive's end and this drive's start
                                // decides. Under microStop the two become one drive; below
                                // stopTimeMax they become one drive with a micro stop; otherwise
                                // this is a new drive. With the defaults, 90 seconds joins, 5
                                // minutes joins with a micro stop and 15 minutes stores a new
                                // drive.
                                if (gap < microStopMillis) {
                                    //the stop was too short: extend the previous drive with this one
                                    Log.logSegment(instance, "PDSH 3 Set to Uninitialized");
                                    // The earlier drive takes this drive's end time and end
                                    // address and adds its distance, duration, deductible and
                                    // expenses. synched is cleared so the next upload sends it
                                    // again.
                                    s8.endTime = s3.endTime;
                                    s8.endAddress = s3.endAddress;
                                    s8.distance += s3.distance;
                                    s8.duration += s3.duration;
                                    s8.deductible += s3.deductible;
                                    s8.food += s3.food;
                                    s8.gas += s3.gas;
                                    s8.parking += s3.parking;
                                    s8.tolls += s3.tolls;
                                    s8.synched = false;
                                    s8.stampCreated();
                                    if (isDuplicateSegment(s8) == false) {
                                        storeSegmentToDb(s8, s2, false, false);
                                    }
                                } else if (gap >= microStopMillis && gap < stopTimeMax) {
                                    //micro stop: extend the previous drive and mark the stop location
                                    Log.logSegment(instance, "PDSH 4 Set to microstop");
                                    s8.endTime = s3.endTime;
                                    s8.endAddress = s3.endAddress;
                                    s8.distance += s3.distance;
                                    s8.duration += s3.duration;
                                    s8.deductible += s3.deductible;
                                    s8.food += s3.food;
                                    s8.gas += s3.gas;
                                    s8.parking += s3.parking;
                                    s8.tolls += s3.tolls;
                                    s8.synched = false;
                                    s8.stampCreated();
                                    if (isDuplicateSegment(s8) == false) {
                                        storeSegmentToDb(s8, s2, false, false);
                                    }
                                    // The start point of this drive is marked as the micro stop
                                    // between the two drives and saved.
                                    if (customDrives == false) {
                                        llDrive.get(iLastMarker).drivemarker = 4;
                                    } else {
                                        llDrive.get(iLastMarker).drivemarkerCustom = 4;
                                    }
                                    saveLocationPoint(llDrive.get(iLastMarker));
                                } else {
                                    // A drive after a long gap is inserted as a new row and added
                                    // to the day and month summaries.
                                    Log.logSegment(instance, "DS Added1 start(" + Utils.dateLongToString(this, s3.startTime, false) + ") end(" + Utils.dateLongToString(this, s3.endTime, false) + ")llDrive.size = " + llTemp.size());
                                    if (isDuplicateSegment(s3) == false) {
                                        storeSegmentToDb(s3, null, true, false);
                                    }
                                }
                            } else {
                                Log.logSegment(instance, "DS Added2 start(" + Utils.dateLongToString(this, s3.startTime, false) + ") end(" + Utils.dateLongToString(this, s3.endTime, false) + ")llDrive.size = " + llTemp.size());
                                if (isDuplicateSegment(s3) == false) {
                                    storeSegmentToDb(s3, null, true, false);
                                }
                            }
                            // lastDriveEnd advances even when the duplicate check kept the drive
                            // from being stored, and the start index resets for the next drive.
                            lastDriveEnd = llTemp.get(llTemp.size() - 1).time;
                            iLastMarker = 0;
                        } else {
                            // Drives averaging more than 200 mph are dropped.
                            Log.logSegment(instance, "DS Skipped speed>200mph " + averageSpeedMPH + "mph");
                        }
                    }
                }
            }
        }

        //carry last drive end time forward to the next processing loop
        if (customDrives == false && lastDriveEnd != 0) {
            // Without an accepted drive the end time stays, so the next pass reads these points
            // again together with newer ones.
            baseEndTime = lastDriveEnd;
        } else if (customDrives == true && lastDriveEnd != 0) {
            customEndTime = lastDriveEnd;
        }
    }



    /**
     * Makes sure the day (type 3) and month (type 5) summaries for the given date exist, and when
     * delta is true adds s1's totals to them. With l true the in-memory lists are used, replacing
     * the entries at pDay and pMon; otherwise rows are inserted or updated. With delta false, an
     * existing summary is left untouched and a new one starts empty.
     */
    public final void ensureDaySegments(boolean delta, List<Record> lsDay, List<Record> lsMonth, Record s1, int dayCheck, int monCheck, int yCheck, String timeZone, boolean l, int pDay, int pMon) {
        Record s2 = null;
        // A null or empty list means no summary exists for this day yet.
        if (lsDay == null || lsDay.size() == 0) {
            Record s4 = new Record();
            s4.type = 3;
            // A day runs from the start of dayCheck to the start of the following day in the given
            // zone.
            s4.startTime = Utils.getNextDayMillis(this, dayCheck, monCheck, yCheck, timeZone);
            s4.endTime = Utils.getNextDayMillis(this, dayCheck + 1, monCheck, yCheck, timeZone);
            if(delta == true) {
                applySegmentTotals(s4, s1, true);
            }
            if(l == true) {
                daySegments.add(s4);
            } else {
                BackgroundLocationService.instance.segmentStore.insertSegment(s4);
            }
        } else if(delta == true) {
            // An existing day summary is updated in place when delta is true; in memory, the list
            // entry at pDay is replaced.
            s2 = lsDay.get(0);
            applySegmentTotals(s2, s1, true);
            if(l == true) {
                daySegments.set(pDay, s2);
            } else {
                ((SegmentDaoImpl) BackgroundLocationService.instance.segmentStore.database.segmentDao()).update(s2);
            }
        }

        // The month summary follows the same rules, running from the start of monCheck to the
        // start of the next month.
        if (lsMonth == null || lsMonth.size() == 0) {
            Record s4 = new Record();
            s4.type = 5;
            s4.startTime = Utils.getMonthMillis(this, monCheck, yCheck, timeZone);
            s4.endTime = Utils.getMonthMillis(this, monCheck + 1, yCheck, timeZone);
            if(delta == true) {
                applySegmentTotals(s4, s1, true);
            }
            if(l == true) {
                monthSegments.add(s4);
            } else {
                BackgroundLocationService.instance.segmentStore.insertSegment(s4);
            }
        } else if(delta == true) {
            s2 = lsMonth.get(0);
            applySegmentTotals(s2, s1, true);
            if(l == true) {
                monthSegments.set(pMon, s2);
            } else {
                ((SegmentDaoImpl) BackgroundLocationService.instance.segmentStore.database.segmentDao()).update(s2);
            }
        }
    }

    /**
     * In-memory day and month summaries used in isMem mode. storeSegmentToDb finds entries by
     * start time and passes their positions as pDay and pMon.
     */
    public List<Record> daySegments;
    public List<Record> monthSegments;
    /**
     * Starts one loader thread for segments whose points are not loaded, if none is running. The
     * list is read once, newest first, so segments that become unloaded later wait for a call
     * after the thread ends. With nothing to load, loadDone is set at once.
     */
    public void loadUnloadedSegments() {
        if (loadSegmentsThread == null) {
            //select unloaded segments in descending order
            SegmentDaoImpl dao = (SegmentDaoImpl) BackgroundLocationService.instance.segmentStore.database.segmentDao();
            // Only rows with loaded != 1 and idDB -1, newest start first.
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Segment WHERE loaded != 1 AND idDB = -1 ORDER BY startLocTime DESC", 0);
            dao.database.assertNotSuspendingTransaction();
            Cursor cursor = DBUtil.query(dao.database, query, false, null);
            List<Record> mSegments;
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
                int vehicleIdIndex = g.u.a.B(cursor, "vehicleID");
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
                mSegments = new ArrayList<Record>(cursor.getCount());
                while (cursor.moveToNext()) {
                    Record s1 = new Record();
                    s1.id = cursor.getInt(idIndex);
                    s1.idDB = cursor.getInt(idDBIndex);
                    s1.createdAtDB = cursor.getString(createdAtDBIndex);
                    s1.updatedAtDB = cursor.getString(updatedAtDBIndex);
                    s1.modifiedAt = cursor.getLong(modifiedAtIndex);
                    s1.phoneNumber = cursor.getString(phoneNumberIndex);
                    s1.startTime = cursor.getLong(startLocTimeIndex);
                    s1.endTime = cursor.getLong(endLocTimeIndex);
                    s1.startAddress = cursor.getString(startAddressIndex);
                    s1.endAddress = cursor.getString(endAddressIndex);
                    s1.distance = cursor.getDouble(distanceIndex);
                    s1.speed = cursor.getDouble(speedIndex);
                    s1.duration = cursor.getDouble(durationIndex);
                    s1.deductible = cursor.getDouble(deductibleIndex);
                    s1.category = cursor.getInt(categoryIndex);
                    s1.vehicleID = cursor.getInt(vehicleIdIndex);
                    s1.parking = cursor.getDouble(parkingIndex);
                    s1.tolls = cursor.getDouble(tollsIndex);
                    s1.food = cursor.getDouble(foodIndex);
                    s1.gas = cursor.getDouble(gasIndex);
                    s1.notes = cursor.getString(notesIndex);
                    s1.deleted = cursor.getInt(deletedIndex) != 0;
                    s1.added = cursor.getInt(addedIndex) != 0;
                    s1.type = cursor.getInt(typeIndex);
                    s1.newSegment = cursor.getInt(newSegmentIndex) != 0;
                    s1.driveCount = cursor.getInt(driveCountIndex);
                    s1.loaded = cursor.getInt(loadedIndex) != 0;
                    s1.locDateTime = cursor.getString(locDateTimeIndex);
                    s1.locDateTimeEnd = cursor.getString(locDateTimeEndIndex);
                    s1.synched = cursor.getInt(synchedIndex) != 0;
                    mSegments.add(s1);
                }
            } finally {
                cursor.close();
                query.release();
            }
            // A final copy, so the thread can read the list.
            final List<Record> l2 = mSegments;
            if (mSegments.size() != 0) {

                /***********************Thread to load the location points of the unloaded segments ****/
                loadSegmentsThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Log.logSynch(instance, "SynchService.loadSegmentLocations - Thread1 Entry");
                        loadDone = false;
                        while (!killThreads && !loadDone) {
                            // Retry after a thrown exception, with the same
                            // count-cubed-times-10-minutes sleep.
                            int count = loadExceptionCount;
                            if (count != 0) {
                                double time = Math.pow(count, 3) * 600000L / 1000.0;
                                Log.logError(instance, "SynchService.loadSegmentLocations loadSegmentsLocationsExceptionCount=" + loadExceptionCount + " Time=" + time + " Sleep=" + Utils.formatDuration(time));
                                Utils.sleepQuietly(instance, (long) Math.pow(loadExceptionCount, 3) * 600000L);
                            }
                            try {
                                /********************MAIN LOAD ROUTINE *************************/
                                String phoneNumber = ParseServer.getPhoneNumber();
                                // Each segment is retried until loadPointsForSegment returns 1.
                                // The failure sleep uses the count before it is increased: from 0,
                                // the first failure sleeps 0, the second 10 minutes and the third
                                // 80 minutes. A success resets the count.
                                for(int i1=0; i1 < l2.size(); i1++) {
                                    Record s1 = l2.get(i1);
                                    int result = 0;
                                    while(result != 1) {
                                        result = loadPointsForSegment(s1, phoneNumber);
                                        if (result == 1) {
                                            loadExceptionCount = 0;
                                            continue;
                                        }
                                        double time = Math.pow(loadExceptionCount, 3) * 600000L / 1000.0;
                                        Log.logError(instance, "SynchService.loadSegmentLocations Helper loadSegmentsLocationsExceptionCount=" + loadExceptionCount + " Time=" + time + " Sleep=" + Utils.formatDuration(time));
                                        Utils.sleepQuietly(instance, (long) Math.pow(loadExceptionCount, 3) * 600000L);
                                        loadExceptionCount++;
                                        // killThreads breaks out of the current segment's retries
                                        // only; the for loop moves on to the next segment, whose
                                        // first attempt still runs.
                                        if(killThreads == true) {
                                            break;
                                        }
                                    }
                                }
                                // Marked done even when killThreads cut the retries short.
                                loadDone = true;
                            } catch (Exception e) {
                                Log.logError(instance, "SynchService.loadSegmentLocations Exception1:" + e.toString());
                                e_2.a().b(e);
                                loadExceptionCount++;
                            }
                        }
                        Log.logSegment(instance, "SynchService.loadSegmentLocations Exiting Thread 1B killThreads=" + killThreads);
                        // The thread clears its own reference so a later call can start another
                        // loader.
                        loadSegmentsThread = null;
                    }
                });
                loadSegmentsThread.start();
                return;
            }
            // Nothing to load.
            loadDone = true;
        }
    }

    /**
     * Fetches the segment's points from the LocationPoints class on Parse through synchQuery and
     * returns its result: PhoneNumber equal, Time within [startTime, endTime] inclusive,
     * ascending. A result of 1 marks the segment loaded and updates its row; any other value
     * leaves it unloaded for the caller to retry. Without an installation it returns 0.
     */
    public int loadPointsForSegment(Record s1, String phone) {
        int result;

        long startMillis = s1.startTime;
        long endMillis = s1.endTime;

        result = 0;
        if (ParseServer.ensureInstallation(instance, "getLocationsRecursive")) {
            ParseQuery<ParseObject> pLQ = new ParseQuery<ParseObject>("LocationPoints");
            pLQ.whereEqualTo("PhoneNumber", phone);
            pLQ.whereGreaterThanOrEqualTo("Time", startMillis);
            pLQ.whereLessThanOrEqualTo("Time", endMillis);
            pLQ.orderByAscending("Time");
            result = ParseServer.synchQuery(instance, pLQ, 2, "GetLocationsRecursive", false);
            //mark the last location of the segment as the end of a drive
            List<Location2> ll = ((LocationDaoImpl) BackgroundLocationService.instance.locationStore.database.locationDao()).getLocationsBetween(startMillis, endMillis);
            // Whatever the query returned, the last local point inside the segment's range is
            // marked as a drive end, so the construction pass can close a drive there.
            Location2 l1 = ll.size() != 0 ? ll.get(ll.size()-1) : null;
            if(l1 != null && l1.drivemarker != 3) {
                l1.drivemarker = 3;
                BackgroundLocationService.instance.locationStore.updateLocationAsync(l1);
            }
        }
        // On any result other than 1 the segment stays unloaded.
        if (result != 1) {
            return result;
        }
        //located segment points on server
        s1.loaded = true;
        ((SegmentDaoImpl) BackgroundLocationService.instance.segmentStore.database.segmentDao()).update(s1);
        return result;
    }

    /**
     * Uploads transaction records. The other upload methods follow the same pattern with their own
     * slot, Parse class and query code. An empty list or a failed installation check marks slot 8
     * done, and the failed check also stores an error. Otherwise queryRecords and a batch saveAll
     * are retried every minute until both succeed, with no attempt limit and no killThreads check.
     */
    public void uploadTransactions(List<TransactionRecord> tl) {
        final List<TransactionRecord> l2 = tl;
        boolean error3;

        if (tl.size() == 0) {
            //marks this record type as not needing an upload
            uploaded[8] = true;
        } else {
            ParseInstallation installation = ParseServer.installation;
            if (tl.size() == 0) {
                instance.uploaded[8] = true;
            } else if (!ParseServer.ensureInstallation(this, "recordTransactions")) {
                instance.uploaded[8] = true;
                instance.uploadErrors[8] = new ParseException(new Throwable("Parse Installation Failure"));
            } else {
                // ParseServer.pendingTransactions is set to the very list passed in, so the clear
                // at the end empties the caller's list too.
                ParseServer.pendingTransactions = l2;
                error3 = true;
                while (error3 == true) {
                    // A fresh timestamp for each attempt, applied to every object of the batch.
                    ParseServer.timeStamp = Utils.getCurrentTimeMillis().toString();
                    List<Integer> ids = new ArrayList<Integer>();
                    for (TransactionRecord tr1: l2) {
                        ids.add(tr1.id);
                    }
                    // queryRecords runs with the ids of the list, and only a result of 1 allows
                    // the save. The batch is then built from ParseServer.pendingTransactions as it
                    // stands after that call, not from l2. An empty pending list counts as success
                    // with nothing saved.
                    if (ParseServer.queryRecords(this, ParseServer.getPhoneNumber(), "recordTransactionsRecursive", "Transactions", 14, ids, -1L, -1L) == 1) {
                        if (ParseServer.pendingTransactions.size() != 0) {
                            List<ParseObject> parseList = new ArrayList<ParseObject>();
                            for (int i1 = 0; i1 < ParseServer.pendingTransactions.size(); i1++) {
                                TransactionRecord tr1 = ParseServer.pendingTransactions.get(i1);
                                ParseObject pT = new ParseObject("Transactions");
                                ParseServer.toParseTransaction(this, pT, tr1, ParseServer.timeStamp);
                                parseList.add(pT);
                            }
                            try {
                                if (parseList.size() != 0) {
                                    // On a ParseException the whole batch is rebuilt a minute
                                    // later with a new timestamp.
                                    ParseObject.saveAll(parseList);
                                }
                                error3 = false;
                            } catch (ParseException e) {
                                Log.logError(this, "recordPayments Exception: " + e.toString());
                                error3 = true;
                            }
                        } else {
                            error3 = false;
                        }
                    } else {
                        error3 = true;
                    }
                    if (error3 == true) {
                        //wait a minute before trying again
                        Utils.sleepQuietly(this, 60000L);
                    }
                }
                // Clears the shared pending list, which is also the caller's list.
                ParseServer.pendingTransactions.clear();
            }
        }
    }


    /**
     * Vehicle counterpart of uploadTransactions, using slot 9, the Vehicles class and query code
     * 11.
     */
    public final void uploadVehicles(List<Vehicle> vl) {
        final List<Vehicle> l2 = vl;
        boolean error3;

        if (vl.size() == 0) {
            //marks this record type as not needing an upload
            uploaded[9] = true;
        } else {
            ParseInstallation installation = ParseServer.installation;
            if (vl.size() == 0) {
                instance.uploaded[9] = true;
            } else if (!ParseServer.ensureInstallation(this, "recordVehicles")) {
                instance.uploaded[9] = true;
                instance.uploadErrors[9] = new ParseException(new Throwable("Parse Installation Failure"));
            } else {
                // The pending list is the caller's list, and it is emptied when the upload ends.
                ParseServer.pendingVehicles = l2;
                error3 = true;
                while (error3 == true) {
                    ParseServer.timeStamp = Utils.getCurrentTimeMillis().toString();
                    List<Integer> ids = new ArrayList<Integer>();
                    for (Vehicle v1: l2) {
                        ids.add(v1.id);
                    }
                    if (ParseServer.queryRecords(this, ParseServer.getPhoneNumber(), "recordVehiclesRecursive", "Vehicles", 11, ids, -1L, -1L) == 1) {
                        if (ParseServer.pendingVehicles.size() != 0) {
                            List<ParseObject> parseList = new ArrayList<ParseObject>();
                            for (int i1 = 0; i1 < ParseServer.pendingVehicles.size(); i1++) {
                                Vehicle v1 = ParseServer.pendingVehicles.get(i1);
                                ParseObject pV = new ParseObject("Vehicles");
                                ParseServer.toParseVehicle(this, pV, v1, ParseServer.timeStamp);
                                parseList.add(pV);
                            }
                            try {
                                if (parseList.size() != 0) {
                                    ParseObject.saveAll(parseList);
                                }
                                error3 = false;
                            } catch (ParseException e) {
                                Log.logError(this, "recordProfiles Exception: " + e.toString());
                                error3 = true;
                            }
                        } else {
                            error3  = false;
                        }
                    } else {
                            error3 = true;
                    }
                    //wait a minute before trying again
                    if (error3 == true) {
                        Utils.sleepQuietly(this, 60000L);
                    }
                }
                ParseServer.pendingVehicles.clear();
            }
        }
    }




    /**
     * Location counterpart of uploadTransactions, using slot 0, the LocationPoints class and query
     * code 9. uploadChangesSince compares slot 0 of uploadErrors around this call.
     */
    public final void uploadLocations(List<Location2> ll) {
            final List<Location2> l2 = ll;
            boolean error3;

            if (ll.size() == 0) {
                //marks this record type as not needing an upload
                uploaded[0] = true;
            } else {
                ParseInstallation installation = ParseServer.installation;
                if (ll.size() == 0) {
                    instance.uploaded[0] = true;
                } else if (!ParseServer.ensureInstallation(this, "recordLocations")) {
                    instance.uploaded[0] = true;
                    instance.uploadErrors[0] = new ParseException(new Throwable("Parse Installation Failure"));
                } else {
                    // The pending list is the caller's list, and it is emptied when the upload
                    // ends.
                    ParseServer.pendingLocations = l2;
                    error3 = true;
                    while (error3 == true) {
                        ParseServer.timeStamp = Utils.getCurrentTimeMillis().toString();
                        List<Integer> ids = new ArrayList<Integer>();
                        for (Location2 loc: l2) {
                            ids.add(loc.id);
                        }
                        if (ParseServer.queryRecords(this, ParseServer.getPhoneNumber(), "recordLocationsRecursive", "LocationPoints", 9, ids, -1L, -1L) == 1) {
                            if (ParseServer.pendingLocations.size() != 0) {
                                List<ParseObject> parseList = new ArrayList<ParseObject>();
                                for (int i1 = 0; i1 < ParseServer.pendingLocations.size(); i1++) {
                                    Location2 l1 = ParseServer.pendingLocations.get(i1);
                                    ParseObject pL = new ParseObject("LocationPoints");
                                    ParseServer.toParseLocation(this, pL, l1, ParseServer.timeStamp);
                                    parseList.add(pL);
                                }
                                try {
                                    if (parseList.size() != 0) {
                                        ParseObject.saveAll(parseList);
                                    }
                                    error3 = false;
                                } catch (ParseException e) {
                                    Log.logError(this, "recordLocations Exception: " + e.toString());
                                    error3 = true;
                                }
                            } else {
                                error3 = false;
                            }
                        } else {
                            error3 = true;
                        }
                        if (error3 == true) {
                            //wait a minute before trying again
                            Utils.sleepQuietly(this, 60000L);
                        }
                    }
                    ParseServer.pendingLocations.clear();
                }
            }
    }

    /**
     * Log counterpart of uploadTransactions, using slot 2, the Logs class and query code 16.
     */
    public final void uploadLogs(List<LogRecord> rl) {
        final List<LogRecord> l2 = rl;
        boolean error3;

        if (rl.size() == 0) {
            //marks this record type as not needing an upload
            uploaded[2] = true;
        } else {
            ParseInstallation installation = ParseServer.installation;
            if (rl.size() == 0) {
                instance.uploaded[2] = true;
            } else if (!ParseServer.ensureInstallation(this, "recordLogs")) {
                instance.uploaded[2] = true;
                instance.uploadErrors[2] = new ParseException(new Throwable("Parse Installation Failure"));
            } else {
                ParseServer.pendingLogs = l2;
                error3 = true;
                while (error3 == true) {
                    ParseServer.timeStamp = Utils.getCurrentTimeMillis().toString();
                    List<Integer> ids = new ArrayList<Integer>();
                    for (LogRecord lr: l2) {
                        ids.add(lr.id);
                    }
                    if (ParseServer.queryRecords(this, ParseServer.getPhoneNumber(), "recordLogsRecursive", "Logs", 16, ids, -1L, -1L) == 1) {
                        if (ParseServer.pendingLogs.size() != 0) {
                            List<ParseObject> parseList = new ArrayList<ParseObject>();
                            for (int i1 = 0; i1 < ParseServer.pendingLogs.size(); i1++) {
                                LogRecord l1= ParseServer.pendingLogs.get(i1);
                                ParseObject pL = new ParseObject("Logs");
                                ParseServer.toParseLog(this, pL, l1, ParseServer.timeStamp);
                                parseList.add(pL);
                            }
                            try {
                                if (parseList.size() != 0) {
                                    ParseObject.saveAll(parseList);
                                }
                                error3 = false;
                            } catch (ParseException e) {
                                Log.logError(this, "recordLogs Exception: " + e.toString());
                                error3 = true;
                            }
                        } else {
                            error3 = false;
                        }
                    } else {
                        error3 = true;
                    }
                    if (error3 == true) {
                        //wait a minute before trying again
                        Utils.sleepQuietly(this, 60000L);
                    }
                }
                ParseServer.pendingLogs.clear();
            }
        }
    }

    /**
     * Odometer counterpart of uploadTransactions, using slot 10, the Odometers class and query
     * code 12.
     */
    public final void uploadOdometers(List<OdometerRecord> ol) {
        final List<OdometerRecord> l2 = ol;
        boolean error3;

        if (ol.size() == 0) {
            //marks this record type as not needing an upload
            uploaded[10] = true;
        } else {
            ParseInstallation installation = ParseServer.installation;
            if (ol.size() == 0) {
                instance.uploaded[10] = true;
            } else if (!ParseServer.ensureInstallation(this, "recordOdometer")) {
                instance.uploaded[10] = true;
                instance.uploadErrors[10] = new ParseException(new Throwable("Parse Installation Failure"));
            } else {
                ParseServer.pendingOdometers = l2;
                error3 = true;
                while (error3 == true) {
                    ParseServer.timeStamp = Utils.getCurrentTimeMillis().toString();
                    List<Integer> ids = new ArrayList<Integer>();
                    for (OdometerRecord o1: l2) {
                        ids.add(o1.id);
                    }
                    if (ParseServer.queryRecords(this, ParseServer.getPhoneNumber(), "recordOdometersRecursive", "Odometers", 12, ids, -1L, -1L) == 1) {
                        if (ParseServer.pendingOdometers.size() != 0) {
                            List<ParseObject> parseList = new ArrayList<ParseObject>();
                            for (int i1 = 0; i1 < ParseServer.pendingOdometers.size(); i1++) {
                                OdometerRecord m1 = ParseServer.pendingOdometers.get(i1);
                                ParseObject pO = new ParseObject("Odometers");
                                ParseServer.toParseOdometer(this, pO, m1, ParseServer.timeStamp);
                                parseList.add(pO);
                            }
                            try {
                                if (parseList.size() != 0) {
                                    ParseObject.saveAll(parseList);
                                }
                                error3 = false;
                            } catch (ParseException e) {
                                Log.logError(this, "recordVehicles Exception: " + e.toString());
                                error3 = true;
                            }
                        } else {
                            error3  = false;
                        }
                    } else {
                            error3 = true;
                    }
                    //wait a minute before trying again
                    if (error3 == true) {
                        Utils.sleepQuietly(this, 60000L);
                    }
                }
                ParseServer.pendingOdometers.clear();
            }
        }
    }

    /**
     * Payment counterpart of uploadTransactions, using slot 4, the Payments class and query code
     * 13. toParsePayment is the only converter here called without a context.
     */
    public final void uploadPayments(List<Payment2> pr) {
        final List<Payment2> l2 = pr;
        boolean error3;

        if (pr.size() == 0) {
            //marks this record type as not needing an upload
            uploaded[4] = true;
        } else {
            ParseInstallation installation = ParseServer.installation;
            if (pr.size() == 0) {
                instance.uploaded[4] = true;
            } else if (!ParseServer.ensureInstallation(this, "recordPayments")) {
                instance.uploaded[4] = true;
                instance.uploadErrors[4] = new ParseException(new Throwable("Parse Installation Failure"));
            } else {
                ParseServer.pendingPayments = l2;
                error3 = true;
                while (error3 == true) {
                    ParseServer.timeStamp = Utils.getCurrentTimeMillis().toString();
                    List<Integer> ids = new ArrayList<Integer>();
                    for (Payment2 p1: l2) {
                        ids.add(p1.id);
                    }
                    if (ParseServer.queryRecords(this, ParseServer.getPhoneNumber(), "recordPaymentsRecursive", "Payments", 13, ids, -1L, -1L) == 1) {
                        if (ParseServer.pendingPayments.size() != 0) {
                            List<ParseObject> parseList = new ArrayList<ParseObject>();
                            for (int i1 = 0; i1 < ParseServer.pendingPayments.size(); i1++) {
                                Payment2 pr1 = ParseServer.pendingPayments.get(i1);
                                ParseObject pP = new ParseObject("Payments");
                                ParseServer.toParsePayment(pP, pr1, ParseServer.timeStamp);
                                parseList.add(pP);
                            }
                            try {
                                if (parseList.size() != 0) {
                                    ParseObject.saveAll(parseList);
                                }
                                error3 = false;
                            } catch (ParseException e) {
                                Log.logError(this, "recordPayments Exception: " + e.toString());
                                error3 = true;
                            }
                        } else {
                            error3 = false;
                        }
                    } else {
                        error3 = true;
                    }
                    if (error3 == true) {
                        //wait a minute before trying again
                        Utils.sleepQuietly(this, 60000L);
                    }
                }
                ParseServer.pendingPayments.clear();
            }
        }
    }


    /**
     * Profile counterpart of uploadTransactions, using slot 5, the Profile class and query code
     * 10.
     */
    public final void uploadProfiles(List<ProfileEntity> pl) {
        final List<ProfileEntity> l2 = pl;
        boolean error3;

        if (pl.size() == 0) {
            //marks this record type as not needing an upload
            uploaded[5] = true;
        } else {
            ParseInstallation installation = ParseServer.installation;
            if (pl.size() == 0) {
                instance.uploaded[5] = true;
            } else if (!ParseServer.ensureInstallation(this, "recordProfiles")) {
                instance.uploaded[5] = true;
                instance.uploadErrors[5] = new ParseException(new Throwable("Parse Installation Failure"));
            } else {
                ParseServer.pendingProfiles = l2;
                error3 = true;
                while (error3 == true) {
                    ParseServer.timeStamp = Utils.getCurrentTimeMillis().toString();
                    List<Integer> ids = new ArrayList<Integer>();
                    // Profiles are identified by localId, which holds the row's id column.
                    for (ProfileEntity p1: l2) {
                        ids.add(p1.localId);
                    }
                    if (ParseServer.queryRecords(this, ParseServer.getPhoneNumber(), "recordProfilesRecursive", "Profile", 10, ids, -1L, -1L) == 1) {
                        if (ParseServer.pendingProfiles.size() != 0) {
                            List<ParseObject> parseList = new ArrayList<ParseObject>();
                            for (int i1 = 0; i1 < ParseServer.pendingProfiles.size(); i1++) {
                                ProfileEntity p1 = ParseServer.pendingProfiles.get(i1);
                                ParseObject pP = new ParseObject("Profile");
                                ParseServer.toParseProfile(this, pP, p1, ParseServer.timeStamp);
                                parseList.add(pP);
                            }
                            try {
                                if (parseList.size() != 0) {
                                    ParseObject.saveAll(parseList);
                                }
                                error3 = false;
                            } catch (ParseException e) {
                                Log.logError(this, "recordProfiles Exception: " + e.toString());
                                error3 = true;
                            }
                        } else {
                            error3 = false;
                        }
                    } else {
                        error3 = true;
                    }
                    if (error3 == true) {
                        //wait a minute before trying again
                        Utils.sleepQuietly(this, 60000L);
                    }
                }
                ParseServer.pendingProfiles.clear();
            }
        }
    }

    /**
     * Segment counterpart of uploadTransactions, using slot 6, the Segments class and query code
     * 8. Because it clears the list it is given, uploadChangesSince keeps a second list of the
     * segments for marking them synched.
     */
    public final void uploadSegments(List<Record> sl) {
        final List<Record> l2 = sl;
        boolean error3;

        if (sl.size() == 0) {
            //marks this record type as not needing an upload
            uploaded[6] = true;
        } else {
            ParseInstallation installation = ParseServer.installation;
            if (sl.size() == 0) {
                instance.uploaded[6] = true;
            } else if (!ParseServer.ensureInstallation(this, "recordSegments")) {
                instance.uploaded[6] = true;
                instance.uploadErrors[6] = new ParseException(new Throwable("Parse Installation Failure"));
            } else {
                ParseServer.pendingSegments = l2;
                error3 = true;
                while (error3 == true) {
                    ParseServer.timeStamp = Utils.getCurrentTimeMillis().toString();
                    List<Integer> ids = new ArrayList<Integer>();
                    for (Record s1: l2) {
                        ids.add(s1.id);
                    }
                    if (ParseServer.queryRecords(this, ParseServer.getPhoneNumber(), "recordSegmentsRecursive", "Segments", 8, ids, -1L, -1L) == 1) {
                        if (ParseServer.pendingSegments.size() != 0) {
                            List<ParseObject> parseList = new ArrayList<ParseObject>();
                            for (int i1 = 0; i1 < ParseServer.pendingSegments.size(); i1++) {
                                Record s1 = ParseServer.pendingSegments.get(i1);
                                ParseObject pS = new ParseObject("Segments");
                                ParseServer.toParseSegment(this, pS, s1, ParseServer.timeStamp);
                                parseList.add(pS);
                            }
                            try {
                                if (parseList.size() != 0) {
                                    ParseObject.saveAll(parseList);
                                }
                                error3 = false;
                            } catch (ParseException e) {
                                Log.logError(this, "recordSegments Exception2: " + e.toString());
                                error3 = true;
                            }
                        } else {
                            error3 = false;
                        }
                    } else {
                        error3 = true;
                    }
                    if (error3 == true) {
                        //wait a minute before trying again
                        Utils.sleepQuietly(this, 60000L);
                    }
                }
                ParseServer.pendingSegments.clear();
            }
        }
    }

    /**
     * Category counterpart of uploadTransactions, using slot 11, the Categories class and query
     * code 15.
     */
    public final void uploadCategories(List<Category> cl) {
        final List<Category> l2 = cl;
        boolean error3;

        if (cl.size() == 0) {
            //marks this record type as not needing an upload
            uploaded[11] = true;
        } else {
            ParseInstallation installation = ParseServer.installation;
            if (cl.size() == 0) {
                instance.uploaded[11] = true;
            } else if (!ParseServer.ensureInstallation(this, "recordCategories")) {
                instance.uploaded[11] = true;
                instance.uploadErrors[11] = new ParseException(new Throwable("Parse Installation Failure"));
            } else {
                ParseServer.pendingCategories = l2;
                error3 = true;
                while (error3 == true) {
                    ParseServer.timeStamp = Utils.getCurrentTimeMillis().toString();
                    List<Integer> ids = new ArrayList<Integer>();
                    for (Category c1: l2) {
                        ids.add(c1.id);
                    }
                    if (ParseServer.queryRecords(this, ParseServer.getPhoneNumber(), "recordCategoriesRecursive", "Categories", 15, ids, -1L, -1L) == 1) {
                        if (ParseServer.pendingCategories.size() != 0) {
                            List<ParseObject> parseList = new ArrayList<ParseObject>();
                            for (int i1 = 0; i1 < ParseServer.pendingCategories.size(); i1++) {
                                Category c1 = ParseServer.pendingCategories.get(i1);
                                ParseObject pC = new ParseObject("Categories");
                                ParseServer.toParseCategory(this, pC, c1, ParseServer.timeStamp);
                                parseList.add(pC);
                            }
                            try {
                                if(parseList.size() != 0 ) {
                                    ParseObject.saveAll(parseList);
                                }
                                error3 = false;
                            } catch (ParseException e) {
                                Log.logError(this, "recordPayments Exception: " + e.toString());
                                error3 = true;
                            }
                        } else {
                            error3 = false;
                        }
                    } else {
                        error3 = true;
                    }
                    if (error3 == true) {
                        //wait a minute before trying again
                        Utils.sleepQuietly(this, 60000L);
                    }
                }
                ParseServer.pendingCategories.clear();
            }
        }
    }

    /**
     * Uploads every local change with modifiedAt in [startTime, cTime). It takes the lock, copies
     * segments, their points, profiles, vehicles, odometers, payments, transactions, categories
     * and logs into lists, and releases the lock. It then runs the uploads in order, each blocking
     * until done, and marks segments synched only when neither the segment nor the location upload
     * hit an installation failure.
     */
    public void uploadChangesSince(long startTime, long cTime, boolean changesSinceLastSynch) {

        //stop the segment loop from changing data while it is copied
        acquireSynchLock();

        //get segments
        List<Record> rl = BackgroundLocationService.instance.segmentStore.getModifiedSegments(startTime, cTime);
        // A second, separate fetch of the same segments. uploadSegments clears the list it is
        // given, and this copy is still needed afterwards to mark the rows synched.
        List<Record> rl1 = BackgroundLocationService.instance.segmentStore.getModifiedSegments(startTime, cTime);

        //locations of the segments not yet synched
        List<Location2> ll = new ArrayList<>();

        // Points are gathered only for segments not yet synched, each over its own start-to-end
        // range; segments already synched send only their row.
        for (int i1 = 0; i1 < rl.size(); i1++) {
            Record r4 = rl.get(i1);
            if (r4.synched == false) {
                ll.addAll(BackgroundLocationService.instance.locationStore.loadLocationsBetween(r4.startTime, r4.endTime));
            }
        }

        //get profiles
        ProfileDaoImpl profileDao = (ProfileDaoImpl) BackgroundLocationService.instance.profileStore.database.profileDao();
        // Each of these queries takes modifiedAt >= startTime and < cTime, the half-open window
        // the upload loop tiles.
        RoomSQLiteQuery profileQuery = RoomSQLiteQuery.acquire("SELECT * FROM Profile WHERE modifiedAt >= ? AND modifiedAt < ? AND idDB = -1", 2);
        profileQuery.bindLong(1, startTime);
        profileQuery.bindLong(2, cTime);
        profileDao.__db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(profileDao.__db, profileQuery, false, null);
        List<ProfileEntity> pl;
        try {
            int idIndex = g.u.a.B(cursor, "id");
            int idDBIndex = g.u.a.B(cursor, "idDB");
            int createdAtDBIndex = g.u.a.B(cursor, "createdAtDB");
            int updatedAtDBIndex = g.u.a.B(cursor, "updatedAtDB");
            int modifiedAtIndex = g.u.a.B(cursor, "modifiedAt");
            int createdAtIndex = g.u.a.B(cursor, "createdAt");
            int profileImageIndex = g.u.a.B(cursor, "profileImage");
            int firstNameIndex = g.u.a.B(cursor, "firstName");
            int lastNameIndex = g.u.a.B(cursor, "lastName");
            int phoneNumberIndex = g.u.a.B(cursor, "phoneNumber");
            int phoneVerificationIndex = g.u.a.B(cursor, "phoneVerification");
            int emailAddressIndex = g.u.a.B(cursor, "emailAddress");
            int emailVerificationIndex = g.u.a.B(cursor, "emailVerification");
            int unitsIndex = g.u.a.B(cursor, "units");
            int categoryDefaultIndex = g.u.a.B(cursor, "categoryDefault");
            int vehicleSelectorIndex = g.u.a.B(cursor, "vehicleSelector");
            int vehicleCounterIndex = g.u.a.B(cursor, "vehicleCounter");
            int vehiclePreferredIndex = g.u.a.B(cursor, "vehiclePreferred");
            int stopTimeMinIndex = g.u.a.B(cursor, "stopTimeMin");
            int stopTimeMaxIndex = g.u.a.B(cursor, "stopTimeMax");
            int driveDistanceMinIndex = g.u.a.B(cursor, "driveDistanceMin");
            int driveDurationMinIndex = g.u.a.B(cursor, "driveDurationMin");
            int notificationIconHiddenIndex = g.u.a.B(cursor, "notificationIconHidden");
            int accountBalanceIndex = g.u.a.B(cursor, "accountBalance");
            int paymentPreferredIndex = g.u.a.B(cursor, "paymentPreferred");
            int emailReceiptIndex = g.u.a.B(cursor, "emailReceipt");
            int phoneReceiptIndex = g.u.a.B(cursor, "phoneReceipt");
            int referralCodeIndex = g.u.a.B(cursor, "referralCode");
            int parentReferralCodeIndex = g.u.a.B(cursor, "parentReferralCode");
            int premiumDateTimeIndex = g.u.a.B(cursor, "premiumDateTime");
            int lockoutFlagIndex = g.u.a.B(cursor, "lockoutFlag");
            int newFlagIndex = g.u.a.B(cursor, "newFlag");
            int timeZoneIndex = g.u.a.B(cursor, "timeZone");
            int timeZoneUpdateIndex = g.u.a.B(cursor, "timeZoneUpdate");
            int whitelistIndex = g.u.a.B(cursor, "whitelist");
            pl = new ArrayList<ProfileEntity>(cursor.getCount());
            while (cursor.moveToNext()) {
                ProfileEntity p1 = new ProfileEntity();
                p1.localId = cursor.getInt(idIndex);
                p1.remoteId = cursor.getInt(idDBIndex);
                p1.createdAtDB = cursor.getString(createdAtDBIndex);
                p1.updatedAtDB = cursor.getString(updatedAtDBIndex);
                p1.modifiedAt = cursor.getLong(modifiedAtIndex);
                p1.createdAt = cursor.getString(createdAtIndex);
                p1.profileImage = cursor.getString(profileImageIndex);
                p1.firstName = cursor.getString(firstNameIndex);
                p1.lastName = cursor.getString(lastNameIndex);
                p1.phoneNumber = cursor.getString(phoneNumberIndex);
                p1.phoneVerification = cursor.getInt(phoneVerificationIndex) != 0;
                p1.emailAddress = cursor.getString(emailAddressIndex);
                p1.emailVerification = cursor.getInt(emailVerificationIndex) != 0;
                p1.units = cursor.getInt(unitsIndex) != 0;
                p1.categoryDefault = cursor.getInt(categoryDefaultIndex);
                p1.vehicleSelector = cursor.getInt(vehicleSelectorIndex);
                p1.vehicleCounter = cursor.getInt(vehicleCounterIndex);
                p1.vehiclePreferred = cursor.getInt(vehiclePreferredIndex);
                p1.stopTimeMin = cursor.getInt(stopTimeMinIndex);
                p1.stopTimeMax = cursor.getInt(stopTimeMaxIndex);
                p1.driveDistanceMin = cursor.getDouble(driveDistanceMinIndex);
                p1.driveDurationMin = cursor.getInt(driveDurationMinIndex);
                p1.notificationIconHidden = cursor.getInt(notificationIconHiddenIndex) != 0;
                p1.accountBalance = cursor.getDouble(accountBalanceIndex);
                p1.paymentPreferred = cursor.getInt(paymentPreferredIndex);
                p1.emailReceipt = cursor.getInt(emailReceiptIndex) != 0;
                p1.phoneReceipt = cursor.getInt(phoneReceiptIndex) != 0;
                p1.referralCode = cursor.getString(referralCodeIndex);
                p1.parentReferralCode = cursor.getString(parentReferralCodeIndex);
                p1.premiumDateTime = cursor.getLong(premiumDateTimeIndex);
                p1.lockoutFlag = cursor.getInt(lockoutFlagIndex) != 0;
                p1.newFlag = cursor.getString(newFlagIndex);
                p1.setTimeZone(cursor.getString(timeZoneIndex));
                p1.timeZoneUpdate = cursor.getString(timeZoneUpdateIndex);
                p1.whitelist = cursor.getInt(whitelistIndex) != 0;
                pl.add(p1);
            }
        } finally {
            cursor.close();
            profileQuery.release();
        }

        //get vehicles
        VehicleDaoImpl vehicleDao = (VehicleDaoImpl) BackgroundLocationService.instance.vehicleStore.database.vehicleDao();
        // Unlike the other tables copied here, vehicles are not filtered on idDB.
        RoomSQLiteQuery vehicleQuery = RoomSQLiteQuery.acquire("SELECT * FROM Vehicle WHERE modifiedAt >= ? AND modifiedAt < ?", 2);
        vehicleQuery.bindLong(1, startTime);
        vehicleQuery.bindLong(2, cTime);
        vehicleDao.database.assertNotSuspendingTransaction();
        Cursor cursor1 = DBUtil.query(vehicleDao.database, vehicleQuery, false, null);
        List<Vehicle> vl;
        try {
            int idIndex = g.u.a.B(cursor1, "id");
            int idDBIndex = g.u.a.B(cursor1, "idDB");
            int createdAtDBIndex = g.u.a.B(cursor1, "createdAtDB");
            int updatedAtDBIndex = g.u.a.B(cursor1, "updatedAtDB");
            int modifiedAtIndex = g.u.a.B(cursor1, "modifiedAt");
            int phoneNumberIndex = g.u.a.B(cursor1, "phoneNumber");
            int nameIndex = g.u.a.B(cursor1, "name");
            int categoryIndex = g.u.a.B(cursor1, "category");
            int yearIndex = g.u.a.B(cursor1, "year");
            int makeIndex = g.u.a.B(cursor1, "make");
            int modelIndex = g.u.a.B(cursor1, "model");
            int odometerIndex = g.u.a.B(cursor1, "odometer");
            int notesIndex = g.u.a.B(cursor1, "notes");
            int deletedIndex = g.u.a.B(cursor1, "deleted");
            vl = new ArrayList<Vehicle>(cursor1.getCount());
            while (cursor1.moveToNext()) {
                Vehicle v1 = new Vehicle();
                v1.id = cursor1.getInt(idIndex);
                v1.dbId = cursor1.getInt(idDBIndex);
                v1.createdAtDb = cursor1.getString(createdAtDBIndex);
                v1.updatedAtDb = cursor1.getString(updatedAtDBIndex);
                v1.modifiedAt = cursor1.getLong(modifiedAtIndex);
                v1.phoneNumber = cursor1.getString(phoneNumberIndex);
                v1.name = cursor1.getString(nameIndex);
                v1.category = cursor1.getInt(categoryIndex);
                v1.year = cursor1.getString(yearIndex);
                v1.make = cursor1.getString(makeIndex);
                v1.model = cursor1.getString(modelIndex);
                v1.odometer = cursor1.getString(odometerIndex);
                v1.notes = cursor1.getString(notesIndex);
                v1.deleted = cursor1.getInt(deletedIndex) != 0;
                vl.add(v1);
            }
        } finally {
            cursor1.close();
            vehicleQuery.release();
        }

        //get odometers
        OdometerDaoImpl odometerDao = (OdometerDaoImpl) BackgroundLocationService.instance.odometerStore.database.odometerDao();
        RoomSQLiteQuery odometerQuery = RoomSQLiteQuery.acquire("SELECT * FROM Odometer WHERE modifiedAt >= ? AND modifiedAt < ? AND idDB = -1", 2);
        odometerQuery.bindLong(1, startTime);
        odometerQuery.bindLong(2, cTime);
        odometerDao.__db.assertNotSuspendingTransaction();
        Cursor cursor2 = DBUtil.query(odometerDao.__db, odometerQuery, false, null);
        List<OdometerRecord> al;
        try {
            int idIndex = g.u.a.B(cursor2, "id");
            int idDBIndex = g.u.a.B(cursor2, "idDB");
            int createdAtDBIndex = g.u.a.B(cursor2, "createdAtDB");
            int updatedAtDBIndex = g.u.a.B(cursor2, "updatedAtDB");
            int modifiedAtIndex = g.u.a.B(cursor2, "modifiedAt");
            int phoneNumberIndex = g.u.a.B(cursor2, "phoneNumber");
            int vehicleIdIndex = g.u.a.B(cursor2, "vehicleId");
            int timeIndex = g.u.a.B(cursor2, "time");
            int valueIndex = g.u.a.B(cursor2, "value");
            int deletedIndex = g.u.a.B(cursor2, "deleted");
            al = new ArrayList<OdometerRecord>(cursor2.getCount());
            while (cursor2.moveToNext()) {
                OdometerRecord o1 = new OdometerRecord();
                o1.id = cursor2.getInt(idIndex);
                o1.idDB = cursor2.getInt(idDBIndex);
                o1.createdAtDB = cursor2.getString(createdAtDBIndex);
                o1.updatedAtDB = cursor2.getString(updatedAtDBIndex);
                o1.modifiedAt = cursor2.getLong(modifiedAtIndex);
                o1.phoneNumber = cursor2.getString(phoneNumberIndex);
                o1.vehicleId = cursor2.getInt(vehicleIdIndex);
                o1.time = cursor2.getLong(timeIndex);
                o1.value = cursor2.getLong(valueIndex);
                o1.deleted = cursor2.getInt(deletedIndex) != 0;
                al.add(o1);
            }
        } finally {
            cursor2.close();
            odometerQuery.release();
        }

        //get payments
        PaymentDaoImpl paymentDao = (PaymentDaoImpl) BackgroundLocationService.instance.paymentStore.database.paymentDao();
        RoomSQLiteQuery paymentQuery = RoomSQLiteQuery.acquire("SELECT * FROM Payment WHERE modifiedAt >= ? AND modifiedAt < ? AND idDB = -1", 2);
        paymentQuery.bindLong(1, startTime);
        paymentQuery.bindLong(2, cTime);
        paymentDao.db.assertNotSuspendingTransaction();
        Cursor cursor3 = DBUtil.query(paymentDao.db, paymentQuery, false, null);
        List<Payment2> prl;
        try {
            int idIndex = g.u.a.B(cursor3, "id");
            int idDBIndex = g.u.a.B(cursor3, "idDB");
            int createdAtDBIndex = g.u.a.B(cursor3, "createdAtDB");
            int updatedAtDBIndex = g.u.a.B(cursor3, "updatedAtDB");
            int modifiedAtIndex = g.u.a.B(cursor3, "modifiedAt");
            int phoneNumberIndex = g.u.a.B(cursor3, "phoneNumber");
            int fullNameIndex = g.u.a.B(cursor3, "fullName");
            int address1Index = g.u.a.B(cursor3, "address1");
            int address2Index = g.u.a.B(cursor3, "address2");
            int cityIndex = g.u.a.B(cursor3, "city");
            int stateIndex = g.u.a.B(cursor3, "state");
            int zipIndex = g.u.a.B(cursor3, "zip");
            int cardPhoneIndex = g.u.a.B(cursor3, "cardPhone");
            int countryIndex = g.u.a.B(cursor3, "country");
            int cardLast4Index = g.u.a.B(cursor3, "cardLast4");
            int cardTypeIndex = g.u.a.B(cursor3, "cardType");
            int expiryMonthIndex = g.u.a.B(cursor3, "expiryMonth");
            int expiryYearIndex = g.u.a.B(cursor3, "expiryYear");
            int cardCountryNameIndex = g.u.a.B(cursor3, "cardCountryName");
            int cardCountryCodeIndex = g.u.a.B(cursor3, "cardCountryCode");
            prl = new ArrayList<Payment2>(cursor3.getCount());
            while (cursor3.moveToNext()) {
                Payment2 p1 = new Payment2();
                p1.id = cursor3.getInt(idIndex);
                p1.idDB = cursor3.getInt(idDBIndex);
                p1.createdAtDB = cursor3.getString(createdAtDBIndex);
                p1.updatedAtDB = cursor3.getString(updatedAtDBIndex);
                p1.modifiedAt = cursor3.getLong(modifiedAtIndex);
                p1.phoneNumber = cursor3.getString(phoneNumberIndex);
                p1.fullName = cursor3.getString(fullNameIndex);
                p1.address1 = cursor3.getString(address1Index);
                p1.address2 = cursor3.getString(address2Index);
                p1.city = cursor3.getString(cityIndex);
                p1.state = cursor3.getString(stateIndex);
                p1.zip = cursor3.getString(zipIndex);
                p1.cardPhone = cursor3.getString(cardPhoneIndex);
                p1.country = cursor3.getString(countryIndex);
                p1.cardLast4 = cursor3.getString(cardLast4Index);
                p1.cardType = cursor3.getString(cardTypeIndex);
                p1.expiryMonth = cursor3.getInt(expiryMonthIndex);
                p1.expiryYear = cursor3.getInt(expiryYearIndex);
                p1.cardCountryName = cursor3.getString(cardCountryNameIndex);
                p1.cardCountryCode = cursor3.getString(cardCountryCodeIndex);
                prl.add(p1);
            }
        } finally {
            cursor3.close();
            paymentQuery.release();
        }

        //get transactions
        List<TransactionRecord> dl = BackgroundLocationService.instance.transactionStore.getTransactionsBetween(startTime, cTime);

        //get categories
        CategoryDaoImpl categoryDao = (CategoryDaoImpl) BackgroundLocationService.instance.categoryStore.database.categoryDao();
        // Only categories with an id above 17 are sent.
        RoomSQLiteQuery categoryQuery = RoomSQLiteQuery.acquire("SELECT * FROM Category WHERE modifiedAt >= ? AND modifiedAt < ? AND id > 17 AND idDB = -1", 2);
        categoryQuery.bindLong(1, startTime);
        categoryQuery.bindLong(2, cTime);
        categoryDao.__db.assertNotSuspendingTransaction();
        Cursor cursor4 = DBUtil.query(categoryDao.__db, categoryQuery, false, null);
        List<Category> cl;
        try {
            int idIndex = g.u.a.B(cursor4, "id");
            int idDBIndex = g.u.a.B(cursor4, "idDB");
            int createdAtDBIndex = g.u.a.B(cursor4, "createdAtDB");
            int updatedAtDBIndex = g.u.a.B(cursor4, "updatedAtDB");
            int modifiedAtIndex = g.u.a.B(cursor4, "modifiedAt");
            int phoneNumberIndex = g.u.a.B(cursor4, "phoneNumber");
            int categoryBaseIndex = g.u.a.B(cursor4, "categoryBase");
            int nameIndex = g.u.a.B(cursor4, "name");
            int deductibleIndex = g.u.a.B(cursor4, "deductible");
            int deletedIndex = g.u.a.B(cursor4, "deleted");
            cl = new ArrayList<Category>(cursor4.getCount());
            while (cursor4.moveToNext()) {
                Category c1 = new Category();
                c1.id = cursor4.getInt(idIndex);
                c1.idDB = cursor4.getInt(idDBIndex);
                c1.createdAtDB = cursor4.getString(createdAtDBIndex);
                c1.updatedAtDB = cursor4.getString(updatedAtDBIndex);
                c1.modifiedAt = cursor4.getLong(modifiedAtIndex);
                c1.phoneNumber = cursor4.getString(phoneNumberIndex);
                c1.categoryBase = cursor4.getInt(categoryBaseIndex);
                c1.name = cursor4.getString(nameIndex);
                c1.deductible = cursor4.getDouble(deductibleIndex);
                c1.deleted = cursor4.getInt(deletedIndex) != 0;
                cl.add(c1);
            }
        } finally {
            cursor4.close();
            categoryQuery.release();
        }

        //get logs
        List<LogRecord> rl2 = BackgroundLocationService.instance.logStore.getLogsBetween(startTime, cTime);

        //release flag as soon as data copied
        synchInProgress = false;

        //start the upload
        ParseException segmentError = uploadErrors[6];
        // uploadErrors slots change only when an installation check fails and stores a new
        // exception, so comparing references tells whether either upload failed that way.
        ParseException locationError = uploadErrors[0];
        uploadSegments(rl);
        uploadLocations(ll);
        // Marking happens after both uploads have returned. Their save loops do not return until
        // their saves succeed, so an installation failure is the only case that skips the marking.
        if (uploadErrors[6] == segmentError && uploadErrors[0] == locationError) {
            for(int i1=0; i1 < rl1.size(); i1++) {
                Record r3 = rl1.get(i1);
                r3.synched = true;
                ((SegmentDaoImpl) BackgroundLocationService.instance.segmentStore.database.segmentDao()).update(r3);
            }
        }
        // The remaining tables are sent one after another; a table whose save keeps failing holds
        // up the tables after it and the upload loop itself.
        uploadProfiles(pl);
        uploadVehicles(vl);
        uploadOdometers(al);
        uploadPayments(prl);
        uploadTransactions(dl);
        uploadCategories(cl);
        uploadLogs(rl2);

    }

    /**
     * Restores the account from Parse in eight steps, advancing the static reloadStep after each
     * success and returning the failing result so a later call resumes at that step. On completion
     * dsEndTime is set to now and saved, so the upload loop only sends changes made after the
     * reload, and 1 is returned.
     */
    public int reloadFromServer(String phoneNumber) {
        int result = 0;
        while (reloadStep < 8) {
            BaseProgressActivity progress;
            switch (reloadStep) {
                case 0:
                    result = ParseServer.queryRecords(this, phoneNumber, "getProfilesRecursive", "Profile", 0, null, -1L, -1L);
                    progress = MainActivity.progressActivity;
                    // Each step checks progressActivity for null before setting its limit; the
                    // limits climb through 5, 10, 20, 75, 85, 90, 95 and 100.
                    if (progress != null) {
                        progress.setProgressLimit(5);
                    }
                    break;
                case 1:
                    result = ParseServer.queryRecords(this, phoneNumber, "getVehiclesRecursive", "Vehicles", 1, null, -1L, -1L);
                    progress = MainActivity.progressActivity;
                    if (progress != null) {
                        progress.setProgressLimit(10);
                    }
                    break;
                case 2:
                    result = ParseServer.queryRecords(this, phoneNumber, "getSegmentsRecursive", "Segments", 3, null, -1L, -1L);
                    progress = MainActivity.progressActivity;
                    if (progress != null) {
                        progress.setProgressLimit(20);
                    }
                    break;
                case 3:
                    //mark all segments as unloaded so their location points are loaded again
                    List<Record> mt = ((SegmentDaoImpl) BackgroundLocationService.instance.segmentStore.database.segmentDao()).getUnsynced();
                    // Step 3 marks every segment from getUnsynced unloaded and starts the loader
                    // thread without waiting for it. result still holds step 2's 1, so this step
                    // always advances.
                    for(int i1=0; i1 < mt.size(); i1++) {
                        mt.get(i1).loaded = false;
                        BackgroundLocationService.instance.segmentStore.updateSegment(mt.get(i1));
                    }
                    loadUnloadedSegments();
                    progress = MainActivity.progressActivity;
                    if (progress != null) {
                        progress.setProgressLimit(75);
                    }
                    break;
                case 4:
                    result = ParseServer.queryRecords(this, phoneNumber, "getPaymentsRecursive", "Payments", 4, null, -1L, -1L);
                    progress = MainActivity.progressActivity;
                    if (progress != null) {
                        progress.setProgressLimit(85);
                    }
                    break;
                case 5:
                    result = ParseServer.queryRecords(this, phoneNumber, "getTransactionsRecursive", "Transactions", 5, null, -1L, -1L);
                    progress = MainActivity.progressActivity;
                    if (progress != null) {
                        progress.setProgressLimit(90);
                    }
                    break;
                case 6:
                    result = ParseServer.queryRecords(this, phoneNumber, "getOdometersRecursive", "Odometers", 6, null, -1L, -1L);
                    progress = MainActivity.progressActivity;
                    if (progress != null) {
                        progress.setProgressLimit(95);
                    }
                    break;
                case 7:
                    result = ParseServer.queryRecords(this, phoneNumber, "getCategoriesRecursive", "Categories", 7, null, -1L, -1L);
                    progress = MainActivity.progressActivity;
                    if (progress != null) {
                        progress.setProgressLimit(100);
                    }
                    break;
                default:
                    Log.logError(instance, "SynchService.reloadFromServer Error: Invalid Switch Value=" + reloadStep);
                    break;
            }
            // Any result other than 1 stops here with reloadStep still on the failed step.
            if (result != 1) {
                return result;
            }
            reloadStep++;
        }

        //flag reload completed successfully
        dsEndTime = Utils.getCurrentTimeMillis();
        // Stamps the sync record the same way a finished upload does.
        SynchRecord sr = SynchManager.currentRecord;
        sr.lastSynchToServerEnd = dsEndTime;
        sr.refreshModifiedAt();
        BackgroundLocationService.instance.syncStore.saveRecord(SynchManager.currentRecord);
        return 1;
    }

    /**
     * Adds s2's distance, duration, deductible and expenses to the summary s1, or subtracts them,
     * and adjusts s1's drive count. On add, a count of -1 is first treated as 0, so a fresh
     * summary holding -1 ends at 1. Example: subtracting a 1,200 m drive from a summary with 3
     * drives and 5,000 m leaves 2 drives and 3,800 m.
     */
    public final void applySegmentTotals(Record s1, Record s2, boolean add) {
        if(add) {
            s1.distance += s2.distance;
            s1.duration += s2.duration;
            s1.deductible += s2.deductible;
            s1.food += s2.food;
            s1.gas += s2.gas;
            s1.tolls += s2.tolls;
            s1.parking += s2.parking;
            if(s1.driveCount == -1) {
                s1.driveCount = 0;
            }
            s1.driveCount++;
        } else {
            s1.distance -= s2.distance;
            s1.duration -= s2.duration;
            s1.deductible -= s2.deductible;
            s1.food -= s2.food;
            s1.gas -= s2.gas;
            s1.tolls -= s2.tolls;
            s1.parking -= s2.parking;
            s1.driveCount--;
        }
    }

    /**
     * Writes a drive and keeps its day and month summaries consistent. s1 holds the new values and
     * s2, when given, the values before the change; fInsert inserts s1 as a new row, and isMem
     * uses the in-memory summary lists instead of the database. The method is synchronized on the
     * service, so the segment loop and the time-zone thread never change the same summaries at
     * once.
     */
    public synchronized void storeSegmentToDb(Record s1, Record s2, boolean fInsert, boolean isMem) {
        List<Record> lsDay = null;
        List<Record> lsMonth = null;
        int pDay = -1, pMon = -1;

        String tZone = Profile.profileData.timeZone;
        // The day, month and year come from s1's start time formatted in the profile's time zone,
        // so the same drive can fall on different days under different zones.
        String dateTime = Utils.dateLongToStringWithZone(this, s1.startTime, tZone);
        int dayOfMonth = Utils.getDayOfMonth(dateTime);
        int monthOfYear = Utils.parseMonthName(dateTime);
        int year = Utils.getYearFromDateTime(this, dateTime);

        //find the day summary segment of this segment
        if(isMem == true) {
            // In memory, summaries are matched by exact start time; pDay and pMon stay -1 when no
            // match is found.
            long todaysMillis = Utils.getNextDayMillis(this, dayOfMonth, monthOfYear, year, tZone);
            for (int i1 = 0; i1 < daySegments.size(); i1++) {
                if (daySegments.get(i1).startTime == todaysMillis) {
                    lsDay = new ArrayList<Record>();
                    lsDay.add(daySegments.get(i1));
                    pDay = i1;
                    break;
                }
            }
        } else {
            // From the database, the day summaries are the type-3 rows that getSegmentsOfTypeAt
            // finds for s1's start time.
            lsDay = BackgroundLocationService.instance.segmentStore.getSegmentsOfTypeAt(3, s1.startTime);
        }

        //find the month summary segment of this segment
        if(isMem == true) {
            long startOfMonthMillis = Utils.getMonthMillis(this, monthOfYear, year, tZone);
            for (int i1 = 0; i1 < monthSegments.size(); i1++) {
                if (monthSegments.get(i1).startTime == startOfMonthMillis) {
                    lsMonth = new ArrayList<Record>();
                    lsMonth.add(monthSegments.get(i1));
                    pMon = i1;
                    break;
                }
            }
        } else {
            lsMonth = BackgroundLocationService.instance.segmentStore.getSegmentsOfTypeAt(5, s1.startTime);
        }

        if(s1.deleted == false) {
            // New drive: ensureDaySegments creates any missing summary and adds the drive's
            // totals.
            if(fInsert == true) {
                ensureDaySegments(fInsert, lsDay, lsMonth, s1, dayOfMonth, monthOfYear, year, tZone, isMem, pDay, pMon);
            } else {
                // Changed or replayed drive: summaries are created if missing but get no totals
                // yet. They are then read back fresh from the database for the adjustments below.
                ensureDaySegments(fInsert, lsDay, lsMonth, s1, dayOfMonth, monthOfYear, year, tZone, isMem, pDay, pMon);
                List<Record> daySummary = BackgroundLocationService.instance.segmentStore.getSegmentsOfTypeAt(3, s1.startTime);
                List<Record> monthSummary = BackgroundLocationService.instance.segmentStore.getSegmentsOfTypeAt(5, s1.startTime);
                if (s2 != null) {
                    boolean sameSummary;
                    // Start time moved: if the old day summary differs from the new one, the old
                    // values come off the old day and month and the new values go onto the new
                    // ones, and an old summary whose count reaches 0 is deleted. If the day
                    // summary is the same, the difference update below is enough.
                    if (s1.startTime != s2.startTime) {
                        //the start time changed: move the totals from the old summaries to the new ones
                        List<Record> dayOriginal = BackgroundLocationService.instance.segmentStore.getSegmentsOfTypeAt(3, s2.startTime);
                        if (dayOriginal.size() != 0) {
                            if (dayOriginal.get(0).id != daySummary.get(0).id) {
                                List<Record> monthOriginal = BackgroundLocationService.instance.segmentStore.getSegmentsOfTypeAt(5, s2.startTime);
                                // Without an old month summary only the error is logged, and the
                                // month totals are left as they are.
                                if (monthOriginal.size() == 0) {
                                    Log.logError(instance, "SynchService.storeSegmentToDb Error: lsMonthOriginal Error: " + monthOriginal.size());
                                } else if (monthOriginal.get(0).id != monthSummary.get(0).id) {
                                    Record monthOld = monthOriginal.get(0);
                                    applySegmentTotals(monthOld, s2, false);
                                    if (monthOld.driveCount != 0) {
                                        ((SegmentDaoImpl) BackgroundLocationService.instance.segmentStore.database.segmentDao()).update(monthOld);
                                    } else {
                                        BackgroundLocationService.instance.segmentStore.deleteSegment(monthOld);
                                    }
                                    Record monthNew = monthSummary.get(0);
                                    applySegmentTotals(monthNew, s1, true);
                                    ((SegmentDaoImpl) BackgroundLocationService.instance.segmentStore.database.segmentDao()).update(monthNew);
                                } else {
                                    //same month: it gains the differences between the new and the old values
                                    Record month = monthSummary.get(0);
                                    // Month unchanged while the day changed: taking the old values
                                    // off and putting the new ones on leaves the net difference,
                                    // and the drive count goes down and back up.
                                    applySegmentTotals(month, s2, false);
                                    applySegmentTotals(month, s1, true);
                                    ((SegmentDaoImpl) BackgroundLocationService.instance.segmentStore.database.segmentDao()).update(month);
                                }
                                Record dayOld = dayOriginal.get(0);
                                applySegmentTotals(dayOld, s2, false);
                                if (dayOld.driveCount != 0) {
                                    ((SegmentDaoImpl) BackgroundLocationService.instance.segmentStore.database.segmentDao()).update(dayOld);
                                } else {
                                    BackgroundLocationService.instance.segmentStore.deleteSegment(dayOld);
                                }
                                Record dayNew = daySummary.get(0);
                                applySegmentTotals(dayNew, s1, true);
                                ((SegmentDaoImpl) BackgroundLocationService.instance.segmentStore.database.segmentDao()).update(dayNew);
                                sameSummary = false;
                            } else {
                                sameSummary = true;
                            }
                        } else {
                            // No old day summary was found, so the difference update below is
                            // applied instead.
                            Log.logError(instance, "SynchService.storeSegmentToDb Error: lsDayOriginal Error: " + dayOriginal.size());
                            sameSummary = true;
                        }
                    } else {
                        sameSummary = true;
                    }
                    if (sameSummary) {
                        //apply the differences between the new and the old values to the summaries
                        Record t1 = daySummary.get(0);
                        // Difference update: each total changes by new minus old and the drive
                        // count stays the same. For example, raising a distance from 4,000 m to
                        // 5,200 m moves a day total of 20,000 m to 21,200 m. Database rows are
                        // written only if some field changed.
                        Record t2 = monthSummary.get(0);
                        boolean changed = false;
                        if (s2.distance != s1.distance) {
                            t1.distance = s1.distance - s2.distance + t1.distance;
                            t2.distance = s1.distance - s2.distance + t2.distance;
                            changed = true;
                        }
                        if (s2.duration != s1.duration) {
                            t1.duration = s1.duration - s2.duration + t1.duration;
                            t2.duration = s1.duration - s2.duration + t2.duration;
                            changed = true;
                        }
                        if (s2.deductible != s1.deductible) {
                            t1.deductible = s1.deductible - s2.deductible + t1.deductible;
                            t2.deductible = s1.deductible - s2.deductible + t2.deductible;
                            changed = true;
                        }
                        if (s2.food != s1.food) {
                            t1.food = s1.food - s2.food + t1.food;
                            t2.food = s1.food - s2.food + t2.food;
                            changed = true;
                        }
                        if (s2.gas != s1.gas) {
                            t1.gas = s1.gas - s2.gas + t1.gas;
                            t2.gas = s1.gas - s2.gas + t2.gas;
                            changed = true;
                        }
                        if (s2.tolls != s1.tolls) {
                            t1.tolls = s1.tolls - s2.tolls + t1.tolls;
                            t2.tolls = s1.tolls - s2.tolls + t2.tolls;
                            changed = true;
                        }
                        if (s2.parking != s1.parking) {
                            t1.parking = s1.parking - s2.parking + t1.parking;
                            t2.parking = s1.parking - s2.parking + t2.parking;
                            changed = true;
                        }
                        if (isMem) {
                            daySegments.set(pDay, t1);
                            monthSegments.set(pMon, t2);
                        } else if (changed) {
                            BackgroundLocationService.instance.segmentStore.updateSegment(t1);
                            BackgroundLocationService.instance.segmentStore.updateSegment(t2);
                        }
                    }
                } else {
                    // No old values: the drive is added to both summaries as a new contribution,
                    // which is what the time-zone rebuild relies on.
                    Record t1 = daySummary.get(0);
                    applySegmentTotals(t1, s1, true);
                    ((SegmentDaoImpl) BackgroundLocationService.instance.segmentStore.database.segmentDao()).update(t1);
                    Record t2 = monthSummary.get(0);
                    applySegmentTotals(t2, s1, true);
                    ((SegmentDaoImpl) BackgroundLocationService.instance.segmentStore.database.segmentDao()).update(t2);
                }
            }
        } else {
            //deleted segment: remove its values from the summaries
            Record t1 = lsDay.get(0);
            // Deleted drive: its totals come off the day and month summaries, and a summary whose
            // count reaches 0 is deleted rather than saved.
            Record t2 = lsMonth.get(0);
            t1.distance -= s1.distance;
            t2.distance -= s1.distance;
            t1.duration -= s1.duration;
            t2.duration -= s1.duration;
            t1.deductible -= s1.deductible;
            t2.deductible -= s1.deductible;
            t1.food -= s1.food;
            t2.food -= s1.food;
            t1.gas -= s1.gas;
            t2.gas -= s1.gas;
            t1.tolls -= s1.tolls;
            t2.tolls -= s1.tolls;
            t1.parking -= s1.parking;
            t2.parking -= s1.parking;
            t1.driveCount--;
            t2.driveCount--;
            if (t1.driveCount != 0) {
                ((SegmentDaoImpl) BackgroundLocationService.instance.segmentStore.database.segmentDao()).update(t1);
            } else {
                BackgroundLocationService.instance.segmentStore.deleteSegment(t1);
            }
            if (t2.driveCount != 0) {
                ((SegmentDaoImpl) BackgroundLocationService.instance.segmentStore.database.segmentDao()).update(t2);
            } else {
                BackgroundLocationService.instance.segmentStore.deleteSegment(t2);
            }
        }
        //a deleted segment is written back too, so the drive lists no longer show it
        if (fInsert == true || s2 != null || s1.deleted) {
            // The drive row is written only for an insert, a change with old values, or a
            // deletion; a replay with none of these leaves the row unchanged.
            if(fInsert == true) {
                //the new row's id goes back on the segment, so later edits of it update that row
                s1.id = (int) BackgroundLocationService.instance.segmentStore.insertSegment(s1);
            } else {
                ((SegmentDaoImpl) BackgroundLocationService.instance.segmentStore.database.segmentDao()).update(s1);
            }
        }
    }

    /**
     * Loader thread for unloaded segments, null when none is running; loadUnloadedSegments starts
     * one and the thread clears this on exit.
     */
    public Thread loadSegmentsThread;
    /**
     * Failure count for the loader. It is not reset when a new loader starts, so its back-off
     * carries over.
     */
    public int loadExceptionCount;
    /**
     * Set when a loader finishes or finds nothing to load.
     */
    public boolean loadDone;
    /**
     * Time-zone rebuild thread, null when none is running.
     */
    public Thread timeZoneThread;
    /**
     * Failure count for the rebuild; it carries over between rebuild threads.
     */
    public int timeZoneExceptionCount;
    /**
     * Set when a rebuild has finished.
     */
    public boolean timeZoneDone;

    /**
     * Scratch holder reused by buildDriveSegments.
     */
    public DriveBuffer driveBuffer;



}
