/*
 * Robolectric tests that run the ParseServer and screen code against a live Parse server. They
 * cover sign-up and login, the CheckEPwd and CheckReferralCode cloud functions, a ContactSupport
 * message reaching its class on the server, and a charge being refused. Each test makes its own
 * user or values from System.nanoTime, so repeated runs do not collide. tearDown clears the
 * session and the static state the tests set. The helpers at the end call cloud functions, poll
 * the main looper until a background result arrives, and search the view tree.
 */
package app.callbacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.cymetro.Location.BackgroundLocationService;
import com.cymetro.Navigation.Help.ContactSupport;
import com.cymetro.Navigation.Profile.Profile;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import app.payment.Payment2;
import app.profile.storage.ProfileEntity;
import app.profile.storage.ProfileRepository;
import app.transaction.TransactionRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Needs the local parse-server (stubs/parse-server/start.sh). */
@RunWith(RobolectricTestRunner.class)
public class ParseServerTest {
    /**
     * Static, so Parse is initialized by the first setUp only and not again for each test.
     */
    private static boolean parseReady;
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        if (!parseReady) {
            ParseServer.initParse(ctx);
            parseReady = true;
        }
    }

    @After
    public void tearDown() {
        ParseUser.logOut();
        ParseServer.cachedUser = null;
        // Reset because chargeIsRefusedByDefault installs its own service instance.
        BackgroundLocationService.instance = null;
    }

    @Test
    public void signUpLogInAndPasswordChecks() throws Exception {
        String name = signUp();
        ParseUser.logOut();
        // Logs in again with the sign-up password, to show the stored credentials work.
        ParseUser.logIn(name, "Secret#1");
        assertEquals(name, ParseUser.getCurrentUser().getUsername());
        // CheckEPwd compares with the otpbkp stored at sign-up
        call("CheckEPwd", "username", name, "epd", ParseServer.encryptValue(ctx, "Secret#1"));
        // A password other than the one stored in otpbkp at sign-up makes the cloud function
        // throw.
        assertThrows(ParseException.class,
                () -> call("CheckEPwd", "username", name, "epd", ParseServer.encryptValue(ctx, "Other#2")));
        ParseUser.logOut();
        ParseException e = assertThrows(ParseException.class, () -> ParseUser.logIn(name, "Wrong#3"));
        // A wrong password is reported with code OBJECT_NOT_FOUND.
        assertEquals(ParseException.OBJECT_NOT_FOUND, e.getCode());
    }

    @Test
    public void checkReferralCodeAcceptsNewAndRefusesTaken() throws Exception {
        // The last eight base-36 digits of nanoTime give a code unlikely to repeat between runs.
        String code = Long.toString(System.nanoTime(), 36);
        code = code.substring(code.length() - 8);
        // Two users store the same code in turn: the reply ends in "1" after the first and in "2"
        // after the second.
        for (String expected : new String[] {"1", "2"}) {
            signUp();
            ParseUser user = ParseUser.getCurrentUser();
            user.put("referralCode", code);
            user.save();
            // Only the text after the first 27 characters of the reply is compared.
            assertEquals(expected, call("CheckReferralCode", "referralCode", code).substring(27));
            ParseUser.logOut();
        }
    }

    @Test
    public void contactSupportMessageIsSavedOnServer() throws Exception {
        Profile.profileData = new ProfileEntity();
        Profile.profileData.phoneNumber = "(555) 010-0001";
        String message = "Help " + System.nanoTime();
        ContactSupport screen = Robolectric.buildActivity(ContactSupport.class).setup().get();
        View root = screen.getWindow().getDecorView();
        ((EditText) find(root, EditText.class, null)).setText(message);
        find(root, TextView.class, "SEND").performClick();
        ParseQuery<ParseObject> query = new ParseQuery<>("ContactSupport");
        query.whereEqualTo("Message", message);
        // The save runs in the background, so the count is polled until it reaches one.
        awaitTrue(() -> {
            try {
                return query.count() == 1;
            } catch (ParseException e) {
                return false;
            }
        });
    }

    @Test
    public void chargeIsRefusedByDefault() throws Exception {
        // The service gets fresh stores and becomes the static instance before chargePayment runs,
        // together with one payment method and an empty transaction list.
        BackgroundLocationService service = new BackgroundLocationService();
        service.transactionStore = new TransactionRepository(ctx);
        service.profileStore = new ProfileRepository(ctx);
        BackgroundLocationService.instance = service;
        Profile.profileData = new ProfileEntity();
        Profile.paymentList = new ArrayList<>(List.of(new Payment2()));
        Profile.transactionList = new ArrayList<>();
        ParseServer.chargePayment(ctx, 0, 3.99, "Monthly Usage Fee");
        // Waits until the charge result changes premiumDateTime from 0; a negative value is what a
        // refusal leaves.
        awaitTrue(() -> Profile.profileData.premiumDateTime != 0);
        assertTrue(Profile.profileData.premiumDateTime < 0);
        assertFalse(Profile.transactionList.get(0).stripeResult);
    }

    /** Signs up a new user the way LoginPasswordEdit does; returns the username. */
    private String signUp() throws ParseException {
        // The last seven digits of nanoTime, zero-padded; for example 1234567 gives "(555)
        // 123-4567".
        String digits = String.format("%07d", System.nanoTime() % 10000000);
        String name = "(555) " + digits.substring(0, 3) + "-" + digits.substring(3);
        ParseUser user = new ParseUser();
        user.put("username", name);
        user.put("password", "Secret#1");
        user.put("email", digits + "@example.com");
        user.put("otp", "");
        // Stored the way CheckEPwd later compares it.
        user.put("otpbkp", ParseServer.encryptValue(ctx, "Secret#1"));
        user.put("referralCode", "");
        user.put("customerId", "");
        user.signUp();
        return name;
    }

    private static String call(String function, String... keyValues) throws ParseException {
        HashMap<String, String> params = new HashMap<>();
        // Arguments alternate between keys and values; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keyValues.length; i += 2) params.put(keyValues[i], keyValues[i + 1]);
        return ParseCloud.callFunction(function, params);
    }

    private static void awaitTrue(BooleanSupplier done) throws InterruptedException {
        // Polls up to 600 times with 50 ms sleeps, about 30 seconds. Each round runs the queued
        // main-looper tasks, so callbacks posted to the main thread get to run.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The final check fails the test if the wait timed out.
        assertTrue(done.getAsBoolean());
    }

    private static View find(View view, Class<?> type, String text) {
        // Searches depth-first in child order and returns the first match. Text is compared only
        // when text is given, and the cast assumes the type is a TextView.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
