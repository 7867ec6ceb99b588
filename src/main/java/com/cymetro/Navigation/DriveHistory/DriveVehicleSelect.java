package com.cymetro.Navigation.DriveHistory;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cymetro.Location.BackgroundLocationService;
import com.cymetro.Location.SynchService;
import com.cymetro.Login.SplashScreen;
import com.cymetro.MainActivity;
import com.cymetro.Navigation.Log.Log;
import com.cymetro.Navigation.Profile.Profile;
import com.cymetro.Navigation.Settings.Settings;
import com.cymetro.R;

import app.history.summary.VehicleEditDeleteClick;
import app.history.summary.DriveCategoryTabs;
import app.history.summary.VehicleDeleteClick;
import app.history.summary.VehicleEditClick;
import app.history.summary.VehicleNameEditor;
import app.history.summary.VehicleRenameClick;
import app.history.summary.VehicleSelectClick;
import app.callbacks.ParseServer;
import app.rate.RateRepository;
import app.rate.model.Record;
import app.rate.model.SegmentRepository;
import app.vehicle.InsertVehicleTask;
import app.vehicle.MarkVehicleDeletedTask;
import app.vehicle.Vehicle;
import app.vehicle.VehicleRepository;
import app.ui.textwatch.BaseProgressActivity;
import app.ui.textwatch.Utils;
import i.c.b.l.e_2;

import java.util.Objects;

/**
 * Lists the vehicles in Profile.vehicleList that are not deleted, with an add row capped at five.
 * Choosing one updates either a drive's details or the settings panel, depending on caller.
 */
public class DriveVehicleSelect extends BaseProgressActivity {
	
	/**
	 * Set in onCreate and cleared in onDestroy. VehicleRow and the click guards reach the activity
	 * through it.
	 */
	public static DriveVehicleSelect instance = null;

	/**
	 * Number of vehicle rows now in vehicleList. Each VehicleRow raises it and removeVehicle
	 * lowers it; the add row is shown only while it is below 5.
	 */
	public int rowCount = 0;
	public LinearLayout vehicleList = null;
	public LinearLayout addButtonRow = null;
	public LinearLayout contentLayout = null;
	
	/**
	 * Index of the drive in DriveHistory.segmentData.segments, passed through to
	 * updateVehicleDisplay as driveIndex.
	 */
	public int counter = 0;
	public String caller = "";
	public String subcaller = "";
	public boolean settingsMode = false;
	public boolean primaryMode = false;

