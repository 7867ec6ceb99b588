/*
 * Builds six pie charts that summarise every recorded drive in DriveHistory.segmentData: business
 * versus personal, per category, distance, duration, speed and expenses. onCreate makes one pass
 * over the records, counting each into bucket arrays and summing expenses, then lays the charts
 * out two per row in a vertical layout inside the scroll view. setupPieChart turns each pair of
 * value and label arrays into a sized, coloured chart. Units follow Profile.profileData.units,
 * which selects miles and mph when true and kilometres and km/h when false. A history with no
 * records gives each chart a single "None" slice.
 */
package com.cymetro.Navigation.DriveHistory;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.cymetro.Login.SplashScreen;
import com.cymetro.MainActivity;
import com.cymetro.Navigation.Log.Log;
import com.cymetro.Navigation.Profile.Profile;
import com.cymetro.R;

import app.rate.model.Record;
import app.ui.textwatch.BaseProgressActivity;
import app.ui.textwatch.Utils;

import java.util.ArrayList;

public class DriveCharts extends BaseProgressActivity
{ 
	public static DriveCharts instance;

	/**
	 * Pairs values[a] with labels[a], so labels must be at least as long as values. The chart is a
	 * square half the screen width, coloured from ColorTemplate.a, with its legend and description
	 * hidden. A value of 0 gives a slice with no angle, which is why callers blank the label of
	 * every empty bucket.
	 */
	public final void setupPieChart(PieChart pieChart, float[] values, String[] labels, String centerText)
	{
		pieChart.setLayoutParams(new ViewGroup.LayoutParams(Utils.getScreenWidth(this) / 2, Utils.getScreenWidth(this) / 2));
		ArrayList<PieEntry> entries = new ArrayList<>();
		for(int a = 0; a < values.length; a++)
		{
			entries.add(new PieEntry(values[a], labels[a]));
		}
		PieDataSet dataSet = new PieDataSet(entries, "Test Label");
		int[] colors = ColorTemplate.a;
		ArrayList<Integer> colorlist = new ArrayList<>();
		for(int color: colors)
		{
			colorlist.add(color);
		}
		dataSet.setColors(colorlist);
		PieData pieData = new PieData(dataSet);
		pieChart.setData(pieData);
		pieChart.invalidate();

		pieChart.setCenterText(centerText);
		pieChart.setContentDescription("Test CD");
		pieChart.setEntryLabelTextSize(12f);
		pieChart.setDrawHoleEnabled(false);
		
		Description description = pieChart.getDescription();
		description.setText("");
		pieChart.setDescription(description);
		
		Legend l = pieChart.getLegend();
		l.setForm(Legend.LegendForm.CIRCLE);
		l.setTextSize(12f);
		l.setFormSize(16f);
		l.setYEntrySpace(2f);
		l.setEnabled(false);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drive_charts);
		if(MainActivity.instance == null)
		{
			SplashScreen.restartApp(this);
			return;
		}
		instance = this;
		
