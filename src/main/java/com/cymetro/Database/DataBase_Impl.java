/*
 * Defines a local SQLite schema of twelve tables (Location, Odometer, Options, Synch, Log,
 * Profile, Vehicle, Segment, Payment, TransactionObj, Category, Rate) and hands out twelve cached
 * data-access objects. The method e builds an open helper with two callbacks: a runs the CREATE
 * statements, and b checks each table on disk against an expected column list, stopping at the
 * first mismatch. The method d passes the same twelve table names to an f_2 object built around
 * this database. Each DAO getter creates its implementation with this database as its argument and
 * caches it in a volatile field, so later calls return the same instance.
 */
package com.cymetro.Database;

import android.content.Context;

import app.category.CategoryDao;
import app.category.CategoryDaoImpl;
import app.location.LocationDao;
import app.location.LocationDaoImpl;
import app.log.LogDao;
import app.log.LogDaoImpl;
import app.odometer.OdometerDao;
import app.odometer.OdometerDaoImpl;
import app.options.OptionsDao;
import app.options.OptionsDaoImpl;
import app.payment.PaymentDao;
import app.payment.PaymentDaoImpl;
import app.profile.storage.ProfileDao;
import app.profile.storage.ProfileDaoImpl;
import app.rate.RateDao;
import app.rate.RateDaoImpl;
import app.rate.model.SegmentDao;
import app.rate.model.SegmentDaoImpl;
import app.synch.SynchDao;
import app.synch.SynchDaoImpl;
import app.transaction.TransactionDao;
import app.transaction.TransactionDaoImpl;
import app.vehicle.VehicleDao;
import app.vehicle.VehicleDaoImpl;
import g.v.f_2;
import g.v.h_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Extends DataBase with three kinds of member: the helper factory e, the table list d, and the
 * twelve DAO getters. Each getter is declared to return an interface type but builds the matching
 * Impl class, passing this instance as the only constructor argument.
 */
public final class DataBase_Impl extends DataBase {
  /**
   * All twelve DAO fields start null and are set once, by their own getter. Because they are
   * volatile, the unlocked null check in each getter sees a fully built object even when another
   * thread wrote it. This is what lets the double-checked pattern below skip the lock on every
   * call after the first.
   */
  public volatile LocationDao _locationDao;

  public volatile OdometerDao _odometerDao;

  public volatile OptionsDao _optionsDao;

  public volatile SynchDao _synchDao;

  public volatile LogDao _logDao;

  public volatile ProfileDao _profileDao;

  public volatile VehicleDao _vehicleDao;

  public volatile SegmentDao _segmentDao;

  public volatile PaymentDao _paymentDao;

  public volatile TransactionDao _transactionDao;

  public volatile CategoryDao _categoryDao;

  /**
   * Being public, any cached DAO field can be read directly, but it stays null until its getter
   * has run once.
   */
  public volatile RateDao _rateDao;

