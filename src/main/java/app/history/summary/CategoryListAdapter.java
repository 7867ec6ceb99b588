/*
 * Lists the user's custom drive categories as tappable rows, each showing its name, its deductible
 * rate and whether it is Business or Personal. The constructor copies the qualifying entries of
 * Profile.categoryList into two parallel lists, rows for the displayed text and categories for the
 * full objects, so one position indexes both. getView binds a row and attaches a click handler
 * that opens AddCategory. The handler passes the row's position and the caller string as extras. A
 * shared isClosing flag on CustomCategories.instance lets only the first tap start the activity.
 */
package app.history.summary;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.category.Category;

import com.cymetro.Navigation.DriveHistory.AddCategory;
import com.cymetro.Navigation.DriveHistory.CustomCategories;
import com.cymetro.Navigation.Profile.Profile;
import com.cymetro.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryListAdapter extends BaseAdapter {
    public Activity activity = null;
    /**
     * Kept in the same order as rows, so getView can read categoryBase for the same position it
     * uses for the text.
     */
    public List<Category> categories = null;
    /**
     * Passed unchanged to AddCategory as the "caller" extra.
     */
    public String caller = null;
    public List<CategoryItem> rows = null;

    public static class CategoryViewHolder {
        public TextView nameView;
        public TextView baseView;
        public TextView deductibleView;
    }

    public static class CategoryItem {
        public String name;
        public String rate;
    }

    public CategoryListAdapter(Activity activity, String caller) {
        this.activity = activity;
        rows = new ArrayList<>();
        categories = new ArrayList<>();
        this.caller = caller;
        // Deleted entries are skipped, so positions in rows do not match categoryList indices. For
        // example, with 19 entries where index 17 is deleted, only index 18 becomes row 0.
        for (int i = 0; i < Profile.categoryList.size(); i++) {
            if (!Profile.categoryList.get(i).deleted) {
                // only custom categories, placed after the built-in ones
                if (i >= DriveCategoryTabs.categoryNames.length) {
                    CategoryItem item = new CategoryItem();
                    item.name = Profile.categoryList.get(i).name;
                    // Double.toString gives the raw decimal text, so a deductible of 0.14 shows as
                    // "0.14" with no currency formatting.
                    item.rate = Double.toString(Profile.categoryList.get(i).deductible);
                    rows.add(item);
                    categories.add(Profile.categoryList.get(i));
                }
            }
        }
    }

    @Override
    public int getCount() {
        // A null rows list is reported as an empty list instead of throwing.
        try {
            return this.rows.size();
        } catch (NullPointerException ex) {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return (CategoryItem) this.rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CategoryViewHolder holder;
        // The row layout is inflated and its child views looked up only for a new view. Recycled
        // views reuse the holder stored in their tag.
        if (convertView == null) {
            convertView = this.activity.getLayoutInflater().inflate(R.layout.custom_category_selector_row, null);
            holder = new CategoryViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.textName);
            holder.baseView = (TextView) convertView.findViewById(R.id.textCategoryBase);
            holder.deductibleView = (TextView) convertView.findViewById(R.id.textDeductible);
            ((LinearLayout) convertView.findViewById(R.id.linearLayout1_custom_category)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checking and setting isClosing under the lock lets only one tap go through.
                    // Later taps return while the flag stays true.
                    synchronized (CustomCategories.instance) {
                        if (CustomCategories.instance.isClosing) {
                            return;
                        } else {
                            CustomCategories.instance.isClosing = true;
                        }
                    }
                    Intent addCategoryIntent = new Intent(CategoryListAdapter.this.activity, AddCategory.class);
                    // counter is the position among custom rows, not the categoryList index.
                    addCategoryIntent.putExtra("counter", (Integer) v.getTag(R.id.linearLayout1_custom_category));
                    addCategoryIntent.putExtra("caller", CategoryListAdapter.this.caller);
                    CategoryListAdapter.this.activity.startActivity(addCategoryIntent);
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }
        // The position is re-tagged on every bind, not only on inflation; otherwise a recycled row
        // would open the wrong category.
        convertView.findViewById(R.id.linearLayout1_custom_category).setTag(R.id.linearLayout1_custom_category, position);
        holder.nameView.setText(((CategoryItem) this.rows.get(position)).name);
        holder.deductibleView.setText(((CategoryItem) this.rows.get(position)).rate);
        // A categoryBase of 0 is labelled Business; every other value is labelled Personal.
        if (categories.get(position).categoryBase == 0) {
            holder.baseView.setText(" - Business");
        } else {
            holder.baseView.setText(" - Personal");
        }
        return convertView;
    }
}
