/*
 * Provides app-wide logging that writes level-tagged lines into the log store of the running
 * BackgroundLocationService, and a screen that shows the stored entries. Each static log method
 * first gets and caches the service through ensureService, then appends a "Level: message" line
 * only when that level's flag is on. loadFlags can replace all six flags from a server-side bit
 * mask. The activity adds two buttons at runtime: one loads entries with LogLoadTask and polls the
 * volatile logEntries field until it is filled, then formats it on the UI thread; the other
 * appends a test line.
 */
package com.cymetro.Navigation.Log;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymetro.Location.BackgroundLocationService;
import com.cymetro.Login.SplashScreen;
import com.cymetro.MainActivity;
import com.cymetro.R;
import com.parse.ParseObject;

import g.b.c.i_2;

import app.callbacks.ParseServer;
import app.log.LogLoadTask;
import app.log.LogRecord;
import app.log.LogRepository;
import app.ui.textwatch.BaseProgressActivity;
import app.ui.textwatch.Utils;

import java.util.List;

public class Log extends BaseProgressActivity {

    /**
     * Level switches read by the log methods; error and warning start on and the rest off until
     * loadFlags applies a non-zero mask.
     */
    public static boolean errorLogEnabled = true;
    public static boolean warningLogEnabled  = true;
    public static boolean infoLogEnabled     = false;
    public static boolean synchLogEnabled    = false;
    public static boolean segmentLogEnabled  = false;
    public static boolean mainLogEnabled     = false;
    /**
     * Cached service whose logStore receives every log line; stays null until ensureService finds
     * a published instance.
     */
    public static BackgroundLocationService locationService = null;

    /**
     * Points at this activity so anonymous listeners can use it both as their Context and as the
     * lock for the double-tap guard.
     */
    public Log logActivity;
    public LinearLayout logLayout = null;
    public TextView logView    = null;
    public String logText = "";

    // Filled in by LogLoadTask once the entries have been read
    public volatile List<LogRecord> logEntries = null;


    /**
     * Returns true once a service is cached; otherwise copies BackgroundLocationService.instance
     * and reports whether it was set. After the first success the cached value is kept and the
     * static instance is not read again. While no service exists, every log call returns without
     * recording anything.
     */
    public static boolean ensureService() {
        if (locationService != null)
            return true;

        locationService = BackgroundLocationService.instance;
        return locationService != null;
    }

