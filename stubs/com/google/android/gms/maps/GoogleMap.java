// Stand-in for Google Play services, which needs the Play services app of a device: only the members the app calls.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.Task;

/**
 * A map drawn as a list: each marker is a button with its title, and tapping one runs the app's
 * marker listener and then, unless the listener consumed the tap, shows the marker's info window
 * from the app's adapter below the list. While the my-location layer and the button's setting are
 * both on, a my-location button shows; tapping it runs the app's listener.
 */
public class GoogleMap {
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    private final Context context;
    private final LinearLayout markerList;
    private final FrameLayout infoWindow;
    private final Button myLocationButton;
    private final UiSettings uiSettings = new UiSettings(this);
    private CameraPosition cameraPosition;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener markerClickListener;
    private OnMyLocationButtonClickListener myLocationButtonClickListener;
    private boolean myLocationEnabled;

    GoogleMap(Context context, LinearLayout markerList, FrameLayout infoWindow, Button myLocationButton) {
        this.context = context;
        this.markerList = markerList;
        this.infoWindow = infoWindow;
        this.myLocationButton = myLocationButton;
        myLocationButton.setText("My location");
        myLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myLocationButtonClickListener != null) {
                    myLocationButtonClickListener.onMyLocationButtonClick();
                }
            }
        });
        showMyLocationButton();
    }

    void showMyLocationButton() {
        myLocationButton.setVisibility(myLocationEnabled && uiSettings.myLocationButtonEnabled ? View.VISIBLE : View.GONE);
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker(options);
        Button button = new Button(context);
        button.setText(marker.getTitle());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    showInfoWindow(marker);
                }
            }
        });
        markerList.addView(button);
        return marker;
    }

    private void showInfoWindow(Marker marker) {
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (window == null) {
            TextView title = new TextView(context);
            title.setText(marker.getTitle());
            window = title;
        }
        infoWindow.removeAllViews();
        infoWindow.addView(window);
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        showMyLocationButton();
    }

    /**
     * While the layer is on, the device's newest last known fix as the location client finds it;
     * otherwise, or without a fix, null.
     */
    public Location getMyLocation() {
        if (!myLocationEnabled) {
            return null;
        }
        Task<Location> fix = LocationServices.getFusedLocationProviderClient(context).getLastLocation();
        return fix.isSuccessful() ? fix.getResult() : null;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        myLocationButtonClickListener = listener;
    }
}
