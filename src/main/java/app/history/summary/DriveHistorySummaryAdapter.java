/*
 * Builds the rows and totals of a drive-history summary and adapts them to an Android list view:
 * either one row per drive, or drives grouped by month, by week of a month or by day of a week.
 * The constructor walks the segment records and, for each one, sets loopIndex, dateString and
 * DriveHistory.instance.selectedSegment before calling addDrive, which picks a grouping by
 * summaryType. The grouping methods add each drive into the shared slot arrays (driveCounts,
 * distances, durations, costs, speeds) and turn those slots into SummaryRow entries only on the
 * call for index driveCount - 1, adding to the running totals as they go. The constructor then
 * posts the totals to the DriveHistory total views on the UI thread, and getView renders each row,
 * year headers included.
 */
package app.history.summary;

import android.graphics.Typeface;
import android.view.Gravity;
import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymetro.Navigation.DriveHistory.DriveHistory;
import com.cymetro.Navigation.Log.Log;
import com.cymetro.Navigation.Profile.Profile;
import com.cymetro.R;

import app.rate.model.Record;
import app.text.TextBuilderHelper;
import app.ui.textwatch.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * getCount, getItem and getView read only the rows list, which the constructor fills completely
 * before returning.
 */
public class DriveHistorySummaryAdapter extends BaseAdapter {

   /**
    * A per-period total used when DriveHistory.sortType is nonzero: a month bucket in
    * addMonthRows, or in addWeekRows and addDayRows a copy of one slot with number holding the
    * slot index. The totals are Double objects so DriveSortComparator can call compareTo on them;
    * they start null and each creating method sets them before sorting.
    */
   public class Bucket {
      public int number = 0;
      public int month = 0;
      public int year = 0;
      public Double distance = null;
      public Double duration = null;
      public Double cost = null;
   }

   /**
    * Views of one row, stored as the row view's tag in getView so a recycled view can be refilled
    * without searching its children. The two address views stay null unless summaryType is 0 or 5.
    */
   public static class ViewHolder {
       public TextView labelView;
       public TextView timeView;
       public TextView distanceView;
       public TextView speedView;
       public TextView costView;
       public TextView startAddressView;
       public TextView endAddressView;
       public TextView countView;
   }

   public Activity            activity                  = null;
   /**
    * Number of drive records, taken from DriveHistory.segmentData.drives; the grouping methods
    * compare an index against driveCount - 1 to recognise the last call, when they build rows.
    */
   public int                 driveCount                = 0;
   /**
    * Running sums of the per-drive list (summaryType 0); addDrive moves them into the total fields
    * on the last drive.
    */
   public double              sumDistance               = 0.0;
   public double              sumDuration               = 0.0;
   public double              sumCost                   = 0.0;
   public double              sumSpeed                  = 0.0;
   /**
    * Totals shown in the summary header views; every grouping adds to them while building rows,
    * and the constructor's UI-thread task writes them out.
    */
   public int                 driveTotal                = 0;
   public double              totalDistance             = 0.0;
   public double              totalDuration             = 0.0;
   public double              totalCost                 = 0.0;
   public List<SummaryRow>    rows                      = null;
   /**
    * Chooses the grouping in addDrive: 0 one row per drive, 1 months, 2 nothing, 3 weeks of the
    * selected month, 4 days of the selected week, 5 drives of the selected day.
    */
   public int                 summaryType               = 0;
   /**
    * Set by addDayRows when the selected week begins in the previous month; it then lowers each
    * drive's slot index by one, because the negative numbering of the earlier days has no zero. It
    * keeps its value between calls.
    */
   public boolean             leadingOffset             = false;
   /**
    * Static, so shared by every adapter: when set, days of the neighbouring month in a week get a
    * data row from their slot instead of an empty zero row.
    */
   public static boolean      useAltFormat              = false;
   /**
    * Slot arrays filled by the grouping methods. Month slots are (year - firstYear) * 12 + month -
    * 1, so 120 slots reach ten years from firstYear; week slots are week of year minus one; day
    * slots are the position of the day within the selected week.
    */
   public int                 driveCounts[]             = new int[120];
   public double              distances[]               = new double[120];
   public double              durations[]               = new double[120];
   public double              costs[]                   = new double[120];
   public double              speeds[]                  = new double[120];
   /**
    * Year and month of the drive being added, parsed by addDrive from dateString; they stay -1
    * when there are no drives, and the empty-list calls in the constructor pass them on as they
    * are.
    */
   public int                 rowYear                   = -1;
   public int                 rowMonth                  = -1;
   public List<Bucket>        buckets                   = null;
   public int                 bucketCount               = 0;
   /**
    * Half-open window of the selected day for summaryType 5, computed on the first drive; -1 marks
    * it as not yet computed.
    */
   public long                startMillis               = -1;
   public long                endMillis                 = -1;
   public int                 selectedYear              = -1;
   public int                 selectedMonth             = -1;
   public int                 selectedWeek              = -1;
   public int                 selectedDay               = -1;
   /**
    * Month and year of the current time, set in the constructor; addMonthRows lists months from
    * January of the first year up to this month.
    */
   public int                 currentMonth              = -1;
   public int                 currentYear               = -1;
   /**
    * Index of the drive being added; the constructor sets it before each addDrive call, which
    * reads it instead of taking it as a parameter.
    */
   public int                 loopIndex;
   /**
    * Set by the constructor before each addDrive call: dateString is the drive's start time
    * formatted in the profile time zone, and addDrive parses its year and month; altDateString is
    * a copy of it for records of type above 2 and null otherwise.
    */
   public String              altDateString;
   public String              dateString;

   /**
    * Orders buckets by the field chosen with DriveHistory.sortType (1 distance, 2 duration, 3
    * cost), reversing the order when DriveHistory.ascending is false. For any other sort type it
    * returns -1 for every pair.
    */
   class DriveSortComparator implements Comparator {

      @Override public int compare( Object o1, Object o2 ) {
         Bucket b1 = (Bucket) o1;
         Bucket b2 = (Bucket) o2;
         if (DriveHistory.sortType == 2) {
            if (DriveHistory.ascending) {
               return b1.duration.compareTo( b2.duration );
            } else {
               return b2.duration.compareTo( b1.duration );
            }            
         }
         else if (DriveHistory.sortType == 3) {
            if (DriveHistory.ascending) {
               return b1.cost.compareTo( b2.cost );
            } else {
               return b2.cost.compareTo( b1.cost );
            }            
         }
         else if (DriveHistory.sortType == 1) {
            if (DriveHistory.ascending) {
               return b1.distance.compareTo( b2.distance );
            } else {
               return b2.distance.compareTo( b1.distance );
            }            
         }
         return -1;
      }

