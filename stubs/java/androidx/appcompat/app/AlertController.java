// Stand-in for AppCompat's AlertController under the app's obfuscated member names: f(int) = setIcon, and the
// params class b (message f, positive button g/h, negative button i/j) that a dialog builder applies.
package androidx.appcompat.app;

import android.content.DialogInterface;

public class AlertController {
    final android.app.AlertDialog dialog;

    public AlertController(android.app.AlertDialog dialog) {
        this.dialog = dialog;
    }

    /** setIcon. */
    public void f(int iconId) {
        dialog.setIcon(iconId);
    }

    public static class b {
        public CharSequence f, g, i;
        public DialogInterface.OnClickListener h, j;

        /** Puts the message and buttons on the dialog. */
        public void apply(android.app.AlertDialog dialog) {
            // Only the message and two buttons are set; AppCompat's params also apply title, icon
            // and lists.
            if (f != null) dialog.setMessage(f);
            if (g != null) dialog.setButton(DialogInterface.BUTTON_POSITIVE, g, h);
            if (i != null) dialog.setButton(DialogInterface.BUTTON_NEGATIVE, i, j);
        }
    }
}
