package com.cymetro.Database;

import android.app.ActivityManager;
import android.content.Context;

import app.category.CategoryDao;
import app.location.LocationDao;
import app.log.LogDao;
import app.odometer.OdometerDao;
import app.options.OptionsDao;
import app.payment.PaymentDao;
import app.profile.storage.ProfileDao;
import app.rate.RateDao;
import app.rate.model.SegmentDao;
import app.synch.SynchDao;
import app.transaction.TransactionDao;
import app.vehicle.VehicleDao;

import g.v.g_2;
import g.v.j_2;
import g.x.a.f.d_2;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.concurrent.Executor;

/**
 * Database of the app with its DAOs.
 */
public abstract class DataBase extends g_2
{

    /** Get CategoryDao.
     *
     * @return Category DAO.
     */
    public abstract CategoryDao categoryDao();

    /** Get LocationDao.
     *
     * @return Location DAO.
     */
    public abstract LocationDao locationDao();

    /** Get LogDao.
     *
     * @return Log DAO.
     */
    public abstract LogDao logDao();

    /** Get OdometerDao.
     *
     * @return Odometer DAO.
     */
    public abstract OdometerDao odometerDao();

    /** Get OptionsDao.
     *
     * @return Options DAO.
     */
    public abstract OptionsDao optionsDao();

    /** Get PaymentDao.
     *
     * @return Payment DAO.
     */
    public abstract PaymentDao paymentDao();

    /** Get ProfileDao.
     *
     * @return Profile DAO.
     */
    public abstract ProfileDao profileDao();

    /** Get RateDao.
     *
     * @return Rate DAO.
     */
    public abstract RateDao rateDao();

    /** Get SegmentDao.
     *
     * @return Segment DAO.
     */
    public abstract SegmentDao segmentDao();

    /** Get SynchDao.
     *
     * @return Synch DAO.
     */
    public abstract SynchDao synchDao();

    /** Get TransactionDao.
     *
     * @return Transaction DAO.
     */
    public abstract TransactionDao transactionDao();

    /** Get VehicleDao.
     *
     * @return Vehicle DAO.
     */
    public abstract VehicleDao vehicleDao();

    /** The same DAOs under the names their callers use. */
    public LogDao getLogDao() { return logDao(); }
    public OdometerDao getOdometerDao() { return odometerDao(); }
    public OptionsDao getOptionsDao() { return optionsDao(); }
    public PaymentDao getPaymentDao() { return paymentDao(); }
    public TransactionDao getTransactionDao() { return transactionDao(); }
    public VehicleDao getVehicleDao() { return vehicleDao(); }


    /** Builds DataBase.
     *
     * @param context Context of the database.
     * @param name Name of the database file.
     *
     * @return Database.
     *
     * @throws IllegalArgumentException If Empty Name or null Context.
     * @throws RuntimeException If the generated implementation can not be created.
     */
    public static DataBase build(final Context context, final String name)
    {
        // Names that are empty or only whitespace are rejected. This check runs before the context
        // check, so a blank name wins when both are bad.
        if (name.trim().length() == 0) {
            throw new IllegalArgumentException("Cannot build a database with null or empty name." + " If you are" + " trying to create an in memory database, use Room.inMemoryDatabaseBuilder");
        }

        g_2.c callback = new g_2.c();
        new HashSet<>();

        g_2.b walMode = g_2.b.WRITE_AHEAD_LOGGING;
        // The context is needed below for the ActivityManager lookup and the config.
        if ((context == null)) {
            throw new IllegalArgumentException("Cannot provide null context for the database.");
        }

        // The same executor is passed for both executor arguments of the config.
        Executor executor = g.c.a.a.a.d;
        d_2 factory = new d_2();
        // Write-ahead logging unless the device has low RAM.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Write-ahead logging is used only when an ActivityManager is available and the device is
        // not low on RAM. Otherwise TRUNCATE is used.
        g_2.b journalMode = (activityManager != null && !activityManager.isLowRamDevice()) ? walMode : g_2.b.TRUNCATE;
        g.v.a config = new g.v.a(context, name, factory, callback, null, false, journalMode, executor, executor, false, true, false, null, null, null);
        String fullPackage = DataBase.class.getPackage().getName();
        String name2 = DataBase.class.getCanonicalName();
        // The implementation class name is derived from this class's name. For example,
        // "com.cymetro.Database.DataBase" minus its package gives "DataBase", so the class
        // loaded is "com.cymetro.Database.DataBase_Impl". Dots of a nested class name become
        // underscores.
        String postPackageName = fullPackage.isEmpty() ? name2 : name2.substring(fullPackage.length() + 1);
        String implName = postPackageName.replace('.', '_') + "_Impl";
        DataBase db;
        try {
            String fullClassName = fullPackage.isEmpty() ? implName : fullPackage + "." + implName;
            // Reflection needs an accessible no-argument constructor. Each failure below is
            // rethrown as an unchecked RuntimeException, so callers see no checked exception.
            db = (DataBase) Class.forName(fullClassName).newInstance();
        }
        catch (ClassNotFoundException e) {
            throw new RuntimeException("cannot find implementation for " + DataBase
                    .class.getCanonicalName() + ". " + implName + " does not exist");
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Cannot access the constructor" + DataBase
                    .class.getCanonicalName());
        } catch (InstantiationException e) {
            throw new RuntimeException("Failed to create an instance of " + DataBase
                                                                                .class.getCanonicalName());
        }
        g.x.a.c c = db.e(config);
        db.c_3 = c;
        if (c instanceof j_2) {
            ((j_2) c).f = config;
        }
        // This flag is derived from config.e, not from the local journalMode, and is passed to c.a
        // and stored in db.f.
        boolean wal = false;
        if (config.e == walMode) {
            wal = true;
        }
        c.a(wal);
        db.g_3 = null;
        db.b_3 = config.f;
        new ArrayDeque<>();
        db.e = false;
        db.f = wal;
        return db;
    }

}