      public DriveSortComparator() {
      }
   }

   /**
    * Adds one row for week slot i, labelled with the week number i + 1 and the given month and
    * year.
    */
   public final void addWeekRow( final int i, final int rm, final int ry ) {
      SummaryRow row;
      String speed;
      row = new SummaryRow();
      row.count = Integer.toString( this.driveCounts[i] );
      row.label = "Week: " + (i + 1) + " " + Utils.getMonthName( rm ) + " " + ry;
      row.time = Utils.formatDuration( this.durations[i] );
      row.distance = Utils.formatDistance( this.distances[i], true );
      // The speed from the slot's sums only detects an empty slot: with distance and duration both
      // 0 the division is 0/0, NaN, and "0.00" replaces the three NaN characters while the unit
      // suffix is kept. Otherwise the row shows the mean of the stored drive speeds, e.g. speeds
      // 30 and 50 over 2 drives give 40.
      speed = Utils.formatSpeed( this.distances[i] / 1000.0 / (this.durations[i] / 3600.0), true );
      if (speed.contains( "NaN" )) {
         row.speed = "0.00" + speed.substring( 3 );
      } else {
         row.speed = Utils.formatSpeed( this.speeds[i] / this.driveCounts[i], true );
      }
      row.cost = Utils.formatMoney( this.costs[i] );
      this.rows.add( row );
   }
   
   /**
    * Adds one drive to the month grouping (summaryType 1) and, on the last call, builds the rows.
    * ry and rm are the drive's year and month for the month buckets; firstYear anchors the slot
    * index.
    */
   public final void addMonthRows( final int driveListIndex, final Record drive, final int ry, final int rm, final int firstYear ) {
      boolean missing;
      int idx, idx2, idx3, idx4;
      int month;
      int year;
      Bucket bucket;
      SummaryRow row;
      double value;
      double duration;
      if (drive != null) {
         String dateString = Utils.dateLongToStringInTz( this.activity, drive.startTime, Profile.profileData.timeZone );
         idx = Utils.getYearFromDateTime( activity, dateString );
         month = Utils.parseMonthName( dateString );
         // Slot number counts months from January of firstYear, starting at one: a drive in March
         // of the year after firstYear gives 1 * 12 + 3 = 15, stored at index 14.
         idx = ((idx - firstYear) * 12) + month;
      } else {
         idx = 0;
      }
      if (drive != null) {
         // Records of type 2 or lower count as one drive; the others already hold several and add
         // their driveCount.
         if (drive.type <= 2) {
            this.driveCounts[idx - 1]++;
         } else {
            this.driveCounts[idx - 1] += drive.driveCount;
         }
         this.distances[idx - 1] += drive.distance;
         this.durations[idx - 1] += drive.duration;
         this.costs[idx - 1] += drive.deductible;
         this.speeds[idx - 1] += drive.speed;
      }
      // Every call adds its drive to the slot arrays (and, with a sort type, to the month buckets),
      // but rows are built only on the call for the last drive. When there are no drives, the -1
      // index equals driveCount - 1, so the build step still runs on all-zero data.
      if (driveListIndex != this.driveCount - 1 && DriveHistory.sortType == 0) {
         return;
      }
      // With a sort type, months are kept as buckets matched on year and month, one per month that
      // has drives, and only those months get rows.
      if (DriveHistory.sortType != 0) {
         missing = true;
         for (idx2 = 0; idx2 < this.buckets.size(); idx2++) {
            bucket = this.buckets.get( idx2 );
            if (bucket.year == ry && bucket.month == rm) {
               if (drive.type <= 2) {
                  bucket.number = bucket.number + 1;
               } else {
                  bucket.number = bucket.number + drive.driveCount;
               }
               bucket.distance = bucket.distance + drive.distance;
               bucket.duration = bucket.duration + drive.duration;
               bucket.cost = bucket.cost + drive.deductible;
               this.buckets.set( idx2, bucket );
               missing = false;
               break;
            }
         }
         // The first drive of a month opens its bucket; the zero Doubles are overwritten at once
         // by the drive's own values.
         if (missing && drive != null) {
            bucket = new Bucket();
            bucket.distance = new Double( 0.0 );
            bucket.duration = new Double( 0.0 );
            bucket.cost = new Double( 0.0 );
            if (drive.type <= 2) {
               bucket.number = 1;
            } else {
               bucket.number += drive.driveCount;
            }
            bucket.month = rm;
            bucket.year = ry;
            bucket.distance = drive.distance;
            bucket.duration = drive.duration;
            bucket.cost = drive.deductible;
            this.buckets.add( bucket );
         }
         // On the last drive the buckets are sorted and each becomes a row; speed is shown as zero
         // here instead of being computed.
         if (driveListIndex == this.driveCount - 1) {
            Collections.sort( this.buckets, new app.history.summary.DriveSortComparator( this ) );
            for (idx = 0; idx < this.buckets.size(); idx++) {
               bucket = this.buckets.get( idx );
               this.driveTotal = this.driveTotal + bucket.number;
               this.totalDistance += bucket.distance;
               this.totalDuration += bucket.duration;
               this.totalCost += bucket.cost;
               month = bucket.month;
               year = bucket.year;
               idx4 = bucket.number;
               value = bucket.distance;
               duration = bucket.duration;
               final double money = bucket.cost;
               row = new SummaryRow();
               row.count = Integer.toString( idx4 );
               row.label = Utils.getMonthName( month ) + " " + year;
               row.time = Utils.formatDuration( duration );
               row.distance = Utils.formatDistance( value, true );
               row.speed = Utils.formatSpeed( 0.0, true );
               row.cost = Utils.formatMoney( money );
               this.rows.add( row );
            }
         }
      } else {
         // Without a sort type, every month from January of firstYear to the current month gets a
         // row built from the slot arrays, months without drives included.
         if (DriveHistory.ascending) {
            // Number of months to list: with firstYear one year before the current year and
            // current month 3, this is 1 * 12 + 3 = 15.
            int lastYear = (this.currentYear - firstYear) * 12 + this.currentMonth;
            idx3 = firstYear - 1;
            idx2 = 0;
            for (idx = 0; idx < lastYear; idx++) {
               idx2++;
               // idx2 is the month number and idx3 the year; a year header row goes before the
               // first month and wherever the month count passes 12, so idx 12 starts the second
               // year.
               if (idx == 0 || idx2 == 13) {
                  idx3++;
                  row = new SummaryRow();
                  row.headerYear = idx3;
                  this.rows.add( row );
                  idx2 = 1;
               }
               // addDayRow is the general slot row builder; here it receives the month slot.
               this.addDayRow( Utils.getMonthName( idx2 ) + " " + idx3, idx );
               this.driveTotal += this.driveCounts[idx];
               this.totalDistance += this.distances[idx];
               this.totalDuration += this.durations[idx];
               this.totalCost += this.costs[idx];
            }
         } else {
            int lastYear = (this.currentYear - firstYear) * 12 + this.currentMonth;
            idx3 = firstYear - 1;
            idx2 = 0;
            for (idx = 0; idx < lastYear; idx++) {
               idx2++;
               if (idx == 0 || idx2 == 13) {
                  idx3++;
                  row = new SummaryRow();
                  row.headerYear = idx3;
                  this.rows.add( row );
                  idx2 = 1;
               }
               this.addDayRow( Utils.getMonthName( idx2 ) + " " + idx3, idx );
               this.driveTotal += this.driveCounts[idx];
               this.totalDistance += this.distances[idx];
               this.totalDuration += this.durations[idx];
               this.totalCost += this.costs[idx];
            }
            // The descending order is the ascending list built the same way and then reversed, so
            // the newest month comes first.
            Collections.reverse( this.rows );
         }
      }
   }
   
