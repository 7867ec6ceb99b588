/*
 * Lists the custom categories for the screen named by the intent's "caller" extra and gives
 * AddCategory a static handle for reading and changing that list. onCreate stores the instance,
 * wires the Back button, reads caller, builds a CategoryListAdapter on a background thread and
 * attaches it on the UI thread, then adds a divider. AddCategory edits the adapter's rows and
 * categories through instance and clears isClosing when it is destroyed.
 */
package com.cymetro.Navigation.DriveHistory;

import android.app.ListActivity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.history.summary.CategoryListAdapter;
import app.text.TextBuilderHelper;
import com.cymetro.Login.SplashScreen;
import com.cymetro.MainActivity;
import com.cymetro.Navigation.Log.Log;
import com.cymetro.R;

public class CustomCategories extends ListActivity {
    public static CustomCategories instance;
    /**
     * Stays null until the background thread has built it, and AddCategory dereferences it, so the
     * list must be populated before an edit screen opens.
     */
    public CategoryListAdapter adapter = null;
    /**
     * Guards Back against double taps. It is cleared by AddCategory.onDestroy, not here.
     */
    public boolean isClosing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_categories);
        /* Restart the application if it was killed */
        if (MainActivity.instance == null) {
            SplashScreen.restartApp(this);
            return;
        }

        /* Save this activity as static */
        instance = this;

        ImageView backImageView = (ImageView) findViewById(R.id.back_custom_categories);
        backImageView.setOnClickListener(new android.view.View.OnClickListener(){
            public void onClick(View v) {
                try {
                    /* Handle a double Back click */
                    synchronized (instance) {
                        if (isClosing) {
                            return;
                        }
                        isClosing = true;
                    }
                    finish();
                }catch (Exception e) {
                    Log.logInfo(instance, TextBuilderHelper.startBuilder("CustomCategories.ivBack Double Back Click Exception: ").append(e.toString()).append("?").toString());
                }
            }
        }); //End of Back Button Handling


        /* Fetch the intent bundle */
        Bundle bundle = getIntent().getExtras();
        // With no bundle or no caller, the screen logs and stops, so the list is never filled and
        // the divider is never added.
        if(bundle == null) {
            Log.logError(this, "CustomCategories.onCreate bundle null");
            return;
        }
        final String caller = bundle.getString("caller");
        if(caller == null) {
            Log.logError(this, "CustomCategories.onCreate caller null");
            return;
        }

        /* Asynchronous and non Blocking call */
        new Thread(new Runnable() {
            public void run() {
                adapter = new CategoryListAdapter(instance, caller);
                runOnUiThread(new Thread(new Runnable() {
                    public void run() {
                        setListAdapter(adapter);
                    }
                }));
            }
        }).start();

        /* Add top positioned divider */
        LinearLayout linearLayout99 = (LinearLayout)findViewById(R.id.linearLayout_custom_categories1);
        // The divider is 2 raw pixels high, not 2 dp, so its thickness varies with screen density.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
        params1.setMargins(0, 0, 0, 0);
        View divider1 = new View(this);
        divider1.setLayoutParams(params1);
        divider1.setBackgroundColor(Color.parseColor("#7D868C"));
        linearLayout99.addView(divider1);

    }

    @Override
    public void onDestroy() {
        // Clearing the handle lets AddCategory and others test for null after this screen is gone.
        instance = null;
        super.onDestroy();
    }
}
