/*
 * Hosts the referral tabs and answers the contacts permission for them. onCreate publishes the
 * static instance and contentResolver fields that the referral classes read, and sets up a
 * three-tab pager. requestContacts guards with activated and then either runs the contacts action
 * at once or asks for READ_CONTACTS. When the permission is granted, onRequestPermissionsResult
 * runs the same action with TabFragment.referralPage.
 */
package com.cymetro.Navigation.Referral;

import android.Manifest;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.cymetro.Login.SplashScreen;
import com.cymetro.MainActivity;
import com.cymetro.Navigation.Log.Log;
import com.cymetro.R;

import app.referral.ReferralContacts;
import app.referral2.TabFragment;
import app.referral2.TabsPagerAdapter;
import app.ui.textwatch.BaseProgressActivity;

/**
 * Referral screen with three tabs built by TabFragment: email or SMS to contacts, Messenger and
 * Twitter. The contacts permission asked for by the Refer All (205) and Address Book (206) links
 * is answered here.
 */
public class ReferralProgram extends BaseProgressActivity
{
	public static ReferralProgram instance;
	public static ReferralProgram activeInstance;
	/**
	 * ReferralContacts reads the address book through this.
	 */
	public static ContentResolver contentResolver;
	/**
	 * Set while a contacts action is pending, so a second tap is ignored; the picker result in
	 * TabFragment clears it.
	 */
	public boolean activated = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_referral_program);
		// finish() does not end onCreate, so the rest of the setup still runs on a screen that is
		// closing.
		if(MainActivity.instance == null)
		{
			SplashScreen.restartApp(this);
		}
		instance = this;
		activeInstance = this;
		// Set before the tabs are built, so the contacts code has a resolver before any page
		// loads.
		contentResolver = getContentResolver();

		Toolbar toolbar = findViewById(R.id.toolbar_referral_program);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);

		final ImageView ivBack = findViewById(R.id.back_referral_program);
		ivBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				try
				{
					// ignore repeated back clicks
					synchronized(instance)
					{
						// A once-only guard; it is never reset, because the screen finishes right
						// after.
						if(progressCancelled) return;
						progressCancelled = true;
					}
					MainActivity.instance.drawerLayout.r(Gravity.START);
					ReferralProgram.this.finish();
				}
				catch(Exception e)
				{
					// If the drawer call throws, finish is not reached; the exception is only
					// logged and the screen stays open.
					Log.logInfo(instance, "ReferralProgram.ivBack Double Back Click Exception: " + e.toString() + "?");
				}
			}
		});

		TabsPagerAdapter sectionsPagerAdapter = new TabsPagerAdapter(this, getSupportFragmentManager(), 1);
		// tabTitles is static and shared by every TabsPagerAdapter, so it is set on each create
		// before the pager reads it.
		TabsPagerAdapter.tabTitles = new int[]
				{
					R.string.referral_tab_text_1,
					R.string.referral_tab_text_2,
					R.string.referral_tab_text_3
				};
		// Must match the three titles above.
		sectionsPagerAdapter.tabCount = 3;
		ViewPager viewPager = findViewById(R.id.view_pager_referral_program);
		viewPager.setAdapter(sectionsPagerAdapter);
		TabLayout tabs = findViewById(R.id.tabs_referral_program);
		// Unselected tabs are white and the selected tab is black.
		tabs.setTabTextColors(Color.parseColor("#ffffffff"), Color.parseColor("#FF000000"));
		tabs.setSelectedTabIndicatorColor(Color.parseColor("#FF696969"));
		tabs.setupWithViewPager(viewPager);
	}

	/**
	 * Refer All (205) or Address Book (206) link: ignores a second tap while one is pending, then
	 * runs the action, or first asks for the contacts permission.
	 */
	public void requestContacts(ReferralContacts referralPage, int requestCode)
	{
		synchronized(this)
		{
			// The check and the set are one synchronized step, so two quick taps cannot both get
			// past it.
			if (activated) return;
			activated = true;
		}
		// While the permission request is pending, activated stays true and further taps are
		// ignored.
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED)
			runContactsAction(referralPage, requestCode);
		else
			ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, requestCode);
	}

	/**
	 * Refer All adds every contact at once; the Address Book picker's result in TabFragment clears
	 * activated.
	 */
	private void runContactsAction(ReferralContacts referralPage, int requestCode)
	{
		// Refer All finishes at once, so activated is cleared here. For the picker, activated
		// stays set until its result arrives.
		if (requestCode == 205)
		{
			referralPage.insertSelectedContacts();
			activated = false;
		}
		else
		{
			referralPage.launchContactPicker();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Other request codes only reach super.
		if (requestCode != 205 && requestCode != 206) return;
		// Only one permission is asked for, so the first result decides. An empty result, as from
		// an interrupted request, counts as a refusal.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
		{
			runContactsAction(TabFragment.referralPage, requestCode);
		}
		else
		{
			// Cleared so the user can tap again after a refusal.
			activated = false;
			Log.showAlert(this, "Address Book Unavailable", "META requires Contacts permission to be granted in order to select referrals from the Address Book.");
		}
	}

	@Override
	public void onDestroy()
	{
		// Cleared without checking which screen set them.
		instance = null;
		activeInstance = null;
		super.onDestroy();
	}
}
