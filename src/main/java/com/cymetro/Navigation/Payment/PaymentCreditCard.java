/*
 * Shows the card-entry screen with a Stripe card widget, a country row and bottom buttons, and
 * starts the add, edit or delete of a payment method. onCreate reads PaymentCounter, builds the
 * rows in code under the layout's first LinearLayout, and routes each tap through the shared
 * progressCancelled busy flag. NEXT or EDIT ADDRESS opens PaymentAddress with the same index; the
 * country row opens CountrySelector; DELETE shows a confirmation dialog whose positive answer goes
 * to ParseServer.deletePaymentMethod. PaymentAddress reads cardWidget, countryName and countryCode
 * through the static instance, so this screen must stay alive while the address screen is open.
 */
package com.cymetro.Navigation.Payment;

import android.view.Gravity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetro.Location.BackgroundLocationService;
import com.cymetro.Login.SplashScreen;
import com.cymetro.MainActivity;
import com.cymetro.Navigation.Log.Log;
import com.cymetro.Navigation.Profile.Profile;
import com.cymetro.R;
import com.stripe.android.model.Card;
import com.stripe.android.view.CardMultilineWidget;

import app.payment2.CountrySelectorAdapter;
import app.payment.DeletePaymentTask;
import app.payment.Payment2;
import app.payment.PaymentRepository;
import app.callbacks.ParseServer;
import app.ui.textwatch.BaseProgressActivity;
import app.ui.textwatch.Utils;
import app.text.TextBuilderHelper;

import java.util.Objects;

public class PaymentCreditCard extends BaseProgressActivity {

    /**
     * Read by PaymentAddress through instance at save time, so it must still be attached when the
     * address screen saves.
     */
    public CardMultilineWidget cardWidget = null;
    public static PaymentCreditCard instance = null;
    public ImageView flagImage = null;
    public TextView countryText = null;
    /**
     * Set to United States and US for a new card, or to the stored values when editing.
     * PaymentAddress copies both into the saved record.
     */
    public String countryName = "";
    public String countryCode = "";

    /**
     * Index into Profile.paymentList, or -1 for a new card. It also chooses the title, card hint,
     * button label and whether a DELETE button is offered.
     */
    public int paymentCounter = -1;

