/*
 * Builds the tab pages of two host screens in code and feeds contact-picker results back into the
 * referral page. onCreateView takes the simple class name of the static hostContext and a section
 * number. From those it either builds one of three referral tabs (email/SMS form, Messenger share,
 * Twitter share) inside an inflated layout, or fills a business or personal category list through
 * DriveCategoryTabs. Each referral build replaces the static referralPage and publishes its views
 * through static ReferralContacts fields. onActivityResult later reads those fields to add picked
 * contacts to the recipient field. hostContext must be assigned before any view is built or any
 * result arrives.
 */
package app.referral2;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cymetro.Navigation.Log.Log;
import com.cymetro.Navigation.Profile.Profile;
import com.cymetro.Navigation.Referral.ReferralProgram;
import com.cymetro.R;

import app.text.TextBuilderHelper;
import app.referral.ReferralCheckboxTintListener;
import app.referral.ReferralConfirmClickListener;
import app.referral.ReferralContacts;
import app.referral.ReferralContactsPermissionListener;
import app.referral.ReferralEmailToggleListener;
import app.referral.ReferralMessengerShareListener;
import app.referral.ReferralPhoneToggleListener;
import app.referral.ReferralSmsPermissionListener;
import app.referral.ReferralTwitterShareListener;
import app.history.summary.DriveCategoryTabs;
import app.ui.textwatch.Utils;

import java.util.ArrayList;

/**
 * Page objects and the host context are held in static fields, so every instance of this fragment
 * and the result callback read whichever values were set last.
 */
public class TabFragment extends Fragment {


    /**
     * Replaced each time a referral tab view is built. onActivityResult reads it, so picker
     * results always go to the page created most recently.
     */
    public static ReferralContacts referralPage;
    /**
     * Replaced on every drive-category view build, in the same way as referralPage.
     */
    public static DriveCategoryTabs driveCategoryPage;
    /**
     * onCreateView switches on this context's simple class name and onActivityResult queries
     * contacts through its content resolver, so it must be non-null before either runs.
     */
    public static Context hostContext;


    /**
     * Only forwards to the superclass and adds no behaviour of its own.
     */
    @Override
    public void I(Bundle savedInstanceState) {
        super.I(savedInstanceState);
    }

