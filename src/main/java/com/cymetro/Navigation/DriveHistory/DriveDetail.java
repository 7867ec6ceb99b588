/*
 * Shows and edits one drive record from DriveHistory.segmentData, with its route on a map and its
 * addresses, distance, duration, speed, deductible, category, vehicle, expenses and notes.
 * onCreate reads the list index from the intent, or appends a new manual record when the index is
 * -1. createHelper then loads the drive's location points if needed, and createHelper2 builds the
 * views on a worker thread and posts their attachment and the map request to the UI thread, after
 * which onMapReady draws the route. The arrow buttons save, move the shared index and rebuild the
 * page, and saveAll also runs from onDestroy. The progressCancelled flag, checked under a lock on
 * activeInstance, stops a tap from starting a second action while one is still running.
 */
package com.cymetro.Navigation.DriveHistory;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.InputType;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.cymetro.Location.BackgroundLocationService;
import com.cymetro.Location.SynchService;
import com.cymetro.Login.SplashScreen;
import com.cymetro.MainActivity;
import com.cymetro.Navigation.Log.Log;
import com.cymetro.Navigation.Payment.CountrySelector;
import com.cymetro.Navigation.Profile.Profile;
import com.cymetro.R;

import i.c.a.b.h.GoogleMap;
import i.c.a.b.h.OnMapReadyCallback;
import i.c.a.b.h.UiSettings;
import i.c.a.b.h.h.RuntimeRemoteException;
import i.c.a.b.h.h.b;
import i.c.b.l.e_2;
import app.RouteDrawTask;
import app.location.Location2;
import app.rate.RateRepository;
import app.rate.model.Record;
import app.rate.model.SegmentDaoImpl;
import app.rate.model.SegmentRepository;
import app.callbacks.ParseServer;
import app.ui.textwatch.AmountWatcher;
import app.ui.textwatch.BaseProgressActivity;
import app.ui.textwatch.CurrencyTextWatcher;
import app.ui.textwatch.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Implements OnMapReadyCallback so that createHelper2 can pass activeInstance to getMapAsync and
 * receive onMapReady. showDialog is called with ids 1 (remove the vehicle), 2 (no elevation map),
 * 3 (index out of range) and 4 (point load failed). onDialogPositive acts on ids 1 and 4, and
 * onDialogDismissed acts on 4.
 */
public class DriveDetail extends BaseProgressActivity  implements OnMapReadyCallback{
    /**
     * Index into DriveHistory.segmentData.segments and drives. The arrows move it one step at
     * a time.
     */
    public int counter=0;
    public String caller="";
    /**
     * The record on screen. createHelper sets it to segments.get(counter), so writes through this
     * field change the shared list entry directly. saveAll detects edits by comparing it with a
     * copy it takes first.
     */
    public Record segment =null;
    /**
     * Location points of the shown drive. It is null for manual drives and when loading failed or
     * was skipped, and onMapReady draws a route only when it is non-null.
     */
    public List<Location2> points =null;
    public TextView categoryText=null;
    public TextView vehicleText=null;
    public EditText parkingEdit=null;
    public EditText tollsEdit=null;
    public EditText foodEdit=null;
    public EditText gasEdit=null;
    public EditText notesEdit=null;
    public EditText distanceEdit =null;
    public EditText durationEdit =null;
    public EditText speedEdit =null;
    public EditText startAddressEdit =null;
    public EditText endAddressEdit =null;
    public TextView deductibleText=null;
    public TextView dateText=null;
    public LinearLayout containerLayout=null;
    /**
     * True when neither the record nor the profile names a vehicle. It is set while the vehicle
     * banner is built and again when the vehicle is removed through dialog 1.
     */
    public boolean noVehicle=false;
    public ImageView removeVehicleIcon=null;
    public LinearLayout vehicleRemoveLayout=null;
    public int categoryId=0;  //cache this so we can track user's most recent choice edits
    /**
     * Distance text as first displayed. saveAll recomputes the deductible only when the current
     * text differs from it, so an unedited distance keeps the stored deductible.
     */
    public String originalDistanceText ="";
    /**
     * Date and time picked from the date label, in the form month, day, hour:minute:00 and year,
     * set just before CountrySelector is opened.
     */
    public String startTimeText="";
    /**
     * Set only when onCreate appended a new record. saveAll then refreshes the lists even when no
     * field changed.
     */
    public boolean isNewDrive =false;
    /**
     * Set by onMapReady and used by both arrow handlers before the page is rebuilt.
     */
    public GoogleMap map=null;

    /**
     * The current screen, set in onCreate and cleared in onDestroy. Anonymous classes use it as
     * the context for dialogs and toasts and as the lock object around progressCancelled.
     */
    public static DriveDetail activeInstance=null;

    /**
     * The intent must carry "counter", which is an index into segments or -1 for a new manual
     * drive, and "caller". All loading and building runs off the UI thread.
     */
    @Override
    public void onCreate(Bundle savedInstanceBundle) {

        super.onCreate(savedInstanceBundle);
        setContentView(R.layout.activity_drive_detail);

        // The screen depends on app state set up from MainActivity. Without it the app restarts
        // from the splash screen, and onCreate stops here.
        if ( MainActivity.instance==null ) {
            SplashScreen.restartApp(this);
            return;
        }
        // Set before the worker threads start, because they use activeInstance as their context.
        activeInstance=this;

        (new Thread() {
            public void run() {
                // The extras are read and a new drive is set up on this worker thread; the page is
                // built by a second thread started at the end.
                try {
                    Bundle bundle = getIntent().getExtras();
                    counter = bundle.getInt("counter");
                    caller = bundle.getString("caller");
                    containerLayout = findViewById(R.id.linearLayout_drive_fragment);
                    // -1 marks a new manual drive: a blank record is created, appended to the
                    // shared lists and stored before the page is built.
                    if (counter == -1) {
                        isNewDrive = true;
                        segment = new Record();
                        segment.phoneNumber = Utils.getFormattedPhoneNumber(activeInstance);
                        // added marks a manual drive. createHelper then skips loading points, and
                        // the page makes the date, distance, duration and speed editable.
                        segment.added = true;
                        long time = Utils.getCurrentTimeMillis();
                        // Drops the milliseconds so the time falls on a whole second; for example,
                        // a time ending in 123,456 ms becomes one ending in 123,000.
                        Long millisec = time % 1000;
                        time = time - millisec;
                        segment.startTime = time;
                        // Start and end are equal, so the new drive has zero length until a
                        // duration is set.
                        segment.endTime = time;
                        segment.locDateTime = Utils.dateLongToStringTime(activeInstance, time, true);
                        segment.stampCreated();

                        DriveHistory.segmentData.segments.add(DriveDetail.this.segment);  //add to end of array

                        // drives is indexed in step with segments, so each segment gets a
                        // matching empty route list. Skipping this would make
                        // drives.get(counter) fail or return another drive's points.
                        DriveHistory.segmentData.drives.add(new ArrayList<>());

                        // counter now points at the new last entry, which is the index the rest of
                        // the screen reads and writes.
                        counter = DriveHistory.segmentData.segments.size() - 1;
                        // Stored right away with the flags true, false; later saves from saveAll
                        // and the deductible update pass false, false.
                        SynchService.instance.storeSegmentToDb(segment, null, true, false);
                    }

                    (new Thread() {
                        // The page is built on another thread so that this one ends; createHelper
                        // may wait on a network load.
                        public void run() { createHelper(counter, null);  }  }).start();
                } catch (Exception e) {
                    // Any failure in the setup is logged, shown in an alert and passed on, and the
                    // flag is cleared so taps work again.
                    Log.logError(activeInstance, "DriveDetail.onCreate Exception" + e.toString());
                    Log.showAlert(DriveDetail.activeInstance,  "Drive Detail Create Exception", e.toString());
                    e_2.a().b(e);
                    progressCancelled = false;               }
            } }).start();
    }


