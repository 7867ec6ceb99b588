/*
 * Builds the whole payment screen in code inside the layout's ScrollView. It shows the account
 * balance, tiles for Add Funds and Referral Code, one row per saved card, links to add a method
 * and to view history, receipt-notification checkboxes and an optional tip dialog. Display values
 * come from the static Profile data. Changes are written back through BackgroundLocationService's
 * stores. The static instance is set early in onCreate, because every click listener locks on it
 * and most use it as the Intent context; onDestroy clears it. Taps are guarded by the inherited
 * progressCancelled flag, so only the first one opens another screen. loadPaymentMethods can be
 * called again to rebuild the card rows, but only once onCreate has created paymentMethodsLayout.
 */
package com.cymetro.Navigation.Payment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.cymetro.Location.BackgroundLocationService;
import com.cymetro.Login.SplashScreen;
import com.cymetro.MainActivity;
import com.cymetro.Navigation.Log.Log;
import com.cymetro.Navigation.Profile.Profile;
import com.cymetro.R;

import app.payment2.PaymentCheckedListener;
import app.payment2.PaymentCounterClickListener;
import app.text.TextBuilderHelper;
import app.ui.textwatch.BaseProgressActivity;
import app.ui.textwatch.Utils;
import app.widget.PaymentCheckBox;

import java.util.ArrayList;
import java.util.List;

public class Payment extends BaseProgressActivity {
    /**
     * Set in onCreate and cleared in onDestroy. The click listeners synchronize on it and start
     * activities from it, and getPaymentImageResource passes it to the warning log, so it is null
     * there whenever no payment screen is alive.
     */
    public static Payment instance = null;
    /**
     * This field is static, so it survives between launches. It is overwritten on every launch,
     * with 0 when the intent has no extras or Bundle.getInt finds no key. A value of 1 opens
     * AddPaymentMethod at the end of onCreate.
     */
    public static int notificationStack = 0;
    /**
     * Root vertical container placed in the ScrollView; every section is appended to it in the
     * order onCreate adds them.
     */
    public LinearLayout layout = null;
    /**
     * Column that loadPaymentMethods empties and refills with card rows; it stays null until
     * onCreate creates it.
     */
    public LinearLayout paymentMethodsLayout = null;
    /**
     * Holds one checkbox per payment method, in the same order as Profile.paymentList. Only
     * loadPaymentMethods fills it.
     */
    public List<PaymentCheckBox> methodCheckBoxes = new ArrayList<PaymentCheckBox>();

    /**
     * Receives the result of the tip dialog shown near the end of onCreate. A true result clears
     * paymentsActivityTip, stamps the options and saves them through optionsStore, so the tip
     * stays off. requestCode is not checked.
     */
    @Override
    public void onDialogResult(Context context, boolean result, int requestCode) {
        if (result == true) {
            Profile.settingsStore.paymentsActivityTip = false;
            Profile.settingsStore.updateModifiedAt();
            BackgroundLocationService.instance.optionsStore.saveOptions(Profile.settingsStore);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        // A null MainActivity.instance means the main screen is not alive, so the app is restarted
        // through SplashScreen; there is no return, so the build below still runs.
        if (MainActivity.instance == null) {
            SplashScreen.restartApp(this);
        }
        // Must be assigned before any listener can fire, since each listener synchronizes on
        // instance and would fail on a null lock.
        instance = this;
        // Any exception while building stops the build where it occurred, is logged in the catch
        // below, and clears progressCancelled.
        try {
            Bundle b = getIntent().getExtras();
            if (b != null) {
                notificationStack = b.getInt("notificationStack");
            } else {
                notificationStack = 0;
            }
            // The back arrow calls r(Gravity.START) on MainActivity's drawerLayout and finishes
            // this screen. An exception there, such as MainActivity.instance being null, is caught
            // and logged instead of crashing.
            ImageView ivBack = (ImageView) findViewById(R.id.back_payment);
            View.OnClickListener ocl8 = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // only the first click is handled
                        synchronized (instance) {
                            if (progressCancelled) return;
                            progressCancelled = true;
                        }
                        MainActivity.instance.drawerLayout.r(Gravity.START);
                        finish();
                    }
                    catch (Exception er) {
                        Log.logInfo(instance, "Payment.ivBack Double Back Click Exception: "+er.toString()+"?");
                    }
                }
            };
            ivBack.setOnClickListener(ocl8);

