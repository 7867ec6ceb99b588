/*
 * Sends a negative-button tap to the owner's onDialogResult with result true, whereas
 * CancelListener passes false, so owners can tell the two apart.
 */
package app.ui.textwatch;

import android.content.DialogInterface;

public class NegativeClickListener implements DialogInterface.OnClickListener
{
	public final DialogRunnable dialogRunnable;
	
	public NegativeClickListener (DialogRunnable dialogRunnable)
	{
		this.dialogRunnable = dialogRunnable;
	}
	
	@Override
    public void onClick (DialogInterface dialog, int which) 
	{
		this.dialogRunnable.owner.onDialogResult (this.dialogRunnable.context, true, this.dialogRunnable.requestCode);
	}
}
