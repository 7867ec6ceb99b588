/*
 * Bridges the app's local stores and a Parse backend through static methods and shared static
 * state. initParse must run first; queries then pass ensureInstallation, and synchQuery pages
 * results through simpleQuery and hands each page to a handler picked by an integer code. Download
 * handlers convert server objects with the fill* methods, drop older duplicates and write through
 * the stores on BackgroundLocationService.instance. Upload handlers patch matching server objects
 * from the pending lists with the toParse* methods. Login, referral and payment steps call cloud
 * functions whose callbacks update login screens, Profile data and shared result fields.
 */
package app.callbacks;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.cymetro.Location.BackgroundLocationService;
import com.cymetro.Location.SynchService;
import com.cymetro.Login.LoginPasswordEdit;
import com.cymetro.Login.LoginPhoneEdit;
import com.cymetro.Login.OTPReceive;
import com.cymetro.Login.SplashScreen;
import com.cymetro.MainActivity;
import com.cymetro.Navigation.Log.Log;
import com.cymetro.Navigation.Payment.PaymentAddress;
import com.cymetro.Navigation.Payment.PaymentCreditCard;
import com.cymetro.Navigation.Profile.Profile;
import com.cymetro.R;
import com.parse.Parse;
import com.parse.ParseACL;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import app.ProfileImageUpdater;
import app.category.Category;
import app.location.Location2;
import app.log.LogRecord;
import app.odometer.OdometerRecord;
import app.payment.Payment2;
import app.profile.storage.ProfileEntity;
import app.rate.model.Record;
import app.synch.SynchManager;
import app.synch.SynchRecord;
import app.transaction.TransactionRecord;
import app.transaction.TransactionSaveTask;
import app.vehicle.Vehicle;
import app.ui.textwatch.Utils;
import base.login.LoginManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds no instance state: every field and method is static, so all callers share one set of
 * pending lists, cached identity values and save handshake flags, and two syncs or saves running
 * at once act on the same data.
 */
public class ParseServer {

    /**
     * Filled lazily by ensureInstallation from ParseInstallation.getCurrentInstallation() and then
     * kept; recordLogin reads its installation id, so ensureInstallation has to succeed before
     * that read.
     */
    public static ParseInstallation installation;  //  Installation representation
    /**
     * Set by getCurrentUser to the first non-null current user and returned on later calls without
     * asking Parse again.
     */
    public static ParseUser cachedUser;

    /**
     * Fetched once by getTelephonyManager; the permission check there runs on every call, so a
     * cached manager is still withheld while the check fails.
     */
    public static TelephonyManager telephonyManager;

    /**
     * Holds "None" until getPhoneNumber derives a number from the signed-in username; that method
     * compares against the literal "None", so any other starting value would skip the derivation.
     */
    public static String phoneNumber = "None";  //  Phone number of user
    /**
     * These identity values are written as they stand into the Imei, Meid and DeviceIP columns by
     * recordInstall and recordLogin, so "None" reaches the server unless other code sets them
     * first.
     */
    public static String imei = "None";         //  IMEI of user device
    public static String meid = "None";         //  MEID of user device
    public static String deviceIp = "None";     //  Device IP address
    /**
     * recordInstall runs its public IP step only while this equals "None" and leaves it ""
     * afterwards, so the step runs again only if other code sets "None" back; recordLogin uploads
     * whatever it holds.
     */
    public static String publicIp = "None";     //  Public IP address

    //  Background save state
    public static boolean saveDone;                        //  Save completed yet
    /**
     * Paired with saveDone as a handshake with the background save in recordInstall and
     * recordLogin: both are reset before the task starts, and the caller polls saveDone until the
     * task sets it.
     */
    public static Exception saveError;

    //  Setup Intent
    public static String setupIntentResult = "";

    /**
     * Cleared at the start of every simpleQuery call and set only when that call gives up after
     * its last retry; synchQuery reads it after its loop to return 2 instead of 1.
     */
    public static ParseException lastParseError;                              //  Parse exception

    //  Parse Query Upload
    public static List<Location2> pendingLocations = new ArrayList<>();                    //  Locations to be uploaded to server
    /**
     * Appended to by collectLocations (synchQuery code 17) and never cleared in this class, so
     * entries accumulate across pages and calls until other code empties it.
     */
    public static List<Location2> downloadedLocations = new ArrayList<>();                 //  Locations being downloaded from server
    /**
     * Each pending list is filled by other code and drained by the matching upload method, which
     * removes only entries whose id matched an object in the page just fetched; unmatched entries
     * stay for a later upload pass.
     */
    public static List<Payment2> pendingPayments = new ArrayList<>();                      //  Payment objects to be uploaded to server
    public static List<ProfileEntity> pendingProfiles = new ArrayList<>();                 //  Profile to be uploaded to server
    public static List<Record> pendingSegments = new ArrayList<>();                        //  Segments to be uploaded to server
    /**
     * Copied into the TimeStamp column of every object the toParse* methods fill; it starts null
     * and is written as it stands, and queryRecords filters vehicles and payments on that column.
     */
    public static String timeStamp = null;
    public static List<TransactionRecord> pendingTransactions = new ArrayList<>();         //  Transaction objects to be uploaded to server
    public static List<Vehicle> pendingVehicles = new ArrayList<>();                       //  Vehicles to be uploaded to server
    public static List<OdometerRecord> pendingOdometers = new ArrayList<>();               //  Odometers to be uploaded to server
    public static List<Category> pendingCategories = new ArrayList<>();                    //  Categories to be uploaded to server
    public static List<LogRecord> pendingLogs = new ArrayList<>();                         //  Log entries to be uploaded to server

    //region Download

    public static int queryRecords(Context context, String phoneNumber, String title, String objectType, int entityType, List<Integer> deleteRecords, long minRecordTime, long maxRecordTime)   {

        //  Check if signed in
        if (!ensureInstallation(context, title))   return 0;

        //  Declare time field to query
        String timeField;
        // Chooses the column that holds each entity's time. entityType also serves as synchQuery's
        // handler code, so 1 (saveVehicles) and 4 (savePayments) filter on TimeStamp, 3
        // (saveSegments) on StartLocTime, and every other code on Time. The method returns 0 when
        // ensureInstallation fails and otherwise synchQuery's status with downloadOnly false.
        if (entityType == 1) {
            timeField = "TimeStamp";
        } else if (entityType == 3) {
            timeField = "StartLocTime";
        } else if (entityType == 4) {
            timeField = "TimeStamp";
        } else {
            timeField = "Time";
        }

        //  Create query object
        ParseQuery<ParseObject> query = new ParseQuery<>(objectType);
        // Every query is limited to the rows of the given phone number before any other constraint
        // is added.
        query.whereEqualTo("PhoneNumber", phoneNumber);

        //  Update time frame constraints
        if (minRecordTime != -1L) {
            // The window is half open: with min 1000 and max 2000, a row at 1000 is fetched and
            // one at 2000 is not, so back-to-back windows sharing a bound never return a row
            // twice. Passing -1 for minRecordTime drops both bounds and the ordering.
            query.whereGreaterThanOrEqualTo(timeField, minRecordTime);
            query.whereLessThan(timeField, maxRecordTime);

            //  set order by asc
            query.orderByAscending(timeField);
        }

        //  Apply record id constraint
        if (deleteRecords != null) {
            // When deleteRecords is given, only rows whose Id is in the list come back, and this
            // can combine with the time window above.
            query.whereContainedIn("Id", deleteRecords);
        }

        //  Send query
        return synchQuery(context, query, entityType, title, false);

    }

    /**
     * Reads the application id, client key and server address from string resources and
     * initializes the Parse client with them; as the Parse SDK requires, this has to run once
     * before any query, cloud call or save in this class.
     */
    public static void initParse(Context context) {

        //  Declare configuration
        Parse.Configuration.Builder builder = new Parse.Configuration.Builder(context);

        //  Set Application Id
        builder.applicationId(context.getString(R.string.back4app_app_id));

        //  Set Client Key
        builder.clientKey(context.getString(R.string.back4app_client_key));

        //  Set Server
        String server = context.getString(R.string.back4app_server_url);
        // A server value without a trailing slash gets one, so a value ending in /parse is passed
        // on ending in /parse/; a null value skips the check and reaches builder.server unchanged.
        if (server != null && !server.endsWith("/")) {
            server = server + "/";
        }
        builder.server(server);

        //  Set configuration
        Parse.Configuration configuration = builder.build();

        //  Initialize
        Parse.initialize(configuration);

    }

    //endregion

    //region Payment Methods

    public static void recordTransaction(Payment2 payment, String result, ParseException e)    {

        // Builds a TransactionRecord from the payment that was charged: the balance and amount
        // fields take fixed values, the note is fixed text, and the card and address fields are
        // copied from the payment. dateTime and modifiedAt each read the clock separately.
        TransactionRecord transaction = new TransactionRecord();
        transaction.phoneNumber = payment.phoneNumber;
        transaction.dateTime = Utils.getCurrentTimeMillis();
        double accountBalance = Profile.profileData.accountBalance;
        transaction.startBalance = -3.99;
        transaction.endBalance = 0.0;
        transaction.amount = 3.99;
        transaction.notes = "Automatic Charge - Monthly Usage Fee";
        // stripeResult is true only when no exception came back, and stripeCharge keeps the
        // exception text on failure or the cloud result on success, so one column holds either
        // kind of value.
        transaction.stripeResult = e == null;
        transaction.stripeCharge = e != null ? e.toString() : result;
        transaction.paymentId = payment.id;
        transaction.paymentPhoneNumber = payment.phoneNumber;
        transaction.fullName = payment.fullName;
        transaction.address1 = payment.address1;
        transaction.address2 = payment.address2;
        transaction.city = payment.city;
        transaction.state = payment.state;
        transaction.zip = payment.zip;
        transaction.cardPhone = payment.cardPhone;
        transaction.country = payment.country;
        transaction.cardLast4 = payment.cardLast4;
        transaction.cardType = payment.cardType;
        transaction.expiryMonth = payment.expiryMonth;
        transaction.expiryYear = payment.expiryYear;
        transaction.cardCountryName = payment.cardCountryName;
        transaction.cardCountryCode = payment.cardCountryCode;
        transaction.modifiedAt = Utils.getCurrentTimeMillis();
        // The record joins the in-memory list at once, while TransactionSaveTask writes it to
        // transactionStore later on a background executor; this needs
        // BackgroundLocationService.instance to be set.
        Profile.transactionList.add(transaction);

        //  Store transaction in background
        AsyncTask.execute(new TransactionSaveTask(BackgroundLocationService.instance.transactionStore, transaction));

    }

    /**
     * Charges the payment method at index paymentCounter of Profile.paymentList through the
     * ProcessPayment cloud function. A success records the transaction and sets premiumDateTime to
     * now; a failure records the failed transaction and may retry with another method, and only
     * the last attempt in the chain updates and saves the profile.
     */
    public static void chargePayment(Context context, int paymentCounter, double amount, String description)   {

        HashMap<String, String> params = new HashMap<String, String>();
        // The payment is read before the call, so the callback records the method that was
        // actually tried; an index past the list end throws here before anything is sent.
        Payment2 payment = Profile.paymentList.get(paymentCounter);
        params.put("phoneNumber", Utils.getFormattedPhoneNumber(BackgroundLocationService.instance));
        params.put("paymentCounter", Integer.toString(paymentCounter));
        // The amount goes over in hundredths with no decimals: 3.99 gives 100.0 * 3.99 =
        // 399.00000000000006, which %.0f prints as 399.
        params.put("amount", String.format("%.0f", 100.0 * amount));
        params.put("description", description);
        ParseCloud.callFunctionInBackground("ProcessPayment", params, (String result, ParseException e) -> {

            //  Declare premium time
            long premiumDateTime;

            //  Check for errors
            if (e == null) {

                //  Record transaction
                recordTransaction(payment, result, e);

                //  Adjust account time
                premiumDateTime = Utils.getCurrentTimeMillis();

            } else {
                Log.logError(context, "chargePayment Exception: " + e.toString());
                Log.showAlert(context, "chargePayment Exception", e.toString());

                //  Record transaction
                recordTransaction(payment, result, e);

                //  Recharge with different payment method
                boolean rechargeFlag = false;
                // Retry order walks upward from the failed index and steps over the preferred
                // index once. With 4 methods, preferred 1 and a failure at 0, newCounter becomes
                // 1, matches preferred, and becomes 2, so method 2 is charged next. With a single
                // method, or once newCounter reaches the list size, no retry happens.
                int paymentCount = Profile.paymentList.size();
                if (paymentCount != 1) {
                    int preferred = Profile.profileData.paymentPreferred;
                    int newCounter = paymentCounter + 1;
                    if (newCounter == preferred) {
                        newCounter++;
                    }
                    if (newCounter < paymentCount) {
                        rechargeFlag = true;
                        // The retry is a fresh asynchronous call and this callback returns right
                        // after it, so each failure in the chain adds its own transaction record
                        // while the profile waits for the final outcome.
                        chargePayment(context, newCounter, amount, description);
                    }
                }

                //  Leave profile to the recharge attempt
                if (rechargeFlag)  return;

                //  Turn off account
                premiumDateTime = -Utils.getCurrentTimeMillis();

            }

            //  Update profile
            Profile.profileData.premiumDateTime = premiumDateTime;
            // Reached only when no retry was started; premiumDateTime is now after a success and
            // the negated current time after a final failure, and stampModifiedAt runs before the
            // profile is saved.
            Profile.profileData.stampModifiedAt();
            BackgroundLocationService.instance.profileStore.saveProfile(Profile.profileData);

        });

    }

    /**
     * Asks the DeletePaymentMethod cloud function to remove one stored method and then tells the
     * calling screen. context must be a PaymentCreditCard when card is true and a PaymentAddress
     * otherwise, since the callback casts it; a success passes paymentCounter back and a failure
     * passes -1 in its place after logging and alerting.
     */
    public static void deletePaymentMethod(Context context, int paymentCounter, boolean card) {

        //  Establish parameters
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNumber", Utils.getFormattedPhoneNumber(BackgroundLocationService.instance));
        params.put("paymentCounter", Integer.toString(paymentCounter));

        //  Call function
        ParseCloud.callFunctionInBackground("DeletePaymentMethod", params, (String result, ParseException e) -> {

            //  Check for errors
            if (e == null) {
                if (card)   {
                    PaymentCreditCard activityContext = (PaymentCreditCard) context;
                    activityContext.deletePaymentMethod(paymentCounter);
                } else {
                    PaymentAddress activityContext = (PaymentAddress) context;
                    activityContext.deleteAddress(paymentCounter);
                }

            } else {
                Log.logError(context, "deletePaymentMethod Exception: " + e.toString());
                Log.showAlert(context, "deletePaymentMethod Exception", e.toString());
                if (card)   {
                    PaymentCreditCard activityContext = (PaymentCreditCard) context;
                    activityContext.deletePaymentMethod(-1);
                } else {
                    PaymentAddress activityContext = (PaymentAddress) context;
                    activityContext.deleteAddress(-1);
                }
            }
        });
    }