   /**
    * Adds one drive to the day grouping of the selected week (summaryType 4) and, on the last
    * call, builds one row per day. ry and rm are the selected year and month, and week is the
    * selected week of the year; firstDay 0 asks for the week's first and last day of month to be
    * computed. Slots follow the week's days in order.
    */
   public final void addDayRows( final int driveListIndex, Record drive, final int ry, final int rm, final int firstMonth, int week, final int firstDay, final int lastDay ) {
      int day;
      int month = firstMonth;
      // days of the previous month, when the week starts there
      int days = 0;
      // days of the week's first month, when the week ends in the next month
      int firstMonthDays = 0;
      // days of the next month that belong to the week
      int nextMonthDays = 0;
      int firstDayOfWeek = firstDay;
      int lastDayOfWeek = lastDay;
      int idx, idx2;
      String dayDisp;
      // Weekday names indexed by slot, so the labels give slot 0 the name Sun.
      String[] dArr = { "Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat" };
      // A drive of another week than the selected one (a date range wider than the week) adds
      // nothing, as when there is no drive.
      if (drive != null && Utils.getWeekOfYear( this.activity, drive.startTime, ry, rm, Profile.profileData.timeZone ) == week) {
         day = Utils.getDayOfMonth( Utils.dateLongToStringInTz( this.activity, drive.startTime, Profile.profileData.timeZone ) );
      } else {
         drive = null;
         day = 0;
         // Without a drive, the month falls back to the selected month.
         month = rm;
      }
      // Finds the day of month of the week's first (day 1) and last (day 7) days, and their
      // months, through weekToMillis in the profile time zone.
      if (firstDay == 0) {
         final long firstDayOfWeekMs = Utils.weekToMillis( this.activity, ry, week, 1, Profile.profileData.timeZone );
         final String firstDayOfWeekDate = Utils.dateLongToStringInTz( this.activity, firstDayOfWeekMs, Profile.profileData.timeZone );
         final long lastDayOfWeekMs = Utils.weekToMillis( this.activity, ry, week, 7, Profile.profileData.timeZone );
         final String lastDayOfWeekDate = Utils.dateLongToStringInTz( this.activity, lastDayOfWeekMs, Profile.profileData.timeZone );
         firstDayOfWeek = Utils.getDayOfMonth( firstDayOfWeekDate );
         lastDayOfWeek = Utils.getDayOfMonth( lastDayOfWeekDate );
         final int firstMonthOfWeek = Utils.parseMonthName( firstDayOfWeekDate );
         // Month of the week's last day; this local hides the field of the same name.
         final int currentMonth = Utils.parseMonthName( lastDayOfWeekDate );
         // With no drive, day is set so that the test below picks the same layout a drive in month
         // rm would: 1 when the week begins in an earlier month, the week's first day otherwise.
         if (drive == null) {
            if (firstDayOfWeek > lastDayOfWeek) {
               if (firstMonthOfWeek < rm) {
                  day = 1;
               }
               else if (currentMonth > rm) {
                  day = firstDayOfWeek;
               }
            } else {
               day = firstDayOfWeek;
            }
         }
         // A day before the week's first day of month means the week began in the previous month.
         // Example: a previous month of 30 days and a week starting on its 28th give
         // firstDayOfWeek -(30 - 28 + 1) = -3, so values -3, -2 and -1 stand for the 28th to the
         // 30th, and values from 1 on stand for this month.
         if (day - firstDayOfWeek < 0) {
            // week starts in the previous month: first day becomes negative
            days = Utils.daysInMonth( Utils.parseMonthName( firstDayOfWeekDate ), Utils.getYearFromDateTime( this.activity, firstDayOfWeekDate ) );
            firstDayOfWeek = -(days - firstDayOfWeek + 1);
            this.leadingOffset = true;
         }
         else if (firstMonthOfWeek < currentMonth || 
             (firstMonthOfWeek == 12 && currentMonth == 1)) {
            // week ends in the next month: last day continues past the month's end
            Utils.daysInMonth( currentMonth, Utils.getYearFromDateTime( this.activity, lastDayOfWeekDate ) );
            // The week runs into the next month (December to January included), so lastDayOfWeek
            // continues past the month end. With a 31-day month and a week from the 28th to the
            // 3rd, it becomes 31 + 3 = 34, and values 32 to 34 are next-month days 1 to 3.
            firstMonthDays = Utils.daysInMonth( firstMonthOfWeek, Utils.getYearFromDateTime( this.activity, firstDayOfWeekDate ) );
            this.leadingOffset = false;
            nextMonthDays = lastDayOfWeek;
            lastDayOfWeek = firstMonthDays + lastDayOfWeek;
         }
      }
      if (drive != null) {
         // Slot of the drive within the week. In the trailing case, with the week from 28 to 34,
         // day 30 gives 30 - 28 = 2. In the leading case, with first -3, day 1 gives 1 - (-3 + 1)
         // = 3, because the previous month's three days fill slots 0 to 2.
         idx = day - (firstDayOfWeek + (this.leadingOffset ? 1 : 0));
         if (drive.type <= 2) {
            this.driveCounts[idx]++;
         } else {
            this.driveCounts[idx] += drive.driveCount;
         }
         this.distances[idx] += drive.distance;
         this.durations[idx] += drive.duration;
         this.costs[idx] += drive.deductible;
         this.speeds[idx] += drive.speed;
      }
      // Rows are built only on the call for the last drive; the layout worked out on that call
      // decides which days are listed.
      if (driveListIndex != this.driveCount - 1) {
         return;
      }
      // With a sort type, each day value becomes a bucket that keeps its slot in number; after
      // sorting, every slot adds to the totals, but only slots with drives get a row.
      if (DriveHistory.sortType != 0) {
         if (driveListIndex == this.driveCount - 1) {
            final List<Bucket> bucketList = new ArrayList<Bucket>();
            for (int x = lastDayOfWeek; x >= firstDayOfWeek; x--) {
               final Bucket bucket = new Bucket();
               bucket.distance = new Double( 0.0 );
               bucket.duration = new Double( 0.0 );
               bucket.cost = new Double( 0.0 );
               bucket.number = x - firstDayOfWeek;
               bucket.month = month;
               bucket.year = ry;
               bucket.distance = this.distances[x - firstDayOfWeek];
               bucket.duration = this.durations[x - firstDayOfWeek];
               bucket.cost = this.costs[x - firstDayOfWeek];
               bucketList.add( bucket );
            }
            Collections.sort( bucketList, new DriveSortComparator() );
            for (idx = 0; idx < bucketList.size(); idx++) {
               final Bucket bucket = bucketList.get( idx );
               this.driveTotal = this.driveTotal + this.driveCounts[bucket.number];
               this.totalDistance += this.distances[bucket.number];
               this.totalDuration += this.durations[bucket.number];
               this.totalCost += this.costs[bucket.number];
               if (this.driveCounts[bucket.number] != 0) {
                  addDayRow( dArr[bucket.number] + " " + (bucket.number + firstDayOfWeek) + " " + Utils.getMonthName( month ) + " " + ry + " (" + (bucket.number + 1) + "/" + week + ")", bucket.number );
               }
            }
         }
      } else {
         if (DriveHistory.ascending) {
            // Week begun in the previous month: the loop runs from the negative first day up to
            // lastDayOfWeek - 1, because value 0 stands for the 1st here (labels use idx + 1).
            if (firstDayOfWeek < 1) {
               int prevmonth = month - 1;
               int prevyear = ry;
               if (prevmonth < 1) {
                  prevmonth = 12;
                  prevyear -= 1;
               }
               int start = firstDayOfWeek;
               int emptyRows = 0;
               for (idx = firstDayOfWeek; idx < lastDayOfWeek; idx++) {
                  // Previous-month days are shown as empty zero rows marked with a trailing minus
                  // and labelled days + idx + 1: with 30 days, idx -3 gives the 28th.
                  if (idx < 0 && !useAltFormat) {
                     idx2 = idx - start;
                     dayDisp = dArr[idx2] + " " 
                     + (days + idx + 1) + " " 
                     + Utils.getMonthName( prevmonth ) + " " + prevyear
                     + " (" + (idx2 + 2) + "/" + week + ")" + "-";
                     this.addEmptyRow( dayDisp );
                     emptyRows++;
                  } 
                  else {
                     if (idx < 0 && useAltFormat) {
                        idx2 = idx - start;
                        dayDisp = dArr[idx2 + 1] + " " 
                        + (days + idx + 1) + " " 
                        + Utils.getMonthName( prevmonth ) + " "
                        + prevyear
                        + " (" + (idx2 + 2) + "/" + week + ")" + "-";
                        // In the alternative format, the previous-month days take slots 0, 1, 2 in
                        // turn, counted by emptyRows.
                        day = emptyRows++;
                     } else {
                        if (start < 0) {
                           start = 0;
                        }
                        // This month's days follow those slots: start is clamped to 0, so with
                        // three earlier days idx 0 (the 1st) goes to slot 3.
                        day = idx - start + emptyRows;
                        dayDisp = dArr[day] + " " 
                        + (idx + 1) + " " 
                        + Utils.getMonthName( month ) + " "
                        + ry
                        + " (" + (idx + emptyRows + 1) + "/" + week + ")";
                     }
                     this.addDayRow( dayDisp, day );
                     this.driveTotal += this.driveCounts[day];
                     this.totalDistance += this.distances[day];
                     this.totalDuration += this.durations[day];
                     this.totalCost += this.costs[day];
                  }
               }
            } else {
               // Week running into the next month: values above firstMonthDays are next-month
               // days, shown as idx - firstMonthDays with a trailing plus. Without the alternative
               // format they are empty rows and only advance position for the label.
               if (nextMonthDays != 0) {
                  int nextmonth = month + 1;
                  int nextyear = ry;
                  if (nextmonth == 13) {
                     nextmonth = 1;
                     nextyear += 1;
                  }
                  int position = 0;
                  int start = firstDayOfWeek;
                  // This loop includes lastDayOfWeek, because here the values are day numbers.
                  for (idx = firstDayOfWeek; idx <= lastDayOfWeek; idx++) {
                     if (idx > firstMonthDays && !useAltFormat) {
                        position++;
                        dayDisp = dArr[idx - start] + " " 
                              + (idx - firstMonthDays) + " " 
                              + Utils.getMonthName( nextmonth ) + " " + nextyear 
                              + " (" + (position + 1) + "/" + week + ")" + "+";
                        this.addEmptyRow( dayDisp );
                     } else {
                        if (start < 0) {
                           start = 0;
                        }
                        position = idx - start;
                        if (idx > firstMonthDays && useAltFormat) {
                           dayDisp = dArr[position] + " " 
                                 + (idx - firstMonthDays) + " " 
                                 + Utils.getMonthName( nextmonth ) + " "
                                 + nextyear 
                                 + " (" + (position + 1) + "/" + week + ")" + "+";
                        }
                        else {
                           dayDisp = dArr[position] + " " 
                              + idx + " " 
                              + Utils.getMonthName( month ) + " "
                              + ry 
                              + " (" + (position + 1) + "/" + week + ")";
                        }
                        this.addDayRow( dayDisp, position );
                        this.driveTotal += this.driveCounts[position];
                        this.totalDistance += this.distances[position];
                        this.totalDuration += this.durations[position];
                        this.totalCost += this.costs[position];
                     }
                  }
               } else {
                  // Week inside one month: the values are day numbers and idx - firstDayOfWeek is
                  // the slot, so days 10 to 16 map to slots 0 to 6.
                  for (idx = firstDayOfWeek; idx <= lastDayOfWeek; idx++) {
                     idx2 = idx - firstDayOfWeek;
                     dayDisp = dArr[idx2] + " " + idx + " " + Utils.getMonthName( month ) + " " + ry + " (" + (idx2 + 1) + "/" + week + ")";
                     this.addDayRow( dayDisp, idx2 );
                     this.driveTotal += this.driveCounts[idx2];
                     this.totalDistance += this.distances[idx2];
                     this.totalDuration += this.durations[idx2];
                     this.totalCost += this.costs[idx2];
                  }
               }
            }
         } else {
            // Descending, week running into the next month: the loop walks down from the last
            // value, so next-month days come first and their labels count down from 7 as position
            // grows.
            if (nextMonthDays != 0) {
               int nextmonth = month + 1;
               int nextyear = ry;
               if (nextmonth == 13) {
                  nextmonth = 1;
                  nextyear += 1;
               }
               int position = 0;
               for (idx = lastDayOfWeek; idx >= firstDayOfWeek; idx--) {
                  if (idx > firstMonthDays && !useAltFormat) {
                     this.addEmptyRow( dArr[idx - firstDayOfWeek] + " " + (idx - firstMonthDays) + " " + Utils.getMonthName( nextmonth ) + " " + nextyear + " (" + (7 - position) + "/" + week + ")" + "+" );
                     position++;
                  } else {
                     if (firstDayOfWeek < 0) {
                        firstDayOfWeek = 0;
                     }
                     position = idx - firstDayOfWeek;
                     if (idx > firstMonthDays && useAltFormat) {
                        dayDisp = dArr[position] + " " 
                                 + (idx - firstMonthDays) + " " 
                                 + Utils.getMonthName( nextmonth ) + " "
                                 + nextyear
                                 + " (" + (position + 1) + "/" + week + ")" + "+";
                     }
                     else {
                        dayDisp = dArr[position]
                             + " " + idx + " " + Utils.getMonthName( month )
                             + " " + ry + " (" + (position + 1) + "/" + week + ")";
                     }
                     this.addDayRow( dayDisp, position );
                     this.driveTotal += this.driveCounts[position];
                     this.totalDistance += this.distances[position];
                     this.totalDuration += this.durations[position];
                     this.totalCost += this.costs[position];
                  }
               }
            }
            else {
               // Descending, week begun in the previous month: the loop walks down from
               // lastDayOfWeek - 1, so this month's days come first and the previous month's days
               // last.
               if (firstDayOfWeek < 1) {
                  int prevmonth = month - 1;
                  int prevyear = ry;
                  if (prevmonth < 1) {
                     prevmonth = 12;
                     prevyear -= 1;
                  }
                  int offset = 0;
                  for (idx = lastDayOfWeek - 1; idx >= firstDayOfWeek; idx--) {
                     // Previous-month days use slot idx - firstDayOfWeek: idx -1 with first -3 is
                     // slot 2, which is the 30th of a 30-day month.
                     if (idx < 0 && !useAltFormat) {
                        idx2 = idx - firstDayOfWeek;
                        dayDisp = dArr[idx2] + " " + (days + idx + 1) + " " + Utils.getMonthName( prevmonth ) + " " + prevyear + " (" + (idx2 + 1) + "/" + week + ")" + "-";                              
                        this.addEmptyRow( dayDisp );
                        offset++;
                     }
                     else {
                        int next;
                        if (idx < 0 && useAltFormat) {
                           idx2 = idx - firstDayOfWeek;
                           dayDisp = dArr[idx2] + " " 
                                    + (days + idx + 1) + " " 
                                    + Utils.getMonthName( prevmonth ) 
                                    + " " + prevyear 
                                    + " (" + (idx2 + 1) + "/" + week + ")" + "-";
                           next = offset + 1;
                        }
                        else {
                           // For this month's days idx2 is the slot, e.g. first -3 and idx 3 (the
                           // 4th) give slot 6. offset holds that slot only for the addDayRow call
                           // and is set back from next afterwards.
                           idx2 = idx - firstDayOfWeek + offset;
                           dayDisp = dArr[idx2] + " " + (idx + 1) 
                                     + " " + Utils.getMonthName( month ) 
                                     + " " + ry + " (" + (idx2 + 1) + "/" + week + ")";
                           next = offset;
                           offset = idx2;
                        }
                        this.addDayRow( dayDisp, offset );
                        this.driveTotal += this.driveCounts[offset];
                        this.totalDistance += this.distances[offset];
                        this.totalDuration += this.durations[offset];
                        this.totalCost += this.costs[offset];
                        offset = next;
                     }
                  }
               } else {
                  for (idx = lastDayOfWeek; idx >= firstDayOfWeek; idx--) {
                     idx2 = idx - firstDayOfWeek;
                     dayDisp = dArr[idx2] + " " + idx + " " + Utils.getMonthName( month ) + " " + ry + " (" + (idx2 + 1) + "/" + week + ")";
                     this.addDayRow( dayDisp, idx2 );
                     this.driveTotal += this.driveCounts[idx2];
                     this.totalDistance += this.distances[idx2];
                     this.totalDuration += this.durations[idx2];
                     this.totalCost += this.costs[idx2];
                  }
               }
            }
         }
      }
   }

