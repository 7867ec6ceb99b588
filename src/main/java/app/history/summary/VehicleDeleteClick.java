/*
 * Handles a tap on a vehicle row's delete control. It claims the shared busy flag, records which
 * vehicle and row are pending in static fields of VehicleRow and opens a confirm dialog. The flag
 * is left set here, so other guarded row actions return until it is cleared.
 */
package app.history.summary;

import android.view.View;
import android.widget.LinearLayout;

import app.ui.textwatch.BaseProgressActivity;

import com.cymetro.Navigation.DriveHistory.DriveVehicleSelect;
import com.cymetro.Navigation.Profile.Profile;
import com.cymetro.R;

public class VehicleDeleteClick implements View.OnClickListener {

    public final LinearLayout layout;
    public final int index;
    public int vehicleId;

    public VehicleDeleteClick(DriveVehicleSelect.VehicleRow vehicleRow, int index, LinearLayout layout) {
        this.index = index;
        this.layout = layout;
        // The id is taken at construction, so later reordering of vehicleList does not change it.
        vehicleId = Profile.vehicleList.get(index).id;
    }

    @Override
    public void onClick(View v) {
        // The flag is tested and set under a lock on the screen instance, so two quick taps cannot
        // both pass.
        synchronized (DriveVehicleSelect.instance) {
            BaseProgressActivity instance = DriveVehicleSelect.instance;
            if (instance.progressCancelled) {
                return;
            } else {
                instance.progressCancelled = true;
            }
        }
        // The vehicle id, row index and container are stored statically so the dialog's confirm
        // path can find the vehicle and row to remove.
        DriveVehicleSelect.VehicleRow.pendingIndex = vehicleId;
        DriveVehicleSelect.VehicleRow.selectedIndex = index;
        DriveVehicleSelect.VehicleRow.container = layout;
        // Dialog code 1 identifies this request to the screen's dialog handling.
        DriveVehicleSelect.instance.showDialog(
                DriveVehicleSelect.instance,
                "Confirm Delete",
                "Please confirm Vehicle Delete",
                true,
                R.drawable.meta_red_icon_1,
                1
        );
    }
}
