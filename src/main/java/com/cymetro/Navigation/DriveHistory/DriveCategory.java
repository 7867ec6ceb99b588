/*
 * Shows a tabbed screen of drive categories, built on a ViewPager whose TabsPagerAdapter receives
 * the "caller" extra from the launching intent. The same caller value is passed on to AddCategory
 * or CustomCategories when an options menu item is chosen. A static instance field points to the
 * live activity. The back icon uses the inherited progressCancelled flag as a one-shot guard, and
 * onDestroy clears that flag on any open DriveDetail, DriveVehicle or Settings screen so their own
 * back buttons respond again.
 */
package com.cymetro.Navigation.DriveHistory;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.cymetro.Login.SplashScreen;
import com.cymetro.MainActivity;
import com.cymetro.Navigation.Log.Log;
import com.cymetro.Navigation.Settings.Settings;
import com.cymetro.R;

import app.referral2.TabsPagerAdapter;
import app.ui.textwatch.BaseProgressActivity;

public class DriveCategory extends BaseProgressActivity
{ 
	/**
	 * Set in onCreate and cleared in onDestroy; the back-click handler locks on it.
	 */
	public static DriveCategory instance;
	public String caller = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drive_category);
		if(MainActivity.instance == null)
		{
			SplashScreen.restartApp(this);
		}
		instance = this;
		
		// getExtras() must be non-null, so every launch of this activity has to carry extras; the
		// value goes on to the pager adapter and to any activity opened from the menu.
		caller = getIntent().getExtras().getString("caller");
		
		Toolbar toolbar = findViewById(R.id.toolbar_drive_category);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);

		final ImageView ivBack = findViewById(R.id.back_drive_category);
		ivBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				try
				{
					// ignore repeated back clicks
					synchronized(instance)
					{
						if(progressCancelled) return;
						progressCancelled = true;
					}
					// Opens the main drawer (gravity 3, left) before finishing, so it is showing
					// once this screen closes.
					MainActivity.instance.drawerLayout.r(3);
					DriveCategory.this.finish();
				}
				catch(Exception e)
				{
					Log.logInfo(instance, "DriveCategory.ivBack Double Back Click Exception: " + e.toString() + "?");
				}
			}
		});
		
        TabsPagerAdapter sectionsPagerAdapter = new TabsPagerAdapter(this, getSupportFragmentManager(), 1);
        // tabTitles is static, so this assignment applies to every TabsPagerAdapter, not only this
        // one.
        TabsPagerAdapter.tabTitles = new int[]
        		{
                    R.string.tab_text_1,
                    R.string.tab_text_2,
                    R.string.tab_text_3
        		};
        sectionsPagerAdapter.tabCount = 2;
        sectionsPagerAdapter.placeholder = caller;
        ViewPager viewPager = findViewById(R.id.view_pager_drive_category);
        viewPager.setAdapter(sectionsPagerAdapter);
        TabLayout tabs = findViewById(R.id.tabs_drive_category);
        // Unselected tabs draw white text and the selected tab draws black.
        tabs.setTabTextColors(Color.parseColor("#ffffffff"), Color.parseColor("#FF000000"));
        tabs.setSelectedTabIndicatorColor(Color.parseColor("#FF696969"));
        tabs.setupWithViewPager(viewPager);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.options_menu_drive_category, menu);
		return true;
	}
	
	@Override
	public void onDestroy()
	{
		// Clears the back-click guard on each of these screens that is still open, so it can be
		// closed again once this one is gone.
		if(DriveDetail.activeInstance != null)
		{
			DriveDetail.activeInstance.progressCancelled = false;
		}
		if(DriveVehicle.activeInstance != null)
		{
			DriveVehicle.activeInstance.progressCancelled = false;
		}
		if(Settings.instance != null)
		{
			Settings.instance.progressCancelled = false;
		}
		instance = null;
		super.onDestroy();
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Stays null only on the default path, which returns before the intent is used.
        Intent intent = null;
        switch(item.getItemId())
        {
	        case R.id.item1:
	        	intent = new Intent(this, AddCategory.class);
	        	intent.putExtra("counter", -1);
	            break;
	        case R.id.item2:
	        	intent = new Intent(this, CustomCategories.class);
	            break;
        	default:
                return super.onOptionsItemSelected(item);
        }
    	// Both menu targets receive the same caller this screen was opened with.
    	intent.putExtra("caller", caller);
        startActivity(intent);
        return true;
    }
}
