/*
 * Shows odometer records as editable list rows and carries out saving and deleting them. Two
 * parallel lists back the rows: entries holds the records and rows holds the display strings for
 * the same index, and every save or delete removes or inserts at matching indexes in both. Each
 * row's Save, Delete and date views share one busy flag on OdometerHistory, claimed before an edit
 * or dialog and cleared when it ends, so only one runs at a time. Changes are written through
 * OdometerUpdateTask on a background thread, then notifyDataSetChanged redraws rows from the
 * updated lists.
 */
package app.history.summary;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.odometer.OdometerUpdateTask;
import app.ui.textwatch.MaxLengthWatcher;
import app.ui.textwatch.Utils;
import com.cymetro.Navigation.DriveHistory.OdometerHistory;
import com.cymetro.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class OdometerHistoryAdapter extends BaseAdapter
{
    /**
     * Host activity, used for inflating, sizing, date formatting and dialogs; the click handlers
     * cast it to OdometerHistory to reach the busy flag.
     */
    public Activity activity = null;

    /**
     * Records shown, in the same order as rows; the constructor keeps the caller's list itself, so
     * removals and inserts here also change that list.
     */
    public List<app.odometer.OdometerRecord> entries = null; ;

    /**
     * Display strings per record, read by getView to fill each row.
     */
    public List<OdometerHistoryAdapter.RowItem> rows = null;

    /**
     * Builds one RowItem per record, formatting time with Utils.dateLongToString and value as a
     * decimal string, so rows.get(i) describes enter.get(i); an empty list gives no rows.
     */
    public OdometerHistoryAdapter(Activity a, List<app.odometer.OdometerRecord> enter)
    {
        activity = a;
        rows = new ArrayList<OdometerHistoryAdapter.RowItem>();
        for (int index=0; index < enter.size(); index++)
        {
            RowItem row = new RowItem();
            row.date = Utils.dateLongToString(activity, enter.get(index).time, false);
            row.odometer = Long.toString(enter.get(index).value);
            rows.add(row);
        }

        entries = enter;
    }

    @Override
    public int getCount()
    {
        // Reports zero rows instead of throwing when rows is null.
        int result = 0;
        try
        {
            result = rows.size();
        }
        catch (NullPointerException ex)
        {
        }

        return result;
    }

    @Override
    public Object getItem(int position)
    {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0; rows are identified by position, which the holder tracks.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // Row views are recycled: the first time a view is created its whole layout and listeners
        // are built and the holder is stored as its tag; a reused view just gets its holder back,
        // and the bind at the end refreshes text and position.
        final OdometerHistoryAdapter.RowHolder holder;
        if (convertView == null)
        {
            LayoutInflater mInflater = activity.getLayoutInflater();
            convertView = mInflater.inflate(R.layout.odometer_history_selector_row, null);
            holder = new OdometerHistoryAdapter.RowHolder();
            holder.dateView = (TextView) convertView.findViewById(R.id.textDate);

            LinearLayout mainLayout = (LinearLayout)convertView.findViewById(R.id.linearLayout1);

            // Widths derive from screen width: with width 1080 and padding 32, the edit box gets
            // 270 and each button box 270 - 64 = 206.
            int dimen = Utils.getDefaultPadding(activity);
            int width = Utils.getScreenWidth(activity);

            LinearLayout viewText = new LinearLayout(activity);
            LinearLayout.LayoutParams lpTI = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            viewText.setLayoutParams(lpTI);
            viewText.setOrientation(LinearLayout.HORIZONTAL);
            viewText.setPadding(dimen,dimen/2,dimen,dimen/2);
            mainLayout.addView(viewText);

            TextView tv0 = new TextView(activity);
            tv0.setText("Odometer");
            tv0.setTextSize(16);
            tv0.setPadding(0,0,dimen/2,0);
            tv0.setTextColor(Color.parseColor("#FF000000"));
            viewText.addView(tv0);
            LinearLayout ll0 = new LinearLayout(activity);
            ll0.setLayoutParams(new LinearLayout.LayoutParams(width*1/4,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            ll0.setBackground(activity.getDrawable(R.drawable.rounded_corners_grey));
            ll0.setOrientation(LinearLayout.HORIZONTAL);
            ll0.setGravity(Gravity.CENTER);
            ll0.setPadding(0,0,0,0);
            viewText.addView(ll0);
            holder.odometerEdit = new EditText(activity);
            holder.odometerEdit.setText("");
            holder.odometerEdit.setTextSize(16);
            holder.odometerEdit.setPadding(0, 0, 0, 0);
            holder.odometerEdit.setTextColor(Color.parseColor("#FF000000"));
            holder.odometerEdit.setTypeface(null, Typeface.BOLD);
            holder.odometerEdit.setBackgroundColor(Color.TRANSPARENT);
            holder.odometerEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER);
            ll0.addView(holder.odometerEdit);

            // Tapping the date starts the date-then-time dialog chain, which writes new text into
            // this holder's date view only.
            holder.dateView.setOnClickListener(new DatePickerClickListener(this, holder));

            MaxLengthWatcher watcher = new MaxLengthWatcher(7, holder.odometerEdit, true) {};
            holder.odometerEdit.addTextChangedListener(watcher);

            LinearLayout viewTextS = new LinearLayout(activity);
            viewTextS.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            viewTextS.setOrientation(LinearLayout.HORIZONTAL);
            viewTextS.setPadding(dimen*3/2,0,dimen/2,0);
            viewText.addView(viewTextS);

            LinearLayout llS = new LinearLayout(activity);
            llS.setLayoutParams(new LinearLayout.LayoutParams(width*1/4-2*dimen,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            llS.setBackground(activity.getDrawable(R.drawable.rounded_corners_filled_black));
            llS.setOrientation(LinearLayout.HORIZONTAL);
            llS.setGravity(Gravity.CENTER);
            llS.setPadding(0, 0, 0, 0);
            viewTextS.addView(llS);
            holder.saveButton = new TextView(activity);
            holder.saveButton.setText("Save");
            holder.saveButton.setTextSize(16);
            holder.saveButton.setPadding(0, 0, 0, 0);
            holder.saveButton.setTextColor(Color.parseColor("#FFFFFFFF"));
            holder.saveButton.setTypeface(null, Typeface.BOLD);
            llS.addView(holder.saveButton);

            LinearLayout viewTextD = new LinearLayout(activity);
            viewTextD.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            viewTextD.setOrientation(LinearLayout.HORIZONTAL);
            viewTextD.setPadding(dimen/2,0,dimen/2,0);
            viewText.addView(viewTextD);

            LinearLayout llD = new LinearLayout(activity);
            llD.setLayoutParams(new LinearLayout.LayoutParams(width*1/4-2*dimen,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            llD.setBackground(activity.getDrawable(R.drawable.rounded_corners_filled_black));
            llD.setOrientation(LinearLayout.HORIZONTAL);
            llD.setGravity(Gravity.CENTER);
            llD.setPadding(0,0,0,0);
            viewTextD.addView(llD);
            holder.deleteButton = new TextView(activity);
            holder.deleteButton.setText("Delete");
            holder.deleteButton.setTextSize(16);
            holder.deleteButton.setPadding(0,0,0,0);
            holder.deleteButton.setTextColor(Color.parseColor("#FFFFFFFF"));
            holder.deleteButton.setTypeface(null, Typeface.BOLD);
            llD.addView(holder.deleteButton);

            // Save handler. Listeners are attached once per view but read holder.position at click
            // time, so a recycled view acts on whatever row it currently shows.
            llS.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // only one edit or dialog may run at a time
                    synchronized (OdometerHistory.activeInstance)
                    {
                        // Same test-and-set as the date listener: a tap while another action holds
                        // the flag does nothing.
                        if (((OdometerHistory)activity).busy == false)
                        {
                            ((OdometerHistory) activity).busy = true;
                        }
                        else
                            return;
                    }

                    // Read once so the update, removal and reinsertion below all use the same
                    // index.
                    int rowPosition = holder.position;
                    app.odometer.OdometerRecord entry = entries.get(rowPosition);
                    int value = 0;
                    boolean except = false;
                    try
                    {
                        // Any parse failure, such as empty text or more digits than an int holds,
                        // leaves the record untouched.
                        value = Integer.parseInt(((RowHolder) holder).odometerEdit.getText().toString());
                    }
                    catch (Exception ex)
                    {
                        except = true;
                    }

                    if (!except)
                    {
                        // The date text is stored in the entry only after the number is checked.
                        entry.time =
                                Utils.dateStringFullToLong(activity,
                                        ((RowHolder) holder).dateView.getText().toString());
                        entry.value = value;
                        entry.markModified();
                        app.odometer.OdometerRepository repository = com.cymetro.Location.BackgroundLocationService.instance.odometerStore;
                        Objects.requireNonNull(repository);
                        // The task receives the same entry object that is reinserted below, so the
                        // list and the stored record stay the same object.
                        AsyncTask.execute(new OdometerUpdateTask(repository, entry));
                    }
                    else
                    {
                        // On failure the redraw puts the stored value back into the edit box,
                        // since getView rebinds from rows, and the flag is cleared.
                        notifyDataSetChanged();
                        ((OdometerHistory) activity).busy = false;
                        return;
                    }

                    // The edited row is taken out and reinserted so its new date decides its
                    // place.
                    rows.remove(rowPosition);
                    entries.remove(rowPosition);

                    // insert row, keeping rows sorted by date descending
                    String dateTime = ((RowHolder) holder).dateView.getText().toString();
                    String odometerValue = ((RowHolder)holder).odometerEdit.getText().toString();
                    int index = -1;
                    if (rows.size() != 0)
                    {
                        // Finds the first row whose date is at or before the new one, keeping
                        // newest first: with rows at 10:00, 08:00 and 06:00 on one day, a 07:00
                        // entry stops at index 2 and goes before 06:00.
                        for (index = 0; index < rows.size(); index++)
                        {
                            long longDateTime = Utils.dateStringFullToLong(activity, dateTime);
                            long longRowDateTime = Utils.dateStringFullToLong(activity, rows.get(index).date);
                            if (longRowDateTime <= longDateTime)
                                break;
                        }
                    }
                    else
                    {
                        index = 0;
                    }

                    // When no row is at or before the new date, the loop ends at rows.size() and
                    // the entry is appended as the oldest; an empty list also lands here, with
                    // index 0.
                    if (index == rows.size())
                    {
                        RowItem row = new RowItem();
                        // The row keeps the texts as typed, while the record holds the parsed int.
                        row.date = dateTime;
                        row.odometer = odometerValue;
                        rows.add(row);
                        entries.add(entry);
                    }
                    else
                    {
                        RowItem row = new RowItem();
                        row.date = dateTime;
                        row.odometer = odometerValue;
                        rows.add(index, row);
                        entries.add(index, entry);
                    }
                    notifyDataSetChanged();
                    ((OdometerHistory) activity).busy = false;
                }
            });

            // Delete handler: after claiming the flag it only asks for confirmation; the position
            // passed to DeleteConfirmClickListener is fixed at this moment, and Ok, Cancel and
            // cancelling the dialog each clear the flag.
            llD.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    synchronized (OdometerHistory.activeInstance)
                    {
                        if (((OdometerHistory)activity).busy == false)
                        {
                            ((OdometerHistory) activity).busy = true;
                        }
                        else
                            return;
                    }
                    AlertDialog.Builder bld = new AlertDialog.Builder(activity);
                    AlertDialog alert = bld.create();
                    alert.setTitle("Confirm Delete");
                    alert.setMessage("Please confirm Odometer Entry Delete");
                    alert.setIcon(R.drawable.meta_red_icon_1);
                    alert.setButton(AlertDialog.BUTTON_POSITIVE, "Ok", new DeleteConfirmClickListener(OdometerHistoryAdapter.this, holder.position));
                    alert.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DeleteCancelClickListener(OdometerHistoryAdapter.this));
                    alert.setOnCancelListener(new DeleteDialogCancelListener(OdometerHistoryAdapter.this));
                    alert.show();
                }
            });

            convertView.setTag(holder);
        }
        else
        {
            holder = (OdometerHistoryAdapter.RowHolder) convertView.getTag();
        }

        // Binding from rows overwrites any unsaved date or odometer text whenever the row is
        // redrawn, and updates position for the listeners above.
        holder.dateView.setText(rows.get(position).date);
        holder.odometerEdit.setText(rows.get(position).odometer);
        holder.position = position;
        return convertView;
    }

    /**
     * Views of one row plus the index it shows; kept as the view's tag so recycled views skip the
     * build step.
     */
    public static class RowHolder
    {
        public TextView dateView = null;
        public EditText odometerEdit = null;
        public TextView saveButton = null;
        public TextView deleteButton = null;
        // position the row view currently shows
        public int position = 0;
    }

    /**
     * Display strings for one record, both preformatted for direct setText.
     */
    public static class RowItem
    {
        public String date = null;
        public String odometer = null;
    }

}