            // offsetPX is the display density truncated to an int, for example 2.75 becomes 2,
            // making offsetPX10 equal to 20; offsetPX later sets the thickness of the horizontal
            // rules.
            float scale = getResources().getDisplayMetrics().density;
            int offsetPX = (int)scale;
            int offsetPX10 = offsetPX*10;

            View scrollView = findViewById(R.id.scrollView_payment);
            Context context = scrollView.getContext();

            // paddingDpx, 14dp in pixels, is the base spacing unit; most paddings below use it
            // whole, halved, doubled or times 3/2.
            int paddingDpx = Utils.dpToPx(14, context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.height = Utils.dpToPx(110, context);
            params.width = Utils.dpToPx(110, context);
            LinearLayout.LayoutParams laybotpar = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    offsetPX10 / 10);
            LinearLayout.LayoutParams divpar = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    offsetPX10);
            // The screen width in pixels is split below between the Add Funds and Referral Code
            // tiles.
            int screenWidth = Utils.getScreenWidth(this);

            ScrollView scrollLayout = (ScrollView) scrollView;
            layout = new LinearLayout(context);
            layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(paddingDpx, paddingDpx/2, paddingDpx, paddingDpx);
            scrollLayout.addView(layout);

            LinearLayout clayout = new LinearLayout(context);
            // An empty block as tall as the default action bar height, used only to reserve space
            // above the balance label.
            int px = getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material);
            clayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px));
            clayout.setOrientation(LinearLayout.VERTICAL);
            clayout.setPadding(0, 0, 0, 0);
            layout.addView(clayout);

            TextView tv = new TextView(context);
            tv.setText("Account Balance");
            tv.setTextSize(14f);
            tv.setPadding(0, paddingDpx, 0, paddingDpx);
            tv.setTextColor(Color.parseColor("#7D868C"));
            layout.addView(tv);

            TextView tv2 = new TextView(context);
            // %.2f always prints two decimals, so a rounded balance of 5.0 shows as "$5.00" and
            // 12.5 as "$12.50".
            String tstr2 = "$"+String.format("%.2f", Utils.roundWithPattern(Profile.profileData.accountBalance, "#.00"));
            tv2.setText(tstr2);
            tv2.setTextSize(36f);
            tv2.setPadding(0, paddingDpx, 0, paddingDpx);
            tv2.setTextColor(Color.parseColor("#FF000000"));
            tv2.setGravity(Gravity.CENTER);
            layout.addView(tv2);

            // Horizontal row holding the two tiles with a thin vertical divider between them,
            // centred horizontally.
            LinearLayout vlayout = new LinearLayout(context);
            LinearLayout.LayoutParams layvlay = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            vlayout.setLayoutParams(layvlay);
            vlayout.setGravity(Gravity.CENTER_HORIZONTAL);
            vlayout.setOrientation(LinearLayout.HORIZONTAL);
            vlayout.setPadding(0,0,0,0);
            layout.addView(vlayout);

            LinearLayout lyot = new LinearLayout(context);
            // Each tile gets half the padded width minus 2 pixels. For example, screenWidth 1080
            // and paddingDpx 42 give (1080 - 84) / 2 - 2 = 496, so the two tiles and the 2-pixel
            // divider use 994 of the 996 pixels available.
            LinearLayout.LayoutParams layps = new LinearLayout.LayoutParams(
                    (screenWidth - paddingDpx*2)/2 - 2,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lyot.setLayoutParams(layps);
            lyot.setGravity(Gravity.CENTER_HORIZONTAL);
            lyot.setOrientation(LinearLayout.VERTICAL);
            lyot.setPadding(0, paddingDpx/2, 0, paddingDpx);
            vlayout.addView(lyot);

            ViewGroup.LayoutParams params2 = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            ImageView iv2 = new ImageView(context);
            iv2.setImageResource(R.drawable.dollar_sign_rotating_arrows);
            params2.height = Utils.dpToPx(50, context);
            params2.width = Utils.dpToPx(50, context);
            iv2.setLayoutParams(params2);
            iv2.setPadding(0, paddingDpx, 0, 0);
            Utils.setForegroundGravity(iv2, Gravity.CENTER_HORIZONTAL);
            lyot.addView(iv2);

            TextView tv2a = new TextView(context);
            tv2a.setText("Add Funds");
            tv2a.setTextSize(16f);
            tv2a.setPadding(0, paddingDpx, 0, 0);
            tv2a.setTextColor(Color.parseColor("#FF0000FF"));
            tv2a.setGravity(Gravity.CENTER_HORIZONTAL);
            lyot.addView(tv2a);
            // The back button and every tile and link below share progressCancelled. After any one
            // of them fires, the others return early until the flag is cleared again.
            View.OnClickListener ocl9 = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // only the first click is handled
                    synchronized (instance) {
                        if (progressCancelled) return;
                        progressCancelled = true;
                    }

                    Intent k = new Intent(instance, AddFunds.class);
                    startActivity(k);
                }
            };
            // The listener is on the whole tile, so tapping the icon or the "Add Funds" label both
            // open AddFunds.
            lyot.setOnClickListener(ocl9);

            // The vertical divider is fixed at 2 by 280 raw pixels, not converted from dp, so its
            // visible length varies with screen density.
            LinearLayout.LayoutParams layvlay2 = new LinearLayout.LayoutParams(
                    2,
                    280);
            layvlay2.setMargins(0, paddingDpx/2, 0, 0);
            View view2v = new View(context);
            view2v.setLayoutParams(layvlay2);
            view2v.setBackgroundColor(Color.parseColor("#FFd3d3d3"));
            vlayout.addView(view2v);

            LinearLayout lyot2 = new LinearLayout(context);
            LinearLayout.LayoutParams layps2 = new LinearLayout.LayoutParams(
                    (screenWidth - paddingDpx*2)/2 - 2,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lyot2.setLayoutParams(layps2);
            lyot2.setGravity(Gravity.CENTER_HORIZONTAL);
            lyot2.setOrientation(LinearLayout.VERTICAL);
            lyot2.setPadding(0, paddingDpx/2, 0, 0);
            vlayout.addView(lyot2);

            ImageView iv3 = new ImageView(context);
            iv3.setImageResource(R.drawable.gift_box_icon);
            params2.height = Utils.dpToPx(45, context);
            params2.width = Utils.dpToPx(45, context);
            iv3.setLayoutParams(params2);
            iv3.setPadding(0, paddingDpx, 0, 0);
            Utils.setForegroundGravity(iv3, Gravity.CENTER_HORIZONTAL);
            lyot2.addView(iv3);

            TextView tv2b = new TextView(context);
            tv2b.setText("Referral Code");
            tv2b.setTextSize(16f);
            tv2b.setPadding(0, paddingDpx*3/2, 0, 0);
            tv2b.setTextColor(Color.parseColor("#FF0000FF"));
            tv2b.setGravity(Gravity.CENTER_HORIZONTAL);
            lyot2.addView(tv2b);
            View.OnClickListener ocl10 = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // only the first click is handled
                    synchronized (instance) {
                        if (progressCancelled) return;
                        progressCancelled = true;
                    }

                    Intent k = new Intent(instance, ReferralCode.class);
                    startActivity(k);
                }
            };
            // As with Add Funds, the whole Referral Code tile is clickable and opens ReferralCode.
            lyot2.setOnClickListener(ocl10);

            // Horizontal rule whose height is offsetPX, one pixel per whole unit of density, for
            // example 2 pixels at density 2.75.
            LinearLayout.LayoutParams laybotpar2 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    offsetPX);
            laybotpar2.setMargins(0, paddingDpx, 0, 0);
            View view2 = new View(context);
            view2.setLayoutParams(laybotpar2);
            view2.setBackgroundColor(Color.parseColor("#7D868C"));
            layout.addView(view2);

            // Header row: "Payment Methods" on the left, and lyot4 with right gravity pushes
            // "Default" to the right edge, above the column of row checkboxes.
            LinearLayout lyot3 = new LinearLayout(context);
            LinearLayout.LayoutParams layps3 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lyot3.setLayoutParams(layps3);
            lyot3.setOrientation(LinearLayout.HORIZONTAL);
            lyot3.setPadding(0, 0, 0, 0);
            layout.addView(lyot3);

            TextView tv3a = new TextView(context);
            tv3a.setText("Payment Methods");
            tv3a.setTextSize(14f);
            tv3a.setPadding(0, 0, 0, paddingDpx/2);
            tv3a.setTextColor(Color.parseColor("#7D868C"));
            lyot3.addView(tv3a);

            LinearLayout lyot4 = new LinearLayout(context);
            LinearLayout.LayoutParams layps4 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lyot4.setLayoutParams(layps4);
            lyot4.setOrientation(LinearLayout.HORIZONTAL);
            lyot4.setPadding(0, 0, 0, 0);
            lyot4.setGravity(Gravity.RIGHT);
            lyot3.addView(lyot4);

            TextView tvd = new TextView(context);
            tvd.setText("Default");
            tvd.setTextSize(14f);
            tvd.setPadding(0, 0, paddingDpx/2, paddingDpx/2);
            tvd.setTextColor(Color.parseColor("#7D868C"));
            tvd.setGravity(Gravity.RIGHT);
            lyot4.addView(tvd);

            // Created and attached before loadPaymentMethods runs, because that method writes into
            // this field and would fail on null.
            paymentMethodsLayout = new LinearLayout(context);
            LinearLayout.LayoutParams layps5 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            paymentMethodsLayout.setLayoutParams(layps5);
            paymentMethodsLayout.setOrientation(LinearLayout.VERTICAL);
            paymentMethodsLayout.setPadding(0, 0, paddingDpx/2, 0);
            layout.addView(paymentMethodsLayout);
            // Called on the UI thread here, so runOnUiThread runs the rebuild at once and the card
            // rows exist before the rule below is added.
            loadPaymentMethods();

            laybotpar2.setMargins(0, paddingDpx, 0, paddingDpx);
            View view3 = new View(context);
            view3.setLayoutParams(laybotpar2);
            view3.setBackgroundColor(Color.parseColor("#7D868C"));
            layout.addView(view3);

            LinearLayout lyot9 = new LinearLayout(context);
            LinearLayout.LayoutParams layps9 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lyot9.setLayoutParams(layps9);
            lyot9.setOrientation(LinearLayout.HORIZONTAL);
            lyot9.setPadding(0, 0, 0, 0);
            layout.addView(lyot9);

            ImageView iv9 = new ImageView(context);
            iv9.setImageResource(R.drawable.plus_sign_icon_cropped);
            params2.height = Utils.dpToPx(28, context);
            params2.width = Utils.dpToPx(28, context);
            iv9.setLayoutParams(params2);
            iv9.setPadding(paddingDpx/2, 0, 0, 0);
            Utils.setForegroundGravity(iv9, Gravity.CENTER_HORIZONTAL);
            lyot9.addView(iv9);

            TextView tv9a = new TextView(context);
            tv9a.setText("Add Payment Method");
            tv9a.setTextSize(18f);
            tv9a.setPadding(paddingDpx, 0, 0, 0);
            tv9a.setTextColor(Color.parseColor("#FF0000FF"));
            tv9a.setTypeface(null, Typeface.BOLD);
            lyot9.addView(tv9a);
            // Only the label text is clickable, not the plus icon beside it.
            tv9a.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // only the first click is handled
                    synchronized (instance) {
                        if (progressCancelled) return;
                        progressCancelled = true;
                    }

                    // PaymentAddress keeps a static layout reference; it is set to null here
                    // before AddPaymentMethod is started.
                    PaymentAddress.layout = null;
                    Intent k9 = new Intent(v.getContext(), AddPaymentMethod.class);
                    startActivity(k9);
                }
            });

            laybotpar2.setMargins(0, paddingDpx, 0, paddingDpx);
            View view4 = new View(context);
            view4.setLayoutParams(laybotpar2);
            view4.setBackgroundColor(Color.parseColor("#7D868C"));
            layout.addView(view4);

            LinearLayout lyot10 = new LinearLayout(context);
            LinearLayout.LayoutParams layps10 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lyot10.setLayoutParams(layps10);
            lyot10.setOrientation(LinearLayout.HORIZONTAL);
            lyot10.setPadding(0, 0, 0, 0);
            layout.addView(lyot10);

            ImageView iv10 = new ImageView(context);
            iv10.setImageResource(R.drawable.log);
            params2.height = Utils.dpToPx(28, context);
            params2.width = Utils.dpToPx(28, context);
            iv10.setLayoutParams(params2);
            iv10.setPadding(paddingDpx/2, 0, 0, 0);
            Utils.setForegroundGravity(iv10, Gravity.CENTER_HORIZONTAL);
            lyot10.addView(iv10);

            TextView tv10a = new TextView(context);
            tv10a.setText("Payment History");
            tv10a.setTextSize(18f);
            tv10a.setPadding(paddingDpx, 0, 0, 0);
            tv10a.setTextColor(Color.parseColor("#FF0000FF"));
            tv10a.setTypeface(null, Typeface.BOLD);
            lyot10.addView(tv10a);
            // As with Add Payment Method, only the "Payment History" text responds to taps, and it
            // opens PaymentHistory.
            tv10a.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // only the first click is handled
                    synchronized (instance) {
                        if (progressCancelled) return;
                        progressCancelled = true;
                    }

                    Intent k10 = new Intent(v.getContext(), PaymentHistory.class);
                    startActivity(k10);
                }
            });

            laybotpar2.setMargins(0, paddingDpx/2, 0, paddingDpx/2);
            View view5 = new View(context);
            view5.setLayoutParams(laybotpar2);
            view5.setBackgroundColor(Color.parseColor("#7D868C"));
            layout.addView(view5);

            TextView tv4 = new TextView(context);
            tv4.setText("Receipt Notifications");
            tv4.setTextSize(14f);
            tv4.setPadding(0, paddingDpx/2, 0, paddingDpx);
            tv4.setTextColor(Color.parseColor("#7D868C"));
            layout.addView(tv4);

            // Java string concatenation turns a null emailAddress into the text "Email (null)"
            // rather than failing.
            PaymentCheckBox cb1 = new PaymentCheckBox(this);
            String strem = Profile.profileData.emailAddress;
            cb1.setText("Email ("+strem+")");
            cb1.setTextSize(16f);
            cb1.setPadding(paddingDpx/2, 0, paddingDpx, paddingDpx/2);
            cb1.setTextColor(Color.parseColor("#FF000000"));
            cb1.setChecked(false);
            cb1.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            layout.addView(cb1);

            // Each toggle writes emailReceipt straight to the profile and saves the profile
            // through profileStore; there is no undo or batching.
            cb1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Each toggle writes the whole account at once through profileStore. Options
                    // are saved through optionsStore instead.
                    Profile.profileData.emailReceipt = isChecked;
                    Profile.profileData.stampModifiedAt();
                    BackgroundLocationService.instance.profileStore.saveProfile(Profile.profileData);
                }
            });

            PaymentCheckBox cb2 = new PaymentCheckBox(this);
            // The label comes from Utils.getFormattedPhoneNumber, not from Profile.profileData.
            String strph = "Phone " + Utils.getFormattedPhoneNumber(this);
            cb2.setText(strph);
            cb2.setTextSize(16f);
            cb2.setPadding(paddingDpx/2, 0, paddingDpx, paddingDpx/2);
            cb2.setTextColor(Color.parseColor("#FF000000"));
            cb2.setChecked(false);
            cb2.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            layout.addView(cb2);

            // Same save path as the email box, but for phoneReceipt.
            cb2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Profile.profileData.phoneReceipt = isChecked;
                    Profile.profileData.stampModifiedAt();
                    BackgroundLocationService.instance.profileStore.saveProfile(Profile.profileData);

                }
            });

            // These run after the listeners are attached. A saved true therefore fires
            // onCheckedChanged, which writes the same value back and saves the profile again each
            // time the screen opens. A saved false changes nothing, since the box already starts
            // unchecked.
            if (Profile.profileData.emailReceipt) {
                cb1.setChecked(true);
            }
            if (Profile.profileData.phoneReceipt) {
                cb2.setChecked(true);
            }

            laybotpar2.setMargins(0, paddingDpx, 0, paddingDpx);
            View view6 = new View(context);
            view6.setLayoutParams(laybotpar2);
            view6.setBackgroundColor(Color.parseColor("#7D868C"));
            layout.addView(view6);

            // The tip appears only while paymentsActivityTip is on and Profile.paymentList is
            // empty. Once any method exists it stays hidden, even if the setting is still true;
            // the final argument 1 is the request code.
            if(Profile.settingsStore.paymentsActivityTip && Profile.paymentList.size() == 0) {
                String strt = "Add a payment method to activate Freemium mode. "+
                        "Record up to 40 drive segments each month for Free!";
                String tcapt = "Payment Screen Tip";
                showDialogWithButtons(this, tcapt, strt, true, R.drawable.meta_grey_icon1,
                        "Ok", "Don't Show Again",1);
            }

            // Started after the whole screen is built, so AddPaymentMethod opens on top of it and
            // going back returns here.
            if(notificationStack == 1) {
                Intent confirmIntent = new Intent(instance, AddPaymentMethod.class);
                startActivity(confirmIntent);
            }
        }
        catch(Exception ex) {
            // The message includes only the exception's toString, not its stack trace.
            Log.logError(this,"Payment.onCreate "+ex.toString());
            // reset ui to clickable
            progressCancelled = false;
        }
    }

    /**
     * Maps a card brand to its drawable by exact, case-sensitive name. Any other name, for example
     * "visa", falls back to the generic credit card icon and logs a warning. A null cardType makes
     * the String switch throw NullPointerException.
     */
    public static int getPaymentImageResource(String cardType) {
        int resIcon = R.drawable.credit_card_icon;
        switch(cardType) {
            case "American Express":
                resIcon = R.drawable.american_express;
                break;
            case "Diners Club":
                resIcon = R.drawable.diners_club_international;
                break;
            case "Discover":
                resIcon = R.drawable.discover;
                break;
            case "JCB":
                resIcon = R.drawable.jcb;
                break;
            case "Mastercard":
                resIcon = R.drawable.mastercard_black_logo;
                break;
            case "Visa":
                resIcon = R.drawable.visa_blue_logo;
                break;
            default:
                Log.logWarning(instance, "Payment.getPaymentImageResource Unknown Card Type: "+cardType);
        }
        return resIcon;
    }

    /**
     * Rebuilds every row from Profile.paymentList. The layout and methodCheckBoxes are both
     * cleared first, so repeated calls do not duplicate rows. An empty list leaves the section
     * blank. This must run after paymentMethodsLayout exists.
     */
    public void loadPaymentMethods() {
        // The body runs on the UI thread, at once when called from it as in onCreate, and
        // otherwise queued. This matters because it touches views and the methodCheckBoxes list.
        runOnUiThread(new Thread(new Runnable() {
            @Override
            public void run() {
                paymentMethodsLayout.removeAllViews();
                methodCheckBoxes.clear();
                // The loop index i ties each row to its position in Profile.paymentList. The row
                // click listener, the checkbox listener and the methodCheckBoxes entry all use
                // that same index.
                for (int i = 0; i < Profile.paymentList.size(); i++) {
                    // Calls the static lookup per card, so an unknown brand logs one warning per
                    // matching row on every rebuild.
                    int resIcon = getPaymentImageResource(Profile.paymentList.get(i).cardType);
                    String namestr = Profile.paymentList.get(i).cardLast4;
                    int paddingDpx = Utils.getDefaultPadding(Payment.this);

                    LinearLayout clayout = new LinearLayout(Payment.this);
                    TextBuilderHelper.setLayoutSizeOrientation(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                            clayout, LinearLayout.HORIZONTAL);
                    clayout.setPadding(0, 0, 0, 0);
                    paymentMethodsLayout.addView(clayout);
                    // Tapping anywhere on the row passes the activity and the card's index to
                    // PaymentCounterClickListener.
                    clayout.setOnClickListener(new PaymentCounterClickListener(Payment.this, i));

                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    ImageView iv = new ImageView(Payment.this);
                    iv.setImageResource(resIcon);
                    params.height = Utils.dpToPx(45, Payment.this);
                    params.width = Utils.dpToPx(45, Payment.this);
                    iv.setLayoutParams(params);
                    iv.setPadding(0, paddingDpx / 2, 0, paddingDpx / 2);
                    Utils.setForegroundGravity(iv, Gravity.CENTER_HORIZONTAL);
                    clayout.addView(iv);

                    TextView tv2 = new TextView(Payment.this);
                    String number20 = "";
                    for (int j = 0; j < 3; j++) {
                        // three groups of four dots, each followed by a space
                        for (int k = 0; k < 4; k++) {
                            number20 += "\u2022";
                        }
                        number20 = TextBuilderHelper.concatTwo(number20," ");
                    }
                    // This builds the masked number, so cardLast4 "4242" gives "•••• •••• ••••
                    // 4242".
                    number20 = number20 + namestr;
                    tv2.setText(number20);
                    tv2.setTextSize(18f);
                    tv2.setPadding(paddingDpx * 2, paddingDpx / 2, 0, paddingDpx / 2);
                    tv2.setTextColor(Color.parseColor("#FF000000"));
                    tv2.setGravity(Gravity.CENTER_HORIZONTAL);

                    tv2.setTypeface(null, Typeface.BOLD);

                    clayout.addView(tv2);

                    // The right-gravity inner layout pushes the checkbox to the row's right edge,
                    // under the "Default" header.
                    LinearLayout mlayout = new LinearLayout(Payment.this);
                    TextBuilderHelper.setLayoutSizeOrientation(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                            mlayout, LinearLayout.HORIZONTAL);
                    mlayout.setPadding(0, 0, 0, 0);
                    mlayout.setGravity(Gravity.RIGHT);
                    clayout.addView(mlayout);

                    PaymentCheckBox mb1 = new PaymentCheckBox(Payment.this);
                    // Empty text so only the box itself shows; the card number is already in the
                    // bold label to its left.
                    mb1.setText("");
                    mb1.setTextSize(16f);
                    mb1.setPadding(0, paddingDpx / 2, 0, paddingDpx / 2);
                    mb1.setTextColor(Color.parseColor("#FF000000"));
                    // Every row's box starts unchecked; nothing in this method marks which card is
                    // the default.
                    mb1.setChecked(false);
                    mb1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    mlayout.addView(mb1);

                    // Added in the same order as the rows, so methodCheckBoxes.get(i) is the box
                    // for Profile.paymentList.get(i).
                    methodCheckBoxes.add(mb1);

                    // The listener receives the activity, the box and the index i, so it can
                    // relate a change to the matching card and to the other boxes in
                    // methodCheckBoxes.
                    mb1.setOnCheckedChangeListener(new PaymentCheckedListener(Payment.this, mb1, i));
                }
            }
        }));
    }

    @Override
    public void onDestroy() {
        // Cleared before the base teardown, so static readers such as getPaymentImageResource no
        // longer see a finished screen.
        instance = null;
        super.onDestroy();
    }
}
