/*
 * Reacts to an exception handed to e() by reading a status code from it. For codes 6 and 8502 it
 * logs a distinct error line and, when notifyUser is true, asks the service to show its location
 * settings dialog with the same GPS message. Any other code falls through the switch with nothing
 * logged or shown.
 */
package app.location.tracking;

import android.content.Context;

import com.cymetro.Location.BackgroundLocationService;
import com.cymetro.Navigation.Log.Log;

public final class LocationSettingsFailureHandler implements i.c.a.b.k.e_2 {
    public final BackgroundLocationService service;
    public final Context context;
    public final boolean notifyUser;

    public LocationSettingsFailureHandler(BackgroundLocationService service, Context context, boolean notifyUser) {
        this.service = service;
        this.context = context;
        this.notifyUser = notifyUser;
    }

    @Override
    public final void e(Exception exception) {
        // Precondition: the exception must be an i.c.a.b.c.l.b, because the status code is read
        // through its field a and that field's b.
        int statusCode = ((i.c.a.b.c.l.b) exception).a.b;
        switch(statusCode) {
            case 6:
                Log.logError(context,"StartTracking - Location settings are not satisfied. Attempting to upgrade location settings - AKA Enable GPS 1");
                // notifyUser only gates the dialog; the error is logged for code 6 or 8502 whether
                // or not the user is told.
                if (this.notifyUser) {
                    service.showLocationSettingsDialog("You must enable GPS Location tracking for Meta to operate correctly. Drive Tracking will be disabled while Location services are disabled.");
                }
                break;
            case 8502:
                Log.logError(context,"Location settings are inadequate, and cannot be fixed here. Fix in Settings - AKA Enable GPS 2");
                if (this.notifyUser) {
                    service.showLocationSettingsDialog("You must enable GPS Location tracking for Meta to operate correctly. Drive Tracking will be disabled while Location services are disabled.");
                }
        }

    }
}