		final ImageView ivBack = findViewById(R.id.back_drive_charts);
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
					MainActivity.instance.drawerLayout.r(3);
					DriveCharts.this.finish();
				}
				catch(Exception e)
				{
					Log.logInfo(instance, "DriveCharts.ivBack Double Back Click Exception: " + e.toString() + "?");
				}
			}
		});
		
		ScrollView scrollView = findViewById(R.id.scrollView_drive_chart);
		LinearLayout chartParentLayout = new LinearLayout(this);
		chartParentLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		chartParentLayout.setPadding(0, 0, 0, 0);
		chartParentLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(chartParentLayout);
		
		// One counter per tag, indexed by r.count, so every record's count must be below
		// categoryList.size().
		float[] category = new float[Profile.categoryList.size()];
		
		// Bucket upper bounds: seven bounds give eight buckets, the last one for anything above
		// the highest bound. The label arrays further down follow the same order.
		int[] milesDistance = {10, 25, 50, 100, 250, 500, 1000};
		int[] kiloDistance = {25, 50, 100, 250, 500, 1000, 2000};
		int[] distance = milesDistance;
		// One slot per distance bucket.
		float[] distanceVector = {0, 0, 0, 0, 0, 0, 0, 0};
		
		// Upper bounds in minutes, running from 15 minutes to 16 hours.
		int[] duration = {15, 30, 60, 120, 240, 480, 960};
		float[] durationVector = {0, 0, 0, 0, 0, 0, 0, 0};
		
		// Nine bounds give ten speed buckets.
		int[] milesSpeed = {10, 20, 30, 40, 50, 60, 70, 80, 100};
		int[] kiloSpeed = {20, 40, 60, 80, 100, 120, 140, 160, 200};
		int[] speed = milesSpeed;
		float[] speedVector = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
		
		float gas = 0;
		float tolls = 0;
		float food = 0;
		float parking = 0;
		
		// units true means imperial, so the metric case switches both bound arrays together.
		if(!Profile.profileData.units)
		{
			distance = kiloDistance;
			speed = kiloSpeed;
		}
		
		int business = 0;
		int personal = 0;
		
		if(DriveHistory.segmentData != null && DriveHistory.segmentData.segments != null)
		for(Record r : DriveHistory.segmentData.segments)
		{
			// Categories numbered below 7 count as business and all others as personal. The same
			// number indexes category, so it must be below Profile.categoryList.size().
			if(r.category < 7)
			{
				business++;
			}
			else
			{
				personal++;
			}
			category[r.category]++;
			
			// r.distance is divided by metres per kilometre or per mile, so despite its name this
			// holds kilometres in metric mode.
			double miles;
			if(!Profile.profileData.units)
			{
				miles = (r.distance / 1000.0);
			}
			else
			{
				miles = (r.distance / 1609.34);
			}
			
			// Bucket n holds values in [distance[n-1], distance[n]); n == 0 takes everything under
			// the first bound and n == 7 everything above the last. Example: a distance of 40000
			// in imperial mode is 24.85 miles, which passes 10 <= x < 25 and counts in bucket 1,
			// "10-25mi". In metric mode it is 40 km, also bucket 1, "25-50km".
			for(int n = 0; n < 8; n++)
			{
				if
				(
					(n == 0 && miles < distance[n])
					||
					(
						n > 0
						&&
						n != distance.length
						&&
						miles >= distance[n - 1]
						&&
						miles < distance[n]
					)
					||
					(
						n == distance.length
						&&
						miles > distance[n - 1]
					)
				)
						distanceVector[n]++;
			}

			double speedDouble = r.speed;
			
			if(Profile.profileData.units)
			{
				// Scales by the kilometre-to-mile ratio when imperial. For example, 100 becomes
				// 62.14, which lands in bucket 6, "60-70mph".
				speedDouble *= 0.621371;
			}
			
			for(int n = 0; n < 10; n++)
			{
				if
				(
					(n == 0 && speedDouble < speed[n])
					||
					(
						n > 0
						&&
						n != speed.length
						&&
						speedDouble >= speed[n - 1]
						&&
						speedDouble < speed[n]
					)
					||
					(
						n == speed.length
						&&
						speedDouble > speed[n - 1]
					)
				)
						speedVector[n]++;
			}

			// duration in minutes
			double temp = r.duration / 60.0;
			// Same bucketing, with eight fixed slots. Example: 5400 seconds is 90 minutes, which
			// falls in 60 <= x < 120, so bucket 3, "1hr-2hr".
			for(int n = 0; n < 8; n++)
			{
				if
				(
					(n == 0 && temp < duration[n])
					||
					(
						n > 0
						&&
						n != 7
						&&
						temp >= duration[n - 1]
						&&
						temp < duration[n]
					)
					||
					(
						n == 7
						&&
						temp > duration[n - 1]
					)
				)
						durationVector[n]++;
			}

			// Expenses are summed across all records and feed only the last chart.
			gas += r.gas;
			tolls += r.tolls;
			food += r.food;
			parking += r.parking;
		}

		// Row one holds the business/personal chart and the category chart side by side.
		LinearLayout chartLayout1 = new LinearLayout(this);
		chartLayout1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		chartLayout1.setPadding(0, 0, 0, 0);
		chartLayout1.setOrientation(LinearLayout.HORIZONTAL);
		chartParentLayout.addView(chartLayout1);

		float[] values0;
		String[] labels0;
		values0 = new float[]{business, personal};
		labels0 = new String[]{"Business", "Personal"};

		PieChart pieChart0 = new PieChart(this);
		// Empty slices get no label, so no text is drawn against a zero-width slice.
		if(business == 0)
		{
			labels0[0] = "";
		}
		if(personal == 0)
		{
			labels0[1] = "";
		}
		
		// With no records both counts are 0, so slot 0 is set to 100 to give one full slice
		// labelled "None".
		if(DriveHistory.segmentData == null || DriveHistory.segmentData.segments.size() == 0)
		{
			values0[0] = 100;
			labels0[0] = "None";
		}

		setupPieChart(pieChart0, values0, labels0, "Business\n vs \nPersonal\n");
		chartLayout1.addView(pieChart0);
		
		PieChart pieChart1 = new PieChart(this);
		
		ArrayList<Float> v = new ArrayList<Float>();
		ArrayList<String> l = new ArrayList<String>();
		
		// Deleted categories are skipped, so values1 and labels1 are packed and their index j no
		// longer matches the category index t.
		for(int t = 0; t < Profile.categoryList.size(); t++)
		{
			if(Profile.categoryList.get(t).deleted) continue;
			if(category[t] == 0)
			{
				l.add("");
			}
			else
			{
				l.add(Profile.categoryList.get(t).name);
			}
			v.add(category[t]);
		}
		
		float[] values1 = new float[v.size()];
		for(int j = 0; j < v.size(); j++)
		{
			values1[j] = v.get(j);
		}
	    String[] labels1 = l.toArray(new String[0]);

		if(DriveHistory.segmentData == null || DriveHistory.segmentData.segments.size() == 0)
		{
			values1[0] = 100;
			labels1[0] = "None";
		}
		
		setupPieChart(pieChart1, values1, labels1, "All Categories");
		chartLayout1.addView(pieChart1);
		
		// Row two holds the distance and duration charts.
		LinearLayout chartLayout2 = new LinearLayout(this);
		chartLayout2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		chartLayout2.setPadding(0, 0, 0, 0);
		chartLayout2.setOrientation(LinearLayout.HORIZONTAL);
		chartParentLayout.addView(chartLayout2);
		
		String[] labels2 = {"<10mi", "10-25mi", "25-50mi", "50-100mi", "100-250mi", "250-500mi", "500-1000mi", ">1000mi"};
		String[] kilolabels2 = {"<25km", "25-50km", "50-100km", "100-250km", "250-500km", "500-1000km", "1000-2000km", ">2000km"};

		PieChart pieChart2 = new PieChart(this);

		// The labels are picked by the same units test that chose the bound arrays, so label q
		// always names bucket q.
		if(!Profile.profileData.units)
		{
			labels2 = kilolabels2;
		}

		// labels2 and distanceVector both have eight entries, so q indexes both.
		for(int q = 0; q < labels2.length; q++)
		{
			if(distanceVector[q] == 0)
			{
				labels2[q] = "";
			}
		}
		
		if(DriveHistory.segmentData == null || DriveHistory.segmentData.segments.size() == 0)
		{
			distanceVector[0] = 100;
			labels2[0] = "None";
		}
	    
		setupPieChart(pieChart2, distanceVector, labels2, "Distances");
		chartLayout2.addView(pieChart2);

		String[] labels3 = {"<15min", "15-30min", "30-60min", "1hr-2hr", "2hr-4hr", "4hr-8hr", "8hr-16hr", ">16hr"};
		
		PieChart pieChart3 = new PieChart(this);

		for(int p = 0; p < 8; p++)
		{
			if(durationVector[p] == 0)
			{
				labels3[p] = "";
			}
		}
		
		if(DriveHistory.segmentData == null || DriveHistory.segmentData.segments.size() == 0)
		{
			durationVector[0] = 100;
			labels3[0] = "None";
		}
	    
		setupPieChart(pieChart3, durationVector, labels3, "Durations");
		chartLayout2.addView(pieChart3);
		
		// Row three holds the speed and expense charts.
		LinearLayout chartLayout3 = new LinearLayout(this);
		chartLayout3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		chartLayout3.setPadding(0, 0, 0, 0);
		chartLayout3.setOrientation(LinearLayout.HORIZONTAL);
		chartParentLayout.addView(chartLayout3);

		String[] labels4 = {"<10mph", "10-20mph", "20-30mph", "30-40mph", "40-50mph", "50-60mph", "60-70mph", "70-80mph", "80-100mph", ">100mph"};
		String[] kilolabels4 = {"<20kph", "20-40kph", "40-60kph", "60-80kph", "80-100kph", "100-120kph", "120-140kph", "140-160kph", "160-200kph", ">200kph"};
		PieChart pieChart4 = new PieChart(this);

		if(!Profile.profileData.units)
		{
			labels4 = kilolabels4;
		}
		// speedVector and both speed label arrays have ten entries, one per bucket.
		for(int m = 0; m < labels4.length; m++)
		{
			if(speedVector[m] == 0)
			{
				labels4[m] = "";
			}
		}
		
		if(DriveHistory.segmentData == null || DriveHistory.segmentData.segments.size() == 0)
		{
			speedVector[0] = 100;
			labels4[0] = "None";
		}

		setupPieChart(pieChart4, speedVector, labels4, "Speed");
		chartLayout3.addView(pieChart4);

		String[] labels5 = {"Gas", "Tolls", "Food", "Parking"};
		float[] values5 = {gas, tolls, food, parking};

		PieChart pieChart5 = new PieChart(this);
		
		if(gas == 0)
		{
			labels5[0] = "";
		}
		if(tolls == 0)
		{
			labels5[1] = "";
		}
		if(food == 0)
		{
			labels5[2] = "";
		}
		if(parking == 0)
		{
			labels5[3] = "";
		}
		
		// Unlike the other charts, expenses also fall back to "None" when records exist but every
		// total is zero, because a pie of all zeros has nothing to draw.
		if(DriveHistory.segmentData == null || DriveHistory.segmentData.segments.size() == 0 || (gas == 0 && tolls == 0 && food == 0 && parking == 0))
		{
			values5[0] = 100;
			labels5[0] = "None";
		}

		setupPieChart(pieChart5, values5, labels5, "Expenses");
		chartLayout3.addView(pieChart5);
	}
	
	@Override
	public void onDestroy()
	{
		// Re-arms DriveHistory's back-click guard while DriveHistory is still open.
		if(DriveHistory.instance != null)
			DriveHistory.instance.progressCancelled = false;
		instance = null;
		super.onDestroy();
	}

}
