/*
 * Collects the billing address for a card and passes the save or delete work to background tasks.
 * onCreate builds a static column of labelled EditText fields once. When editing, it fills them
 * from Profile.paymentList; when adding, it fills in a phone number and country. onSaveClicked
 * takes the card from the PaymentCreditCard screen's widget, shows progress and starts a
 * PaymentCardTokenizer thread through runInBackground. onActivityResult then receives the Stripe
 * setup outcome, stores a new Payment2 record in the list and repository, and hides progress.
 * Every tap handler shares the progressCancelled flag as a busy guard; it is checked and set under
 * a lock on instance, and it is cleared when work ends.
 */
package com.cymetro.Navigation.Payment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cymetro.Location.BackgroundLocationService;
import com.cymetro.Login.SplashScreen;
import com.cymetro.MainActivity;
import com.cymetro.Navigation.Log.Log;
import com.cymetro.Navigation.Profile.Profile;
import com.cymetro.R;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.SetupIntentResult;
import com.stripe.android.Stripe;
import com.stripe.android.model.Card;
import com.stripe.android.model.StripeIntent;

import app.payment2.PaymentCardTokenizer;
import app.payment.DeletePaymentByIdTask;
import app.payment.InsertPaymentTask;
import app.payment.Payment2;
import app.payment.PaymentRepository;
import app.payment.RefreshPaymentsTask;
import app.callbacks.ParseServer;
import app.ui.textwatch.BaseProgressActivity;
import app.ui.textwatch.Utils;
import app.text.TextBuilderHelper;

import java.lang.ref.WeakReference;
import java.util.Objects;

/**
 * Billing-address screen shown after the card screen. A PaymentCounter of -1 adds a new card; any
 * other value is the index of the record in Profile.paymentList being edited.
 */
public class PaymentAddress extends BaseProgressActivity {


    /**
     * Points at the live screen from onCreate until onDestroy. The Stripe callbacks and the code
     * that releases the busy flag reach this screen through it, so it is null while no screen
     * exists.
     */
    public static PaymentAddress instance = null;

    public ScrollView scrollView = null;

    /**
     * The inputs and layout are static, so they outlive a single activity. onCreate builds them
     * only while layout is null, and nothing shown sets layout back to null. A later screen
     * therefore reuses the same views, with whatever text they still hold.
     */
    public static EditText nameInput;
    public static EditText addressLine1Input;
    public static EditText addressLine2Input;
    public static EditText cityInput;
    public static EditText stateInput;
    public static EditText zipInput;
    public static EditText phoneInput;
    public static EditText countryInput;

    /**
     * Index into Profile.paymentList, or -1 for a new card.
     */
    public int paymentCounter = -1;

    public static LinearLayout layout = null;

    /**
     * Card read from the PaymentCreditCard widget at save time. onActivityResult copies its last
     * four digits, brand and expiry into the stored record.
     */
    public Card card = null;

    public static Stripe stripe = null;

