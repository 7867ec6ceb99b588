/*
 * Base screen class offering a progress overlay and simple dialogs to subclasses. showProgress
 * builds the overlay once into a ProgressState and adds it to a given RelativeLayout on the UI
 * thread. startProgressAnimation then shows the overlay and ticks it until hideProgress clears the
 * running flag. Dialogs are built by DialogRunnable on the UI thread and report back through the
 * three onDialog hooks, which subclasses override per request code. showProgress must come before
 * startProgressAnimation, which reads progressState without a null check.
 */
package app.ui.textwatch;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.cymetro.R;

public class BaseProgressActivity extends g.b.c.j_2 
{
	/**
	 * Created on the first showProgress call and never reset, so later calls with another layout
	 * or showProgressBar value change nothing.
	 */
	public ProgressState progressState = null;
	public boolean progressCancelled = false;
	
	// subclasses should override. By default it forwards to onDialogDismissed.
	public void onDialogResult (Context context, boolean result, int requestCode)
	{
		onDialogDismissed (context, requestCode);
	}
	
	// subclasses should override. By default we do nothing
	public void onDialogPositive (Context calledBy, int requestCode) 
	{
	}

	// subclasses should override. By default we do nothing
	public void onDialogDismissed (Context calledBy, int requestCode)
	{
	}
	
	/**
	 * Has effect only after showProgress. The animator raises progress by one per tick up to this
	 * cap, so a cap of 50 fills the value bar to half of its max of 100 after 50 ticks.
	 */
	public void setProgressLimit (int progressCap)
	{
		if (progressState != null)
			progressState.progressCap = progressCap;
	}
	
	public void showProgress (Context context, RelativeLayout relativeLayout, boolean showProgressBar)
	{
		if (progressState == null) 
		{
			progressState = new ProgressState ();
			if (progressState.circularBar == null) 
			{
				LinearLayout progressLayout = new LinearLayout (context);
				{		
					progressLayout.setLayoutParams (new RelativeLayout.LayoutParams (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				 	progressLayout.setBackgroundColor (Color.TRANSPARENT);  
				 	progressLayout.setOrientation (LinearLayout.VERTICAL);
				 	progressLayout.setGravity(Gravity.CENTER);
				 }
			  	
			  	// The circular indicator is a horizontal-style bar drawn with a circle drawable,
			  	// 200 by 200 pixels, with a max of 100, and stays hidden until the animator shows
			  	// it.
			  	progressState.circularBar = new ProgressBar (context, null, android.R.attr.progressBarStyleHorizontal);
			  	{					
					progressState.circularBar.setLayoutParams (new LinearLayout.LayoutParams (200, 200));
					progressState.circularBar.setIndeterminate (false);
					progressState.circularBar.setMax(100);
					progressState.circularBar.setProgress(0);
					progressState.circularBar.setVisibility (View.INVISIBLE);
					Drawable drawable = context.getDrawable(R.drawable.progressbar_circle);
					progressState.circularBar.setProgressDrawable(drawable);
				}
				
				progressLayout.addView (progressState.circularBar);
                   	
			  	// If a progress bar - with value - has been specified...    	
                if (showProgressBar)
                {
                    progressState.horizontalBar = new ProgressBar (context, null, android.R.attr.progressBarStyleHorizontal);
				  	
                   	progressState.horizontalBar.setLayoutParams (new LinearLayout.LayoutParams (400, 100));
                   	progressState.horizontalBar.setIndeterminate (false);
                   	progressState.horizontalBar.setMax(100);
                   	progressState.horizontalBar.setProgress(progressState.progress);
                   	progressState.horizontalBar.setVisibility (View.INVISIBLE);
                   	progressState.horizontalBar.setProgressTintList(ColorStateList.valueOf (Color.DKGRAY));
                   	
                   	progressLayout.addView (progressState.horizontalBar);
                }
				// The params were set as RelativeLayout.LayoutParams above, so this cast holds;
				// CENTER_IN_PARENT centres the overlay in relativeLayout.
				ViewGroup.LayoutParams bugFixLayout = progressLayout.getLayoutParams();
				
				((RelativeLayout.LayoutParams) bugFixLayout).addRule (RelativeLayout.CENTER_IN_PARENT);
				progressLayout.setLayoutParams (bugFixLayout);
				// Adding the view is posted to the UI thread, so context must be an Activity or
				// the cast throws; the Thread object is only used as a Runnable and is never
				// started.
				ProgressLayoutRunnable progressLayoutRunnableObject = new ProgressLayoutRunnable (progressState, relativeLayout, progressLayout);
				Thread threadToRun = new Thread (progressLayoutRunnableObject);
				((Activity) context).runOnUiThread(threadToRun);
			}
		}
 	}
	

	public void startProgressAnimation (Context context) 
	{
        // State is null unless showProgress ran first. Each call starts another ProgressAnimator
        // and therefore another tick thread.
        ProgressState state = progressState;
        Activity activity = (Activity) context;
        state.running = true;
        ProgressAnimator progressAnimationObject = new ProgressAnimator(state, activity);
        activity.runOnUiThread(progressAnimationObject);
	}
	
	public void hideProgress()
	{
		// Only clears the flag; the tick thread notices it after its current sleep, then hides the
		// bars and zeroes the counters.
		if (this.progressState != null)
			this.progressState.running = false;
	}
	
	public void showDialog (Context context, String title, String text, boolean cancelable, int iconId, int requestCode)
	{
		// Uses "Ok" and "Cancel" as button texts; the cancel text only appears when cancelable is
		// true.
		showDialogWithButtons(context, title, text, cancelable, iconId, "Ok", "Cancel", requestCode);
	}
	
	public void showDialogWithButtons (Context context, String title, String text, boolean cancelable, int iconId, String buttonText, String cancelButtonText, int requestCode)
	{
		// Build and show the dialog...
        DialogRunnable thread = new DialogRunnable (this, context, title, text, iconId, buttonText, requestCode, cancelable, cancelButtonText);
        // Posted to the UI thread, so callers on background threads may use it.
        this.runOnUiThread (thread);
	}
	
	@Override
	public void onDestroy()
	{
		// Clearing the flag lets the tick thread end rather than keep looping after the screen is
		// gone.
		this.hideProgress();
		super.onDestroy();
	}
}
