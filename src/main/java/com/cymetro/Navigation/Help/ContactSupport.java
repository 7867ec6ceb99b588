/*
 * Lets the user type a free-text message and send it to the server as a Parse object. onCreate
 * builds the layout in code under a scroll view: a top strip as tall as the action bar, a
 * fixed-height multi-line text box and a SEND button. SEND and the back icon share the
 * progressCancelled guard from BaseProgressActivity, locked on activeInstance, so only the first
 * tap of either one acts. The message is saved in the background together with the profile's phone
 * number. Leaving the screen resets the progressCancelled flags of the Help and Profile screens.
 */
package com.cymetro.Navigation.Help;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cymetro.Login.SplashScreen;
import com.cymetro.MainActivity;
import com.cymetro.Navigation.Log.Log;
import com.cymetro.Navigation.Profile.Profile;
import com.cymetro.R;
import com.parse.ParseObject;

import app.callbacks.ParseSaveTask;
import app.callbacks.ParseServer;
import app.ui.textwatch.BaseProgressActivity;
import app.ui.textwatch.Utils;

/**
 * Contact Support
 */
public class ContactSupport extends BaseProgressActivity {

    /**
     * An instance field set in onCreate and cleared in onDestroy. Both click listeners lock on it,
     * so it must be non-null whenever a tap arrives.
     */
    public ContactSupport activeInstance = null;

