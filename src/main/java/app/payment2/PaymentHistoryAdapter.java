/*
 * Draws the payment history list. The superclass counts rows from date, and getView reads the same
 * position from all five arrays to fill the row's five text fields.
 */
package app.payment2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cymetro.R;

/**
 * Transaction list of PaymentHistory: the five arrays are parallel, one row per transaction.
 */
public class PaymentHistoryAdapter extends ArrayAdapter<String> {
    public final Activity activity;
    public final String[] date;
    public final String[] amount;
    public final String[] type;
    public final String[] cardNumber;
    public final String[] notes;

    public PaymentHistoryAdapter(Activity activity, String[] date, String[] amount, String[] type,
                                 String[] cardNumber, String[] notes) {
        // date alone sets the row count, so the other four arrays must be at least as long, or
        // getView throws ArrayIndexOutOfBoundsException.
        super(activity, R.layout.payment_history_selector_row, date);
        this.activity = activity;
        this.date = date;
        this.amount = amount;
        this.type = type;
        this.cardNumber = cardNumber;
        this.notes = notes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; every text field is overwritten below, so no old text
        // survives.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.payment_history_selector_row, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.textDate)).setText(date[position]);
        ((TextView) convertView.findViewById(R.id.textAmount)).setText(amount[position]);
        ((TextView) convertView.findViewById(R.id.textType)).setText(type[position]);
        ((TextView) convertView.findViewById(R.id.textCardNumber)).setText(cardNumber[position]);
        ((TextView) convertView.findViewById(R.id.textNotes)).setText(notes[position]);
        return convertView;
    }
}
