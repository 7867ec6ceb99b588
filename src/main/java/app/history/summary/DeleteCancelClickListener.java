/*
 * Handles the Cancel button of the delete confirmation by releasing the shared busy flag, so other
 * row actions work again; nothing is deleted.
 */
package app.history.summary;

import android.content.DialogInterface;

import com.cymetro.Navigation.DriveHistory.OdometerHistory;

public class DeleteCancelClickListener implements DialogInterface.OnClickListener
{
    public DeleteCancelClickListener(OdometerHistoryAdapter a)
    {
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        OdometerHistory.activeInstance.busy = false;
    }
}
