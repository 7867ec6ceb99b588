/*
 * Checks how BaseProgressActivity.showDialog delivers button clicks and cancellation to a
 * PrivacyPolicy screen. raise shows a dialog and idles the main looper so the posted work runs,
 * then takes the latest dialog. click presses a button and idles the looper again, so the screen's
 * response has happened before the assertions read isFinishing.
 */
package app.ui.textwatch;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cymetro.Navigation.Legal.PrivacyPolicy;
import com.cymetro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** PrivacyPolicy closes itself only for request code 1, through onDialogPositive or onDialogDismissed. */
@RunWith(RobolectricTestRunner.class)
public class BaseProgressActivityDialogTest {
    /**
     * Built without lifecycle calls; showDialog needs only the activity object.
     */
    private final PrivacyPolicy screen = Robolectric.buildActivity(PrivacyPolicy.class).get();

    private AlertDialog raise(boolean cancelable, int requestCode) {
        screen.showDialog(screen, "Privacy", "Leave?", cancelable, R.drawable.meta_red_icon_1, requestCode);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void buttonsReachTheScreenWithTheirRequestCode() {
        // With code 2, neither button finishes the screen.
        AlertDialog dialog = raise(true, 2);
        assertEquals("Leave?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        click(dialog, BUTTON_POSITIVE);
        click(raise(true, 2), BUTTON_NEGATIVE);
        assertFalse(screen.isFinishing());
        // With code 1, OK finishes it.
        click(raise(true, 1), BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cancellingReportsADismissalWithTheRequestCode() {
        AlertDialog dialog = raise(false, 1);
        // A dialog raised as not cancelable does not show a visible negative button.
        assertNotEquals(View.VISIBLE, dialog.getButton(BUTTON_NEGATIVE).getVisibility());
        // Cancelling works like Back and still reports code 1 to the screen.
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