    /**
     * Sends the billing details plus the profile email to the SetupIntent cloud function.
     * setupIntentResult is reset to "" before the call, so code polling it sees "" while the call
     * is outstanding, then either the kept part of the result or "Error".
     */
    public static void setupPaymentIntent(Context context, String name, String address1, String address2, String city,
                                                   String state, String zip, String country) {

        //  Establish parameters
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phoneNumber", Utils.getFormattedPhoneNumber(BackgroundLocationService.instance));
        params.put("name", name);
        // Profile.profileData must already be loaded, since the email comes from it.
        params.put("email", Profile.profileData.emailAddress);
        params.put("address1", address1);
        params.put("address2", address2);
        params.put("city", city);
        params.put("state", state);
        params.put("zip", zip);
        params.put("country", country);

        //  Reset result
        setupIntentResult = "";

        //  Call function
        ParseCloud.callFunctionInBackground("SetupIntent", params, (String result, ParseException e) -> {
            //  Check for errors
            if (e == null) {
                // Only the part of the result from character 21 onward is kept.
                setupIntentResult = result.substring(21);
            } else {
                setupIntentResult = "Error";
                Log.logError(context, "setupIntent Exception: " + e.toString());
                Log.showAlert(context, "setupIntent Exception", e.toString());
            }
        });

    }

    //endregion

    //region Login

    public static void verifyOtp(Context context, String message, String phoneNumber) {

        //  Establish parameters
        HashMap<String, String> params = new HashMap<String, String>();
        // Checks a one-time code with the VerifyOTPPermissionless cloud function, using the phone
        // number as username. The code comes from an incoming message, or is sent empty when the
        // message is "BYPASS"; on success the returned session token is adopted and the login
        // screen that started the check is closed.
        params.put("username", phoneNumber);

        //  Extract message code
        String msgCode;
        // The code is the text between the end of the fixed lead-in phrase and the first newline:
        // for a message whose phrase is followed by 123456 and a newline, msgCode is "123456".
        // Fewer than six characters there makes the digit loop below throw.
        if (!message.equals("BYPASS"))  {
            String substring = "Your META code is ";
            int begIndex = message.indexOf(substring) + substring.length();
            int endIndex = message.indexOf("\n");
            msgCode = message.substring(begIndex, endIndex);

            //  Show each digit in its field
            for (int i = 0; i < 6; i++) {
                String digit = msgCode.substring(i, i + 1);
                // Each digit goes into its own field of OTPReceive.codeFields, which must hold at
                // least six fields.
                OTPReceive.codeFields.get(i).setText(digit);
            }
        } else {
            // With "BYPASS" no fields are filled and the server receives an empty otp.
            msgCode = "";
        }

        //  Pass code to parameters
        params.put("otp", msgCode);

        //  Call function
        ParseCloud.callFunctionInBackground("VerifyOTPPermissionless", params, (String result, ParseException e) -> {

            //  Check for errors
            if (e == null) {

                //  Extract session token
                String sessionToken = result.substring(19);

                //  Bind session to current user
                try {
                    // ParseUser.become blocks while the token is checked with the server and then
                    // makes that user the current user.
                    ParseUser.become(sessionToken);
                } catch (ParseException parseException) {
                    Log.logError(context, "VerifyOTP Become Exception: " + parseException.toString());
                    Log.showAlert(context, "VerifyOTP Become Exception", parseException.toString());

                    //  Return to splash screen
                    SplashScreen.finishLoginScreens(false);
                }

                //  Dismiss presented activity
                String className = ((Activity) context).getLocalClassName();
                // getLocalClassName gives the activity's class name relative to the package, such
                // as "Login.LoginPhoneEdit"; context must be an Activity or this cast throws. Each
                // matching branch closes OTPReceive if it is open and hands the matching login
                // activity to SplashScreen.checkLoginAndLaunch.
                if (className.equals("Login.LoginPhoneEdit"))    {

                    //  Dismiss code entry activity
                    Activity otpActivity = OTPReceive.instance;
                    if (otpActivity != null) {
                        otpActivity.finish();
                    }

                    //  Return to splash screen
                    SplashScreen.checkLoginAndLaunch(LoginPhoneEdit.instance);
                    // Returning here skips the finishLoginScreens(false) call at the end of the
                    // callback.
                    return;

                }
                if (className.equals("Login.LoginPasswordEdit"))    {

                    //  Dismiss code entry activity
                    Activity otpActivity = OTPReceive.instance;
                    if (otpActivity != null) {
                        otpActivity.finish();
                    }

                    //  Return to splash screen
                    SplashScreen.checkLoginAndLaunch(LoginPasswordEdit.activeInstance);
                    return;

                }
                // A context whose local name is "Login.SynchService" ends the callback with no
                // screen change.
                if (className.equals("Login.SynchService"))    {
                    return;
                }
                // Any other class name is logged and alerted and then falls through to
                // finishLoginScreens(false), the same end as a failed verification.
                Log.logError(context, "VerifyOTP Class Name Error: " + className);
                Log.showAlert(context, "VerifyOTP Class Name Exception", className);

            } else {
                Log.logError(context, "VerifyOTP Exception: " + e.toString());
                Log.showAlert(context, "VerifyOTP Exception", e.toString());
            }

            //  Return to splash screen
            SplashScreen.finishLoginScreens(false);
        });
    }

    /**
     * Gives a user an 8-character random referral code, saves it on the user and asks the
     * CheckReferralCode cloud function about it. A status of "1" completes the login, "2" repeats
     * the whole method with a new code, and anything else, or a call error, deletes the user and
     * returns to the splash screen.
     */
    public static void addReferralCode(Context context, ParseUser user, String username) {

        //  Generate random referral code
        char[] characters = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz123456789".toCharArray();
        // The alphabet has 57 characters, leaving out I, O, l, o and 0, so there are 57^8, about
        // 1.1e14, possible codes; SecureRandom picks each character independently.
        StringBuilder builder = new StringBuilder();
        Random random = new SecureRandom();
        for (int i = 0; i < 8; i++) {
            builder.append(characters[random.nextInt(characters.length)]);
        }
        String referralCode = builder.toString();
        System.out.println(referralCode);

        //  Save code to user
        user.put("referralCode", referralCode);
        try {
            // user.save() is a blocking network call on the calling thread; if it fails, the login
            // is abandoned before the code is checked and the user is not deleted.
            user.save();
        } catch (ParseException e) {
            Log.logError(context, "addReferralCode user.save Exception: " + e.toString());
            Log.showAlert(context, "addReferralCode user.save Exception", e.toString());
            SplashScreen.finishLoginScreens(false);
            return;
        }

        //  Establish parameters
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("referralCode", referralCode);

        //  Call function
        ParseCloud.callFunctionInBackground("CheckReferralCode", params, (String result, ParseException e) -> {
            if (e == null) {
                // The status is the text of the result from character 27 onward.
                String status = result.substring(27);
                if (status.equals("1")) {
                    LoginManager.completeLogin(context, username, true);
                    return;
                }
                // Each "2" saves another new code on the user before checking again, so repeated
                // collisions keep recursing with no limit on attempts.
                if (status.equals("2")) {
                    //  Code already taken, try another
                    addReferralCode(context, user, username);
                    return;
                }
                // Any other status, like a call error, removes the account through deleteUser
                // before the screens close.
                deleteUser(context, username);
                Log.logError(context, "addReferralCode CheckReferralCode Error: " + status);
                Log.showAlert(context, "addReferralCode CheckReferralCode Error", status);
            } else {
                deleteUser(context, username);
                Log.logError(context, "addReferralCode CheckReferralCode Exception: " + e.toString());
                Log.showAlert(context, "addReferralCode CheckReferralCode Exception", e.toString());
            }
            SplashScreen.finishLoginScreens(false);
        });
    }

    //endregion

    //region Helper Functions

    public static void deleteUser(Context context, String username) {

        //  Logout current user
        ParseUser.logOut();

        //  Establish parameters
        HashMap<String, String> params = new HashMap<String, String>();
        // The current user is logged out locally before the DeleteUser cloud function is asked to
        // remove the account by username, so the local session ends even when the remote delete
        // fails; failures are only logged and alerted.
        params.put("username", username);

        //  Call function
        ParseCloud.callFunctionInBackground("DeleteUser", params, (String result, ParseException e) -> {

            //  Check for errors
            if (e != null) {
                Log.logError(context, "deleteUser Exception: " + e.toString());
                Log.showAlert(context, "deleteUser Exception", e.toString());
            }

        });

    }

    /**
     * Encrypts a string with AES-GCM under a key derived by PBKDF2 from a fixed password and a
     * fresh random salt, and returns salt, IV, tag and cipher text joined and Base64 encoded.
     * Because salt and IV are new on every call, encrypting the same text twice gives different
     * output, and a reader must take the salt from the data to derive the key again. Any exception
     * is logged and alerted and yields "".
     */
    public static String encryptValue(Context context, String plaintext)   {

        String resultString;

        try {

            //  generate salt
            SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
            // 64 random bytes of salt per call; they lead the output so the key can be derived
            // again.
            byte[] salt = new byte[64];
            random.nextBytes(salt);

            //  PBKDF2 with SHA-512
            char[] password = "YOUR_ENCRYPTION_PASSWORD".toCharArray();
            // PBKDF2 with HMAC-SHA512, 2333 iterations and a 256-bit length, so the AES key is 32
            // bytes and the cipher runs as AES-256.
            PBEKeySpec keySpec = new PBEKeySpec(password, salt, 2333, 256);
            byte[] encKey = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA512").generateSecret(keySpec).getEncoded();

            //  Generate a random 16 byte IV
            byte[] iv = new byte[16];
            // A 16-byte IV, drawn separately from the salt, is placed in the output right after
            // it.
            new SecureRandom().nextBytes(iv);

            //  encrypt with AES GCM
            SecretKeySpec secKey = new SecretKeySpec(encKey, 0, encKey.length, "AES");
            // The plaintext is turned into bytes with the platform default charset.
            byte[] clearText = plaintext.getBytes();
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // The 128 in GCMParameterSpec is the tag length in bits, which is why 16 bytes are
            // split off below.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secKey.getEncoded(), "AES"), new GCMParameterSpec(128, iv));
            byte[] cipherText = cipher.doFinal(clearText);
            // The Java cipher returns GCM output with the tag appended, so the last 16 bytes are
            // the tag. A 5-byte plaintext gives 21 bytes of cipherText, a 5-byte body and a
            // 16-byte tag, and 64 + 16 + 16 + 5 = 101 bytes before Base64.
            byte[] body = Arrays.copyOfRange(cipherText, 0, cipherText.length - 16);
            byte[] tag = Arrays.copyOfRange(cipherText, cipherText.length - 16, cipherText.length);

            //  create single byte stream: salt, iv, tag, cipher text
            ByteArrayOutputStream concatOutputStream = new ByteArrayOutputStream();
            // The fixed order means bytes 0-63 are salt, 64-79 the IV, 80-95 the tag and 96 onward
            // the body; a decrypting side must split in the same order and put the tag back after
            // the body before handing it to a Java GCM cipher.
            concatOutputStream.write(salt);
            concatOutputStream.write(iv);
            concatOutputStream.write(tag);
            concatOutputStream.write(body);

            //  return encoded string
            resultString = Base64.encodeToString(concatOutputStream.toByteArray(), Base64.DEFAULT);

        } catch (Exception e)   {
            Log.logError(context, "encrypt Exception: " + e.toString());
            Log.showAlert(context, "encrypt Exception", e.toString());
            resultString = "";
        }

        return resultString;

    }

