/*
 * Checks that Utils.getTimeZoneIdFromLocation turns a latitude and longitude into a region-style
 * zone id, using Robolectric's application context; two points on different continents must give
 * two different zones.
 */
package app.ui.textwatch;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** Time zone of a place through the maps web client and the local stand-in (stubs/google-web/start.sh). */
@RunWith(RobolectricTestRunner.class)
public class TimeZoneLookupTest {
    @Test
    public void zoneComesFromThePlacesCoordinates() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The id is compared as an exact string, so a lookup that returned an offset or another
        // name for the same zone would fail here.
        assertEquals("America/New_York", Utils.getTimeZoneIdFromLocation(context, 40.7484, -73.9857));
        assertEquals("Asia/Tokyo", Utils.getTimeZoneIdFromLocation(context, 35.6812, 139.7671));
    }
}
