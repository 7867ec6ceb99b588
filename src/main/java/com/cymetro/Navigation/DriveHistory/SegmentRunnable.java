/*
 * Reads the tapped row's text and DriveHistory's static views and fields, then moves one level
 * deeper in the history. Summary types 1, 3 and 4 parse the row into a month, week or single-day
 * range. That range is written to the date and time views on the UI thread, then summaryType is
 * advanced (1 to 3, 3 to 4, 4 to 5) and refreshResults is called. Types 0 and 5 instead show
 * progress and launch DriveDetail for the row's counter. Before drilling from any type other than
 * 0 and 5, the current filter fields are pushed onto callParamStack.
 */
package com.cymetro.Navigation.DriveHistory;

import android.content.Intent;
import android.widget.RelativeLayout;

import com.cymetro.Navigation.Log.Log;
import com.cymetro.R;

// Handles a tapped history row off the UI thread: narrows the shown date range or opens the drive detail
public class SegmentRunnable implements Runnable {
    /**
     * Supplies the tapped row's context, counter, text view and UI context; it is only read here.
     */
    public final SegmentClickListener listener;

    public SegmentRunnable(SegmentClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Every type except 0 and 5, including unknown ones, pushes thirteen strings in fixed
        // order: four date and time texts, six range fields, the ascending flag, sort type and
        // summary type.
        if ((DriveHistory.adapter.summaryType != 0) && (DriveHistory.adapter.summaryType != 5)) {
            DriveHistory.callParamStack.add(DriveHistory.startDateView.getText().toString());
            DriveHistory.callParamStack.add(DriveHistory.endDateView.getText().toString());
            DriveHistory.callParamStack.add(DriveHistory.startTimeView.getText().toString());
            DriveHistory.callParamStack.add(DriveHistory.endTimeView.getText().toString());

            DriveHistory.callParamStack.add(DriveHistory.startMinsField.getText().toString());
            DriveHistory.callParamStack.add(DriveHistory.endMinsField.getText().toString());
            DriveHistory.callParamStack.add(DriveHistory.startMilesField.getText().toString());
            DriveHistory.callParamStack.add(DriveHistory.endMilesField.getText().toString());
            DriveHistory.callParamStack.add(DriveHistory.startDeductField.getText().toString());
            DriveHistory.callParamStack.add(DriveHistory.endDeductField.getText().toString());
            // The flag is stored as "1" or "0", so every stack entry is a string.
            DriveHistory.callParamStack.add(Integer.toString(DriveHistory.ascending ? 1 : 0));
            DriveHistory.callParamStack.add(Integer.toString(DriveHistory.sortType));
            DriveHistory.callParamStack.add(Integer.toString(DriveHistory.adapter.summaryType));
            // Type 4 skips this empty placeholder because its case below pushes a sign marker in
            // its place, so each push adds fourteen entries.
            if (DriveHistory.adapter.summaryType != 4) {
                DriveHistory.callParamStack.add("");
            }
            Log.logInfo(DriveHistory.instance,
                    new StringBuilder("Drive callParamStack added size=")
                            .append(DriveHistory.callParamStack.size()).toString());

        }
        // Parsing runs on this worker thread, and only view changes are posted to the UI thread,
        // because views must be touched there.
        switch (DriveHistory.adapter.summaryType) {
            case 0:
            case 5:
                // The Thread object only serves as a Runnable; runOnUiThread calls its run on the
                // UI thread and never starts it. The activity start below is not held back until
                // this has run.
                DriveHistory.instance.runOnUiThread(new Thread(new Runnable() {
                    @Override
                    public void run() {
                        RelativeLayout layout = (RelativeLayout) DriveHistory.instance
                                .findViewById(R.id.relativeLayout_drive_history);
                        DriveHistory.instance.showProgress(DriveHistory.instance, layout, false);
                        DriveHistory.instance.startProgressAnimation(DriveHistory.instance);
                    }
                }));
                // DriveDetail receives the row's counter and the fixed caller name "DriveHistory"
                // as intent extras.
                Intent mainIntent = new Intent(listener.context, DriveDetail.class);
                mainIntent.putExtra("counter", listener.counter);
                mainIntent.putExtra("caller", "DriveHistory");
                DriveHistory.instance.startActivity(mainIntent);
                break;
            case 1:
                // The row text is read as "<month name> <year>": the text before the first space
                // goes to getMonthIndex and the text after it is the year. Without a space, index
                // is -1, substring throws and this worker thread ends.
                int index = listener.input.getText().toString().indexOf(" ");
                DriveHistory.instance.month = app.ui.textwatch.Utils
                        .getMonthIndex(listener.input.getText().toString().substring(0, index));
                DriveHistory.instance.year = Integer
                        .valueOf(listener.input.getText().toString().substring(index + 1));
                DriveHistory.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The month view starts on day 01, for example month 4 gives
                        // "4/01/<year>".
                        DriveHistory.startDateView
                                .setText(DriveHistory.instance.month + "/01/"
                                        + DriveHistory.instance.year);
                        // The last day follows the month: month 2 gives 29 when the year divides
                        // by 4 and 28 otherwise, months 4, 6, 9 and 11 give 30, and every other
                        // month gives 31.
                        DriveHistory.endDateView
                                .setText(DriveHistory.instance.month
                                        + "/"
                                        + (DriveHistory.instance.month == 2
                                        ? (DriveHistory.instance.year % 4 == 0
                                        ? "29"
                                        : "28")
                                        : ((DriveHistory.instance.month == 4
                                        || DriveHistory.instance.month == 6
                                        || DriveHistory.instance.month == 9
                                        || DriveHistory.instance.month == 11) ? "30"
                                        : "31")) + "/" + DriveHistory.instance.year);
                        DriveHistory.startTimeView.setText("12:00 AM");
                        DriveHistory.endTimeView.setText("11:59 PM");
                        // Setting summaryType to 3 before refreshResults makes the next tap on a
                        // refreshed row go to case 3.
                        DriveHistory.adapter.summaryType = 3;
                        DriveHistory.refreshResults();
                    }
                });
                break;
            case 2:
                // Type 2 rows do nothing here, although their filter state was already pushed
                // above.
                break;
            case 3:
                // The first six characters are skipped, then the text is read as "<week> <month
                // name> <year>"; index is the position of the space after the week number, counted
                // from offset 6.
                index = listener.input.getText().toString().substring(6)
                        .indexOf(" ");
                // nextindex is the space after the month name, counted from just past the first
                // space. The absolute positions are therefore 6+index and 6+index+1+nextindex.
                int nextindex = listener.input
                        .getText()
                        .toString()
                        .substring((6 + index) + 1)
                        .indexOf(" ");
                // Week and year are parsed with parseInt, and the month name is resolved by
                // getMonthIndex. All three go into the shared instance fields read by the UI
                // runnable.
                DriveHistory.instance.week = Integer
                        .parseInt(listener.input.getText().toString()
                                .substring(6, (6 + index)));
                DriveHistory.instance.month = app.ui.textwatch.Utils
                        .getMonthIndex(listener.input
                                .getText()
                                .toString()
                                .substring(6 + index + 1,
                                        (6 + index) + 1 + nextindex));
                DriveHistory.instance.year = Integer.parseInt(listener.input
                        .getText().toString()
                        .substring((6 + index) + 1 + nextindex + 1));
                final String startDate;
                final String endDate;
                int startWeekDay = app.ui.textwatch.Utils.getYearStartWeekday(listener.appContext,
                        DriveHistory.instance.year);
                // Seven days for each earlier week, less the year's start-weekday offset, for
                // example week 3 with startWeekDay 2 gives 14 - 2 = 12.
                int daycount = (DriveHistory.instance.week - 1) * 7
                        - startWeekDay;
                // A negative daycount, such as week 1 with startWeekDay 3 giving -3, means the
                // week begins before the year and falls to the else branch.
                if (daycount >= 0) {
                    // This makes the day of year 1-based, so the example above becomes 13.
                    daycount++;
                    StringBuilder lBuilder = new StringBuilder();
                    int monthcount = -1;
                    // Scanning from the last entry finds the highest index whose total is strictly
                    // below daycount, and month i+1 is taken. From index 2 on, totals gain one in
                    // years divisible by 4. If no entry is below daycount, monthcount stays -1.
                    for (int i = app.ui.textwatch.Utils.daysBeforeMonth.length - 1; i >= 0; i--) {
                        int t = app.ui.textwatch.Utils.daysBeforeMonth[i];
                        if ((DriveHistory.instance.year % 4 == 0) && (i >= 2)) {
                            t++;
                        }
                        // Being strictly below matters: if entry 1 is 31, day 31 fails this test
                        // there and stays in the earlier month.
                        if (t < daycount) {
                            monthcount = i + 1;
                            break;
                        }
                    }
                    lBuilder.append(monthcount).append("/");
                    int daycount2 = -1;
                    // The same scan gives the day within that month as daycount minus the total
                    // before it. If entry 0 is 0, day of year 13 gives day 13.
                    for (int i = app.ui.textwatch.Utils.daysBeforeMonth.length - 1; i >= 0; i--) {
                        int t = app.ui.textwatch.Utils.daysBeforeMonth[i];
                        if ((DriveHistory.instance.year % 4 == 0) && (i >= 2)) {
                            t++;
                        }
                        if (t < daycount) {
                            daycount2 = daycount - t;
                            break;
                        }
                    }

                    lBuilder.append(daycount2).append("/");
                    startDate = lBuilder.append(DriveHistory.instance.year).toString();
                } else {
                    // A week that starts before the year is clamped to 1/1 of that year.
                    startDate = new StringBuilder("1/1/").append((DriveHistory.instance.year)).toString();
                }
                // startDate is split back into month, day and year at its two slashes.
                index = startDate.indexOf("/");
                nextindex = startDate.substring(index + 1).indexOf("/");
                int monthStart = 0, dayStart = 0, yearStart = 0;

                monthStart = Integer.valueOf(startDate.substring(0, index));
                dayStart = Integer.valueOf(startDate.substring(index + 1,
                        index + 1 + nextindex));
                yearStart = Integer
                        .valueOf(startDate.substring(index + nextindex + 2));
                startWeekDay = app.ui.textwatch.Utils.getYearStartWeekday(listener.appContext,
                        yearStart);
                // For a clamped 1/1 start not on weekday 0, the week ends on day 7 - startWeekDay,
                // for example day 5 when startWeekDay is 2. Otherwise it ends six days after its
                // start, for example 13 becomes 19.
                dayStart -= 1;
                if (startDate.equals("1/1/" + yearStart) && startWeekDay != 0) {
                    dayStart += 6 - startWeekDay + 1;
                } else {
                    dayStart += 7;
                }

                // The start month's length is the difference of consecutive daysBeforeMonth
                // entries, plus one for month 2 in years divisible by 4.
                int daysInMonth = app.ui.textwatch.Utils.daysBeforeMonth[monthStart]
                        - app.ui.textwatch.Utils.daysBeforeMonth[monthStart - 1];
                if (yearStart % 4 == 0 && monthStart == 2) {
                    daysInMonth++;
                }
                // An end day past the month's length means the week crosses a month boundary. For
                // month 12 the end is capped at 12/31 of the same year.
                if (dayStart > daysInMonth) {
                    if (monthStart == 12) {
                        endDate = new StringBuilder("12/31/").append(yearStart).toString();
                    } else {
                        StringBuilder dbuilder = new StringBuilder();

                        // When the row's month equals the start month, the end is clamped to that
                        // month's last day. Otherwise the end uses the row's month and the
                        // overflow, for example day 33 in a 31-day month gives day 2.
                        if (DriveHistory.instance.month == monthStart) {
                            dbuilder.append(monthStart)
                                    .append("/")
                                    .append(daysInMonth);
                        } else {
                            dbuilder.append(DriveHistory.instance.month)
                                    .append("/")
                                    .append(dayStart - daysInMonth);
                        }

                        endDate = dbuilder.append("/").append(yearStart).toString();
                    }
                } else {
                    StringBuilder dbuilder = new StringBuilder();
                    endDate = dbuilder.append(monthStart).append("/")
                            .append(dayStart).append("/").append(yearStart).toString();
                }
                // monthStart is re-read from startDate, and index and nextindex are then reused to
                // split endDate into its year and month.
                index = startDate.indexOf("/");
                nextindex = startDate.substring(index + 1).indexOf("/");
                monthStart = Integer.valueOf(startDate.substring(0, index));

                index = endDate.indexOf("/");
                nextindex = endDate.substring(index + 1).indexOf("/");
                int yearEnd = Integer
                        .valueOf(endDate.substring(index + nextindex + 2));
                int monthEnd = Integer.valueOf(endDate.substring(0, index));
                // A week spanning two months is shown from the first day of the end month
                final String shownStartDate = monthStart != monthEnd
                        ? monthEnd + "/1/" + yearEnd : startDate;
                // The range, full-day times and summaryType 4 are applied together on the UI
                // thread, so the next tap goes to case 4.
                DriveHistory.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DriveHistory.startDateView
                                .setText(shownStartDate);
                        DriveHistory.endDateView
                                .setText(endDate);
                        DriveHistory.startTimeView.setText("12:00 AM");
                        DriveHistory.endTimeView.setText("11:59 PM");
                        DriveHistory.adapter.summaryType = 4;
                        DriveHistory.refreshResults();
                    }
                });

                break;
            case 4:
                // The row text is read as "<word> <day> <month name> <year> (<n>/<n>)" with an
                // optional trailing sign. Spaces bound the first three fields, and the year runs
                // up to the character before "(".
                String myPerson = "";
                int indexWeek = 0;
                index = listener.input.getText().toString().indexOf(" ");
                nextindex = listener.input.getText().toString().substring(index + 1)
                        .indexOf(" ");
                indexWeek = index + nextindex + 1;
                nextindex = listener.input.getText().toString().substring(indexWeek + 1)
                        .indexOf(" ") + indexWeek + 1;
                int caller_in = listener.input.getText().toString().indexOf("(");
                int ender_in = listener.input.getText().toString().indexOf("/");
                int bend_ender_in = listener.input.getText().toString().indexOf(")");
                // myPerson holds the second space-separated token, which becomes the day shown in
                // both date views.
                myPerson = listener.input.getText().toString().substring(index + 1, indexWeek);
                // The two numbers inside the parentheses are stored as the instance's day and
                // week.
                DriveHistory.instance.day = Integer.parseInt(listener.input.getText().toString()
                        .substring(caller_in + 1, ender_in));
                DriveHistory.instance.week = Integer
                        .parseInt(listener.input.getText().toString()
                                .substring(ender_in + 1, bend_ender_in));
                DriveHistory.instance.month = app.ui.textwatch.Utils.getMonthIndex(listener.input
                        .getText()
                        .toString()
                        .substring(indexWeek + 1, nextindex));
                DriveHistory.instance.year = Integer
                        .parseInt(listener.input.getText().toString()
                                .substring(nextindex + 1, caller_in - 1));
                final String date_mName = myPerson;
                // The text after ")" is pushed as "-" or "+", and anything else as an empty
                // string. This completes the fourteen-entry group begun above.
                if ((listener.input.getText().toString()
                        .substring(bend_ender_in + 1).equals("-"))) {
                    DriveHistory.callParamStack.add("-");
                } else if ((listener.input.getText().toString()
                        .substring(bend_ender_in + 1).equals("+"))) {
                    DriveHistory.callParamStack.add("+");
                } else {
                    DriveHistory.callParamStack.add("");
                }
                // The stack size is logged again after the sign push.
                Log.logInfo(DriveHistory.instance,
                        new StringBuilder("Drive Week callParamStack add size=")
                                .append(DriveHistory.callParamStack.size()).toString());

                // Start and end are the same date, for example month 4 and token "5" give
                // "4/5/<year>". With 12:00 AM to 11:59 PM that covers the whole day, and
                // summaryType 5 makes the next tap open DriveDetail.
                DriveHistory.instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DriveHistory.startDateView
                                .setText(DriveHistory.instance.month
                                        + "/" + date_mName + "/"
                                        + DriveHistory.instance.year);
                        DriveHistory.endDateView
                                .setText(DriveHistory.instance.month
                                        + "/" + date_mName + "/"
                                        + DriveHistory.instance.year);
                        DriveHistory.startTimeView.setText("12:00 AM");
                        DriveHistory.endTimeView.setText("11:59 PM");
                        DriveHistory.adapter.summaryType = 5;
                        DriveHistory.refreshResults();
                    }
                });
                break;
            default:
                // Any summaryType outside 0 to 5 is only logged, although its filter state was
                // already pushed above.
                Log.logError(DriveHistory.instance,
                        new StringBuilder("DriveHistory.Drive Error: Switch invalid mType=")
                                .append(DriveHistory.adapter.summaryType).toString());
                break;
        }
    }
}