    /**
     * With a real index, removes that record from the in-memory list, queues its deletion by id
     * and restarts the tokenizer flow with -1. With -1 there is nothing to delete, so it only
     * hides progress and releases the busy flag.
     */
    public void deleteAddress(int paymentCounterSub) {
        if(paymentCounterSub != -1) {
            // The id is read before remove because removal shifts every later record down one
            // index. If the repository is missing, requireNonNull fails after the list has already
            // changed.
            int iKeySub1 = Profile.paymentList.get(paymentCounterSub).id;
            Profile.paymentList.remove(paymentCounterSub);
            PaymentRepository paymentRepository = BackgroundLocationService.instance.paymentStore;
            Objects.requireNonNull(paymentRepository);
            AsyncTask.execute(
                    new DeletePaymentByIdTask(paymentRepository, iKeySub1));

            // Passing -1 runs the tokenizer in its new-card mode once the old record is gone from
            // the list.
            runInBackground(this, -1);
        }
        else {
            hideProgress();
            // Releasing the flag lets the back and save taps work again.
            progressCancelled = false;
        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_payment_address);

        MainActivity mainActivity = MainActivity.instance;
        // With no main activity, the app state is gone, so the app restarts instead of building
        // this screen. instance stays unset in that case.
        if (mainActivity == null) {
            SplashScreen.restartApp(this);
            return;
        }
        instance = this;

        Intent recvIntent = getIntent();
        Bundle recvParameters = recvIntent.getExtras();
        // Without extras, only the error is logged; the screen stays without fields and
        // paymentCounter keeps -1.
        if (recvParameters == null) {
            Log.logError(this, "PaymentAddress.onCreate bundle null");
            return;
        }
        // Bundle.getInt returns 0 when the key is missing, which would edit the first record
        // rather than add a card.
        paymentCounter = recvParameters.getInt("PaymentCounter");

        ImageView imageView = (ImageView) this.findViewById(R.id.back_payment_address);
        imageView.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The flag is checked and set under one lock, so only the first of two fast
                    // taps finishes the screen; a second tap sees true and returns.
                    synchronized (instance) {
                        if (progressCancelled) {
                            return;
                        }
                        progressCancelled = true;
                    }
                    finish();
                }
                catch (Exception e) {
                    Log.logInfo(instance, TextBuilderHelper.startBuilder("PaymentAddress.ivBack Double Back Click Exception: ").append(e.toString()).append("?").toString());
                }
            }
        });

        scrollView = (ScrollView)findViewById(R.id.scrollView_payment_address);

        // Runs on first creation only. Later onCreate calls skip straight to re-attaching the
        // existing layout, so the edit prefill and new-card defaults apply only the first time.
        if (layout == null) {
            nameInput = new EditText(this);
            addressLine1Input = new EditText(this);
            addressLine2Input = new EditText(this);
            cityInput = new EditText(this);
            stateInput = new EditText(this);
            zipInput = new EditText(this);
            phoneInput = new EditText(this);
            countryInput = new EditText(this);
            layout = new LinearLayout(this);
            // -1 is MATCH_PARENT for both width and height; a background color of 0 is fully
            // transparent.
            TextBuilderHelper.setLayoutSize(-1, -1, layout);
            layout.setBackgroundColor(0);
            layout.setOrientation(LinearLayout.VERTICAL);

            // Top padding of one action bar height pushes the first field down by that amount
            // inside the scroll view.
            int paddingTopValue = getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material);
            layout.setPadding(0, paddingTopValue, 0, 0);
            scrollView.addView(layout);
            Context context = layout.getContext();

            int defaultPadding = Utils.dpToPx(14, context);

            int screenWidth = Utils.getScreenWidth(this);

            int tenDp = Utils.getTenDp(this);

            // Editing changes the title and copies every field from the stored record at
            // paymentCounter, which must be a valid index into Profile.paymentList.
            if (paymentCounter != -1) {

                TextView textView = (TextView)this.findViewById(R.id.title_payment_address);
                textView.setText("Edit Card Address");

                if (nameInput.getText().toString().equals("")) {
                    nameInput.setText(Profile.paymentList.get(paymentCounter).fullName);
                    addressLine1Input.setText(Profile.paymentList.get(paymentCounter).address1);
                    addressLine2Input.setText(Profile.paymentList.get(paymentCounter).address2);
                    cityInput.setText(Profile.paymentList.get(paymentCounter).city);
                    stateInput.setText(Profile.paymentList.get(paymentCounter).state);
                    zipInput.setText(Profile.paymentList.get(paymentCounter).zip);
                    phoneInput.setText(Profile.paymentList.get(paymentCounter).cardPhone);
                    countryInput.setText(Profile.paymentList.get(paymentCounter).country);
                }
            } else {

                // For a new card, the phone field starts from the formatted device number and the
                // country defaults to United States.
                phoneInput.setText(Utils.getFormattedPhoneNumber(this));
                countryInput.setText("United States");
            }


            // Each call appends a label, an input and a divider in turn, so the order of these
            // calls is the on-screen order of the fields.
            addField(layout, "Name", nameInput, "John Doe");
            addField(layout, "Address Line 1", addressLine1Input, "1 Market St.");
            addField(layout, "Address Line 2", addressLine2Input, "Suite 5000");
            addField(layout, "City", cityInput, "San Francisco");
            addField(layout, "State", stateInput, "California");
            addField(layout, "ZIP Code", zipInput, "94105");
            addField(layout, "Phone Number", phoneInput, "415-555-1212");
            addField(layout, "Country", countryInput, "United States");

        }
        else {

            // Re-attaches the static column. addView throws IllegalStateException on a view that
            // still has a parent, and onDestroy prevents that by removing all views from the old
            // scroll view.
            scrollView.addView(layout);
        }
    }

    /**
     * Runs from the save button. On a valid card the busy flag stays set until the Stripe result
     * callbacks clear it, so repeated taps are ignored while setup is pending.
     */
    public void onSaveClicked(View view) {
        synchronized (instance) {
            if(progressCancelled) {
                return;
            }
            progressCancelled = true;
        }
        // Depends on the PaymentCreditCard screen still existing beneath this one. A null card is
        // treated as invalid card data.
        card = PaymentCreditCard.instance.cardWidget.getCard();
        if(card != null) {
            RelativeLayout relativeLayout = instance.findViewById(R.id.relativeLayout_payment_address);
            showProgress(this, relativeLayout, false);
            startProgressAnimation(this);

            // Hands the current index to the tokenizer thread. Progress stays visible until
            // onActivityResult hides it.
            runInBackground(this, paymentCounter);
        }
        else {
            // Invalid card: the toast reports it and the screen closes without saving.
            Toast.makeText(this, "Invalid Card Data", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Starts a new thread per call, so each save or delete runs the tokenizer off the UI thread.
     * Nothing here waits for that thread or limits how many run at once.
     */
    public static void runInBackground(Context cntxt, int paymentCounterSub) {
        PaymentCardTokenizer paymentCardTokenizer = new PaymentCardTokenizer(paymentCounterSub, cntxt);
        Thread thread = new Thread(paymentCardTokenizer);
        thread.start();
    }


    /**
     * Appends three views to layout: a 14sp grey label, the 18sp bold input with a transparent
     * background and the given hint, and a thin grey divider inset by the default padding on both
     * sides.
     */
    public final void addField(LinearLayout layout, String label, EditText textField, String hint) {

        int defaultPadding = Utils.getDefaultPadding(this);
        int tenDp = Utils.getTenDp(this);
        // Divider height is a tenth of Utils.getTenDp, in pixels. A value of 30 gives a 3 px line,
        // and any value under 10 gives 0 by integer division.
        int tenthDp = tenDp / 10;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, tenthDp);

        TextView satoshiTextView = null;
        satoshiTextView = new TextView(this);

        int textSizeSub = 14;
        satoshiTextView.setText(label);
        satoshiTextView.setTextSize(textSizeSub);
        // The label keeps half the padding below it and the input keeps a quarter below it, so
        // each label sits close to its own input and divider.
        satoshiTextView.setPadding(defaultPadding, defaultPadding, defaultPadding, defaultPadding / 2);
        satoshiTextView.setTextColor(Color.parseColor("#FF696969"));
        layout.addView(satoshiTextView);

        int textSizeSub2 = 18;
        textField.setTextSize(textSizeSub2);
        textField.setPadding(defaultPadding, 0, defaultPadding, defaultPadding / 4);

        textField.setTextColor(Color.parseColor("#FF000000"));
        textField.setBackgroundColor(0);
        textField.setHint(hint);
        textField.setTypeface(null, Typeface.BOLD);
        layout.addView(textField);

        lp.setMargins(defaultPadding, 0, defaultPadding, 0);
        View divider = new View(this);
        divider.setLayoutParams(lp);
        divider.setBackgroundColor(Color.parseColor("#7D868C"));
        layout.addView(divider);
    }


    /**
     * Receives the outcome of a Stripe setup confirmation. The static stripe client must already
     * be set when a result arrives.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final WeakReference<PaymentAddress> weakActivity = new WeakReference<>(this);

        // The callbacks reach this screen through instance and the static inputs, so they read the
        // field text as it stands when the result arrives.
        stripe.onSetupResult(requestCode, data, new ApiResultCallback<SetupIntentResult>() {
            @Override
            public void onSuccess(SetupIntentResult result) {
                StripeIntent.Status status = result.getIntent().getStatus();
                // Only a succeeded setup builds and saves a record. The other two branches only
                // log and alert before progress is cleared.
                if (status == StripeIntent.Status.Succeeded) {
                    Card cardSub = PaymentAddress.this.card;
                    Payment2 payment = new Payment2();
                    payment.phoneNumber = ParseServer.getPhoneNumber();
                    payment.fullName = PaymentAddress.nameInput.getText().toString();
                    payment.address1 = PaymentAddress.addressLine1Input.getText().toString();
                    payment.address2 = PaymentAddress.addressLine2Input.getText().toString();
                    payment.city = PaymentAddress.cityInput.getText().toString();
                    payment.state = PaymentAddress.stateInput.getText().toString();
                    payment.zip = PaymentAddress.zipInput.getText().toString();
                    payment.cardPhone = PaymentAddress.phoneInput.getText().toString();
                    payment.country = PaymentAddress.countryInput.getText().toString();

                    // When cardSub is null, expiryRead stays true, so a record is still saved with
                    // the address fields but without card number, brand, expiry or country.
                    boolean expiryRead = true;
                    if (cardSub != null) {
                        payment.cardLast4 = cardSub.getLast4();
                        payment.cardType = cardSub.getBrand().getDisplayName();
                        int expMonth = 0;
                        int expYear = 0;
                        try {
                            expMonth = cardSub.getExpMonth();
                            expYear = cardSub.getExpYear();
                        } catch (NullPointerException npe) {
                            Log.logError(PaymentAddress.instance, "PaymentAddress.InitializePaymentAddress Null Pointer Exception - Bad EXPIRY");
                            Log.showAlert(PaymentAddress.instance, "Payment Method Add Error", "InitializePaymentAddress Null Pointer Exception - Bad EXPIRY");
                            expiryRead = false;
                        }
                        if (expiryRead) {
                            payment.expiryMonth = expMonth;
                            payment.expiryYear = expYear;
                            PaymentCreditCard creditCard = PaymentCreditCard.instance;
                            // Country name and code come from the card screen's country row, so
                            // that screen must still exist at this point.
                            payment.cardCountryName = creditCard.countryName;
                            payment.cardCountryCode = creditCard.countryCode;
                        }
                    }
                    if (expiryRead) {
                        payment.modifiedAt = Utils.getCurrentTimeMillis();
                    } else {
                        payment = null;
                    }

                    if(payment != null) {
                        // The list gains the record before the insert and refresh tasks are
                        // queued. AsyncTask.execute(Runnable) uses the default serial executor, so
                        // the insert completes before the refresh reads the repository.
                        Profile.paymentList.add(payment);
                        PaymentRepository paymentRepository = BackgroundLocationService.instance.paymentStore;
                        Objects.requireNonNull(paymentRepository);
                        AsyncTask.execute(
                                new InsertPaymentTask(paymentRepository, payment));

                        PaymentRepository paymentRepository2 = BackgroundLocationService.instance.paymentStore;
                        PaymentAddress paymentAddressSub2 = PaymentAddress.instance;
                        Objects.requireNonNull(paymentRepository2);
                        AsyncTask.execute(
                                new RefreshPaymentsTask(paymentRepository2, paymentAddressSub2));


                        // A size of one means this was the first stored payment method, which
                        // triggers the location-services check.
                        if(Profile.paymentList.size() == 1) {
                            BackgroundLocationService.instance.checkLocationServices(PaymentAddress.instance, false);
                        }
                    }
                }
                else if (status == StripeIntent.Status.RequiresPaymentMethod) {
                    Log.logError(PaymentAddress.instance, "PaymentAddress.OAR Payment Method Add Error OAR status:SetupIntent.Status.RequiresPaymentMethod");
                    Log.showAlert(PaymentAddress.instance, "Payment Method Add Error", "OAR status:SetupIntent.Status.RequiresPaymentMethod");
                }
                else {
                    Log.logError(PaymentAddress.instance, "PaymentAddress.OAR Payment Method Add Error OAR status:" + status);
                    Log.showAlert(PaymentAddress.instance, "Payment Method Add Error", "OAR status:" + status);
                }

                // Every status branch ends here, so progress hides and taps are accepted again
                // whatever the outcome.
                hideProgress();
                PaymentAddress.instance.progressCancelled = false;

            }

            @Override
            public void onError(Exception e) {
                // Errors are told apart only by substrings of the exception text. Any message that
                // matches neither prefix falls through to the unknown branch.
                if (e.toString().contains("com.stripe.android.exception.InvalidRequestException: Country")) {
                    Log.logError(PaymentAddress.instance, TextBuilderHelper.startBuilder("PaymentAddress.OAR Payment Method Add Error Invalid Country Code OAR error:").append(e.toString()).toString());
                    Log.showAlert(PaymentAddress.instance, "Payment Method Add Error", "Invalid Country Code OAR error:" + e.toString());
                }
                else if (e.toString().contains("com.stripe.android.exception.InvalidRequestException: Invalid client secret:  ")) {
                    Log.logError(PaymentAddress.instance, TextBuilderHelper.startBuilder("PaymentAddress.OAR Payment Method Add Error Invalid Client Secret OAR error:").append(e.toString()).toString());
                    Log.showAlert(PaymentAddress.instance, "Payment Method Add Error", "Invalid Client Secret OAR error:" + e.toString());
                }
                else {
                    Log.logError(PaymentAddress.instance, TextBuilderHelper.startBuilder("PaymentAddress.OAR Payment Method Add Error Unknown OAR error:").append(e.toString()).toString());
                    Log.showAlert(PaymentAddress.instance, "Payment Method Add Error", "Unknown OAR error:" + e.toString());
                }

                hideProgress();
                PaymentAddress.instance.progressCancelled = false;

            }
        });
    }

    /**
     * Releases the card screen's busy flag so its buttons work again on return. It also detaches
     * the static layout so the next onCreate can add it to a new scroll view.
     */
    @Override
    public void onDestroy() {

        PaymentCreditCard paymentCreditCardSub = PaymentCreditCard.instance;
        if(paymentCreditCardSub != null) {
            paymentCreditCardSub.progressCancelled = false;
        }

        if (scrollView != null) {
            scrollView.removeAllViews();
        }

        instance = null;

        super.onDestroy();
    }

}
