/*
 * Reports a cancelled dialog to the owner's onDialogResult with result false and the request code
 * the dialog was opened with.
 */
package app.ui.textwatch;

import android.content.DialogInterface;

public class CancelListener implements DialogInterface.OnCancelListener 
{
	public final DialogRunnable dialogRunnable;

	public CancelListener (DialogRunnable dialogRunnable)
	{
		this.dialogRunnable = dialogRunnable;
	}
	
	@Override
	public void onCancel (DialogInterface dialog)
	{
		this.dialogRunnable.owner.onDialogResult(this.dialogRunnable.context, false, this.dialogRunnable.requestCode);
	}
}
