/*
 * Builds the basic usage help page as a stack of expandable sections inside a scroll view. Each
 * section is added through Help.instance.addSection with a title, body text and an expand flag.
 * The two options-menu items rebuild the page with every section expanded or collapsed. They set
 * the static expandNext, clear the scroll view and call buildContent again, which reads expandNext
 * once and resets it to false. The Drive Classification section shows mileage rates from
 * RateRepository for the current month and year. The screen needs MainActivity and Help to be
 * alive, and leaving it resets Help's progressCancelled flag.
 */
package com.cymetro.Navigation.Help;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;

import com.cymetro.Login.SplashScreen;
import com.cymetro.MainActivity;
import com.cymetro.Navigation.Log.Log;
import com.cymetro.R;

import app.rate.RateRepository;
import app.ui.textwatch.BaseProgressActivity;
import app.ui.textwatch.Utils;

/**
 * Basic Usage.
 */
public class BasicUsage extends BaseProgressActivity {

    /**
     * Set in onCreate and cleared in onDestroy. It is the back button's lock and the context
     * passed to the date and rate helpers in buildContent.
     */
    public static BasicUsage activeInstance = null;
    /**
     * Looked up again at the start of each buildContent. A scroll view holds only one direct
     * child, so the menu handlers must clear it before a rebuild adds a new main layout.
     */
    public NestedScrollView scrollView = null;
    /**
     * Static one-shot request read by the next buildContent. True opens all sections in that build
     * only, because buildContent sets it back to false so a later plain build starts collapsed.
     */
    public static boolean expandNext = false;

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The two items differ only in the value of expandNext set before the rebuild. Any other
        // item goes to the superclass.
        switch (item.getItemId()) {
            // expand  drop down sections
            case R.id.item1: {
                expandNext = true;
                // The page is rebuilt inside the same activity. The overridePendingTransition
                // calls pass zero for both animations, which asks for no transition animation.
                overridePendingTransition(0,0);
                // removeAllViews must run before buildContent. Otherwise adding the new main
                // layout would give the scroll view a second child.
                scrollView.removeAllViews();
                buildContent();
                overridePendingTransition(0,0);
                return true;
            }
            // collapse drop down sections
            case R.id.item2: {
                expandNext = false;
                overridePendingTransition(0,0);
                scrollView.removeAllViews();
                buildContent();
                overridePendingTransition(0,0);
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_usage);
        // Help.instance must be alive because buildContent calls Help.instance.addSection. If
        // either check fails, the app is restarted and setup stops.
        if (MainActivity.instance == null || Help.instance == null) {
            SplashScreen.restartApp(this);
            return;
        }
        activeInstance = this;

        // use the toolbar as the action bar, without a title
        Toolbar toolbar = findViewById(R.id.toolbar_basic_usage);
        toolbar.setTitle("");
        // Installing the toolbar as the support action bar is what hosts the menu inflated in
        // onCreateOptionsMenu.
        setSupportActionBar(toolbar);

        // back button click handler
        ImageView ivBack = findViewById(R.id.back_basic_usage);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    synchronized (activeInstance) {
                        // progressCancelled, from BaseProgressActivity, is the double-tap guard.
                        // The first tap sets it under the lock and finishes, and later taps return
                        // at once.
                        if (progressCancelled) { return; } else { progressCancelled = true; }
                    }
                    finish();
                } catch (Exception e) {
                    Log.logInfo(activeInstance,"BasicUsage.ivBack Double Back Click Exception: " + e.toString() + "?");
                }
            }
        });

        buildContent();
    }

    /**
     * Adds a fresh vertical layout to the scroll view and fills it with the help sections in call
     * order, all opened or all closed according to the one-shot expand request. The caller must
     * empty scrollView first if it already holds content.
     */
    public final void buildContent() {
        scrollView = findViewById(R.id.nestedScrollView_basic_usage);

        int defaultPadding = Utils.getDefaultPadding(this);
        int tenDp = Utils.getTenDp(this);
        // The request is copied before expandNext is reset, so this build still uses it. E.g.
        // after item1, expandNext is true, expand becomes true, and expandNext is false again for
        // the next build.
        boolean tempExpandNext = expandNext;
        if (expandNext) {
            expandNext = false;
        }

        boolean expand = tempExpandNext;

        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mainLayout.setBackgroundColor(Color.TRANSPARENT);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setPadding(0, 0, 0, 0);
        // This layout is the scroll view's single child, and every section is added to it.
        scrollView.addView(mainLayout);

        // The arguments are the title, the first body part, two optional further body parts (null
        // here), a boolean true, the expand flag and the two paddings.
        Help.instance.addSection(this, mainLayout, "Main Screen",
                  "The Main Screen presents the User with an Active Map of their day's movements during any identified Drives. " +
                          "You can Enable/Disable Tracking from this screen.\n" +
                        "\n" +
                        "When common errors are detected the Status Bar will indicate details about the problem. " +
                        "Clicking on the Status Bar will take you directly to the necessary location to remedy the problem. " +
                        "\n" +
                        "\n" +
                        "By tapping the date field you can specify a different day to show drive segments from. " +
                        "Selecting any Drive on the Map will take you to the Drive Details for that Drive.\n", null, null, true, expand, defaultPadding, tenDp);

        Help.instance.addSection(this, mainLayout, "Modes And Tray Icons",
                  "In Demo mode the ROVA System Tray notification icon will be GREY and Drive Tracking will be unavailable.\n" +
                        "\n" +
                        "Upon successfull validation of a payment method, simply select the START " +
                        "DRIVE TRACKING button on the main page to begin Drive Tracking. If all other " +
                        "System Settings are otherwise correctly configured, the ROVA System " +
                        "Tray notification icon will change from GREY to either RED or BLUE. If BLUE your " +
                        "location will be monitored, and the Drive will be automatically recorded.\n" +
                        "\n" +
                        "If it remains RED, that indicates that the ROVA App has detected a further " +
                        "problem which needs resolution. Clicking on the Notification in the System " +
                        "Tray, or the Status Button on the Main Screen, brings you to the problem " +
                        "Setting and directs you on what to do to resolve it.\n" +
                        "\n" +
                        "The main Android System Settings detected reasons for Drive Tracking " +
                        "issues are: Location (GPS) Tracking Off, Battery Optimization Enabled, and Data " +
                        "Saver Enabled. ROVA automatically checks these settings and notifies the User.\n" +
                        "\n" +
                        "In addition, Third Party Memory Optimizers and Boosters can also cause drive " +
                        "detection issues. Each 3rd Party App should have an ability to add the ROVA App " +
                        "to a \"whitelist\" of ignored Apps. Once that is successfully done, drives won't be " +
                        "in danger of being missed.\n", null, null, true, expand, defaultPadding, tenDp);
        Help.instance.addSection(this, mainLayout, "Profile",
                  "Your Profile allows you to enter whatever name and Profile Image you want. " +
                        "Such data must adhere to our Terms Of Service and may be used for public display.\n" +
                        "\n" +
                        "Any modification to your Phone Number requires contacting ROVA Support " +
                        "(support@rova.example). Email address updates can be performed at any time.\n" +
                        "\n" +
                        "Your Profile is also the place to find your unique Referral Code and change " +
                        "your Password.\n", null, null, true, expand, defaultPadding, tenDp);

        // The current time is formatted as a month-and-year string, then parsed back into the
        // month and year numbers used to select rates.
        String currentMonthAndYear = Utils.dateLongToString(activeInstance,  Utils.getCurrentTimeMillis(), true);
        int currentMonth = Utils.parseMonthName(currentMonthAndYear);
        int currentYear = Utils.getYearFromDateTime(activeInstance,currentMonthAndYear);
        // Rates are looked up for the current month and year with the codes 0, 12 and 9. The first
        // fills the Business line, the second the Medical and Moving lines, and the third the
        // Charity line.
        double businessRate = RateRepository.rateFor(activeInstance, 0, currentMonth, currentYear);
        double medicalRate = RateRepository.rateFor(activeInstance, 12, currentMonth, currentYear);
        double otherRate = RateRepository.rateFor(activeInstance, 9, currentMonth, currentYear);

        // currentYear is inserted into the heading, so the year shown follows the device clock.
        String body1 = "Drives can be categorized independently or associated with a specific Vehicle" +
                        " which has an associated category. Certain categories provide specific Deductibles for US Tax " +
                        "purposes. Deductibles are automatically tallied and totaled for reporting purposes.\n" +
                        "\n" +
                        "Present " + currentYear + " US Tax IRS Mileage Deductible rates by category:\n";

        // Rates are concatenated as plain doubles without number formatting, so a value of 0.6
        // prints as $0.6/mi.
        String body2 = "Business - $" + businessRate + "/mi\n" +
                        "Medical  - $" + medicalRate + "/mi\n" +
                        "Moving   - $" + medicalRate + "/mi\n" +
                        "Charity  - $" + otherRate + "/mi\n" +
                        "Personal - $0.00/mi\n";

        String body3 =
                        "The Business Category is selected by Default but any other Category can be " +
                        "selected instead through the Settings screen which is accessible from the Main " +
                        "Navigation Menu. All future drives will have any change in the default category " +
                        "applied to them upon detection. Custom Categories can be Added and Edited by " +
                        "expanding the Options Menu from the Drive Category screen and selecting the desired Options Menu item.\n";

        // The only section here that passes all three body parts. The rate list sits between the
        // category text and the default-category text.
        Help.instance.addSection(this, mainLayout, "Drive Classification", body1, body2, body3, true, expand, defaultPadding, tenDp);

        Help.instance.addSection(this, mainLayout, "Vehicles",
                  "Whether you have a single vehicle or multiple, you can set up an individual vehicle record for each and assign them to Drives. Vehicles can be selected and modified from both the Drive Details and Settings screens. Year, Make, Model, Odometer Readings and Notes can be added for each vehicle. A Default Category and the Preferred Vehicle for automatic Drive assignment can be set here.\n", null, null, true, expand, defaultPadding, tenDp);

        Help.instance.addSection(this, mainLayout, "Drive History",
                  "Filter, Sort and Export are all provided in Drive History. Along with the ability to click through to any specific Drive's details. Filtering can be done by Date, Time, Distance, and Duration.\n" +
                        "\n" +
                        "The Options Menu gives further access to Base Drive and List display modes as well as the ability to Reset All Options. Summary mode is the default display mode and presents Yearly, Monthly, Weekly and Daily views." +
                        "Selecting the Totals Bar opens a series of reporting charts and can also be accessed by selecting Show Charts in the Options Menu.\n", null, null, true, expand, defaultPadding, tenDp);

        Help.instance.addSection(this, mainLayout, "Payments",
                  "The Payments Screen allows users to view account balance, manage payment " +
                        "methods, view payment history, enter a referral code, transfer funds and specify " +
                        "payment receipt methods. Payments Methods are processed directly through top " +
                        "tier payment processing providers. Account details are securely gathered, " +
                        "transmitted and stored by the providers. ROVA does not retain your sensitive " +
                        "payment information.\n", null, null, true, expand, defaultPadding, tenDp);

        Help.instance.addSection(this, mainLayout, "Settings",
                  "You can access both your Profile and Vehicles pages from the Settings page. " +
                        "Settings for Tracking, Default Category, Primary Vehicle, along with Custom Drive Detection parameters and the Base Time Zone can be found here.\n" +
                        "\n" +
                        "Customizing Drive Detection parameters does not alter Drive computation for " +
                        "the 40 Free Drive per Month Freemium threshold.\n" +
                        "\n" +
                        "The present number of Monthly Base Drives is displayed here. Password " +
                        "Change and Account Sign Out options are also available.\n", null, null, true, expand, defaultPadding, tenDp);

    }

    /**
     * Required to display Options Menu items
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflating this menu supplies item1 and item2, which onOptionsItemSelected handles.
        // Returning true makes the menu show.
        getMenuInflater().inflate(R.menu.options_menu_basic_usage, menu);
        return true;
    }

    /**
     * Called when the activity ends.
     */
    @Override
    public void onDestroy() {
        // Help's progressCancelled is set back to false on the way out. The null check covers a
        // Help screen that is already gone.
        if (Help.instance != null) {
            Help.instance.progressCancelled = false;
        }
        activeInstance = null;
        super.onDestroy();
    }

}
