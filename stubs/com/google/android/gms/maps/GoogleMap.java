// Stand-in for Google Play services, which needs the Play services app of a device: only the members the app calls.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * A map drawn as a list: each marker is a button with its title, and tapping one runs the app's
 * marker listener and then, unless the listener consumed the tap, shows the marker's info window
 * from the app's adapter below the list.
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
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener markerClickListener;

    GoogleMap(Context context, LinearLayout markerList, FrameLayout infoWindow) {
        this.context = context;
        this.markerList = markerList;
        this.infoWindow = infoWindow;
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

    /**
     * The stand-in draws no my-location layer or button, so there is nothing to turn on.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    /**
     * Without a my-location layer the map has no fix of its own.
     */
    public Location getMyLocation() {
        return null;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    /**
     * No my-location button is drawn, so the listener is never called.
     */
    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
    }
}
