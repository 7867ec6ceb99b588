/*
 * Attaches the shared DriveHistory.adapter to the history list, hides the progress indicator and
 * clears progressCancelled once the data is ready.
 */
package app.history.summary;

import android.widget.ListView;

import com.cymetro.Navigation.DriveHistory.DriveHistory;

public class DriveHistoryRefresher implements Runnable {

    public final DriveHistory history;

    public DriveHistoryRefresher(DriveHistory history) {
        this.history = history;
    }

    @Override
    public void run() {
        final ListView view = this.history.findViewById(android.R.id.list);
        view.setAdapter(DriveHistory.adapter);
        DriveHistory.instance.hideProgress();
        // Cleared after the list is attached, so the flag stays set until the refresh has fully
        // finished.
        this.history.progressCancelled = false;
    }
}