    /**
     * Picks the record at counter, makes sure its route points are cached in
     * DriveHistory.segmentData.drives at the same index, and then builds the page. Recorded drives
     * without cached points are fetched from the server when not yet loaded. Otherwise they are
     * read from the local location store by the drive's start and end times. It runs on worker
     * threads because the fetch can block.
     */
    public void createHelper(int counter, Record newSegment) {
        // An index at or past the end, for example 5 with 5 records, logs an error, shows dialog 3
        // and builds nothing.
        if ( counter>= DriveHistory.segmentData.segments.size()) {
            Log.logError(DriveDetail.this, "DriveDetail.createHelper Counter("+ counter +")= > Segments.size(" + DriveHistory.segmentData.segments.size());
            showDialog(activeInstance, "Drive Detail Error", "Counter >= Segments.size", false, R.drawable.meta_red_icon_1, 3);
            return;
        }
        segment = DriveHistory.segmentData.segments.get(counter);
        categoryId= segment.category;  //cache this so we can track user's edits
        // Manual drives keep points null, so no route is drawn for them.
        boolean isManual= segment.added;
        if ( counter!=-1 ){
            // This local variable hides the points field; the field is set from it at the end.
            List<Location2> points=null;
            String phoneNumber="";

            if (!isManual ) {
                // An empty list means the points for this index are not cached yet. A non-empty
                // list is reused as it is, and a drive already marked loaded only reads the local
                // store.
                if ( DriveHistory.segmentData.drives.get(counter).size()==0 ) {
                    if ( !segment.loaded ) {  //retrieve location points from server
                        phoneNumber= ParseServer.getPhoneNumber();
                        // Any result other than 1 counts as a failure. The page is not built here;
                        // dialog id 4 hands the next step to onDialogPositive (retry) or onDialogDismissed
                        // (build without points).
                        if (SynchService.instance.loadPointsForSegment(segment, phoneNumber)!=1) {
                            DriveDetail.this.points=null;
                            showDialog(DriveDetail.this, "Network Error","Unable to load drive locations points from server. Press OK to Retry. Press Cancel to Ignore.",
                                true, R.drawable.meta_red_icon_1, 4);
                            return;  }
                        // Marked loaded and saved, so later visits read the local store instead of
                        // the server.
                        segment.loaded=true;
                        BackgroundLocationService.instance.segmentStore.updateSegment(segment);
                        // After the server load, the points in the drive's start-to-end time
                        // window are read from the local store and cached at the same index.
                        DriveHistory.segmentData.drives.set(counter,
                            BackgroundLocationService.instance.locationStore.loadLocationsBetween(segment.startTime, segment.endTime));  }
                    else  DriveHistory.segmentData.drives.set(counter,
                        BackgroundLocationService.instance.locationStore.loadLocationsBetween(segment.startTime, segment.endTime));
                }
                points= DriveHistory.segmentData.drives.get(counter);
            }
            DriveDetail.this.points=points;
            createHelper2(isManual);
        }
    }


    /**
     * Builds every view of the page for the current segment and points, then posts one task to the
     * UI thread that attaches the views and requests the map. Views are created and listeners set
     * on the calling thread, which is a worker thread for each caller here. onDialogPositive and
     * onDialogDismissed also call it after a point load fails, as well as createHelper.
     */
    public void createHelper2(final boolean isManual) {  //only run from helper above
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final SupportMapFragment fragment = (SupportMapFragment) fragmentManager.findFragmentById(R.id.map_drive_detail);
        ViewGroup.LayoutParams layout1 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // baseMargin is the spacing unit for the whole page; most padding below is either this
        // value or half of it.
        int baseMargin = Utils.getDefaultPadding(this);
        int topMargin=Utils.getTenDp(this);
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, topMargin/10);

        (findViewById(R.id.back_drive_detail)).setOnClickListener(new View.OnClickListener() {
            // Back closes the screen, and onDestroy then saves. The flag makes a second tap return
            // early, and any exception is logged as info.
            public void onClick(View view) {
                try {
                    synchronized (activeInstance) {
                        if (progressCancelled)  return;  else  progressCancelled = true;
                    }
                    finish();
                }catch (Exception e) {
                    Log.logInfo(activeInstance, "DriveDetail.ivBack Double Back Click Exception: " + e.toString() + "?");  }
            }
        });