	/**
	 * Override onCreate
	 * Build the vehicle selection list
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drive_vehicle_select);

		// Restart app if the main activity is gone
		if (MainActivity.instance == null) 	{
			SplashScreen.restartApp(this);
		} // end if (MainActivity.instance == null)

		// VehicleRow reads DriveVehicleSelect.instance for its context, padding and rowCount, so
		// this must be set before any row is built below.
		instance = this;
		
		try {
			// Get counter from bundle
			Bundle bundle = getIntent().getExtras();
			// Each early return leaves only the static layout on screen, with settingsMode and
			// primaryMode still false.
			if (bundle == null) {
				Log.logError(this, "DriveVehicleSelect.onCreate bundle null");
				return;
			} // end if (bundle == null)
			
			// Bundle.getInt gives 0 when the key is missing, so an absent counter targets the
			// first drive.
			counter = bundle.getInt("counter");
			caller = bundle.getString("caller");
			if (caller == null) {
				Log.logError(this, "DriveVehicleSelect.onCreate caller null");
				return;
			} // end if (caller == null)
			subcaller = bundle.getString("subcaller");
			if (subcaller == null) {
				Log.logError(this, "DriveVehicleSelect.onCreate subcaller null");
				return;
			} // end if (subcaller == null)
			// Exact, case-sensitive matches. Any other caller is treated as drive mode, and any
			// other subcaller leaves vehiclePreferred untouched.
			settingsMode = caller.equals("Settings");
			primaryMode = subcaller.equals("Primary");
			
	        // Set up listener for the back arrow button
			ImageView iv = (ImageView) findViewById(R.id.back_drive_vehicle_select);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 	{ 
					// Ignore repeated back clicks
					try { 
						// progressCancelled serves as a one-shot guard under the instance lock. It
						// is not cleared here because the activity is finishing.
						synchronized (instance) { 
							// Exit if a click is already being handled
							if (progressCancelled) 
								{return;}
							// Set new state
							progressCancelled = true;
						} // end synchronize
										
						finish();
					} catch (Exception e) {	
						Log.logInfo(DriveVehicleSelect.instance, "DriveVehicleSelect.ivBack Double Back Click Exception: " + e.toString() + "?");
					} // end try 
				} // end onClick(View v)
			}); // end onClickListener
			
			// Get reference to scrollView_drive_vehicle_select
			ScrollView sv = (ScrollView) findViewById(R.id.scrollView_drive_vehicle_select);
			
	    	// Create layout params for icon box
	    	ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    	
			// Get default padding
			int padding = Utils.getDefaultPadding(this);  
			
			// Get width of screen
			int screenWidth = Utils.getScreenWidth(this);
			
	        // Build linear layout for all entries to go in scroll view
	        contentLayout = new LinearLayout(this);
	        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        contentLayout.setLayoutParams(layoutParams);
	        contentLayout.setBackgroundColor(Color.WHITE);
	        contentLayout.setOrientation(LinearLayout.VERTICAL);
	        sv.addView(contentLayout);

			// Create title
		    final TextView tv_formTitle = new TextView(this);
		    tv_formTitle.setText("Vehicles");
		    tv_formTitle.setTextSize(14);
		    tv_formTitle.setPadding(padding * 3 / 2, padding/2, padding/2, 0);
		    tv_formTitle.setTextColor(Color.parseColor("#FF000000"));
		    contentLayout.addView(tv_formTitle);
		    
	        // Build vehicleList linear layout
	        vehicleList = new LinearLayout(this);
	        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        vehicleList.setLayoutParams(layoutParams);
	        vehicleList.setOrientation(LinearLayout.VERTICAL);
	        vehicleList.setPadding(0, 0, 0, 0);
	        contentLayout.addView(vehicleList);
		
	        // Add rows for each vehicle that is not deleted
	        int startWithCount = 0;
		    // Rows are keyed by position in Profile.vehicleList, deleted entries included.
		    // removeVehicle only flags entries as deleted, so removing a vehicle never shifts
		    // these indices.
		    for (int listIndex=0; listIndex<Profile.vehicleList.size(); listIndex++) {
		    	if (Profile.vehicleList.get(listIndex).deleted == false) {
			        @SuppressWarnings("unused") VehicleRow vr =    // need assignment to avoid compiler warning
			        		new VehicleRow(this, vehicleList, listIndex);
			    	// Count shown vehicles
			        startWithCount++;
		    	} // end if (deleted == false)
		    } // end for listIndex
		
			// Build add button row
			addButtonRow = new LinearLayout(this);
	    	layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			addButtonRow.setLayoutParams(layoutParams);
			addButtonRow.setOrientation(LinearLayout.HORIZONTAL);
			addButtonRow.setPadding(padding, padding/2, padding, padding/2);
			
			// Create layout that goes around complete row
	    	LinearLayout ll2 = new LinearLayout(this);
	    	layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        ll2.setLayoutParams(layoutParams);
	        ll2.setBackground(getDrawable(R.drawable.rounded_corners_filled_black));
	        ll2.setOrientation(LinearLayout.HORIZONTAL);
	        ll2.setGravity(Gravity.CENTER);
	        ll2.setPadding(0, 0, 0, 0);
	        addButtonRow.addView(ll2);

	        // Create layout that goes around just text
	    	LinearLayout textLayout = new LinearLayout(this);
	    	// Same split as the vehicle rows: a width of 1080 with padding 20 leaves 1040, so the
	    	// text gets 832 and the icon 208 pixels. The casts truncate.
	    	layoutParams = new LinearLayout.LayoutParams((int)((screenWidth - padding * 2) * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
	        textLayout.setLayoutParams(layoutParams);
	        textLayout.setOrientation(LinearLayout.HORIZONTAL);
	        textLayout.setGravity(Gravity.CENTER);
	        textLayout.setPadding(0, 0, 0, 0);
	        ll2.addView(textLayout);

	        // Create text field
		    final TextView tv_add_vehicle = new TextView(this);
		    tv_add_vehicle.setText("Add Vehicle");
		    tv_add_vehicle.setTextSize(20);
			tv_add_vehicle.setPadding(padding / 2, padding / 2, padding / 2, padding / 2);
		    tv_add_vehicle.setTextColor(Color.parseColor("#FFFFFFFF"));
		    textLayout.addView(tv_add_vehicle);
		    
	        // Create layout that goes around just icon
	    	LinearLayout iconLayout = new LinearLayout(this);
	    	layoutParams = new LinearLayout.LayoutParams((int)((screenWidth - padding * 2) * 0.2), LinearLayout.LayoutParams.WRAP_CONTENT);
	        iconLayout.setLayoutParams(layoutParams);
	        iconLayout.setOrientation(LinearLayout.HORIZONTAL);
	        iconLayout.setGravity(Gravity.CENTER);
	        iconLayout.setPadding(0, 0, 0, 0);
	        ll2.addView(iconLayout);

	        // Create icon
	        ImageView new_vehicle_icon = new ImageView(this);
			new_vehicle_icon.setImageResource(R.drawable.plus_white);
	    	lp.height = Utils.dpToPx(30, this);
	    	lp.width = Utils.dpToPx(30, this);
			new_vehicle_icon.setLayoutParams(lp);
			new_vehicle_icon.setPadding(padding / 2, 0, 0, 0);
			iconLayout.addView(new_vehicle_icon);
		    
	        // Create a new VehicleRow on click
	    	ll2.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) { 
	    		// Ignore extra clicks while one is being handled
				synchronized(instance) { 
					if (progressCancelled) { return; }
					progressCancelled = true;
				} // end synchronize
				
	    		// Passing -1 makes VehicleRow create and store a new stub vehicle. Once this
	    		// brings rowCount to 5 the add row is taken off, matching the limit used in
	    		// onCreate and removeVehicle.
	    		@SuppressWarnings("unused") VehicleRow vaddRow =  						// need assignment to avoid compiler warning
	    				new VehicleRow(DriveVehicleSelect.this, vehicleList, -1);
		    	// Remove add buttons row if maxed out
		    	if (rowCount == 5)
		    		contentLayout.removeView(addButtonRow);
		    	
				// The guard is released only after the row is built, so a second tap during the
				// build is ignored.
				progressCancelled = false;
	    	}}); // end onClickListener(new View.OnClickListener() { public void onClick(View v) ) 

	    	// Show add button row if not maxed out
	    	if (startWithCount < 5)
	    		contentLayout.addView(addButtonRow); 

		} catch (Exception e) {	
			Log.logError(this, "DriveVehicleSelect.onCreate Exception: " + e.toString());
			Log.showAlert(this, "DriveVehicleSelect.onCreate Exception", e.toString());
			e_2.a().b(e);
			
			// Releases the click guard so the screen still takes clicks after a failed build.
			progressCancelled = false;
		} // end catch
		
	} // end onCreate(Bundle savedInstanceState)

	@Override
	public void onDialogDismissed(Context context, int dialogNum) {
		progressCancelled = false;
	} // end onDialogDismissed(Context context, int dialogNum)

	@Override
	public void onDialogPositive(Context context, int dialogNum) {
		// Depends on VehicleRow.selectedIndex and VehicleRow.container already pointing at the row
		// the user confirmed for deletion.
		removeVehicle(VehicleRow.selectedIndex, counter, VehicleRow.container);
		
		progressCancelled = false;
	} // end onDialogPositive(Context context, int dialogNum)

	/**
	 * Identity function - returns the value passed in
	 */
	public final int identity(int value) {
		return(value);
	} // end identity(int value)
	
