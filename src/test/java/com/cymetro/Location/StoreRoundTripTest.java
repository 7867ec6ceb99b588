/*
 * Runs each storage task or loader synchronously by calling run() on the test thread, then reads
 * the result back from the repository, from the static lists and records on Profile, or from
 * fields of a BackgroundLocationService. Where a step may have queued AsyncTask work, drain() is
 * called before the next read so that work has finished. The service is built with new and never
 * started; loaders only write into it, each setting its own initFlags slot (5 profile, 4 payments,
 * 3 options, 7 synch in these tests). Profile's static fields are shared by every test here.
 */
package com.cymetro.Location;

import android.content.Context;
import android.os.AsyncTask;

import com.cymetro.Navigation.Profile.Profile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.callbacks.ParseServer;
import app.category.Category;
import app.category.CategoryDaoImpl;
import app.category.CategoryDatabase;
import app.category.CategoryLoader;
import app.category.CategoryUpdateTask;
import app.location.Location2;
import app.location.LocationDatabase;
import app.log.LogInsertTask;
import app.log.LogRecord;
import app.log.LogRepository;
import app.odometer.OdometerDaoImpl;
import app.odometer.OdometerInsertTask;
import app.odometer.OdometerRecord;
import app.odometer.OdometerRepository;
import app.odometer.OdometerUpdateTask;
import app.options.LoadOptionsTask;
import app.options.OptionsRepository;
import app.payment.DeletePaymentByIdTask;
import app.payment.InsertPaymentTask;
import app.payment.LoadPaymentsTask;
import app.payment.Payment2;
import app.payment.PaymentRepository;
import app.profile.storage.ProfileLoader;
import app.profile.storage.ProfileRepository;
import app.rate.RateRepository;
import app.rate.RateSeedTask;
import app.synch.SynchLoader;
import app.synch.SynchManager;
import app.transaction.TransactionLoader;
import app.transaction.TransactionRecord;
import app.transaction.TransactionRepository;
import app.transaction.TransactionSaveTask;
import app.vehicle.LoadVehiclesTask;
import app.vehicle.MarkVehicleDeletedTask;
import app.vehicle.VehicleRepository;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Each store the location service opens: written through the app's tasks and repositories, then read
 * back through the loaders it starts.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreRoundTripTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Never started, so no service lifecycle runs; it only receives what the loaders report.
     */
    private final BackgroundLocationService service = new BackgroundLocationService();

    @Before
    public void setUp() {
        // A newly created profile takes this number, as the first test checks.
        ParseServer.phoneNumber = "+15550100";
    }

    /** Waits for the AsyncTask work queued so far; the serial executor runs it in order. */
    private static void drain() throws InterruptedException {
        // The latch task is queued behind everything submitted so far and counts down only when
        // its turn comes.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.execute(done::countDown);
        // The 10-second bound turns a stuck queue into a failed assertion instead of a hang.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void profileIsCreatedOnFirstLoadAndSavedChangesComeBack() throws Exception {
        ProfileRepository repository = new ProfileRepository(context);
        // First load on an empty store creates the profile and sets slot 5.
        new ProfileLoader(repository, service).run();
        assertTrue(service.initFlags[5]);
        assertEquals("+15550100", Profile.profileData.phoneNumber);
        // Lets any work the first load queued finish before the change below is saved.
        drain();
        Profile.profileData.firstName = "Ada";
        repository.saveProfile(Profile.profileData);
        drain();
        // A second load must read the saved name, not build a new profile.
        new ProfileLoader(repository, service).run();
        assertEquals("Ada", Profile.profileData.firstName);
    }

    @Test
    public void paymentIsLoadedUntilDeletedById() {
        PaymentRepository repository = new PaymentRepository(context);
        Payment2 payment = new Payment2();
        // The id the delete task later removes by.
        payment.id = 3;
        payment.cardLast4 = "4242";
        new InsertPaymentTask(repository, payment).run();
        new LoadPaymentsTask(repository, service).run();
        assertTrue(service.initFlags[4]);
        assertEquals("4242", Profile.paymentList.get(0).cardLast4);
        new DeletePaymentByIdTask(repository, 3).run();
        // Reloading after the delete must replace the static list, leaving it empty.
        new LoadPaymentsTask(repository, service).run();
        assertTrue(Profile.paymentList.isEmpty());
    }

    @Test
    public void optionsDefaultThenSaved() throws Exception {
        OptionsRepository repository = new OptionsRepository(context);
        new LoadOptionsTask(repository, service).run();
        // An empty options store gives tracking off.
        assertFalse(Profile.settingsStore.tracking);
        drain();
        Profile.settingsStore.tracking = true;
        repository.saveOptions(Profile.settingsStore);
        drain();
        new LoadOptionsTask(repository, service).run();
        // Loading tracking=true also switches the service's trackingActive on.
        assertTrue(service.trackingActive);
        assertTrue(service.initFlags[3]);
    }

    @Test
    public void synchCheckpointsAreRestored() throws Exception {
        SynchManager manager = new SynchManager(context);
        new SynchLoader(manager, service).run();
        drain();
        SynchManager.currentRecord.lastSynchToServerEnd = 5000L;
        manager.saveRecord(SynchManager.currentRecord);
        drain();
        // Cleared first, so the assertion proves the loader restored it from storage.
        SynchService.dsEndTime = 0L;
        new SynchLoader(manager, service).run();
        assertEquals(5000L, SynchService.dsEndTime);
        assertTrue(service.initFlags[7]);
    }

    @Test
    public void transactionsAreReadInTheirHalfOpenWindow() {
        TransactionRepository repository = new TransactionRepository(context);
        TransactionRecord record = new TransactionRecord();
        record.modifiedAt = 1000L;
        record.amount = 12.5;
        new TransactionSaveTask(repository, record).run();
        // Window [1000, 2000) holds the record at 1000, while [0, 1000) does not: the start is
        // inclusive and the end exclusive.
        assertEquals(12.5, repository.getTransactionsBetween(1000L, 2000L).get(0).amount, 0);
        assertTrue(repository.getTransactionsBetween(0L, 1000L).isEmpty());
        new TransactionLoader(repository, service).run();
        assertEquals(1, Profile.transactionList.size());
    }

    @Test
    public void defaultVehicleIsStoredAndSoftDeleted() throws Exception {
        VehicleRepository repository = new VehicleRepository(context);
        new LoadVehiclesTask(repository, service).run();
        // An empty vehicle store is given one default vehicle by the first load.
        assertEquals("Business Vehicle 1", Profile.vehicleList.get(0).name);
        drain();
        // Id 1 is the default vehicle created above.
        new MarkVehicleDeletedTask(repository, 1).run();
        assertTrue(repository.getVehicle(1).deleted);
        new LoadVehiclesTask(repository, service).run();
        // After the soft delete the list still holds exactly one vehicle.
        assertEquals(1, Profile.vehicleList.size());
    }

    @Test
    public void ratesAreSeededNewestYearFirst() {
        RateRepository repository = new RateRepository(context);
        new RateSeedTask(repository, service).run();
        // The seed task writes 24 rate rows and publishes them to Profile.rateList.
        assertEquals(24, Profile.rateList.size());
        // With -1 the repository answers the newest seeded year.
        assertEquals(2021, repository.loadYear(-1));
        // Same year, month 3 gives 0.51 and month 9 gives 0.555, so one year can carry two rate
        // periods split within it.
        assertEquals(0.51, RateRepository.rateFor(context, 0, 3, 2011), 1e-9);
        assertEquals(0.555, RateRepository.rateFor(context, 0, 9, 2011), 1e-9);
    }

    @Test
    public void defaultCategoriesAreStoredAndUpdated() throws Exception {
        CategoryDatabase database = new CategoryDatabase(context);
        new CategoryLoader(database, service).run();
        // Waits for anything the first load queued before editing its first category.
        drain();
        Category first = Profile.categoryList.get(0);
        first.name = "Clients";
        new CategoryUpdateTask(database, first).run();
        new CategoryLoader(database, service).run();
        // Still 17 categories: the update changed a row in place rather than adding one.
        assertEquals(17, Profile.categoryList.size());
        assertEquals("Clients", ((CategoryDaoImpl) database.database.categoryDao()).getCategoryById(first.id).name);
    }

    @Test
    public void logsLocationsAndOdometerReadingsComeBack() {
        LogRepository logs = new LogRepository(context);
        LogRecord entry = new LogRecord();
        entry.modifiedAt = 1000L;
        entry.logEntry = "started";
        new LogInsertTask(logs, entry).run();
        // Window [1000, 1001) finds the entry stamped 1000.
        assertEquals("started", logs.getLogsBetween(1000L, 1001L).get(0).logEntry);

        LocationDatabase locations = new LocationDatabase(context);
        Location2 point = new Location2();
        point.time = 1000L;
        point.latitude = 40.5;
        locations.insertLocation(point);
        // Here a window from 1000 to 1000 still returns the point at 1000, so both bounds include
        // their time.
        assertEquals(40.5, locations.loadLocationsBetween(1000L, 1000L).get(0).latitude, 0);

        OdometerRepository odometers = new OdometerRepository(context);
        OdometerRecord reading = new OdometerRecord();
        reading.id = 2;
        reading.value = 100;
        new OdometerInsertTask(odometers, reading).run();
        // Same object and id 2, so the update must replace the stored 100 with 150 rather than add
        // a second row.
        reading.value = 150;
        new OdometerUpdateTask(odometers, reading).run();
        assertEquals(150, ((OdometerDaoImpl) odometers.database.odometerDao()).getOdometerById(2).value);
    }
}
