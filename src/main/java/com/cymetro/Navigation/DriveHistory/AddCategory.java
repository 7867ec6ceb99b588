/*
 * Adds a new custom category, or edits or deletes an existing one, choosing the mode from the
 * intent's "counter" extra: -1 means add, and any other value is an index into CustomCategories'
 * adapter lists. Save writes the category into Profile.categoryList, persists it on a background
 * task through the background service's category store, and rebuilds the category rows for the
 * caller. Delete first asks for confirmation in a dialog and is carried out in onDialogPositive.
 * The inherited progressCancelled flag blocks repeated taps until onDialogResult clears it, and
 * onDestroy releases the busy flags of the screens that opened this one.
 */
package com.cymetro.Navigation.DriveHistory;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.category.Category;
import app.category.CategoryDatabase;
import app.category.CategoryInsertTask;
import app.category.CategoryUpdateTask;
import app.history.summary.CategoryListAdapter;
import app.history.summary.DriveCategoryTabs;
import app.text.TextBuilderHelper;
import app.ui.textwatch.AmountWatcher;
import app.ui.textwatch.BaseProgressActivity;
import app.ui.textwatch.MaxLengthWatcher;
import app.ui.textwatch.Utils;
import com.cymetro.Location.BackgroundLocationService;
import com.cymetro.Login.SplashScreen;
import com.cymetro.MainActivity;
import com.cymetro.Navigation.Log.Log;
import com.cymetro.Navigation.Profile.Profile;
import com.cymetro.R;

import java.util.Objects;

