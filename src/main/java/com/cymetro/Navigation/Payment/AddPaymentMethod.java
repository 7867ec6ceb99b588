/*
 * Offers a choice of payment method, here a credit or debit card row that opens PaymentCreditCard.
 * The back and card taps share progressCancelled, which is checked and set under a lock on the
 * activity, so the first tap proceeds and later taps return early while the flag stays set. On
 * destruction the screen clears its static instance and resets Payment's flag so that screen
 * responds again.
 */
package com.cymetro.Navigation.Payment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cymetro.Login.SplashScreen;
import com.cymetro.MainActivity;
import com.cymetro.Navigation.Log.Log;
import com.cymetro.R;

import app.ui.textwatch.BaseProgressActivity;

public class AddPaymentMethod extends BaseProgressActivity {


    /**
     * Static handle to the live screen; both click handlers also lock on it, and onDestroy clears
     * it.
     */
    public static AddPaymentMethod instance = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_payment_method);
        if (MainActivity.instance == null) SplashScreen.restartApp(this);

        instance = this;

        ImageView back = findViewById(R.id.back_add_payment_method);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    synchronized (instance) {
                        if (progressCancelled) return;
                        progressCancelled = true;
                    }
                    finish();
                } catch (Exception x) {
                    // Exceptions here are recorded only when info logging is enabled.
                    Log.logInfo(instance, "AddPaymentMethod.ivBack Double Back Click Exception: " + x.toString() + '?');
                }
            }
        });

        LinearLayout cardChoice = findViewById(R.id.linearLayout_APMCreditOrDebitCard);
        cardChoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                synchronized (instance) {
                    if (progressCancelled) return;
                    progressCancelled = true;
                }
                Intent intent = new Intent(view.getContext(),  PaymentCreditCard.class);
                intent.putExtra("PaymentCounter", -1);
                AddPaymentMethod.this.startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroy() {
        if (Payment.instance != null)
            Payment.instance.progressCancelled = false;
        instance = null;
        super.onDestroy();
    }
}