   /**
    * Builds all rows and totals up front from DriveHistory.segmentData; selY, selM, selW and selD
    * pick the year, month, week and day used by the grouped types.
    */
   public DriveHistorySummaryAdapter( final Activity a, final int type, final int selY, final int selM, final int selW, final int selD ) {
      this.selectedYear = selY;
      this.selectedMonth = selM;
      this.selectedWeek = selW;
      this.selectedDay = selD;
      this.summaryType = type;
      this.driveCount = DriveHistory.segmentData.drives.size();
      this.sumDistance = 0.0;
      this.sumDuration = 0.0;
      this.sumCost = 0.0;
      this.sumSpeed = 0.0;
      final String typeString = (type == 0) ? "LIST" : (type == 1) ? "MULTIYEAR" : (type == 2) ? "YEAR" : (type == 3) ? "MONTH" : (type == 4) ? "WEEK" :
         (type == 5) ? "DAY" : "Empty";
      Log.logInfo( a, "PerformanceArrayAdapterDriveHistorySummary type(" + typeString + ") yr(" + this.selectedYear + ") mth(" + this.selectedMonth + ") wk(" +
                   this.selectedWeek + ") dy(" + this.selectedDay + ") totDrives(" + this.driveCount + ")" );
      this.activity = a;
      this.rows = new ArrayList<SummaryRow>();
      this.buckets = new ArrayList<Bucket>();
      // The current month and year bound the month list of addMonthRows.
      final String currentDate = Utils.dateLongToFullString( a, Utils.getCurrentTimeMillis() );
      this.currentMonth = Utils.parseMonthName( currentDate );
      this.currentYear = Utils.getYearFromDateTime( a, currentDate );
      if (this.driveCount != 0) {
         // Only the first and last segments are read to find firstYear.
         final Record drive2 = DriveHistory.segmentData.segments.get( 0 );
         final Record drive3 = DriveHistory.segmentData.segments.get( DriveHistory.segmentData.segments.size() - 1 );
         final long time1 = drive2.startTime;
         final long time2 = drive3.startTime;
         // firstYear is the year of the earlier of the first and last drives.
         final int firstYear = Utils.getYearFromDateTime( a, (time1 < time2) ? Utils.dateLongToStringInTz(
            a, time1, Profile.profileData.timeZone ) : Utils.dateLongToStringInTz( a, time2, Profile.profileData.timeZone ) );
         int totSeg = 0;
         for (int ni = 0; ni < this.driveCount; ni++) {
            this.loopIndex = ni;
            totSeg++;
            // Progress percent for the history screen: the 3rd of 12 drives gives 3 / 12 * 100 =
            // 25.
            final double progress = totSeg / (double) this.driveCount;
            final int pcent = (int) (progress * 100.0);
            DriveHistory.instance.setProgressLimit( pcent );
            final Record segment = DriveHistory.segmentData.segments.get( ni );
            this.altDateString = null;
            this.dateString = Utils.dateLongToStringInTz( this.activity, segment.startTime, Profile.profileData.timeZone );
            // addDrive reads the record from here and the index from loopIndex, so both must be
            // set before the call.
            DriveHistory.instance.selectedSegment = segment;
            // Records of type 2 or lower are labelled with their own locDateTime text, and the
            // others with their start time formatted in the profile time zone.
            if (segment.type <= 2) {
               this.addDrive( segment.locDateTime, firstYear );
            } else {
               this.altDateString = this.dateString;
               this.addDrive( this.dateString, firstYear );
            }
         }
      } else if (type != 1) {
         // With no drives, only types 1, 3 and 4 build rows, all from empty slots; the month list
         // then starts at the current year.
         if (type != 3) {
            if (type == 4) {
               this.addDayRows( -1, null, this.selectedYear, this.selectedMonth, this.rowMonth, this.selectedWeek, 0, 0 );
            }
         } else {
            this.addWeekRows( -1, null, this.selectedYear, this.selectedMonth, 0, 0, this.rowYear, this.rowMonth );
         }
      } else {
         this.addMonthRows( -1, null, this.rowYear, this.rowMonth, this.currentYear );
      }
      // Totals are written on the UI thread. The average speed is total distance / 1000 over total
      // duration / 3600, so 30000 and 3600 give 30; an empty history gives 0/0 and shows 0.00 with
      // the unit suffix. Exceptions are only logged.
      a.runOnUiThread( new Runnable() {
         @Override public void run() {
            try {
               DriveHistory.instance.drivesView.setText( Integer.valueOf( DriveHistorySummaryAdapter.this.driveTotal ).toString() );
               DriveHistory.instance.distanceTotalView.setText( Utils.formatDistance( totalDistance, true ) );
               DriveHistory.instance.durationTotalView.setText( Utils.formatDuration( totalDuration ) );
               DriveHistory.instance.deductibleTotalView.setText( Utils.formatMoney( totalCost ) );
               final String temp = Utils.formatSpeed(
                  DriveHistorySummaryAdapter.this.totalDistance / 1000.0 / (DriveHistorySummaryAdapter.this.totalDuration / 3600.0), true );
               if (temp.contains( "NaN" )) {
                  DriveHistory.instance.avgSpeedView.setText( "0.00" + temp.substring( 3 ) );
               } else {
                  DriveHistory.instance.avgSpeedView.setText( temp );
               }
            } catch (final Exception ex) {
               Log.logError( a, "PAADHS Exception 1 = " + ex.toString() );
            }
         }
      } );
   }
   
