/*
 * Turns the stored latitude and longitude into an address once task.k() returns true, and writes
 * the address's first line to the service's lastAddress. It also writes that line to the segment's
 * start or end address. The segment is then stamped and handed to a save task run through
 * AsyncTask. Every failure path logs, shows an alert, resets lastAddress and leaves the segment
 * unsaved.
 */
package app.location.tracking;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.cymetro.Location.BackgroundLocationService;
import com.cymetro.Navigation.Log.Log;

import app.rate.model.Record;
import app.rate.model.SegmentSaveTask;
import app.text.TextBuilderHelper;

import i.c.a.b.k.i_2;

import java.io.IOException;
import java.util.List;

public class GeocodeCompleteListener implements i.c.a.b.k.d_2 {
    public final BackgroundLocationService service;
    public final Context context;
    public final Double latitude;
    public final Double longitude;
    public final Context logContext;
    public final boolean isStartAddress;
    public final Record segment;

    public GeocodeCompleteListener(BackgroundLocationService service, Context context,
                                   Double latitude, Double longitude, Context logContext,
                                   boolean isStartAddress, Record segment) {

        this.service = service;
        this.context = context;
        this.latitude = latitude;
        this.longitude = longitude;
        this.logContext = logContext;
        this.isStartAddress = isStartAddress;
        this.segment = segment;
    }

    @Override
    public void a(i_2 task) {

        // The geocoder is queried only when k() returns true; otherwise the else branch logs,
        // alerts and resets lastAddress without touching the segment.
        if (task.k())
        {
            Geocoder geocoder = new Geocoder(context);
            List<Address> addressList = null;
            try {
                // At most one result is requested for the stored coordinates, and an IOException
                // ends the update before any address is read.
                addressList = geocoder.getFromLocation(latitude, longitude, 1);
            } catch (IOException e) {
                String msgError =  TextBuilderHelper.startBuilder("Get Location2 Exception: ").append(e.toString()).toString();
                Log.logError(this.logContext, msgError);
                Log.showAlert(logContext, "Get Location2 Exception", e.toString());
                service.lastAddress = "";
                return;
            }
            Address address = null;
            try {
                // A null list and an empty list both land in this catch, so neither reaches the
                // segment write or the save below.
                address = addressList.get(0);
            } catch (NullPointerException | IndexOutOfBoundsException e) {
                String msgError =  TextBuilderHelper.startBuilder("Get Location2 Exception: ").append(e.toString()).toString();
                Log.logError(this.logContext, msgError);
                Log.showAlert(logContext, "Get Location2 Exception", e.toString());
                service.lastAddress = "";
                return;
            }
            // The same address line goes to the service and to the segment, and isStartAddress
            // picks which end of the segment gets it.
            service.lastAddress =  address.getAddressLine(0);
            if(isStartAddress){
                segment.startAddress = address.getAddressLine(0);
            }else{
                segment.endAddress = address.getAddressLine(0);
            }
            // The stamp is applied after the address is set, so the saved record carries both;
            // AsyncTask.execute moves the store write off the calling thread.
            segment.stampCreated();
            AsyncTask.execute(new SegmentSaveTask(BackgroundLocationService.instance.segmentStore, segment));
        }
        else
        {
            String msgError =  "Get Location2 Error: Task Unsuccessful";
            Log.logError(this.logContext, msgError);
            Log.showAlert(logContext, "Get Location2 Error", "Task Unsuccessful");
            service.lastAddress = "";
        }
    }
}
