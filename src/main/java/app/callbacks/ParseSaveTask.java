/*
 * Runs a background save of one ParseObject when executed. On failure it only writes a warning
 * with the exception text to the log, using the stored context. Success produces no output, and
 * nothing is retried.
 */
package app.callbacks;

import android.content.Context;

import com.cymetro.Navigation.Log.Log;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.SaveCallback;

public final class ParseSaveTask implements Runnable {
    public final ParseObject parseObject;
    public final Context context;

    public ParseSaveTask(ParseObject po, Context ctx) {
        parseObject = po;
        context = ctx;
    }

    @Override
    public void run() {
        parseObject.saveInBackground(new SaveCallback() {
            @Override public void done(ParseException e) {
                if (e != null) {
                    Log.logError (context, "WARNING - ParseSaveTask.saveInBackground Exception: " + e.toString());
                }
            }
        });
    }
}