	/**
	 * onDestroy
	 */
	@Override
	public void onDestroy() { 
		// Clear flag
		if (DriveVehicle.activeInstance != null) {
			DriveVehicle.activeInstance.progressCancelled = false;
		}
		
		// Remember that we're closed now
		instance = null; 

		// From here on, anything reaching the activity through instance gets null.
		super.onDestroy();
	} // end onDestroy()
	
	/**
	 * Builds one vehicle row and adds it to the given list; its static fields are shared by every
	 * row. ll3 holds a display panel (ll2) and an edit panel (ll2b), and the constructor attaches
	 * only one of them.
	 */
	public static class VehicleRow {
		public static int selectedIndex;
		public static int pendingIndex;
		public static LinearLayout container;
		
		/**
		 * listIndex is a position in Profile.vehicleList, or -1 to append a new stub vehicle.
		 * DriveVehicleSelect.instance must be non-null.
		 */
		public VehicleRow(Activity activity, LinearLayout parentList, int listIndex) {
	    	// Create layout params for icon box
	    	ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    	
			// Get default padding
			int padding = Utils.getDefaultPadding(DriveVehicleSelect.instance);  
			
			// Get width of screen
			int screenWidth = Utils.getScreenWidth(DriveVehicleSelect.instance);
			
			// Check for add row
			boolean addRow = false;
			if (listIndex == -1) {
				// Create a stub vehicle and edit directly
				addRow = true;
				
				// Create stub vehicle
				Vehicle stubVehicle = new Vehicle();
				// The stub's index is the list size before it is appended, so after the add below
				// it points at the stub. The listeners of this row receive this index, not -1.
				listIndex = Profile.vehicleList.size();
				// The counter is raised before use and the id is one above it: a counter of 4
				// becomes 5 and the new vehicle gets id 6. The profile is stamped and saved so the
				// raised counter persists.
				int vehicleCounter = ++Profile.profileData.vehicleCounter;
				Profile.profileData.stampModifiedAt();
				stubVehicle.id = vehicleCounter + 1;
				stubVehicle.name = "Enter Vehicle Name";
				stubVehicle.phoneNumber = ParseServer.getPhoneNumber();
				
				stubVehicle.updateModifiedAt();
				Profile.vehicleList.add(stubVehicle);
				BackgroundLocationService.instance.profileStore.saveProfile(Profile.profileData);

				// Insert vehicle in the background
				VehicleRepository repository = BackgroundLocationService.instance.vehicleStore;
				// This check runs after the stub is already in Profile.vehicleList and the profile
				// is saved. A null repository throws with the row half built and no insert queued.
				Objects.requireNonNull(repository);
				// AsyncTask.execute queues on the shared serial executor, so this insert runs
				// before any MarkVehicleDeletedTask queued later for the same vehicle.
				AsyncTask.execute(new InsertVehicleTask(repository, stubVehicle));
			} // end addRow
						
			//
			// Outer Row - Only display if not being edited
			//
	
	    	// Increment position for next row
			DriveVehicleSelect.instance.rowCount++;
					
			// Create layout for the entire vehicle entry
			LinearLayout ll3 = new LinearLayout(DriveVehicleSelect.instance);
	    	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        ll3.setLayoutParams(layoutParams);
	        ll3.setOrientation(LinearLayout.HORIZONTAL);
	        ll3.setPadding(padding, padding/2, padding, padding/2);
	        parentList.addView(ll3);

			//
			// Top row
			//
						
			// Create layout for the vehicle name row
			LinearLayout ll2 = new LinearLayout(DriveVehicleSelect.instance);
	    	layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        ll2.setLayoutParams(layoutParams);
	        ll2.setBackground(DriveVehicleSelect.instance.getDrawable(R.drawable.rounded_corners_filled_black));
	        ll2.setOrientation(LinearLayout.HORIZONTAL);
	        ll2.setPadding(0, 0, 0, 0);
	        ll2.setOnClickListener(new VehicleSelectClick(this, listIndex));

			// Create layout around vehicle name area
			LinearLayout ll2n = new LinearLayout(DriveVehicleSelect.instance);
	    	layoutParams = new LinearLayout.LayoutParams((int)((screenWidth - padding * 2) * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
	        ll2n.setLayoutParams(layoutParams);
	        ll2n.setOrientation(LinearLayout.HORIZONTAL);
	        ll2n.setGravity(Gravity.LEFT);
	        ll2n.setPadding(5*padding/2, 0, 0, 0);
	        ll2.addView(ll2n);
	        
	        //
			// vehicle name label
			//
			
		    final TextView tv_vehicle = new TextView(activity);
			tv_vehicle.setText("Business Vehicle 1");
		    tv_vehicle.setTextSize(20);
		    tv_vehicle.setPadding(3*padding/4, padding/2, padding/2, padding/2);
		    tv_vehicle.setTextColor(Color.parseColor("#FFFFFFFF"));
		    ll2n.addView(tv_vehicle);
		    
	        //
			// pencil for edit layout
			//
			
	        // Create icon layout
	    	LinearLayout iconLayout = new LinearLayout(DriveVehicleSelect.instance);
	    	// Name area 0.8, pencil 0.1 and delete 0.1 fill the width inside the side padding. A
	    	// width of 1080 with padding 20 gives 832, 104 and 104 pixels.
	    	layoutParams = new LinearLayout.LayoutParams((int)((screenWidth - padding * 2) * 0.1), LinearLayout.LayoutParams.WRAP_CONTENT);
	        iconLayout.setLayoutParams(layoutParams);
	        iconLayout.setOrientation(LinearLayout.HORIZONTAL);
	        iconLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	        iconLayout.setPadding(0, padding/4, 0, 0);
	        ll2.addView(iconLayout);
	        
		    // Create icon
	        ImageView edit_vehicle_icon = new ImageView(DriveVehicleSelect.instance);
	    	edit_vehicle_icon.setImageResource(R.drawable.white_pencil_black_circle);
	    	lp.height = Utils.dpToPx(33, DriveVehicleSelect.instance);
	    	lp.width = Utils.dpToPx(33, DriveVehicleSelect.instance);
	    	edit_vehicle_icon.setLayoutParams(lp);
	    	edit_vehicle_icon.setPadding(0, 0, 0, 0);
	    	iconLayout.addView(edit_vehicle_icon);
	    	
	        //
			// edit vehicle input panel
			//
			
			// Create layout around complete edit row
			LinearLayout ll2b = new LinearLayout(DriveVehicleSelect.instance);
			// Final for onClick access
			final EditText et_vehicle = new EditText(activity);
			// et_vehicle is created here, ahead of its panel, because the edit listener needs it.
			// It is styled and added to ll3b further down.
			VehicleEditClick vedc = new VehicleEditClick(this, ll3, ll2, ll2b, et_vehicle, tv_vehicle);
			iconLayout.setOnClickListener(vedc);
			
		    //
			// x for delete layout
			//
			
	        // Create icon layout
	    	iconLayout = new LinearLayout(DriveVehicleSelect.instance);
	    	layoutParams = new LinearLayout.LayoutParams((int)((screenWidth - padding * 2) * 0.1), LinearLayout.LayoutParams.WRAP_CONTENT);
	    	iconLayout.setLayoutParams(layoutParams);
	    	iconLayout.setOrientation(LinearLayout.HORIZONTAL);
	    	iconLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	    	iconLayout.setPadding(0, 5*padding/8, 0, 0);
	    	ll2.addView(iconLayout);
	        
		    // Create icon
	        ImageView delete_vehicle_icon = new ImageView(DriveVehicleSelect.instance);
	    	delete_vehicle_icon.setImageResource(R.drawable.white_x_and_circle_black_background);
	    	lp = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    	lp.height = Utils.dpToPx(23, DriveVehicleSelect.instance);
	    	lp.width = Utils.dpToPx(23, DriveVehicleSelect.instance);
	    	delete_vehicle_icon.setLayoutParams(lp);
	    	delete_vehicle_icon.setPadding(0, 0, 0, 0);
	    	iconLayout.addView(delete_vehicle_icon);
	    	
		    //
			// vehicle delete dialog panel
			//

			// Instantiate delete click listener
			iconLayout.setOnClickListener(new VehicleDeleteClick(this, listIndex, ll3));

			//
			// Inner row - Only display if being edited
			//
			
	        ll2b.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	        // ll2b is built for every row but attached below only for a new stub. For existing
	        // rows the click listeners are given it to swap in.
	        ll2b.setBackground(DriveVehicleSelect.instance.getDrawable(R.drawable.rounded_corners_grey2));
	        ll2b.setOrientation(LinearLayout.HORIZONTAL);
	        ll2b.setGravity(Gravity.CENTER);
	        ll2b.setPadding(0, 0, 0, 0);
			
	        //
			// vehicle - name entry
			//

			// Create layout around input only
			// Final for onclick access
			final LinearLayout ll3b = new LinearLayout(DriveVehicleSelect.instance);
	        layoutParams = new LinearLayout.LayoutParams((int)((screenWidth - padding * 2) * 0.8), LinearLayout.LayoutParams.WRAP_CONTENT);
	        ll3b.setLayoutParams(layoutParams);
	        ll3b.setOrientation(LinearLayout.HORIZONTAL);
	        ll3b.setGravity(Gravity.CENTER);
	        ll3b.setPadding(0, 0, 0, 0);
	        ll2b.addView(ll3b);
	        
	        // Input field (must be final for click access)
			et_vehicle.setHint("Enter Vehicle Name");
			et_vehicle.setTextSize(20);
			et_vehicle.setPadding(padding / 2, padding / 2, padding / 2, padding / 2);
			et_vehicle.setTextColor(Color.parseColor("#FF000000"));
			et_vehicle.setBackgroundColor(Color.TRANSPARENT);
			et_vehicle.setFocusableInTouchMode(true);  
			ll3b.addView(et_vehicle);
			
			// Name input watcher
			et_vehicle.addTextChangedListener(new VehicleNameEditor(this, 20, et_vehicle, false));
					
	        //
			// check-mark to apply name change
			//
			
	        // Create icon layout
	    	LinearLayout ll4b = new LinearLayout(DriveVehicleSelect.instance);
	        layoutParams = new LinearLayout.LayoutParams((int)((screenWidth - padding * 2) * 0.1), LinearLayout.LayoutParams.WRAP_CONTENT);
	        ll4b.setLayoutParams(layoutParams);
	        ll4b.setOrientation(LinearLayout.HORIZONTAL);
	        ll4b.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	        ll4b.setPadding(0, padding/4, 0, 0);
	        ll2b.addView(ll4b);
	        
		    // Create icon
	        ImageView check_vehicle_icon = new ImageView(DriveVehicleSelect.instance);
	    	check_vehicle_icon.setImageResource(R.drawable.checkmark_black_circle_outline);
	    	lp = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    	lp.height = Utils.dpToPx(30, DriveVehicleSelect.instance);
	    	lp.width = Utils.dpToPx(30, DriveVehicleSelect.instance);
	    	check_vehicle_icon.setLayoutParams(lp);
	    	check_vehicle_icon.setPadding(0, 0, 0, 0);
	    	ll4b.addView(check_vehicle_icon);
	    	
	    	// Change name and collapse on click
			ll4b.setOnClickListener(new VehicleRenameClick(this, listIndex, ll3, ll2b, ll2, tv_vehicle, et_vehicle));

	        //
			// X to cancel name change
			//

	        // Create icon layout
	    	LinearLayout ll5b = new LinearLayout(DriveVehicleSelect.instance);
	        layoutParams = new LinearLayout.LayoutParams((int)((screenWidth - padding * 2) * 0.1), LinearLayout.LayoutParams.WRAP_CONTENT);
	        ll5b.setLayoutParams(layoutParams);
	        ll5b.setOrientation(LinearLayout.HORIZONTAL);
	        ll5b.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	        ll5b.setPadding(0, padding/4, 0, 0);
	        ll2b.addView(ll5b);
	        
		    // Create icon
	        ImageView cancel_vehicle_icon = new ImageView(DriveVehicleSelect.instance);
	    	cancel_vehicle_icon.setImageResource(R.drawable.black_x_circle);
	    	lp = new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	    	lp.height = Utils.dpToPx(30, DriveVehicleSelect.instance);
	    	lp.width = Utils.dpToPx(30, DriveVehicleSelect.instance);
	    	cancel_vehicle_icon.setLayoutParams(lp);
	    	cancel_vehicle_icon.setPadding(0, 0, 0, 0);
	    	ll5b.addView(cancel_vehicle_icon);
	    	
	    	// Cancel on click
	    	ll5b.setOnClickListener(new VehicleEditDeleteClick(this, listIndex, ll3));
	    	
			//
			// Finish building row
			//

			if (addRow == false)	{
				// Put values into row
				ll3.addView(ll2);
			    // The placeholder label is replaced with the stored name; a new stub opens
			    // straight in the edit panel instead.
			    tv_vehicle.setText(Profile.vehicleList.get(listIndex).name);					
			} else {
				// Show edit field
				ll3.addView(ll2b);
			} // end if (addRow == false)
					
		} // end constructor
		
	} // end class VehicleRow
	
	/**
	 * Soft-deletes the vehicle at index: the entry stays in Profile.vehicleList flagged deleted, so
	 * other indices do not move. vehicleSelector is always reset to -1, and the display is
	 * refreshed as no vehicle, using counter as the drive index. The add row returns only when
	 * rowCount drops to 4. The getParent check stops it being added while already attached, which
	 * Android rejects.
	 */
	public final void removeVehicle(int index, int counter, LinearLayout oldLayout) {
		// Mark vehicle deleted in the background
		VehicleRepository repository = BackgroundLocationService.instance.vehicleStore;
		// The background task is given the vehicle id, not the list index.
		int vehicleId = Profile.vehicleList.get(index).id;
		Objects.requireNonNull(repository);
		AsyncTask.execute(new MarkVehicleDeletedTask(repository, vehicleId));
		// Record status change - entry list
		Profile.vehicleList.get(index).deleted = true;
		// Clear primary vehicle if it was the removed one
		if (Profile.profileData.vehiclePreferred == index) {
			// Clear settings primary
			if (settingsMode)
				Settings.instance.primaryVehicleView.setText("No Primary Selected");
			
			// Clear profile primary
			Profile.profileData.vehiclePreferred = -1;
			// Saved here only when the preferred vehicle changed; the save after resetting
			// vehicleSelector runs in every case.
			Profile.profileData.stampModifiedAt();
			BackgroundLocationService.instance.profileStore.saveProfile(Profile.profileData);
		} // end if (Profile.profileData.vehiclePreferred == index)
		
		// Default
		Profile.profileData.vehicleSelector = -1; 
		Profile.profileData.stampModifiedAt();
		BackgroundLocationService.instance.profileStore.saveProfile(Profile.profileData);
		
		// Update panels
		updateVehicleDisplay(Profile.profileData.vehicleSelector, counter);
		
		// Remove old row
		vehicleList.removeView(oldLayout);
		
    	// Always update rowCount
		rowCount--;
			
    	// Show add button row if not already shown
	    if (rowCount == 4 && addButtonRow.getParent() == null) 
	    	contentLayout.addView(addButtonRow);
	
	} // end removeVehicle(int index, int counter, LinearLayout oldLayout)
		
	/**
	 * vehicleIndex is a position in Profile.vehicleList, or -1 for none; driveIndex is used only
	 * outside settings mode. Drive mode updates DriveDetail.activeInstance and rewrites the drive
	 * record. Settings mode updates Settings.instance and DriveVehicle.activeInstance.
	 */
	public final void updateVehicleDisplay(int vehicleIndex, int driveIndex) {
		if (settingsMode == false) {
			// Update drive detail display
			int category;
			if (vehicleIndex != -1) {
				DriveDetail.activeInstance.vehicleText.setText(Profile.vehicleList.get(vehicleIndex).name);
				// Checking getParent stops the icon being added twice, which would throw, or
				// removed when absent.
				if (DriveDetail.activeInstance.removeVehicleIcon.getParent() == null)
					DriveDetail.activeInstance.vehicleRemoveLayout.addView(DriveDetail.activeInstance.removeVehicleIcon);
				
				// Use specific vehicle category
				category = Profile.vehicleList.get(vehicleIndex).category;

			} else {
				// No vehicle
				DriveDetail.activeInstance.vehicleText.setText("No Vehicle");
				if (DriveDetail.activeInstance.removeVehicleIcon.getParent() != null)
					DriveDetail.activeInstance.vehicleRemoveLayout.removeView(DriveDetail.activeInstance.removeVehicleIcon);
				
				// Use settings vehicle category
				category = Profile.profileData.categoryDefault;
			} // end if (vehicleIndex != -1)
			
			// Category name
			if (category == -1) {
				// Unclassified
				DriveDetail.activeInstance.categoryText.setText("Unclassified");
			} else {			
				// Fixed category
				if (category == 0 || category == 7) {
					// Category rule used here and in showVehicle: -1 is unclassified, and 0 and 7
					// are fixed names from DriveCategoryTabs.categoryNames. Any other value
					// indexes Profile.categoryList, where type 0 means business and anything else
					// personal.
					DriveDetail.activeInstance.categoryText.setText(DriveCategoryTabs.categoryNames[category]);
				} else {
					// Custom category
					if (Profile.categoryList.get(category).categoryBase == 0) {
						// Business
						DriveDetail.activeInstance.categoryText.setText("Business - " + Profile.categoryList.get(category).name);
					} else {
						// Personal
						DriveDetail.activeInstance.categoryText.setText("Personal - " + Profile.categoryList.get(category).name);					   
					} // end if (Profile.categoryList.get(category).categoryBase == 0) 
				} // end if (category == 0 || category == 7) 
			} // end if (category == -1)
		   
			// Update drive record and deduction
			recalcCategoryDeductible(vehicleIndex, category, driveIndex);

			// Show details
			if (vehicleIndex != -1)
				showVehicle(vehicleIndex, category);
			else
				showNoVehicle(vehicleIndex);
		} else {
			// Update settings primary vehicle display
			if (vehicleIndex != -1) { 
				// Only the primary flow records the choice as vehiclePreferred; otherwise the
				// selection is only displayed.
				if (primaryMode) { 
					// Update text
					Settings.instance.primaryVehicleView.setText(Profile.vehicleList.get(vehicleIndex).name);
	
					// Update Profile state
					Profile.profileData.vehiclePreferred = vehicleIndex;
					Profile.profileData.stampModifiedAt();
					BackgroundLocationService.instance.profileStore.saveProfile(Profile.profileData);
				} // end primaryMode
				
				// Show details
				showVehicle(vehicleIndex, Profile.vehicleList.get(vehicleIndex).category);				
			} else {
				// Clear settings primary text if none is set
				if (Profile.profileData.vehiclePreferred == -1)
					Settings.instance.primaryVehicleView.setText("No Primary Selected");

				showNoVehicle(vehicleIndex);
			} // if (vehicleIndex != -1) 
		} // end if (settingsMode == false)

	} // end updateVehicleDisplay(int vehicleIndex, int driveIndex)

	/**
	 * The no-vehicle panel of updateVehicleDisplay, in drive and in settings mode; vehicleIndex is -1.
	 */
	public final void showNoVehicle(int vehicleIndex) {
		// Set to invalid
		DriveVehicle.activeInstance.vehicleIndex = vehicleIndex;
		// Puts the vehicle panel into its no-vehicle state. The inputs are cleared and
		// disabled, the type and primary controls stop responding, and the saved values
		// are set to the same blanks shown.
		DriveVehicle.activeInstance.nameView.setText("Change Vehicle");
		DriveVehicle.activeInstance.typeView.setText("Business");
		DriveVehicle.activeInstance.refreshPrimary();

		Drawable dw = getDrawable(R.drawable.rounded_corners_grey2);
		DriveVehicle.activeInstance.statusBox.setBackground(dw);
		DriveVehicle.activeInstance.statusView.setText("Invalid");
		DriveVehicle.activeInstance.yearInput.setText("");
		DriveVehicle.activeInstance.makeInput.setText("");
		DriveVehicle.activeInstance.modelInput.setText("");
		DriveVehicle.activeInstance.odometerInput.setText("");
		DriveVehicle.activeInstance.notesInput.setText("");

		// Turn off listeners
		DriveVehicle.activeInstance.typeButton.setOnClickListener(null);
		DriveVehicle.activeInstance.primaryCheck.setClickable(false);  
		
		DriveVehicle.activeInstance.yearInput.setEnabled(false);
		DriveVehicle.activeInstance.makeInput.setEnabled(false);
		DriveVehicle.activeInstance.modelInput.setEnabled(false);
		DriveVehicle.activeInstance.odometerInput.setEnabled(false);
		DriveVehicle.activeInstance.notesInput.setEnabled(false);
		
		// pendingFlag tracks whether logIcon is attached to odometerButton. showVehicle
		// does the reverse, so the icon is never added or removed twice.
		if (DriveVehicle.activeInstance.pendingFlag == true) {
			DriveVehicle.activeInstance.odometerButton.removeView(DriveVehicle.activeInstance.logIcon);
			DriveVehicle.activeInstance.pendingFlag = false;
		} // end if (pendingFlag == true)
		
		// Remember values
		DriveVehicle.activeInstance.savedName = "Change Vehicle";
		DriveVehicle.activeInstance.savedType = "Business";
		DriveVehicle.activeInstance.savedYear = "";
		DriveVehicle.activeInstance.savedMake = "";
		DriveVehicle.activeInstance.savedModel = "";
		DriveVehicle.activeInstance.savedOdometer = "";
		DriveVehicle.activeInstance.savedNotes = "";
	} // end showNoVehicle(int vehicleIndex)

	/**
	 * vehicleIndex must be a valid position in Profile.vehicleList. type is a category following the
	 * same rule as in updateVehicleDisplay, while typeIndex is taken from the vehicle's own
	 * category.
	 */
	public final void showVehicle(int vehicleIndex, int type) {
		// Show details on vehicle
		DriveVehicle.activeInstance.vehicleIndex = vehicleIndex;
		DriveVehicle.activeInstance.typeIndex = Profile.vehicleList.get(vehicleIndex).category;
		DriveVehicle.activeInstance.nameView.setText(Profile.vehicleList.get(vehicleIndex).name);
		if (type == -1) {
			// Unclassified
			DriveVehicle.activeInstance.typeView.setText("Unclassified");
		} else if (type != 0 && type !=7) {
			// Custom category
			if (Profile.categoryList.get(type).categoryBase == 0)
				DriveVehicle.activeInstance.typeView.setText("Business - " + Profile.categoryList.get(type).name);
			else
				DriveVehicle.activeInstance.typeView.setText("Personal - " + Profile.categoryList.get(type).name);
		} else {
			// Fixed category
			DriveVehicle.activeInstance.typeView.setText(DriveCategoryTabs.categoryNames[type]);			
		} // end if (type != 0 && type != 7) 
		DriveVehicle.activeInstance.refreshPrimary();
		
		Drawable dw = getDrawable(R.drawable.rounded_corners_filled_green);
		DriveVehicle.activeInstance.statusBox.setBackground(dw);
		DriveVehicle.activeInstance.statusView.setText("Active");
		DriveVehicle.activeInstance.yearInput.setText(Profile.vehicleList.get(vehicleIndex).year);
		DriveVehicle.activeInstance.makeInput.setText(Profile.vehicleList.get(vehicleIndex).make);
		DriveVehicle.activeInstance.modelInput.setText(Profile.vehicleList.get(vehicleIndex).model);
		DriveVehicle.activeInstance.odometerInput.setText(Profile.vehicleList.get(vehicleIndex).odometer);
		DriveVehicle.activeInstance.notesInput.setText(Profile.vehicleList.get(vehicleIndex).notes);

		// Turn on listeners
		DriveVehicle.activeInstance.typeButton.setOnClickListener(DriveVehicle.activeInstance.typeClickListener); 
		DriveVehicle.activeInstance.primaryCheck.setClickable(true);  
		
		DriveVehicle.activeInstance.yearInput.setEnabled(true);
		DriveVehicle.activeInstance.makeInput.setEnabled(true);
		DriveVehicle.activeInstance.modelInput.setEnabled(true);
		DriveVehicle.activeInstance.odometerInput.setEnabled(true);
		DriveVehicle.activeInstance.notesInput.setEnabled(true);
		
		if (DriveVehicle.activeInstance.pendingFlag == false) {
			DriveVehicle.activeInstance.odometerButton.addView(DriveVehicle.activeInstance.logIcon);
			DriveVehicle.activeInstance.pendingFlag = true;
		} // end if (pendingFlag == false)
		
		// Remember values
		DriveVehicle.activeInstance.savedName = Profile.vehicleList.get(vehicleIndex).name;
		// Read back from typeView after it was set above, so it matches the label shown.
		DriveVehicle.activeInstance.savedType = DriveVehicle.activeInstance.typeView.getText().toString();
		DriveVehicle.activeInstance.savedYear = Profile.vehicleList.get(vehicleIndex).year;
		DriveVehicle.activeInstance.savedMake = Profile.vehicleList.get(vehicleIndex).make;
		DriveVehicle.activeInstance.savedModel = Profile.vehicleList.get(vehicleIndex).model;
		DriveVehicle.activeInstance.savedOdometer = Profile.vehicleList.get(vehicleIndex).odometer;
		DriveVehicle.activeInstance.savedNotes = Profile.vehicleList.get(vehicleIndex).notes;
	} // end showVehicle(int vehicleIndex, int type)

	/**
	 * Rewrites the drive's category, vehicle and deductible in place, shows the new amount, then
	 * persists both the new and the original record.
	 */
	private void recalcCategoryDeductible(int vehicleIndex, int category, int driveIndex) {
		// Get specific drive record and create a copy of the original	
		final Record record = DriveHistory.segmentData.segments.get(driveIndex);
		// The copy must be taken before record is changed below, because storeSegmentToDb is given
		// both the edited record and this untouched original. From here on, record.count holds the
		// category and record.status holds the vehicle index.
		final Record original = SegmentRepository.copySegment(record);
			
		// Update record with category change
		record.category = category;
		
		// Also save with vehicleIndex update
		record.vehicleID = vehicleIndex;
	
		// Calculate rate from the drive date
		String dateString = DriveDetail.activeInstance.dateText.getText().toString();
		// Month and year come from the drive date text on DriveDetail, not from the record.
		int month = Utils.parseMonthName(dateString);
		int year = Utils.getYearFromDateTime(DriveVehicleSelect.instance, dateString);
		// Meters to miles
		double miles = record.distance / 1609.34;
		// record.amountA is in meters, and 1609.34 meters make a mile, so 16093.4 becomes 10.0
		// miles; at a rate of 0.5 the deductible is 5.0.
		double amountDouble = RateRepository.rateFor(DriveVehicleSelect.instance, category, month, year) * miles;
		// The tag-list rate is used only when rate times miles is exactly zero, so a zero-distance
		// drive also lands here. record.count already holds the new category, so the fallback
		// indexes Profile.categoryList by category.
		if (amountDouble == 0.0 && record.category != -1) amountDouble = Profile.categoryList.get(record.category).deductible * miles;
		record.deductible = amountDouble;
		record.stampCreated();
		
		// Draw deductible
		String deductible = Utils.formatMoney(amountDouble);
		DriveDetail.activeInstance.deductibleText.setText(deductible);
			
		// Update list
		DriveHistory.segmentData.segments.set(driveIndex, record);
		
		// Store to database
		new Thread(new Runnable() {@Override public void run() {
			// The write runs off the UI thread on the same record object just stored back in the
			// list.
			SynchService.instance.storeSegmentToDb(record, original, false, false);
		}}).start();
		
	} // end recalcCategoryDeductible(int vehicleIndex, int category, int driveIndex)	
	
} // end class DriveVehicleSelect
