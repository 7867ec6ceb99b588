// Stand-in for the obfuscated AppCompat AlertDialog: c = its AlertController, d = setButton, e = setMessage; a = its
// Builder, whose field a holds the params that a() applies to the dialog it creates.
package g.b.c;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertController;
import androidx.appcompat.app.AlertDialog;

public class i_2 extends AlertDialog {
    public final AlertController c = new AlertController(this);

    protected i_2(Context context) {
        super(context);
    }

    public void d(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        setButton(whichButton, text, listener);
    }

    public void e(CharSequence message) {
        setMessage(message);
    }

    public static class a {
        public final AlertController.b a = new AlertController.b();
        final Context context;

        public a(Context context) {
            this.context = context;
        }

        /** create(). */
        public i_2 a() {
            i_2 dialog = new i_2(context);
            a.apply(dialog);
            return dialog;
        }
    }
}
