/*
 * Adds the prebuilt progress layout to its container when run; showProgress posts it to the UI
 * thread, where views may be changed.
 */
package app.ui.textwatch;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class ProgressLayoutRunnable implements Runnable 
{
	public final RelativeLayout container;
	public final LinearLayout progressLayout;
	
	public ProgressLayoutRunnable (ProgressState state, RelativeLayout container, LinearLayout progressLayout)
	{
		this.container = container;
		this.progressLayout = progressLayout;
	}
	
	@Override
	public void run() 
	{
		container.addView (this.progressLayout);
	}
}
