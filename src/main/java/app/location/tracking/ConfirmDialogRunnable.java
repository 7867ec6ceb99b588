/*
 * Builds an alert from MainActivity.instance with the stored message, an "OK" and a "Cancel" label
 * and one listener, then shows it on each run() call.
 */
package app.location.tracking;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertController;

import com.cymetro.Location.BackgroundLocationService;
import com.cymetro.MainActivity;

import g.b.c.i_2;

public class ConfirmDialogRunnable implements Runnable {
    public final String message;
    public final DialogInterface.OnClickListener listener;

    public ConfirmDialogRunnable(BackgroundLocationService service, String message, DialogInterface.OnClickListener listener) {
        this.message = message;
        this.listener = listener;
    }

    @Override
    public void run() {
        i_2.a builder = new i_2.a(MainActivity.instance);
        AlertController.b params = builder.a;
        params.f = message;
        params.g = "OK";
        // Fields h and j receive the same listener object, each set right after one of the two
        // labels, so a single handler instance serves both.
        params.h = listener;
        params.i = "Cancel";
        params.j = listener;
        i_2 alert = builder.a();
        alert.show();
    }


}