   /**
    * Adds the drive at loopIndex, read from DriveHistory.instance.selectedSegment, to the grouping
    * picked by summaryType. descriptionLine is the row label used by types 0 and 5; the year and
    * month come from dateString.
    */
   public final void addDrive( String descriptionLine, final int firstYear ) {
      int i = this.loopIndex;
      final Record drive = DriveHistory.instance.selectedSegment;
      final int type = this.summaryType;
      this.rowYear = Utils.getYearFromDateTime( activity, this.dateString );
      this.rowMonth = Utils.parseMonthName( this.dateString );
      switch (type) {
      case 0: {
         final SummaryRow row = new SummaryRow();
         row.label = descriptionLine;
         row.time = Utils.formatDuration( drive.duration );
         row.distance = Utils.formatDistance( drive.distance, true );
         row.speed = Utils.formatSpeed( drive.speed, true );
         row.cost = Utils.formatMoney( drive.deductible );
         row.startAddress = drive.startAddress;
         row.endAddress = drive.endAddress;
         this.rows.add( row );
         this.bucketCount++;
         this.sumDistance += drive.distance;
         this.sumDuration += drive.duration;
         this.sumCost += drive.deductible;
         this.sumSpeed += drive.speed;
         // On the last drive, the list's sums become the totals.
         if (i == this.driveCount - 1) {
            this.driveTotal += this.bucketCount;
            this.totalDistance += this.sumDistance;
            this.totalDuration += this.sumDuration;
            this.totalCost += this.sumCost;
            break;
         }
         break;
      }
      case 1: {
         this.addMonthRows( i, drive, this.rowYear, this.rowMonth, firstYear );
         break;
      }
      case 2: {
         break;
      }
      case 3: {
         // Weeks (type 3) and days (type 4) take only drives of the selected year and month.
         if (this.selectedYear == this.rowYear && this.selectedMonth == this.rowMonth) {
            this.addWeekRows( i, drive, this.selectedYear, this.selectedMonth, 0, 0, this.rowYear, this.rowMonth );
            break;
         }
         break;
      }
      case 4: {
         if (this.selectedYear == this.rowYear && this.selectedMonth == this.rowMonth) {
            this.addDayRows( i, drive, this.selectedYear, this.selectedMonth, this.rowMonth, this.selectedWeek, 0, 0 );
            break;
         }
         break;
      }
      case 5: {
         // The selected day's start is computed once. The window is 86400000 ms, which is 24
         // hours, and a drive belongs to it when its start time is at or after the start and
         // before the end.
         if (this.startMillis == -1L) {
            this.startMillis = Utils.weekToMillis( this.activity, this.selectedYear, this.selectedWeek, this.selectedDay, Profile.profileData.timeZone );
            this.endMillis = this.startMillis + 86400000L;
         }
         if (this.startMillis <= drive.startTime && this.endMillis > drive.startTime) {
            ++this.driveTotal;
            this.totalDistance += drive.distance;
            this.totalDuration += drive.duration;
            this.totalCost += drive.deductible;
            final SummaryRow row2 = new SummaryRow();
            row2.count = "1";
            row2.label = descriptionLine;
            row2.time = Utils.formatDuration( drive.duration );
            row2.distance = Utils.formatDistance( drive.distance, true );
            row2.speed = Utils.formatSpeed( drive.speed, true );
            row2.cost = Utils.formatMoney( drive.deductible );
            row2.startAddress = drive.startAddress;
            row2.endAddress = drive.endAddress;
            this.rows.add( row2 );
            break;
         }
         break;
      }
      default: {
         Log.logError( this.activity, "PerformanceArrayAdapterDriveHistorySummary Error: Invalid Type! type=" + type );
         break;
      }
      }
   }


