/*
 * Shows one transaction from Profile.transactionList as a two-by-two grid: payment method with a
 * card image and masked number, date, notes and total. The launching intent picks the transaction
 * by its "counter" index, which the history list sets to the tapped row. The whole view tree below
 * the inflated container is built in code, and every spacing comes from one 14 dp unit. The static
 * instance reference is the lock for the back button. onDestroy releases the history screen's
 * click lock, so another row can be opened once this screen closes.
 */
package com.cymetro.Navigation.Payment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymetro.Login.SplashScreen;
import com.cymetro.MainActivity;
import com.cymetro.Navigation.Log.Log;
import com.cymetro.Navigation.Profile.Profile;
import com.cymetro.R;

import app.ui.textwatch.BaseProgressActivity;
import app.ui.textwatch.Utils;
import app.text.TextBuilderHelper;

public class PaymentDetail extends BaseProgressActivity
{
    /**
     * Points at the running instance from onCreate until onDestroy and is the monitor the back
     * button synchronizes on. It stays null when onCreate restarts the app early.
     */
    public static PaymentDetail currentPaymentDetail = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_detail);
        // With no MainActivity instance the app is restarted and the rest of setup is skipped, so
        // currentPaymentDetail is never set for this instance.
        if (MainActivity.instance == null)
        {
            SplashScreen.restartApp(PaymentDetail.this);
            return;
        }
        currentPaymentDetail = this;
        final ImageView iVBack = (ImageView) findViewById(R.id.back_payment_detail);
        iVBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // The check and the set of progressCancelled happen under one lock, so a quick
                    // second tap returns early instead of calling finish again.
                    synchronized (currentPaymentDetail)
                    {
                        if (progressCancelled)
                        {
                            return;
                        }
                        progressCancelled = true;
                    }
                    finish();
                }
                catch (Exception e)
                {
                    // Failures from the lock or from finish are logged with a class prefix and
                    // swallowed, so the click never propagates an exception.
                    Log.logInfo(currentPaymentDetail,
                            TextBuilderHelper.startBuilder("PaymentDetail.ivBack Double Back Click Exception: ")
                            .append(e.toString()).append("?")
                            .toString());
                }
            }
        });
        Intent intent = getIntent();
        // A missing extra falls back to 0. The value must be a valid index into
        // Profile.transactionList, or every get(counter) below throws IndexOutOfBoundsException.
        int counter = intent.getIntExtra("counter", 0);

        LinearLayout linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1_payment_detail);
        Context context = linearLayout1.getContext();

        // width is 14 dp in pixels and is the base unit for the paddings. halfWidth splits the
        // screen into two columns less one unit: a 1080 px screen with a 42 px unit gives 540 - 42
        // = 498 px per column.
        int width = Utils.dpToPx(14, context);
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        int halfWidth = (displayMetrics.widthPixels / 2) - width;

        // Multiplying before dividing keeps precision: a 42 px unit gives 63 px, and a 15 px unit
        // gives 45 / 2 = 22 rather than 15 / 2 * 3 = 21.
        linearLayout1.setPadding(0, (width * 3) / 2, 0, 0);

        LinearLayout linearLayoutTop = new LinearLayout(context);
        TextBuilderHelper.setLayoutSizeOrientation(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                linearLayoutTop, LinearLayout.HORIZONTAL);
        linearLayoutTop.setPadding(0, 0, 0, width);

        // The returned layout becomes the left column of the top row, sized to halfWidth and
        // holding the payment method.
        LinearLayout linearLayout = TextBuilderHelper.addChildLayout(linearLayout1, linearLayoutTop, context);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(halfWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(0,0,0,0);
        linearLayoutTop.addView(linearLayout);

        final TextView tV1 = new TextView(PaymentDetail.this);
        final String text = "Payment method";
        tV1.setText(text);
        tV1.setTextSize(16);
        tV1.setPadding((int)width, 0, 0, 0);
        tV1.setTextColor(Color.parseColor("#7D868C"));
        linearLayout.addView(tV1);

        final LinearLayout linearLayout4 = new LinearLayout(context);
        linearLayout4.setLayoutParams(new LinearLayout.LayoutParams(halfWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout4.setOrientation(LinearLayout.HORIZONTAL);
        // The card row is indented three quarters of a unit and sits half a unit below its label.
        linearLayout4.setPadding((width * 3) / 4, width/2, 0, 0);
        linearLayout.addView(linearLayout4);

        // The card logo is drawn at 46 x 23 dp. Payment.getPaymentImageResource maps the
        // transaction's cardType to a drawable id.
        int imageWidth = Utils.dpToPx(46, context);
        int imageHeight = Utils.dpToPx(23, context);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = imageWidth;
        layoutParams.height = imageHeight;

        final ImageView imageView = new ImageView(context);
        final int x = Payment.getPaymentImageResource(Profile.transactionList.get(counter).cardType);
        imageView.setImageResource(x);
        imageView.setLayoutParams(layoutParams);
        imageView.setPadding(0, 0, 0, 0);
        linearLayout4.addView(imageView);

        final TextView tV5 = new TextView(PaymentDetail.this);
        String x4 = "";
        // Four bullet characters, then a space and the stored last four digits, give text such as
        // "•••• 1234".
        for (int dots = 0; dots < 4; dots++)
        {
            x4 += "•";
        }
        x4 = TextBuilderHelper.concatTwo(x4, " ");
        x4 = TextBuilderHelper.startBuilder(x4).append(Profile.transactionList.get(counter).cardLast4).toString();
        tV5.setText(x4);
        tV5.setTextSize(16);
        tV5.setPadding(width/2, 0, 0, 0);
        tV5.setTextColor(Color.parseColor("#FF000000"));
        linearLayout4.addView(tV5);

        LinearLayout linearLayout5 = new LinearLayout(context);
        // Right column of the top row, the same halfWidth as the left one, holding the date.
        TextBuilderHelper.setLayoutSizeOrientation(halfWidth, ViewGroup.LayoutParams.WRAP_CONTENT, linearLayout5, LinearLayout.VERTICAL);
        linearLayout5.setPadding(0, 0, 0, 0);
        linearLayoutTop.addView(linearLayout5);

        final TextView tV6 = new TextView(PaymentDetail.this);
        final String text2 = "Date";
        tV6.setText(text2);
        tV6.setTextSize(16);
        tV6.setPadding((int)width, 0, 0, 0);
        tV6.setTextColor(Color.parseColor("#7D868C"));
        linearLayout5.addView(tV6);

        final TextView tV7 = new TextView(PaymentDetail.this);
        // The stored long timestamp is turned into display text by Utils with this activity as
        // context.
        final String dateTime = Utils.dateLongToFullString(PaymentDetail.this, Profile.transactionList.get(counter).dateTime);
        tV7.setText(dateTime);
        tV7.setTextSize(16);
        tV7.setPadding((int)width, 0, 0, 0);
        tV7.setTextColor(Color.parseColor("#FF000000"));
        linearLayout5.addView(tV7);

        LinearLayout linearLayoutMiddle = new LinearLayout(context);
        linearLayoutMiddle.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayoutMiddle.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutMiddle.setPadding(0, (int)width, 0, width * 2);
        // linearLayout is reused for the left column of the second row. The first row's column
        // keeps its views because it is already attached.
        linearLayout = TextBuilderHelper.addChildLayout(linearLayout1, linearLayoutMiddle, context);
        TextBuilderHelper.setLayoutSizeOrientation(halfWidth, ViewGroup.LayoutParams.WRAP_CONTENT, linearLayout, LinearLayout.VERTICAL);
        linearLayout.setPadding(0, 0, 0, 0);
        linearLayoutMiddle.addView(linearLayout);

        final TextView tV10 = new TextView(PaymentDetail.this);
        final String text5 = "Notes";
        tV10.setText(text5);
        tV10.setTextSize(16);
        tV10.setPadding((int)width, 0, 0, 0);
        tV10.setTextColor(Color.parseColor("#7D868C"));
        linearLayout.addView(tV10);

        final TextView tV11 = new TextView(PaymentDetail.this);
        final String notes = Profile.transactionList.get(counter).notes;
        tV11.setText(notes);
        tV11.setTextSize(16);
        tV11.setPadding((int)width, 0, 0, 0);
        tV11.setTextColor(Color.parseColor("#FF000000"));
        linearLayout.addView(tV11);

        LinearLayout linearLayout6 = new LinearLayout(context);
        TextBuilderHelper.setLayoutSizeOrientation(halfWidth, ViewGroup.LayoutParams.WRAP_CONTENT, linearLayout6, LinearLayout.VERTICAL);
        linearLayout6.setPadding(0, 0, 0, 0);
        linearLayoutMiddle.addView(linearLayout6);

        final TextView tV12 = new TextView(PaymentDetail.this);
        final String text6 = "Total";
        tV12.setText(text6);
        tV12.setTextSize(16);
        tV12.setPadding((int)width, 0, 0, 0);
        tV12.setTextColor(Color.parseColor("#7D868C"));
        linearLayout6.addView(tV12);

        final TextView tV13 = new TextView(PaymentDetail.this);
        // Double.toString prints the amount without fixed decimals, so 12.5 shows as "$12.5". The
        // history list uses "%.2f" and shows "$12.50".
        String strTotal = Double.toString(Profile.transactionList.get(counter).amount);
        strTotal = TextBuilderHelper.startBuilder("$").append(strTotal).toString();
        tV13.setText(strTotal);
        tV13.setTextSize(16);
        tV13.setPadding((int)width, 0, 0, 0);
        tV13.setTextColor(Color.parseColor("#FF000000"));
        linearLayout6.addView(tV13);

        // The divider is 20 raw pixels high, not dp, so its look changes with screen density.
        LinearLayout.LayoutParams layoutParamsPaint = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20);
        layoutParamsPaint.setMargins(0, 0, 0, 0);
        final View view1 = new View(context);
        view1.setLayoutParams(layoutParamsPaint);
        view1.setBackgroundColor(Color.parseColor("#7D868C"));
        linearLayout1.addView(view1);
    }

    @Override
    public void onDestroy()
    {
        // Releases the lock that PaymentHistory.onListItemClick set when it opened this screen, so
        // the list accepts another tap. The null check covers the history screen already being
        // destroyed.
        if (PaymentHistory.currentPaymentHistory != null)
            PaymentHistory.currentPaymentHistory.clickLocked = false;
        // The static is cleared before the superclass teardown so nothing locks on a finished
        // instance.
        currentPaymentDetail =null;
        super.onDestroy();
    }
}
