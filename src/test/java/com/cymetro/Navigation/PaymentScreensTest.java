/*
 * Exercises the payment screens reached from the drawer: balance and receipt choice, adding a card
 * through Stripe setup, choosing and deleting saved cards, country picking, funds, history and the
 * parent referral code. Tests fill Profile's static lists and data before open(), so the Payment
 * screen is built from them. Card setup and referral codes go through a local Parse server, whose
 * billing flag setBillingPaid switches with a POST to a cloud function. tearDown puts that flag
 * and Stripe's test setup status back to unpaid and RequiresPaymentMethod before stop, so every
 * test starts unpaid.
 */
package com.cymetro.Navigation;

import static com.cymetro.Navigation.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.cymetro.MainActivity;
import com.cymetro.Navigation.Payment.AddFunds;
import com.cymetro.Navigation.Payment.AddPaymentMethod;
import com.cymetro.Navigation.Payment.CountrySelector;
import com.cymetro.Navigation.Payment.Payment;
import com.cymetro.Navigation.Payment.PaymentAddress;
import com.cymetro.Navigation.Payment.PaymentCreditCard;
import com.cymetro.Navigation.Payment.PaymentDetail;
import com.cymetro.Navigation.Payment.PaymentHistory;
import com.cymetro.Navigation.Payment.ReferralCode;
import com.cymetro.Navigation.Profile.Profile;
import com.cymetro.R;
import com.parse.ParseACL;
import com.parse.ParseObject;
import com.stripe.android.Stripe;
import com.stripe.android.model.StripeIntent;
import com.stripe.android.view.PaymentRelayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.UUID;

import app.payment.Payment2;
import app.transaction.TransactionRecord;

/** The payment screen from the drawer: cards, receipts, funds, history and the parent referral code. */
@RunWith(RobolectricTestRunner.class)
public class PaymentScreensTest {
    /**
     * Set only by open(); it stays null in a test that never opens the screen.
     */
    Payment payment;

    @Before
    public void setUp() throws Exception {
        start();
    }

    @After
    public void tearDown() throws Exception {
        // The server-side flag outlives the app, so it is reset before stop; a failed reset fails
        // tearDown through the 200 check.
        setBillingPaid(false);
        Stripe.setSetupStatusForTesting(StripeIntent.Status.RequiresPaymentMethod);
        stop();
    }

    void open() {
        // Any seeding of Profile must happen before this call, because the screen is built from
        // that data when it opens.
        payment = drawer(R.id.nav_payment, Payment.class);
    }

    /**
     * Adds Visa cards ending 1111 and 4242 in that order, so index 0 is 1111 and index 1 is 4242;
     * the delete and default-card tests depend on that order.
     */
    void twoCards() {
        for (String last4 : new String[] {"1111", "4242"}) {
            Payment2 card = new Payment2();
            card.cardLast4 = last4;
            card.cardType = "Visa";
            Profile.paymentList.add(card);
        }
        open();
    }

    @Test
    public void overviewShowsBalanceAndSavesReceiptChoice() {
        Profile.profileData.accountBalance = 12.5;
        open();
        // A balance of 12.5 must be shown with two decimals, as "$12.50".
        text(payment, "$12.50");
        tap(payment, "Email (ann@example.com)");
        // The test expects tapping the email receipt option to leave emailReceipt false.
        assertFalse(Profile.profileData.emailReceipt);
    }

