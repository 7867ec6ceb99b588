/*
 * Lists every transaction in Profile.transactionList through PaymentHistoryAdapter and opens
 * PaymentDetail for the tapped row. Five parallel string arrays are filled in list order, so a row
 * position equals the transaction index passed on as "counter". One clickLocked flag, guarded by
 * the static instance, blocks repeat taps on the back button and on rows. PaymentDetail.onDestroy
 * clears the flag again, and this screen's own onDestroy frees the Payment screen's
 * progressCancelled flag.
 */
package com.cymetro.Navigation.Payment;

import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cymetro.Login.SplashScreen;
import com.cymetro.MainActivity;
import com.cymetro.Navigation.Log.Log;
import com.cymetro.Navigation.Profile.Profile;
import com.cymetro.R;

import app.payment2.PaymentHistoryAdapter;
import app.transaction.TransactionRecord;
import app.ui.textwatch.Utils;
import app.text.TextBuilderHelper;

public class PaymentHistory extends ListActivity
{
    public static PaymentHistory currentPaymentHistory = null;
    public PaymentHistoryAdapter adapter = null;
    /**
     * Set by the back button and by a row tap. It is reset only from PaymentDetail.onDestroy.
     */
    public boolean clickLocked = false;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payment_history);
        if (MainActivity.instance == null)
        {
            SplashScreen.restartApp(PaymentHistory.this);
            return;
        }
        currentPaymentHistory = this;
        final ImageView iVBack = (ImageView) findViewById(R.id.back_payment_history);
        iVBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    synchronized (currentPaymentHistory)
                    {
                        if (clickLocked)
                        {
                            return;
                        }
                        clickLocked = true;
                    }
                    finish();
                }
                catch (Exception e)
                {
                    Log.logInfo(currentPaymentHistory,
                            TextBuilderHelper.startBuilder("PaymentHistory.ivBack Double Back Click Exception: ")
                            .append(e.toString()).append("?")
                            .toString());
                }
            }
        });
        // An empty list gives zero-length arrays and an adapter with no rows.
        int counter = Profile.transactionList.size();
        String[] strStartDate = new String[counter];
        String[] strNavPay = new String[counter];
        String[] strType = new String[counter];
        String[] strCardNumber = new String[counter];
        String[] strDish = new String[counter];
        int i = 0;
        for (TransactionRecord entry : Profile.transactionList)
        {
            strStartDate[i] = Utils.dateLongToString(PaymentHistory.this, entry.dateTime, false);
            double dblX = entry.amount;
            // Two fixed decimals, so 12.5 becomes "$12.50".
            strNavPay[i] = String.format("$%.2f", dblX);
            strType[i] = entry.cardType;
            strCardNumber[i] = entry.cardLast4;
            strDish[i] = entry.notes;
            i++;
        }
        adapter = new PaymentHistoryAdapter(this,
                strStartDate, strNavPay, strType, strCardNumber, strDish);
        setListAdapter(adapter);

        LinearLayout linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout_payment_history1);
        // A 2 px grey divider is appended to the screen's container.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
        layoutParams.setMargins(0, 0, 0, 0);
        final View view1 = new View(PaymentHistory.this);
        view1.setLayoutParams(layoutParams);
        view1.setBackgroundColor(Color.parseColor("#7D868C"));
        linearLayout1.addView(view1);
	}

    @Override
    public void onListItemClick(ListView l, View v, int position, long id)
    {
        // The lock holds until the opened PaymentDetail is destroyed, so a double tap cannot open
        // two detail screens.
        synchronized (currentPaymentHistory)
        {
            if (clickLocked)
            {
                return;
            }
            clickLocked = true;
        }
        Intent intent = new Intent(PaymentHistory.this, PaymentDetail.class);
        // position is the same index used to fill the arrays, so PaymentDetail reads the matching
        // entry from Profile.transactionList.
        intent.putExtra("counter", position);
        startActivity(intent);
    }

    @Override
    public void onDestroy()
    {
        // Resets Payment's progressCancelled so that screen accepts input again after this one
        // closes.
        if (Payment.instance != null)
            Payment.instance.progressCancelled = false;
        currentPaymentHistory =null;
        super.onDestroy();
    }

}
