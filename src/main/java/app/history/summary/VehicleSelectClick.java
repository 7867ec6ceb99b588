/*
 * Makes the tapped vehicle the selected one. It claims the busy flag, updates the screen's display
 * with the new and previous indices and saves the choice as the profile's vehicleSelector. It then
 * finishes the selection screen.
 */
package app.history.summary;

import android.view.View;

import com.cymetro.Location.BackgroundLocationService;
import com.cymetro.Navigation.DriveHistory.DriveVehicleSelect;
import com.cymetro.Navigation.Profile.Profile;

public class VehicleSelectClick implements View.OnClickListener {

    public final int index;
    public int vehicleId;

    public VehicleSelectClick(DriveVehicleSelect.VehicleRow vehicleRow, int index) {
        this.index = index;
        // Stored at construction but not read by onClick.
        vehicleId = Profile.vehicleList.get(index).id;
    }

    @Override
    public void onClick(View view) {
        DriveVehicleSelect instance;
        synchronized (DriveVehicleSelect.instance) {
            instance = DriveVehicleSelect.instance;
            if (instance.progressCancelled) {
                return;
            }
            instance.progressCancelled = true;
        }
        // The screen's counter is passed together with the newly selected index to
        // updateVehicleDisplay.
        int vehicleIndex = instance.counter;
        int selected = instance.identity(this.index);
        instance.updateVehicleDisplay(selected, vehicleIndex);
        Profile.profileData.vehicleSelector = selected;
        Profile.profileData.stampModifiedAt();
        BackgroundLocationService.instance.profileStore.saveProfile(Profile.profileData);
        // The busy flag is not released here because the screen closes.
        DriveVehicleSelect.instance.finish();
    }
}
