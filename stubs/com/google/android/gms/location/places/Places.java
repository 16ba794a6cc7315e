// Stand-in for Google Play services, which needs the Play services app of a device: only the members the app calls.
package com.google.android.gms.location.places;

import android.content.Context;

/**
 * The places clients; the app only builds them, so they hold nothing.
 */
public class Places {
    public static GeoDataClient getGeoDataClient(Context context, Object options) {
        return new GeoDataClient();
    }

    public static PlaceDetectionClient getPlaceDetectionClient(Context context, Object options) {
        return new PlaceDetectionClient();
    }
}
