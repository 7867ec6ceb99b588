/*
 * Clears a given layout and puts the drive-history screen into its loading state, with a progress
 * indicator over the history's relative layout and its animation started.
 */
package app.history.summary;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.ui.textwatch.BaseProgressActivity;

import com.cymetro.Navigation.DriveHistory.DriveHistory;
import com.cymetro.R;

public final class DriveHistoryRedraw implements Runnable {

    public final LinearLayout layout;

    public DriveHistoryRedraw(LinearLayout layoutInflater) {
        layout = layoutInflater;
    }

    @Override
    public void run() {
        layout.removeAllViews();
        // This local variable shadows the field: the field was cleared above, and this separate
        // view hosts the progress indicator.
        RelativeLayout layout = DriveHistory.instance.findViewById(R.id.relativeLayout_drive_history);
        BaseProgressActivity instance = DriveHistory.instance;
        instance.showProgress(instance, layout, true);
        instance.startProgressAnimation(instance);
    }
}
