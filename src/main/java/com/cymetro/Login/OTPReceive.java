/*
 * Builds a code-entry screen in code and keeps its six input boxes reachable for later focus
 * handling. onCreate lays out a back arrow, a prompt with the device's formatted number, six
 * EditText boxes each over a grey underline, and a next arrow. The boxes go into the static
 * codeFields list in left-to-right order. onResume then focuses the first box and keeps the soft
 * keyboard visible, which needs onCreate to have filled that list. The back arrow finishes through
 * the inherited progressCancelled one-shot gate, while the next arrow only shows an alert.
 */
package com.cymetro.Login;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.text.TextBuilderHelper;
import app.ui.textwatch.BaseProgressActivity;
import app.ui.textwatch.Utils;

import com.cymetro.Navigation.Log.Log;
import com.cymetro.R;

import java.util.ArrayList;
import java.util.List;

public class OTPReceive extends BaseProgressActivity
{
    /**
     * Set in onCreate and cleared in onDestroy; the back handler locks on it and Log calls use it
     * as the context.
     */
    public static OTPReceive instance = null;
    /**
     * Replaced with a new list in each onCreate. onResume reads index 0, which works because
     * Android calls onCreate before the first onResume.
     */
    public static List<EditText> codeFields = null;

    @Override
    public void onResume()
    {
        super.onResume();
        // focus the first code field and show the keyboard
        EditText code1 = codeFields.get(0);
        code1.requestFocus();
        // SOFT_INPUT_STATE_ALWAYS_VISIBLE asks the window to show the keyboard when it gains
        // focus, so typing can start in the first box at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_receive);

        instance = this;
        RelativeLayout root = (RelativeLayout) findViewById(R.id.relativeLayout_otp_receive0);

        LinearLayout ll1 = (LinearLayout) findViewById(R.id.linearLayout_otp_receive);
        Context context = ll1.getContext();
        // -1 and -2 are the values of ViewGroup.LayoutParams.MATCH_PARENT and WRAP_CONTENT.
        int pp = -1;
        int np = -2;
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(pp, np);

        int tenDp = Utils.dpToPx(14, context);
        // The underline height below is a tenth of this value, by integer division.
        int height81 = Utils.getTenDp(context);

        // Width 90 is in raw pixels, not dp. This one object is given to all six underlines.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(90, height81 / 10);

        // row 1 cursory
        LinearLayout vLayoutCursory = new LinearLayout(context);
        TextBuilderHelper.setLayoutSizeColorOrientation(pp, pp, vLayoutCursory, Color.TRANSPARENT, 1);
        LinearLayout layout1 = TextBuilderHelper.addChildLayout(ll1, vLayoutCursory, context);
        TextBuilderHelper.setLayoutSizeColorOrientation(pp, np, layout1, Color.TRANSPARENT, 0);

        LinearLayout layoutBack = TextBuilderHelper.addChildLayout(vLayoutCursory, layout1, context);
        TextBuilderHelper.setLayoutSizeColorOrientation(np, np, layoutBack, Color.TRANSPARENT, 0);
        layoutBack.setPadding(0, 0, 0, 0);
        layoutBack.setGravity(Gravity.LEFT);
        layout1.addView(layoutBack);

        ImageView ivBack = new ImageView(this);
        ivBack.setImageResource(R.drawable.back_arrow_black);
        int height = Utils.dpToPx(35, context);
        int width = Utils.dpToPx(35, context);
        params.height = height;
        params.width = width;
        ivBack.setLayoutParams(params);
        ivBack.setPadding(tenDp, tenDp, 0, 0);
        layoutBack.addView(ivBack);

        ivBack.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                try
                {
                    // The first tap sets progressCancelled and later taps return early, so finish
                    // runs once.
                    synchronized(instance)
                    {
                        if (progressCancelled)
                            return;
                        progressCancelled = true;
                    }
                    // Only finishes, returning to whatever activity lies below in the task.
                    finish();
                } catch (Exception e){
                    // Any exception from the block is logged rather than thrown out of the click.
                    Log.logInfo(instance, "OTPReceive.ivBack Double Back Click Exception: " + e.toString() + "?");
                }
            }
        });

        TextView tv = new TextView(this);
        tv.setText("Enter the code sent to you at");
        tv.setPadding(tenDp, tenDp*2, 0, tenDp/2);
        tv.setTextColor(Color.parseColor("#FFd3d3d3"));
        tv.setTextSize(18);
        vLayoutCursory.addView(tv);

        TextView phoneInput = new TextView(this);
        // Shows the same formatted device number that LoginPhoneEdit requires the user to confirm.
        phoneInput.setText(Utils.getFormattedPhoneNumber(this));
        phoneInput.setPadding(tenDp, tenDp/2, 0, tenDp);
        phoneInput.setTextColor(Color.parseColor("#FF000000"));
        phoneInput.setTextSize(18);
        vLayoutCursory.addView(phoneInput);

        LinearLayout ll,ll3;
        ll = new LinearLayout(context);
        TextBuilderHelper.setLayoutSizeColorOrientation(np, np, ll, Color.TRANSPARENT, 0);
        ll.setPadding(0, tenDp, 0, 0);
        ll.setGravity(Gravity.LEFT);
        vLayoutCursory.addView(ll);

        codeFields = new ArrayList<EditText>();
        // Six passes give six boxes. Each pass adds its own ll3 holding one box followed by its
        // underline, and the boxes are appended to codeFields in the same order.
        for (int i = 0; i < 6; i++)
        {
            ll3 = new LinearLayout(context);
            TextBuilderHelper.setLayoutSizeColorOrientation(np, np, ll3, Color.TRANSPARENT, 1);
            ll3.setPadding(tenDp, tenDp, 0, 0);
            ll3.setGravity(Gravity.LEFT);
            ll.addView(ll3);

            EditText code = new EditText(this);
            code.setText("");
            // The hint shows 0 in each empty box.
            code.setHint("0");
            code.setPadding(tenDp*3/4, 0, 0, tenDp/2);
            code.setTextColor(Color.parseColor("#FF000000"));
            code.setTextSize(18);
            // The transparent background hides the default EditText underline; the grey View added
            // below draws the line instead.
            code.setBackgroundResource(android.R.color.transparent);
            ll3.addView(code);
            codeFields.add(code);

            params1.setMargins(0, 0, 0, 0);
            View underline = new View(context);
            underline.setLayoutParams(params1);
            underline.setBackgroundColor(Color.parseColor("#FF808080"));
            ll3.addView(underline);
        }

        layout1 = new LinearLayout(context);
        layout1.setLayoutParams(new LinearLayout.LayoutParams(np, np));
        layout1.setBackgroundColor(Color.TRANSPARENT);
        layout1.setOrientation(LinearLayout.HORIZONTAL);
        // A left padding of tenDp*16 pushes the arrow right; for example, a tenDp of 42 px gives
        // 672 px.
        layout1.setPadding(tenDp*16, tenDp*3, 0,0);
        layout1.setGravity(Gravity.LEFT);
        vLayoutCursory.addView(layout1);

        int height75 = Utils.dpToPx(75, context);
        int width81 = Utils.dpToPx(75, context);

        ImageView ivNext = new ImageView(this);
        ivNext.setImageResource(R.drawable.white_arrow_right_black_circle);
        params.height = height75;
        params.width = width81;
        ivNext.setLayoutParams(params);
        ivNext.setPadding(tenDp*3, 0, 0, tenDp);
        layout1.addView(ivNext);

        ivNext.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                // Always shows this alert. The code boxes are not read and progressCancelled is
                // not touched, so the arrow can be tapped again and again.
                Log.showAlert(instance, "OTP Receive", "Invalid Code - Pending Auto SMS");
            }
        });
    }

    @Override
    public void onDestroy()
    {
        // Drops the static reference so it does not point at a destroyed activity.
        instance = null;
        super.onDestroy();
    }
}
