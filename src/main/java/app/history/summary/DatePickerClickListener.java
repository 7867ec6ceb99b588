/*
 * Opens the date-picking step for one history row when its date text is tapped. It claims the
 * shared busy flag on OdometerHistory.activeInstance, shows a date dialog preset to today, and
 * hands the chosen date to DatePickerDateSetListener, which then opens the time dialog; the flag
 * stays set until that chain finishes or a dialog is cancelled.
 */
package app.history.summary;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;

import com.cymetro.Navigation.DriveHistory.OdometerHistory;

import java.util.Calendar;

public class DatePickerClickListener implements View.OnClickListener
{
    public final OdometerHistoryAdapter adapter;
    public final OdometerHistoryAdapter.RowHolder holder;

    public DatePickerClickListener(OdometerHistoryAdapter a, OdometerHistoryAdapter.RowHolder h)
    {
        adapter = a;
        holder = h;
    }

    @Override
    public void onClick(View v)
    {
        // Test-and-set under the lock: if another edit or dialog already holds the flag, this tap
        // is ignored.
        synchronized (OdometerHistory.activeInstance)
        {
            if (OdometerHistory.activeInstance.busy == false) {
                OdometerHistory.activeInstance.busy = true;
            }
            else
                return;
        }

        Calendar c = Calendar.getInstance();
        int day = c.get(Calendar.DATE);
        int month = c.get(Calendar.MONTH);
        int year = c.get(Calendar.YEAR);
        DatePickerDialog picker = new DatePickerDialog(adapter.activity,
                new DatePickerDateSetListener(DatePickerClickListener.this),
                year, month, day);
        // Cancelling releases the flag here; picking a date leaves it set for the time step.
        picker.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                OdometerHistory.activeInstance.busy = false;
            }
        });
        picker.show();
    }

}
