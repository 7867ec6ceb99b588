/*
 * Drives the progress overlay described by a shared ProgressState. run must execute on the UI
 * thread: it shows the bars, creates a Handler on that thread and starts a worker thread. The
 * worker posts one update per tick while running is true. When the flag drops, the worker posts a
 * final step that hides the bars and zeroes the counters.
 */
package app.ui.textwatch;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

public class ProgressAnimator implements Runnable 
{
	public final ProgressState state;
	public final Activity activity;
	
	public ProgressAnimator (ProgressState state, Activity activity)
	{
		this.state = state;
		this.activity = activity;
	}
	
	@Override
    public void run()
	{
		state.circularBar.setVisibility (View.VISIBLE);
		if (state.horizontalBar != null)
			state.horizontalBar.setVisibility (View.VISIBLE);
		state.handler = new Handler ();
 
        (new Thread(new Runnable() 
        {
        	@Override 
        	public void run()
        	{
        			while(state.running)
        			{
        				// tick grows without bound, and the circle shows tick % 100, so it cycles
        				// from 0 to 99. With a value bar, progress climbs by one per tick until it
        				// reaches progressCap.
        				state.tick++;
        				
        				state.handler.post (new Runnable() 
        				{
        					@Override
        					public void run() 
        					{ 
        						state.circularBar.setProgress (state.tick % 100); 
        						if (state.horizontalBar != null)
        						{
        							if (state.progress < state.progressCap)
        							{
        								state.progress += 1;
        								state.horizontalBar.setProgress (state.progress);
        							}
        						}        							
        					}
        				});
        					
        				Utils.sleepQuietly (activity, 30L);
        			}
        		
        			// Progress hidden...
        			activity.runOnUiThread(new Runnable() 
        			{
        				@Override
        				public void run() 
        				{ 
        					state.circularBar.setVisibility (View.INVISIBLE);
        					state.tick = 0;
	   							if (state.horizontalBar != null)
	   							{
	   								state.horizontalBar.setVisibility (View.INVISIBLE);
	   								state.progress = 0;
	   								state.progressCap = 0;
	   								state.horizontalBar.setProgress (0);
	   							}
        				}
        			});
        	}
        }) ).start();	
	}
}
