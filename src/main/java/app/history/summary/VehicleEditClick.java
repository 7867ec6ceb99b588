/*
 * Switches a vehicle row into edit mode when tapped. It claims the busy flag on the vehicle-select
 * screen, swaps the display row for the edit row, preloads the current name with the cursor at its
 * end and then releases the flag. The vehicle argument is not kept.
 */
package app.history.summary;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.textwatch.BaseProgressActivity;

import com.cymetro.Navigation.DriveHistory.DriveVehicleSelect;

public class VehicleEditClick implements View.OnClickListener {

    public final LinearLayout container;
    public final LinearLayout displayRow;
    public final LinearLayout editRow;
    public final EditText nameEditor;
    public final TextView nameLabel;

    public VehicleEditClick(DriveVehicleSelect.VehicleRow vehicle,
                            LinearLayout container,
                            LinearLayout displayRow,
                            LinearLayout editRow,
                            EditText nameEditor,
                            TextView nameLabel
    ) {
        this.container = container;
        this.displayRow = displayRow;
        this.editRow = editRow;
        this.nameEditor = nameEditor;
        this.nameLabel = nameLabel;
    }

    @Override
    public void onClick(View view) {
        synchronized (DriveVehicleSelect.instance) {
            BaseProgressActivity instance = DriveVehicleSelect.instance;
            // Another guarded action is in progress, so this tap is ignored.
            if (instance.progressCancelled) {
                return;
            } else {
                instance.progressCancelled = true;
            }
        }
        // Swaps displayRow out for editRow, then fills nameEditor with the current label text.
        this.container.removeView(this.displayRow);
        this.container.addView(this.editRow);
        this.nameEditor.setText(this.nameLabel.getText().toString());
        this.nameEditor.requestFocus();
        EditText editText = this.nameEditor;
        // Moving the selection to the text length puts the cursor after the preloaded name.
        editText.setSelection(editText.length());
        // The flag is released at once, since no background work follows.
        DriveVehicleSelect.instance.progressCancelled = false;
    }
}
