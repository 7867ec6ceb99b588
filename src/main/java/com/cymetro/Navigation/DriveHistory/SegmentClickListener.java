/*
 * Holds the tapped row's contexts, counter and text view for SegmentRunnable, and on a click
 * starts that runnable on a new background thread.
 */
package com.cymetro.Navigation.DriveHistory;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class SegmentClickListener implements View.OnClickListener {
    public final Context context, appContext;
    public final int counter;
    public final TextView input;

    public SegmentClickListener(DriveHistory.SegmentRow row, Context aContext, int aCounter, TextView aInput, Context aUiContext) {
        super();
        context = aContext;
        counter = aCounter;
        input = aInput;
        appContext = aUiContext;
    }

    @Override
    public void onClick(final View bv) {
        // Checking and setting progressCancelled under the shared instance's lock lets only the
        // first of several rapid taps start a worker. Later taps return until the flag is cleared.
        synchronized (DriveHistory.instance) {
            if (DriveHistory.instance.progressCancelled) {
                return;
            } else {
                DriveHistory.instance.progressCancelled = true;
            }
        }
        new Thread(new SegmentRunnable(this)).start();

    }
}