        //This is the layout that holds the backpage forward arrows and the date
        final LinearLayout innerHeaderContent = (LinearLayout) findViewById(R.id.linearLayout_drive_detail1);   //can delete and reload itself
        final LinearLayout innerTripContent = (LinearLayout) findViewById(R.id.linearLayout_drive_detail2);
        // accordionContainer holds the arrow and date header, the address row, the distance,
        // duration, speed and deductible row, and the category and vehicle banners; it is attached
        // to innerHeaderContent.
        LinearLayout accordionContainer =new LinearLayout(this);  accordionContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));  accordionContainer.setBackgroundColor(Color.TRANSPARENT);  accordionContainer.setOrientation(LinearLayout.VERTICAL);  accordionContainer.setPadding(0, 0, 0, 0);
        LinearLayout accordionHeader =new LinearLayout(this);  accordionHeader.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));  accordionHeader.setBackgroundColor(Color.TRANSPARENT);  accordionHeader.setOrientation(LinearLayout.HORIZONTAL);  accordionHeader.setGravity(Gravity.CENTER);  accordionHeader.setPadding(0, baseMargin, 0, baseMargin);

        accordionContainer.addView(accordionHeader);
        ImageView accordionLeftIcon =new ImageView(this);   accordionLeftIcon.setImageResource(R.drawable.white_arrow_left_black_circle);
        // layout1 is one 30 dp square params object, shared by both arrow icons.
        layout1.height=Utils.dpToPx(30,this);layout1.width=Utils.dpToPx(30,this);
        accordionLeftIcon.setLayoutParams(layout1);   accordionLeftIcon.setPadding(0, 0, 0, 0);
        accordionHeader.addView(accordionLeftIcon);
        // The left arrow moves to the previous record: it saves the current one, decrements
        // counter and rebuilds the page.
        accordionLeftIcon.setOnClickListener(new View.OnClickListener() {
            //Refresh the segment list and create the new drive fragment
            public void onClick(View view) {
                // Shared tap guard: the first tap sets the flag under the activeInstance lock, and
                // later taps return at once until it is cleared.
                synchronized (activeInstance) { if (progressCancelled) { return; }  progressCancelled = true; }
                // Index 0 is the first record, so only a toast is shown and the flag is cleared.
                if ( DriveDetail.activeInstance.counter==0){
                    Toast.makeText(activeInstance, "Front Of List", Toast.LENGTH_SHORT).show();
                    progressCancelled = false;
                } else {
                    // Saved before counter moves, because saveAll writes segment back into
                    // segments at index counter.
                    saveAll(); //first save current fragment
                    DriveDetail.activeInstance.counter--;
                    // The old views are removed so that createHelper2 can add fresh ones to the
                    // same containers; the drive container stays hidden until the rebuilt page
                    // makes it visible again.
                    innerTripContent.removeAllViews();
                    containerLayout.setVisibility(View.INVISIBLE);  //hide drive fragment
                    map.b();
                    innerHeaderContent.removeAllViews();
                    new Thread() {   public void run() {
                            // The flag is cleared only after createHelper returns, so taps are
                            // ignored while the next drive loads.
                            createHelper(DriveDetail.activeInstance.counter, null);
                            progressCancelled = false; }  }.start(); }
                }
        } );

        dateText = new TextView(this);
        // The hint appears only when locDateTime is empty. The tap listener that sets a date is
        // added only for manual drives.
        dateText.setText(segment.locDateTime);   dateText.setHint("Click To Set Date & Time");
        dateText.setTextSize(16);  dateText.setPadding(baseMargin, 0, baseMargin, 0);   dateText.setTextColor(Color.parseColor("#FF000000"));  dateText.setTypeface(null, Typeface.BOLD);
        accordionHeader.addView(dateText);
        RelativeLayout mainContentRelative = (RelativeLayout) findViewById(R.id.relativeLayout_drive_detail1);
        showProgress(DriveDetail.activeInstance,mainContentRelative,false);

        // Only manual drives can change their date: a tap opens a date picker, then a time picker,
        // then CountrySelector.
        if ( isManual ) {
            dateText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    synchronized (activeInstance) {
                        if (progressCancelled) {
                            return;
                        }
                        progressCancelled = true;
                    }
                    startProgressAnimation(DriveDetail.activeInstance);
                    // The date picker opens on today's date.
                    final Calendar currentDate = Calendar.getInstance();     //Get current date
                    int day = currentDate.get(Calendar.DAY_OF_MONTH);
                    int month = currentDate.get(Calendar.MONTH);
                    int year = currentDate.get(Calendar.YEAR);

                    DatePickerDialog datePickerDialog = //Choose date and save date as EditText
                            new DatePickerDialog(DriveDetail.this, new DatePickerDialog.OnDateSetListener() {
                                public void onDateSet(DatePicker view, final int year, final int month, final int dayOfMonth) {  //Call time picker dialog
                                    Calendar currentTime = Calendar.getInstance();
                                    // Calendar.HOUR is the 12-hour field, and the time picker is
                                    // opened with is24Hour set to false.
                                    int hour = currentTime.get(Calendar.HOUR);
                                    int minute = currentTime.get(Calendar.MINUTE);
                                    final TimePickerDialog timePickerDialog = //Choose time and save time
                                            new TimePickerDialog(DriveDetail.this, new TimePickerDialog.OnTimeSetListener() {
                                                // hour arrives as 0 to 23. These branches turn it
                                                // into a 12-hour value with AM or PM, and the string
                                                // code below turns it back into two-digit 24-hour
                                                // form. For example, 0 becomes 12 AM and prints
                                                // "00", 12 stays 12 PM and prints "12", 15 becomes 3
                                                // PM and prints 15, and 9 stays 9 AM and prints
                                                // "09".
                                                public void onTimeSet(TimePicker view, int hour, int minute) {
                                                    String AM_PM;
                                                    if (hour == 0) {
                                                        hour = hour + 12;
                                                        AM_PM = "AM";
                                                    } else if (hour == 12) {
                                                        AM_PM = "PM";
                                                    } else if (hour > 12) {
                                                        hour = hour - 12;
                                                        AM_PM = "PM";
                                                    } else {
                                                        AM_PM = "AM";
                                                    }
                                                    // Builds "MM DD HH:MM:00 " followed by the year. For
                                                    // example, month index 2 (the picker counts months
                                                    // from 0), day 5 and 15:07 give "03 05 15:07:00 "
                                                    // and then the year.
                                                    String currentTime = "";
                                                    currentTime = currentTime + ((month + 1 > 9) ? (month + 1) : "0" + (month + 1));
                                                    currentTime = currentTime + " ";
                                                    currentTime = currentTime + ((dayOfMonth > 9) ? dayOfMonth : "0" + dayOfMonth);
                                                    currentTime = currentTime + " ";
                                                    if ((hour == 12) && (AM_PM.equals("PM")))
                                                        currentTime = currentTime + ((hour > 9) ? hour : "0" + hour);
                                                    else
                                                        currentTime = currentTime + ((AM_PM.equals("PM")) ? (hour + 12) : (hour == 12) ? "00" : (hour > 9) ? hour : "0" + hour);
                                                    currentTime = currentTime + ":" + ((minute > 9) ? minute : "0" + minute);
                                                    currentTime = currentTime + ":" + "00";
                                                    currentTime = currentTime + " ";
                                                    currentTime = currentTime + year;

                                                    // The result goes into startTimeText; the date label
                                                    // text is not changed by this listener.
                                                    startTimeText =currentTime;
                                                    Intent timePeriodIntent = new Intent(activeInstance, CountrySelector.class);
                                                    timePeriodIntent.putExtra("caller", "DriveDetail");
                                                    startActivity(timePeriodIntent);
                                                } }, hour, minute, false);   timePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                                public void onCancel(DialogInterface dialogInterface) {
                                                    progressCancelled = false;   }   });   timePickerDialog.show();  }  },  year, month, day);

                    // Cancelling either picker clears the flag. After a completed pick, the flag
                    // stays set while CountrySelector is open.
                    datePickerDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialogInterface) {
                            progressCancelled = false;  }  });
                    datePickerDialog.show();   }   } );  }

        //Next
        ImageView accordionRightIcon =new ImageView(this);   accordionRightIcon.setImageResource(R.drawable.white_arrow_right_black_circle);
        layout1.height=Utils.dpToPx(30,this);layout1.width=Utils.dpToPx(30,this);   accordionRightIcon.setLayoutParams(layout1);   accordionRightIcon.setPadding(0, 0, 0, 0);
        accordionHeader.addView(accordionRightIcon);
        //Scrolling right forward to newer items
        accordionRightIcon.setOnClickListener(new View.OnClickListener() {
            //Refresh the segment list and create the new drive fragment
            public void onClick(View view) {
                synchronized (activeInstance) { if (progressCancelled) { return; }  progressCancelled = true; }
                // size()-1 is the last index, so counter never moves past the last record.
                if ( DriveDetail.activeInstance.counter== DriveHistory.segmentData.segments.size()-1){
                    Toast.makeText(activeInstance, "End Of List",
                            Toast.LENGTH_SHORT).show();       progressCancelled = false;
                } else { saveAll();   //first save current
                    DriveDetail.activeInstance.counter++;
                    innerTripContent.removeAllViews();
                    containerLayout.setVisibility(View.INVISIBLE);
                    map.b();
                    innerHeaderContent.removeAllViews();
                    // As with the left arrow, the flag stays set until the next drive is built.
                    new Thread() {   public void run() {
                            createHelper(DriveDetail.activeInstance.counter, null);
                            progressCancelled = false; }  }.start();  }
                }   });

        // DriveHistory.addAddressRow fills these two edits and adds the address row to
        // accordionContainer. saveAll reads them back into startAddress and endAddress.
        startAddressEdit =new EditText(this); endAddressEdit =new EditText(this);
        DriveHistory.addAddressRow(true, accordionContainer,null,this, layout1,  isManual, segment,  points, startAddressEdit, endAddressEdit);

        //Create a container to hold the two edit boxes
        LinearLayout row2Content =new LinearLayout(this);  row2Content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));  row2Content.setPadding(0, 0, 0, 0);   row2Content.setOrientation(LinearLayout.HORIZONTAL);     accordionContainer.addView(row2Content);
        //Distance
        LinearLayout  distanceLayout=new LinearLayout(this);  distanceLayout.setLayoutParams(new LinearLayout.LayoutParams(Utils.getScreenWidth(this)/4, LinearLayout.LayoutParams.WRAP_CONTENT));   distanceLayout.setPadding(0, 0, 0, 0);   distanceLayout.setOrientation(LinearLayout.VERTICAL);    row2Content.addView(distanceLayout);
        // Each of the four columns in this row takes a quarter of the screen width, for example
        // 270 px on a 1080 px wide screen.
        TextView distanceText=new TextView(this);   distanceText.setText("Distance");
        distanceText.setTextSize(12);    distanceText.setPadding(baseMargin, baseMargin/2, baseMargin, 0);    distanceText.setTextColor(Color.parseColor("#FF696969"));    distanceText.setTypeface(null, Typeface.BOLD);
        distanceLayout.addView(distanceText);
        // The stored distance is formatted with its unit. originalDistanceText keeps this text so
        // that saveAll can tell whether it was edited.
        distanceEdit=new EditText(this);    String displayText= Utils.formatDistance(segment.distance, true);
        distanceEdit.setText(displayText); originalDistanceText =displayText;
        // Manual drives get an editable distance. Gaining focus strips the unit for typing, and
        // losing focus recomputes the shown deductible and puts the unit back.
        if ( isManual ) {
            EditText distanceX=distanceEdit;
            distanceX.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    // On focus, the text is cut at the first character that is neither a digit nor
                    // '.', so "12.5mi" becomes "12.5". Text with no such character is left as it
                    // is.
                    if( hasFocus ) {   String text=distanceEdit.getText().toString();
                        for ( int i=0; i< text.length(); i++ ) {  char digit=text.charAt(i);
                            if ((digit<'0' || digit>'9') && (digit!='.')) {
                                distanceEdit.setText(text.substring(0,i));   return;
                            } }
                    }   else {  //Has lost focus
                        // The deductible recomputed here is only displayed. saveAll stores its own
                        // recomputation when the distance text has changed.
                        double distance= Utils.parseDistanceWithUnit(distanceEdit.getText().toString());
                        int monthNumber= Utils.parseMonthName(dateText.getText().toString());  int yearNumber= Utils.getYearFromDateTime(DriveDetail.this, dateText.getText().toString());
                        // The parsed value is divided by 1609.34, the number of metres in a mile.
                        // For example, 16093.4 becomes 10.0, and with a rate of 0.5 the deductible
                        // is 5.0.
                        distance= distance/1609.34;  double rate=RateRepository.rateFor(activeInstance, categoryId, monthNumber, yearNumber);
                        double deductible = rate*distance;
                        if ( deductible == 0.0 ) {  //no category rate so use I.R.S.
                            deductible = distance*(Profile.categoryList.get(categoryId).deductible);
                        }     deductibleText.setText(Utils.formatMoney(deductible));
                        // An emptied field shows 0.0 with the unit; otherwise the unit is appended
                        // to the typed number. The unit is "mi" when Profile.profileData.units is
                        // true and "km" otherwise, so "12.5" becomes "12.5mi".
                        if(distanceEdit.getText().toString().equals("")) {
                            distanceEdit.setText("0.0"+((Profile.profileData.units) ? "mi" : "km"));
                        } else {
                            distanceEdit.setText(""+distanceEdit.getText().toString()+((Profile.profileData.units) ? "mi" : "km"));  }  }
                } });   //close off the new on focus listener

            EditText distanceY=distanceEdit;
            distanceY.addTextChangedListener(new AmountWatcher(distanceY, false) {
            });   }
        else {
            // Recorded drives show their distance read-only.
            DriveHistory.makeReadOnly(distanceEdit);
        }
        distanceEdit.setHint("0.0");  distanceEdit.setTextSize(14);    distanceEdit.setPadding(baseMargin, 0, 0, 0);    distanceEdit.setTextColor(Color.parseColor("#FF000000"));
        distanceEdit.setBackgroundColor(Color.TRANSPARENT);    distanceEdit.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        distanceLayout.addView(distanceEdit);

        //Time
        LinearLayout elementContainer2=new LinearLayout(this);  elementContainer2.setLayoutParams(new LinearLayout.LayoutParams(Utils.getScreenWidth(this)/4, LinearLayout.LayoutParams.WRAP_CONTENT));   elementContainer2.setPadding(0, 0, 0, 0);   elementContainer2.setOrientation(LinearLayout.VERTICAL);   row2Content.addView(elementContainer2);
        TextView elementText2=new TextView(this);   elementText2.setText("Duration");
        elementText2.setTextSize(12);    elementText2.setPadding(baseMargin, baseMargin/2, baseMargin, 0);   elementText2.setTextColor(Color.parseColor("#FF696969"));  elementText2.setTypeface(null, Typeface.BOLD);
        elementContainer2.addView(elementText2);
        durationEdit=new EditText(this);
        if ( isManual ) {
            // Manual drives set the duration with a time picker instead of typing, so the edit is
            // read-only but clickable.
            durationEdit.setText(Utils.formatDuration(segment.duration));
            DriveHistory.makeReadOnly(durationEdit);  durationEdit.setClickable(true);
            durationEdit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                // The picker starts at 0:00 in 24-hour mode, and its hours and minutes are used as
                // a length of time rather than a time of day.
                synchronized (activeInstance) { if (progressCancelled) { return; }   progressCancelled = true; }
                final TimePickerDialog timePickerDialog = //Choose time and save time
                new TimePickerDialog(DriveDetail.this, new TimePickerDialog.OnTimeSetListener() {
                    public void onTimeSet(TimePicker view, int hours, int minutes) {
                        String currentTime="";
                        // 0 h 0 m gives "0s". Otherwise hours appear only when non-zero: 1 h 5 m
                        // gives "1h5m00s", and 0 h 30 m gives "30m00s".
                        if ( hours==0 && minutes==0 ) {
                            currentTime=currentTime+"0";   currentTime=currentTime+"s";  }
                        else {
                            currentTime=(hours!=0) ? currentTime+hours+"h" : currentTime;
                            currentTime= currentTime+minutes+"m";
                            currentTime= currentTime+"00s";  }
                        durationEdit.setText(currentTime);
                        // Setting a value clears the flag, and so does cancelling below.
                        progressCancelled = false;  }  },  0,  0, true);
                        timePickerDialog.setOnCancelListener( new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialogInterface) {
                            progressCancelled = false; }   });
                        timePickerDialog.show(); }   } );  }
            else { DriveHistory.makeReadOnly(durationEdit);
                // Recorded drives show their stored duration read-only.
                durationEdit.setText(Utils.formatDuration(segment.duration)); }
        durationEdit.setHint("0.0");    durationEdit.setTextSize(14);    durationEdit.setPadding(baseMargin, 0, 0, 0);    durationEdit.setTextColor(Color.parseColor("#FF000000"));
        durationEdit.setBackgroundColor(Color.TRANSPARENT);  durationEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        elementContainer2.addView(durationEdit);

        //Speed
        LinearLayout elementContainer3=new LinearLayout(this);  elementContainer3.setLayoutParams(new LinearLayout.LayoutParams(Utils.getScreenWidth(this)/4, LinearLayout.LayoutParams.WRAP_CONTENT));   elementContainer3.setPadding(0, 0, 0, 0);   elementContainer3.setOrientation(LinearLayout.VERTICAL);  row2Content.addView(elementContainer3);
        TextView elementText3=new TextView(this); elementText3.setText("Speed Avg");
        elementText3.setTextSize(12);    elementText3.setPadding(baseMargin, baseMargin/2, baseMargin, 0);    elementText3.setTextColor(Color.parseColor("#FF696969"));   elementText3.setTypeface(null, Typeface.BOLD);
        elementContainer3.addView(elementText3);
        speedEdit=new EditText(this);
        // Manual drives get an editable speed that works like the distance field but recomputes
        // nothing. Recorded drives show their stored speed read-only.
        if ( isManual ) {
            speedEdit.setText(Utils.formatSpeed(segment.speed, true));
            speedEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {   public void onFocusChange(View v, boolean hasFocus) {
                    // On focus, the text is cut at the first character that is neither a digit nor
                    // '.', so "45.2mph" becomes "45.2".
                    if( hasFocus ) { String text=speedEdit.getText().toString();
                        for ( int i=0; i< text.length(); i++ ) {  char digit=text.charAt(i);
                            if ((digit<'0' || digit>'9') && (digit!='.')) {
                                speedEdit.setText(text.substring(0,i));  return;
                            } }
                        return; }
                        else {  //Has lost focus
                            // On losing focus, the unit is put back: an empty field becomes
                            // "0.0mph" or "0.0kph", and "45.2" becomes "45.2mph" when units is
                            // true.
                            if(speedEdit.getText().toString().equals("")) {
                                speedEdit.setText("0.0"+((Profile.profileData.units) ? "mph" : "kph"));
                            } else {
                                speedEdit.setText(""+speedEdit.getText().toString()+((Profile.profileData.units) ? "mph" : "kph"));
                            } } } });
            EditText speedX=speedEdit;
            speedX.addTextChangedListener(new AmountWatcher(speedX, false) {    });   }
        else { DriveHistory.makeReadOnly(speedEdit);  speedEdit.setText(Utils.formatSpeed(segment.speed, true)); }
        speedEdit.setHint("0.0");   speedEdit.setTextSize(14);    speedEdit.setPadding(baseMargin, 0, 0, 0);    speedEdit.setTextColor(Color.parseColor("#FF000000"));
        speedEdit.setBackgroundColor(Color.TRANSPARENT); speedEdit.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
        elementContainer3.addView(speedEdit);

        //Deductible
        LinearLayout elementContainer4=new LinearLayout(this); elementContainer4.setLayoutParams(new LinearLayout.LayoutParams(Utils.getScreenWidth(this)/4, LinearLayout.LayoutParams.WRAP_CONTENT));   elementContainer4.setPadding(0, 0, 0, 0);   elementContainer4.setOrientation(LinearLayout.VERTICAL);     row2Content.addView(elementContainer4);
        TextView elementText4=new TextView(this); elementText4.setText("Deductible");
        elementText4.setTextSize(12); elementText4.setPadding(baseMargin, baseMargin/2, baseMargin, 0);    elementText4.setTextColor(Color.parseColor("#FF696969"));   elementText4.setTypeface(null, Typeface.BOLD);
        // The deductible is recomputed from the record each time the page is built. It uses the
        // month and year parsed from the date label and the category cached in categoryId.
        elementContainer4.addView(elementText4);  String dateTime=dateText.getText().toString();
        int monthNumber= Utils.parseMonthName(dateTime);    int yearNumber= Utils.getYearFromDateTime(this, dateTime);
        // The stored distance is divided by 1609.34 and multiplied by the rate for this category,
        // month and year. A zero result falls back to the category's own deductible factor.
        double distance=segment.distance/1609.34;  double deductible=RateRepository.rateFor(activeInstance, categoryId, monthNumber, yearNumber) *distance;
        if ( deductible ==0.0 ) {
            deductible=distance*(Profile.categoryList.get(categoryId).deductible);    }

        // The record is stored only when the value differs, so opening an unchanged drive writes
        // nothing. previous is copied before the change so that storeSegmentToDb receives both
        // versions.
        if ( segment.deductible !=deductible ) {
            Record previous=SegmentRepository.copySegment(segment);
            segment.deductible =deductible;
            // In the flows here, segment is the object createHelper took from segments at counter,
            // so both writes reach the same record.
            if ( counter!=-1 ) {
                DriveHistory.segmentData.segments.get(counter).deductible =deductible;
                DriveHistory.segmentData.segments.get(counter).stampCreated();   }
            segment.stampCreated();
            SynchService.instance.storeSegmentToDb(segment, previous, false, false);  }

        // deductibleText is a field so that the distance focus listener can update it.
        deductibleText=new TextView(this);   deductibleText.setText(Utils.formatMoney(deductible));
        deductibleText.setTextSize(14);deductibleText.setPadding(baseMargin, 0, 0, 0);    deductibleText.setTextColor(Color.parseColor("#FF000000"));
        elementContainer4.addView(deductibleText);

        //Container for the Category banner below edit boxes, above map
        LinearLayout row3Content=new LinearLayout(this);  row3Content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            row3Content.setPadding(baseMargin, baseMargin/2, baseMargin, 0);  accordionContainer.addView(row3Content);
        LinearLayout row3ContentChild =new LinearLayout(this);  row3ContentChild.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            row3ContentChild.setBackground(getDrawable(R.drawable.rounded_corners_filled_black));
            row3ContentChild.setOrientation(LinearLayout.HORIZONTAL); row3ContentChild.setGravity(Gravity.CENTER_VERTICAL); row3ContentChild.setPadding(0, 0, 0, 0);
        row3Content.addView(row3ContentChild);      //Change category of drive
        // context lets the anonymous listeners start activities.
        final Context context=this;
        // Opens DriveCategory. The flag is left set, so other taps are ignored until it is
        // cleared.
        row3ContentChild.setOnClickListener(new View.OnClickListener() {    //The view
            public void onClick(View view) {
                synchronized (activeInstance) { if (progressCancelled) { return; }  progressCancelled = true; }
                Intent login = new Intent(context, DriveCategory.class);
                login.putExtra("caller", "DriveDetail");
                startActivity(login); }
        } );
         categoryText=new TextView(this); String category="";
         // Categories 0 and 7 show only their name. Any other category is prefixed "Business - "
         // when its categoryBase is 0 and "Personal - " otherwise.
         if ( segment.category ==0 || segment.category ==7 ) {
             category= Profile.categoryList.get(segment.category).name;   } else {
             if (Profile.categoryList.get(segment.category).categoryBase==0) {
                 category= "Business - " + Profile.categoryList.get(segment.category).name;   }
             else  category="Personal - " + Profile.categoryList.get(segment.category).name; }
         categoryText.setText(category);
         categoryText.setTextSize(14);    categoryText.setPadding(baseMargin/2, baseMargin/2, baseMargin/2, baseMargin/2);   categoryText.setTextColor(Color.parseColor("#FFFFFFFF"));
         row3ContentChild.addView(categoryText);

         //Vehicle banner
         LinearLayout vehicleContainer=new LinearLayout(this);   vehicleContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
             vehicleContainer.setPadding(baseMargin, baseMargin / 2, baseMargin, baseMargin / 2); accordionContainer.addView(vehicleContainer);

             LinearLayout row3MiddleChild =new LinearLayout(this);  LinearLayout.LayoutParams layoutVehicle=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
             row3MiddleChild.setLayoutParams(layoutVehicle);
             row3MiddleChild.setBackground(getDrawable(R.drawable.rounded_corners_filled_black));
            row3MiddleChild.setOrientation(LinearLayout.HORIZONTAL); row3MiddleChild.setGravity(Gravity.CENTER_VERTICAL); row3MiddleChild.setPadding(0, 0, 0, 0);
            vehicleContainer.addView(row3MiddleChild);      //Change the drive vehicle type
             // counter is copied now, so this listener sends the index the page was built for even
             // if counter changes later.
             final int currentCounter=counter;
             row3MiddleChild.setOnClickListener(new View.OnClickListener() {   //The view
                public void onClick(View view) {
                    synchronized (activeInstance) { if (progressCancelled) { return; }  progressCancelled = true; }
                    Intent login = new Intent(context, DriveVehicle.class);
                    login.putExtra("counter",  currentCounter);
                    login.putExtra("caller", "DriveDetail");
                    login.putExtra("subcaller", "None");
                    startActivity(login); } } );
                 // The vehicle banner gives 80% of the screen width, minus both side margins, to
                 // the name and 20% to the remove icon. For example, a 1080 px screen with a 40 px
                 // margin gives 800 px and 200 px.
                 int width=Utils.getScreenWidth(this);
                 int innerWidth=(int)(0.8*(width-2*baseMargin));
                 LinearLayout innerContentLayout=new LinearLayout(this);  LinearLayout.LayoutParams Param=new LinearLayout.LayoutParams( innerWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
                 innerContentLayout.setLayoutParams(Param);     innerContentLayout.setOrientation(LinearLayout.HORIZONTAL); innerContentLayout.setGravity(Gravity.LEFT);
                 innerContentLayout.setBackgroundColor(Color.TRANSPARENT); innerContentLayout.setPadding(0, 0, 0, 0);
                 row3MiddleChild.addView(innerContentLayout);   noVehicle=false;
                    // vehicleID indexes Profile.vehicleList.
                    vehicleText=new TextView(this); String vehicle="";  int vehicleSegment= segment.vehicleID;
                    if ( vehicleSegment ==-1 ) {    //no vehicle override for this record, go with default
                        // When the profile has no preferred vehicle either (-1), the banner reads
                        // "No Vehicle" and noVehicle is set, which keeps the remove icon off the
                        // banner.
                        if ( Profile.profileData.vehiclePreferred ==-1 ) {   noVehicle=true; vehicle="No Vehicle";  } else  vehicle= Profile.vehicleList.get(Profile.profileData.vehiclePreferred).name;
                    }     else   vehicle= Profile.vehicleList.get(vehicleSegment).name;
                    vehicleText.setText(vehicle);
                    vehicleText.setTextSize(14);
                vehicleText.setPadding(baseMargin/2, baseMargin/2, baseMargin/2, baseMargin/2);  vehicleText.setTextColor(Color.parseColor("#FFFFFFFF"));
                innerContentLayout.addView(vehicleText);

                vehicleRemoveLayout=new LinearLayout(this);   Param=new LinearLayout.LayoutParams( (int)(0.2*(width-2*baseMargin)), LinearLayout.LayoutParams.WRAP_CONTENT);
                vehicleRemoveLayout.setLayoutParams(Param);      vehicleRemoveLayout.setOrientation(LinearLayout.HORIZONTAL); vehicleRemoveLayout.setGravity(Gravity.BOTTOM|Gravity.CENTER);
                vehicleRemoveLayout.setPadding(0, 0, 0, 0);
                vehicleRemoveLayout.setBackgroundColor(Color.TRANSPARENT);
                row3MiddleChild.addView(vehicleRemoveLayout);
                    removeVehicleIcon =new ImageView(this);    removeVehicleIcon.setImageResource(R.drawable.white_x_and_circle_black_background);
                    ViewGroup.LayoutParams iconParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    iconParams.height=Utils.dpToPx(20,this);iconParams.width=Utils.dpToPx(20,this);   removeVehicleIcon.setLayoutParams(iconParams);   removeVehicleIcon.setPadding(0, 0, 0, 0);
                // The remove icon is attached only when a vehicle is shown. onDialogPositive checks
                // whether it has a parent to decide between removing the vehicle and opening the
                // vehicle screen.
                if ( !noVehicle) vehicleRemoveLayout.addView(removeVehicleIcon);

                // Tapping the remove area asks for confirmation with dialog 1. onDialogPositive
                // then either removes the vehicle or, when no icon is shown, opens the vehicle
                // screen.
                vehicleRemoveLayout.setOnClickListener(new View.OnClickListener() {     //The view
                    public void onClick(View view) {
                        synchronized (activeInstance) { if (progressCancelled) { return; }  progressCancelled = true; }
                        showDialog(activeInstance, "Drive Vehicle Delete", "Press Ok to confirm delete of the associated Vehicle from this Drive", true, R.drawable.meta_red_icon_1,1); }  });


                LinearLayout linearLayoutRow4=new LinearLayout(this);  linearLayoutRow4.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                linearLayoutRow4.setPadding(baseMargin, baseMargin/2, baseMargin, 0);
                LinearLayout linearLayoutRow4Child =new LinearLayout(this);  linearLayoutRow4Child.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                linearLayoutRow4Child.setBackground(getDrawable(R.drawable.rounded_corners_filled_black));
                linearLayoutRow4Child.setOrientation(LinearLayout.HORIZONTAL); linearLayoutRow4Child.setGravity(Gravity.CENTER_VERTICAL); linearLayoutRow4Child.setPadding(0, 0, 0, 0);  linearLayoutRow4.addView(linearLayoutRow4Child);
                // Recorded drives open DriveElevation with the index read at the moment of the
                // tap. Manual drives have no elevation map, so dialog 2 is shown instead.
                linearLayoutRow4Child.setOnClickListener(new View.OnClickListener() {    //The view
                    public void onClick(View view) {
                        synchronized (activeInstance) { if (progressCancelled) { return; }  progressCancelled = true; }
                        if ( !DriveHistory.segmentData.segments.get(counter).added ) {
                            Intent timePeriodIntent = new Intent(context, DriveElevation.class);
                            timePeriodIntent.putExtra("counter", DriveDetail.this.counter);
                            DriveDetail.this.startActivity(timePeriodIntent);
                        }   else {
                            showDialog(activeInstance,"Elevation Map Invalid", "Added Drive Segments do not have elevation maps",false, R.drawable.meta_red_icon_1, 2);
                        } } } );

                // The elevation label takes the same 80% width as the vehicle name.
                LinearLayout linearLayoutRow4Child1=new LinearLayout(this);  linearLayoutRow4Child1.setLayoutParams(new LinearLayout.LayoutParams(innerWidth, LinearLayout.LayoutParams.WRAP_CONTENT));  linearLayoutRow4Child1.setOrientation(LinearLayout.HORIZONTAL);  linearLayoutRow4Child1.setGravity(Gravity.LEFT);
                linearLayoutRow4Child1.setBackgroundColor(Color.TRANSPARENT);  linearLayoutRow4Child1.setPadding(0, 0, 0, 0);  linearLayoutRow4Child.addView(linearLayoutRow4Child1);
                TextView linearLayoutRow4Child1TextView=new TextView(this);      linearLayoutRow4Child1TextView.setText("Elevation Graph");
                linearLayoutRow4Child1TextView.setTextSize(14);  linearLayoutRow4Child1TextView.setPadding(baseMargin/2, baseMargin/2, baseMargin/2, baseMargin/2);
                linearLayoutRow4Child1TextView.setTextColor(Color.parseColor("#FFFFFFFF"));  linearLayoutRow4Child1.addView(linearLayoutRow4Child1TextView);

        //Row of 4 grey expense columns with their captions
        LinearLayout linearLayoutRow5=new LinearLayout(this);  linearLayoutRow5.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Each of the four expense columns gets a quarter of the screen width less one and a half
        // margins, for example (1080 - 60) / 4 = 255 px with a 40 px margin. Each grey box inside
        // is half a margin narrower, 235 px.
        linearLayoutRow5.setPadding(baseMargin, 0, 0, 0);  linearLayoutRow5.setOrientation(LinearLayout.HORIZONTAL);
        //Parking
        LinearLayout linearLayoutRow5Child1=new LinearLayout(this); linearLayoutRow5Child1.setLayoutParams(new LinearLayout.LayoutParams((Utils.getScreenWidth(this)-3*baseMargin/2)/4, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayoutRow5Child1.setPadding(0, 0, 0, 0);   linearLayoutRow5Child1.setOrientation(LinearLayout.VERTICAL);    linearLayoutRow5.addView(linearLayoutRow5Child1);
            elementText2=new TextView(this);  elementText2.setText("Parking");
            elementText2.setTextSize(12);    elementText2.setPadding(0, baseMargin/2, baseMargin, 0);   elementText2.setTextColor(Color.parseColor("#FF696969"));  elementText2.setTypeface(null, Typeface.BOLD);
            elementText2.setGravity(Gravity.CENTER);    linearLayoutRow5Child1.addView(elementText2);
            LinearLayout linearLayoutRow5Child1EditContainer=new LinearLayout(this);  linearLayoutRow5Child1EditContainer.setLayoutParams(new LinearLayout.LayoutParams((Utils.getScreenWidth(this)-3*baseMargin/2)/4-baseMargin/2, LinearLayout.LayoutParams.WRAP_CONTENT));
            linearLayoutRow5Child1EditContainer.setBackground(getDrawable(R.drawable.rounded_corners_grey2));
            linearLayoutRow5Child1EditContainer.setOrientation(LinearLayout.HORIZONTAL); linearLayoutRow5Child1EditContainer.setPadding(0, 0, 0, 0);  linearLayoutRow5Child1.addView(linearLayoutRow5Child1EditContainer);
                // Shown as "$" followed by the stored number, for example "$12.5". saveAll drops
                // the first character and parses the rest, so the leading "$" has to stay.
                parkingEdit =new EditText(this);  parkingEdit.setHint("$0.00");  parkingEdit.setText("$"+segment.parking);
                parkingEdit.setTextSize(14);      parkingEdit.setPadding(baseMargin/2, baseMargin/2, baseMargin/2, baseMargin/2);   parkingEdit.setTextColor(Color.parseColor("#FF000000")); parkingEdit.setBackgroundColor(Color.TRANSPARENT);  parkingEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                linearLayoutRow5Child1EditContainer.addView(parkingEdit);
            EditText parkingX=parkingEdit;
            parkingEdit.addTextChangedListener( new CurrencyTextWatcher(DriveDetail.this, parkingX) { });

            //Tolls
        LinearLayout linearLayoutRow5Child2=new LinearLayout(this);    linearLayoutRow5Child2.setLayoutParams(new LinearLayout.LayoutParams((Utils.getScreenWidth(this)-3*baseMargin/2)/4, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayoutRow5Child2.setPadding(0, 0, 0, 0);    linearLayoutRow5Child2.setOrientation(LinearLayout.VERTICAL);    linearLayoutRow5.addView(linearLayoutRow5Child2);
             elementText2=new TextView(this); elementText2.setText("Tolls");
             elementText2.setTextSize(12);  elementText2.setPadding(0, baseMargin/2, baseMargin, 0);   elementText2.setTextColor(Color.parseColor("#FF696969"));  elementText2.setTypeface(null, Typeface.BOLD);
             elementText2.setGravity(Gravity.CENTER); linearLayoutRow5Child2.addView(elementText2);
            final LinearLayout linearLayoutRow5Child2EditContainer=new LinearLayout(this);   linearLayoutRow5Child2EditContainer.setLayoutParams(new LinearLayout.LayoutParams((Utils.getScreenWidth(this)-3*baseMargin/2)/4-baseMargin/2, LinearLayout.LayoutParams.WRAP_CONTENT));
             linearLayoutRow5Child2EditContainer.setBackground(getDrawable(R.drawable.rounded_corners_grey2));
             linearLayoutRow5Child2EditContainer.setOrientation(LinearLayout.HORIZONTAL); linearLayoutRow5Child2EditContainer.setPadding(0, 0, 0, 0); linearLayoutRow5Child2.addView(linearLayoutRow5Child2EditContainer);
                // Tolls, food and gas use the same "$" prefix and the same watcher as parking.
                tollsEdit =new EditText(this);   tollsEdit.setHint("$0.00");     tollsEdit.setText("$"+segment.tolls);
                tollsEdit.setTextSize(14);   tollsEdit.setPadding(baseMargin/2, baseMargin/2, baseMargin/2, baseMargin/2);   tollsEdit.setTextColor(Color.parseColor("#FF000000"));  tollsEdit.setBackgroundColor(Color.TRANSPARENT);   tollsEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                linearLayoutRow5Child2EditContainer.addView(tollsEdit);
            EditText tollX=tollsEdit;
            tollsEdit.addTextChangedListener(new CurrencyTextWatcher(DriveDetail.this, tollX){  });

        //Food
        LinearLayout linearLayoutRow5Child3=new LinearLayout(this); linearLayoutRow5Child3.setLayoutParams(new LinearLayout.LayoutParams((Utils.getScreenWidth(this)-3*baseMargin/2)/4, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayoutRow5Child3.setPadding(0, 0, 0, 0); linearLayoutRow5Child3.setOrientation(LinearLayout.VERTICAL); linearLayoutRow5.addView(linearLayoutRow5Child3);
            elementText2=new TextView(this); elementText2.setText("Food");
            elementText2.setTextSize(12); elementText2.setPadding(0, baseMargin/2, baseMargin, 0);  elementText2.setTextColor(Color.parseColor("#FF696969")); elementText2.setTypeface(null, Typeface.BOLD);
            elementText2.setGravity(Gravity.CENTER); linearLayoutRow5Child3.addView(elementText2);
            final LinearLayout linearLayoutRow5Child3EditContainer=new LinearLayout(this); linearLayoutRow5Child3EditContainer.setLayoutParams(new LinearLayout.LayoutParams((Utils.getScreenWidth(this)-3*baseMargin/2)/4-baseMargin/2, LinearLayout.LayoutParams.WRAP_CONTENT));
            linearLayoutRow5Child3EditContainer.setBackground(getDrawable(R.drawable.rounded_corners_grey2));
            linearLayoutRow5Child3EditContainer.setOrientation(LinearLayout.HORIZONTAL); linearLayoutRow5Child3EditContainer.setPadding(0, 0, 0, 0);
            linearLayoutRow5Child3.addView(linearLayoutRow5Child3EditContainer);
                foodEdit =new EditText(this); foodEdit.setHint("$0.00");    foodEdit.setText("$"+segment.food);
                foodEdit.setTextSize(14);  foodEdit.setPadding(baseMargin/2, baseMargin/2, baseMargin/2, baseMargin/2);   foodEdit.setTextColor(Color.parseColor("#FF000000"));  foodEdit.setBackgroundColor(Color.TRANSPARENT);  foodEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                linearLayoutRow5Child3EditContainer.addView(foodEdit);
            EditText foodX=foodEdit;
            foodEdit.addTextChangedListener( new CurrencyTextWatcher(DriveDetail.this,  foodX) {  } );
        //Gas
        LinearLayout  linearLayoutRow5Child4=new LinearLayout(this); linearLayoutRow5Child4.setLayoutParams(new LinearLayout.LayoutParams((Utils.getScreenWidth(this)-3*baseMargin/2)/4, LinearLayout.LayoutParams.WRAP_CONTENT));
        linearLayoutRow5Child4.setPadding(0, 0, 0, 0); linearLayoutRow5Child4.setOrientation(LinearLayout.VERTICAL); linearLayoutRow5.addView(linearLayoutRow5Child4);
            elementText2=new TextView(this); elementText2.setText("Gas");
            elementText2.setTextSize(12); elementText2.setPadding(0, baseMargin/2, baseMargin, 0); elementText2.setTextColor(Color.parseColor("#FF696969"));  elementText2.setTypeface(null, Typeface.BOLD);
            elementText2.setGravity(Gravity.CENTER);  linearLayoutRow5Child4.addView(elementText2);
            final LinearLayout linearLayoutRow5Child4EditContainer=new LinearLayout(this); linearLayoutRow5Child4EditContainer.setLayoutParams(new LinearLayout.LayoutParams((Utils.getScreenWidth(this)-3*baseMargin/2)/4-baseMargin/2, LinearLayout.LayoutParams.WRAP_CONTENT));
            linearLayoutRow5Child4EditContainer.setBackground(getDrawable(R.drawable.rounded_corners_grey2));
            linearLayoutRow5Child4EditContainer.setOrientation(LinearLayout.HORIZONTAL); linearLayoutRow5Child4EditContainer.setPadding(0, 0, 0, 0);
            linearLayoutRow5Child4.addView(linearLayoutRow5Child4EditContainer);
                gasEdit =new EditText(this); gasEdit.setHint("$0.00");    gasEdit.setText("$"+segment.gas);
                gasEdit.setTextSize(14);
                gasEdit.setPadding(baseMargin/2, baseMargin/2, baseMargin/2, baseMargin/2);
                gasEdit.setTextColor(Color.parseColor("#FF000000"));  gasEdit.setBackgroundColor(Color.TRANSPARENT);  gasEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                linearLayoutRow5Child4EditContainer.addView(gasEdit);
            EditText gasX=gasEdit;
            gasEdit.addTextChangedListener( new CurrencyTextWatcher(DriveDetail.this, gasX) { });

        //Notes container
        LinearLayout linearLayoutRow6=new LinearLayout(this); linearLayoutRow6.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));  linearLayoutRow6.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutRow6.setPadding(baseMargin, baseMargin/2, baseMargin, baseMargin/2);
                LinearLayout linearLayoutRow6Child1EditContainer=new LinearLayout(this); linearLayoutRow6Child1EditContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        linearLayoutRow6Child1EditContainer.setBackground(ContextCompat.getDrawable(this, R.drawable.rounded_corners_grey2));
                        linearLayoutRow6Child1EditContainer.setOrientation(LinearLayout.HORIZONTAL);  linearLayoutRow6Child1EditContainer.setPadding(0, 0, 0, 0);
                    linearLayoutRow6.addView(linearLayoutRow6Child1EditContainer);
                    notesEdit =new EditText(this);   notesEdit.setHint("Notes");
                    notesEdit.setText(segment.getNotes());
                    notesEdit.setTextSize(14);   notesEdit.setPadding(baseMargin/2, baseMargin/2, baseMargin/2, baseMargin/2);   notesEdit.setTextColor(Color.parseColor("#FF000000"));
                    // Notes show exactly five lines and scroll inside the box. saveAll compares
                    // this text with segment.notes.
                    notesEdit.setBackgroundColor(Color.TRANSPARENT); notesEdit.setMinLines(5);   notesEdit.setMaxLines(5);
                    notesEdit.setGravity(Gravity.TOP);
                    notesEdit.setMovementMethod(new ScrollingMovementMethod());
                    linearLayoutRow6Child1EditContainer.addView(notesEdit);

    // Everything above ran on a worker thread; attaching the views to the on-screen containers and
    // requesting the map happen on the UI thread.
    runOnUiThread(new Runnable() { public void run() {
            // getMapAsync leads to onMapReady on this activity. The drive container is made
            // visible only here, and only when the map fragment exists.
            if (fragment!=null ) {
                fragment.getMapAsync(DriveDetail.activeInstance);
                containerLayout.setVisibility(View.VISIBLE);  }
            innerHeaderContent.addView(accordionContainer);
            innerTripContent.addView(linearLayoutRow4);
            innerTripContent.addView(linearLayoutRow5);    //Add the notes
            innerTripContent.addView(linearLayoutRow6);
            // When opened from MainActivity, its progress indicator is hidden once the page is
            // attached. saveAll handles DriveHistory's indicator.
            if ( MainActivity.instance !=null && caller.equals("MainActivity")) {
                MainActivity.instance.hideProgress();
            } else if ( DriveHistory.instance !=null && caller.equals("DriveHistory")) {

            }
        }  } ); //close off the on Main Thread


    }


    /**
     * The map fragment calls this after getMapAsync. It stores the map, applies the map and UI
     * settings, and then draws the route when points are present. Each settings call rethrows a
     * RemoteException as a RuntimeRemoteException.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map=googleMap;
        try {
            googleMap.a.l(1);  //normal map type
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        UiSettings settings= Objects.requireNonNull(map.getUiSettings());
        try {
            settings.a.o0(true);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        UiSettings settings1= Objects.requireNonNull(map.getUiSettings());
        try {
            settings1.a.c0(true);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        UiSettings settings2= Objects.requireNonNull(map.getUiSettings());
        try {
            settings2.a.x(true);
        } catch (RemoteException e) {
            throw new RuntimeRemoteException(e);
        }
        // points is null for manual drives and when loading failed or was skipped, and nothing is
        // drawn in that case.
        if ( this.points!=null ) {
            // Drawing needs MainActivity; if it is gone, an error is logged and no route is drawn.
            MainActivity mThis=MainActivity.instance;
            if ( mThis!=null ) {
                GoogleMap mMap= map;
                // RouteDrawTask's mode is the segment type: custom segments (type 2) mark their
                // stops from drivemarkerCustom, as MainActivity.drawDriveRoute does.
                int mode= segment.type;
                final ArrayList<LatLng>mMapDetails= new ArrayList<>();
                // Only points with an accuracy of at most 40.0 go into the route; for example,
                // accuracies 10, 55 and 40 keep the first and third points.
                for ( int index=0; index< points.size(); index=index+1 ) {
                    if ( points.get(index).accuracy<=40.0 ) {
                        LatLng latLng= new LatLng( points.get(index).latitude, points.get(index).longitude); mMapDetails.add(latLng);  }   }
                // Nothing is posted when every point was filtered out.
                if ( mMapDetails.size()!=0 ) {
                    b lineOptions= new b();
                    b mBaseOptions= new b();
                    ArrayList<LatLng>pathData= new ArrayList<LatLng>();
                    Iterator<LatLng> iterator=mMapDetails.  iterator();
                    while (iterator.   hasNext()) { final LatLng index1=  (LatLng) iterator.   next();
                        pathData.   add(index1);   }
                    // Drawing is posted to MainActivity's main looper. RouteDrawTask gets both the
                    // filtered positions and the full point list.
                    android.os.Handler h = new Handler(mThis.getMainLooper());
                    h.post(new RouteDrawTask(mThis, mMapDetails, mMap, this.points, mode));
                }    }
        else {  Log.logError(DriveDetail.this,"onMapReady MainActivity.mThis null");   }
        }  //close off check for whether there are anyPoints
    }


    /**
     * Copies the screen's values into segment, compares them with a copy taken first, and stores
     * the record when any value differs. It runs before each arrow step and from onDestroy. Date,
     * distance, duration and speed are read back only for manual drives. Addresses, category,
     * deductible, expenses and notes are read back for every drive. Any exception is logged and
     * ends the method, so nothing is stored or refreshed.
     */
    public final void saveAll() {
        try {
            Record previous=SegmentRepository.copySegment(segment);
            boolean change = false;
            // categoryId holds the category as last chosen for this screen, and it is copied back
            // here.
            if ( segment.category != categoryId ) {//changed
                segment.category = categoryId; change=true; }
            String name =startAddressEdit.getText().toString();
            if (!segment.startAddress.equals(name))  { segment.startAddress =name; change=true; }
            String tag =endAddressEdit.getText().toString();
            if (!segment.endAddress.equals(tag))  { segment.endAddress =tag; change=true; }

            if ( segment.added ) {
                // An empty date label means now. The end is then the start plus the duration, or
                // equal to the start when the duration is empty.
                if ( dateText.getText().toString().equals("") ) {
                    segment.startTime = Utils.getCurrentTimeMillis();
                    if ( durationEdit.getText().toString().equals("") ) segment.endTime =segment.startTime;
                    else    segment.endTime =segment.startTime +Utils.parseDurationMillis(durationEdit.getText().toString());
                }
                else {
                    // Otherwise, the start is parsed from the date label text and the end is the
                    // start plus the parsed duration.
                    segment.startTime = Utils.dateStringFullToLong(this, dateText.getText().toString());
                    segment.endTime =segment.startTime +Utils.parseDurationMillis(durationEdit.getText().toString());
                }
                if ( distanceEdit.getText().toString().equals("") ) { segment.distance = 0.0; }
                else {
                    // A trailing "mi" or "km" is cut off before parsing, so "12.5mi" becomes
                    // "12.5".
                    if (distanceEdit.getText().toString().contains("mi") || distanceEdit.getText().toString().contains("km") ) {
                        segment.distance=Utils.parseDistanceWithUnit(distanceEdit.getText().toString().substring(0, distanceEdit.getText().toString().length() - 2)); }
                    else {
                        segment.distance=Utils.parseDistanceWithUnit(distanceEdit.getText().toString()); }
                }
                // An empty duration is stored as 0. Otherwise the parsed value is divided by 1000,
                // so 3,900,000 becomes 3900.0.
                if ( durationEdit.getText().toString().equals("") )   segment.duration =0.0;
                else   segment.duration =(double)Utils.parseDurationMillis(durationEdit.getText().toString())/1000;
                if ( speedEdit.getText().toString().equals("") ) { segment.speed = 0.0;
                }
                else {
                    // Speed units have three letters, so three characters are cut: "45.2mph"
                    // becomes "45.2".
                    if ( speedEdit.getText().toString().contains("mph") || speedEdit.getText().toString().contains("kph") )
                    {   segment.speed=Utils.parseDistance(speedEdit.getText().toString().substring(0,speedEdit.getText().toString().length()-3)); }
                    else   {segment.speed=Utils.parseDistance(speedEdit.getText().toString()); }
                }
                // The display string is updated only when the start time actually changed.
                if ( segment.startTime!= previous.startTime ) {
                    change=true;
                    segment.locDateTime=dateText.getText().toString(); }
                if ( segment.endTime!= previous.endTime ) {
                    change=true; }
                if ( segment.distance!= previous.distance ) {
                    change=true; }
                if ( segment.duration!= previous.duration ) {
                    change=true; }
                if ( segment.speed!= previous.speed ) {
                    change=true; }    }
            // An empty distance sets the deductible to zero. Otherwise the deductible is
            // recomputed only when the text differs from what was first shown, using the same
            // miles-times-rate rule and fallback as when the page was built.
            if ( distanceEdit.getText().toString().equals("") ) {
                if ( segment.deductible !=0.0) {
                    change=true; segment.deductible =0.0;}   }
            else {
                if ( !distanceEdit.getText().toString().equals( originalDistanceText ) ) {
                    double distance= Utils.parseDistanceWithUnit(distanceEdit.getText().toString());
                    int monthNumber= Utils.parseMonthName(dateText.getText().toString());  int yearNumber= Utils.getYearFromDateTime(activeInstance, dateText.getText().toString());
                    distance= distance/1609.34;   double rate=RateRepository.rateFor(activeInstance, categoryId, monthNumber, yearNumber);
                    double deductible = rate*distance;
                    if ( deductible == 0.0 ) {  //no category rate so use I.R.S.
                        deductible = distance*(Profile.categoryList.get(categoryId).deductible);
                    }  change=true; segment.deductible=deductible;
                }   }
            // Text that fails to parse throws here, including an empty field or a lone "$". The
            // catch below logs it and the save is skipped.
            double money=Double.parseDouble(parkingEdit.getText().toString().substring(1));   //skip first character which is "$"
            if ( segment.parking !=money ) {change=true; segment.parking =money;}
              money=Double.parseDouble(tollsEdit.getText().toString().substring(1));   //skip first character which is "$"
            if ( segment.tolls !=money ) {change=true;segment.tolls =money;}
              money=Double.parseDouble(foodEdit.getText().toString().substring(1));   //skip first character which is "$"
            if ( segment.food !=money ) {change=true;segment.food =money;}
              money=Double.parseDouble(gasEdit.getText().toString().substring(1));   //skip first character which is "$"
            if ( segment.gas !=money ) {change=true;segment.gas =money;}
            if ( !segment.notes.equals( notesEdit.getText().toString())) {change=true;segment.notes = notesEdit.getText().toString();}
            // There are three outcomes. No change on an existing drive only hides DriveHistory's
            // progress. A change stores the record and refreshes the lists. A new drive with no
            // change only refreshes.
            if ( !change && !isNewDrive ) {
                if ( caller.equals("DriveHistory") ) {
                    DriveHistory.instance.hideProgress();  }
            } else if (change) {
                segment.stampCreated();
                // Written back at counter, which is why the arrows save before moving the index.
                DriveHistory.segmentData.segments.set(counter, segment);
                (new Thread() {   public void run() {
                        // Storing and the DriveHistory refresh run on a worker thread;
                        // MainActivity's map and drive list are refreshed on the UI thread.
                        SynchService.instance.storeSegmentToDb(segment, previous, false, false);
                        if ( caller.equals("DriveHistory") ) {
                            DriveHistory.refreshResults();    }
                        if ( MainActivity.instance!=null ) {
                            DriveDetail.this.runOnUiThread(new Runnable()  {  public void run() {
                                    MainActivity.instance.googleMap.b();
                                    MainActivity.instance.refreshDrives();  }  });      } }  }     ).start();     }
            else  {  //new drive without edits: just refresh the lists
                if ( caller.equals("DriveHistory") ) {
                    DriveHistory.refreshResults();  }
                if ( MainActivity.instance!=null ) {
                    MainActivity.instance.googleMap.b();
                    MainActivity.instance.refreshDrives();    }  }      }
        catch (Exception exception) {
            Log.logError(this, "DriveDetail.saveAll " + exception.toString());  }
    }

    /**
     * Saves before the screen goes away, which also covers leaving through Back. It clears the
     * busy flags of MainActivity and DriveHistory so their taps work again, and then clears
     * activeInstance.
     */
    @Override
    public void onDestroy() {
        saveAll();
        if ( MainActivity.instance!=null ) MainActivity.instance.progressCancelled =false;
        if ( DriveHistory.instance!=null ) DriveHistory.instance.progressCancelled =false;
        activeInstance = null;
        super.onDestroy();
    }


    /**
     * Handles OK for dialog 1 (vehicle) and dialog 4 (retry the point load). The flag is cleared
     * at the end for any id; for dialog 4 that happens before the retry thread finishes.
     */
    @Override
    public void onDialogPositive(Context context,  int test ){
        if ( test ==1 )   {
            if (removeVehicleIcon.getParent() != null) {   //turn override vehicle off if on, else go to vehicle menu
                int vehicle=-1; //Let profile decide, the default;
                // previous is copied before vehicleID changes so that the store call receives both
                // versions; the store runs on a worker thread.
                final Record previous=SegmentRepository.copySegment(segment);
                final Record current=segment;
                segment.vehicleID = vehicle;
                segment.stampCreated();
                (new Thread() {  public void run() {
                        SynchService.instance.storeSegmentToDb(current, previous, false, false);  }  }).start();
                // The banner is updated to match: it shows no name, noVehicle is set and the icon
                // is removed. A later OK on dialog 1 therefore opens the vehicle screen instead.
                vehicleText.setText("No Vehicle");
                noVehicle = true;
                vehicleRemoveLayout.removeView(removeVehicleIcon);  }
            else {
                // No attached icon means no vehicle is shown, so OK opens DriveVehicle for this
                // index.
                Intent login = new Intent(context, DriveVehicle.class);
                login.putExtra("counter", counter);
                login.putExtra("caller", "DriveDetail");
                login.putExtra("subcaller", "None");
                startActivity(login); } }
        if ( test ==4 ) {  //Retry loading the drive location points
            (new Thread() {  public void run() {
                        String phoneNumber= ParseServer.getPhoneNumber();
                        // A failed retry shows dialog 4 again, so the user can keep retrying or
                        // cancel.
                        if (SynchService.instance.loadPointsForSegment(segment, phoneNumber) != 1) {
                            showDialog(activeInstance, "Network Error", "Unable to load drive locations points due to Network Error. Press OK to Retry",
                                    true, R.drawable.meta_red_icon_1, 4);  } else {
                            // Same steps as a successful first load in createHelper; the page is
                            // then built with the new points.
                            segment.loaded=true;
                            BackgroundLocationService.instance.segmentStore.updateSegment(segment);
                            DriveHistory.segmentData.drives.set(counter, BackgroundLocationService.instance.locationStore.loadLocationsBetween(segment.startTime, segment.endTime));
                            points = DriveHistory.segmentData.drives.get(counter);
                            createHelper2( segment.added);
                        }  }  }    ).start();    }
        progressCancelled = false;
    }

    /**
     * Cancel on dialog 4 builds the page with points left null, so no route is drawn. Any other id
     * only clears the flag.
     */
    @Override
    public void onDialogDismissed(Context context, int test) {
        if (test == 4) {
            (new Thread() {   public void run() {
                createHelper2( segment.added);   }  }).start();  //build the page without the location points
        }
        progressCancelled = false;
    }



}