    /**
     * Writes device and user identity onto the current ParseInstallation and saves it on a
     * background thread while the caller waits. It returns false without saving when
     * ensureInstallation fails or no current installation exists, and otherwise true only if the
     * save did not throw; a failed save also logs the user out.
     */
    public static boolean recordInstall(Context context) {

        //  Check if signed in
        if (!ensureInstallation(context, "logInstall"))   return false;

        //  Grab the shared install
        ParseInstallation currentInstallation = ParseInstallation.getCurrentInstallation();
        if (currentInstallation == null)  {
            return false;
        }

        //  Hard-populate identities
        currentInstallation.put("Imei", imei);
        currentInstallation.put("Meid", meid);
        currentInstallation.put("DeviceIP", deviceIp);
        // getPhoneNumber may derive and cache the number from the username at this point.
        currentInstallation.put("PhoneNumber", getPhoneNumber());
        currentInstallation.put("DeviceName1", getDeviceName());
        String deviceName2;
        try {
            // The device name setting can be missing or fail to read: an exception's text is
            // stored instead, and a null value becomes "Null".
            deviceName2 = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
        }   catch (Exception e) {
            Log.logError(context, "ParseServer.recordInstall Exception: " + e.toString());
            deviceName2 = e.toString();
        }
        currentInstallation.put("DeviceName2", deviceName2 == null ? "Null" : deviceName2);

        //  Save installation to Parse off the calling thread
        saveDone = false;
        // Both handshake fields are reset before the task starts, so the wait below cannot pick up
        // the flags left by an earlier recordInstall or recordLogin.
        saveError = null;
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                ParseObject po = currentInstallation;

                //  query public IP address service
                if (publicIp.equals("None"))    {
                    try {
                        URL ipAddress = new URL(context.getString(R.string.public_ip_url));
                        new BufferedReader(new InputStreamReader(ipAddress.openStream())).readLine();
                    } catch (IOException e) {
                        Log.logError(context, "Utils.getPublicIP Exception: " + e.toString());
                        Log.showAlert(context, "Utils.getPublicIP Exception", e.toString());
                    }
                    publicIp = "";
                }
                if (publicIp == null)   publicIp = "Null";
                po.put("PublicIP", publicIp);

                try {
                    //  Save installation to server
                    currentInstallation.save();
                    // saveDone is set only after the save attempt finishes, on both paths; in the
                    // failure path saveError is assigned first, so the result is already in place
                    // when the waiting loop sees saveDone.
                    saveDone = true;
                } catch (ParseException e) {
                    Log.logError(context, "logInstall po.save Exception: " + e.toString());
                    Log.showAlert(context, "logInstall po.save Exception", e.toString());
                    saveError = e;
                    saveDone = true;

                    //  Turn off current login session
                    ParseUser.logOut();
                }
            }
        });

        //  Wait for synchronization
        while (!saveDone)   Utils.sleepQuietly(context, 20L);

        // The wait above polls saveDone every 20 ms through Utils.sleepQuietly, so this method
        // holds the calling thread for the whole network save and has no timeout.
        return saveError == null;

    }

    /**
     * Records a Login object for the current user with the installation id, time and device
     * identity, after setting a default ACL for new objects. The save runs on a background thread
     * and the caller polls saveDone every 20 ms until it finishes.
     */
    public static boolean recordLogin(Context context) {

        //  Check if signed in
        if (!ensureInstallation(context, "recordLogin"))   return false;

        //  Restrict access to the current user and admins
        ParseUser currentUser = ParseUser.getCurrentUser();
        // The ACL grants read and write to the current user and to the Admin role and denies the
        // public. setDefaultACL with true applies it to every object created afterwards in the
        // process, including loginObj below, not only to this login record.
        ParseACL acl = new ParseACL(currentUser);
        acl.setReadAccess("*", false);
        acl.setWriteAccess("*", false);
        acl.setReadAccess(currentUser, true);
        acl.setWriteAccess(currentUser, true);
        acl.setReadAccess("role:Admin", true);
        acl.setWriteAccess("role:Admin", true);
        ParseACL.setDefaultACL(acl, true);

        //  Create login object and save to record
        ParseObject loginObj = new ParseObject("Login");

        //  Hard-populate login entry
        loginObj.put("InstallID", installation.getInstallationId());
        // TimeStamp is stored here as the string form of the current millis.
        loginObj.put("TimeStamp", Utils.getCurrentTimeMillis().toString());
        loginObj.put("Imei", imei);
        loginObj.put("Meid", meid);
        loginObj.put("DeviceIP", deviceIp);
        loginObj.put("PhoneNumber", getPhoneNumber());
        loginObj.put("DeviceName1", getDeviceName());
        // This device name read has no try block, unlike recordInstall, so an exception here
        // propagates to the caller.
        String deviceName2 = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
        loginObj.put("DeviceName2", deviceName2 == null ? "Null" : deviceName2);

        // Same handshake reset as in recordInstall, done before the task starts.
        saveDone = false;
        saveError = null;
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                //  upload public IP address
                loginObj.put("PublicIP", publicIp);

                //  save login object
                try {
                    // The save is a blocking call inside the background task; the catch also sets
                    // saveDone, so the waiting loop ends on either path.
                    loginObj.save();
                    saveDone = true;
                } catch (Exception e) {
                    Log.logError(context, "recordLogin loginObj.save Exception: " + e.toString());
                    Log.showAlert(context, "recordLogin loginObj.save Exception", e.toString());
                    saveDone = true;
                    saveError = null;
                }

            }
        });

        //  Wait for synchronization
        while (!saveDone)   Utils.sleepQuietly(context, 20L);

        return saveError == null;

    }

    /**
     * Loads the current ParseInstallation into the static field on first use and keeps it; if none
     * exists, it logs and alerts with whereFrom as prefix and returns false. Every query method
     * here calls it first and returns its own empty value when it fails.
     */
    public static boolean ensureInstallation(Context context, String whereFrom) {

        //  Check availability of local reference
        if (installation == null)   {
            installation = ParseInstallation.getCurrentInstallation();
        }
        if (installation == null)    {
            Log.logError(context, whereFrom + " Error: ParseInstallation Invalid ");
            Log.showAlert(context, whereFrom + " Error", "ParseInstallation Invalid");
            return false;
        }

        return true;

    }

    /**
     * Looks up a Whitelist row for the phone number and keeps Profile.profileData.whitelist in
     * step with the result. A query error returns null after logging only, with no change to the
     * flag; no rows clear the flag, saving only if it was set; a match sets the flag, saves the
     * profile on every call and returns the first row.
     */
    public static ParseObject checkWhitelist(Context context, String phoneNumber) {

        //  Check if signed in
        if (!ensureInstallation(context, "checkWhitelist"))   return null;

        ParseQuery<ParseObject> query = new ParseQuery<>("Whitelist");
        query.whereEqualTo("PhoneNumber", phoneNumber);
        List<ParseObject> objects;
        try {
            objects = query.find();
        } catch (ParseException e) {
            Log.logError(context, "checkWhitelist Exception: " + e.toString());
            objects = null;
        }
        if (objects == null) {
            return null;
        }

        //  Not whitelisted: clear flag if set
        if (objects.size() == 0) {
            ProfileEntity profile = Profile.profileData;
            if (profile.whitelist) {
                profile.whitelist = false;
                BackgroundLocationService.instance.profileStore.saveProfile(Profile.profileData);
            }
            return null;
        }

        Profile.profileData.whitelist = true;
        BackgroundLocationService.instance.profileStore.saveProfile(Profile.profileData);
        return objects.get(0);

    }

    /**
     * Returns the first Flags row for the phone number, or null when ensureInstallation fails, the
     * query throws or nothing matches; the caller cannot tell these three null cases apart.
     */
    public static ParseObject getFlags(Context context, String phoneNumber) {

        //  Check if signed in
        if (!ensureInstallation(context, "getFlags"))   return null;

        ParseQuery<ParseObject> query = new ParseQuery<>("Flags");
        query.whereEqualTo("PhoneNumber", phoneNumber);
        List<ParseObject> objects;
        try {
            objects = query.find();
        } catch (ParseException e) {
            Log.logError(context, "getFlags Exception: " + e.toString());
            objects = null;
        }
        if (objects == null) {
            return null;
        }
        if (objects.size() == 0) {
            return null;
        }
        return objects.get(0);

    }

    /**
     * Derives the phone number from the current user's username on the first call that finds one,
     * passing it through Utils.digitsOnly and then Utils.addCountryCode. The result is cached in
     * the static field, so later calls skip the lookup; while no user or only an empty username is
     * found, "None" is returned and the next call tries again.
     */
    public static String getPhoneNumber() {

        //  Derive phone number from user name once
        if (phoneNumber.equals("None")) {
            ParseObject user = getCurrentUser();
            if (user != null) {
                String username = user.getString("username");
                if (username != null && !username.equals("")) {
                    phoneNumber = Utils.addCountryCode(Utils.digitsOnly(username));
                }
            }
        }
        return phoneNumber;

    }

    /**
     * Caches the system telephony service ("phone" is the value of Context.TELEPHONY_SERVICE) and
     * returns it only when the check call for READ_PHONE_STATE gives 0; any other result returns
     * null even though the manager stays cached.
     */
    public static TelephonyManager getTelephonyManager(Context context) {

        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context.getSystemService("phone");
        }
        if (g.h.c.a.a(context, "android.permission.READ_PHONE_STATE") != 0) {
            return null;
        }
        return telephonyManager;

    }

    /**
     * Caches the first non-null ParseUser.getCurrentUser(); while it is null each call asks Parse
     * again.
     */
    public static ParseUser getCurrentUser() {

        if (cachedUser == null) {
            cachedUser = ParseUser.getCurrentUser();
        }
        return cachedUser;

    }

    /**
     * Builds a device name from Build.MANUFACTURER and Build.MODEL. Both null gives "Manu Null
     * Model Null" and only a null manufacturer gives "Manu Null". With both set, a model such as
     * "Maker X1" that starts with manufacturer "Maker" goes through Utils.capitalizeWords alone;
     * otherwise the result is the manufacturer through Utils.capitalizeWords, a space and the
     * model as is.
     */
    public static String getDeviceName() {

        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        String error;
        if (manufacturer == null) {
            error = "Manu Null";
        } else {
            error = null;
        }
        if (model == null) {
            return error + " Model Null";
        }
        if (error != null) {
            return error;
        }
        String name;
        // startsWith is case sensitive, so a model "maker X1" with manufacturer "Maker" takes the
        // second branch.
        if (model.startsWith(manufacturer)) {
            name = Utils.capitalizeWords(model);
        } else {
            name = Utils.capitalizeWords(manufacturer) + " " + model;
        }
        // A null from Utils.capitalizeWords is reported as "Null".
        return name == null ? "Null" : name;

    }

    //endregion

    //region Synching

    public static int synchQuery(Context context, ParseQuery<ParseObject> query, int objectType, String title, boolean downloadOnly) {

        //  get object list
        List<ParseObject> objects = simpleQuery(context, query, 0, title);
        // Runs a query page by page and hands every page to the handler chosen by objectType,
        // passing downloadOnly to the download handlers as their bypass flag. It returns the first
        // status other than 1 a handler gives (0 also for an unknown code, 2 from a failed upload
        // save), 2 when a page fetch gave up after its retries, and 1 otherwise, including when
        // nothing matched.
        int checkpoint = 0;
        // The loop ends when simpleQuery returns null or an empty list, or after a short page is
        // processed and cleared, since clear() makes the size check fail.
        while ((objects != null) && (objects.size() != 0))   {

            //  declare status
            int status;

            //  process by object category
            switch (objectType) {

                // Codes 0-7 are download handlers, 8-16 upload handlers that patch and save the
                // fetched objects, 17 gathers locations into downloadedLocations and 18 upserts
                // logs. Handlers whose result is not used here get status 1 set directly.
                case 0:
                    status = saveProfiles(context, objects, downloadOnly);
                    break;

                case 1:
                    status = saveVehicles(context, objects, downloadOnly);
                    break;

                case 2:
                    status = storeLocations(context, objects, downloadOnly);
                    break;

                case 3:
                    saveSegments(context, objects, downloadOnly);
                    status = 1;
                    break;

                case 4:
                    status = savePayments(context, objects, downloadOnly);
                    break;

                case 5:
                    saveTransactions(context, objects, downloadOnly);
                    status = 1;
                    break;

                case 6:
                    saveOdometers(context, objects, downloadOnly);
                    status = 1;
                    break;

                case 7:
                    saveCategories(context, objects, downloadOnly);
                    status = 1;
                    break;

                case 8:
                    status = uploadSegments(context, objects);
                    break;

                case 9:
                    status = uploadLocations(context, objects);
                    break;

                case 10:
                    status = uploadProfiles(context, objects);
                    break;

                case 11:
                    status = uploadVehicles(context, objects);
                    break;

                case 12:
                    status = uploadOdometers(context, objects);
                    break;

                case 13:
                    status = uploadPayments(context, objects);
                    break;

                case 14:
                    status = uploadTransactions(context, objects);
                    break;

                case 15:
                    status = uploadCategories(context, objects);
                    break;

                case 16:
                    status = uploadLogs(context, objects);
                    break;

                case 17:
                    collectLocations(objects);
                    status = 1;
                    break;

                case 18:
                    saveLogs(objects);
                    status = 1;
                    break;

                default:
                    status = 0;
                    break;
            }

            //  stop on failure
            if (status != 1)    return status;

            //  query for next batch of records
            if (objects.size() == 10000) {
                // A page of exactly 10000 objects means more may follow, so the next page is
                // fetched with checkpoint + 1. For 25000 matching rows the pages hold 10000, 10000
                // and 5000; the 5000 page is processed and cleared and the loop ends. When the
                // total is an exact multiple of 10000, one extra fetch returns an empty list.
                checkpoint++;
                objects = simpleQuery(context, query, checkpoint, title);
                continue;
            }

            //  release memory
            objects.clear();

        }   //  while more records exist

        // A null page from simpleQuery ends the loop like an empty one; lastParseError tells them
        // apart, turning a fetch that gave up into 2 while a query with no rows still gives 1.
        if (lastParseError != null) {
            return 2;
        }
        return 1;

    }

    /**
     * Fetches one page of up to 10000 objects, skipping checkpoint pages, and retries a failing
     * find() after Utils.sleepQuietly with 60000 ms. It returns the objects, or null with
     * lastParseError set once the attempt at counter 5 fails.
     */
    public static List<ParseObject> simpleQuery(Context context, ParseQuery<ParseObject> query, int checkpoint, String title) {

        //  page through results
        query.setLimit(10000);
        // checkpoint 2 skips 20000 rows; limit and skip are set on the caller's query object, so
        // each call re-pages that same query.
        query.setSkip(checkpoint * 10000);
        lastParseError = null;

        //  attempt to obtain objects, retrying every minute
        boolean queryComplete = false;
        int counter = 0;
        List<ParseObject> objects = null;
        while (!queryComplete)   {
            try {
                objects = query.find();
                queryComplete = true;
            } catch (ParseException e)    {
                Log.logError(context, "simpleQuery Exception: " + title + "  " + e.toString());
                // Attempts run at counter 0 to 5: the first five failures each wait 60000 ms and
                // the sixth returns null, so a query that keeps failing holds the thread through
                // five waits before giving up.
                if (counter == 5)    {
                    lastParseError = e;
                    return null;
                }
                Utils.sleepQuietly(context, 60000L);
                counter++;
            }
        }

        return objects;

    }

    /**
     * Imports server profile rows. Without bypass exactly one row is expected: it is upserted by
     * Id, becomes Profile.profileData, and its tracking option and sync checkpoints are copied
     * into the service, SynchManager and SynchService before the main screen is refreshed. With
     * bypass every row is inserted as a new local entity.
     */
    private static int saveProfiles(Context context, List<ParseObject> objects, boolean bypass) {

        int resultsCount = objects.size();
        if (resultsCount == 0)  {
            return 1;
        }

        if (!bypass) {

            //  exactly one profile expected
            if (resultsCount != 1) {
                // More than one row returns 0, which makes synchQuery stop and return 0 without
                // touching the local profile.
                Log.logError(context, "getProfile Error: Multiple Profile Records");
                return 0;
            }

            ParseObject profile = objects.get(0);

            //  find local profile
            ProfileEntity entity = BackgroundLocationService.instance.profileStore.database.profileDao().getProfileById(profile.getInt("Id"));
            boolean addFlag;
            if (entity == null) {
                entity = new ProfileEntity();
                addFlag = true;
            } else {
                addFlag = false;
            }
            fillProfile(entity, profile, bypass);
            if (addFlag) {
                BackgroundLocationService.instance.profileStore.database.profileDao().insertProfile(entity);
            } else {
                BackgroundLocationService.instance.profileStore.database.profileDao().updateProfile(entity);
            }
            // From here the rest of the app reads this entity as the current profile.
            Profile.profileData = entity;
            // OptionsMTracking is the column toParseProfile writes from trackingActive, so a
            // download restores the tracking state uploaded earlier.
            BackgroundLocationService.instance.trackingActive = profile.getBoolean("OptionsMTracking");

            //  store synch checkpoints
            SynchRecord record = new SynchRecord();
            // One SynchRecord with id 1 carries the three checkpoints; it replaces
            // SynchManager.currentRecord and is written with update, not insert.
            record.id = 1;
            record.lastSynchToServerEnd = profile.getLong("LastSynchToServerEnd");
            record.lastSegmentProcessedEnd = profile.getLong("LastSegmentProcessedEnd");
            record.lastSegmentCustomProcessedEnd = profile.getLong("LastSegmentCustomProcessedEnd");
            SynchManager.currentRecord = record;
            BackgroundLocationService.instance.syncStore.database.synchDao().update(record);
            // The same three values are copied into SynchService's end times.
            SynchService.dsEndTime = profile.getLong("LastSynchToServerEnd");
            SynchService.baseEndTime = profile.getLong("LastSegmentProcessedEnd");
            SynchService.customEndTime = profile.getLong("LastSegmentCustomProcessedEnd");

            //  refresh main screen
            MainActivity activity = MainActivity.instance;
            // The profile image refresh is posted to the UI thread; MainActivity.instance must be
            // set when this runs.
            activity.runOnUiThread(new ProfileImageUpdater(activity));
            return 1;

        }

        //  commit profiles to local database
        for (int j = 0; j < resultsCount; j++)  {
            // In the bypass path each row becomes a new entity with localId 0 and its server Id in
            // remoteId; an insert that throws is skipped and the loop goes on with the next row.
            ParseObject profile = objects.get(j);
            ProfileEntity entity = new ProfileEntity();
            fillProfile(entity, profile, bypass);
            try {
                BackgroundLocationService.instance.profileStore.database.profileDao().insertProfile(entity);
            }   catch (Exception ex)    {
            }
        }
        return 1;

    }

    /**
     * Imports server vehicle rows. Without bypass each row is matched to a local vehicle by Id,
     * older conflicting duplicates within the page are dropped, the rest are inserted or updated,
     * and Profile.vehicleList is replaced by them. With bypass every row is inserted as a new
     * entity and insert errors are ignored.
     */
    private static int saveVehicles(Context context, List<ParseObject> objects, boolean bypass) {

        int resultsCount = objects.size();
        if (resultsCount == 0)  {
            return 1;
        }

        if (!bypass) {

            List<Vehicle> pending = new ArrayList<>();
            List<Boolean> addFlags = new ArrayList<>();

            //  match server entries against local entities
            for (int j = 0; j < resultsCount; j++)  {
                ParseObject vehicle = objects.get(j);
                Vehicle entity = BackgroundLocationService.instance.vehicleStore.getVehicle(vehicle.getInt("Id"));
                Boolean addFlag;
                if (entity == null) {
                    entity = new Vehicle();
                    addFlag = Boolean.TRUE;
                }   else    {
                    addFlag = Boolean.FALSE;
                }
                // addFlags stays index-aligned with pending: TRUE marks an entity that was not
                // found locally and must be inserted, FALSE one that is updated.
                addFlags.add(addFlag);
                fillVehicle(entity, vehicle, bypass);
                pending.add(entity);
            }

            //  compile differences report
            int count = pending.size();
            List<Integer> dupList = new ArrayList<>();
            // Every ordered pair with the same id is compared, so each pair is seen twice. For
            // entries at 0 (modifiedAt 100) and 1 (modifiedAt 200), visiting (0,1) adds 0 to
            // dupList and visiting (1,0) finds 0 already there. Pairs with equal modifiedAt add
            // nothing, and pairs whose compared fields all match build no difference text, so both
            // copies stay.
            for (int i = 0; i < count; i++)  {
                Vehicle entity1 = pending.get(i);
                for (int ii = 0; ii < count; ii++)  {
                    if (i == ii)    continue;
                    Vehicle entity2 = pending.get(ii);
                    if (entity1.id != entity2.id)   continue;

                    Log.logError(context, "ParseServer.dupeCheckVehicles Error: Dupe Found!");

                    String errors = "";
                    if (entity1.category != entity2.category) errors += "Cat(" + entity1.category + ":" + entity2.category + ") ";
                    if (entity1.deleted != entity2.deleted) errors += "Del(" + entity1.deleted + ":" + entity2.deleted + ") ";
                    if (!entity1.make.equals(entity2.make)) errors += "Mak(" + entity1.make + ":" + entity2.make + ") ";
                    if (!entity1.model.equals(entity2.model)) errors += "Mod(" + entity1.model + ":" + entity2.model + ") ";
                    if (entity1.modifiedAt != entity2.modifiedAt) errors += "Mat(" + entity1.modifiedAt + ":" + entity2.modifiedAt + ") ";
                    if (!entity1.name.equals(entity2.name)) errors += "Nam(" + entity1.name + ":" + entity2.name + ") ";
                    if (!entity1.notes.equals(entity2.notes)) errors += "Not(" + entity1.notes + ":" + entity2.notes + ") ";
                    if (!entity1.odometer.equals(entity2.odometer)) errors += "Odo(" + entity1.odometer + ":" + entity2.odometer + ") ";
                    if (!entity1.phoneNumber.equals(entity2.phoneNumber)) errors += "Pho(" + entity1.phoneNumber + ":" + entity2.phoneNumber + ") ";
                    if (!entity1.year.equals(entity2.year)) errors += "Yea(" + entity1.year + ":" + entity2.year + ") ";

                    if (!errors.equals(""))    {

                        //  schedule purge of older record
                        if (entity2.modifiedAt < entity1.modifiedAt)  {
                            // The contains checks keep each index in dupList once; removing a
                            // position twice would drop a record that was meant to stay.
                            if (!dupList.contains(ii))  dupList.add(ii);
                        }   else if (entity2.modifiedAt > entity1.modifiedAt && !dupList.contains(i))   {
                            dupList.add(i);
                        }

                        Log.logError(context, "ParseServer.dupeCheckVehicles Dupe Diff Error: " + errors);
                    }
                }
            }

            //  purge older dupes, highest index first
            Collections.sort(dupList);
            // dupList is sorted and walked from its end so earlier positions stay valid while
            // later ones are removed: for [1, 4], index 4 goes first and then 1. index is an int,
            // so List.remove(int) removes by position from both lists instead of by value.
            for (int i = dupList.size() - 1; i >= 0; i--) {
                int index = dupList.get(i);
                pending.remove(index);
                addFlags.remove(index);
            }

            //  commit processed vehicles
            for (int i = 0; i < pending.size(); i++)  {
                Vehicle entity = pending.get(i);
                // Entities not found locally are inserted; the ones that were found are updated in
                // place.
                if (addFlags.get(i))   {
                    BackgroundLocationService.instance.vehicleStore.database.vehicleDao().insert(entity);
                } else {
                    BackgroundLocationService.instance.vehicleStore.database.vehicleDao().update(entity);
                }
            }
            // Profile.vehicleList becomes exactly the vehicles of this page after deduplication.
            Profile.vehicleList = pending;

        } else {

            //  commit vehicles to local database
            for (int j = 0; j < resultsCount; j++)  {
                ParseObject vehicle = objects.get(j);
                Vehicle entity = new Vehicle();
                fillVehicle(entity, vehicle, bypass);
                // Insert errors in the bypass path are ignored so one bad row does not stop the
                // rest.
                try {
                    BackgroundLocationService.instance.vehicleStore.database.vehicleDao().insert(entity);
                }   catch (Exception ex)    {
                }
            }

        }

        return 1;

    }

    /**
     * Turns server location rows into entities. Without bypass they keep the server Id and are
     * saved through saveLocations in batches of 1000, so 2500 rows go as 1000, 1000 and then 500;
     * with bypass each row is inserted with id 0 and insert errors are ignored.
     */
    private static int storeLocations(Context context, List<ParseObject> objects, boolean bypass) {

        int resultsCount = objects.size();
        List<Location2> pending = new ArrayList<>();
        if (resultsCount == 0)  {
            return 1;
        }

        if (!bypass) {

            //  save in batches of 1000
            for (int j = 0; j < resultsCount; j++) {
                ParseObject loc = objects.get(j);
                Location2 entity = new Location2();
                fillLocation(entity, loc, bypass);
                pending.add(entity);
                // The batch is saved and cleared at 1000 entries, and System.gc() is requested
                // before the next batch builds up.
                if (pending.size() == 1000)    {
                    saveLocations(context, pending);
                    pending.clear();
                    System.gc();
                }
            }
            // The remaining partial batch is saved here; when the row count is a multiple of 1000
            // it is empty.
            saveLocations(context, pending);
            return 1;

        }

        //  commit locations to local database
        for (int j = 0; j < resultsCount; j++) {
            ParseObject loc = objects.get(j);
            Location2 entity = new Location2();
            fillLocation(entity, loc, bypass);
            try {
                BackgroundLocationService.instance.locationStore.database.locationDao().insertLocation(entity);
            }   catch (Exception ex)    {
            }
        }
        return 1;

    }

    /**
     * Imports server payment rows with the same match, deduplicate and commit steps as
     * saveVehicles, looking up local rows with paymentStore.getUnsyncedPaymentById.
     * Profile.paymentList is replaced by the result, and chargePayment indexes into that list by
     * paymentCounter, so positions in this list are what payment counters refer to.
     */
    private static int savePayments(Context context, List<ParseObject> objects, boolean bypass) {

        int resultsCount = objects.size();
        if (resultsCount == 0)  {
            return 1;
        }

        if (!bypass) {

            List<Payment2> pending = new ArrayList<>();
            List<Boolean> addFlags = new ArrayList<>();

            //  match server entries against local entities
            for (int j = 0; j < resultsCount; j++)  {
                ParseObject payment = objects.get(j);
                Payment2 entity = BackgroundLocationService.instance.paymentStore.getUnsyncedPaymentById(payment.getInt("Id"));
                Boolean addFlag;
                if (entity == null) {
                    entity = new Payment2();
                    addFlag = Boolean.TRUE;
                }   else    {
                    addFlag = Boolean.FALSE;
                }
                addFlags.add(addFlag);
                fillPayment(entity, payment, bypass);
                pending.add(entity);
            }

            //  compile differences report
            int count = pending.size();
            List<Integer> dupList = new ArrayList<>();
            for (int i = 0; i < count; i++)  {
                Payment2 entity1 = pending.get(i);
                for (int ii = 0; ii < count; ii++)  {
                    if (i == ii)    continue;
                    Payment2 entity2 = pending.get(ii);
                    // Only entries sharing an id are compared; the difference text lists each
                    // mismatching field as its label and both values.
                    if (entity1.id != entity2.id)   continue;

                    Log.logError(context, "ParseServer.dupeCheckPayments Error: Dupe Found!");

                    String errors = "";
                    if (!entity1.address1.equals(entity2.address1)) errors += "Ad1(" + entity1.address1 + ":" + entity2.address1 + ") ";
                    if (!entity1.address2.equals(entity2.address2)) errors += "Ad2(" + entity1.address2 + ":" + entity2.address2 + ") ";
                    if (!entity1.cardCountryCode.equals(entity2.cardCountryCode)) errors += "Ccc" + entity1.cardCountryCode + ":" + entity2.cardCountryCode + ") ";
                    if (!entity1.cardCountryName.equals(entity2.cardCountryName)) errors += "Ccn(" + entity1.cardCountryName + ":" + entity2.cardCountryName + ") ";
                    if (!entity1.cardLast4.equals(entity2.cardLast4)) errors += "Clf(" + entity1.cardLast4 + ":" + entity2.cardLast4 + ") ";
                    if (!entity1.cardPhone.equals(entity2.cardPhone)) errors += "Cph(" + entity1.cardPhone + ":" + entity2.cardPhone + ") ";
                    if (!entity1.cardType.equals(entity2.cardType)) errors += "Cty(" + entity1.cardType + ":" + entity2.cardType + ") ";
                    if (!entity1.city.equals(entity2.city)) errors += "Cit(" + entity1.city + ":" + entity2.city + ") ";
                    if (!entity1.country.equals(entity2.country)) errors += "Cou(" + entity1.country + ":" + entity2.country + ") ";
                    if (!entity1.fullName.equals(entity2.fullName)) errors += "Fna(" + entity1.fullName + ":" + entity2.fullName + ") ";
                    if (!entity1.phoneNumber.equals(entity2.phoneNumber)) errors += "Phn(" + entity1.phoneNumber + ":" + entity2.phoneNumber + ") ";
                    if (!entity1.state.equals(entity2.state)) errors += "Sta(" + entity1.state + ":" + entity2.state + ") ";
                    if (!entity1.zip.equals(entity2.zip)) errors += "Zip(" + entity1.zip + ":" + entity2.zip + ") ";
                    if (entity1.expiryMonth != entity2.expiryMonth) errors += "Emn(" + entity1.expiryMonth + ":" + entity2.expiryMonth + ") ";
                    if (entity1.expiryYear != entity2.expiryYear) errors += "Eyr(" + entity1.expiryYear + ":" + entity2.expiryYear + ") ";
                    if (entity1.modifiedAt != entity2.modifiedAt) errors += "Mat(" + entity1.modifiedAt + ":" + entity2.modifiedAt + ") ";

                    if (!errors.equals(""))    {

                        //  schedule purge of older record
                        if (entity2.modifiedAt < entity1.modifiedAt)  {
                            if (!dupList.contains(ii))  dupList.add(ii);
                        }   else if (entity2.modifiedAt > entity1.modifiedAt && !dupList.contains(i))   {
                            dupList.add(i);
                        }

                        Log.logError(context, "ParseServer.dupeCheckPayments Dupe Diff Error: " + errors);
                    }
                }
            }

            //  purge older dupes, highest index first
            Collections.sort(dupList);
            // Positions are removed from the highest down so earlier ones stay valid in both
            // parallel lists.
            for (int i = dupList.size() - 1; i >= 0; i--) {
                int index = dupList.get(i);
                pending.remove(index);
                addFlags.remove(index);
            }

            //  commit processed payments
            for (int i = 0; i < pending.size(); i++) {
                Payment2 entity = pending.get(i);
                if (addFlags.get(i))   {
                    BackgroundLocationService.instance.paymentStore.database.paymentDao().insertPayment(entity);
                } else {
                    BackgroundLocationService.instance.paymentStore.database.paymentDao().updatePayment(entity);
                }
            }
            Profile.paymentList = pending;

        } else {

            //  commit payments to local database
            for (int j = 0; j < resultsCount; j++)  {
                ParseObject payment = objects.get(j);
                Payment2 entity = new Payment2();
                fillPayment(entity, payment, bypass);
                try {
                    BackgroundLocationService.instance.paymentStore.database.paymentDao().insertPayment(entity);
                }   catch (Exception ex)    {
                }
            }

        }

        return 1;

    }

    /**
     * Inserts each location through locationStore and treats a failed insert as a possible
     * duplicate id. If a stored row with that id exists its fields are compared: differing rows
     * count as diffs and are replaced only when the incoming modifiedAt is strictly newer, while
     * an identical row just counts as a duplicate. A summary is logged when any duplicate was
     * seen.
     */
    public static void saveLocations(Context context, List<Location2> locations) {

        int dupeCount = 0;
        int diffCount = 0;

        for (int i = 0; i < locations.size(); i++) {

            Location2 loc = locations.get(i);
            try {
                // Any exception from insertLocation leads to a lookup by the same id below.
                BackgroundLocationService.instance.locationStore.insertLocation(loc);
            } catch (Exception e) {

                //  check existing record with same id
                Location2 loc2 = BackgroundLocationService.instance.locationStore.database.locationDao().getLocationById(loc.id);
                // No stored row with that id means the insert failed for some other reason; it is
                // only logged and the location is not stored.
                if (loc2 == null)   {
                    Log.logError(context, "ParseServer.saveLocations Unhandled Exception: " + e.toString());
                } else {

                    //  check differences
                    String errors = "";
                    if (loc.longitude != loc2.longitude)    errors += "Lng(" + loc.longitude + ":" + loc2.longitude + ") ";
                    if (loc.latitude != loc2.latitude)      errors += "Lat(" + loc.latitude + ":" + loc2.latitude + ") ";
                    if (loc.accuracy != loc2.accuracy)      errors += "Acc(" + loc.accuracy + ":" + loc2.accuracy + ") ";
                    if (loc.speed != loc2.speed)            errors += "Spd(" + loc.speed + ":" + loc2.speed + ") ";
                    if (loc.drivemarker != loc2.drivemarker) errors += "Drm(" + loc.drivemarker + ":" + loc2.drivemarker + ") ";
                    if (loc.drivemarkerCustom != loc2.drivemarkerCustom) errors += "Dmc(" + loc.drivemarkerCustom + ":" + loc2.drivemarkerCustom + ") ";
                    if (!loc.address.equals(loc2.address))  errors += "Add(" + loc.address + ":" + loc2.address + ") ";
                    if (loc.altitude != loc2.altitude)      errors += "Alt(" + loc.altitude + ":" + loc2.altitude + ") ";
                    if (loc.modifiedAt != loc2.modifiedAt)  errors += "Gma(" + loc.modifiedAt + ":" + loc2.modifiedAt + ") ";
                    if (loc.time != loc2.time)              errors += "Gti(" + loc.time + ":" + loc2.time + ") ";

                    //  increment duplicate counter
                    dupeCount++;

                    if (!errors.equals(""))  {

                        //  record newer location to database
                        if (loc2.modifiedAt < loc.modifiedAt)   {
                            // With stored modifiedAt 500 and incoming 600 the row is updated; with
                            // equal values or an older incoming row the stored one is kept.
                            BackgroundLocationService.instance.locationStore.database.locationDao().updateLocation(loc);
                        }

                        //  increment difference counter
                        diffCount++;

                        Log.logError(context, "ParseServer.saveLocations Dupe Diff Error: " + errors);
                    }

                }

            }

        }   //  for each location

        // The totals count only failed inserts that found a stored row, and one summary line is
        // logged per call.
        if (dupeCount != 0)   {
            Log.logError(context, "ParseServer.saveLocations Dupe Id Errors: " + dupeCount + "Diffs: " + diffCount);
        }

    }

    /**
     * Imports server category rows with the same match, deduplicate and commit steps as
     * saveVehicles, looking up through categoryDao().getCategoryById. Unlike vehicles, payments
     * and transactions, no in-memory Profile list is replaced here.
     */
    public static int saveCategories(Context context, List<ParseObject> objects, boolean bypass) {

        int resultsCount = objects.size();
        if (resultsCount == 0)  {
            return 1;
        }
        List<Category> pending = new ArrayList<>();

        if (!bypass) {

            List<Boolean> addFlags = new ArrayList<>();

            //  match server entries against local entities
            for (int j = 0; j < resultsCount; j++) {
                ParseObject category = objects.get(j);
                Category entity = BackgroundLocationService.instance.categoryStore.database.categoryDao().getCategoryById(category.getInt("Id"));
                Boolean addFlag;
                if (entity == null) {
                    entity = new Category();
                    addFlag = Boolean.TRUE;
                }   else    {
                    addFlag = Boolean.FALSE;
                }
                addFlags.add(addFlag);
                fillCategory(entity, category, bypass);
                pending.add(entity);
            }

            //  compile differences report
            int count = pending.size();
            List<Integer> dupList = new ArrayList<>();
            for (int i = 0; i < count; i++)  {
                Category entity1 = pending.get(i);
                for (int ii = 0; ii < count; ii++)  {
                    if (i == ii)    continue;
                    Category entity2 = pending.get(ii);
                    // Same pair rule as in saveVehicles: only entries with equal ids are compared,
                    // and only the older of a differing pair is marked.
                    if (entity1.id != entity2.id)   continue;

                    Log.logError(context, "ParseServer.dupeCheckCategories Error: Dupe Found!");

                    String errors = "";
                    if (entity1.deleted != entity2.deleted) errors += "Del(" + entity1.deleted + ":" + entity2.deleted + ") ";
                    if (entity1.categoryBase != entity2.categoryBase)    errors += "Cab(" + entity1.categoryBase + ":" + entity2.categoryBase + ") ";
                    if (entity1.deductible != entity2.deductible)    errors += "Ded(" + entity1.deductible + ":" + entity2.deductible + ") ";
                    if (entity1.modifiedAt != entity2.modifiedAt)    errors += "Mat(" + entity1.modifiedAt + ":" + entity2.modifiedAt + ") ";
                    if (!entity1.name.equals(entity2.name))    errors += "Nam(" + entity1.name + ":" + entity2.name + ") ";
                    if (!entity1.phoneNumber.equals(entity2.phoneNumber))    errors += "Phn(" + entity1.phoneNumber + ":" + entity2.phoneNumber + ") ";

                    if (!errors.equals(""))    {

                        //  schedule purge of older record
                        if (entity2.modifiedAt < entity1.modifiedAt)  {
                            if (!dupList.contains(ii))  dupList.add(ii);
                        }   else if (entity2.modifiedAt > entity1.modifiedAt && !dupList.contains(i))   {
                            dupList.add(i);
                        }

                        Log.logError(context, "ParseServer.dupeCheckCategories Dupe Diff Error: " + errors);
                    }
                }
            }

            //  purge older dupes, highest index first
            Collections.sort(dupList);
            // Removal runs from the highest position down, keeping pending and addFlags aligned.
            for (int i = dupList.size() - 1; i >= 0; i--) {
                int index = dupList.get(i);
                pending.remove(index);
                addFlags.remove(index);
            }

            //  commit processed categories
            for (int i = 0; i < pending.size(); i++)  {
                Category entity = pending.get(i);
                if (addFlags.get(i))   {
                    BackgroundLocationService.instance.categoryStore.database.categoryDao().insertCategory(entity);
                } else {
                    BackgroundLocationService.instance.categoryStore.database.categoryDao().updateCategory(entity);
                }
            }

        } else {

            //  commit categories to local database
            for (int j = 0; j < resultsCount; j++)  {
                ParseObject category = objects.get(j);
                Category entity = new Category();
                fillCategory(entity, category, bypass);
                try {
                    BackgroundLocationService.instance.categoryStore.database.categoryDao().insertCategory(entity);
                }   catch (Exception ex)    {
                }
            }

        }

        return 1;

    }

    /**
     * Upserts server log rows by Id into logStore, copying the five log columns into a new or
     * found LogRecord. The table size is checked only after an insert; updates never trigger
     * trimming.
     */
    public static int saveLogs(List<ParseObject> objects) {

        int resultsCount = objects.size();
        if (resultsCount == 0)  {
            return 1;
        }

        for (int j = 0; j < resultsCount; j++)  {

            ParseObject log = objects.get(j);

            //  find local log entity
            LogRecord entity = BackgroundLocationService.instance.logStore.database.logDao().getLogById(log.getInt("Id"));
            boolean addFlag;
            if (entity == null) {
                entity = new LogRecord();
                addFlag = true;
            }   else    {
                addFlag = false;
            }

            //  convert server log entry to local log entity
            entity.id = log.getInt("Id");
            entity.modifiedAt = log.getLong("ModifiedAt");
            entity.phoneNumber = log.getString("PhoneNumber");
            entity.time = log.getLong("Time");
            entity.logEntry = log.getString("LogEntry");

            if (addFlag) {
                BackgroundLocationService.instance.logStore.database.logDao().insertLog(entity);

                //  trim log table once it passes 10000 entries
                if (BackgroundLocationService.instance.logStore.database.logDao().countLogs().intValue() > 10000) {
                    BackgroundLocationService.instance.logStore.database.logDao().deleteOldLogs();
                    BackgroundLocationService.instance.logStore.database.logDao().executeCount(new g.x.a.a("VACUUM"));
                }
            } else {
                BackgroundLocationService.instance.logStore.database.logDao().updateLog(entity);
            }

        }

        return 1;

    }

    /**
     * Converts each server location row with fillLocation, keeping its server Id, and appends it
     * to downloadedLocations, which keeps growing over every page and call.
     */
    public static int collectLocations(List<ParseObject> objects) {

        int resultsCount = objects.size();
        List<Location2> pending = new ArrayList<>();
        if (resultsCount == 0)  {
            return 1;
        }

        for (int j = 0; j < resultsCount; j++) {

            //  fill location entity and add to download pool
            Location2 entity = new Location2();
            fillLocation(entity, objects.get(j), false);
            downloadedLocations.add(entity);

            //  batch save to local database
            if (pending.size() == 1000)    {
                BackgroundLocationService.instance.insertLocations(pending);
                pending.clear();
                System.gc();
            }

        }

        BackgroundLocationService.instance.insertLocations(pending);

        return 1;

    }

    /**
     * Imports server odometer rows with the same match, deduplicate and commit steps as
     * saveVehicles, looking up through odometerDao().getOdometerById; no Profile list is replaced.
     */
    public static int saveOdometers(Context context, List<ParseObject> objects, boolean bypass) {

        int resultsCount = objects.size();
        if (resultsCount == 0)  {
            return 1;
        }

        if (!bypass) {

            List<OdometerRecord> pending = new ArrayList<>();
            List<Boolean> addFlags = new ArrayList<>();

            //  match server entries against local entities
            for (int j = 0; j < resultsCount; j++) {
                ParseObject odometer = objects.get(j);
                OdometerRecord entity = BackgroundLocationService.instance.odometerStore.database.odometerDao().getOdometerById(odometer.getInt("Id"));
                Boolean addFlag;
                if (entity == null) {
                    entity = new OdometerRecord();
                    addFlag = Boolean.TRUE;
                }   else    {
                    addFlag = Boolean.FALSE;
                }
                addFlags.add(addFlag);
                fillOdometer(entity, odometer, bypass);
                pending.add(entity);
            }

            //  compile differences report
            int count = pending.size();
            List<Integer> dupList = new ArrayList<>();
            for (int i = 0; i < count; i++)  {
                OdometerRecord entity1 = pending.get(i);
                for (int ii = 0; ii < count; ii++)  {
                    if (i == ii)    continue;
                    OdometerRecord entity2 = pending.get(ii);
                    if (entity1.id != entity2.id)   continue;

                    Log.logError(context, "ParseServer.dupeCheckOdometers Error: Dupe Found!");

                    String errors = "";
                    if (entity1.deleted != entity2.deleted) errors += "Del(" + entity1.deleted + ":" + entity2.deleted + ") ";
                    if (entity1.modifiedAt != entity2.modifiedAt)    errors += "Mat(" + entity1.modifiedAt + ":" + entity2.modifiedAt + ") ";
                    if (!entity1.phoneNumber.equals(entity2.phoneNumber)) errors += "Phn(" + entity1.phoneNumber + ":" + entity2.phoneNumber + ") ";
                    if (entity1.time != entity2.time)          errors += "Tim(" + entity1.time + ":" + entity2.time + ") ";
                    if (entity1.value != entity2.value)          errors += "Val(" + entity1.value + ":" + entity2.value + ") ";
                    if (entity1.vehicleId != entity2.vehicleId)          errors += "Vid(" + entity1.vehicleId + ":" + entity2.vehicleId + ") ";

                    if (!errors.equals(""))    {

                        //  schedule purge of older record
                        if (entity2.modifiedAt < entity1.modifiedAt)  {
                            if (!dupList.contains(ii))  dupList.add(ii);
                        }   else if (entity2.modifiedAt > entity1.modifiedAt && !dupList.contains(i))   {
                            dupList.add(i);
                        }

                        Log.logError(context, "ParseServer.dupeCheckOdometers Dupe Diff Error: " + errors);
                    }
                }
            }

            //  purge older dupes, highest index first
            Collections.sort(dupList);
            // Removal runs from the highest position down, keeping pending and addFlags aligned.
            for (int i = dupList.size() - 1; i >= 0; i--) {
                int index = dupList.get(i);
                pending.remove(index);
                addFlags.remove(index);
            }

            //  commit processed odometers
            for (int i = 0; i < pending.size(); i++)  {
                OdometerRecord entity = pending.get(i);
                if (addFlags.get(i))   {
                    BackgroundLocationService.instance.odometerStore.database.odometerDao().insertOdometer(entity);
                } else {
                    BackgroundLocationService.instance.odometerStore.database.odometerDao().updateOdometer(entity);
                }
            }

        } else {

            //  commit odometers to local database
            for (int j = 0; j < resultsCount; j++)  {
                ParseObject odometer = objects.get(j);
                OdometerRecord entity = new OdometerRecord();
                fillOdometer(entity, odometer, bypass);
                try {
                    BackgroundLocationService.instance.odometerStore.database.odometerDao().insertOdometer(entity);
                }   catch (Exception ex)    {
                }
            }

        }

        return 1;

    }

    /**
     * Imports server segment rows. Without bypass it matches, deduplicates and stores each segment
     * through SynchService.instance.storeSegmentToDb, after which every entry in SynchService's
     * daySegments and monthSegments lists is inserted into segmentStore. With bypass each row is
     * inserted with id 0 and insert errors are ignored.
     */
    public static int saveSegments(Context context, List<ParseObject> objects, boolean bypass) {

        int resultsCount = objects.size();
        if (resultsCount == 0)  {
            return 1;
        }

        if (!bypass) {

            //  Create pending entries
            List<Record> pending = new ArrayList<>();
            List<Record> analyzers = new ArrayList<>();
            List<Boolean> resuming = new ArrayList<>();

            //  match server entries against local entities
            for (int j = 0; j < resultsCount; j++) {
                ParseObject segment = objects.get(j);
                Record entity = BackgroundLocationService.instance.segmentStore.database.segmentDao().getSegmentById(segment.getInt("Id"));
                Boolean addFlag;
                if (entity == null) {
                    entity = new Record();
                    addFlag = Boolean.TRUE;
                }   else    {
                    addFlag = Boolean.FALSE;
                }
                // resuming holds the flag the other handlers call addFlag: TRUE when no local
                // segment had this Id. It is passed as the third argument of storeSegmentToDb.
                resuming.add(addFlag);
                fillSegment(entity, segment, bypass);
                pending.add(entity);
                // analyzers holds the same references as pending, kept as a separate list so each
                // storeSegmentToDb call takes its second argument from the same position.
                analyzers.add(entity);
            }

            //  compile differences report
            int count = pending.size();
            List<Integer> dupList = new ArrayList<>();
            for (int i = 0; i < count; i++)  {
                Record entity1 = pending.get(i);
                for (int ii = 0; ii < count; ii++)  {
                    if (i == ii)    continue;
                    Record entity2 = pending.get(ii);
                    if (entity1.id != entity2.id)   continue;

                    Log.logError(context, "ParseServer.dupeCheckSegments Error: Dupe Found!");

                    String errors = "";
                    if (entity1.type != entity2.type) errors += "Typ(" + entity1.type + ":" + entity2.type + ") ";
                    if (entity1.speed != entity2.speed) errors += "Spd(" + entity1.speed + ":" + entity2.speed + ") ";
                    if (entity1.duration != entity2.duration) errors += "Dur(" + entity1.duration + ":" + entity2.duration + ") ";
                    if (entity1.distance != entity2.distance) errors += "Dis(" + entity1.distance + ":" + entity2.distance + ") ";
                    if (entity1.startTime != entity2.startTime) errors += "Slc(" + entity1.startTime + ":" + entity2.startTime + ") ";
                    if (entity1.tolls != entity2.tolls) errors += "Tol(" + entity1.tolls + ":" + entity2.tolls + ") ";
                    if (entity1.parking != entity2.parking) errors += "Pkg(" + entity1.parking + ":" + entity2.parking + ") ";
                    if (entity1.deductible != entity2.deductible) errors += "Ded(" + entity1.deductible + ":" + entity2.deductible + ") ";
                    if (!entity1.endAddress.equals(entity2.endAddress)) errors += "Ead(" + entity1.endAddress + ":" + entity2.endAddress + ") ";
                    if (!entity1.startAddress.equals(entity2.startAddress)) errors += "Sad(" + entity1.startAddress + ":" + entity2.startAddress + ") ";
                    if (entity1.category != entity2.category) errors += "Cat(" + entity1.category + ":" + entity2.category + ") ";
                    if (entity1.deleted != entity2.deleted) errors += "Del(" + entity1.deleted + ":" + entity2.deleted + ") ";
                    if (entity1.gas != entity2.gas) errors += "Gas(" + entity1.gas + ":" + entity2.gas + ") ";
                    if (entity1.food != entity2.food) errors += "Foo(" + entity1.food + ":" + entity2.food + ") ";
                    if (entity1.endTime != entity2.endTime) errors += "Elc(" + entity1.endTime + ":" + entity2.endTime + ") ";
                    if (entity1.added != entity2.added) errors += "Add(" + entity1.added + ":" + entity2.added + ") ";
                    if (entity1.driveCount != entity2.driveCount) errors += "Dri(" + entity1.driveCount + ":" + entity2.driveCount + ") ";
                    if (entity1.modifiedAt != entity2.modifiedAt) errors += "Mod(" + entity1.modifiedAt + ":" + entity2.modifiedAt + ") ";
                    if (entity1.newSegment != entity2.newSegment) errors += "New(" + entity1.newSegment + ":" + entity2.newSegment + ") ";
                    if (!entity1.notes.equals(entity2.notes)) errors += "Not(" + entity1.notes + ":" + entity2.notes + ") ";
                    if (!entity1.phoneNumber.equals(entity2.phoneNumber)) errors += "Pho(" + entity1.phoneNumber + ":" + entity2.phoneNumber + ") ";
                    if (entity1.vehicleID != entity2.vehicleID) errors += "Veh(" + entity1.vehicleID + ":" + entity2.vehicleID + ") ";

                    if (!errors.equals(""))    {

                        //  schedule purge of older record
                        if (entity2.modifiedAt < entity1.modifiedAt)  {
                            if (!dupList.contains(ii))  dupList.add(ii);
                        }   else if (entity2.modifiedAt > entity1.modifiedAt && !dupList.contains(i))   {
                            dupList.add(i);
                        }

                        Log.logError(context, "ParseServer.dupeCheckSegments Dupe Diff Error: " + errors);
                    }
                }
            }

            //  purge older dupes, highest index first
            Collections.sort(dupList);
            for (int i = dupList.size() - 1; i >= 0; i--) {
                int index = dupList.get(i);
                // All three parallel lists lose the same position, so pending, analyzers and
                // resuming stay aligned for the store loop.
                pending.remove(index);
                analyzers.remove(index);
                resuming.remove(index);
            }

            //  store segments through the synch service
            for (int i = 0; i < pending.size(); i++) {
                SynchService.instance.storeSegmentToDb(pending.get(i), analyzers.get(i), resuming.get(i), true);
            }

            //  commit pending day segments
            for (int i = 0; i < SynchService.instance.daySegments.size(); i++)  {
                // These inserts run after all segments of the page are stored, using whatever day
                // and month segments SynchService holds at that point.
                BackgroundLocationService.instance.segmentStore.insertSegment(SynchService.instance.daySegments.get(i));
            }

            //  commit pending month segments
            for (int i = 0; i < SynchService.instance.monthSegments.size(); i++)  {
                BackgroundLocationService.instance.segmentStore.insertSegment(SynchService.instance.monthSegments.get(i));
            }

        } else {

            //  commit segments to local database
            for (int j = 0; j < resultsCount; j++)  {
                ParseObject segment = objects.get(j);
                Record entity = new Record();
                fillSegment(entity, segment, bypass);
                try {
                    BackgroundLocationService.instance.segmentStore.insertSegment(entity);
                }   catch (Exception ex)    {
                }
            }

        }

        return 1;

    }

    /**
     * Imports server transaction rows with the same match, deduplicate and commit steps as
     * saveVehicles, and replaces Profile.transactionList, the list recordTransaction appends to,
     * with this page's transactions.
     */
    public static int saveTransactions(Context context, List<ParseObject> objects, boolean bypass) {

        int resultsCount = objects.size();
        if (resultsCount == 0)  {
            return 1;
        }

        if (!bypass) {

            List<TransactionRecord> pending = new ArrayList<>();
            List<Boolean> addFlags = new ArrayList<>();

            //  match server entries against local entities
            for (int j = 0; j < resultsCount; j++) {
                ParseObject transaction = objects.get(j);
                TransactionRecord entity = BackgroundLocationService.instance.transactionStore.database.transactionDao().getTransactionById(transaction.getInt("Id"));
                Boolean addFlag;
                if (entity == null) {
                    entity = new TransactionRecord();
                    addFlag = Boolean.TRUE;
                }   else    {
                    addFlag = Boolean.FALSE;
                }
                addFlags.add(addFlag);
                fillTransaction(entity, transaction, bypass);
                pending.add(entity);
            }

            //  compile differences report
            int count = pending.size();
            List<Integer> dupList = new ArrayList<>();
            for (int i = 0; i < count; i++)  {
                TransactionRecord entity1 = pending.get(i);
                for (int ii = 0; ii < count; ii++)  {
                    if (i == ii)    continue;
                    TransactionRecord entity2 = pending.get(ii);
                    if (entity1.id != entity2.id)   continue;

                    Log.logError(context, "ParseServer.dupeCheckTransactions Error: Dupe Found!");

                    String errors = "";
                    if (!entity1.address1.equals(entity2.address1)) errors += "Ad1(" + entity1.address1 + ":" + entity2.address1 + ") ";
                    if (!entity1.address2.equals(entity2.address2)) errors += "Ad2(" + entity1.address2 + ":" + entity2.address2 + ") ";
                    if (!entity1.cardCountryCode.equals(entity2.cardCountryCode)) errors += "Ccc" + entity1.cardCountryCode + ":" + entity2.cardCountryCode + ") ";
                    if (!entity1.cardCountryName.equals(entity2.cardCountryName)) errors += "Ccn(" + entity1.cardCountryName + ":" + entity2.cardCountryName + ") ";
                    if (!entity1.cardLast4.equals(entity2.cardLast4)) errors += "Clf(" + entity1.cardLast4 + ":" + entity2.cardLast4 + ") ";
                    if (!entity1.cardPhone.equals(entity2.cardPhone)) errors += "Cph(" + entity1.cardPhone + ":" + entity2.cardPhone + ") ";
                    if (!entity1.cardType.equals(entity2.cardType)) errors += "Cty(" + entity1.cardType + ":" + entity2.cardType + ") ";
                    if (!entity1.city.equals(entity2.city)) errors += "Cit(" + entity1.city + ":" + entity2.city + ") ";
                    if (!entity1.country.equals(entity2.country)) errors += "Cou(" + entity1.country + ":" + entity2.country + ") ";
                    if (!entity1.fullName.equals(entity2.fullName)) errors += "Fna(" + entity1.fullName + ":" + entity2.fullName + ") ";
                    if (!entity1.phoneNumber.equals(entity2.phoneNumber)) errors += "Phn(" + entity1.phoneNumber + ":" + entity2.phoneNumber + ") ";
                    if (!entity1.state.equals(entity2.state)) errors += "Sta(" + entity1.state + ":" + entity2.state + ") ";
                    if (!entity1.zip.equals(entity2.zip)) errors += "Zip(" + entity1.zip + ":" + entity2.zip + ") ";
                    if (entity1.expiryMonth != entity2.expiryMonth) errors += "Emn(" + entity1.expiryMonth + ":" + entity2.expiryMonth + ") ";
                    if (entity1.expiryYear != entity2.expiryYear) errors += "Eyr(" + entity1.expiryYear + ":" + entity2.expiryYear + ") ";
                    if (entity1.modifiedAt != entity2.modifiedAt) errors += "Mat(" + entity1.modifiedAt + ":" + entity2.modifiedAt + ") ";
                    if (entity1.dateTime != entity2.dateTime) errors += "Dti(" + entity1.dateTime + ":" + entity2.dateTime + ") ";
                    if (entity1.amount != entity2.amount) errors += "Amm(" + entity1.amount + ":" + entity2.amount + ") ";
                    if (entity1.endBalance != entity2.endBalance) errors += "Eba(" + entity1.endBalance + ":" + entity2.endBalance + ") ";
                    if (!entity1.notes.equals(entity2.notes)) errors += "Not(" + entity1.notes + ":" + entity2.notes + ") ";
                    if (entity1.paymentId != entity2.paymentId)    errors += "Pid(" + entity1.paymentId + ":" + entity2.paymentId + ") ";
                    if (!entity1.paymentPhoneNumber.equals(entity2.paymentPhoneNumber)) errors += "Ppn(" + entity1.paymentPhoneNumber + ":" + entity2.paymentPhoneNumber + ") ";
                    if (entity1.startBalance != entity2.startBalance) errors += "Sba(" + entity1.startBalance + ":" + entity2.startBalance + ") ";
                    if (!entity1.stripeCharge.equals(entity2.stripeCharge))    errors += "Sch(" + entity1.stripeCharge + ":" + entity2.stripeCharge + ") ";
                    if (entity1.stripeResult != entity2.stripeResult) errors += "Sre(" + entity1.stripeResult + ":" + entity2.stripeResult + ") ";

                    if (!errors.equals(""))    {

                        //  schedule purge of older record
                        if (entity2.modifiedAt < entity1.modifiedAt)  {
                            if (!dupList.contains(ii))  dupList.add(ii);
                        }   else if (entity2.modifiedAt > entity1.modifiedAt && !dupList.contains(i))   {
                            dupList.add(i);
                        }

                        Log.logError(context, "ParseServer.dupeCheckTransactions Dupe Diff Error: " + errors);
                    }
                }
            }

            //  purge older dupes, highest index first
            Collections.sort(dupList);
            for (int i = dupList.size() - 1; i >= 0; i--) {
                int index = dupList.get(i);
                pending.remove(index);
                addFlags.remove(index);
            }

            //  commit processed transactions
            for (int i = 0; i < pending.size(); i++)  {
                TransactionRecord entity = pending.get(i);
                if (addFlags.get(i))   {
                    BackgroundLocationService.instance.transactionStore.database.transactionDao().insertTransaction(entity);
                } else {
                    BackgroundLocationService.instance.transactionStore.database.transactionDao().updateTransaction(entity);
                }
            }
            Profile.transactionList = pending;

        } else {

            //  commit transactions to local database
            for (int j = 0; j < resultsCount; j++)  {
                ParseObject transaction = objects.get(j);
                TransactionRecord entity = new TransactionRecord();
                fillTransaction(entity, transaction, bypass);
                try {
                    BackgroundLocationService.instance.transactionStore.database.transactionDao().insertTransaction(entity);
                }   catch (Exception ex)    {
                }
            }

        }

        return 1;

    }

    //endregion

    //region Upload

    public static int uploadCategories(Context context, List<ParseObject> objects) {

        //  update matching server entries with pending records
        List<Integer> matched = new ArrayList<>();
        // Patches each fetched server object whose Id equals a pending category's id, removes
        // those categories from pendingCategories and saves all fetched objects in one saveAll.
        // Pending entries without a server match stay pending, and fetched objects without a
        // pending match are saved unchanged. Returns 1, or 2 after logging when saveAll throws;
        // the other upload methods follow the same steps.
        if (objects.size() != 0)    {
            for (int i = 0; i < pendingCategories.size(); i++)    {
                Category entity = pendingCategories.get(i);
                for (int j = 0; j < objects.size(); j++)    {
                    ParseObject po = objects.get(j);
                    if (po.getInt("Id") == entity.id) {
                        toParseCategory(context, po, entity, timeStamp);
                        objects.set(j, po);
                        // The inner break means each pending entry matches at most one server
                        // object, so matched holds each index once.
                        matched.add(i);
                        break;
                    }
                }
            }
        }

        //  remove uploaded records from pending list
        List<Category> uploaded = new ArrayList<>();
        for (int i = 0; i < matched.size(); i++) {
            // Indices are turned into entities before any removal, so the positions still point at
            // the right entries; removeAll then drops them.
            uploaded.add(pendingCategories.get(matched.get(i)));
        }
        // Matched entries leave the pending list before saveAll runs, so when saveAll throws the
        // method returns 2 with them already removed.
        pendingCategories.removeAll(uploaded);

        //  synchronize server
        try {
            // ParseObject.saveAll saves the whole page in one blocking batch.
            if (objects.size() != 0)  ParseObject.saveAll(objects);
            return 1;
        } catch (ParseException e) {
            Log.logError(context, "uploadCategories Exception: " + e.toString());
            return 2;
        }

    }

    /**
     * Same steps as uploadCategories for pendingLocations, filling each matched object with
     * toParseLocation.
     */
    public static int uploadLocations(Context context, List<ParseObject> objects) {

        //  update matching server entries with pending records
        List<Integer> matched = new ArrayList<>();
        if (objects.size() != 0)    {
            for (int i = 0; i < pendingLocations.size(); i++)    {
                Location2 entity = pendingLocations.get(i);
                for (int j = 0; j < objects.size(); j++)    {
                    ParseObject po = objects.get(j);
                    if (po.getInt("Id") == entity.id) {
                        toParseLocation(context, po, entity, timeStamp);
                        objects.set(j, po);
                        matched.add(i);
                        break;
                    }
                }
            }
        }

        //  remove uploaded records from pending list
        List<Location2> uploaded = new ArrayList<>();
        for (int i = 0; i < matched.size(); i++) {
            uploaded.add(pendingLocations.get(matched.get(i)));
        }
        pendingLocations.removeAll(uploaded);

        //  synchronize server
        try {
            if (objects.size() != 0)  ParseObject.saveAll(objects);
            return 1;
        } catch (ParseException e) {
            Log.logError(context, "uploadLocations Exception: " + e.toString());
            return 2;
        }

    }

    /**
     * Same steps as uploadCategories for pendingLogs, filling each matched object with toParseLog.
     */
    public static int uploadLogs(Context context, List<ParseObject> objects) {

        //  update matching server entries with pending records
        List<Integer> matched = new ArrayList<>();
        if (objects.size() != 0)    {
            for (int i = 0; i < pendingLogs.size(); i++)    {
                LogRecord entity = pendingLogs.get(i);
                for (int j = 0; j < objects.size(); j++)    {
                    ParseObject po = objects.get(j);
                    if (po.getInt("Id") == entity.id) {
                        toParseLog(context, po, entity, timeStamp);
                        objects.set(j, po);
                        matched.add(i);
                        break;
                    }
                }
            }
        }

        //  remove uploaded records from pending list
        List<LogRecord> uploaded = new ArrayList<>();
        for (int i = 0; i < matched.size(); i++) {
            uploaded.add(pendingLogs.get(matched.get(i)));
        }
        pendingLogs.removeAll(uploaded);

        //  synchronize server
        try {
            if (objects.size() != 0)  ParseObject.saveAll(objects);
            return 1;
        } catch (ParseException e) {
            Log.logError(context, "uploadLogs Exception: " + e.toString());
            return 2;
        }

    }

    /**
     * Same steps as uploadCategories for pendingOdometers, filling each matched object with
     * toParseOdometer.
     */
    public static int uploadOdometers(Context context, List<ParseObject> objects) {

        //  update matching server entries with pending records
        List<Integer> matched = new ArrayList<>();
        if (objects.size() != 0)    {
            for (int i = 0; i < pendingOdometers.size(); i++)    {
                OdometerRecord entity = pendingOdometers.get(i);
                for (int j = 0; j < objects.size(); j++)    {
                    ParseObject po = objects.get(j);
                    if (po.getInt("Id") == entity.id) {
                        toParseOdometer(context, po, entity, timeStamp);
                        objects.set(j, po);
                        matched.add(i);
                        break;
                    }
                }
            }
        }

        //  remove uploaded records from pending list
        List<OdometerRecord> uploaded = new ArrayList<>();
        for (int i = 0; i < matched.size(); i++) {
            uploaded.add(pendingOdometers.get(matched.get(i)));
        }
        pendingOdometers.removeAll(uploaded);

        //  synchronize server
        try {
            if (objects.size() != 0)  ParseObject.saveAll(objects);
            return 1;
        } catch (ParseException e) {
            Log.logError(context, "uploadOdometers Exception: " + e.toString());
            return 2;
        }

    }

    /**
     * Same steps as uploadCategories for pendingPayments; toParsePayment takes no Context and
     * writes the entity's own phone number.
     */
    public static int uploadPayments(Context context, List<ParseObject> objects) {

        //  update matching server entries with pending records
        List<Integer> matched = new ArrayList<>();
        if (objects.size() != 0)    {
            for (int i = 0; i < pendingPayments.size(); i++)    {
                Payment2 entity = pendingPayments.get(i);
                for (int j = 0; j < objects.size(); j++)    {
                    ParseObject po = objects.get(j);
                    if (po.getInt("Id") == entity.id) {
                        toParsePayment(po, entity, timeStamp);
                        objects.set(j, po);
                        matched.add(i);
                        break;
                    }
                }
            }
        }

        //  remove uploaded records from pending list
        List<Payment2> uploaded = new ArrayList<>();
        for (int i = 0; i < matched.size(); i++) {
            uploaded.add(pendingPayments.get(matched.get(i)));
        }
        pendingPayments.removeAll(uploaded);

        //  synchronize server
        try {
            if (objects.size() != 0)  ParseObject.saveAll(objects);
            return 1;
        } catch (ParseException e) {
            Log.logError(context, "uploadPayments Exception: " + e.toString());
            return 2;
        }

    }

    /**
     * Same steps as uploadCategories for pendingProfiles, filling each matched object with
     * toParseProfile.
     */
    public static int uploadProfiles(Context context, List<ParseObject> objects) {

        //  update matching server entries with pending records
        List<Integer> matched = new ArrayList<>();
        if (objects.size() != 0)    {
            for (int i = 0; i < pendingProfiles.size(); i++)    {
                ProfileEntity entity = pendingProfiles.get(i);
                for (int j = 0; j < objects.size(); j++)    {
                    ParseObject po = objects.get(j);
                    // Profiles match on localId, the field fillProfile sets from the server Id
                    // when bypass is false.
                    if (po.getInt("Id") == entity.localId) {
                        toParseProfile(context, po, entity, timeStamp);
                        objects.set(j, po);
                        matched.add(i);
                        break;
                    }
                }
            }
        }

        //  remove uploaded records from pending list
        List<ProfileEntity> uploaded = new ArrayList<>();
        for (int i = 0; i < matched.size(); i++) {
            uploaded.add(pendingProfiles.get(matched.get(i)));
        }
        pendingProfiles.removeAll(uploaded);

        //  synchronize server
        try {
            if (objects.size() != 0)  ParseObject.saveAll(objects);
            return 1;
        } catch (ParseException e) {
            Log.logError(context, "uploadProfiles Exception: " + e.toString());
            return 2;
        }

    }

    /**
     * Same steps as uploadCategories for pendingSegments, filling each matched object with
     * toParseSegment.
     */
    public static int uploadSegments(Context context, List<ParseObject> objects) {

        //  update matching server entries with pending records
        List<Integer> matched = new ArrayList<>();
        if (objects.size() != 0)    {
            for (int i = 0; i < pendingSegments.size(); i++)    {
                Record entity = pendingSegments.get(i);
                for (int j = 0; j < objects.size(); j++)    {
                    ParseObject po = objects.get(j);
                    if (po.getInt("Id") == entity.id) {
                        toParseSegment(context, po, entity, timeStamp);
                        objects.set(j, po);
                        matched.add(i);
                        break;
                    }
                }
            }
        }

        //  remove uploaded records from pending list
        List<Record> uploaded = new ArrayList<>();
        for (int i = 0; i < matched.size(); i++) {
            uploaded.add(pendingSegments.get(matched.get(i)));
        }
        pendingSegments.removeAll(uploaded);

        //  synchronize server
        try {
            if (objects.size() != 0)  ParseObject.saveAll(objects);
            return 1;
        } catch (ParseException e) {
            Log.logError(context, "uploadSegments Exception: " + e.toString());
            return 2;
        }

    }

    /**
     * Same steps as uploadCategories for pendingTransactions, filling each matched object with
     * toParseTransaction.
     */
    public static int uploadTransactions(Context context, List<ParseObject> objects) {

        //  update matching server entries with pending records
        List<Integer> matched = new ArrayList<>();
        if (objects.size() != 0)    {
            for (int i = 0; i < pendingTransactions.size(); i++)    {
                TransactionRecord entity = pendingTransactions.get(i);
                for (int j = 0; j < objects.size(); j++)    {
                    ParseObject po = objects.get(j);
                    if (po.getInt("Id") == entity.id) {
                        toParseTransaction(context, po, entity, timeStamp);
                        objects.set(j, po);
                        matched.add(i);
                        break;
                    }
                }
            }
        }

        //  remove uploaded records from pending list
        List<TransactionRecord> uploaded = new ArrayList<>();
        for (int i = 0; i < matched.size(); i++) {
            uploaded.add(pendingTransactions.get(matched.get(i)));
        }
        pendingTransactions.removeAll(uploaded);

        //  synchronize server
        try {
            if (objects.size() != 0)  ParseObject.saveAll(objects);
            return 1;
        } catch (ParseException e) {
            Log.logError(context, "uploadTransactions Exception: " + e.toString());
            return 2;
        }

    }

    /**
     * Same steps as uploadCategories for pendingVehicles, filling each matched object with
     * toParseVehicle.
     */
    public static int uploadVehicles(Context context, List<ParseObject> objects) {

        //  update matching server entries with pending records
        List<Integer> matched = new ArrayList<>();
        if (objects.size() != 0)    {
            for (int i = 0; i < pendingVehicles.size(); i++)    {
                Vehicle entity = pendingVehicles.get(i);
                for (int j = 0; j < objects.size(); j++)    {
                    ParseObject po = objects.get(j);
                    if (po.getInt("Id") == entity.id) {
                        toParseVehicle(context, po, entity, timeStamp);
                        objects.set(j, po);
                        matched.add(i);
                        break;
                    }
                }
            }
        }

        //  remove uploaded records from pending list
        List<Vehicle> uploaded = new ArrayList<>();
        for (int i = 0; i < matched.size(); i++) {
            uploaded.add(pendingVehicles.get(matched.get(i)));
        }
        pendingVehicles.removeAll(uploaded);

        //  synchronize server
        try {
            if (objects.size() != 0)  ParseObject.saveAll(objects);
            return 1;
        } catch (ParseException e) {
            Log.logError(context, "uploadVehicles Exception: " + e.toString());
            return 2;
        }

    }

    //endregion

    //region Conversions

    public static Category fillCategory(Category entity, ParseObject record, boolean flag) {

        //  populate category record
        if (!flag)  {
            // fillCategory and the other fill* methods treat flag as the bypass flag: false keeps
            // the server Id as the local id, true sets id 0 and moves the server Id and the
            // formatted server creation and update times into idDB, createdAtDB and updatedAtDB.
            entity.id = record.getInt("Id");
        } else {
            entity.id = 0;
            entity.idDB = record.getInt("Id");
            entity.createdAtDB = Utils.formatDateFull(record.getCreatedAt());
            entity.updatedAtDB = Utils.formatDateFull(record.getUpdatedAt());
        }
        entity.modifiedAt = record.getLong("ModifiedAt");
        entity.phoneNumber = record.getString("PhoneNumber");
        entity.name = record.getString("Name");
        entity.categoryBase = record.getInt("Category");
        entity.deductible = record.getDouble("Deductible");
        entity.deleted = record.getBoolean("Deleted");

        return entity;

    }

    /**
     * Writes a category into a server object; PhoneNumber always comes from getPhoneNumber(), not
     * the entity, and TimeStamp from the parameter.
     */
    public static ParseObject toParseCategory(Context context, ParseObject po, Category entity, String timeStamp) {

        //  populate category object
        po.put("Id", entity.id);
        po.put("ModifiedAt", entity.modifiedAt);
        po.put("TimeStamp", timeStamp);
        po.put("PhoneNumber", getPhoneNumber());
        po.put("Name", entity.name);
        po.put("Category", entity.categoryBase);
        po.put("Deductible", entity.deductible);
        po.put("Deleted", entity.deleted);

        return po;

    }

    public static Location2 fillLocation(Location2 entity, ParseObject record, boolean flag) {

        //  populate location record
        int driveMarker = 0;
        // Drive markers default to 0, and any exception while reading DriveMarker or
        // DriveMarkerCustom leaves that 0 in place.
        int driveMarkerCustom = 0;

        if (!flag)  {
            entity.id = record.getInt("Id");
        } else {
            entity.id = 0;
            entity.idDB = record.getInt("Id");
            entity.createdAtDB = Utils.formatDateFull(record.getCreatedAt());
            entity.updatedAtDB = Utils.formatDateFull(record.getUpdatedAt());
        }
        entity.modifiedAt = record.getLong("ModifiedAt");
        try {
            driveMarker = record.getInt("DriveMarker");
        }   catch (Exception e) {
        }
        entity.drivemarker = driveMarker;
        try {
            driveMarkerCustom = record.getInt("DriveMarkerCustom");
        }   catch (Exception e) {
        }
        entity.drivemarkerCustom = driveMarkerCustom;
        // Accuracy and Speed are read as doubles and narrowed to float.
        entity.accuracy = (float) record.getDouble("Accuracy");
        entity.address = record.getString("Address");
        entity.altitude = record.getDouble("Altitude");
        entity.latitude = record.getDouble("Latitude");
        entity.longitude = record.getDouble("Longitude");
        entity.speed = (float) record.getDouble("Speed");
        entity.time = record.getLong("Time");

        return entity;

    }

    /**
     * A null address is written as "" while the other fields go as they stand.
     */
    public static ParseObject toParseLocation(Context context, ParseObject po, Location2 entity, String timeStamp) {

        //  populate location object
        po.put("Id", entity.id);
        po.put("ModifiedAt", entity.modifiedAt);
        po.put("TimeStamp", timeStamp);
        po.put("PhoneNumber", getPhoneNumber());
        po.put("DriveMarker", entity.drivemarker);
        po.put("DriveMarkerCustom", entity.drivemarkerCustom);
        po.put("Accuracy", entity.accuracy);
        String address = entity.address;
        po.put("Address", address == null ? "" : address);
        po.put("Altitude", entity.altitude);
        po.put("Latitude", entity.latitude);
        po.put("Longitude", entity.longitude);
        po.put("Speed", entity.speed);
        po.put("Time", entity.time);

        return po;

    }

    /**
     * Writes the log entry with the same Id, ModifiedAt, TimeStamp and PhoneNumber header as the
     * other toParse* methods.
     */
    public static ParseObject toParseLog(Context context, ParseObject po, LogRecord entity, String timeStamp) {

        //  populate log object
        po.put("Id", entity.id);
        po.put("ModifiedAt", entity.modifiedAt);
        po.put("TimeStamp", timeStamp);
        po.put("PhoneNumber", getPhoneNumber());
        po.put("Time", entity.time);
        po.put("LogEntry", entity.logEntry);

        return po;

    }

    /**
     * Same flag rule as fillCategory; Value is read as a long and VehicleID as an int.
     */
    public static OdometerRecord fillOdometer(OdometerRecord entity, ParseObject record, boolean flag) {

        //  populate odometer record
        if (!flag)  {
            entity.id = record.getInt("Id");
        } else {
            entity.id = 0;
            entity.idDB = record.getInt("Id");
            entity.createdAtDB = Utils.formatDateFull(record.getCreatedAt());
            entity.updatedAtDB = Utils.formatDateFull(record.getUpdatedAt());
        }
        entity.modifiedAt = record.getLong("ModifiedAt");
        entity.phoneNumber = record.getString("PhoneNumber");
        entity.time = record.getLong("Time");
        entity.value = record.getLong("Value");
        entity.vehicleId = record.getInt("VehicleID");
        entity.deleted = record.getBoolean("Deleted");

        return entity;

    }

    /**
     * Writes the same columns fillOdometer reads, under the same names, plus Id and TimeStamp.
     */
    public static ParseObject toParseOdometer(Context context, ParseObject po, OdometerRecord entity, String timeStamp) {

        //  populate odometer object
        po.put("Id", entity.id);
        po.put("ModifiedAt", entity.modifiedAt);
        po.put("TimeStamp", timeStamp);
        po.put("PhoneNumber", getPhoneNumber());
        po.put("Time", entity.time);
        po.put("Value", entity.value);
        po.put("VehicleID", entity.vehicleId);
        po.put("Deleted", entity.deleted);

        return po;

    }

    /**
     * Same flag rule as fillCategory; the server column Phone maps to cardPhone and PhoneNumber to
     * phoneNumber.
     */
    public static Payment2 fillPayment(Payment2 entity, ParseObject record, boolean flag) {

        //  populate payment record
        if (!flag)  {
            entity.id = record.getInt("Id");
        } else {
            entity.id = 0;
            entity.idDB = record.getInt("Id");
            entity.createdAtDB = Utils.formatDateFull(record.getCreatedAt());
            entity.updatedAtDB = Utils.formatDateFull(record.getUpdatedAt());
        }

        entity.modifiedAt = record.getLong("ModifiedAt");
        entity.phoneNumber = record.getString("PhoneNumber");
        entity.fullName = record.getString("FullName");
        entity.address1 = record.getString("Address1");
        entity.address2 = record.getString("Address2");
        entity.city = record.getString("City");
        entity.state = record.getString("State");
        entity.zip = record.getString("Zip");
        entity.cardPhone = record.getString("Phone");
        entity.country = record.getString("Country");
        entity.cardLast4 = record.getString("CardLast4");
        entity.cardType = record.getString("CardType");
        entity.expiryMonth = record.getInt("ExpiryMonth");
        entity.expiryYear = record.getInt("ExpiryYear");
        entity.cardCountryName = record.getString("CardCountryName");
        entity.cardCountryCode = record.getString("CardCountryCode");

        return entity;

    }

    /**
     * Unlike most toParse* methods this one takes no Context and writes the entity's own
     * phoneNumber rather than getPhoneNumber().
     */
    public static ParseObject toParsePayment(ParseObject po, Payment2 entity, String timeStamp) {

        //  populate payment object
        po.put("Id", entity.id);
        po.put("ModifiedAt", entity.modifiedAt);
        po.put("TimeStamp", timeStamp);
        po.put("PhoneNumber", entity.phoneNumber);
        po.put("FullName", entity.fullName);
        po.put("Address1", entity.address1);
        po.put("Address2", entity.address2);
        po.put("City", entity.city);
        po.put("State", entity.state);
        po.put("Zip", entity.zip);
        po.put("Phone", entity.cardPhone);
        po.put("Country", entity.country);
        po.put("CardLast4", entity.cardLast4);
        po.put("CardType", entity.cardType);
        po.put("ExpiryMonth", entity.expiryMonth);
        po.put("ExpiryYear", entity.expiryYear);
        po.put("CardCountryName", entity.cardCountryName);
        po.put("CardCountryCode", entity.cardCountryCode);

        return po;

    }

    /**
     * With flag false the server Id goes into localId; with true localId is 0 and the Id goes into
     * remoteId. CreatedAt is a column of the row read as a string, separate from getCreatedAt(),
     * and the time zone is applied through setTimeZone.
     */
    public static ProfileEntity fillProfile(ProfileEntity entity, ParseObject record, boolean flag) {

        //  populate profile record
        if (!flag)  {
            entity.localId = record.getInt("Id");
        } else {
            entity.localId = 0;
            entity.remoteId = record.getInt("Id");
            entity.createdAtDB = Utils.formatDateFull(record.getCreatedAt());
            entity.updatedAtDB = Utils.formatDateFull(record.getUpdatedAt());
        }
        entity.modifiedAt = record.getLong("ModifiedAt");
        entity.createdAt = record.getString("CreatedAt");
        entity.profileImage = record.getString("ProfileImage");
        entity.firstName = record.getString("FirstName");
        entity.lastName = record.getString("LastName");
        entity.phoneVerification = record.getBoolean("PhoneVerification");
        entity.emailAddress = record.getString("EmailAddress");
        entity.emailVerification = record.getBoolean("EmailVerification");
        entity.units = record.getBoolean("Units");
        entity.categoryDefault = record.getInt("CategoryDefault");
        entity.vehicleCounter = record.getInt("VehicleCounter");
        entity.vehiclePreferred = record.getInt("VehiclePreferred");
        entity.stopTimeMin = record.getInt("StopTimeMin");
        entity.stopTimeMax = record.getInt("StopTimeMax");
        entity.driveDistanceMin = record.getDouble("DriveDistanceMin");
        entity.driveDurationMin = record.getInt("DriveDurationMin");
        entity.notificationIconHidden = record.getBoolean("NotificationIconHidden");
        entity.accountBalance = record.getInt("AccountBalance");
        entity.paymentPreferred = record.getInt("PaymentPreferred");
        entity.emailReceipt = record.getBoolean("EmailReceipt");
        entity.phoneReceipt = record.getBoolean("PhoneReceipt");
        entity.referralCode = record.getString("ReferralCode");
        entity.parentReferralCode = record.getString("ParentReferralCode");
        entity.premiumDateTime = record.getLong("PremiumDateTime");
        entity.lockoutFlag = record.getBoolean("LockoutFlag");
        entity.newFlag = record.getString("NewFlag");
        entity.setTimeZone(record.getString("TimeZone"));

        return entity;

    }

    /**
     * Writes the profile plus device-wide state: OptionsMTracking from
     * BackgroundLocationService.instance.trackingActive and the three checkpoints from
     * SynchManager.currentRecord, which must be non-null. saveProfiles reads these same columns
     * back.
     */
    public static ParseObject toParseProfile(Context context, ParseObject po, ProfileEntity entity, String timeStamp) {

        //  populate profile object
        po.put("Id", entity.localId);
        po.put("ModifiedAt", entity.modifiedAt);
        po.put("TimeStamp", timeStamp);
        po.put("PhoneNumber", entity.phoneNumber);
        po.put("CreatedAt", entity.createdAt);
        po.put("ProfileImage", entity.profileImage);
        po.put("FirstName", entity.firstName);
        po.put("LastName", entity.lastName);
        po.put("PhoneVerification", entity.phoneVerification);
        po.put("EmailAddress", entity.emailAddress);
        po.put("EmailVerification", entity.emailVerification);
        po.put("Units", entity.units);
        po.put("CategoryDefault", entity.categoryDefault);
        po.put("VehicleCounter", entity.vehicleCounter);
        po.put("VehiclePreferred", entity.vehiclePreferred);
        po.put("StopTimeMin", entity.stopTimeMin);
        po.put("StopTimeMax", entity.stopTimeMax);
        po.put("DriveDistanceMin", entity.driveDistanceMin);
        po.put("DriveDurationMin", entity.driveDurationMin);
        po.put("NotificationIconHidden", entity.notificationIconHidden);
        po.put("AccountBalance", entity.accountBalance);
        po.put("PaymentPreferred", entity.paymentPreferred);
        po.put("EmailReceipt", entity.emailReceipt);
        po.put("PhoneReceipt", entity.phoneReceipt);
        po.put("ReferralCode", entity.referralCode);
        po.put("ParentReferralCode", entity.parentReferralCode);
        po.put("PremiumDateTime", entity.premiumDateTime);
        po.put("LockoutFlag", entity.lockoutFlag);
        //  Keep server flag if it is 0 or 1
        //  Otherwise set flag
        try {
            String flag = po.getString("NewFlag");
            // A server NewFlag of "0" or "1" is left as is; null or any other value is replaced by
            // the entity's newFlag. For server "1" and local "2" the server keeps "1"; for server
            // null it becomes "2".
            if ((flag == null) || (!flag.equals("0") && !flag.equals("1")))   {
                po.put("NewFlag", entity.newFlag);
            }
        } catch (Exception e) {
            Log.logError(context, "fillProfileObj Exception: " + e.toString());
        }
        po.put("TimeZone", entity.timeZone);
        po.put("OptionsMTracking", BackgroundLocationService.instance.trackingActive);
        po.put("LastSynchToServerEnd", SynchManager.currentRecord.lastSynchToServerEnd);
        po.put("LastSegmentProcessedEnd", SynchManager.currentRecord.lastSegmentProcessedEnd);
        po.put("LastSegmentCustomProcessedEnd", SynchManager.currentRecord.lastSegmentCustomProcessedEnd);

        return po;

    }

    /**
     * Same flag rule as fillCategory; StartLocTime and EndLocTime map to startTime and endTime,
     * and queryRecords filters segments on StartLocTime.
     */
    public static Record fillSegment(Record entity, ParseObject record, boolean flag) {

        //  populate segment record
        if (!flag)  {
            entity.id = record.getInt("Id");
        } else {
            entity.id = 0;
            entity.idDB = record.getInt("Id");
            entity.createdAtDB = Utils.formatDateFull(record.getCreatedAt());
            entity.updatedAtDB = Utils.formatDateFull(record.getUpdatedAt());
        }
        entity.modifiedAt = record.getLong("ModifiedAt");
        entity.phoneNumber = record.getString("PhoneNumber");
        entity.startTime = record.getLong("StartLocTime");
        entity.endTime = record.getLong("EndLocTime");
        entity.startAddress = record.getString("StartAddress");
        entity.endAddress = record.getString("EndAddress");
        entity.distance = record.getDouble("Distance");
        entity.speed = record.getDouble("Speed");
        entity.duration = record.getDouble("Duration");
        entity.deductible = record.getDouble("Deductible");
        entity.category = record.getInt("Category");
        entity.vehicleID = record.getInt("VehicleID");
        entity.parking = record.getDouble("Parking");
        entity.tolls = record.getDouble("Tolls");
        entity.food = record.getDouble("Food");
        entity.gas = record.getDouble("Gas");
        entity.notes = record.getString("Notes");
        entity.deleted = record.getBoolean("Deleted");
        entity.added = record.getBoolean("Added");
        entity.type = record.getInt("Type");
        entity.locDateTime = record.getString("LocDateTime");
        entity.locDateTimeEnd = record.getString("LocDateTimeEnd");

        return entity;

    }

    /**
     * Writes every column fillSegment reads, under the same names, with PhoneNumber from
     * getPhoneNumber().
     */
    public static ParseObject toParseSegment(Context context, ParseObject po, Record entity, String timeStamp) {

        //  populate segment object
        po.put("Id", entity.id);
        po.put("ModifiedAt", entity.modifiedAt);
        po.put("TimeStamp", timeStamp);
        po.put("PhoneNumber", getPhoneNumber());
        po.put("StartLocTime", entity.startTime);
        po.put("EndLocTime", entity.endTime);
        po.put("StartAddress", entity.startAddress);
        po.put("EndAddress", entity.endAddress);
        po.put("Distance", entity.distance);
        po.put("Speed", entity.speed);
        po.put("Duration", entity.duration);
        po.put("Deductible", entity.deductible);
        po.put("Category", entity.category);
        po.put("VehicleID", entity.vehicleID);
        po.put("Parking", entity.parking);
        po.put("Tolls", entity.tolls);
        po.put("Food", entity.food);
        po.put("Gas", entity.gas);
        po.put("Notes", entity.notes);
        po.put("Deleted", entity.deleted);
        po.put("Added", entity.added);
        po.put("Type", entity.type);
        po.put("LocDateTime", entity.locDateTime);
        po.put("LocDateTimeEnd", entity.locDateTimeEnd);

        return po;

    }

    /**
     * Same flag rule as fillCategory; the end balance uses the column name EndBalace on both read
     * and write, so renaming it in one place only would break the round trip.
     */
    public static TransactionRecord fillTransaction(TransactionRecord entity, ParseObject record, boolean flag) {

        //  populate transaction record
        if (!flag)  {
            entity.id = record.getInt("Id");
        } else {
            entity.id = 0;
            entity.idDB = record.getInt("Id");
            entity.createdAtDB = Utils.formatDateFull(record.getCreatedAt());
            entity.updatedAtDB = Utils.formatDateFull(record.getUpdatedAt());
        }
        entity.modifiedAt = record.getLong("ModifiedAt");
        entity.phoneNumber = record.getString("PhoneNumber");
        entity.dateTime = record.getLong("DateTime");
        entity.startBalance = record.getDouble("StartBalance");
        entity.endBalance = record.getDouble("EndBalace");
        entity.amount = record.getDouble("Amount");
        entity.notes = record.getString("Notes");
        entity.stripeResult = record.getBoolean("StripeResult");
        entity.stripeCharge = record.getString("StripeCharge");
        entity.paymentId = record.getInt("PaymentId");
        entity.paymentPhoneNumber = record.getString("Phone");
        entity.fullName = record.getString("FullName");
        entity.address1 = record.getString("Address1");
        entity.address2 = record.getString("Address2");
        entity.city = record.getString("City");
        entity.state = record.getString("State");
        entity.zip = record.getString("Zip");
        entity.cardPhone = record.getString("Phone");
        entity.country = record.getString("Country");
        entity.cardLast4 = record.getString("CardLast4");
        entity.cardType = record.getString("CardType");
        entity.expiryMonth = record.getInt("ExpiryMonth");
        entity.expiryYear = record.getInt("ExpiryYear");
        entity.cardCountryName = record.getString("CardCountryName");
        entity.cardCountryCode = record.getString("CardCountryCode");

        return entity;

    }

    /**
     * ReferralProcessed is written here but not read back by fillTransaction.
     */
    public static ParseObject toParseTransaction(Context context, ParseObject po, TransactionRecord entity, String timeStamp) {

        //  populate transaction object
        po.put("Id", entity.id);
        po.put("ModifiedAt", entity.modifiedAt);
        po.put("TimeStamp", timeStamp);
        po.put("PhoneNumber", getPhoneNumber());
        po.put("DateTime", entity.dateTime);
        po.put("StartBalance", entity.startBalance);
        po.put("EndBalace", entity.endBalance);
        po.put("Amount", entity.amount);
        po.put("Notes", entity.notes);
        po.put("StripeResult", entity.stripeResult);
        po.put("StripeCharge", entity.stripeCharge);
        po.put("PaymentId", entity.paymentId);
        po.put("Phone", entity.paymentPhoneNumber);
        po.put("FullName", entity.fullName);
        po.put("Address1", entity.address1);
        po.put("Address2", entity.address2);
        po.put("City", entity.city);
        po.put("State", entity.state);
        po.put("Zip", entity.zip);
        po.put("Phone", entity.cardPhone);
        po.put("Country", entity.country);
        po.put("CardLast4", entity.cardLast4);
        po.put("CardType", entity.cardType);
        po.put("ExpiryMonth", entity.expiryMonth);
        po.put("ExpiryYear", entity.expiryYear);
        po.put("CardCountryName", entity.cardCountryName);
        po.put("CardCountryCode", entity.cardCountryCode);
        po.put("ReferralProcessed", entity.referralProcessed);

        return po;

    }

    /**
     * Same flag rule as fillCategory, with dbId, createdAtDb and updatedAtDb as the bypass fields.
     */
    public static Vehicle fillVehicle(Vehicle entity, ParseObject record, boolean flag) {

        //  populate vehicle record
        if (!flag)  {
            entity.id = record.getInt("Id");
        } else {
            entity.id = 0;
            entity.dbId = record.getInt("Id");
            entity.createdAtDb = Utils.formatDateFull(record.getCreatedAt());
            entity.updatedAtDb = Utils.formatDateFull(record.getUpdatedAt());
        }
        entity.modifiedAt = record.getLong("ModifiedAt");
        entity.phoneNumber = record.getString("PhoneNumber");
        entity.name = record.getString("Name");
        entity.category = record.getInt("Category");
        entity.year = record.getString("Year");
        entity.make = record.getString("Make");
        entity.model = record.getString("Model");
        //  the odometer reading is stored as string
        entity.odometer = record.getString("Odometer");
        entity.notes = record.getString("Notes");
        entity.deleted = record.getBoolean("Deleted");

        return entity;

    }

    /**
     * Writes the columns fillVehicle reads, with PhoneNumber from getPhoneNumber() and TimeStamp
     * from the parameter.
     */
    public static ParseObject toParseVehicle(Context context, ParseObject po, Vehicle entity, String timeStamp) {

        //  populate vehicle object
        po.put("Id", entity.id);
        po.put("ModifiedAt", entity.modifiedAt);
        po.put("TimeStamp", timeStamp);
        po.put("PhoneNumber", getPhoneNumber());
        po.put("Name", entity.name);
        po.put("Category", entity.category);
        po.put("Year", entity.year);
        po.put("Make", entity.make);
        po.put("Model", entity.model);
        po.put("Odometer", entity.odometer);
        po.put("Notes", entity.notes);
        po.put("Deleted", entity.deleted);

        return po;

    }

    //endregion

}