    /**
     * Handles page display operations
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_contact_support);
        // restartApp is called when the main activity is gone, but onCreate carries on and still
        // builds the page.
        if (MainActivity.instance == null) {
            SplashScreen.restartApp(this);
        }
        activeInstance = this;

        ImageView ivBack = findViewById(R.id.back_contact_support);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    synchronized (activeInstance) {
                        // The first tap sets the shared guard and leaves. A later tap on back or
                        // SEND returns at once.
                        if (progressCancelled) { return; } else { progressCancelled = true; }
                    }
                    MainActivity.instance.drawerLayout.r(3);
                    finish();
                } catch (Exception e) {
                    Log.logInfo(activeInstance,"ContactSupport.ivBack Double Back Click Exception: " + e.toString() + "?");
                }
            }
        });

        // Everything below is built in code and hung off this scroll view through one vertical
        // container, since a scroll view takes a single direct child.
        ScrollView mainScrollView = findViewById(R.id.scrollView_contact_support);
        Context context = mainScrollView.getContext();
        ViewGroup.LayoutParams layoutParamsMainScreen = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The side padding is 14 dp converted to pixels for the screen density. halfPadding is its
        // integer half and pads the container and the text box, e.g. 42 px on a 3x screen gives 21
        // px.
        int defaulPaddingLeftRight = Utils.dpToPx(14, context);
        int tenDp = Utils.getTenDp(this);
        int defaultLayoutPadding = Utils.getDefaultPadding(this);

        LinearLayout linearLayoutConstraints = new LinearLayout(context);
        LinearLayout.LayoutParams lpC = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutConstraints.setLayoutParams(lpC);
        linearLayoutConstraints.setBackgroundColor(Color.TRANSPARENT);
        linearLayoutConstraints.setOrientation(LinearLayout.VERTICAL);
        int halfPadding = defaulPaddingLeftRight / 2;
        linearLayoutConstraints.setPadding(0, halfPadding, 0, halfPadding);
        mainScrollView.addView(linearLayoutConstraints);

        // top padding to keep bottom layout items from hiding under title bar
        LinearLayout linearLayoutTopPadding = new LinearLayout(this);
        linearLayoutTopPadding.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayoutTopPadding.setBackgroundColor(Color.WHITE);
        linearLayoutTopPadding.setOrientation(LinearLayout.VERTICAL);
        // actionBarSize is read from the theme and used as the top padding of a white strip, so
        // the content starts below a bar of that height. getDimension falls back to 0 if the
        // attribute is missing.
        TypedArray styledAttributes = this.getTheme().obtainStyledAttributes( new int[] { android.R.attr.actionBarSize });
        int actionBarHeight = (int) styledAttributes.getDimension(0, 0);
        linearLayoutTopPadding.setPadding(0, actionBarHeight,0,0);
        linearLayoutConstraints.addView(linearLayoutTopPadding);

        LinearLayout linearLayoutMain = new LinearLayout(this);
        linearLayoutMain.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayoutMain.setBackgroundColor(Color.TRANSPARENT);
        linearLayoutMain.setOrientation(LinearLayout.VERTICAL);
        linearLayoutMain.setPadding(0,0,0,0);
        linearLayoutConstraints.addView(linearLayoutMain);
        // The centre row adds the side padding, and the rounded grey layout inside it frames the
        // message box.
        LinearLayout linearLayoutCenterScreen = new LinearLayout(context);
        linearLayoutCenterScreen.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayoutCenterScreen.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutCenterScreen.setPadding(defaulPaddingLeftRight, halfPadding, defaulPaddingLeftRight, halfPadding);
        linearLayoutMain.addView(linearLayoutCenterScreen);
        LinearLayout linearLayoutRatingContent = new LinearLayout(context);
        linearLayoutRatingContent.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayoutRatingContent.setBackground(context.getDrawable(R.drawable.rounded_corners_grey2));
        linearLayoutRatingContent.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutRatingContent.setPadding(0,0,0,0);
        linearLayoutCenterScreen.addView(linearLayoutRatingContent);

        EditText editText = new EditText(this);
        editText.setHint("Enter Message");
        editText.setText("");
        editText.setTextSize(14);
        editText.setPadding(halfPadding, halfPadding, halfPadding, halfPadding);
        editText.setTextColor(Color.parseColor("#FF000000"));
        editText.setBackgroundColor(Color.TRANSPARENT);
        // Equal minimum and maximum line counts fix the box at 30 lines tall. Gravity.TOP starts
        // the text at the top, and ScrollingMovementMethod lets longer text scroll inside the box.
        editText.setMinLines(30);
        editText.setMaxLines(30);
        editText.setGravity(Gravity.TOP);
        editText.setMovementMethod(new ScrollingMovementMethod());
        linearLayoutRatingContent.addView(editText);

        // The button row is centred with side and top padding, and the black rounded layout fills
        // its width.
        LinearLayout linearLayoutButtonsSaveDelete = new LinearLayout(context);
        linearLayoutButtonsSaveDelete.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayoutButtonsSaveDelete.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutButtonsSaveDelete.setPadding(defaulPaddingLeftRight,defaulPaddingLeftRight,defaulPaddingLeftRight,0);
        linearLayoutButtonsSaveDelete.setGravity(Gravity.CENTER);
        linearLayoutMain.addView(linearLayoutButtonsSaveDelete);

        // send button
        LinearLayout.LayoutParams lpYes = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout linearLayoutButtonBlack = new LinearLayout(context);
        linearLayoutButtonBlack.setLayoutParams(lpYes);
        linearLayoutButtonBlack.setBackground(context.getDrawable(R.drawable.rounded_corners_filled_black));
        linearLayoutButtonBlack.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutButtonBlack.setPadding(0, 0, 0, 0);
        linearLayoutButtonBlack.setGravity(Gravity.CENTER);
        linearLayoutButtonsSaveDelete.addView(linearLayoutButtonBlack);
        TextView yesText = new TextView(this);
        yesText.setText("SEND");
        yesText.setTextSize(20);
        yesText.setPadding(0, defaulPaddingLeftRight,  0, defaulPaddingLeftRight);
        yesText.setTextColor(Color.parseColor("#FFFFFFFF"));
        yesText.setBackgroundColor(Color.TRANSPARENT);
        linearLayoutButtonBlack.addView(yesText);
        // The listener is on the SEND label alone, so only taps inside the label's bounds send.
        yesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                synchronized (activeInstance) {
                    if (progressCancelled) { return; } else { progressCancelled = true; }
                }
                // onDestroy nulls activeInstance after finish(), while the save task may run
                // later, so a local copy is handed to the Parse calls.
                ContactSupport tempActiveInstance = activeInstance;
                // save the message
                String message = editText.getText().toString();
                // Nothing is saved unless ensureInstallation returns true for this context and
                // tag. The screen closes either way, and the typed text is not kept.
                if (ParseServer.ensureInstallation(tempActiveInstance, "contactSupport")) {
                    // The object carries PhoneNumber and Message fields. The text is not checked,
                    // so an empty message is saved too.
                    ParseObject contactSupport = new ParseObject("ContactSupport");
                    contactSupport.put("PhoneNumber", Profile.profileData.phoneNumber);
                    contactSupport.put("Message", message);
                    // AsyncTask.execute runs the save on a background executor, so the UI thread
                    // does not wait for it before finish().
                    AsyncTask.execute(new ParseSaveTask(contactSupport, tempActiveInstance));
                }
                finish();
            }
        });
    }

    /**
     * Called when the activity ends.
     */
    @Override
    public void onDestroy() {
        // Both flags are set back to false on the way out, and each null check covers a screen
        // that is already gone.
        if (Help.instance != null) {
            Help.instance.progressCancelled = false;
        }
        if (Profile.instance != null) {
            Profile.instance.progressCancelled = false;
        }
        activeInstance = null;
        super.onDestroy();
    }
}