    /**
     * Shows a message dialog on the context's UI thread. The context must be an Activity: any
     * other context makes the cast throw, the exception is caught, and nothing is shown. The
     * Thread object is only handed to runOnUiThread as a Runnable and is never started.
     */
    public static void showAlert(final Context context, final String title, final String msg) {
        try {
            Activity activity = (Activity) context;
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Failures while building or showing the dialog are swallowed too; the OK
                        // button's listener is empty.
                        i_2.a builder = new i_2.a(context);
                        i_2 dialog = builder.a();
                        dialog.setTitle(title);
                        dialog.e(msg);
                        dialog.c.f(R.drawable.meta_red_icon_1);
                        dialog.d(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        dialog.show();
                    } catch (Exception x) {
                    }
                }
            });
            activity.runOnUiThread(thread);

        } catch (Exception x) {
        }
    }

    /**
     * Unlike the other levels, a missing log store is reported with an alert instead of being
     * ignored. When the store exists, the message is stored only if errorLogEnabled is set.
     */
    public static void logError(Context context, String msg) {
        if (ensureService() == false)
            return;

        LogRepository logRepo = locationService.logStore;
        if (logRepo != null) {
            if (errorLogEnabled) {
                logRepo.addLog("Error: " + msg);
            }
            return;
        }

        try {
            showAlert(context, "ERROR", "Log Error: bls.mLogRepository == null");
        } catch (Exception x) {
        }
    }

    /**
     * Same pattern for each remaining level: drop the message silently when there is no service or
     * store, otherwise append it with its prefix only if that level's flag is on. The context
     * argument is not used.
     */
    public static void logWarning(Context context, String msg) {

        if (ensureService() == false)
            return;

        LogRepository logRepo = locationService.logStore;
        if (logRepo == null) {
            return;
        }

        if (warningLogEnabled) {
            logRepo.addLog("Warning: " + msg);
        }
    }

    public static void logInfo(Context context, String msg) {

        if (ensureService() == false)
            return;

        LogRepository logRepo = locationService.logStore;
        if (logRepo == null) {
            return;
        }

        if (infoLogEnabled) {
            logRepo.addLog("Info: " + msg);
        }
    }

    public static void logSynch(Context context, String msg) {
        if (ensureService() == false)
            return;

        LogRepository logRepo = locationService.logStore;
        if (logRepo == null) {
            return;
        }

        if (synchLogEnabled) {
            logRepo.addLog("Synch: " + msg);
        }
    }

    public static void logSegment(Context context, String msg) {
        if (ensureService() == false)
            return;

        LogRepository logRepo = locationService.logStore;
        if (logRepo == null) {
            return;
        }

        if (segmentLogEnabled) {
            logRepo.addLog("Segment: " + msg);
        }
    }

    public static void logMain(Context context, String msg) {

        if (ensureService() == false)
            return;

        LogRepository logRepo = locationService.logStore;
        if (logRepo == null) {
            return;
        }

        if (mainLogEnabled) {
            logRepo.addLog("Main: " + msg);
        }
    }


    /**
     * Reads the integer dbgFlags for this phone number and, when it is non-zero, sets each level
     * from one bit: 1 error, 2 warning, 4 info, 8 synch, 16 segment, 32 main. For example, 3 turns
     * on error and warning and turns the other four off. A missing object or a zero value leaves
     * the current flags as they are.
     */
    public static void loadFlags(Context ctx) {
        ParseObject flags = ParseServer.getFlags(ctx, ParseServer.getPhoneNumber());
        if (flags != null) {
            int iFlags = flags.getInt("dbgFlags");
            if (iFlags != 0) {
                // Logged before the flags change, so whether this line is stored depends on the
                // previous warning setting.
                Log.logWarning(ctx, "Log.setFlags flags updated " + iFlags);
                errorLogEnabled   = (iFlags & 1)  != 0;
                warningLogEnabled = (iFlags & 2)  != 0;
                infoLogEnabled    = (iFlags & 4)  != 0;
                synchLogEnabled   = (iFlags & 8)  != 0;
                segmentLogEnabled = (iFlags & 16) != 0;
                mainLogEnabled    = (iFlags & 32) != 0;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);
        if (MainActivity.instance == null) SplashScreen.restartApp(this);
        logActivity = this;

        ImageView back = findViewById(R.id.back_log);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Only the first back tap gets past this check; progressCancelled stays set,
                    // so later taps return at once.
                    synchronized (logActivity) {
                        if (progressCancelled) return;
                        progressCancelled = true;
                    }

                    MainActivity.instance.drawerLayout.r(Gravity.LEFT);
                    finish();
                } catch (Exception x) {
                    // Exceptions from the drawer call or finish are recorded only when info
                    // logging is enabled.
                    Log.logInfo(logActivity, "Log.ivBack Double Back Click Exception: " + x.toString() + '?');
                }
            }
        });

        // Caches the service now so the button handlers can test locationService directly.
        ensureService();
        logLayout = (LinearLayout) findViewById(R.id.linearLayout_log1);
        final Button loadLogDataButton = new Button(this);
        loadLogDataButton.setText("Load log data"); // Button 1
        logLayout.addView(loadLogDataButton);
        loadLogDataButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (locationService == null) return;
                LogRepository logRepository = locationService.logStore;
                if (logRepository == null) {
                    showAlert(logActivity, "LoadLogData", " OnClick Error");
                    return;
                }

                // LogLoadTask fills logEntries on a background thread. The loop below polls every
                // 10 ms until the field is non-null, so the previous list is dropped first.
                logEntries = null;
                AsyncTask.execute(new LogLoadTask(logRepository, logActivity));
                // Waiter thread: sleeps in 10 ms steps until the volatile field is set, then hands
                // formatting to the UI thread. An interrupt ends the wait, logs an error and shows
                // an alert.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Wait until the background task has delivered the entries
                        while (logEntries == null) {
                            Thread.activeCount();
                            Thread.yield();
                            try { Thread.sleep(10); } catch (InterruptedException ix) {
                                logError(logActivity, "Load Log Data Exception:" + ix.toString());
                                showAlert(logActivity, "Load Log Data Exception", ix.toString());
                                return;
                            }
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A second click may reset logEntries to null between the end of
                                // the wait and this runnable, so the field is checked again.
                                if (logEntries == null) return;
                                logText = "";
                                Integer nEntries = logEntries.size();
                                logText += "Log Entries(" + nEntries.toString() + ")\n";
                                // Entries are walked from the last index downward, so the text
                                // lists them in reverse of list order. With more than 100 entries
                                // the walk stops early: for 150 entries, ix runs from 149 down to
                                // 49.
                                if (nEntries > 100) {
                                    for (int ix = nEntries; --ix >= nEntries - 101; ) {
                                        logText += Utils.dateLongToFullString(logActivity, logEntries.get(ix).time) + "\n";
                                        logText += logEntries.get(ix).logEntry + "\n";
                                    }
                                } else {
                                    for (int ix = nEntries; --ix >= 0; ) {
                                        logText += Utils.dateLongToFullString(logActivity, logEntries.get(ix).time) + "\n";
                                        logText += logEntries.get(ix).logEntry + "\n";
                                    }
                                }
                                logView.setText(logText);
                            }
                        });
                    }
                }).start();

                }
        });

        final Button addLogTestMessageButton = new  Button (this);
        addLogTestMessageButton.setText("Add Log test message");
        logLayout.addView(addLogTestMessageButton);
        addLogTestMessageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (locationService == null) return;
                LogRepository logRepository = locationService.logStore;
                if (logRepository == null) {
                    showAlert(logActivity, "AddLogTestMessage", " OnClick Error");
                    return;
                }

                // Writes straight to the store, bypassing the level flags and prefixes of the log
                // methods.
                logRepository.addLog("Testing 123...");
            }
        });
        // Added last, so the text view sits below both buttons; it is assigned before onCreate
        // returns, and so before any load click can use it.
        logView = new TextView(logActivity);
        logLayout.addView(logView);
    }

}
