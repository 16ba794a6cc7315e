/*
 * Shows a single place on a map. The launching intent's "Detail" extra is split into a label for
 * the text view, an address and an optional marker title. Once the map fragment reports ready, the
 * address is geocoded off the UI thread and a titled marker is placed with the camera zoomed onto
 * it. A missing or malformed extra closes the screen before the map is ever requested.
 */
package com.elvanix.markexpress;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

public class NetworkLocation extends AppCompatActivity implements OnMapReadyCallback {
    TextView lbl;
    /**
     * Both stay "" unless onCreate fills them, and onCreate does so before getMapAsync, so the
     * geocoding worker reads them already set.
     */
    String CenterName="";
    String CenterAddress="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_network_location);

        lbl=findViewById(R.id.lblNwLocation);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        try{
            Intent it=getIntent();
            // The pattern [|] matches a literal pipe, which alone would mean regex alternation;
            // "Hub|1 Main Rd|North Hub" gives label "Hub", address "1 Main Rd" and name "North
            // Hub". A null extra or one without a pipe throws here and the catch finishes the
            // activity.
            lbl.setText(it.getStringExtra("Detail").split("[|]")[0]);
            CenterAddress=it.getStringExtra("Detail").split("[|]")[1];
            // Only exactly three fields set the name; two or four-plus leave the marker title "".
            if(it.getStringExtra("Detail").split("[|]").length==3){
                CenterName =it.getStringExtra("Detail").split("[|]")[2];
            }

            mapFragment.getMapAsync(this);
        }
        catch (Exception ex){
            finish();
        }
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // The geocoder may look the address up over the network, so it runs on a worker thread
        // and the marker is added back on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Geocoder coder=new Geocoder(NetworkLocation.this);
                    // Up to five matches are requested but only the first is used; an empty list
                    // adds no marker and shows no message.
                    List<Address> addresses = coder.getFromLocationName(CenterAddress, 5);
                    if (addresses.size() != 0) {
                        final Address loc = addresses.get(0);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LatLng latLng = new LatLng(loc.getLatitude(), loc.getLongitude());
                                googleMap.addMarker(new MarkerOptions().position(latLng).title(CenterName));
                                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
                            }
                        });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Error While Showing Location...", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        }).start();
    }
}
