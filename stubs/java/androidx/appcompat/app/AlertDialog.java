// Stand-in for androidx.appcompat.app.AlertDialog (AppCompat): the framework's AlertDialog, which shows the title,
// icon, message and buttons set on it and calls the buttons' listeners.
package androidx.appcompat.app;

import android.content.Context;

public class AlertDialog extends android.app.AlertDialog {
    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public AlertDialog create() {
            // A blank dialog; AppCompat's create applies the builder's settings first.
            return new AlertDialog(context);
        }
    }
}