   /**
    * Adds a data row for slot i of the arrays; it serves month rows as well as day rows. Speed
    * comes from the slot's sums, distance / 1000 over duration / 3600, so 20000 and 1800 give 40.
    * An empty slot gives 0/0, NaN, and shows 0.00 followed by the unit suffix that comes after the
    * three NaN characters.
    */
   public final void addDayRow( final String dayString, final int i ) {
      SummaryRow row;
      String speed;
      row = new SummaryRow();
      row.label = dayString;
      row.count = Integer.toString( this.driveCounts[i] );
      row.time = Utils.formatDuration( this.durations[i] );
      row.distance = Utils.formatDistance( this.distances[i], true );
      speed = Utils.formatSpeed( this.distances[i] / 1000.0 / (this.durations[i] / 3600.0), true );
      if (speed.contains( "NaN" )) {
         row.speed = "0.00" + speed.substring( 3 );
      } else {
         row.speed = speed;
      }
      row.cost = Utils.formatMoney( this.costs[i] );
      this.rows.add( row );
   }

   /**
    * Row with zero values as fixed text, used for days of a neighbouring month; its units are
    * written out here instead of being formatted by Utils.
    */
   public final void addEmptyRow( final String dayString ) {
      final SummaryRow row = new SummaryRow();
      row.count = "0";
      row.label = dayString;
      row.time = "0s";
      row.distance = "0.0mi";
      row.speed = "0.00mph";
      row.cost = "$0.00";
      this.rows.add( row );
   }
   