    @Test
    public void cardIsAddedOnlyOnceBillingSetsItUp() throws Exception {
        open();
        tap(payment, "Add Payment Method");
        tap(next(AddPaymentMethod.class), "Credit or Debit Card");
        PaymentCreditCard card = next(PaymentCreditCard.class);
        // The card fields are filled through the widget's own EditTexts rather than by typing.
        card.cardWidget.cardNumberEditText.setText("4242 4242 4242 4242");
        card.cardWidget.expiryDateEditText.setText("12/99");
        card.cardWidget.cvcEditText.setText("123");
        tap(card, "NEXT");
        PaymentAddress address = next(PaymentAddress.class);
        PaymentAddress.nameInput.setText("Ann Lee");
        // unpaid: the server refuses the setup, so the app stays in demo mode
        address.onSaveClicked(null);
        // Saving works in the background, so the test waits for progressCancelled to read false
        // before checking demo mode.
        await(() -> !address.progressCancelled);
        assertTrue(MainActivity.isDemoMode());

        // For the second attempt the server reports billing as paid and Stripe's test status as
        // Succeeded, so the setup goes through.
        setBillingPaid(true);
        Stripe.setSetupStatusForTesting(StripeIntent.Status.Succeeded);
        while (shadowOf(address).getNextStartedActivityForResult() != null) ;
        address.onSaveClicked(null);
        // peek only waits for a request without removing it; the next line takes it from the
        // queue.
        await(() -> shadowOf(address).peekNextStartedActivityForResult() != null);
        Intent confirm = shadowOf(address).getNextStartedActivityForResult().intent;
        assertEquals(PaymentRelayActivity.class.getName(), confirm.getComponent().getClassName());
        // Feeds RESULT_OK back to the address screen with a copy of the request intent, which
        // completes the Stripe confirmation.
        shadowOf(address).receiveResult(confirm, Activity.RESULT_OK, new Intent(confirm));
        // Waits until the list holds exactly one card with a non-zero id, that is, a card that has
        // been stored and numbered.
        await(() -> Profile.paymentList.size() == 1 && Profile.paymentList.get(0).id != 0);
        assertEquals("4242", Profile.paymentList.get(0).cardLast4);
        assertEquals("Ann Lee", Profile.paymentList.get(0).fullName);
        assertFalse(MainActivity.isDemoMode());
    }

    @Test
    public void savedCardIsDeletedOnServerAndList() throws Exception {
        twoCards();
        // The row label is three groups of four bullets followed by the last four digits, as the
        // screen masks card numbers.
        tap(payment, "\u2022\u2022\u2022\u2022 \u2022\u2022\u2022\u2022 \u2022\u2022\u2022\u2022 4242");
        PaymentCreditCard card = next(PaymentCreditCard.class);
        // paymentCounter is 1 because the 4242 card sits at index 1 of the seeded list.
        assertEquals(1, card.paymentCounter);
        tap(card, "DELETE");
        // Confirms the delete prompt; deletion then runs asynchronously, so the next line waits
        // for the list to shrink.
        dialog(OK);
        await(() -> Profile.paymentList.size() == 1);
        assertEquals("1111", Profile.paymentList.get(0).cardLast4);
        // The Payment screen's checkbox list must shrink along with Profile.paymentList.
        assertEquals(1, payment.methodCheckBoxes.size());
    }

    @Test
    public void cardCountryIsPicked() {
        open();
        tap(payment, "Add Payment Method");
        tap(next(AddPaymentMethod.class), "Credit or Debit Card");
        PaymentCreditCard card = next(PaymentCreditCard.class);
        tap(card, "United States");
        CountrySelector countries = next(CountrySelector.class);
        // Finds Germany by the index of "DE" in the adapter's codes array, so the test does not
        // depend on list order; the row View may be null.
        countries.onListItemClick(countries.getListView(), null, Arrays.asList(countries.adapter.codes).indexOf("DE"), 0);
        assertEquals("DE", card.countryCode);
        assertEquals("Germany", card.countryText.getText().toString());
    }

    @Test
    public void defaultCardIsExclusive() {
        twoCards();
        payment.methodCheckBoxes.get(0).performClick();
        // Checking the second box must uncheck the first and store index 1, the 4242 card, as
        // preferred.
        payment.methodCheckBoxes.get(1).performClick();
        assertFalse(payment.methodCheckBoxes.get(0).isChecked());
        assertEquals(1, Profile.profileData.paymentPreferred);
    }

    @Test
    public void addFundsIsUnavailable() {
        open();
        tap(payment, "Add Funds");
        AddFunds funds = next(AddFunds.class);
        // dialog(OK) closes the alert and returns its text, which is compared here.
        assertEquals("Transfers Presently Unavailable", dialog(OK));
        assertTrue(funds.isFinishing());
    }

