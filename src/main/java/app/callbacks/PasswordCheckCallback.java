/*
 * Handles the result of a Parse cloud function call that checks a password. A null exception opens
 * the password edit screen. Any exception is logged and shown as an alert, and the verify screen's
 * progressCancelled flag is cleared.
 */
package app.callbacks;

import android.content.Context;
import android.content.Intent;

import com.cymetro.Login.LoginPasswordEdit;
import com.cymetro.Navigation.Log.Log;
import com.cymetro.Navigation.Profile.ProfileVerifyPassword;
import com.parse.FunctionCallback;
import com.parse.ParseException;

public final class PasswordCheckCallback implements FunctionCallback<String> {
    public final Context context;

    public PasswordCheckCallback(Context ctx) {
        context = ctx;
    }

    @Override public void done (String object, ParseException e) {
        // No exception means the password check passed
        if (e == null) {
            // The intent is built from the static ProfileVerifyPassword.activeInstance, so that
            // field must still be set when the reply arrives; the caller extra tells the edit
            // screen which screen opened it.
            Intent intent = new Intent(ProfileVerifyPassword.activeInstance, LoginPasswordEdit.class);
            intent.putExtra("caller", "ProfileVerifyPassword");
            context.startActivity(intent);
        } else {
            Log.logError (context, "CheckEPwd Exception: " + e.toString());
            Log.showAlert(context, "Password Check Failure", "Incorrect Password");
            ProfileVerifyPassword.activeInstance.progressCancelled = false; 
        }
    }
}
