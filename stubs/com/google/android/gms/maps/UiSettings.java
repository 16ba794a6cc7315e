// Stand-in for Google Play services, which needs the Play services app of a device: only the members the app calls.
package com.google.android.gms.maps;

/**
 * The map's controls: the my-location button, which the map shows while its my-location layer is
 * on too.
 */
public class UiSettings {
    private final GoogleMap map;
    boolean myLocationButtonEnabled;

    UiSettings(GoogleMap map) {
        this.map = map;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
        map.showMyLocationButton();
    }
}