  /**
   * Builds the schema-aware open helper and asks the configuration's factory to turn it into the
   * g.x.a.c that is returned. The steps run in order: first the helper with its create and check
   * callbacks, then the context check, then the factory call. A null context therefore fails
   * before config.a is used.
   */
  @Override
  public g.x.a.c e(g.v.a config) {
    // The anonymous h_2.a subclass carries both callbacks, and the two strings after it are passed
    // to h_2 alongside it. Callback a uses CREATE TABLE IF NOT EXISTS, so running it on a database
    // that already has a table leaves that table unchanged. INSERT OR REPLACE keeps a single
    // room_master_table row with id 42, holding the same string as the first argument here;
    // keeping those two identical keeps the relationship the code shows. AUTOINCREMENT on every id
    // means SQLite never reuses the ids of deleted rows.
    final h_2 _openHelper = new h_2(config, new h_2.a(1) {
      // Creates every table and stores the schema identity hash.
      @Override
      public void a(g.x.a.b _db) {
        ((g.x.a.f.a) _db).a.execSQL("CREATE TABLE IF NOT EXISTS `Location` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `idDB` INTEGER NOT NULL, `createdAtDB` TEXT, `updatedAtDB` TEXT, `modifiedAt` INTEGER NOT NULL, `drivemarker` INTEGER NOT NULL, `drivemarkercustom` INTEGER NOT NULL, `accuracy` REAL NOT NULL, `address` TEXT, `altitude` REAL NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `speed` REAL NOT NULL, `time` INTEGER NOT NULL)");
        ((g.x.a.f.a) _db).a.execSQL("CREATE TABLE IF NOT EXISTS `Odometer` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `idDB` INTEGER NOT NULL, `createdAtDB` TEXT, `updatedAtDB` TEXT, `modifiedAt` INTEGER NOT NULL, `phoneNumber` TEXT, `vehicleId` INTEGER NOT NULL, `time` INTEGER NOT NULL, `value` INTEGER NOT NULL, `deleted` INTEGER NOT NULL)");
        ((g.x.a.f.a) _db).a.execSQL("CREATE TABLE IF NOT EXISTS `Options` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `modifiedAt` INTEGER NOT NULL, `tracking` INTEGER NOT NULL, `mainActivityTip` INTEGER NOT NULL, `paymentsActivityTip` INTEGER NOT NULL, `driveHistoryActivityTip` INTEGER NOT NULL)");
        ((g.x.a.f.a) _db).a.execSQL("CREATE TABLE IF NOT EXISTS `Synch` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `modifiedAt` INTEGER NOT NULL, `lastSynchToServerEnd` INTEGER NOT NULL, `lastSegmentProcessedEnd` INTEGER NOT NULL, `lastSegmentCustomProcessedEnd` INTEGER NOT NULL)");
        ((g.x.a.f.a) _db).a.execSQL("CREATE TABLE IF NOT EXISTS `Log` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `modifiedAt` INTEGER NOT NULL, `phoneNumber` TEXT, `time` INTEGER NOT NULL, `logEntry` TEXT)");
        ((g.x.a.f.a) _db).a.execSQL("CREATE TABLE IF NOT EXISTS `Profile` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `idDB` INTEGER NOT NULL, `createdAtDB` TEXT, `updatedAtDB` TEXT, `modifiedAt` INTEGER NOT NULL, `createdAt` TEXT, `profileImage` TEXT, `firstName` TEXT, `lastName` TEXT, `phoneNumber` TEXT, `phoneVerification` INTEGER NOT NULL, `emailAddress` TEXT, `emailVerification` INTEGER NOT NULL, `units` INTEGER NOT NULL, `categoryDefault` INTEGER NOT NULL, `vehicleSelector` INTEGER NOT NULL, `vehicleCounter` INTEGER NOT NULL, `vehiclePreferred` INTEGER NOT NULL, `stopTimeMin` INTEGER NOT NULL, `stopTimeMax` INTEGER NOT NULL, `driveDistanceMin` REAL NOT NULL, `driveDurationMin` INTEGER NOT NULL, `notificationIconHidden` INTEGER NOT NULL, `accountBalance` REAL NOT NULL, `paymentPreferred` INTEGER NOT NULL, `emailReceipt` INTEGER NOT NULL, `phoneReceipt` INTEGER NOT NULL, `referralCode` TEXT, `parentReferralCode` TEXT, `premiumDateTime` INTEGER NOT NULL, `lockoutFlag` INTEGER NOT NULL, `newFlag` TEXT, `timeZone` TEXT, `timeZoneUpdate` TEXT, `whitelist` INTEGER NOT NULL)");
        ((g.x.a.f.a) _db).a.execSQL("CREATE TABLE IF NOT EXISTS `Vehicle` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `idDB` INTEGER NOT NULL, `createdAtDB` TEXT, `updatedAtDB` TEXT, `modifiedAt` INTEGER NOT NULL, `phoneNumber` TEXT, `name` TEXT, `category` INTEGER NOT NULL, `year` TEXT, `make` TEXT, `model` TEXT, `odometer` TEXT, `notes` TEXT, `deleted` INTEGER NOT NULL)");
        ((g.x.a.f.a) _db).a.execSQL("CREATE TABLE IF NOT EXISTS `Segment` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `idDB` INTEGER NOT NULL, `createdAtDB` TEXT, `updatedAtDB` TEXT, `modifiedAt` INTEGER NOT NULL, `phoneNumber` TEXT, `startLocTime` INTEGER NOT NULL, `endLocTime` INTEGER NOT NULL, `startAddress` TEXT, `endAddress` TEXT, `distance` REAL NOT NULL, `speed` REAL NOT NULL, `duration` REAL NOT NULL, `deductible` REAL NOT NULL, `category` INTEGER NOT NULL, `vehicleID` INTEGER NOT NULL, `parking` REAL NOT NULL, `tolls` REAL NOT NULL, `food` REAL NOT NULL, `gas` REAL NOT NULL, `notes` TEXT, `deleted` INTEGER NOT NULL, `added` INTEGER NOT NULL, `type` INTEGER NOT NULL, `newSegment` INTEGER NOT NULL, `driveCount` INTEGER NOT NULL, `loaded` INTEGER NOT NULL, `locDateTime` TEXT, `locDateTimeEnd` TEXT, `synched` INTEGER NOT NULL)");
        ((g.x.a.f.a) _db).a.execSQL("CREATE TABLE IF NOT EXISTS `Payment` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `idDB` INTEGER NOT NULL, `createdAtDB` TEXT, `updatedAtDB` TEXT, `modifiedAt` INTEGER NOT NULL, `phoneNumber` TEXT, `fullName` TEXT, `address1` TEXT, `address2` TEXT, `city` TEXT, `state` TEXT, `zip` TEXT, `cardPhone` TEXT, `country` TEXT, `cardLast4` TEXT, `cardType` TEXT, `expiryMonth` INTEGER NOT NULL, `expiryYear` INTEGER NOT NULL, `cardCountryName` TEXT, `cardCountryCode` TEXT)");
        ((g.x.a.f.a) _db).a.execSQL("CREATE TABLE IF NOT EXISTS `TransactionObj` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `idDB` INTEGER NOT NULL, `createdAtDB` TEXT, `updatedAtDB` TEXT, `modifiedAt` INTEGER NOT NULL, `phoneNumber` TEXT, `dateTime` INTEGER NOT NULL, `startBalance` REAL NOT NULL, `endBalace` REAL NOT NULL, `amount` REAL NOT NULL, `notes` TEXT, `stripeResult` INTEGER NOT NULL, `stripeCharge` TEXT, `paymentId` INTEGER NOT NULL, `paymentPhoneNumber` TEXT, `fullName` TEXT, `address1` TEXT, `address2` TEXT, `city` TEXT, `state` TEXT, `zip` TEXT, `cardPhone` TEXT, `country` TEXT, `cardLast4` TEXT, `cardType` TEXT, `expiryMonth` INTEGER NOT NULL, `expiryYear` INTEGER NOT NULL, `cardCountryName` TEXT, `cardCountryCode` TEXT, `referralProcessed` INTEGER NOT NULL)");
        ((g.x.a.f.a) _db).a.execSQL("CREATE TABLE IF NOT EXISTS `Category` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `idDB` INTEGER NOT NULL, `createdAtDB` TEXT, `updatedAtDB` TEXT, `modifiedAt` INTEGER NOT NULL, `phoneNumber` TEXT, `categoryBase` INTEGER NOT NULL, `name` TEXT, `deductible` REAL NOT NULL, `deleted` INTEGER NOT NULL)");
        ((g.x.a.f.a) _db).a.execSQL("CREATE TABLE IF NOT EXISTS `Rate` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `modifiedAt` INTEGER NOT NULL, `year` INTEGER NOT NULL, `startMonth` INTEGER NOT NULL, `endMonth` INTEGER NOT NULL, `business` REAL NOT NULL, `charity` REAL NOT NULL, `medicalMoving` REAL NOT NULL, `motorcycle` REAL NOT NULL)");
        ((g.x.a.f.a) _db).a.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        ((g.x.a.f.a) _db).a.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e47ea782dfcc68d334392e683500a25b')");
      }

      // Compares each table's expected schema with the one found in the database.
      @Override
      public h_2.b b(g.x.a.b _db) {
        // For each table in turn, b builds an expected description and compares it with what is
        // read from _db. Each g.v.m.c.a entry takes the column name, the SQL type, a flag, a
        // position, a null default and a trailing 1. The flag is true exactly where a's CREATE
        // statement says NOT NULL. The position is 1 only on the PRIMARY KEY column id and 0
        // elsewhere. The map's initial capacity, 14, equals the number of columns put into it.
        final HashMap<String, g.v.m.c.a> _columnsLocation = new HashMap<String, g.v.m.c.a>(14);
        // Worked example: id is INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL in a. That gives type
        // INTEGER, flag true and position 1; no argument in this entry records AUTOINCREMENT.
        _columnsLocation.put("id", new g.v.m.c.a("id", "INTEGER", true, 1, null, 1));
        _columnsLocation.put("idDB", new g.v.m.c.a("idDB", "INTEGER", true, 0, null, 1));
        // createdAtDB is plain TEXT in a, with no NOT NULL, so its flag is false. Every TEXT
        // column in all twelve tables follows this pattern, while every INTEGER and REAL column is
        // NOT NULL with the flag true.
        _columnsLocation.put("createdAtDB", new g.v.m.c.a("createdAtDB", "TEXT", false, 0, null, 1));
        _columnsLocation.put("updatedAtDB", new g.v.m.c.a("updatedAtDB", "TEXT", false, 0, null, 1));
        _columnsLocation.put("modifiedAt", new g.v.m.c.a("modifiedAt", "INTEGER", true, 0, null, 1));
        _columnsLocation.put("drivemarker", new g.v.m.c.a("drivemarker", "INTEGER", true, 0, null, 1));
        _columnsLocation.put("drivemarkercustom", new g.v.m.c.a("drivemarkercustom", "INTEGER", true, 0, null, 1));
        // accuracy is REAL NOT NULL in a. If a type or flag is changed in only one of a and b, the
        // expected and found descriptions for this table differ.
        _columnsLocation.put("accuracy", new g.v.m.c.a("accuracy", "REAL", true, 0, null, 1));
        _columnsLocation.put("address", new g.v.m.c.a("address", "TEXT", false, 0, null, 1));
        _columnsLocation.put("altitude", new g.v.m.c.a("altitude", "REAL", true, 0, null, 1));
        _columnsLocation.put("latitude", new g.v.m.c.a("latitude", "REAL", true, 0, null, 1));
        _columnsLocation.put("longitude", new g.v.m.c.a("longitude", "REAL", true, 0, null, 1));
        _columnsLocation.put("speed", new g.v.m.c.a("speed", "REAL", true, 0, null, 1));
        _columnsLocation.put("time", new g.v.m.c.a("time", "INTEGER", true, 0, null, 1));
        // Both sets are empty because a declares no foreign keys and creates no indices for any
        // table; the same holds for every table below.
        final HashSet<g.v.m.c.b> _foreignKeysLocation = new HashSet<g.v.m.c.b>(0);
        final HashSet<g.v.m.c.d_2> _indicesLocation = new HashSet<g.v.m.c.d_2>(0);
        // Combines the table name, the column map and the two empty sets into the expected
        // description that is compared below.
        final g.v.m.c _infoLocation = new g.v.m.c("Location", _columnsLocation, _foreignKeysLocation, _indicesLocation);
        // g.v.m.c.a is given the open database and the table name, and its result is the found
        // side of the comparison and of the failure message.
        final g.v.m.c _existingLocation = g.v.m.c.a(_db, "Location");
        // b returns at the first table whose descriptions differ, so later tables are not checked
        // in that call. The check order, Location through Rate, is the same order in which a
        // creates the tables.
        if (! _infoLocation.equals(_existingLocation)) {
          // The failure result carries false and a message naming the table and an entity path,
          // followed by both descriptions, so their string forms show which column or set differs.
          return new h_2.b(false, "Location(com.cymetro.Database.Location.Location).\n"
                  + " Expected:\n" + _infoLocation + "\n"
                  + " Found:\n" + _existingLocation);
        }
        // Odometer has ten columns. vehicleId, time, value and deleted are INTEGER NOT NULL, and
        // phoneNumber is the only non-timestamp TEXT column.
        final HashMap<String, g.v.m.c.a> _columnsOdometer = new HashMap<String, g.v.m.c.a>(10);
        _columnsOdometer.put("id", new g.v.m.c.a("id", "INTEGER", true, 1, null, 1));
        _columnsOdometer.put("idDB", new g.v.m.c.a("idDB", "INTEGER", true, 0, null, 1));
        _columnsOdometer.put("createdAtDB", new g.v.m.c.a("createdAtDB", "TEXT", false, 0, null, 1));
        _columnsOdometer.put("updatedAtDB", new g.v.m.c.a("updatedAtDB", "TEXT", false, 0, null, 1));
        _columnsOdometer.put("modifiedAt", new g.v.m.c.a("modifiedAt", "INTEGER", true, 0, null, 1));
        _columnsOdometer.put("phoneNumber", new g.v.m.c.a("phoneNumber", "TEXT", false, 0, null, 1));
        _columnsOdometer.put("vehicleId", new g.v.m.c.a("vehicleId", "INTEGER", true, 0, null, 1));
        _columnsOdometer.put("time", new g.v.m.c.a("time", "INTEGER", true, 0, null, 1));
        _columnsOdometer.put("value", new g.v.m.c.a("value", "INTEGER", true, 0, null, 1));
        _columnsOdometer.put("deleted", new g.v.m.c.a("deleted", "INTEGER", true, 0, null, 1));
        final HashSet<g.v.m.c.b> _foreignKeysOdometer = new HashSet<g.v.m.c.b>(0);
        final HashSet<g.v.m.c.d_2> _indicesOdometer = new HashSet<g.v.m.c.d_2>(0);
        final g.v.m.c _infoOdometer = new g.v.m.c("Odometer", _columnsOdometer, _foreignKeysOdometer, _indicesOdometer);
        final g.v.m.c _existingOdometer = g.v.m.c.a(_db, "Odometer");
        // Same early return as for Location: if Odometer differs, Options and every later table go
        // unchecked.
        if (! _infoOdometer.equals(_existingOdometer)) {
          return new h_2.b(false, "Odometer(com.cymetro.Database.Odometer.Odometer).\n"
                  + " Expected:\n" + _infoOdometer + "\n"
                  + " Found:\n" + _existingOdometer);
        }
        // Options, Synch, Log and Rate are the tables without idDB, createdAtDB and updatedAtDB.
        // Options has only six columns, all INTEGER NOT NULL, so every flag in this map is true.
        final HashMap<String, g.v.m.c.a> _columnsOptions = new HashMap<String, g.v.m.c.a>(6);
        _columnsOptions.put("id", new g.v.m.c.a("id", "INTEGER", true, 1, null, 1));
        _columnsOptions.put("modifiedAt", new g.v.m.c.a("modifiedAt", "INTEGER", true, 0, null, 1));
        _columnsOptions.put("tracking", new g.v.m.c.a("tracking", "INTEGER", true, 0, null, 1));
        _columnsOptions.put("mainActivityTip", new g.v.m.c.a("mainActivityTip", "INTEGER", true, 0, null, 1));
        _columnsOptions.put("paymentsActivityTip", new g.v.m.c.a("paymentsActivityTip", "INTEGER", true, 0, null, 1));
        _columnsOptions.put("driveHistoryActivityTip", new g.v.m.c.a("driveHistoryActivityTip", "INTEGER", true, 0, null, 1));
        final HashSet<g.v.m.c.b> _foreignKeysOptions = new HashSet<g.v.m.c.b>(0);
        final HashSet<g.v.m.c.d_2> _indicesOptions = new HashSet<g.v.m.c.d_2>(0);
        final g.v.m.c _infoOptions = new g.v.m.c("Options", _columnsOptions, _foreignKeysOptions, _indicesOptions);
        final g.v.m.c _existingOptions = g.v.m.c.a(_db, "Options");
        if (! _infoOptions.equals(_existingOptions)) {
          return new h_2.b(false, "Options(com.cymetro.Database.Options.Options).\n"
                  + " Expected:\n" + _infoOptions + "\n"
                  + " Found:\n" + _existingOptions);
        }
        // Synch has five INTEGER NOT NULL columns and no TEXT column, so no flag in this map is
        // false.
        final HashMap<String, g.v.m.c.a> _columnsSynch = new HashMap<String, g.v.m.c.a>(5);
        _columnsSynch.put("id", new g.v.m.c.a("id", "INTEGER", true, 1, null, 1));
        _columnsSynch.put("modifiedAt", new g.v.m.c.a("modifiedAt", "INTEGER", true, 0, null, 1));
        _columnsSynch.put("lastSynchToServerEnd", new g.v.m.c.a("lastSynchToServerEnd", "INTEGER", true, 0, null, 1));
        _columnsSynch.put("lastSegmentProcessedEnd", new g.v.m.c.a("lastSegmentProcessedEnd", "INTEGER", true, 0, null, 1));
        _columnsSynch.put("lastSegmentCustomProcessedEnd", new g.v.m.c.a("lastSegmentCustomProcessedEnd", "INTEGER", true, 0, null, 1));
        final HashSet<g.v.m.c.b> _foreignKeysSynch = new HashSet<g.v.m.c.b>(0);
        final HashSet<g.v.m.c.d_2> _indicesSynch = new HashSet<g.v.m.c.d_2>(0);
        final g.v.m.c _infoSynch = new g.v.m.c("Synch", _columnsSynch, _foreignKeysSynch, _indicesSynch);
        final g.v.m.c _existingSynch = g.v.m.c.a(_db, "Synch");
        if (! _infoSynch.equals(_existingSynch)) {
          return new h_2.b(false, "Synch(com.cymetro.Database.Synch.Synch).\n"
                  + " Expected:\n" + _infoSynch + "\n"
                  + " Found:\n" + _existingSynch);
        }
        // Log mixes two nullable TEXT columns, phoneNumber and logEntry, with three INTEGER NOT
        // NULL columns; the capacity 5 matches that count.
        final HashMap<String, g.v.m.c.a> _columnsLog = new HashMap<String, g.v.m.c.a>(5);
        _columnsLog.put("id", new g.v.m.c.a("id", "INTEGER", true, 1, null, 1));
        _columnsLog.put("modifiedAt", new g.v.m.c.a("modifiedAt", "INTEGER", true, 0, null, 1));
        _columnsLog.put("phoneNumber", new g.v.m.c.a("phoneNumber", "TEXT", false, 0, null, 1));
        _columnsLog.put("time", new g.v.m.c.a("time", "INTEGER", true, 0, null, 1));
        _columnsLog.put("logEntry", new g.v.m.c.a("logEntry", "TEXT", false, 0, null, 1));
        final HashSet<g.v.m.c.b> _foreignKeysLog = new HashSet<g.v.m.c.b>(0);
        final HashSet<g.v.m.c.d_2> _indicesLog = new HashSet<g.v.m.c.d_2>(0);
        final g.v.m.c _infoLog = new g.v.m.c("Log", _columnsLog, _foreignKeysLog, _indicesLog);
        final g.v.m.c _existingLog = g.v.m.c.a(_db, "Log");
        if (! _infoLog.equals(_existingLog)) {
          return new h_2.b(false, "Log(com.cymetro.Database.Log.Log).\n"
                  + " Expected:\n" + _infoLog + "\n"
                  + " Found:\n" + _existingLog);
        }
        // Profile is the widest table, at 35 columns. Its two REAL columns, driveDistanceMin and
        // accountBalance, are NOT NULL, while columns such as timeZone and newFlag are nullable
        // TEXT.
        final HashMap<String, g.v.m.c.a> _columnsProfile = new HashMap<String, g.v.m.c.a>(35);
        _columnsProfile.put("id", new g.v.m.c.a("id", "INTEGER", true, 1, null, 1));
        _columnsProfile.put("idDB", new g.v.m.c.a("idDB", "INTEGER", true, 0, null, 1));
        _columnsProfile.put("createdAtDB", new g.v.m.c.a("createdAtDB", "TEXT", false, 0, null, 1));
        _columnsProfile.put("updatedAtDB", new g.v.m.c.a("updatedAtDB", "TEXT", false, 0, null, 1));
        _columnsProfile.put("modifiedAt", new g.v.m.c.a("modifiedAt", "INTEGER", true, 0, null, 1));
        _columnsProfile.put("createdAt", new g.v.m.c.a("createdAt", "TEXT", false, 0, null, 1));
        _columnsProfile.put("profileImage", new g.v.m.c.a("profileImage", "TEXT", false, 0, null, 1));
        _columnsProfile.put("firstName", new g.v.m.c.a("firstName", "TEXT", false, 0, null, 1));
        _columnsProfile.put("lastName", new g.v.m.c.a("lastName", "TEXT", false, 0, null, 1));
        _columnsProfile.put("phoneNumber", new g.v.m.c.a("phoneNumber", "TEXT", false, 0, null, 1));
        _columnsProfile.put("phoneVerification", new g.v.m.c.a("phoneVerification", "INTEGER", true, 0, null, 1));
        _columnsProfile.put("emailAddress", new g.v.m.c.a("emailAddress", "TEXT", false, 0, null, 1));
        _columnsProfile.put("emailVerification", new g.v.m.c.a("emailVerification", "INTEGER", true, 0, null, 1));
        _columnsProfile.put("units", new g.v.m.c.a("units", "INTEGER", true, 0, null, 1));
        _columnsProfile.put("categoryDefault", new g.v.m.c.a("categoryDefault", "INTEGER", true, 0, null, 1));
        _columnsProfile.put("vehicleSelector", new g.v.m.c.a("vehicleSelector", "INTEGER", true, 0, null, 1));
        _columnsProfile.put("vehicleCounter", new g.v.m.c.a("vehicleCounter", "INTEGER", true, 0, null, 1));
        _columnsProfile.put("vehiclePreferred", new g.v.m.c.a("vehiclePreferred", "INTEGER", true, 0, null, 1));
        _columnsProfile.put("stopTimeMin", new g.v.m.c.a("stopTimeMin", "INTEGER", true, 0, null, 1));
        _columnsProfile.put("stopTimeMax", new g.v.m.c.a("stopTimeMax", "INTEGER", true, 0, null, 1));
        _columnsProfile.put("driveDistanceMin", new g.v.m.c.a("driveDistanceMin", "REAL", true, 0, null, 1));
        _columnsProfile.put("driveDurationMin", new g.v.m.c.a("driveDurationMin", "INTEGER", true, 0, null, 1));
        _columnsProfile.put("notificationIconHidden", new g.v.m.c.a("notificationIconHidden", "INTEGER", true, 0, null, 1));
        _columnsProfile.put("accountBalance", new g.v.m.c.a("accountBalance", "REAL", true, 0, null, 1));
        _columnsProfile.put("paymentPreferred", new g.v.m.c.a("paymentPreferred", "INTEGER", true, 0, null, 1));
        _columnsProfile.put("emailReceipt", new g.v.m.c.a("emailReceipt", "INTEGER", true, 0, null, 1));
        _columnsProfile.put("phoneReceipt", new g.v.m.c.a("phoneReceipt", "INTEGER", true, 0, null, 1));
        _columnsProfile.put("referralCode", new g.v.m.c.a("referralCode", "TEXT", false, 0, null, 1));
        _columnsProfile.put("parentReferralCode", new g.v.m.c.a("parentReferralCode", "TEXT", false, 0, null, 1));
        _columnsProfile.put("premiumDateTime", new g.v.m.c.a("premiumDateTime", "INTEGER", true, 0, null, 1));
        _columnsProfile.put("lockoutFlag", new g.v.m.c.a("lockoutFlag", "INTEGER", true, 0, null, 1));
        _columnsProfile.put("newFlag", new g.v.m.c.a("newFlag", "TEXT", false, 0, null, 1));
        _columnsProfile.put("timeZone", new g.v.m.c.a("timeZone", "TEXT", false, 0, null, 1));
        _columnsProfile.put("timeZoneUpdate", new g.v.m.c.a("timeZoneUpdate", "TEXT", false, 0, null, 1));
        _columnsProfile.put("whitelist", new g.v.m.c.a("whitelist", "INTEGER", true, 0, null, 1));
        final HashSet<g.v.m.c.b> _foreignKeysProfile = new HashSet<g.v.m.c.b>(0);
        final HashSet<g.v.m.c.d_2> _indicesProfile = new HashSet<g.v.m.c.d_2>(0);
        final g.v.m.c _infoProfile = new g.v.m.c("Profile", _columnsProfile, _foreignKeysProfile, _indicesProfile);
        final g.v.m.c _existingProfile = g.v.m.c.a(_db, "Profile");
        if (! _infoProfile.equals(_existingProfile)) {
          return new h_2.b(false, "Profile(com.cymetro.Database.Profile.Profile).\n"
                  + " Expected:\n" + _infoProfile + "\n"
                  + " Found:\n" + _existingProfile);
        }
        // Vehicle stores year and odometer as nullable TEXT, unlike the INTEGER NOT NULL value
        // column of Odometer, so these two columns can hold null or non-numeric text.
        final HashMap<String, g.v.m.c.a> _columnsVehicle = new HashMap<String, g.v.m.c.a>(14);
        _columnsVehicle.put("id", new g.v.m.c.a("id", "INTEGER", true, 1, null, 1));
        _columnsVehicle.put("idDB", new g.v.m.c.a("idDB", "INTEGER", true, 0, null, 1));
        _columnsVehicle.put("createdAtDB", new g.v.m.c.a("createdAtDB", "TEXT", false, 0, null, 1));
        _columnsVehicle.put("updatedAtDB", new g.v.m.c.a("updatedAtDB", "TEXT", false, 0, null, 1));
        _columnsVehicle.put("modifiedAt", new g.v.m.c.a("modifiedAt", "INTEGER", true, 0, null, 1));
        _columnsVehicle.put("phoneNumber", new g.v.m.c.a("phoneNumber", "TEXT", false, 0, null, 1));
        _columnsVehicle.put("name", new g.v.m.c.a("name", "TEXT", false, 0, null, 1));
        _columnsVehicle.put("category", new g.v.m.c.a("category", "INTEGER", true, 0, null, 1));
        _columnsVehicle.put("year", new g.v.m.c.a("year", "TEXT", false, 0, null, 1));
        _columnsVehicle.put("make", new g.v.m.c.a("make", "TEXT", false, 0, null, 1));
        _columnsVehicle.put("model", new g.v.m.c.a("model", "TEXT", false, 0, null, 1));
        _columnsVehicle.put("odometer", new g.v.m.c.a("odometer", "TEXT", false, 0, null, 1));
        _columnsVehicle.put("notes", new g.v.m.c.a("notes", "TEXT", false, 0, null, 1));
        _columnsVehicle.put("deleted", new g.v.m.c.a("deleted", "INTEGER", true, 0, null, 1));
        final HashSet<g.v.m.c.b> _foreignKeysVehicle = new HashSet<g.v.m.c.b>(0);
        final HashSet<g.v.m.c.d_2> _indicesVehicle = new HashSet<g.v.m.c.d_2>(0);
        final g.v.m.c _infoVehicle = new g.v.m.c("Vehicle", _columnsVehicle, _foreignKeysVehicle, _indicesVehicle);
        final g.v.m.c _existingVehicle = g.v.m.c.a(_db, "Vehicle");
        if (! _infoVehicle.equals(_existingVehicle)) {
          return new h_2.b(false, "Vehicle(com.cymetro.Database.Vehicle.Vehicle).\n"
                  + " Expected:\n" + _infoVehicle + "\n"
                  + " Found:\n" + _existingVehicle);
        }
        // Segment has 30 columns. distance, speed, duration, deductible, parking, tolls, food and
        // gas are REAL NOT NULL, while startAddress, endAddress, locDateTime and locDateTimeEnd
        // may be null.
        final HashMap<String, g.v.m.c.a> _columnsSegment = new HashMap<String, g.v.m.c.a>(30);
        _columnsSegment.put("id", new g.v.m.c.a("id", "INTEGER", true, 1, null, 1));
        _columnsSegment.put("idDB", new g.v.m.c.a("idDB", "INTEGER", true, 0, null, 1));
        _columnsSegment.put("createdAtDB", new g.v.m.c.a("createdAtDB", "TEXT", false, 0, null, 1));
        _columnsSegment.put("updatedAtDB", new g.v.m.c.a("updatedAtDB", "TEXT", false, 0, null, 1));
        _columnsSegment.put("modifiedAt", new g.v.m.c.a("modifiedAt", "INTEGER", true, 0, null, 1));
        _columnsSegment.put("phoneNumber", new g.v.m.c.a("phoneNumber", "TEXT", false, 0, null, 1));
        _columnsSegment.put("startLocTime", new g.v.m.c.a("startLocTime", "INTEGER", true, 0, null, 1));
        _columnsSegment.put("endLocTime", new g.v.m.c.a("endLocTime", "INTEGER", true, 0, null, 1));
        _columnsSegment.put("startAddress", new g.v.m.c.a("startAddress", "TEXT", false, 0, null, 1));
        _columnsSegment.put("endAddress", new g.v.m.c.a("endAddress", "TEXT", false, 0, null, 1));
        _columnsSegment.put("distance", new g.v.m.c.a("distance", "REAL", true, 0, null, 1));
        _columnsSegment.put("speed", new g.v.m.c.a("speed", "REAL", true, 0, null, 1));
        _columnsSegment.put("duration", new g.v.m.c.a("duration", "REAL", true, 0, null, 1));
        _columnsSegment.put("deductible", new g.v.m.c.a("deductible", "REAL", true, 0, null, 1));
        _columnsSegment.put("category", new g.v.m.c.a("category", "INTEGER", true, 0, null, 1));
        // This column is vehicleID, while Odometer's is vehicleId. Each map key must match the
        // name in its own table's CREATE statement, so neither spelling can be changed in only one
        // place.
        _columnsSegment.put("vehicleID", new g.v.m.c.a("vehicleID", "INTEGER", true, 0, null, 1));
        _columnsSegment.put("parking", new g.v.m.c.a("parking", "REAL", true, 0, null, 1));
        _columnsSegment.put("tolls", new g.v.m.c.a("tolls", "REAL", true, 0, null, 1));
        _columnsSegment.put("food", new g.v.m.c.a("food", "REAL", true, 0, null, 1));
        _columnsSegment.put("gas", new g.v.m.c.a("gas", "REAL", true, 0, null, 1));
        _columnsSegment.put("notes", new g.v.m.c.a("notes", "TEXT", false, 0, null, 1));
        _columnsSegment.put("deleted", new g.v.m.c.a("deleted", "INTEGER", true, 0, null, 1));
        _columnsSegment.put("added", new g.v.m.c.a("added", "INTEGER", true, 0, null, 1));
        _columnsSegment.put("type", new g.v.m.c.a("type", "INTEGER", true, 0, null, 1));
        _columnsSegment.put("newSegment", new g.v.m.c.a("newSegment", "INTEGER", true, 0, null, 1));
        _columnsSegment.put("driveCount", new g.v.m.c.a("driveCount", "INTEGER", true, 0, null, 1));
        _columnsSegment.put("loaded", new g.v.m.c.a("loaded", "INTEGER", true, 0, null, 1));
        _columnsSegment.put("locDateTime", new g.v.m.c.a("locDateTime", "TEXT", false, 0, null, 1));
        _columnsSegment.put("locDateTimeEnd", new g.v.m.c.a("locDateTimeEnd", "TEXT", false, 0, null, 1));
        _columnsSegment.put("synched", new g.v.m.c.a("synched", "INTEGER", true, 0, null, 1));
        final HashSet<g.v.m.c.b> _foreignKeysSegment = new HashSet<g.v.m.c.b>(0);
        final HashSet<g.v.m.c.d_2> _indicesSegment = new HashSet<g.v.m.c.d_2>(0);
        final g.v.m.c _infoSegment = new g.v.m.c("Segment", _columnsSegment, _foreignKeysSegment, _indicesSegment);
        final g.v.m.c _existingSegment = g.v.m.c.a(_db, "Segment");
        if (! _infoSegment.equals(_existingSegment)) {
          return new h_2.b(false, "Segment(com.cymetro.Database.Segment.Segment).\n"
                  + " Expected:\n" + _infoSegment + "\n"
                  + " Found:\n" + _existingSegment);
        }
        // Payment has 20 columns. Besides id, idDB and modifiedAt, only expiryMonth and expiryYear
        // are INTEGER NOT NULL; every other column is nullable TEXT.
        final HashMap<String, g.v.m.c.a> _columnsPayment = new HashMap<String, g.v.m.c.a>(20);
        _columnsPayment.put("id", new g.v.m.c.a("id", "INTEGER", true, 1, null, 1));
        _columnsPayment.put("idDB", new g.v.m.c.a("idDB", "INTEGER", true, 0, null, 1));
        _columnsPayment.put("createdAtDB", new g.v.m.c.a("createdAtDB", "TEXT", false, 0, null, 1));
        _columnsPayment.put("updatedAtDB", new g.v.m.c.a("updatedAtDB", "TEXT", false, 0, null, 1));
        _columnsPayment.put("modifiedAt", new g.v.m.c.a("modifiedAt", "INTEGER", true, 0, null, 1));
        _columnsPayment.put("phoneNumber", new g.v.m.c.a("phoneNumber", "TEXT", false, 0, null, 1));
        _columnsPayment.put("fullName", new g.v.m.c.a("fullName", "TEXT", false, 0, null, 1));
        _columnsPayment.put("address1", new g.v.m.c.a("address1", "TEXT", false, 0, null, 1));
        _columnsPayment.put("address2", new g.v.m.c.a("address2", "TEXT", false, 0, null, 1));
        _columnsPayment.put("city", new g.v.m.c.a("city", "TEXT", false, 0, null, 1));
        _columnsPayment.put("state", new g.v.m.c.a("state", "TEXT", false, 0, null, 1));
        _columnsPayment.put("zip", new g.v.m.c.a("zip", "TEXT", false, 0, null, 1));
        _columnsPayment.put("cardPhone", new g.v.m.c.a("cardPhone", "TEXT", false, 0, null, 1));
        _columnsPayment.put("country", new g.v.m.c.a("country", "TEXT", false, 0, null, 1));
        _columnsPayment.put("cardLast4", new g.v.m.c.a("cardLast4", "TEXT", false, 0, null, 1));
        _columnsPayment.put("cardType", new g.v.m.c.a("cardType", "TEXT", false, 0, null, 1));
        _columnsPayment.put("expiryMonth", new g.v.m.c.a("expiryMonth", "INTEGER", true, 0, null, 1));
        _columnsPayment.put("expiryYear", new g.v.m.c.a("expiryYear", "INTEGER", true, 0, null, 1));
        _columnsPayment.put("cardCountryName", new g.v.m.c.a("cardCountryName", "TEXT", false, 0, null, 1));
        _columnsPayment.put("cardCountryCode", new g.v.m.c.a("cardCountryCode", "TEXT", false, 0, null, 1));
        final HashSet<g.v.m.c.b> _foreignKeysPayment = new HashSet<g.v.m.c.b>(0);
        final HashSet<g.v.m.c.d_2> _indicesPayment = new HashSet<g.v.m.c.d_2>(0);
        final g.v.m.c _infoPayment = new g.v.m.c("Payment", _columnsPayment, _foreignKeysPayment, _indicesPayment);
        final g.v.m.c _existingPayment = g.v.m.c.a(_db, "Payment");
        if (! _infoPayment.equals(_existingPayment)) {
          return new h_2.b(false, "Payment(com.cymetro.Database.Payment.Payment).\n"
                  + " Expected:\n" + _infoPayment + "\n"
                  + " Found:\n" + _existingPayment);
        }
        // TransactionObj repeats Payment's card and address columns and adds dateTime, balance,
        // amount, stripe, paymentId and referralProcessed columns, for 30 in total. startBalance,
        // endBalace and amount are REAL NOT NULL.
        final HashMap<String, g.v.m.c.a> _columnsTransactionObj = new HashMap<String, g.v.m.c.a>(30);
        _columnsTransactionObj.put("id", new g.v.m.c.a("id", "INTEGER", true, 1, null, 1));
        _columnsTransactionObj.put("idDB", new g.v.m.c.a("idDB", "INTEGER", true, 0, null, 1));
        _columnsTransactionObj.put("createdAtDB", new g.v.m.c.a("createdAtDB", "TEXT", false, 0, null, 1));
        _columnsTransactionObj.put("updatedAtDB", new g.v.m.c.a("updatedAtDB", "TEXT", false, 0, null, 1));
        _columnsTransactionObj.put("modifiedAt", new g.v.m.c.a("modifiedAt", "INTEGER", true, 0, null, 1));
        _columnsTransactionObj.put("phoneNumber", new g.v.m.c.a("phoneNumber", "TEXT", false, 0, null, 1));
        _columnsTransactionObj.put("dateTime", new g.v.m.c.a("dateTime", "INTEGER", true, 0, null, 1));
        _columnsTransactionObj.put("startBalance", new g.v.m.c.a("startBalance", "REAL", true, 0, null, 1));
        // The key and name endBalace are used exactly as they appear in a's CREATE statement.
        // Changing the spelling here alone would make the expected and found descriptions differ
        // for this table.
        _columnsTransactionObj.put("endBalace", new g.v.m.c.a("endBalace", "REAL", true, 0, null, 1));
        _columnsTransactionObj.put("amount", new g.v.m.c.a("amount", "REAL", true, 0, null, 1));
        _columnsTransactionObj.put("notes", new g.v.m.c.a("notes", "TEXT", false, 0, null, 1));
        _columnsTransactionObj.put("stripeResult", new g.v.m.c.a("stripeResult", "INTEGER", true, 0, null, 1));
        _columnsTransactionObj.put("stripeCharge", new g.v.m.c.a("stripeCharge", "TEXT", false, 0, null, 1));
        _columnsTransactionObj.put("paymentId", new g.v.m.c.a("paymentId", "INTEGER", true, 0, null, 1));
        _columnsTransactionObj.put("paymentPhoneNumber", new g.v.m.c.a("paymentPhoneNumber", "TEXT", false, 0, null, 1));
        _columnsTransactionObj.put("fullName", new g.v.m.c.a("fullName", "TEXT", false, 0, null, 1));
        _columnsTransactionObj.put("address1", new g.v.m.c.a("address1", "TEXT", false, 0, null, 1));
        _columnsTransactionObj.put("address2", new g.v.m.c.a("address2", "TEXT", false, 0, null, 1));
        _columnsTransactionObj.put("city", new g.v.m.c.a("city", "TEXT", false, 0, null, 1));
        _columnsTransactionObj.put("state", new g.v.m.c.a("state", "TEXT", false, 0, null, 1));
        _columnsTransactionObj.put("zip", new g.v.m.c.a("zip", "TEXT", false, 0, null, 1));
        _columnsTransactionObj.put("cardPhone", new g.v.m.c.a("cardPhone", "TEXT", false, 0, null, 1));
        _columnsTransactionObj.put("country", new g.v.m.c.a("country", "TEXT", false, 0, null, 1));
        _columnsTransactionObj.put("cardLast4", new g.v.m.c.a("cardLast4", "TEXT", false, 0, null, 1));
        _columnsTransactionObj.put("cardType", new g.v.m.c.a("cardType", "TEXT", false, 0, null, 1));
        _columnsTransactionObj.put("expiryMonth", new g.v.m.c.a("expiryMonth", "INTEGER", true, 0, null, 1));
        _columnsTransactionObj.put("expiryYear", new g.v.m.c.a("expiryYear", "INTEGER", true, 0, null, 1));
        _columnsTransactionObj.put("cardCountryName", new g.v.m.c.a("cardCountryName", "TEXT", false, 0, null, 1));
        _columnsTransactionObj.put("cardCountryCode", new g.v.m.c.a("cardCountryCode", "TEXT", false, 0, null, 1));
        _columnsTransactionObj.put("referralProcessed", new g.v.m.c.a("referralProcessed", "INTEGER", true, 0, null, 1));
        final HashSet<g.v.m.c.b> _foreignKeysTransactionObj = new HashSet<g.v.m.c.b>(0);
        final HashSet<g.v.m.c.d_2> _indicesTransactionObj = new HashSet<g.v.m.c.d_2>(0);
        final g.v.m.c _infoTransactionObj = new g.v.m.c("TransactionObj", _columnsTransactionObj, _foreignKeysTransactionObj, _indicesTransactionObj);
        final g.v.m.c _existingTransactionObj = g.v.m.c.a(_db, "TransactionObj");
        if (! _infoTransactionObj.equals(_existingTransactionObj)) {
          return new h_2.b(false, "TransactionObj(com.cymetro.Database.Transaction.TransactionObj).\n"
                  + " Expected:\n" + _infoTransactionObj + "\n"
                  + " Found:\n" + _existingTransactionObj);
        }
        // Category has ten columns: deductible is its one REAL column, and categoryBase and
        // deleted are INTEGER NOT NULL.
        final HashMap<String, g.v.m.c.a> _columnsCategory = new HashMap<String, g.v.m.c.a>(10);
        _columnsCategory.put("id", new g.v.m.c.a("id", "INTEGER", true, 1, null, 1));
        _columnsCategory.put("idDB", new g.v.m.c.a("idDB", "INTEGER", true, 0, null, 1));
        _columnsCategory.put("createdAtDB", new g.v.m.c.a("createdAtDB", "TEXT", false, 0, null, 1));
        _columnsCategory.put("updatedAtDB", new g.v.m.c.a("updatedAtDB", "TEXT", false, 0, null, 1));
        _columnsCategory.put("modifiedAt", new g.v.m.c.a("modifiedAt", "INTEGER", true, 0, null, 1));
        _columnsCategory.put("phoneNumber", new g.v.m.c.a("phoneNumber", "TEXT", false, 0, null, 1));
        _columnsCategory.put("categoryBase", new g.v.m.c.a("categoryBase", "INTEGER", true, 0, null, 1));
        _columnsCategory.put("name", new g.v.m.c.a("name", "TEXT", false, 0, null, 1));
        _columnsCategory.put("deductible", new g.v.m.c.a("deductible", "REAL", true, 0, null, 1));
        _columnsCategory.put("deleted", new g.v.m.c.a("deleted", "INTEGER", true, 0, null, 1));
        final HashSet<g.v.m.c.b> _foreignKeysCategory = new HashSet<g.v.m.c.b>(0);
        final HashSet<g.v.m.c.d_2> _indicesCategory = new HashSet<g.v.m.c.d_2>(0);
        final g.v.m.c _infoCategory = new g.v.m.c("Category", _columnsCategory, _foreignKeysCategory, _indicesCategory);
        final g.v.m.c _existingCategory = g.v.m.c.a(_db, "Category");
        if (! _infoCategory.equals(_existingCategory)) {
          return new h_2.b(false, "Category(com.cymetro.Database.Category.Category).\n"
                  + " Expected:\n" + _infoCategory + "\n"
                  + " Found:\n" + _existingCategory);
        }
        // Rate has nine columns and no TEXT column. year, startMonth and endMonth are INTEGER;
        // business, charity, medicalMoving and motorcycle are REAL; all are NOT NULL.
        final HashMap<String, g.v.m.c.a> _columnsRate = new HashMap<String, g.v.m.c.a>(9);
        _columnsRate.put("id", new g.v.m.c.a("id", "INTEGER", true, 1, null, 1));
        _columnsRate.put("modifiedAt", new g.v.m.c.a("modifiedAt", "INTEGER", true, 0, null, 1));
        _columnsRate.put("year", new g.v.m.c.a("year", "INTEGER", true, 0, null, 1));
        _columnsRate.put("startMonth", new g.v.m.c.a("startMonth", "INTEGER", true, 0, null, 1));
        _columnsRate.put("endMonth", new g.v.m.c.a("endMonth", "INTEGER", true, 0, null, 1));
        _columnsRate.put("business", new g.v.m.c.a("business", "REAL", true, 0, null, 1));
        _columnsRate.put("charity", new g.v.m.c.a("charity", "REAL", true, 0, null, 1));
        _columnsRate.put("medicalMoving", new g.v.m.c.a("medicalMoving", "REAL", true, 0, null, 1));
        _columnsRate.put("motorcycle", new g.v.m.c.a("motorcycle", "REAL", true, 0, null, 1));
        final HashSet<g.v.m.c.b> _foreignKeysRate = new HashSet<g.v.m.c.b>(0);
        final HashSet<g.v.m.c.d_2> _indicesRate = new HashSet<g.v.m.c.d_2>(0);
        final g.v.m.c _infoRate = new g.v.m.c("Rate", _columnsRate, _foreignKeysRate, _indicesRate);
        final g.v.m.c _existingRate = g.v.m.c.a(_db, "Rate");
        if (! _infoRate.equals(_existingRate)) {
          return new h_2.b(false, "Rate(com.cymetro.Database.Rate.Rate).\n"
                  + " Expected:\n" + _infoRate + "\n"
                  + " Found:\n" + _existingRate);
        }
        // Reached only when all twelve comparisons matched; the success result carries true and no
        // message.
        return new h_2.b(true, null);
      }
    }, "e47ea782dfcc68d334392e683500a25b", "ad2fd7fb1c5b2bd2faec8bddcffeeec6");
    // The context and the database name come from fields b and c of the configuration. The context
    // is checked for null just below; the name is passed on unchecked.
    final Context context = config.b;
    final String name = config.c;
    // A null context is rejected with IllegalArgumentException before config.a is used, so the
    // factory never sees this helper in that case.
    if (context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    // Bundles the context, the name and the open helper, so the callbacks a and b go with the
    // request sent to the factory.
    final g.x.a.c.b _sqliteConfig = new g.x.a.c.b(context, name, _openHelper);
    // config.a is the factory held by the configuration. Its a method turns the bundle into the
    // g.x.a.c that e returns, so the concrete SQLite helper is chosen there, not in this class.
    final g.x.a.c _helper = config.a.a(_sqliteConfig);
    return _helper;
  }

  /**
   * Returns an f_2 built from this database, two empty maps and the twelve table names.
   */
  @Override
  public f_2 d() {
    // Both maps are empty because a creates no shadow tables and no views; the capacity 0 matches
    // that.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // These are the same twelve tables that a creates and b checks, in the same order. A table
    // added to a and b but not to this list would not be passed to f_2.
    return new f_2(this, _shadowTablesMap, _viewTables, "Location","Odometer","Options","Synch","Log","Profile","Vehicle","Segment","Payment","TransactionObj","Category","Rate");
  }

  // Each DAO is created lazily, once, under the database lock.
  @Override
  public CategoryDao categoryDao() {
    // The fast path reads the volatile field without locking, and once the field is set every
    // later call returns here.
    if (_categoryDao != null) {
      return _categoryDao;
    } else {
      // Only callers that saw null take the lock. All twelve getters use the same lock, this
      // instance, so two DAOs are never built at the same moment.
      synchronized(this) {
        // The second null check stops a thread that waited on the lock from replacing the instance
        // another thread just stored, so both threads return the same object.
        if(_categoryDao == null) {
          // CategoryDaoImpl receives this database as its only constructor argument.
          _categoryDao = new CategoryDaoImpl(this);
        }
        return _categoryDao;
      }
    }
  }

  @Override
  public LocationDao locationDao() {
    // locationDao follows the same steps as categoryDao: a lock-free read first, then a recheck
    // under the lock.
    if (_locationDao != null) {
      return _locationDao;
    } else {
      synchronized(this) {
        if(_locationDao == null) {
          _locationDao = new LocationDaoImpl(this);
        }
        return _locationDao;
      }
    }
  }

  @Override
  public LogDao logDao() {
    // If the LogDaoImpl constructor throws, _logDao is never assigned and stays null, so the next
    // call tries again under the lock.
    if (_logDao != null) {
      return _logDao;
    } else {
      synchronized(this) {
        if(_logDao == null) {
          _logDao = new LogDaoImpl(this);
        }
        return _logDao;
      }
    }
  }

  @Override
  public OdometerDao odometerDao() {
    // Returns the same OdometerDaoImpl for the life of this database object, because nothing in
    // this class sets the field back to null.
    if (_odometerDao != null) {
      return _odometerDao;
    } else {
      synchronized(this) {
        if(_odometerDao == null) {
          _odometerDao = new OdometerDaoImpl(this);
        }
        return _odometerDao;
      }
    }
  }

  @Override
  public OptionsDao optionsDao() {
    // synchronized(this) uses the database object itself as the monitor, so any other code that
    // locks this instance also waits while OptionsDaoImpl is built.
    if (_optionsDao != null) {
      return _optionsDao;
    } else {
      synchronized(this) {
        if(_optionsDao == null) {
          _optionsDao = new OptionsDaoImpl(this);
        }
        return _optionsDao;
      }
    }
  }

  @Override
  public PaymentDao paymentDao() {
    // After the first call, the only cost of paymentDao is this single volatile read.
    if (_paymentDao != null) {
      return _paymentDao;
    } else {
      synchronized(this) {
        if(_paymentDao == null) {
          _paymentDao = new PaymentDaoImpl(this);
        }
        return _paymentDao;
      }
    }
  }

  @Override
  public ProfileDao profileDao() {
    // Trace with two threads calling profileDao at once: both see null here, and one builds
    // ProfileDaoImpl under the lock. The other then finds the field set at the inner check and
    // returns that object.
    if (_profileDao != null) {
      return _profileDao;
    } else {
      synchronized(this) {
        if(_profileDao == null) {
          _profileDao = new ProfileDaoImpl(this);
        }
        return _profileDao;
      }
    }
  }

  @Override
  public RateDao rateDao() {
    // rateDao is declared to return the RateDao interface, so callers are not tied to RateDaoImpl.
    if (_rateDao != null) {
      return _rateDao;
    } else {
      synchronized(this) {
        if(_rateDao == null) {
          _rateDao = new RateDaoImpl(this);
        }
        return _rateDao;
      }
    }
  }

  @Override
  public SegmentDao segmentDao() {
    // SegmentDao comes from the app.rate.model package, yet it is cached and built exactly like
    // the other DAOs.
    if (_segmentDao != null) {
      return _segmentDao;
    } else {
      synchronized(this) {
        if(_segmentDao == null) {
          _segmentDao = new SegmentDaoImpl(this);
        }
        return _segmentDao;
      }
    }
  }

  @Override
  public SynchDao synchDao() {
    // synchDao never returns null: either the cached field was already set, or it was set inside
    // the lock just before the return.
    if (_synchDao != null) {
      return _synchDao;
    } else {
      synchronized(this) {
        if(_synchDao == null) {
          _synchDao = new SynchDaoImpl(this);
        }
        return _synchDao;
      }
    }
  }

  @Override
  public TransactionDao transactionDao() {
    // The return inside the synchronized block runs while the lock is still held, so it returns
    // the value the inner check left in the field.
    if (_transactionDao != null) {
      return _transactionDao;
    } else {
      synchronized(this) {
        if(_transactionDao == null) {
          _transactionDao = new TransactionDaoImpl(this);
        }
        return _transactionDao;
      }
    }
  }

  @Override
  public VehicleDao vehicleDao() {
    // vehicleDao is the last of the twelve getters. Each getter touches only its own field, so
    // building one DAO never builds another.
    if (_vehicleDao != null) {
      return _vehicleDao;
    } else {
      synchronized(this) {
        if(_vehicleDao == null) {
          _vehicleDao = new VehicleDaoImpl(this);
        }
        return _vehicleDao;
      }
    }
  }
}
