/*
 * Drives the drawer-opened Help, Legal and Log screens under Robolectric through the statically
 * imported Screens helpers, which open a screen from the drawer, tap views by their label and
 * fetch the activity launched next. Each test runs between start() and stop(). The log test also
 * reaches into BackgroundLocationService.instance to read the stored entries and to prune them
 * through the DAO.
 */
package com.cymetro.Navigation;

import static com.cymetro.Navigation.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.cymetro.Location.BackgroundLocationService;
import com.cymetro.Navigation.Help.BasicUsage;
import com.cymetro.Navigation.Help.ContactSupport;
import com.cymetro.Navigation.Help.Help;
import com.cymetro.Navigation.Legal.Legal;
import com.cymetro.Navigation.Legal.Licenses;
import com.cymetro.Navigation.Legal.PrivacyPolicy;
import com.cymetro.Navigation.Legal.TermsOfService;
import com.cymetro.Navigation.Log.Log;
import com.cymetro.R;

import app.log.LogDaoImpl;
import app.log.LogRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Help pages, contact support, legal documents and the hidden log screen, from the drawer. */
@RunWith(RobolectricTestRunner.class)
public class HelpLegalLogTest {
    @Before
    public void setUp() throws Exception {
        start();
    }

    @After
    public void tearDown() {
        stop();
    }

    @Test
    public void helpOpensSupportAndExpandableUsagePages() {
        Help help = drawer(R.id.nav_help, Help.class);
        tap(help, "Contact Support");
        next(ContactSupport.class);
        close();
        tap(help, "Usage Help");
        BasicUsage usage = next(BasicUsage.class);
        // Visibility is recorded before the tap, so the assertion holds whether the Profile
        // section starts expanded or collapsed; it only checks that tapping flips it.
        boolean shown = find(usage.getWindow().getDecorView(), "Your Profile allows") != null;
        tap(usage, "Profile");
        assertNotEquals(shown, find(usage.getWindow().getDecorView(), "Your Profile allows") != null);
    }

    @Test
    public void legalShowsTermsAndPrivacyPolicy() {
        Legal legal = drawer(R.id.nav_legal, Legal.class);
        // The click handlers are called directly with a null view, so they must not use their View
        // argument.
        legal.onTermsOfServiceClicked(null);
        TermsOfService terms = next(TermsOfService.class);
        assertTrue(shadowOf(find(terms.getWindow().getDecorView(), WebView.class).get(0)).getLastLoadedUrl().endsWith("Terms Of Service.html"));
        legal.onPrivacyPolicyClicked(null);
        // PrivacyPolicy is expected to receive a "caller" extra naming the Legal screen that
        // opened it.
        assertEquals("Legal", next(PrivacyPolicy.class).getIntent().getStringExtra("caller"));
        tap(legal, "Software Licenses");
        assertTrue(text(next(Licenses.class), "AndroidX Annotation").getText().toString().contains("\nParse Android SDK: BSD License\n"));
        tap(legal.findViewById(R.id.back_legal));
        assertTrue(legal.isFinishing());
    }

    @Test
    public void logScreenAddsAndShowsEntries() throws Exception {
        Log log = drawer(R.id.nav_log, Log.class);
        tap(log, "Load log data");
        tap(log, "Add Log test message");
        // The check is handed to await, so the entry does not have to exist the moment the tap
        // returns.
        await(() -> BackgroundLocationService.instance.logStore.getLogsBetween(0, Long.MAX_VALUE).stream()
                .anyMatch(entry -> entry.logEntry.equals("Testing 123...")));
        tap(log, "Load log data");
        await(() -> log.logView.getText().toString().contains("Testing 123..."));

        // Pruning a full log drops only the entries older than 30 days
        LogDaoImpl logs = (LogDaoImpl) BackgroundLocationService.instance.logStore.database.getLogDao();
        LogRecord old = new LogRecord();
        old.logEntry = "old";
        // 86400000 ms is one day, so this is 3,456,000,000 ms, or 40 days back, past the 30-day
        // cutoff; the L suffix keeps the product a long, as it would overflow an int.
        old.modifiedAt = System.currentTimeMillis() - 40 * 86400000L;
        logs.insertLog(old);
        logs.deleteOldLogs();
        List<LogRecord> kept = BackgroundLocationService.instance.logStore.getLogsBetween(0, Long.MAX_VALUE);
        // The recent entry must survive the prune, so deleteOldLogs cannot simply clear the table.
        assertTrue(kept.stream().anyMatch(entry -> entry.logEntry.equals("Testing 123...")));
        assertFalse(kept.stream().anyMatch(entry -> entry.logEntry.equals("old")));
    }
}
