/*
 * Releases the shared busy flag when the delete confirmation is cancelled, for example by back
 * press, rather than closed with a button.
 */
package app.history.summary;

import android.content.DialogInterface;

import com.cymetro.Navigation.DriveHistory.OdometerHistory;

public class DeleteDialogCancelListener implements DialogInterface.OnCancelListener
{
    public DeleteDialogCancelListener(OdometerHistoryAdapter a)
    {
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        OdometerHistory.activeInstance.busy = false;
    }
}