    /**
     * With a real index, queues deletion of the stored record, removes it from the list, reloads
     * the Payment screen and closes. With -1 it only releases the busy flag.
     */
    public void deletePaymentMethod(int paymentCounterSub) {
        if(paymentCounterSub != -1) {
            PaymentRepository paymentRepository = BackgroundLocationService.instance.paymentStore;
            // The record is fetched before removal. requireNonNull fails before the list changes
            // if the repository is missing.
            Payment2 payment2 = Profile.paymentList.get(paymentCounterSub);
            Objects.requireNonNull(paymentRepository);
            AsyncTask.execute(
                            new DeletePaymentTask(paymentRepository, payment2));
            Profile.paymentList.remove(paymentCounterSub);
            // Payment.instance must exist here; reloading keeps its displayed list in step with
            // the removal.
            Payment.instance.loadPaymentMethods();




            if(MainActivity.isDemoMode()) {
                BackgroundLocationService.instance.checkLocationServices(this, false);
            }

            finish();
        }
        else {
            progressCancelled = false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_credit_card);

        MainActivity mainActivity = MainActivity.instance;
        if (mainActivity == null) {
            SplashScreen.restartApp(this);
            return;
        }
        instance = this;

        Intent recvIntent = getIntent();
        Bundle recvParameters = recvIntent.getExtras();
        if (recvParameters == null) {
            Log.logError(this, "PaymentCreditCard.onCreate bundle null");
            return;
        }
        // A missing key reads as 0, which edits the first record rather than adding a card.
        paymentCounter = recvParameters.getInt("PaymentCounter");

        ImageView imageView = (ImageView) this.findViewById(R.id.back_payment_credit_card);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    synchronized (instance) {
                        if (progressCancelled) {
                            return;
                        }
                        progressCancelled = true;
                    }
                    finish();
                }
                catch (Exception e) {
                    Log.logInfo(instance, TextBuilderHelper.startBuilder("PaymentCreditCard.ivBack Double Back Click Exception: ").append(e.toString()).append("?").toString());
                }
            }
        });

        this.cardWidget = (CardMultilineWidget)findViewById(R.id.card_widget);

        // Editing masks the number hint as three groups of four bullets, each group followed by a
        // space, then the stored last four digits. For example, last four 4242 gives •••• ••••
        // •••• 4242.
        if(paymentCounter != -1) {

            TextView textView = (TextView)this.findViewById(R.id.title_payment_credit_card);
            textView.setText("Edit Card");

            String numberSub = "";

            String dotSymbol = "\u2022";
            for (int i = 0; i < 3; i++) {

                for (int j = 0; j < 4; j++) {

                    numberSub = numberSub + dotSymbol;
                }
                numberSub = TextBuilderHelper.concatTwo(numberSub, " ");
            }


            numberSub = TextBuilderHelper.startBuilder(numberSub).append(Profile.paymentList.get(paymentCounter).cardLast4).toString();
            this.cardWidget.setCardHint(numberSub);
        }
        else {
            this.cardWidget.setCardHint("Card Number");
        }

        this.cardWidget.setCvcLabel("CVC");
        LinearLayout linearLayout = (LinearLayout)findViewById(R.id.linearLayout1_payment_credit_card);

        Context context = linearLayout.getContext();

        int defaultPadding = Utils.dpToPx(14, context);

        int screenWidth = Utils.getScreenWidth(this);
        // Screen density truncated to whole pixels; 2.75 gives 2. It serves as the unit for the
        // divider thickness and the button height.
        int bPx = (int) (getResources().getDisplayMetrics().density);

        String countryTitle = "Country";
        TextView satoshiTextView = null;
        satoshiTextView = new TextView(this);
        int textSizeSub = 14;
        satoshiTextView.setText(countryTitle);
        satoshiTextView.setTextSize(textSizeSub);
        // The same 13/8 inset is used for the flag and the divider, which lines up the country
        // row. With a 42 px padding the inset is 546/8 = 68 px after integer division.
        satoshiTextView.setPadding(defaultPadding * 13 / 8, 0, defaultPadding, 0);
        satoshiTextView.setTextColor(Color.parseColor("#7D868C"));
        linearLayout.addView(satoshiTextView);

        LinearLayout EditTextLayout = null;
        EditTextLayout = new LinearLayout(this);
        // -2 is WRAP_CONTENT width, and the row is three paddings tall.
        EditTextLayout.setLayoutParams(new LinearLayout.LayoutParams(-2, defaultPadding * 3));
        EditTextLayout.setBackgroundColor(0);
        EditTextLayout.setOrientation(LinearLayout.HORIZONTAL);

        linearLayout.addView(EditTextLayout);

        // The whole row opens CountrySelector, tagged with caller PaymentCreditCard. The flag is
        // set first, so a second tap does nothing while the selector opens.
        EditTextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    synchronized(PaymentCreditCard.instance) {
                        if (progressCancelled) {
                            return;
                        }
                        progressCancelled = true;
                    }



                    Context context = PaymentCreditCard.instance;
                    Class c = CountrySelector.class;
                    Intent i = new Intent(context, c);
                    i.putExtra("caller", "PaymentCreditCard");
                    startActivity(i);
                }
            });

        ViewGroup.LayoutParams layoutParamsSub = new ViewGroup.LayoutParams(-1, -2);

        ImageView imageView2 = null;
        imageView2 = new ImageView(context);
        imageView2.setImageResource(R.drawable.united_states_flag);
        layoutParamsSub.height = Utils.dpToPx(55, context);
        layoutParamsSub.width = Utils.dpToPx(55, context);
        imageView2.setLayoutParams(layoutParamsSub);
        imageView2.setPadding(defaultPadding * 13 / 8, 0, 0, 0);
        Utils.setForegroundGravity(imageView2,Gravity.TOP);

        EditTextLayout.addView(imageView2);

        flagImage = imageView2;


        TextView textView2 = null;
        textView2 = new TextView(this);
        textView2.setText("United States");
        textSizeSub = 20;
        textView2.setTextSize(textSizeSub);
        textView2.setPadding(defaultPadding, defaultPadding, defaultPadding, 0);
        textView2.setTextColor(Color.parseColor("#FF000000"));

        EditTextLayout.addView(textView2);

        countryText = textView2;

        // Editing shows the stored country name and, when a flag resource exists for the stored
        // code, its flag. A resource id of 0 keeps the default flag.
        if(paymentCounter != -1) {
            countryName = Profile.paymentList.get(paymentCounter).cardCountryName;
            countryCode = Profile.paymentList.get(paymentCounter).cardCountryCode;

            textView2.setText(countryName);

            int resourceId = CountrySelectorAdapter.getFlagResourceId(Profile.paymentList.get(paymentCounter).cardCountryCode, context);
            if(resourceId != 0) {

                Resources resources = getResources();
                Drawable flag = resources.getDrawable(resourceId,null);
                imageView2.setImageDrawable(flag);
            }

        }
        else {
            countryName = "United States";
            countryCode = "US";
        }

        // A divider one density unit tall under the country row, with the 13/8 left inset and a
        // 9/8 right inset.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, bPx);
        lp.setMargins(defaultPadding * 13 / 8, (defaultPadding / 4), defaultPadding * 9 / 8, 0);
        View divider = null;
        divider = new View(context);
        divider.setLayoutParams(lp);
        divider.setBackgroundColor(Color.parseColor("#7D868C"));
        linearLayout.addView(divider);


        LinearLayout li2 = new LinearLayout(this);
        TextBuilderHelper.setLayoutSizeColorOrientation(-1, -1, li2, 0, 1);
        // Pins the buttons to the bottom.
        li2.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        linearLayout.addView((View) li2);

        LinearLayout linearLayout3 = null;
        linearLayout3 = new LinearLayout(context);
        // Buttons span the screen width less one padding on each side and are 52 density units
        // tall; at density 3 that is 156 px.
        linearLayout3.setLayoutParams((ViewGroup.LayoutParams) new LinearLayout.LayoutParams(screenWidth - (defaultPadding * 2), bPx * 52));
        // Value unused; the read only loads the class.
        Object lock = g.h.c.a.a;

        linearLayout3.setBackground(context.getDrawable(R.drawable.rounded_corners));
        linearLayout3.setBackgroundColor(Color.parseColor("#7D868C"));
        // 17 is Gravity.CENTER and orientation 0 is horizontal, so the label sits in the middle of
        // the button.
        linearLayout3.setGravity(17);
        linearLayout3.setOrientation(0);
        linearLayout3.setPadding(0, 0, 0, 0);
        li2.addView((View) linearLayout3);

        TextView textView3 = null;

        textView3 = new TextView(this);
        String buttonText = "NEXT";
        if(paymentCounter != -1) {
            buttonText = "EDIT ADDRESS";
        }
        textView3.setText(buttonText);
        textSizeSub = 18;
        textView3.setTextSize(textSizeSub);
        textView3.setPadding(0, 0, 0, 0);
        textView3.setTextColor(Color.parseColor("#FFFFFFFF"));
        linearLayout3.addView(textView3);

        // Editing goes straight to the address screen. Adding first requires a card the widget
        // accepts; on rejection the flag is released so the user can correct the entry and retry.
        linearLayout3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i;

                        synchronized(PaymentCreditCard.instance) {
                            if (progressCancelled) {
                                return;
                            }
                            progressCancelled = true;
                        }

                        if(paymentCounter != -1) {
                            i = new Intent(v.getContext(), PaymentAddress.class);
                        }
                        else {

                            if(!isCardValid()) {
                                progressCancelled = false;
                                return;
                            }


                            i = new Intent(v.getContext(), PaymentAddress.class);
                        }
                        // PaymentAddress reads this extra as its own paymentCounter.
                        i.putExtra("PaymentCounter", paymentCounter);
                        startActivity(i);
                    }
                });

        if(paymentCounter != -1) {
            // Leave One Payment
            if(Profile.paymentList.size() > 1) {
                // A white spacer one padding tall separates DELETE from the first button.
                ViewGroup.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, defaultPadding);

                View divider2 = null;
                divider2 = new View(context);
                divider2.setLayoutParams((ViewGroup.LayoutParams) layoutParams2);

                divider2.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
                li2.addView(divider2);

                LinearLayout linearLayout5 = null;
                linearLayout5 = new LinearLayout(context);
                linearLayout5.setLayoutParams((ViewGroup.LayoutParams) new LinearLayout.LayoutParams(screenWidth - (defaultPadding * 2), bPx * 52));
                linearLayout5.setBackground(context.getDrawable(R.drawable.rounded_corners));

                linearLayout5.setBackgroundColor(Color.parseColor("#7D868C"));

                linearLayout5.setGravity(17);
                linearLayout5.setOrientation(0);
                linearLayout5.setPadding(0, 0, 0, 0);
                li2.addView((View) linearLayout5);

                TextView textView5 = null;
                textView5 = new TextView(this);
                textView5.setText("DELETE");
                int textSizeSub1Sub2 = 18;
                textView5.setTextSize(textSizeSub1Sub2);
                textView5.setPadding(0, 0, 0, 0);
                textView5.setTextColor(Color.parseColor("#FFFFFFFF"));
                linearLayout5.addView(textView5);

                // The flag stays set while the confirmation dialog is shown, and onDialogDismissed
                // releases it.
                linearLayout5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                            synchronized(PaymentCreditCard.instance) {
                                if (progressCancelled) {
                                    return;
                                }
                                progressCancelled = true;
                            }

                        // Dialog type 1 is passed on to onDialogPositive and onDialogDismissed,
                        // neither of which branches on it.
                        showDialog(instance,"Confirm Delete", "Please confirm Payment Method Delete", true, R.drawable.meta_red_icon_1, 1);
                    }
                });
            }
        }

        // A final white line one density unit tall, with a top margin of one and a half paddings,
        // closes the column.
        lp = new LinearLayout.LayoutParams(-1, bPx);
        lp.setMargins(0, defaultPadding * 3 / 2, 0, 0);
        divider = null;
        divider = new View(context);
        divider.setLayoutParams((ViewGroup.LayoutParams) lp);

        divider.setBackgroundColor(Color.parseColor("#FFFFFFFF"));
        linearLayout.addView(divider);
    }

    /**
     * Only a card the widget accepts proceeds. A NullPointerException from toBuilder is logged and
     * alerted, and the screen closes. On success the tokenizer thread starts with this screen's
     * index, and the screen closes without waiting for it.
     */
    public void onSaveClicked(View view) {
        if(isCardValid()) {
            Card cardsub = cardWidget.getCard();
            try {
                cardsub.toBuilder().country("United States").build();
            } catch (NullPointerException npe) {
                Log.logError(instance, "PaymentCreditCard.saveAll toBuilder Null Pointer Exception");
                Log.showAlert(instance, "Payment Method Add Error", "saveAll toBuilder Null Pointer Exception");
                finish();
                return;
            }
            PaymentAddress.runInBackground(this, paymentCounter);

            finish();
        }
    }

    @Override
    public void onDialogDismissed(Context cntxt, int dialogType) {
        progressCancelled = false;
    }

    @Override
    public void onDialogPositive(Context cntxt, int dialogType) {
        // A confirmed delete is passed on with the current index for the stored record.
        ParseServer.deletePaymentMethod(instance, paymentCounter, true);
    }

    /**
     * A null card from the widget means the entry did not validate. The toast reports it, and each
     * caller decides whether to reset the busy flag.
     */
    public final boolean isCardValid() {
        Card cardsub = this.cardWidget.getCard();
        if (cardsub == null) {
            Toast.makeText(this, "Invalid Card Data", Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {

        // Releases the busy flags of the screens that opened this one: AddPaymentMethod when it
        // exists, and Payment when editing, which must then still exist.
        BaseProgressActivity addPaymentMethodSub = AddPaymentMethod.instance;
        if(addPaymentMethodSub != null) {
            addPaymentMethodSub.progressCancelled = false;
        }
        if(paymentCounter != -1) {
            Payment.instance.progressCancelled = false;
        }
        instance = null;
        super.onDestroy();
    }
}
