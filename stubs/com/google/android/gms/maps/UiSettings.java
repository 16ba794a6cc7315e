// Stand-in for Google Play services, which needs the Play services app of a device: only the members the app calls.
package com.google.android.gms.maps;

/**
 * The map's controls; the stand-in draws no my-location button, so there is nothing to turn on.
 */
public class UiSettings {
    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
