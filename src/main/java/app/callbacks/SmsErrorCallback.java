/*
 * Reacts only to a failed Parse cloud call for sending an SMS: it logs and shows the returned
 * string, then calls SplashScreen.finishLoginScreens with false; a successful call does nothing.
 */
package app.callbacks;

import android.content.Context;

import com.cymetro.Login.SplashScreen;
import com.cymetro.Navigation.Log.Log;
import com.parse.FunctionCallback;
import com.parse.ParseException;

public final class SmsErrorCallback implements FunctionCallback<String> {
    public final Context context;

    public SmsErrorCallback(Context ctx) {
        context = ctx;
    }

    @Override public void done(String object, ParseException e) {
        if (e != null) {
            Log.logError (context, "Send SMS Exception: " + object);
            Log.showAlert(context, "Send SMS Exception", object);
            SplashScreen.finishLoginScreens(false);
        }
    }
}
