/*
 * Builds the two category pickers, Business and Personal, as radio-button lists inside static
 * layouts and applies the user's choice. rebuildCategoryRows clears both layouts and calls
 * populateCategories once per tab. That method reads the rate month and year and adds one button
 * per non-deleted category of that base. It checks the button that matches the caller's current
 * value and installs a listener. On a pick, the listener writes the category and rate into a drive
 * segment, the selected vehicle or the profile default, depending on the caller string. It then
 * finishes the hosting activity. The static instance, context and both layouts must be set before
 * a rebuild.
 */
package app.history.summary;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.category.Category;
import app.rate.RateRepository;
import app.rate.model.Record;
import app.rate.model.SegmentRepository;
import app.ui.textwatch.Utils;

import com.cymetro.Location.BackgroundLocationService;
import com.cymetro.Location.SynchService;
import com.cymetro.Navigation.DriveHistory.DriveDetail;
import com.cymetro.Navigation.DriveHistory.DriveVehicle;
import com.cymetro.Navigation.Log.Log;
import com.cymetro.Navigation.Profile.Profile;
import com.cymetro.Navigation.Settings.Settings;
import com.cymetro.R;

import g.b.i.q;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DriveCategoryTabs {

    public static DriveCategoryTabs instance;
    public static Context context;
    /**
     * The length (17) marks where custom categories start in Profile.categoryList. CategoryListAdapter
     * skips categoryList indices below it.
     */
    public static String[] categoryNames = new String[]{
            "Business",
            "Customer Site",
            "Entertainment/Meal",
            "Meeting",
            "Office",
            "Supplies/Errand",
            "Travel/Airport",
            "Personal",
            "Bank",
            "Charity",
            "Commute",
            "Food",
            "Medical",
            "Moving",
            "Postal",
            "Shopping",
            "Vacation"
    };
    /**
     * One rate per entry of categoryNames, in the same order; both arrays hold 17 values.
     */
    public static double[] categoryRates = new double[]{
            .575,
            .575,
            .575,
            .575,
            .575,
            .575,
            .575,
            .0,
            .0,
            .14,
            .0,
            .0,
            .17,
            .17,
            .0,
            .0,
            .0
    };
    /**
     * Both static layouts are cleared and refilled by rebuildCategoryRows, so they must be
     * assigned before it runs.
     */
    public static LinearLayout businessLayout = null;
    public static LinearLayout personalLayout = null;
    public List<Category> businessCategories = new ArrayList<>();
    public List<Category> personalCategories = new ArrayList<>();

    /**
     * Rebuilds both tabs from scratch using the static context and the given caller. It always
     * returns 0.
     */
    public static int rebuildCategoryRows(String caller) {

        DriveCategoryTabs instance = DriveCategoryTabs.instance;
        // Fails fast with a NullPointerException if no instance has been registered yet.
        Objects.requireNonNull(instance);
        businessLayout.removeAllViews();
        personalLayout.removeAllViews();

        instance.populateCategories(businessLayout, "Business", context, caller);
        instance.populateCategories(personalLayout, "Personal", context, caller);
        return 0;
    }

    public final void populateCategories(LinearLayout layout, String tabTitle, Context context, String caller) {

        int dp = Utils.getDefaultPadding(context);
        RadioButton rb;

        // The tab title picks the category base: "Business" maps to 0 and any other title maps to
        // 1, matching Category.categoryBase.
        int categoryBase = tabTitle.equals("Business") ? 0 : 1;
        int year = 0, month = 0;
        // Settings callers use the current date. All other callers read
        // DriveDetail.activeInstance.dateText, so DriveDetail must be open.
        if (caller.equals("Settings.DriveVehicle") || caller.equals("Settings.DefaultCategory")) {
            String currentTimeText = Utils.dateLongToString(context, Utils.getCurrentTimeMillis(), true);
            month = Utils.parseMonthName(currentTimeText);
            year = Utils.getYearFromDateTime(context, currentTimeText);
        } else {
            month = Utils.parseMonthName(DriveDetail.activeInstance.dateText.getText().toString());
            year = Utils.getYearFromDateTime(context, DriveDetail.activeInstance.dateText.getText().toString());
        }

        TextView rateDate = new TextView(context);
        rateDate.setText("Rate Year: " + year);
        rateDate.setTextSize(20);
        rateDate.setPadding(2 * dp, dp, dp, 0);
        rateDate.setTextColor(Color.parseColor("#FF000000"));
        rateDate.setTypeface(null, Typeface.BOLD);
        // The "Rate Year" header shows the year the rates below are looked up for, not necessarily
        // the current year.
        layout.addView(rateDate);

        LinearLayout layout2 = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout2.setLayoutParams(layoutParams);
        layout2.setOrientation(LinearLayout.VERTICAL);
        layout2.setPadding(2 * dp, 2 * dp, 0, 3 * dp);
        layout.addView(layout2);

        RadioGroup radioGroupDriveCategory = new RadioGroup(context);
        layout2.addView(radioGroupDriveCategory);
        // Walks the whole categoryList, so built-in and custom categories of this base appear
        // together in list order.
        for (int i = 0; i < Profile.categoryList.size(); i++) {
            if (Profile.categoryList.get(i).categoryBase == categoryBase) {
                if (Profile.categoryList.get(i).deleted == false) {
                    rb = new q(context, null, R.attr.radioButtonStyle);
                    // Looked up by categoryList index. 0.0 means no rate for that month and year, so
                    // the stored deductible is used instead.
                    double rate = RateRepository.rateFor(context, i, month, year);
                    if (rate == 0.0) {
                        rate = Profile.categoryList.get(i).deductible;
                    }
                    // The label shows the resolved rate as Java prints the double. A rate of 0.575
                    // gives "Business ($0.575/mi)", and a zero rate gives "$0.00".
                    rb.setText(Profile.categoryList.get(i).name + " ($" + (rate == 0.0 ? "0.00" : rate) + "/mi)");
                    rb.setPadding(dp, 0, 0, 0);
                    rb.setTextSize(20);
                    rb.setGravity(Gravity.CENTER);
                    rb.setTypeface(null, Typeface.BOLD);
                    Category category = Profile.categoryList.get(i);
                    if (categoryBase == 0) {
                        // Writes the resolved rate back into the shared Category held in
                        // Profile.categoryList.
                        category.deductible = rate;
                        businessCategories.add(category);
                        // The button id is the category's position in businessCategories, so the
                        // listener can map the checked id straight back with get(id). This holds
                        // even if the list already held entries, because the id is taken right
                        // after the add.
                        rb.setId(businessCategories.size() - 1);
                    } else {
                        category.deductible = rate;
                        personalCategories.add(category);
                        rb.setId(personalCategories.size() - 1);
                    }

                    // Only one preselection rule applies per caller. DriveDetail compares with the
                    // open segment, the vehicle callers with the selected vehicle and
                    // DefaultCategory with the profile default. Each compares against the
                    // categoryList index i.
                    if (caller.equals("DriveDetail")) {
                        if (DriveDetail.activeInstance.segment.category == i) {
                            rb.setChecked(true);
                        }
                    } else if (caller.equals("DriveDetail.DriveVehicle") || caller.equals("Settings.DriveVehicle")) {
                        if (Profile.vehicleList.get(Profile.profileData.vehicleSelector).category == i) {
                            rb.setChecked(true);
                        }
                    } else if (caller.equals("Settings.DefaultCategory")) {
                        if (Profile.profileData.categoryDefault == i) {
                            rb.setChecked(true);
                        }
                    }

                    radioGroupDriveCategory.addView(rb);
                    // An empty padded layout is added after each button only to space the buttons
                    // apart inside the RadioGroup.
                    LinearLayout layoutSplitter = new LinearLayout(context);
                    layoutSplitter.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    layoutSplitter.setOrientation(LinearLayout.VERTICAL);
                    layoutSplitter.setPadding(0, dp, 0, dp);
                    radioGroupDriveCategory.addView(layoutSplitter);
                }

            }
        }
        // Effectively-final copies so the anonymous listener can capture the month and year.
        int finalMonth = month;
        int finalYear = year;
        radioGroupDriveCategory.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                try {
                    // The checked id is a position in businessCategories or personalCategories, as
                    // set when the buttons were built.
                    int checkedRadioButtonId = radioGroupDriveCategory.getCheckedRadioButtonId();
                    String checkedText;
                    int index;
                    double rate;
                    if (categoryBase == 0) {
                        checkedText = businessCategories.get(checkedRadioButtonId).name;
                        // The stored category index is the Category id minus one. This value is
                        // written to the segment, vehicle or profile, and it is compared with i on
                        // the next rebuild.
                        index = businessCategories.get(checkedRadioButtonId).id - 1;
                        rate = RateRepository.rateFor(context, index, finalMonth, finalYear);
                        if (rate == 0.0) {
                            rate = businessCategories.get(checkedRadioButtonId).deductible;
                        }
                    } else {
                        checkedText = personalCategories.get(checkedRadioButtonId).name;
                        index = personalCategories.get(checkedRadioButtonId).id - 1;
                        // Rates are looked up by categoryList index, as when the rows are built.
                        rate = RateRepository.rateFor(context, index, finalMonth, finalYear);
                        if (rate == 0.0) {
                            rate = personalCategories.get(checkedRadioButtonId).deductible;
                        }
                    }
                    if (caller.contains("DriveDetail")) {
                        // Indices 0 and 7 are the base entries "Business" and "Personal" in
                        // categoryNames, so only the tab title is shown. Other categories show
                        // "Business - Meeting" and similar.
                        if (index == 0 || index == 7) {
                            DriveDetail.activeInstance.categoryText.setText(tabTitle);
                        } else {
                            DriveDetail.activeInstance.categoryText.setText(tabTitle + " - " + checkedText);
                        }
                        // The segment is copied before it changes, so the store call gets both the
                        // old and the new state.
                        Record oldSegment = SegmentRepository.copySegment(DriveDetail.activeInstance.segment);
                        DriveDetail.activeInstance.segment.category = index;
                        // meters to miles
                        double newDeductible = (DriveDetail.activeInstance.segment.distance / 1609.34 * rate);
                        DriveDetail.activeInstance.categoryId = index;
                        String costView = Utils.formatMoney(newDeductible);
                        DriveDetail.activeInstance.deductibleText.setText(costView);
                        DriveDetail.activeInstance.segment.deductible = newDeductible;
                        DriveDetail.activeInstance.segment.stampCreated();
                        // Stores off the UI thread. It reads DriveDetail.activeInstance.segment when it
                        // runs, not at the time of the click.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                SynchService.instance.storeSegmentToDb(DriveDetail.activeInstance.segment, oldSegment, false, false);
                            }
                        }).start();
                    }

                    // Vehicle callers update the selected vehicle's category, stamp it as modified
                    // and save it asynchronously. The vehicle screen's label is refreshed only if
                    // that screen is open.
                    if (caller.equals("DriveDetail.DriveVehicle") || caller.equals("Settings.DriveVehicle")) {
                        Profile.vehicleList.get(Profile.profileData.vehicleSelector).category = index;
                        Profile.vehicleList.get(Profile.profileData.vehicleSelector).updateModifiedAt();
                        BackgroundLocationService.instance.vehicleStore.updateAsync(Profile.vehicleList.get(Profile.profileData.vehicleSelector));
                        if (DriveVehicle.activeInstance != null) {
                            if (index == 0 || index == 7) {
                                DriveVehicle.activeInstance.typeView.setText(tabTitle);
                            } else {
                                DriveVehicle.activeInstance.typeView.setText(tabTitle + " - " + checkedText);
                            }
                            DriveVehicle.activeInstance.typeIndex = index;
                        }
                    }

                    // For the default-category caller, the choice becomes the profile's
                    // categoryDefault and the profile is saved.
                    if (caller.equals("Settings.DefaultCategory")) {
                        if (index == 0 || index == 7) {
                            Settings.instance.defaultCategoryView.setText(checkedText);
                        } else {
                            Settings.instance.defaultCategoryView.setText(tabTitle + " - " + checkedText);
                        }
                        Profile.profileData.categoryDefault = index;
                        Profile.profileData.stampModifiedAt();
                        BackgroundLocationService.instance.profileStore.saveProfile(Profile.profileData);
                    }
                    ((Activity) DriveCategoryTabs.context).finish();
                } catch (Exception ex) {
                    // Any failure in the handler is logged and not rethrown, and then the screen
                    // stays open.
                    Log.logError(DriveCategoryTabs.context, "DriveCategoryTabs.radioGrp.onCheckedChanged " + ex.toString());
                }
            }

        });
    }
}
