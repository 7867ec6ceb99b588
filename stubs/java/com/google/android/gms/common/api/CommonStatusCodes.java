// Stand-in for Play services' CommonStatusCodes: the status codes used by the app and the location stand-ins.
package com.google.android.gms.common.api;

public class CommonStatusCodes {
    public static final int SUCCESS = 0;
    public static final int RESOLUTION_REQUIRED = 6;
    public static final int TIMEOUT = 15;
}
