// Stand-in for Play services' Status: a status code (obfuscated field b), parcelable so that it can ride in a
// broadcast's extras as the SMS retriever sends it.
package com.google.android.gms.common.api;

import android.os.Parcel;
import android.os.Parcelable;

public final class Status implements Parcelable {
    public final int b;

    public Status(int statusCode) {
        this.b = statusCode;
    }

    public int getStatusCode() {
        return b;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the code; Play services' Status also parcels its message and resolution
        // intent.
        dest.writeInt(b);
    }

    public static final Creator<Status> CREATOR = new Creator<Status>() {
        @Override
        public Status createFromParcel(Parcel source) {
            return new Status(source.readInt());
        }

        @Override
        public Status[] newArray(int size) {
            return new Status[size];
        }
    };

    @Override
    public String toString() {
        return "Status{statusCode=" + b + "}";
    }
}