    @Test
    public void historyListsTransactionsAndOpensOne() {
        TransactionRecord charge = new TransactionRecord();
        charge.amount = 3.99;
        charge.cardLast4 = "4242";
        charge.cardType = "Visa";
        Profile.transactionList.add(charge);
        open();
        tap(payment, "Payment History");
        PaymentHistory history = next(PaymentHistory.class);
        // Builds row 0 straight from the adapter instead of waiting for the list to lay out.
        View row = history.adapter.getView(0, null, history.getListView());
        // An amount of 3.99 must show as "$3.99".
        assertEquals("$3.99", ((android.widget.TextView) row.findViewById(R.id.textAmount)).getText().toString());
        history.onListItemClick(history.getListView(), row, 0, 0);
        text(next(PaymentDetail.class), "\u2022\u2022\u2022\u2022 4242");
    }

    @Test
    public void parentReferralCodeRules() throws Exception {
        // A random eight-character code, so reruns against the same server never collide with
        // profiles saved earlier.
        String parent = UUID.randomUUID().toString().substring(0, 8);
        // A friend's profile, which only its owner and the admins may read
        ParseObject other = new ParseObject("Profile");
        other.put("ReferralCode", parent);
        // The ACL gives read access only to the Admin role, so the code must still be found even
        // though the user cannot read this profile.
        ParseACL acl = new ParseACL();
        acl.setRoleReadAccess("Admin", true);
        other.setACL(acl);
        other.save();
        open();
        tap(payment, "Referral Code");
        ReferralCode screen = next(ReferralCode.class);
        // OWNCODE1 is the user's own code, the same one the profile screen displays.
        assertEquals("Your Personal Referral Code can not be used as your Parent Referral Code", submit(screen, "OWNCODE1"));
        assertEquals("Referral Code Not Found", submit(screen, "NOCODE99"));
        assertTrue(submit(screen, parent).startsWith("Parent Referral Code Validated"));
        assertEquals(parent, Profile.profileData.parentReferralCode);
        // Milliseconds until premium end, divided by 86400000 ms per day, gives whole days; a
        // 60-day grant read a moment later truncates to 59, hence the 59 to 60 range.
        long days = (Profile.profileData.premiumDateTime - System.currentTimeMillis()) / 86400000L;
        assertTrue(days >= 59 && days <= 60);
        close();
        tap(payment, "Referral Code");
        // Once a parent code is set, any later entry, even an unknown one, gets the
        // previously-validated answer.
        assertEquals("Parent Referral Code previously validated", submit(next(ReferralCode.class), "ABCDEFGH"));
    }

    /** Enters a code, taps the arrow and closes the answer; returns its text. */
    static String submit(ReferralCode screen, String code) {
        field(screen).setText(code);
        tap(arrow(screen.getWindow().getDecorView()));
        return dialog(OK);
    }

    /**
     * Scans every ImageView and returns the one whose drawable was created from
     * white_arrow_right_black_circle; returns null when none matches.
     */
    static View arrow(View view) {
        for (ImageView image : find(view, ImageView.class))
            if (image.getDrawable() != null
                    && shadowOf(image.getDrawable()).getCreatedFromResId() == R.drawable.white_arrow_right_black_circle) return image;
        return null;
    }

    /** Billing stand-in switch of the local Parse server; only a master-key call may set it. */
    static void setBillingPaid(boolean paid) throws Exception {
        // Calls the SetBillingPaid cloud function on the local Parse server; the master-key header
        // is what lets the function change the flag.
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:1337/parse/functions/SetBillingPaid").openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("X-Parse-Application-Id", "cymetroAppId");
        http.setRequestProperty("X-Parse-Master-Key", "cymetroLocalMasterKey");
        http.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = http.getOutputStream()) {
            // The body is {"paid":true} or {"paid":false}, built from the boolean's string form.
            out.write(("{\"paid\":" + paid + "}").getBytes());
        }
        // Any status other than 200 fails the calling test or its tearDown.
        assertEquals(200, http.getResponseCode());
    }
}