public class AddCategory extends BaseProgressActivity {
    /**
     * Assigned only after the MainActivity check passes, and cleared in onDestroy. The click
     * handlers lock on it.
     */
    public static AddCategory instance;
    /**
     * Holds -2 until read from the intent. -1 selects add mode. Any other value indexes
     * CustomCategories.instance.adapter.rows and .categories, so edit and delete need that screen
     * to still be alive.
     */
    public int position = -2;
    /**
     * Passed unchanged to DriveCategoryTabs.rebuildCategoryRows on save and delete.
     */
    public String caller = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_category);

        /* Restart the application if it was killed */
        if (MainActivity.instance == null) {
            SplashScreen.restartApp(this);
            // Returning here stops the rest of onCreate from building the screen against state
            // that no longer exists.
            return;
        }

        /* Save this activity as static */
        instance = this;

        Bundle bundle = getIntent().getExtras();
        // Bundle.getInt returns 0 when "counter" is absent, which this screen would treat as
        // editing the first row.
        position = bundle.getInt("counter");
        caller = bundle.getString("caller");

        ImageView backImageView = (ImageView) findViewById(R.id.back_add_category);
        backImageView.setOnClickListener(new android.view.View.OnClickListener(){
            public void onClick(View v) {
                try {
                    /* Handle a double Back click */
                    synchronized (instance) {
                        // A second Back tap while the first is still finishing returns here.
                        // Exceptions are only logged, so Back never crashes the screen.
                        if (progressCancelled) {
                            return;
                        }
                        progressCancelled = true;
                    }
                    finish();
                }catch (Exception e) {
                    Log.logInfo(instance, TextBuilderHelper.startBuilder("AddCategory.ivBack Double Back Click Exception: ").append(e.toString()).append("?").toString());
                }
            }
        }); //End of Back Button Handling

        // In edit mode the title becomes "Edit Category"; otherwise the layout's own title stays.
        if (position != -1) {
            TextView titleTextView = (TextView)findViewById(R.id.title_add_category);
            titleTextView.setText("Edit Category");
        }

        ScrollView addScroll = (ScrollView) findViewById(R.id.scrollView_add_category);
        int defaultPadding = Utils.getDefaultPadding(this);
        // This vertical column is the scroll view's only child. Hint labels and fields are
        // appended to it top to bottom.
        LinearLayout layout = new LinearLayout(this);
        LinearLayout addScrollLayout = new LinearLayout(this);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(0, 0, 0, 0);
        addScroll.addView(layout);





        TextView categoryHint = new TextView(this);
        categoryHint.setText("Category");
        categoryHint.setTextSize(14);
        // The padding uses integer division. For example, defaultPadding 15 gives a left padding
        // of 22 and top and bottom padding of 7.
        categoryHint.setPadding(3 * defaultPadding / 2, defaultPadding / 2, defaultPadding, defaultPadding / 2);
        categoryHint.setTextColor(Color.parseColor("#FF696969")); //Gray
        categoryHint.setBackgroundColor(0x00000000);
        layout.addView(categoryHint);



        LinearLayout categoryLayout = new LinearLayout(this);
        TextBuilderHelper.setLayoutSizeOrientation(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                categoryLayout, LinearLayout.HORIZONTAL);
        categoryLayout.setPadding(defaultPadding, defaultPadding / 2, defaultPadding, defaultPadding / 2);
        layout.addView(categoryLayout);

        LinearLayout buttonLayoutOut = new LinearLayout(this);
        TextBuilderHelper.setLayoutSize(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, buttonLayoutOut);
        buttonLayoutOut.setBackground(getDrawable(R.drawable.rounded_corners_filled_black));
        buttonLayoutOut.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayoutOut.setPadding(0, 0, 0, 0);
        categoryLayout.addView(buttonLayoutOut);

        final TextView categoryEdit = new TextView(this);
        // Add mode, or a stored categoryBase of 0, shows "Business"; any other base shows
        // "Personal". The position check short-circuits, so add mode never touches the adapter.
        if (position == -1 || CustomCategories.instance.adapter.categories.get(position).categoryBase == 0) {
            categoryEdit.setText("Business");
        }else {
            categoryEdit.setText("Personal");
        }
        categoryEdit.setTextSize(16);
        categoryEdit.setPadding(defaultPadding, defaultPadding / 2, defaultPadding, defaultPadding / 2);
        categoryEdit.setTextColor(Color.parseColor("#FFFFFFFF")); //White
        categoryEdit.setBackgroundColor(0x00000000);
        buttonLayoutOut.addView(categoryEdit);
        // The label text itself is the state: tapping swaps Business and Personal, and Save reads
        // the label back to choose 0 or 1.
        buttonLayoutOut.setOnClickListener(new android.view.View.OnClickListener(){
            public void onClick(View v) {
                if (categoryEdit.getText().toString().equals("Business")) {
                    categoryEdit.setText("Personal");
                }else {
                    categoryEdit.setText("Business");
                }
            }
        });



        TextView nameHint = new TextView(this);
        nameHint.setText("Category Name");
        nameHint.setTextSize(14);
        nameHint.setPadding(3 * defaultPadding / 2, defaultPadding / 2, defaultPadding, defaultPadding / 2);
        nameHint.setTextColor(Color.parseColor("#FF696969")); //Gray
        nameHint.setBackgroundColor(0x00000000);
        layout.addView(nameHint);



        final EditText nameEdit = new EditText(this);
        if (position == -1) {
            nameEdit.setText("");
        }else {
            nameEdit.setText(CustomCategories.instance.adapter.categories.get(position).name);
        }
        nameEdit.setHint("Enter Name Here");
        nameEdit.setTextSize(16);
        nameEdit.setPadding(3 * defaultPadding / 2, defaultPadding / 2, defaultPadding, defaultPadding / 2);
        nameEdit.setTextColor(Color.parseColor("#FF000000")); //Black
        nameEdit.setBackgroundColor(0x00000000);
        nameEdit.setRawInputType(InputType.TYPE_CLASS_TEXT);
        layout.addView(nameEdit);
        // The name field is given a MaxLengthWatcher built with a limit of 20.
        nameEdit.addTextChangedListener(new MaxLengthWatcher(20, nameEdit, false) {});



        TextView deductibleHint = new TextView(this);
        deductibleHint.setText("Deductible");
        deductibleHint.setTextSize(14);
        deductibleHint.setPadding(3 * defaultPadding / 2, defaultPadding / 2, defaultPadding, defaultPadding / 2);
        deductibleHint.setTextColor(Color.parseColor("#FF696969")); //Gray
        deductibleHint.setBackgroundColor(0x00000000);
        layout.addView(deductibleHint);



        final EditText deductibleEdit = new EditText(this);
        if (position == -1) {
            deductibleEdit.setText("");
        }else {
            // The field is prefilled as "$" plus Double.toString, so a deductible of 12.5 shows as
            // "$12.5".
            deductibleEdit.setText(TextBuilderHelper.startBuilder("$").append(Double.toString(CustomCategories.instance.adapter.categories.get(position).deductible)).toString());
        }
        deductibleEdit.setHint("$0.00");
        deductibleEdit.setTextSize(16);
        deductibleEdit.setPadding(3 * defaultPadding / 2, defaultPadding / 2, defaultPadding, defaultPadding / 2);
        deductibleEdit.setTextColor(Color.parseColor("#FF000000")); //Black
        deductibleEdit.setBackgroundColor(0x00000000);
        deductibleEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        layout.addView(deductibleEdit);

        deductibleEdit.addTextChangedListener(new AmountWatcher(deductibleEdit, false) {});

        // The Delete button exists only when editing an existing category.
        if (position != -1) {
            LinearLayout deleteLayout = new LinearLayout(this);
            TextBuilderHelper.setLayoutSizeOrientation(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                    deleteLayout, LinearLayout.HORIZONTAL);
            deleteLayout.setPadding(defaultPadding, defaultPadding / 2, defaultPadding, defaultPadding / 2);
            layout.addView(deleteLayout);

            LinearLayout buttonLayoutFin = new LinearLayout(this);
            // -1 is the value of MATCH_PARENT, so the button spans the row.
            buttonLayoutFin.setLayoutParams(new LinearLayout.LayoutParams(-1, LinearLayout.LayoutParams.WRAP_CONTENT));
            buttonLayoutFin.setBackground(getDrawable(R.drawable.rounded_corners_filled_black));
            buttonLayoutFin.setOrientation(LinearLayout.HORIZONTAL);
            buttonLayoutFin.setGravity(Gravity.CENTER);
            buttonLayoutFin.setPadding(0, 0, 0, 0);
            deleteLayout.addView(buttonLayoutFin);

            TextView deleteTextView = new TextView(this);
            deleteTextView.setText("DELETE");
            deleteTextView.setTextSize(20);
            deleteTextView.setPadding(defaultPadding, defaultPadding / 2, defaultPadding, defaultPadding / 2);
            deleteTextView.setTextColor(Color.parseColor("#FFFFFFFF")); //White
            deleteTextView.setBackgroundColor(0x00000000);
            buttonLayoutFin.addView(deleteTextView);
            buttonLayoutFin.setOnClickListener(new android.view.View.OnClickListener(){
                public void onClick(View v) {
                    /* Handle a double Button click */
                    synchronized (instance) {
                        if (progressCancelled) {
                            return;
                        }
                        progressCancelled = true;
                    }
                    // The flag stays set while the dialog is open. A positive answer runs
                    // onDialogPositive, and onDialogResult clears the flag.
                    instance.showDialog(instance, "Confirm Delete", "Please confirm Custom Category Delete", true, R.drawable.meta_red_icon_1, 1);
                }
            });
        }

        LinearLayout saveLayout = new LinearLayout(this);
        TextBuilderHelper.setLayoutSizeOrientation(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,
                saveLayout, LinearLayout.HORIZONTAL);
        saveLayout.setPadding(defaultPadding, defaultPadding / 2, defaultPadding, defaultPadding / 2);
        layout.addView(saveLayout);

        LinearLayout buttonLayoutFin = new LinearLayout(this);
        buttonLayoutFin.setLayoutParams(new LinearLayout.LayoutParams(-1, LinearLayout.LayoutParams.WRAP_CONTENT));
        buttonLayoutFin.setBackground(getDrawable(R.drawable.rounded_corners_filled_black));
        buttonLayoutFin.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayoutFin.setGravity(Gravity.CENTER);
        buttonLayoutFin.setPadding(0, 0, 0, 0);
        saveLayout.addView(buttonLayoutFin);

        TextView saveTextView = new TextView(this);
        saveTextView.setText("SAVE");
        saveTextView.setTextSize(20);
        saveTextView.setPadding(defaultPadding, defaultPadding / 2, defaultPadding, defaultPadding / 2);
        saveTextView.setTextColor(Color.parseColor("#FFFFFFFF")); //White
        saveTextView.setBackgroundColor(0x00000000);
        buttonLayoutFin.addView(saveTextView);
        buttonLayoutFin.setOnClickListener(new android.view.View.OnClickListener(){
            public void onClick(View v) {
                /* Handle a double Button click */
                synchronized (instance) {
                    if (progressCancelled) {
                        return;
                    }
                    progressCancelled = true;
                }

                // -1 is add mode; any other position updates the existing entry in place.
                if (position == -1) {
                    /* Add the new category */
                    Category category = new Category();
                    // 0 stands for Business and 1 for Personal, the same encoding the label setup
                    // above reads.
                    int categoryBase = 0;
                    if (!categoryEdit.getText().toString().equals("Business")) {
                        /* This must be personal */
                        categoryBase = 1;
                    }
                    // Ids are one-based positions in Profile.categoryList. For example, with 5 entries
                    // the new id is 6, stored at index 5. Edit and delete rely on this through
                    // categoryList.set(id - 1). Deletes only mark entries, so the positions stay
                    // stable.
                    category.id = Profile.categoryList.size() + 1;
                    category.categoryBase = categoryBase;
                    category.name = nameEdit.getText().toString();
                    // An empty deductible field is stored as 0; anything else is parsed as a
                    // double.
                    category.deductible = (deductibleEdit.getText().toString().equals("")) ? 0 : Double.parseDouble(deductibleEdit.getText().toString());
                    category.touchModifiedAt();
                    Profile.categoryList.add(category);
                    // requireNonNull fails before the insert task is queued when the background
                    // service has no category store.
                    CategoryDatabase categoryStore = BackgroundLocationService.instance.categoryStore;
                    Objects.requireNonNull(categoryStore);
                    // The insert runs on AsyncTask's background executor, and the screen does not
                    // wait for it before finishing.
                    AsyncTask.execute(new CategoryInsertTask(categoryStore, category));

                    /* Now add to the tab list */
                    DriveCategoryTabs.rebuildCategoryRows(caller);

                }else {
                    /* Update the changed category */
                    Category category = CustomCategories.instance.adapter.categories.get(position);
                    category.name = nameEdit.getText().toString();
                    // The same label-to-number rule as add mode: "Business" gives 0, and anything
                    // else gives 1.
                    category.categoryBase = categoryEdit.getText().toString().equals("Business") ? 0 : 1;
                    // The field was prefilled with a leading "$", which is not part of the number.
                    category.deductible = (deductibleEdit.getText().toString().replace("$", "").equals("")) ? 0 : Double.parseDouble(deductibleEdit.getText().toString().replace("$", ""));
                    category.touchModifiedAt();
                    // Under the id rule described above, id - 1 is this category's slot in
                    // categoryList.
                    Profile.categoryList.set(category.id - 1, category);
                    CategoryDatabase categoryStore = BackgroundLocationService.instance.categoryStore;
                    Objects.requireNonNull(categoryStore);
                    AsyncTask.execute(new CategoryUpdateTask(categoryStore, category));

                    /* Now update the category */
                    DriveCategoryTabs.rebuildCategoryRows(caller);

                    /* Update the changed item in the adapter */
                    CategoryListAdapter adapter = CustomCategories.instance.adapter;
                    // rows and categories are parallel lists sharing the same index. Both are
                    // updated so the list shows the new name and deductible without being rebuilt.
                    CategoryListAdapter.CategoryItem item = adapter.rows.get(position);
                    item.name = category.name;
                    // The rate column shows the raw Double.toString form, so 12.5 shows as "12.5"
                    // with no "$".
                    item.rate = Double.toString(category.deductible);
                    adapter.rows.set(position, item);
                    adapter.notifyDataSetChanged();
                    Category storedCategory = adapter.categories.get(position);
                    storedCategory.name = category.name;
                    storedCategory.deductible = category.deductible;
                    storedCategory.categoryBase = category.categoryBase;
                    storedCategory.touchModifiedAt();
                    adapter.categories.set(position, storedCategory);

                }

                // Both the add and edit paths close the screen here. The flag is left set, and
                // onDestroy frees the caller screens' flags instead.
                finish();
            }
        });

    }

    /**
     * The delete is soft in categoryList and in the store, with the entry kept and marked deleted. It
     * is a real removal from both adapter lists, at the same index so they stay parallel.
     */
    @Override
    public void onDialogPositive(Context context, int which) {
        /* Delete the selected category */
        Category category = CustomCategories.instance.adapter.categories.get(position);
        category.deleted = true;
        category.touchModifiedAt();
        // The entry stays in categoryList, marked deleted, in its id - 1 slot, so the ids of later
        // categories still match their positions.
        Profile.categoryList.set(category.id - 1, category);
        CategoryDatabase categoryStore = BackgroundLocationService.instance.categoryStore;
        Objects.requireNonNull(categoryStore);
        AsyncTask.execute(new CategoryUpdateTask(categoryStore, category));

        /* Now update the tab view row */
        DriveCategoryTabs.rebuildCategoryRows(caller);


        CategoryListAdapter adapter = CustomCategories.instance.adapter;
        // Removing an entry shifts every later row up by one, and the same removal on categories
        // keeps both lists aligned.
        adapter.rows.remove(position);
        adapter.categories.remove(position);
        adapter.notifyDataSetChanged();
        finish();
    }

    @Override
    public void onDialogResult(Context context, boolean isNeutral, int which) {
        // Whatever the dialog outcome, the buttons respond again.
        progressCancelled = false;
    }

    @Override
    public void onDestroy() {
        // Clears the busy flags of the screens that opened this one so their buttons work again
        // after it closes.
        if (DriveCategory.instance != null)
            DriveCategory.instance.progressCancelled = false;
        if (CustomCategories.instance != null)
            CustomCategories.instance.isClosing = false;
        instance = null;
        super.onDestroy();
    }

}
