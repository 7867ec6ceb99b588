/*
 * Completes the date-and-time picking chain by writing the chosen moment into the row's date text
 * and releasing the shared busy flag. The record itself is not changed until Save is tapped.
 */
package app.history.summary;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import app.ui.textwatch.Utils;
import com.cymetro.Navigation.DriveHistory.OdometerHistory;

public class TimePickerTimeSetListener implements TimePickerDialog.OnTimeSetListener
{
    public final DatePickerDateSetListener dateListener;
    public final int month;
    public final int day;
    public final int year;

    public TimePickerTimeSetListener(DatePickerDateSetListener listener, int m, int d, int y)
    {
        dateListener = listener;
        month = m;
        day = d;
        year = y;
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute)
    {
        String dateTime = "";
        // The picker's month is zero-based, so months below 9 print with a leading zero: month 8
        // with day 5 gives "09/05/" before the year.
        if (month < 9)
            dateTime = dateTime + "0";
        dateTime = dateTime + Integer.toString(month+1) + "/";

        if (day < 10)
            dateTime = dateTime + "0";

        dateTime = dateTime + Integer.toString(day) + "/" +
                Integer.toString(year);
        // Time of day is added as milliseconds: 14:30 adds (14*60+30)*60*1000 = 52,200,000.
        long longTime = Utils.dateStringToLong(dateListener.clickListener.adapter.activity, dateTime)+
                (hour*60+minute)*60*1000;
        String strTime = Utils.dateLongToString(dateListener.clickListener.adapter.activity,
                longTime, false);
        dateListener.clickListener.holder.dateView.setText(strTime);
        OdometerHistory.activeInstance.busy = false;
    }
}
