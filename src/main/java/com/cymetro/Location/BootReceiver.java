/*
 * Reacts only to the boot-completed broadcast, and starts BackgroundLocationService unless it is
 * already up.
 */
package com.cymetro.Location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Starts drive tracking when the device finishes booting. bootupFlag tells SynchService that no
 * screen is up, so it initializes Parse and signs in by itself.
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A non-null static instance is taken to mean the service is already up, so a second start
        // is skipped; any other action is ignored.
        if (!Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) || BackgroundLocationService.instance != null) {
            return;
        }
        // Set before the start call, so the service sees it as it starts.
        BackgroundLocationService.bootupFlag = 1;
        Intent serviceIntent = new Intent(context, BackgroundLocationService.class);
        // From API 26 a service started from the background must go through startForegroundService.
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
    }
}
