/*
 * Registers the service's location callback with its fusedLocationClient, using the service's
 * locationRequest and the current thread's looper, whenever c() is invoked. The request is
 * wrapped, then listenerHolder ties the callback to the looper and the callback class's simple
 * name. Register and unregister calls are paired in a builder, validated, and turned into
 * registerMethod and unregisterMethod. The resulting registration is posted as message 8 to the
 * client's API manager handler, so the work completes after c() returns.
 */
package app.location.tracking;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;
import com.cymetro.Location.BackgroundLocationService;
import com.cymetro.Navigation.Log.Log;

import i.c.a.b.c.l.l.e0;
import i.c.a.b.c.l.l.f0;
import i.c.a.b.c.l.l.g_2;
import i.c.a.b.c.l.l.h0;
import i.c.a.b.c.l.l.i0;
import i.c.a.b.c.l.l.j_2;
import i.c.a.b.c.l.l.k0;
import i.c.a.b.c.l.l.m_2;
import i.c.a.b.c.l.l.n_2;
import i.c.a.b.c.l.l.r;
import i.c.a.b.c.l.l.u0;
import i.c.a.b.f.g.t;
import i.c.a.b.g.i_2;

public final class TrackingStarter implements i.c.a.b.k.f_2 {
    public final BackgroundLocationService service;
    public final Context context;

    public TrackingStarter(BackgroundLocationService service, Context context) {
        this.service = service;
        this.context = context;
    }

    @Override
    public final void c(Object result) {
        BackgroundLocationService service = this.service;
        Context context = this.context;
        Log.logInfo(context, "StartTracking - Tracking Started");
        i.c.a.b.g.a client = service.fusedLocationClient;
        LocationRequest request = service.locationRequest;
        i.c.a.b.g.b callback = service.locationCallback;
        Looper looper = Looper.myLooper();
        t requestWrapper = new t(request, t.X1, null, false, false, false, null, false, false, null, Long.MAX_VALUE);
        // The check is given Looper.myLooper() != null with a Looper.prepare() message, so c()
        // must be called on a thread that has a looper.
        if (looper == null) {
            g.u.a.l(Looper.myLooper() != null,
                    "Can't create handler inside thread that has not called Looper.prepare()");
            looper = Looper.myLooper();
        }
        // Register the location callback for updates on the current looper
        String listenerType = i.c.a.b.g.b.class.getSimpleName();
        g.u.a.i(callback, "Listener must not be null");
        g.u.a.i(looper, "Looper must not be null");
        g.u.a.i(listenerType, "Listener type must not be null");
        // listenerHolder is built after the non-null checks on callback, looper and type name, and
        // its field c is read below as listenerKey.
        j_2 listenerHolder = new j_2<>(looper, callback, listenerType);
        i.c.a.b.g.j_2 unregisterCall = new i.c.a.b.g.j_2(client, listenerHolder);
        i_2 registerCall = new i_2(client, unregisterCall, callback, null, requestWrapper, listenerHolder);
        n_2 builder = new n_2<>(null);
        builder.a = registerCall;
        builder.b = unregisterCall;
        builder.c = listenerHolder;
        builder.d = 2436;
        // The first check is passed a constant true because registerCall was assigned just above;
        // the other two confirm unregisterCall and listenerHolder were set.
        g.u.a.b(true, "Must set register function");
        g.u.a.b(builder.b != null, "Must set unregister function");
        g.u.a.b(builder.c != null, "Must set holder");
        j_2.a listenerKey = builder.c.c;
        g.u.a.i(listenerKey, "Key must not be null");
        j_2 holder;
        // registerMethod and unregisterMethod come from the same builder, and unregisterMethod is
        // given listenerKey, so removal is tied to this holder's key.
        m_2 registerMethod = new i0(builder, holder = builder.c, null, true, builder.d);
        r unregisterMethod = new k0(builder, listenerKey);
        Runnable onRegistered = h0.a;
        g.u.a.i(holder.c, "Listener has already been released.");
        g.u.a.i(unregisterMethod.a, "Listener has already been released.");
        g_2 apiManager = client.j;
        i.c.a.b.k.j_2<Void> taskSource = new i.c.a.b.k.j_2<>();
        // taskSource is registered with the API manager together with registerMethod.d and the
        // client before the message is sent, and the same taskSource goes into the u0
        // registration.
        apiManager.b(taskSource, registerMethod.d, client);
        u0 registration = new u0(new f0(registerMethod, unregisterMethod, onRegistered), taskSource);
        Handler handler = apiManager.m;
        // sendMessage only queues message 8 on the API manager's handler, so registration takes
        // place when that handler processes it, not inside c().
        handler.sendMessage(handler.obtainMessage(8, new e0(registration, apiManager.i_3.get(), client)));
    }
}
