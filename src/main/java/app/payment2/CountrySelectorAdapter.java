/*
 * Backs a country picker list: the superclass gets names as its items, so names sets the row
 * count. getView fills each recycled row with a flag, looked up from the code at the same
 * position, and with the name. The flag is found by turning the code into a drawable name at
 * runtime, so a missing drawable just leaves the image empty.
 */
package app.payment2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cymetro.R;

import java.util.Locale;

/**
 * Country list of CountrySelector: one row per code, with its flag and English name. codes and
 * names are parallel, so one position indexes both.
 */
public class CountrySelectorAdapter extends ArrayAdapter<String> {
    public final Activity activity;
    public final String[] codes;
    public final String[] names;

    public CountrySelectorAdapter(Activity activity, String[] codes, String[] names) {
        super(activity, R.layout.country_selector_row, names);
        this.activity = activity;
        this.codes = codes;
        this.names = names;
    }

    /**
     * The flag drawable is named after the country's English name, e.g. "US" gives
     * united_states_flag. Returns 0 when no such drawable exists.
     */
    public static int getFlagResourceId(String code, Context context) {
        if (code == null || code.equals("")) {
            return 0;
        }
        // After lowercasing, each run of characters other than a-z and 0-9 becomes a single
        // underscore.
        String name = new Locale("", code).getDisplayCountry(Locale.ENGLISH)
                .toLowerCase(Locale.ENGLISH).replaceAll("[^a-z0-9]+", "_");
        return context.getResources().getIdentifier(name + "_flag", "drawable", context.getPackageName());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused and inflated only once, so every field is reset on each call. That is
        // why a missing flag clears the image instead of leaving the old one.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.country_selector_row, parent, false);
        }
        ImageView flagView = (ImageView) convertView.findViewById(R.id.imageFlag);
        int resId = getFlagResourceId(codes[position], activity);
        if (resId != 0) {
            flagView.setImageResource(resId);
        } else {
            flagView.setImageDrawable(null);
        }
        ((TextView) convertView.findViewById(R.id.textCountry)).setText(names[position]);
        return convertView;
    }
}
