/*
 * Builds the list of time zones for one country and turns a tap into a zone choice for the screen
 * that opened it. onCreate reads the caller and country from the intent extras and fills zoneIds,
 * which backs both the adapter and the position lookup on a tap. onListItemClick acts once,
 * updates Settings or DriveDetail depending on caller, and then finishes this screen and
 * CountrySelector.
 */
package com.cymetro.Navigation.Settings;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cymetro.Location.BackgroundLocationService;
import com.cymetro.Login.SplashScreen;
import com.cymetro.MainActivity;
import com.cymetro.Navigation.DriveHistory.DriveDetail;
import com.cymetro.Navigation.Log.Log;
import com.cymetro.Navigation.Payment.CountrySelector;
import com.cymetro.Navigation.Profile.Profile;
import com.cymetro.R;

import app.profile.storage.ProfileEntity;
import app.timezone.TimeZonePrefixFilter;
import app.ui.textwatch.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

/**
 * Lists the time zones of the country picked in CountrySelector. A tap keeps the zone's short name
 * (the form Utils.getTimeZoneName gives and the date helpers parse), writes it to the profile for
 * caller "Settings" or to the manual drive's date on DriveDetail for caller "DriveDetail", and
 * closes this screen and CountrySelector.
 */
public class TimeZones extends ListActivity {
    public static TimeZones instance = null;
    public String caller = "";
    public String[] zoneIds = null;
    public boolean itemClicked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_zones);
        // finish() does not stop onCreate, so the setup below still runs.
        if (MainActivity.instance == null) SplashScreen.restartApp(this);

        instance = this;
        Bundle bundle = getIntent().getExtras();
        // Precondition: the intent carries the caller, countryName and countryCode extras; with no
        // extras, bundle is null and this line throws.
        caller = bundle.getString("caller");
        String countryName = bundle.getString("countryName");
        String countryCode = bundle.getString("countryCode");

        // Countries that have zones named after them (US/Eastern, Canada/Pacific) list only
        // those; any other country lists the locations of its zones (Europe/Paris).
        List<String> named = Arrays.stream(android.icu.util.TimeZone.getAvailableIDs(countryCode))
                .filter(new TimeZonePrefixFilter(countryCode + "/").or(new TimeZonePrefixFilter(countryName + "/")))
                .collect(Collectors.toList());
        // The chosen array feeds the adapter, so a row's position indexes the same zone ID in
        // zoneIds.
        zoneIds = (named.isEmpty() ? android.icu.util.TimeZone.getAvailableIDs(
                android.icu.util.TimeZone.SystemTimeZoneType.CANONICAL_LOCATION, countryCode, null) : named).toArray(new String[0]);
        // Each row shows the raw zone ID.
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, zoneIds));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        synchronized (instance) {
            // Only the first tap counts. The flag is never reset, since the screen finishes.
            if (itemClicked) return;
            itemClicked = true;
        }
        TimeZone zone = TimeZone.getTimeZone(zoneIds[position]);
        // The short name depends on whether daylight time applies at the moment of the tap; for
        // example, US/Eastern gives EDT in summer and EST in winter.
        String zoneName = zone.getDisplayName(zone.inDaylightTime(new Date()), TimeZone.SHORT);

        if (caller.equals("Settings")) {
            ProfileEntity profile = Profile.profileData;
            // Picking the zone already stored skips the save, but the label is still set.
            if (!zoneName.equals(profile.timeZone)) {
                // A pending timeZoneUpdate makes SynchService rebuild the day and month summaries
                // in the new zone; Drive History stays closed until it is done.
                profile.timeZone = zoneName;
                profile.timeZoneUpdate = zoneName;
                profile.stampModifiedAt();
                BackgroundLocationService.instance.profileStore.saveProfile(profile);
            }
            // Settings.instance must still be open on this path.
            Settings.instance.timeZoneView.setText(zoneName);
        } else if (caller.equals("DriveDetail")) {
            // startTimeText holds the date and time picked on DriveDetail ("MM dd HH:mm:ss yyyy"),
            // read here in the chosen zone. saveAll takes the drive's start time from dateText.
            DriveDetail detail = DriveDetail.activeInstance;
            SimpleDateFormat format = new SimpleDateFormat("MM dd HH:mm:ss yyyy");
            format.setTimeZone(zone);
            try {
                Date start = format.parse(detail.startTimeText);
                // The displayed date is formatted with the zone ID and not with the short name.
                detail.dateText.setText(Utils.formatDate(start, "EEE MMM dd HH:mm:ss zzz yyyy", zoneIds[position]));
            } catch (ParseException e) {
                // A parse failure leaves dateText unchanged; the screen still closes below.
                Log.logError(this, "TimeZones.onListItemClick Exception: " + e.toString());
            }
        }
        // CountrySelector is closed as well, so Back lands on the screen that started the choice.
        if (CountrySelector.instance != null) CountrySelector.instance.finish();
        finish();
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }
}
