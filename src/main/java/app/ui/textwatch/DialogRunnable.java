/*
 * Holds everything needed to show one dialog and builds the dialog when run, which callers post to
 * the UI thread. Each listener it attaches keeps a reference back to this object and reads owner,
 * context and requestCode from it. A tap or a cancel therefore reaches the right owner hook with
 * the request code the dialog was opened with.
 */
package app.ui.textwatch;

import android.content.Context;
import android.content.DialogInterface;

public class DialogRunnable implements Runnable 
{
		public final BaseProgressActivity owner;
        public final Context context;
        public final String title;
        public final String text;
        public final int iconId;
        public final String buttonText;
        public final int requestCode;
        public final boolean cancelable;
        public final String cancelButtonText;
        
        public DialogRunnable (BaseProgressActivity owner, Context context, String title, String text, int iconId, String buttonText, int requestCode, boolean cancelable, String cancelButtonText)
        {
        	this.owner = owner;
        	this.context = context;
        	this.title = title;
        	this.text = text;
        	this.iconId = iconId;
        	this.buttonText = buttonText;
        	this.requestCode = requestCode;
        	this.cancelable = cancelable;
        	this.cancelButtonText = cancelButtonText;
        }

        @Override
        public void run ()
        {
            final g.b.c.i_2 builder = new g.b.c.i_2.a(this.context).a();            
            builder.setTitle(title);
            builder.e (this.text);
            builder.c.f (iconId);
            
            builder.d (DialogInterface.BUTTON_POSITIVE, this.buttonText, new PositiveClickListener(this));
            
            // The negative listener is attached only for cancelable dialogs, while the cancel
            // listener below is set in every case.
            if (this.cancelable) 
            	builder.d (DialogInterface.BUTTON_NEGATIVE, this.cancelButtonText, new NegativeClickListener(this));

            builder.setOnCancelListener (new CancelListener(this));
            builder.show();
        }
}
