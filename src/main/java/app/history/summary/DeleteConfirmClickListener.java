/*
 * Handles the Ok button of the delete confirmation for the row index captured when Delete was
 * tapped.
 */
package app.history.summary;

import android.content.DialogInterface;
import android.os.AsyncTask;

import app.odometer.OdometerUpdateTask;
import com.cymetro.Navigation.DriveHistory.OdometerHistory;

import java.util.Objects;

public class DeleteConfirmClickListener implements DialogInterface.OnClickListener
{
    public final OdometerHistoryAdapter adapter;
    public final int position;

    public DeleteConfirmClickListener(OdometerHistoryAdapter a, int p)
    {
        adapter = a;
        position = p;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The record is soft-deleted: it is flagged and marked modified, then written by
        // OdometerUpdateTask on a background thread, while rows and entries drop the same index so
        // the two lists stay aligned before the list redraws and the busy flag is cleared.
        app.odometer.OdometerRecord entry = adapter.entries.get(position);
        entry.deleted = true;
        entry.markModified();
        app.odometer.OdometerRepository repository = com.cymetro.Location.BackgroundLocationService.instance.odometerStore;
        Objects.requireNonNull(repository);
        AsyncTask.execute(new OdometerUpdateTask(repository, entry));
        adapter.rows.remove(position);
        adapter.entries.remove(position);
        adapter.notifyDataSetChanged();
        OdometerHistory.activeInstance.busy = false;
    }
}
