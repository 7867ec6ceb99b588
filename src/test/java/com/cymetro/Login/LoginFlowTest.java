/*
 * Drives the login screens end to end under Robolectric against a local Parse server. It covers
 * the first-run consent and permission prompts, the phone, email and password sign-up with an SMS
 * code, refused logins and the password rule. Each step builds the activity that the previous one
 * started, taking its intent from next(), which idles the main looper and polls until a screen has
 * been opened. View helpers find controls by text, hint or position in a breadth-first walk of the
 * window. serverCode reads the code the server issued over its REST API so that the test can
 * deliver it as an SMS. setUp gives each run a fresh device number and resets static login state,
 * and tearDown logs out.
 */
package com.cymetro.Login;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymetro.MainActivity;
import com.cymetro.Navigation.Legal.PrivacyPolicy;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.callbacks.ParseServer;
import base.login.LoginManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start, consent and log-in chain against the local Parse server (stubs/parse-server/start.sh).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    Application app;
    /**
     * Eleven digits, "1415" followed by seven random digits; the test compares it without a plus
     * sign against the stored phone number, and logInAs groups it into the username.
     */
    String number;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // A new device number each run, as the server keeps its users
        number = "1415" + (1000000 + new Random().nextInt(9000000));
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow line number carries a leading "+", which the stored phone number is later
        // checked not to have.
        shadowOf(telephony).setLine1Number("+" + number);
        // Static login state is reset so that a value left by an earlier test does not change
        // which path the screens take.
        LoginPhoneEdit.userFound = false;
        ParseServer.phoneNumber = "None";
        ParseServer.telephonyManager = null;
    }

    @After
    public void tearDown() {
        // Ends any Parse session a test opened, so the next test starts logged out.
        ParseUser.logOut();
    }

    /**
     * On a first run the splash opens the policy with caller "SplashScreen". Declining finishes
     * the policy and also the splash screen behind it.
     */
    @Test
    public void firstRunShowsPrivacyPolicyAndDeclineClosesApp() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        Intent intent = next(PrivacyPolicy.class);
        assertEquals("SplashScreen", intent.getStringExtra("caller"));
        PrivacyPolicy policy = Robolectric.buildActivity(PrivacyPolicy.class, intent).setup().get();
        click(policy, "Decline");
        assertTrue(policy.isFinishing());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void grantingPermissionsLeadsToLoginScreen() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        PrivacyPolicy policy = Robolectric.buildActivity(PrivacyPolicy.class, next(PrivacyPolicy.class)).setup().get();
        // grant() answers the permission request under the same request code the activity asked
        // with, as if every permission had been allowed.
        click(policy, "Accept");
        grant(policy, 202, SplashScreen.phonePermissions);

        LocationDisclaimer disclaimer = Robolectric.buildActivity(LocationDisclaimer.class, next(LocationDisclaimer.class)).setup().get();
        click(disclaimer, "Ok");
        grant(disclaimer, 203, SplashScreen.locationPermissions);

        // The battery prompt is a system settings action with no app component, so next(null)
        // skips the class check and the action is checked instead.
        Intent battery = next(null);
        assertEquals(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.getAction());
        // The exemption is set on the shadow PowerManager before the result arrives, so the app's
        // check after the cancelled result finds it held.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        // The system prompt may answer "cancelled" although the exemption was granted
        shadowOf(disclaimer).receiveResult(battery, Activity.RESULT_CANCELED, null);

        next(LoginScreen.class);
        // Reaching LoginScreen has stored the number read from telephony, and it equals number,
        // without the "+" set in setUp.
        assertEquals(number, ParseServer.phoneNumber);
        // The policy and the disclaimer close themselves while the splash stays open underneath.
        assertTrue(policy.isFinishing() && disclaimer.isFinishing());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void signUpCreatesUserAndReachesMainActivity() throws Exception {
        LoginPhoneEdit phoneEdit = openPhoneEdit();
        // Fourteen characters is the "(ddd) ddd-dddd" form that logInAs also builds: ten digits
        // plus brackets, a space and a dash.
        assertEquals(14, phoneEdit.phoneInput.getText().length());
        clickNext(phoneEdit);

        LoginEmailEdit emailEdit = Robolectric.buildActivity(LoginEmailEdit.class, next(LoginEmailEdit.class)).setup().get();
        // The address includes the run's number, so each run registers an email the server has not
        // seen before.
        fields(emailEdit).get(0).setText("driver" + number + "@example.com");
        clickNext(emailEdit);

        LoginPasswordEdit passwordEdit = Robolectric.buildActivity(LoginPasswordEdit.class, next(LoginPasswordEdit.class)).setup().get();
        // Two stray leading characters, selected and deleted
        type(passwordEdit.passwordField, "xxRoad#Trip42");
        passwordEdit.passwordField.setSelection(0, 2);
        passwordEdit.passwordField.getText().delete(0, 2);
        // After the delete both fields hold the same eleven-character password, which meets the
        // rule tested in passwordRuleRejectsWeakPasswords.
        type(passwordEdit.confirmField, "Road#Trip42");
        clickNext(passwordEdit);

        Robolectric.buildActivity(OTPReceive.class, next(OTPReceive.class)).setup();
        // The username the password step saved in LoginPasswordEdit is read only once the code
        // screen is open.
        String username = LoginPasswordEdit.username;
        // The message is the server's current code followed by a line with the app hash, and
        // deliver must report that it was taken.
        assertTrue(SmsRetriever.a(app).deliver("Your META code is " + serverCode(username) + "\n" + LoginManager.getAppHash(app)));

        // A matching code opens MainActivity with a session for the same username.
        next(MainActivity.class);
        assertEquals(username, ParseUser.getCurrentUser().getUsername());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        logInAs("Wrong#Pass1");
        // The wrong password leaves no session and starts no screen after the password arrow.
        assertNull(ParseUser.getCurrentUser());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        String username = logInAs("Right#Pass1");
        Robolectric.buildActivity(OTPReceive.class, next(OTPReceive.class)).setup();
        // The right password alone leaves no session standing: only the verified code gives one
        assertNull(ParseUser.getCurrentUser());
        // Picks a six-digit code that differs from the issued one: "111111" only when the server's
        // code is "000000".
        String wrong = serverCode(username).equals("000000") ? "111111" : "000000";
        assertTrue(SmsRetriever.a(app).deliver("Your META code is " + wrong + "\n" + LoginManager.getAppHash(app)));

        // A refused code leads back to LoginScreen, still without a session.
        next(LoginScreen.class);
        assertNull(ParseUser.getCurrentUser());
    }

    /** An existing account (password Right#Pass1) logs in with the given password from the phone screen. */
    String logInAs(String password) throws Exception {
        // Parse is initialised here because this path creates a user before any screen has run.
        ParseServer.initParse(app);
        ParseUser user = new ParseUser();
        // Formats the number as the phone screen shows it: "1415" followed by "abcdefg" becomes
        // "(415) abc-defg", taking substrings 1 to 4, 4 to 7 and from 7.
        String username = "(" + number.substring(1, 4) + ") " + number.substring(4, 7) + "-" + number.substring(7);
        user.setUsername(username);
        user.setPassword("Right#Pass1");
        user.signUp();
        // The blocking signUp leaves a session, so the user is logged out to make the login flow
        // start from none.
        ParseUser.logOut();

        LoginPhoneEdit phoneEdit = openPhoneEdit();
        clickNext(phoneEdit);
        LoginPasswordEdit passwordEdit = Robolectric.buildActivity(LoginPasswordEdit.class, next(LoginPasswordEdit.class)).setup().get();
        type(passwordEdit.passwordField, password);
        clickNext(passwordEdit);
        // Returned so that callers can look up the code the server issued for this user.
        return username;
    }

    /**
     * Lengths 8 and 64 pass while 7 and 65 fail; an all-lower, all-upper, digit-free or
     * symbol-free password each fails.
     */
    @Test
    public void passwordRuleRejectsWeakPasswords() {
        LoginPasswordEdit.PasswordValidator validator = new LoginPasswordEdit.PasswordValidator();
        assertTrue(validator.isValid("Road#Tr1"));
        assertTrue(validator.isValid("Road#Trip42" + "x".repeat(53)));
        for (String weak : new String[] {"Road#T1", "Road#Trip42" + "x".repeat(54), "road#trip42", "ROAD#TRIP42", "Road#Tripxx", "RoadTrip42"})
            assertFalse(weak, validator.isValid(weak));
    }

    /** Returning device (permissions held): the splash screen goes straight to LoginScreen. */
    LoginPhoneEdit openPhoneEdit() {
        // All five phone and location permissions plus the battery exemption are held before the
        // splash is built, so none of the first-run prompts open.
        String[] all = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION};
        shadowOf(app).grantPermissions(all);
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        Robolectric.buildActivity(SplashScreen.class).setup();
        LoginScreen loginScreen = Robolectric.buildActivity(LoginScreen.class, next(LoginScreen.class)).setup().get();
        // click() presses the parent of the matching hint, which is the clickable row around it.
        click(loginScreen, "Confirm your mobile number");
        return Robolectric.buildActivity(LoginPhoneEdit.class, next(LoginPhoneEdit.class)).setup().get();
    }

    void grant(Activity activity, int requestCode, String[] permissions) {
        shadowOf(app).grantPermissions(permissions);
        // A new int array is all zeros, which equals PackageManager.PERMISSION_GRANTED, so every
        // permission is reported granted; the shadow grant before it makes later permission checks
        // agree.
        int[] results = new int[permissions.length];
        activity.onRequestPermissionsResult(requestCode, permissions, results);
    }

    /** Runs the main looper until the app opens a screen (background Parse calls answer on it). */
    Intent next(Class<?> expected) {
        // Up to 300 rounds of 100 ms each, about 30 seconds. Each round first runs the main
        // looper's pending work, because Parse answers are posted there and a screen starts only
        // after they run.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity consumes the intent, so each started screen is returned once
            // and a later call finds the next one.
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                // A null expected class accepts any intent, including ones that have no component.
                if (expected != null)
                    assertEquals(expected.getName(), intent.getComponent().getClassName());
                return intent;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError("no screen opened, expected " + expected);
    }

    /** The code the server issued to the user, read with the master key as the SMS gateway would. */
    static String serverCode(String username) throws Exception {
        // The where parameter is a JSON query on the username, URL-encoded for the query string.
        String where = URLEncoder.encode("{\"username\":\"" + username + "\"}", "UTF-8");
        // Up to 100 tries 100 ms apart. The code exists only once the app's request has reached
        // the server, and that request may still wait on the main looper, so the looper is idled
        // between tries.
        for (int i = 0; i < 100; i++) {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:1337/parse/classes/_User?where=" + where).openConnection();
            connection.setRequestProperty("X-Parse-Application-Id", "cymetroAppId");
            connection.setRequestProperty("X-Parse-Master-Key", "cymetroLocalMasterKey");
            try (InputStream in = connection.getInputStream()) {
                // Only a quoted six-digit "otp" value counts; if the field is absent, the loop
                // tries again.
                Matcher m = Pattern.compile("\"otp\":\"(\\d{6})\"").matcher(new String(in.readAllBytes(), "UTF-8"));
                if (m.find())
                    return m.group(1);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        throw new AssertionError("no code sent to " + username);
    }

    static void type(EditText field, String text) {
        // Each character is appended at the end as a separate edit.
        for (char c : text.toCharArray())
            field.getText().append(c);
    }

    static void click(Activity activity, String text) {
        // Views are checked in breadth-first order, and the first whose text or hint equals the
        // given text wins. Its parent is clicked, so the label must sit directly inside the
        // clickable row. If nothing matches, an AssertionError names the missing text.
        for (View view : views(activity.getWindow().getDecorView()))
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) || text.contentEquals(hint(view))) {
                ((View) view.getParent()).performClick();
                return;
            }
        throw new AssertionError("no " + text);
    }

    static CharSequence hint(View view) {
        // Views that are not TextViews, and a null hint, both give "", so the hint comparison
        // never sees null.
        return view instanceof TextView && ((TextView) view).getHint() != null ? ((TextView) view).getHint() : "";
    }

    /** The next arrow is the last clickable image of the screens that have one. */
    static void clickNext(Activity activity) {
        View arrow = null;
        // arrow is overwritten on each match, so the last clickable ImageView in breadth-first
        // order is the one pressed.
        for (View view : views(activity.getWindow().getDecorView()))
            if (view instanceof ImageView && view.hasOnClickListeners())
                arrow = view;
        arrow.performClick();
    }

    static List<EditText> fields(Activity activity) {
        List<EditText> fields = new ArrayList<>();
        // The fields come back in breadth-first order; the sign-up test sets index 0 as the email.
        for (View view : views(activity.getWindow().getDecorView()))
            if (view instanceof EditText)
                fields.add((EditText) view);
        return fields;
    }

    static List<View> views(View root) {
        List<View> all = new ArrayList<>();
        all.add(root);
        // The list grows while it is read: each ViewGroup's children are appended behind it,
        // giving breadth-first order that starts with the root.
        for (int i = 0; i < all.size(); i++)
            if (all.get(i) instanceof ViewGroup)
                for (int j = 0; j < ((ViewGroup) all.get(i)).getChildCount(); j++)
                    all.add(((ViewGroup) all.get(i)).getChildAt(j));
        return all;
    }
}
