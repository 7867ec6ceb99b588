/*
 * Commits an edited vehicle name. On tap it claims the busy flag, maps the row index through
 * identity and swaps the edit row back for the display row. It then copies the editor's text into
 * the label, and into the vehicle and settings screens where this vehicle is shown. Last, it saves
 * the name to Profile.vehicleList asynchronously and releases the flag.
 */
package app.history.summary;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymetro.Location.BackgroundLocationService;
import com.cymetro.Navigation.DriveHistory.DriveDetail;
import com.cymetro.Navigation.DriveHistory.DriveVehicle;
import com.cymetro.Navigation.DriveHistory.DriveVehicleSelect;
import com.cymetro.Navigation.Profile.Profile;
import com.cymetro.Navigation.Settings.Settings;

import java.util.Objects;

public class VehicleRenameClick implements View.OnClickListener {

    public final LinearLayout editRow;
    public final LinearLayout displayRow;
    public final int index;
    public final LinearLayout layout;
    public final EditText nameEditor;
    public final TextView nameLabel;
    public int vehicleId;

    public VehicleRenameClick(DriveVehicleSelect.VehicleRow vehicleRow,
                              int index,
                              LinearLayout layout,
                              LinearLayout editRow,
                              LinearLayout displayRow,
                              TextView nameLabel,
                              EditText nameEditor
    ) {
        this.index = index;
        this.layout = layout;
        this.editRow = editRow;
        this.displayRow = displayRow;
        this.nameLabel = nameLabel;
        this.nameEditor = nameEditor;
        // Stored at construction but not read by onClick, which works from the index.
        vehicleId = Profile.vehicleList.get(index).id;
    }

    @Override
    public void onClick(View view) {
        DriveVehicleSelect instance;
        synchronized (DriveVehicleSelect.instance) {
            instance = DriveVehicleSelect.instance;
            if (instance.progressCancelled) {
                return;
            } else {
                instance.progressCancelled = true;
            }
        }

        // Converts the row index once. The result is used for the selector comparisons and for
        // indexing vehicleList.
        int vehicleIndex = instance.identity(this.index);
        // The edit row is removed before the display row is re-added, so the container never shows
        // both.
        this.layout.removeView(this.editRow);
        this.layout.addView(this.displayRow);
        DriveVehicleSelect instance2 = DriveVehicleSelect.instance;

        TextView nameLabel = this.nameLabel;
        EditText nameEditor = this.nameEditor;
        Objects.requireNonNull(instance2);
        // An empty editor stores "New Vehicle" in the label. The label, not the editor, is the
        // source of the saved name.
        nameLabel.setText(nameEditor.getText().toString().equals("") ? "New Vehicle" : nameEditor.getText().toString());
        // The open vehicle and drive-detail views change only when this vehicle is the selected
        // one. The drive-detail text is skipped in settings mode.
        if (Profile.profileData.vehicleSelector == vehicleIndex) {
            DriveVehicle.activeInstance.nameView.setText(nameEditor.getText().toString());
            if (!instance2.settingsMode) {
                DriveDetail.activeInstance.vehicleText.setText(nameEditor.getText().toString());
            }
        }
        // In settings mode, the primary-vehicle label also changes when this vehicle is the
        // preferred one.
        if (instance2.settingsMode && Profile.profileData.vehiclePreferred == vehicleIndex) {
            Settings.instance.primaryVehicleView.setText(nameEditor.getText().toString());
        }
        Profile.vehicleList.get(vehicleIndex).name = nameLabel.getText().toString();
        Profile.vehicleList.get(vehicleIndex).updateModifiedAt();
        // The modified stamp is set before the asynchronous update, so the saved record carries
        // the new time.
        BackgroundLocationService.instance.vehicleStore.updateAsync(Profile.vehicleList.get(vehicleIndex));
        DriveVehicleSelect.instance.progressCancelled = false;
    }
}
