/*
 * Draws one route on the map. It places start and end markers at the first and last points and a
 * short-stop marker wherever the matching stop entry is flagged 4. It then swaps the polyline kept
 * in activity.mapFragment for one through a reduced copy of the points. Last, it updates the view
 * to the bounds of every point.
 */
package app;

import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.cymetro.MainActivity;

import i.c.a.b.c.p.d_2;
import i.c.a.b.h.b;
import app.location.Location2;
import app.ui.textwatch.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RouteDrawTask implements Runnable {
    public final MainActivity activity;
    /**
     * LatLng values read by index together with stops, so stops needs at least as many entries as
     * points.
     */
    public final List points;
    public final b map;
    /**
     * Location2 entries supplying the time and marker flags for the point at the same index.
     */
    public final List stops;
    /**
     * When 2, short stops are detected through drivemarkerCustom; any other value uses
     * drivemarker.
     */
    public final int mode;

    public RouteDrawTask(MainActivity activity, List points, b map, List stops, int mode) {
        this.activity = activity;
        this.points = points;
        this.map = map;
        this.stops = stops;
        this.mode = mode;
    }

    @Override
    public void run() {
        // Needs at least one point and one stop; an empty list throws IndexOutOfBoundsException
        // before anything is drawn.
        LatLng marker = new LatLng(((LatLng)this.points.get(0)).latitude, ((LatLng)this.points.get(0)).longitude);
        b markerMap = this.map;
        i.c.a.b.h.h.e_2 markerOptions = new i.c.a.b.h.h.e_2();
        markerOptions.m(marker);
        StringBuilder title = (new StringBuilder()).append("Start ");
        markerOptions.b_3 = title.append(Utils.dateLongToString(MainActivity.instance, ((Location2)this.stops.get(0)).time, false)).toString();
        markerOptions.d = d_2.b(120.0F);
        markerMap.a(markerOptions);
        marker = new LatLng(((LatLng)this.points.get(this.points.size() - 1)).latitude, ((LatLng)this.points.get(this.points.size() - 1)).longitude);
        markerMap = this.map;
        markerOptions = new i.c.a.b.h.h.e_2();
        markerOptions.m(marker);
        title = (new StringBuilder()).append("End ");
        // The end title reads stops at points.size() - 1, so the two lists are indexed together
        // rather than by the size of stops.
        markerOptions.b_3 = title.append(Utils.dateLongToString(MainActivity.instance, ((Location2)this.stops.get(this.points.size() - 1)).time, false)).toString();
        markerOptions.d = d_2.b(240.0F);
        markerMap.a(markerOptions);
        LatLng[] routePoints = new LatLng[this.points.size()];
        // Latitude bounds start at the infinities so the first min/max takes the point; NaN
        // longitudes mark that no point has been seen yet.
        double south = Double.POSITIVE_INFINITY;
        double north = Double.NEGATIVE_INFINITY;
        double west = Double.NaN;
        double east = Double.NaN;

        int index = 0;
        for (LatLng point : (List<LatLng>) this.points) {
            // Points are copied by index so routePoints and stops stay aligned.
            routePoints[index] = new LatLng(((LatLng)this.points.get(index)).latitude, ((LatLng)this.points.get(index)).longitude);
            LatLng current = routePoints[index];
            south = Math.min(south, current.latitude);
            north = Math.max(north, current.latitude);
            double longitude = current.longitude;
            if (Double.isNaN(west)) {
                west = longitude;
                east = longitude;
            } else if (!(west <= east ? west <= longitude && longitude <= east : west <= longitude || longitude <= east)) {
                // Widen the longitude range on the side that needs the smaller step, across the antimeridian if shorter
                if ((west - longitude + 360.0D) % 360.0D < (longitude - east + 360.0D) % 360.0D) {
                    west = longitude;
                } else {
                    east = longitude;
                }
            }

            // The two checks exclude each other, so a point gets at most one short-stop marker,
            // chosen by mode.
            if (this.mode != 2) {
                if (((Location2)this.stops.get(index)).drivemarker == 4) {
                    marker = new LatLng(((LatLng)this.points.get(index)).latitude, ((LatLng)this.points.get(index)).longitude);
                    markerMap = this.map;
                    markerOptions = new i.c.a.b.h.h.e_2();
                    markerOptions.m(marker);
                    title = (new StringBuilder()).append("Short Stop ");
                    markerOptions.b_3 = title.append(Utils.dateLongToString(MainActivity.instance, ((Location2)this.stops.get(index)).time, false)).toString();
                    markerOptions.d = d_2.b(0.0F);
                    markerMap.a(markerOptions);
                }
            }

            if (this.mode == 2) {
                if (((Location2)this.stops.get(index)).drivemarkerCustom == 4) {
                    marker = new LatLng(((LatLng)this.points.get(index)).latitude, ((LatLng)this.points.get(index)).longitude);
                    markerMap = this.map;
                    markerOptions = new i.c.a.b.h.h.e_2();
                    markerOptions.m(marker);
                    title = (new StringBuilder()).append("Short Stop ");
                    markerOptions.b_3 = title.append(Utils.dateLongToString(MainActivity.instance, ((Location2)this.stops.get(index)).time, false)).toString();
                    markerOptions.d = d_2.b(0.0F);
                    markerMap.a(markerOptions);
                }
            }
            index++;
        }

        // Only the polyline uses the reduced list; the markers and bounds above use every point.
        List reducedPoints = MainActivity.reduceRoutePoints(Arrays.asList(routePoints));
        LatLng[] emptyPoints = new LatLng[0];
        // The cast requires reduceRoutePoints to return an ArrayList; any other List type throws
        // ClassCastException.
        LatLng[] polylinePoints = (LatLng[]) ((ArrayList) reducedPoints).toArray(emptyPoints);

        // Calls remove() on the previous line before the new one is stored in the same field, so
        // repeated runs keep a single route line.
        i.c.a.b.h.h.g_2 oldPolyline = this.activity.mapFragment;
        if (oldPolyline != null) {
            try {
                oldPolyline.a.remove();
            } catch (RemoteException e) {
                throw new i.c.a.b.h.h.i_2(e);
            }
        }

        b polylineMap = this.map;
        i.c.a.b.h.h.h_2 polylineOptions = new i.c.a.b.h.h.h_2();
        polylineOptions.a_4.addAll(Arrays.asList(polylinePoints));
        polylineOptions.c = -16777216;
        i.c.a.b.h.h.g_2 polyline;
        try {
            polyline = new i.c.a.b.h.h.g_2(polylineMap.a.W(polylineOptions));
        } catch (RemoteException e) {
            throw new i.c.a.b.h.h.i_2(e);
        }
        // Stored so the next run can remove it.
        this.activity.mapFragment = polyline;
        b boundsMap = this.map;
        g.u.a.l(!Double.isNaN(west), "no included points");
        i.c.a.b.h.a boundsUpdate = d_2.i(new LatLngBounds(new LatLng(south, west), new LatLng(north, east)), 150);

        try {
            // RemoteException is rewrapped in i_2, which must be unchecked since run() declares
            // nothing.
            boundsMap.a.L(boundsUpdate.a);
        } catch (RemoteException e) {
            throw new i.c.a.b.h.h.i_2(e);
        }
    }
}
