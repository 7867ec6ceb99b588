/*
 * A length-limited text watcher for the vehicle name field. The max length, editor and flag go
 * straight to MaxLengthWatcher, and the row argument is not kept.
 */
package app.history.summary;

import android.widget.EditText;

import app.ui.textwatch.MaxLengthWatcher;

import com.cymetro.Navigation.DriveHistory.DriveVehicleSelect;

public class VehicleNameEditor extends MaxLengthWatcher {
    public VehicleNameEditor(DriveVehicleSelect.VehicleRow vehicleRow, int addCategory_category_name_max_length, EditText nameEditor, boolean b) {
        super(addCategory_category_name_max_length, nameEditor, b);
    }
}