   /**
    * Adds one drive to the week grouping of the selected month (summaryType 3) and, on the last
    * call, builds one row per week. Week slots are the week of the year minus one.
    */
   public final void addWeekRows( final int driveListIndex, final Record drive, final int ry, final int rm, final int firstWeekOfMonth, final int lastWeekOfMonth, final int driveYear, final int driveMonth ) {
      int firstWeek = firstWeekOfMonth;
      int lastWeek = lastWeekOfMonth;
      int idx;
      int week1 = 0;
      if (drive != null) {
         final long driveTime = drive.startTime;
         week1 = Utils.getWeekOfYear( activity, driveTime, driveYear, driveMonth, Profile.profileData.timeZone );
      }
      // With firstWeekOfMonth 0, the range runs from the week of the month's first millisecond to
      // the week of the millisecond just before the next month begins: a month covering weeks 14
      // to 18 uses slots 13 to 17.
      if (firstWeekOfMonth == 0) {
         final long monthMs = Utils.getMonthMillis( activity, rm, ry, Profile.profileData.timeZone );
         Utils.dateLongToString( this.activity, monthMs, false );
         firstWeek = Utils.getWeekOfYear( this.activity, monthMs, ry, rm, Profile.profileData.timeZone );
         lastWeek = Utils.getWeekOfYear( this.activity, Utils.getMonthMillis( this.activity, rm + 1, ry, Profile.profileData.timeZone ) - 1L, ry, rm,
            Profile.profileData.timeZone );
      }
      if (drive != null) {
         if (drive.type <= 2) {
            this.driveCounts[week1 - 1]++;
         } else {
            this.driveCounts[week1 - 1] += drive.driveCount;
         }
         this.distances[week1 - 1] += drive.distance;
         this.durations[week1 - 1] += drive.duration;
         this.costs[week1 - 1] += drive.deductible;
         this.speeds[week1 - 1] += drive.speed;
      }
      if (driveListIndex != this.driveCount - 1) {
         return;
      }
      // With a sort type, each week slot becomes a bucket that keeps its slot in number; all weeks
      // add to the totals, but only weeks with drives get rows.
      if (DriveHistory.sortType.intValue() != 0) {
         final List<Bucket> bucketList = new ArrayList<Bucket>();
         for (int x = firstWeek - 1; x < lastWeek; x++) {
            final Bucket bucket = new Bucket();
            bucket.distance = new Double( 0.0 );
            bucket.duration = new Double( 0.0 );
            bucket.cost = new Double( 0.0 );
            bucket.number = x;
            bucket.month = driveMonth;
            bucket.year = driveYear;
            bucket.distance = this.distances[x];
            bucket.duration = this.durations[x];
            bucket.cost = this.costs[x];
            bucketList.add( bucket );
         }
         Collections.sort( bucketList, new DriveSortComparator() );
         for (int idx3 = 0; idx3 < bucketList.size(); ++idx3) {
            final Bucket bucket = bucketList.get( idx3 );
            this.driveTotal = this.driveTotal + this.driveCounts[bucket.number];
            this.totalDistance += this.distances[bucket.number];
            this.totalDuration += this.durations[bucket.number];
            this.totalCost += this.costs[bucket.number];
            if (this.driveCounts[bucket.number] != 0) {
               this.addWeekRow( bucket.number, bucket.month, bucket.year );
            }
         }
      } else if (DriveHistory.ascending) {
         for (int idx3 = firstWeek - 1; idx3 < lastWeek; idx3++) {
            this.addWeekRow( idx3, rm, ry );
            this.driveTotal += this.driveCounts[idx3];
            this.totalDistance += this.distances[idx3];
            this.totalDuration += this.durations[idx3];
            this.totalCost += this.costs[idx3];
         }
      } else {
         // Descending walks the same slots back from the last week.
         for (idx = lastWeek - 1; idx >= firstWeek - 1; --idx) {
            this.addWeekRow( idx, rm, ry );
            this.driveTotal += this.driveCounts[idx];
            this.totalDistance += this.distances[idx];
            this.totalDuration += this.durations[idx];
            this.totalCost += this.costs[idx];
         }
      }
   }