    /**
     * Handles the two picker results, request codes 1004 and 1005, by adding contact names to the
     * referral recipient field. Any other code returns early without touching ReferralProgram
     * state.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the two known codes fall through to the flag reset after the switch; the default
        // branch returns before it.
        switch (requestCode) {

            // Return from Referral Program Social Contact Selector
            case 1004:
                // A cancelled pick or a missing intent leaves the recipient field unchanged, but
                // activated is still cleared after the switch.
                if (resultCode == Activity.RESULT_OK && data != null) {

                    // Get Results
                    Bundle result = data.getExtras();
                    String resultText = result.getString("result");
                    // The picked entries are read as a string list under the "result" key. Each
                    // entry carries a phone number after its first semicolon.
                    ArrayList<String> contacts = result.getStringArrayList("result");

                    // Process Contacts
                    referralPage.loadContacts();
                    // Accumulates matched names. It stays empty when no picked number matches any
                    // contact.
                    String resultFiltered = "";
                    for (int i=0; i < contacts.size(); i++) {
                        // Keeps only the text after the first semicolon, e.g. "Ann;5551234" gives
                        // "5551234". An entry without a semicolon gives indexOf -1, so
                        // substring(0) keeps the whole entry.
                        String number = contacts.get(i).substring(contacts.get(i).indexOf(";") + 1);
                        {for (int j=0; j < referralPage.names.size(); j++) {
                            ArrayList<String> list = referralPage.phoneNumbers.get(j);
                            for (int k = 0; k < list.size(); k++) {
                                if (list.get(k).equals(number)) {
                                    // Each matched name is added followed by ", ". If two picked
                                    // numbers belong to the same contact, that name is added
                                    // twice.
                                    resultFiltered = TextBuilderHelper.appendTwo(TextBuilderHelper.startBuilder(resultFiltered), referralPage.names.get(j), ", ");
                                    // Setting both counters to their limits ends the k and j loops
                                    // together, so only the first contact holding this number is
                                    // used.
                                    k = list.size();
                                    j = referralPage.names.size();
                                }
                            }
                        }
                        }
                    }
                    // Drops the last two characters, the ", " after the final name, e.g. "Ann,
                    // Bob, " becomes "Ann, Bob". The empty check avoids a negative end index when
                    // nothing matched.
                    if (!resultFiltered.isEmpty()) {
                        resultFiltered = resultFiltered.substring(0, resultFiltered.length() - 2);
                    }

                    // Load Contacts
                    if (referralPage.recipientField.getText().toString().equals("")) {
                        referralPage.recipientField.setText(resultFiltered);
                    } else if (!resultFiltered.isEmpty()) {
                        referralPage.recipientField.setText(referralPage.recipientField.getText().toString()+", "+resultFiltered);
                    }
                }
                break;

            // Contact Picker SMS
            case 1005:

                // Only RESULT_OK is handled. The intent's data URI names the chosen contact row,
                // which is queried through the host's content resolver.
                if (resultCode == Activity.RESULT_OK) {
                    Uri contactData = data.getData();
                    ContentResolver cr = hostContext.getContentResolver();
                    Cursor c =  cr.query(contactData, null, null, null, null);
                    // Moves to the first returned row. getColumnIndexOrThrow throws
                    // IllegalArgumentException if DISPLAY_NAME is not among the columns.
                    c.moveToFirst();
                    String contactName = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME));
                    // Same merge rule as the 1004 branch: fill an empty field, otherwise append
                    // after ", ".
                    if (referralPage.recipientField.getText().toString().equals("")) {
                        referralPage.recipientField.setText(contactName);
                    } else {
                        referralPage.recipientField.setText(referralPage.recipientField.getText().toString()+", "+contactName);
                    }
                    // The name was already copied into the field as a String, so closing the
                    // cursor here does not affect it.
                    c.close();
                }
                break;

            // Unknown request codes return here, so the ReferralProgram flag below keeps its
            // value.
            default:
                return;
        }
        // Reached only after code 1004 or 1005, whether or not the pick succeeded.
        // ReferralProgram.instance must be non-null by then.
        ReferralProgram.instance.activated = false;
    }

    /**
     * Builds the page for one tab. It returns null when the container's context class does not
     * match the host name or the host name is not recognised. Otherwise it returns the inflated
     * view, populated for the sections it knows.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        // Stays null on every path that does not inflate a layout, and that null is what the
        // method returns.
        View rootView = null;

        // Get Caller Context
        int section = 1;
        String caller = "";
        if (this.f != null) {
            section = this.f.getInt("section_number");
            caller = this.f.getString("caller");
        }
        // Pages are chosen by simple class name. Renaming either host class would send it to the
        // default branch and return null.
        String className = hostContext.getClass().getSimpleName();


        // Switch Page
        switch (className) {

            // Referral Program
            case "ReferralProgram":
                // A fresh ReferralContacts is created on every referral tab build. Listeners
                // created below receive this instance directly, while the static fields end up
                // holding whichever tab was built last.
                referralPage = new ReferralContacts();
                ReferralContacts.instance = referralPage;
                // host is this fragment, activityContext the host screen and appContext the
                // container's context. All are set before any listener is created below.
                ReferralContacts.host = this;
                ReferralContacts.activityContext = TabFragment.hostContext;
                ReferralContacts.appContext = container.getContext();
                // The cast applies to density alone, so it is truncated before multiplying. For
                // example, density 2.75 gives 2 * 10 = 20, and buttonHeight/10 gives back 2, used
                // as a thin pixel height for dividers.
                int buttonHeight = (int) ReferralContacts.appContext.getResources().getDisplayMetrics().density * 10;
                String callingContext = container.getContext().getClass().getSimpleName();
                // Builds only when the container's own context is the referral host. Otherwise
                // rootView stays null and null is returned.
                if (callingContext.equals("ReferralProgram")) {
                    rootView = inflater.inflate(R.layout.fragment_referral_program, container, false);
                    // Context for all dynamically created views comes from the inflated scroll
                    // view.
                    Context context = rootView.findViewById(R.id.scrollView_fragment_referral_program).getContext();
                    // Drives almost every size below, e.g. margins of padding/2 and padding/4 and
                    // paddings of padding*3.
                    int padding = Utils.getDefaultPadding(context);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.height = Utils.dpToPx(110, context);
                    params.width = Utils.dpToPx(110, context);
                    LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight/10);
                    LinearLayout layout1;
                    // Section 1 builds the email/SMS form, 2 the Messenger share and 3 the Twitter
                    // share. Any other section leaves the inflated layout empty.
                    switch (section) {
                        case 1:
                            layout1 = (LinearLayout) rootView.findViewById(R.id.linearLayout_fragment_referral_program1);
                            LinearLayout mainMessage = new LinearLayout(context);
                            // Fixed-height block of padding*77/10 pixels at the top. With a
                            // padding of 30 that is 2310/10 = 231.
                            LinearLayout.LayoutParams layout1Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, padding*77/10);
                            mainMessage.setLayoutParams(layout1Params);
                            mainMessage.setOrientation(LinearLayout.VERTICAL);
                            // Added to layout1 before the coloured header, so it sits above it.
                            layout1.addView(mainMessage);
                            LinearLayout layout2 = new LinearLayout(context);
                            LinearLayout.LayoutParams layout2Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            layout2.setLayoutParams(layout2Params);
                            layout2.setOrientation(LinearLayout.VERTICAL);
                            layout2.setBackgroundColor(Color.parseColor("#ff00ddff"));
                            layout2.setPadding(padding, padding / 2, padding, padding * 2);
                            // The row returned here is sized, added to layout2 and then filled
                            // with the two headline labels and their divider.
                            LinearLayout headerRow = TextBuilderHelper.addChildLayout(layout1, layout2, context);
                            TextBuilderHelper.setLayoutSizeOrientationGravity(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, headerRow, LinearLayout.HORIZONTAL, Gravity.CENTER);
                            layout2.addView(headerRow);
                            TextView textView = new TextView(TabFragment.this.f());
                            textView.setText("10%");
                            textView.setTextSize(32.0f);
                            textView.setPadding(0, 0, padding * 3, 0);
                            textView.setTextColor(Color.parseColor("#FF0000FF"));
                            textView.setTypeface(null, Typeface.BOLD);
                            headerRow.addView(textView);
                            // Divider between the two headline labels: a fixed 2 by 160 pixel
                            // view, not scaled by density.
                            LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(2, 160);
                            textViewParams.setMargins(0, padding / 2, 0, 0);
                            View view = new View(context);
                            view.setLayoutParams(textViewParams);
                            view.setBackgroundColor(Color.parseColor("#FFd3d3d3"));
                            headerRow.addView(view);
                            TextView textView2 = new TextView(TabFragment.this.f());
                            textView2.setText("60   ");
                            textView2.setTextSize(32.0f);
                            textView2.setPadding(padding * 4, 0, 0, 0);
                            textView2.setTextColor(Color.parseColor("#FF0000FF"));
                            textView2.setTypeface(null, Typeface.BOLD);
                            headerRow.addView(textView2);
                            LinearLayout subtitleRow = new LinearLayout(context);
                            TextBuilderHelper.setLayoutSizeOrientationGravity(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, subtitleRow, LinearLayout.HORIZONTAL, Gravity.CENTER);
                            layout2.addView(subtitleRow);
                            TextView textView3 = new TextView(TabFragment.this.f());
                            textView3.setText("    10% for you      Days for them!");
                            textView3.setTextSize(22.0f);
                            textView3.setTextColor(Color.parseColor("#FF0000FF"));
                            textView3.setTypeface(null, Typeface.BOLD);
                            subtitleRow.addView(textView3);
                            // Screen width is split between the two toggle buttons, each getting
                            // (width - 4*padding)/2. For example, (1080 - 120)/2 = 480 with
                            // padding 30.
                            int width = Utils.getScreenWidth(context);
                            // Reset each time the form is built, so the select-all state starts
                            // disabled.
                            ReferralContacts.selectAllEnabled = false;
                            LinearLayout layoutA = new LinearLayout(context);
                            TextBuilderHelper.setLayoutSizeOrientation(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, layoutA, LinearLayout.HORIZONTAL);
                            layoutA.setPadding(padding, padding, padding, padding / 2);
                            // layout2 is reused for the EMAIL toggle. The header container
                            // assigned earlier is no longer reachable through this variable.
                            layout2 = TextBuilderHelper.addChildLayout(layout1, layoutA, context);
                            layout2.setLayoutParams(new LinearLayout.LayoutParams(((width - (padding * 4)) / 2), ViewGroup.LayoutParams.WRAP_CONTENT));
                            // The EMAIL toggle starts with the green filled background and the SMS
                            // toggle with the black one, matching their black and light grey label
                            // colours.
                            layout2.setBackground(context.getDrawable(R.drawable.rounded_corners_filled_green));
                            layout2.setOrientation(LinearLayout.HORIZONTAL);
                            layout2.setGravity(Gravity.CENTER);
                            layout2.setPadding(padding, padding / 2, padding, padding / 2);
                            layoutA.addView(layout2);
                            TextView textView4 = new TextView(TabFragment.this.f());
                            textView4.setText("EMAIL");
                            textView4.setTextSize(18.0f);
                            textView4.setTextColor(Color.BLACK);
                            textView4.setBackgroundColor(Color.TRANSPARENT);
                            layout2.addView(textView4);
                            LinearLayout emailCheckBoxPhone = new LinearLayout(context);
                            // checkStatus1 starts as the SMS label. It is reassigned later for the
                            // terms text, but the toggle listeners keep this first view.
                            TextView checkStatus1 = new TextView(TabFragment.this.f());
                            // These static views are created before the toggle listeners are
                            // built, so ReferralContacts already holds this form's recipient
                            // field, title and select-all box when the listeners exist.
                            ReferralContacts.recipientField = new EditText(TabFragment.this.f());
                            ReferralContacts.titleView = new TextView(TabFragment.this.f());
                            ReferralContacts.selectAllBox = new CheckBox(context);
                            // Both toggle listeners receive the same four views: EMAIL container
                            // and label, SMS container and label. Later reassignment of layout2
                            // and checkStatus1 does not change what they hold, since Java passes
                            // the references at construction.
                            layout2.setOnClickListener(new ReferralEmailToggleListener(referralPage, layout2, textView4, emailCheckBoxPhone, checkStatus1));
                            LinearLayout layoutB = new LinearLayout(context);
                            // Fixed-width spacer of 2*padding between the two toggles.
                            TextBuilderHelper.setLayoutSizeOrientation((padding * 2), ViewGroup.LayoutParams.WRAP_CONTENT, layoutB, LinearLayout.HORIZONTAL);
                            layoutB.setPadding(padding, padding / 2, padding, padding / 2);
                            layoutA.addView(layoutB);
                            emailCheckBoxPhone.setLayoutParams(new LinearLayout.LayoutParams(((width - (padding * 4)) / 2), ViewGroup.LayoutParams.WRAP_CONTENT));
                            emailCheckBoxPhone.setBackground(context.getDrawable(R.drawable.rounded_corners_filled_black));
                            emailCheckBoxPhone.setOrientation(LinearLayout.HORIZONTAL);
                            emailCheckBoxPhone.setGravity(Gravity.CENTER);
                            emailCheckBoxPhone.setPadding(padding, padding / 2, padding, padding / 2);
                            layoutA.addView(emailCheckBoxPhone);
                            checkStatus1.setText("SMS");
                            checkStatus1.setTextSize(18.0f);
                            checkStatus1.setTextColor(Color.LTGRAY);
                            checkStatus1.setBackgroundColor(Color.TRANSPARENT);
                            emailCheckBoxPhone.addView(checkStatus1);
                            // Mirror of the EMAIL handler with the same four views, so either
                            // handler can reach both buttons.
                            emailCheckBoxPhone.setOnClickListener(new ReferralPhoneToggleListener(referralPage, layout2, textView4, emailCheckBoxPhone, checkStatus1));
                            layoutB = new LinearLayout(context);
                            TextBuilderHelper.setLayoutSizeOrientation(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, layoutB, LinearLayout.VERTICAL);
                            layoutB.setPadding(padding, 0, padding, 0);
                            // The row returned here right-aligns the "Refer All" link above the
                            // recipient field.
                            layout2 = TextBuilderHelper.addChildLayout(layout1, layoutB, context);
                            TextBuilderHelper.setLayoutSizeOrientationGravity(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, layout2, LinearLayout.HORIZONTAL, Gravity.RIGHT);
                            layout2.setPadding(padding, (padding / 2), padding, 0);
                            layoutB.addView(layout2);
                            textView3 = new TextView(TabFragment.this.f());
                            textView3.setText("Refer All");
                            textView3.setTextSize(12.0f);
                            textView3.setTextColor(Color.parseColor("#FF0000FF"));
                            layout2.addView(textView3);
                            // Tapping "Refer All" hands this page to the contacts-permission
                            // listener.
                            textView3.setOnClickListener(new ReferralContactsPermissionListener(referralPage));
                            // A new rounded container holds the recipient field itself.
                            layout2 = new LinearLayout(context);
                            layout2.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            layout2.setBackground(context.getDrawable(R.drawable.rounded_corners_grey2));
                            layout2.setOrientation(LinearLayout.VERTICAL);
                            layout2.setPadding(padding, padding / 2, padding, padding / 2);
                            layoutB.addView(layout2);
                            // Starts empty with only the hint shown. onActivityResult treats an
                            // empty field as replace rather than append.
                            ReferralContacts.recipientField.setText("");
                            ReferralContacts.recipientField.setHint("username@gmail.com, ...");
                            ReferralContacts.recipientField.setTextSize(14.0f);
                            ReferralContacts.recipientField.setTextColor(Color.DKGRAY);
                            ReferralContacts.recipientField.setBackgroundColor(Color.TRANSPARENT);
                            layout2.addView(ReferralContacts.recipientField);
                            // layoutBx is used twice: first for the right-aligned "Address Book"
                            // row, then for the box around titleView.
                            LinearLayout layoutBx = new LinearLayout(context);
                            TextBuilderHelper.setLayoutSizeOrientationGravity(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, layoutBx, LinearLayout.HORIZONTAL, Gravity.RIGHT);
                            layoutBx.setPadding(padding, padding / 2, padding, 0);
                            layoutB.addView(layoutBx);
                            textView3 = new TextView(TabFragment.this.f());
                            textView3.setText("Address Book");
                            textView3.setTextSize(12.0f);
                            textView3.setTextColor(Color.parseColor("#FF228B22"));
                            layoutBx.addView(textView3);
                            // The "Address Book" link uses the SMS permission listener with the
                            // same page.
                            textView3.setOnClickListener(new ReferralSmsPermissionListener(referralPage));
                            layoutBx = new LinearLayout(context);
                            layoutBx.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            layoutBx.setBackground(context.getDrawable(R.drawable.rounded_corners_grey2));
                            layoutBx.setOrientation(LinearLayout.VERTICAL);
                            layoutBx.setPadding(padding, padding / 2, padding, padding / 2);
                            layoutB.addView(layoutBx);
                            ReferralContacts.titleView.setText("Enter your referral's email addresses, separated by commas. Use the Address Book or Refer All options to simplify selection of contacts");
                            ReferralContacts.titleView.setTextSize(14.0f);
                            ReferralContacts.titleView.setTextColor(Color.DKGRAY);
                            ReferralContacts.titleView.setBackgroundColor(Color.TRANSPARENT);
                            layoutBx.addView(ReferralContacts.titleView);
                            // White divider whose height is buttonHeight/10, the truncated density
                            // computed above.
                            textViewParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight/10);
                            textViewParams.setMargins(0, padding / 4, 0, padding / 4);
                            view = new View(context);
                            view.setLayoutParams(textViewParams);
                            view.setBackgroundColor(Color.WHITE);
                            layoutB.addView(view);
                            // layoutC boxes the share message built from the profile's referral
                            // code.
                            LinearLayout layoutC = new LinearLayout(context);
                            layoutC.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            layoutC.setBackground(context.getDrawable(R.drawable.rounded_corners_grey2));
                            layoutC.setOrientation(LinearLayout.VERTICAL);
                            layoutC.setPadding(padding, padding / 2, padding, padding / 2);
                            layoutB.addView(layoutC);
                            ReferralContacts.subtitleView = new TextView(TabFragment.this.f());
                            // Share text built from Profile.profileData.referralCode, which must
                            // be loaded before this tab is built. Sections 2 and 3 build the same
                            // text into their own static views.
                            ReferralContacts.subtitleView.setText("TREKLY is a great way to track getting around. Join using this Referral Code: [" + Profile.profileData.referralCode + "] and you'll get a 60day free credit! No obligation required.");
                            ReferralContacts.subtitleView.setTextSize(14.0f);
                            ReferralContacts.subtitleView.setTextColor(Color.DKGRAY);
                            ReferralContacts.subtitleView.setBackgroundColor(Color.TRANSPARENT);
                            layoutC.addView(ReferralContacts.subtitleView);
                            LinearLayout layoutCx = new LinearLayout(context);
                            TextBuilderHelper.setLayoutSizeOrientation(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, layoutCx, LinearLayout.HORIZONTAL);
                            layoutB.addView(layoutCx);
                            // The checkbox tint starts grey and is scaled to 80%. The change
                            // listener added next receives the page.
                            ReferralContacts.selectAllBox.setButtonTintList(ColorStateList.valueOf(Color.GRAY));
                            ReferralContacts.selectAllBox.setScaleX(0.8f);
                            ReferralContacts.selectAllBox.setScaleY(0.8f);
                            layoutCx.addView(ReferralContacts.selectAllBox);
                            ReferralContacts.selectAllBox.setOnCheckedChangeListener(new ReferralCheckboxTintListener(referralPage));
                            // Reuses checkStatus1 for the terms text. The toggle listeners still
                            // refer to the earlier SMS label.
                            checkStatus1 = new TextView(TabFragment.this.f());
                            checkStatus1.setText("By checking this box, you are agreeing to the Terms & Conditions of this promotion. To comply with the anti-spam legislation, you declare that the intended recipients of your message are people with whom you have a personal or family relationship. You agree to be contacted by Trekly about this promotion via e-mail with the option to unsubscribe at any time.");
                            checkStatus1.setTextSize(10.0f);
                            checkStatus1.setTextColor(Color.DKGRAY);
                            // Reserves at least eight lines of height for the terms text beside
                            // the checkbox.
                            checkStatus1.setMinLines(8);
                            layoutCx.addView(checkStatus1);
                            // layoutD is the send button container. It is added last, so it sits
                            // at the bottom of layoutB.
                            LinearLayout layoutD = new LinearLayout(context);
                            layoutD.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                            layoutD.setBackground(context.getDrawable(R.drawable.rounded_corners_filled_black));
                            layoutD.setOrientation(LinearLayout.HORIZONTAL);
                            layoutD.setGravity(Gravity.CENTER);
                            layoutD.setPadding(padding, padding / 2, padding, padding / 2);
                            layoutB.addView(layoutD);
                            TextView textViewD = new TextView(TabFragment.this.f());
                            textViewD.setText("Send Referrals");
                            textViewD.setTextSize(18.0f);
                            textViewD.setTextColor(Color.WHITE);
                            textViewD.setBackgroundColor(Color.TRANSPARENT);
                            layoutD.addView(textViewD);
                            // The click is attached to the container rather than the label, so the
                            // whole button area responds.
                            layoutD.setOnClickListener(new ReferralConfirmClickListener(referralPage));
                            break;
                        // Section 2: a promotional header, the share text in hintView, and a
                        // button that starts the Messenger share.
                        case 2:
                            layout1 = (LinearLayout) rootView.findViewById(R.id.linearLayout_fragment_referral_program1);
                            LinearLayout linearLayout = new LinearLayout(context);
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            linearLayout.setLayoutParams(layoutParams);
                            linearLayout.setOrientation(LinearLayout.VERTICAL);
                            linearLayout.setBackgroundColor(Color.parseColor("#ff00ddff"));
                            linearLayout.setPadding(padding, padding / 2, padding, padding * 2);
                            // As in section 1, the row returned by addChildLayout becomes the
                            // first centred headline row.
                            LinearLayout row = TextBuilderHelper.addChildLayout(layout1, linearLayout, context);
                            TextBuilderHelper.setLayoutSizeOrientationGravity(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, row, LinearLayout.HORIZONTAL, Gravity.CENTER);
                            linearLayout.addView(row);
                            TextView textView5 = new TextView(TabFragment.this.f());
                            textView5.setText("10 YEAR PAYOUT!");
                            textView5.setTextSize(38.0f);
                            textView5.setPadding(0, 3 * padding / 4, 0, 0);
                            textView5.setTextColor(Color.parseColor("#FF0000FF"));
                            textView5.setTypeface(null, Typeface.BOLD);
                            row.addView(textView5);
                            row = new LinearLayout(context);
                            TextBuilderHelper.setLayoutSizeOrientationGravity(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, row, LinearLayout.HORIZONTAL, Gravity.CENTER);
                            linearLayout.addView(row);
                            TextView textView6 = new TextView(TabFragment.this.f());
                            textView6.setText("From Referral SignUp");
                            textView6.setTextSize(22.0f);
                            textView6.setPadding(0, 0, 0, 0);
                            textView6.setTextColor(Color.parseColor("#FF0000FF"));
                            textView6.setTypeface(null, Typeface.BOLD);
                            row.addView(textView6);
                            // Second block, with a white background, holding the instructions,
                            // message box and button.
                            linearLayout = new LinearLayout(context);
                            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            linearLayout.setLayoutParams(layoutParams);
                            linearLayout.setOrientation(LinearLayout.VERTICAL);
                            linearLayout.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                            linearLayout.setPadding(padding, padding / 2, padding, padding / 2);
                            row = TextBuilderHelper.addChildLayout(layout1, linearLayout, context);
                            TextBuilderHelper.setLayoutSizeOrientationGravity(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, row, LinearLayout.HORIZONTAL, Gravity.CENTER);
                            linearLayout.addView(row);
                            textView6 = new TextView(TabFragment.this.f());
                            textView6.setText("Share with your friends using Facebook");
                            textView6.setTextSize(16.0f);
                            textView6.setPadding(0, padding * 3, 0, 0);
                            textView6.setTextColor(Color.DKGRAY);
                            textView6.setTypeface(null, Typeface.BOLD);
                            row.addView(textView6);
                            row = new LinearLayout(context);
                            TextBuilderHelper.setLayoutSizeOrientationGravity(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, row, LinearLayout.HORIZONTAL, Gravity.CENTER);
                            linearLayout.addView(row);
                            TextView textView8 = new TextView(TabFragment.this.f());
                            textView8.setText("Messenger by clicking the button below:");
                            textView8.setTextSize(16.0f);
                            textView8.setPadding(0, 0, 0, padding * 3);
                            textView8.setTextColor(Color.DKGRAY);
                            textView8.setTypeface(null, Typeface.BOLD);
                            row.addView(textView8);
                            LinearLayout messageBox = new LinearLayout(context);
                            TextBuilderHelper.setLayoutSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, messageBox);
                            messageBox.setBackground(context.getDrawable(R.drawable.rounded_corners_grey2));
                            messageBox.setOrientation(LinearLayout.VERTICAL);
                            messageBox.setPadding(padding, padding / 2, padding, padding / 2);
                            linearLayout.addView(messageBox);
                            // hintView holds the same referral text that section 1 puts in
                            // subtitleView.
                            ReferralContacts.hintView = new TextView(TabFragment.this.f());
                            ReferralContacts.hintView.setText("TREKLY is a great way to track getting around. Join using this Referral Code: [" + Profile.profileData.referralCode + "] and you'll get a 60day free credit! No obligation required.");
                            ReferralContacts.hintView.setTextSize(14.0f);
                            ReferralContacts.hintView.setTextColor(Color.DKGRAY);
                            ReferralContacts.hintView.setBackgroundColor(Color.TRANSPARENT);
                            messageBox.addView(ReferralContacts.hintView);
                            // Same thin white divider as in section 1, with height
                            // buttonHeight/10.
                            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight/10);
                            layoutParams2.setMargins(0, padding/4, 0, padding/4);
                            final View separator = new View(context);
                            separator.setLayoutParams(layoutParams2);
                            separator.setBackgroundColor(Color.WHITE);
                            linearLayout.addView(separator);
                            // layoutA2 acts as the Messenger button; the listener is set on the
                            // container, not on its label.
                            LinearLayout layoutA2 = new LinearLayout(context);
                            LinearLayout.LayoutParams layoutA2Params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            layoutA2.setLayoutParams(layoutA2Params);
                            layoutA2.setBackground(context.getDrawable(R.drawable.rounded_corners_filled_black));
                            layoutA2.setOrientation(LinearLayout.HORIZONTAL);
                            layoutA2.setGravity(Gravity.CENTER);
                            layoutA2.setPadding(padding, padding / 2, padding, padding / 2);
                            linearLayout.addView(layoutA2);
                            TextView facebookTV = new TextView(TabFragment.this.f());
                            facebookTV.setText("Open Messenger");
                            facebookTV.setTextSize(18.0f);
                            facebookTV.setTextColor(Color.WHITE);
                            facebookTV.setBackgroundColor(Color.TRANSPARENT);
                            layoutA2.addView(facebookTV);
                            layoutA2.setOnClickListener(new ReferralMessengerShareListener(referralPage));
                            break;
                        // Section 3 follows the same structure as section 2, with statusView
                        // holding the share text and a Twitter button.
                        case 3:
                            layout1 = (LinearLayout) rootView.findViewById(R.id.linearLayout_fragment_referral_program1);
                            linearLayout = new LinearLayout(context);
                            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            linearLayout.setLayoutParams(layoutParams);
                            linearLayout.setOrientation(LinearLayout.VERTICAL);
                            linearLayout.setBackgroundColor(Color.parseColor("#ff00ddff"));
                            linearLayout.setPadding(padding, padding / 2, padding, padding * 2);
                            row = TextBuilderHelper.addChildLayout(layout1, linearLayout, context);
                            TextBuilderHelper.setLayoutSizeOrientationGravity(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, row, LinearLayout.HORIZONTAL, Gravity.CENTER);
                            linearLayout.addView(row);
                            TextView wow = new TextView(TabFragment.this.f());
                            wow.setText("!WIN! - !WIN!");
                            wow.setTextSize(38.0f);
                            wow.setPadding(0, 3 * padding / 4, 0, 0);
                            wow.setTextColor(Color.parseColor("#FF0000FF"));
                            wow.setTypeface(null, Typeface.BOLD);
                            row.addView(wow);
                            row = new LinearLayout(context);
                            TextBuilderHelper.setLayoutSizeOrientationGravity(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, row, LinearLayout.HORIZONTAL, Gravity.CENTER);
                            linearLayout.addView(row);
                            TextView noLose = new TextView(TabFragment.this.f());
                            noLose.setText("No Lose - All Gain");
                            noLose.setTextSize(22.0f);
                            noLose.setPadding(0, 0, 0, 0);
                            noLose.setTextColor(Color.parseColor("#FF0000FF"));
                            noLose.setTypeface(null, Typeface.BOLD);
                            row.addView(noLose);
                            linearLayout = new LinearLayout(context);
                            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            linearLayout.setLayoutParams(layoutParams);
                            linearLayout.setOrientation(LinearLayout.VERTICAL);
                            linearLayout.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                            linearLayout.setPadding(padding, padding / 2, padding, padding / 2);
                            row = TextBuilderHelper.addChildLayout(layout1, linearLayout, context);
                            TextBuilderHelper.setLayoutSizeOrientationGravity(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, row, LinearLayout.HORIZONTAL, Gravity.CENTER);
                            linearLayout.addView(row);
                            noLose = new TextView(TabFragment.this.f());
                            noLose.setText("Tweet to your friends using Twitter");
                            noLose.setTextSize(16.0f);
                            noLose.setPadding(0, padding * 3, 0, 0);
                            noLose.setTextColor(Color.DKGRAY);
                            noLose.setTypeface(null, Typeface.BOLD);
                            row.addView(noLose);
                            row = new LinearLayout(context);
                            TextBuilderHelper.setLayoutSizeOrientationGravity(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, row, LinearLayout.HORIZONTAL, Gravity.CENTER);
                            linearLayout.addView(row);
                            noLose = new TextView(TabFragment.this.f());
                            noLose.setText("by clicking the button below:");
                            noLose.setTextSize(16.0f);
                            noLose.setPadding(0, 0, 0, padding * 3);
                            noLose.setTextColor(Color.DKGRAY);
                            noLose.setTypeface(null, Typeface.BOLD);
                            row.addView(noLose);
                            LinearLayout tweetBox = new LinearLayout(context);
                            TextBuilderHelper.setLayoutSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, tweetBox);
                            tweetBox.setBackground(context.getDrawable(R.drawable.rounded_corners_grey2));
                            tweetBox.setOrientation(LinearLayout.VERTICAL);
                            tweetBox.setPadding(padding, padding / 2, padding, padding / 2);
                            linearLayout.addView(tweetBox);
                            // statusView is the static view for this tab's copy of the share text.
                            ReferralContacts.statusView = new TextView(TabFragment.this.f());
                            ReferralContacts.statusView.setText("TREKLY is a great way to track getting around. Join using this Referral Code: [" + Profile.profileData.referralCode + "] and you'll get a 60day free credit! No obligation required.");
                            ReferralContacts.statusView.setTextSize(14.0f);
                            ReferralContacts.statusView.setTextColor(Color.DKGRAY);
                            ReferralContacts.statusView.setBackgroundColor(Color.TRANSPARENT);
                            tweetBox.addView(ReferralContacts.statusView);
                            LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, buttonHeight/10);
                            separatorParams.setMargins(0, padding / 4, 0, padding / 4);
                            View separator1 = new View(context);
                            separator1.setLayoutParams(separatorParams);

                            separator1.setBackgroundColor(Color.WHITE);
                            linearLayout.addView(separator1);
                            // twitterButton is the clickable container; its label is only a child
                            // TextView.
                            LinearLayout twitterButton = new LinearLayout(context);
                            layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            twitterButton.setLayoutParams(layoutParams);
                            twitterButton.setBackground(context.getDrawable(R.drawable.rounded_corners_filled_black));
                            twitterButton.setOrientation(LinearLayout.HORIZONTAL);
                            twitterButton.setGravity(Gravity.CENTER);
                            twitterButton.setPadding(padding, padding / 2, padding, padding / 2);
                            linearLayout.addView(twitterButton);
                            TextView twitterTV = new TextView(TabFragment.this.f());
                            twitterTV.setText("Open Twitter");
                            twitterTV.setTextSize(18.0f);
                            twitterTV.setTextColor(Color.WHITE);
                            twitterTV.setBackgroundColor(Color.TRANSPARENT);
                            twitterButton.addView(twitterTV);
                            // Unlike the other referral listeners, this one also receives the
                            // fragment itself.
                            twitterButton.setOnClickListener(new ReferralTwitterShareListener(referralPage, this));
                            break;
                    }
                }
                break;

            // Drive Category
            case "DriveCategory":
                // As in the referral branch, a new page is published through static fields on
                // every build.
                driveCategoryPage = new DriveCategoryTabs();
                DriveCategoryTabs.instance = driveCategoryPage;
                // DriveCategoryTabs gets the host context, not the container's context.
                DriveCategoryTabs.context = TabFragment.hostContext;
                // Mirrors the referral check: a container from another host class returns null.
                if (container.getContext().getClass().getSimpleName().equals("DriveCategory")) {
                    rootView = inflater.inflate(R.layout.fragment_drive_category, container, false);
                    Context context = rootView.findViewById(R.id.scrollView_fragment_drive_category).getContext();
                    LinearLayout layout = null;
                    // Overwritten by section 1 or 2. The default branch returns before
                    // populateCategories reads it.
                    String categoryType = "Business";
                    switch (section) {
                        case 1:
                            // Both sections use the same layout id inside their own inflated view.
                            // The static field records which tab's layout this is.
                            layout = (LinearLayout) rootView.findViewById(R.id.linearLayout_fragment_drive_category1);
                            DriveCategoryTabs.businessLayout = layout;
                            categoryType = "Business";
                            break;
                        case 2:
                            layout = (LinearLayout) rootView.findViewById(R.id.linearLayout_fragment_drive_category1);
                            DriveCategoryTabs.personalLayout = layout;
                            categoryType = "Personal";
                            break;
                        // Sections beyond 2 are logged and shown as an alert, then the inflated
                        // but empty view is returned.
                        default:
                            Log.logError(context, "Drive Category Error:Tab Overflow");
                            Log.showAlert(context, "Drive Category Error", "Tab Overflow");
                            return rootView;
                    }
                    // Fills the chosen layout for the category and passes caller through, which is
                    // empty when this.f was null.
                    driveCategoryPage.populateCategories(layout, categoryType, context, caller);
                } else {
                    return null;
                }
                break;

            default:
                // Unknown host names are logged together with the class name. rootView was never
                // set, so null is returned.
                TextBuilderHelper.logConcat("PlaceholderFragment Error: ", className, hostContext);
        }
        return rootView;
    }
}
