/*
 * Plots the altitude profile of one recorded drive as a dashed, filled line chart. The "counter"
 * extra indexes both DriveHistory.segmentData.segments and segmentData.drives, so the two lists
 * have to stay aligned. Points are thinned according to the length of the location list, and
 * altitudes are converted to feet when Profile.profileData.units is true. A record flagged added
 * gets no points.
 */
package com.cymetro.Navigation.DriveHistory;

import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.cymetro.Login.SplashScreen;
import com.cymetro.MainActivity;
import com.cymetro.Navigation.Profile.Profile;
import com.cymetro.R;

import app.location.Location2;
import app.rate.model.Record;

import java.util.ArrayList;
import java.util.List;

public class DriveElevation extends AppCompatActivity
{ 
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drive_elevation);
		if(MainActivity.instance == null)
		{
			SplashScreen.restartApp(this);
			return;
		}
		// getExtras() must be present, and counter must be a valid index into both lists.
		int counter = getIntent().getExtras().getInt("counter");
		ArrayList<Entry> values = new ArrayList<>();
		
		Record r = DriveHistory.segmentData.segments.get(counter);
	    List<Location2> l = DriveHistory.segmentData.drives.get(counter);
	    
	    int c = 0;

	    // For records with added set, values stays empty and the chart receives an empty data set.
	    if(!r.added)
	    {
			// true selects feet: each altitude is multiplied by 3.28084, the feet-per-metre
			// factor, so 100 becomes 328.08.
			boolean imperial = Profile.profileData.units;
			// longer drives are sampled more sparsely
		    for(Location2 location : l)
		    {
		    	Entry entry = null;
		    	// Fewer than 10 points keeps every point; under 200 keeps every 5th, under 1000
		    	// every 10th, under 10000 every 50th and otherwise every 100th. Example: 500
		    	// locations keep indices 0, 10, ..., 490, which is 50 points.
		    	if(l.size() < 10)
		    	{
					if(imperial)
					{
						entry = new Entry(c, (float)((float)location.altitude * 3.28084));
					}
					else
					{
						entry = new Entry(c, (float)(location.altitude));
					}
	    			values.add(entry);
		    	}
		    	else
		    		if(l.size() < 200)
		    		{
		    			if(c % 5 == 0)
		    			{
							if(imperial)
							{
								entry = new Entry(c, (float)((float)location.altitude * 3.28084));
							}
							else
							{
								entry = new Entry(c, (float)(location.altitude));
							}
		        			values.add(entry);
		    			}
		    		}
		    		else
		    			if(l.size() < 1000)
		    			{
		        			if(c % 10 == 0)
		        			{
								if(imperial)
								{
									entry = new Entry(c, (float)((float)location.altitude * 3.28084));
								}
								else
								{
									entry = new Entry(c, (float)(location.altitude));
								}
			        			values.add(entry);
		        			}
		    			}
		    			else
		    				if(l.size() < 10000)
		    				{
		    	    			if(c % 50 == 0)
		    	    			{
									if(imperial)
									{
										entry = new Entry(c, (float)((float)location.altitude * 3.28084));
									}
									else
									{
										entry = new Entry(c, (float)(location.altitude));
									}
		    	        			values.add(entry);
		    	    			}
		    				}
		    				else
		    	    			if(c % 100 == 0)
		    	    			{
									if(imperial)
									{
										entry = new Entry(c, (float)((float)location.altitude * 3.28084));
									}
									else
									{
										entry = new Entry(c, (float)(location.altitude));
									}
		    	        			values.add(entry);
		    	    			}
		    	
		    	// c is the position in the full list and becomes the x value, so thinning keeps
		    	// each kept point at its original place along the drive.
		    	++c;
		    }
	    }
	    
		LineChart mChart = findViewById(R.id.chart);
	    
		mChart.setTouchEnabled(true);
		mChart.setPinchZoom(true);
		mChart.getDescription().setEnabled(false);
		
		// If the chart already holds a data set, its values are replaced and both the data and the
		// chart are notified; otherwise a new styled data set is built.
		if(mChart.getData() != null && mChart.getData().getDataSetCount() > 0)
		{
			LineDataSet set = (LineDataSet)mChart.getData().getDataSetByIndex(0);
			set.setValues(values);
			mChart.getData().notifyDataChanged();
			mChart.notifyDataSetChanged();
		}
		else
		{
			LineDataSet set1;

			set1 = new LineDataSet(values, "Drive Elevation Graph");

			set1.setDrawIcons(false);
			set1.enableDashedHighlightLine(10f, 5f, 0f);
			
			// set the line to be drawn like this "- - - - - -"
			set1.enableDashedLine(10f, 5f, 0f);
			set1.setColor(Color.DKGRAY);
			set1.setCircleColor(Color.DKGRAY);
			set1.setLineWidth(1f);
			set1.setCircleRadius(3f);
			set1.setDrawCircleHole(false);
			set1.setValueTextSize(9f);
			set1.setDrawFilled(true);
			set1.setFormLineWidth(1f);
			set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
			set1.setFormSize(15f);
			// The area under the line is filled with the fade_blue drawable.
			set1.setFillDrawable(getDrawable(R.drawable.fade_blue));

			ArrayList<ILineDataSet> dataSets = new ArrayList<>();
			dataSets.add(set1); // add the datasets
			// create a data object with the datasets
			LineData data = new LineData(dataSets);
			// set data
			mChart.setData(data);
		}
	}
	
	@Override
	public void onDestroy()
	{
		// Re-arms DriveDetail's back-click guard while DriveDetail is still open.
		if(DriveDetail.activeInstance != null)
			DriveDetail.activeInstance.progressCancelled = false;
		super.onDestroy();
	}

}