   /**
    * A null rows list is reported as no rows.
    */
   @Override public int getCount() {
      try {
         return this.rows.size();
      } catch (final NullPointerException ex) {
         return 0;
      }
   }

   @Override public Object getItem( final int position ) {
      return this.rows.get( position );
   }

   /**
    * Every row has id 0.
    */
   @Override public long getItemId( final int position ) {
      return 0L;
   }

   /**
    * Builds a new row view only when convertView is null and stores its ViewHolder as the tag; the
    * text is then set from the row at position for data rows, while header rows keep only their
    * year label.
    */
   @Override public View getView( final int position, final View convertView, final ViewGroup parent ) {
      View view = convertView;
      if (convertView == null) {
         final LayoutInflater inflater = this.activity.getLayoutInflater();
         view = inflater.inflate( R.layout.drive_history_summary_selector_row, null );
         
         final TextView labelView = new TextView( this.activity );
         final TextView timeView = new TextView( this.activity );
         final TextView distanceView = new TextView( this.activity );
         final TextView speedView = new TextView( this.activity );
         final TextView costView = new TextView( this.activity );
         EditText startAddressView = null;
         EditText endAddressView = null;
         // Only the list and single-day views show the start and end address fields.
         if (this.summaryType == 0 || this.summaryType == 5) {
            startAddressView = new EditText( this.activity );
            endAddressView = new EditText( this.activity );
         }
         final TextView countView = new TextView( this.activity );
         final LinearLayout layout = (LinearLayout) view.findViewById( R.id.linearLayout1 );
         // A header row, one with headerYear set, shows only the year in bold white on dark gray,
         // padded on the left by the default padding.
         if (this.rows.get( position ).headerYear != -1) {
            final LinearLayout layout2 = new LinearLayout( this.activity );
            TextBuilderHelper.setLayoutSizeColorOrientation( -1, -2, layout2, 0, 1 );
            layout2.setGravity( Gravity.CENTER );
            layout.addView( layout2 );
            final int padding = Utils.getDefaultPadding( activity );
            final TextView tv = new TextView( this.activity );
            tv.setText( Integer.toString( this.rows.get( position ).headerYear ) );
            tv.setPadding( padding, 0, 0, 0 );
            tv.setTextSize( 16.0f );
            tv.setTextColor( Color.parseColor( "#FFFFFFFF" ) );
            tv.setTypeface( null, Typeface.BOLD );
            tv.setBackgroundColor( Color.DKGRAY );
            layout2.addView( tv );
         } else {
            // Data rows hand the new views and the row layout to DriveHistory.SegmentRow.
            new DriveHistory.SegmentRow( this, position, layout, labelView, timeView, distanceView, speedView, costView, startAddressView, endAddressView, countView ).toString();
         }
         final ViewHolder holder = new ViewHolder();
         holder.labelView = labelView;
         holder.timeView = timeView;
         holder.distanceView = distanceView;
         holder.speedView = speedView;
         holder.costView = costView;
         holder.startAddressView = startAddressView;
         holder.endAddressView = endAddressView;
         holder.countView = countView;
         view.setTag( holder );
      }
      final ViewHolder holder = (ViewHolder) view.getTag();
      if (this.rows.get( position ).headerYear == -1) {
         holder.labelView.setText( this.rows.get( position ).label );
         holder.timeView.setText( this.rows.get( position ).time );
         holder.distanceView.setText( this.rows.get( position ).distance );
         holder.speedView.setText( this.rows.get( position ).speed );
         holder.costView.setText( this.rows.get( position ).cost );
         // Address views exist only for these two types, so they are filled only here.
         if (this.summaryType == 0 || this.summaryType == 5) {
            holder.startAddressView.setText( this.rows.get( position ).startAddress );
            holder.endAddressView.setText( this.rows.get( position ).endAddress );
         }
         holder.countView.setText( this.rows.get( position ).count );
      }
      return view;
   }

   /**
    * One list row as display strings; headerYear -1 marks a data row, and any other value marks a
    * year header added by addMonthRows.
    */
   public static class SummaryRow {
      public String   count;
      public String   label;
      public String   time;
      public String   cost;
      public String   distance;
      public String   speed;
      public String   startAddress;
      public String   endAddress;
      public int      headerYear  = -1;
   }
}
