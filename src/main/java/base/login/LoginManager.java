/*
 * Static helpers that drive the one-time-code step. completeLogin starts the SMS Retriever and its
 * callbacks, signs out, asks the SendOTP cloud function for a code and opens OTPReceive, in that
 * order. reportSmsError is the shared failure path. getAppHash supplies the app signature hash the
 * SMS must carry, and returns an empty string when that hash cannot be computed.
 */
package base.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.cymetro.Login.OTPReceive;
import com.cymetro.Login.SplashScreen;
import com.cymetro.Navigation.Log.Log;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.parse.ParseCloud;
import com.parse.ParseUser;

import java.util.HashMap;
import java.util.List;

import app.callbacks.SmsErrorCallback;
import app.signing.SignatureHasher;
import app.ui.textwatch.SmsFailureCallback;
import app.ui.textwatch.SmsSuccessCallback;

/**
 * Last step of log-in and sign-up: the user's phone must receive a one-time code. The server sends
 * it by SMS, the SMS Retriever waits for it, and OTPReceive shows the code fields; the message then
 * goes through SMSBroadcastReceiver to ParseServer.verifyOtp, which ends in
 * SplashScreen.checkLoginAndLaunch.
 */
public class LoginManager {

    /**
     * context is the login screen that verifyOtp returns to. Without sendCode the login is
     * launched at once.
     */
    public static void completeLogin(Context context, String username, boolean sendCode) {
        // The cast means context must be an Activity, or ClassCastException is thrown before
        // anything else happens.
        Activity activity = (Activity) context;
        if (!sendCode) {
            SplashScreen.checkLoginAndLaunch(activity);
            return;
        }

        //  Listen for the SMS before it is sent
        i.c.a.b.k.e0<Void> retrieverTask = SmsRetriever.a(context).d();
        // Both callbacks get the context and username, so the outcome can be tied back to this
        // login.
        retrieverTask.c(i.c.a.b.k.k_2.a, new SmsSuccessCallback(context, username));
        retrieverTask.b(i.c.a.b.k.k_2.a, new SmsFailureCallback(context, username));

        //  Only the session that the verified code gives may stand: the password's is dropped
        ParseUser.logOut();

        //  The SMS ends with the app hash so that the retriever hands it to this app
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("hash", getAppHash(context));
        // The cloud call runs in the background, and SmsErrorCallback receives its outcome.
        ParseCloud.callFunctionInBackground("SendOTP", params, new SmsErrorCallback(context));

        // OTPReceive opens at once, without waiting for the cloud call or the SMS.
        activity.startActivity(new Intent(activity, OTPReceive.class));
    }

    /**
     * The SMS step failed (retriever error or timeout): reported, and the login starts over.
     */
    public static void reportSmsError(Context context, String title, String message, String phoneNumber) {
        Log.logError(context, title + ": " + message + " (" + phoneNumber + ")");
        Log.showAlert(context, title, message);
        SplashScreen.finishLoginScreens(false);
    }

    public static String getAppHash(Context context) {
        // The instance is discarded; only the static SignatureHasher fields read next are used.
        new SignatureHasher(context);
        try {
            Signature[] signatures = SignatureHasher.packageManager.getPackageInfo(SignatureHasher.packageName, PackageManager.GET_SIGNATURES).signatures;
            List<String> hashes = SignatureHasher.getSignatureHashes(signatures == null ? new Signature[0] : signatures);
            // Only the first signature's hash is sent. No signatures give an empty string, and so
            // does a missing package.
            return hashes.isEmpty() ? "" : hashes.get(0);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
