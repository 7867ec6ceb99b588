/*
 * Receives the date picked in the first dialog and opens a time dialog, preset to the current hour
 * and minute in 12-hour mode. The chosen month, day and year travel with a new
 * TimePickerTimeSetListener, which builds the final text; cancelling this second dialog releases
 * the shared busy flag instead.
 */
package app.history.summary;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.cymetro.Navigation.DriveHistory.OdometerHistory;

import java.util.Calendar;

public class DatePickerDateSetListener implements DatePickerDialog.OnDateSetListener
{
    public final DatePickerClickListener clickListener;

    public DatePickerDateSetListener(DatePickerClickListener listener)
    {
        clickListener = listener;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day)
    {
        // Only hour and minute are read here; the date parts come from the dialog arguments.
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR);
        int minute = cal.get(Calendar.MINUTE);

        TimePickerDialog picker = new TimePickerDialog(clickListener.adapter.activity,
                new TimePickerTimeSetListener(DatePickerDateSetListener.this,
                        month, day, year),
                hour, minute, false);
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
