/*
 * Sends a positive-button tap to the owner's onDialogPositive with the dialog's context and
 * request code; by default that hook does nothing.
 */
package app.ui.textwatch;

import android.content.DialogInterface;

public class PositiveClickListener implements DialogInterface.OnClickListener
{
	public final DialogRunnable dialogRunnable;
	
	public PositiveClickListener (DialogRunnable dialogRunnable)
	{
		this.dialogRunnable = dialogRunnable;
	}
	
	@Override
    public void onClick (DialogInterface dialog, int which) 
	{
		this.dialogRunnable.owner.onDialogPositive (this.dialogRunnable.context, this.dialogRunnable.requestCode); 
	}
}
