package com.elvanix.markexpress;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.places.GeoDataClient;
import com.google.android.gms.location.places.PlaceDetectionClient;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.List;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Centres the map on the device (or a fixed default) and reverse-geocodes that point to a city and
 * state. It sends those to the NearMeSearch service and adds one marker per branch record that
 * geocodes.
 */
public class NetworkNearMe extends AppCompatActivity implements OnMapReadyCallback {
    ProgressDialog Loading;

    private static final String TAG = "NetworkNearMe";

    private GoogleMap mMap;
    private CameraPosition mCameraPosition;

    // The entry points to the Places API.
    private GeoDataClient mGeoDataClient;
    private PlaceDetectionClient mPlaceDetectionClient;

    // The entry point to the Fused Location Provider.
    private FusedLocationProviderClient mFusedLocationProviderClient;

    // A default location and default zoom to use when the device location is not available.
    private final LatLng mDefaultLocation = new LatLng(28.704059, 77.102490);
    /**
     * Used for both the device location and the default location.
     */
    private static final int DEFAULT_ZOOM = 8;
    /**
     * Request code that onRequestPermissionsResult matches. Any other code leaves the permission
     * flag false.
     */
    private static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1;
    private boolean mLocationPermissionGranted;

    // The geographical location where the device is currently located. That is, the last-known
    // location retrieved by the Fused Location Provider.
    private Location mLastKnownLocation;

    // Keys for storing activity state.
    private static final String KEY_CAMERA_POSITION = "camera_position";
    private static final String KEY_LOCATION = "location";
    TextView lbl;
    String city,state;
    /**
     * The "~"-separated records from the last non-null DataModel of a search. Each record is
     * itself "|"-separated.
     */
    String[] centerData;
    AppCommon globalData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application object must be an AppCommon; the version number sent with each request
        // comes from it.
        globalData=(AppCommon)getApplicationContext();
        // Retrieve location and camera position from saved instance state.
        if (savedInstanceState != null) {
            mLastKnownLocation = savedInstanceState.getParcelable(KEY_LOCATION);
            mCameraPosition = savedInstanceState.getParcelable(KEY_CAMERA_POSITION);
        }
        try{
            setContentView(R.layout.layout_network_near_me);

            lbl=findViewById(R.id.lblNwNearMe);

            // Construct a GeoDataClient.
            mGeoDataClient = Places.getGeoDataClient(this, null);

            // Construct a PlaceDetectionClient.
            mPlaceDetectionClient = Places.getPlaceDetectionClient(this, null);

            // Construct a FusedLocationProviderClient.
            mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);

            // Build the map.
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.mapNearMe);
            // Until this callback sets mMap, updateLocationUI returns without doing anything.
            mapFragment.getMapAsync(this);
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Saves the state of the map when the activity is paused.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try{
            super.onSaveInstanceState(outState);
            if (mMap != null) {
                // The map's state is written only once the map exists.
                outState.putParcelable(KEY_CAMERA_POSITION, mMap.getCameraPosition());
                outState.putParcelable(KEY_LOCATION, mLastKnownLocation);
            }
        }
        catch (Exception ex){
            Toast.makeText(getApplicationContext(),"Error While Getting Nearest Branch...\nPlease Try After Some Time...",Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Manipulates the map when it's available.
     * This callback is triggered when the map is ready to be used.
     */
    @Override
    public void onMapReady(GoogleMap map) {
        try{
            mMap = map;
            map.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) {
                    // Returning null keeps the default window frame and fills it with the view
                    // from getInfoContents.
                    return null;
                }

                @Override
                public View getInfoContents(Marker marker) {
                    try{
                        View v = getLayoutInflater().inflate(R.layout.custom_info_contents,(FrameLayout)findViewById(R.id.mapNearMe),false);
                        TextView tvTitle=v.findViewById(R.id.title);
                        tvTitle.setText(marker.getTitle());
                        TextView tvAddress=v.findViewById(R.id.snippet);
                        tvAddress.setText(marker.getSnippet());
                        return v;
                    }
                    catch (Exception ex){
                        Toast.makeText(getApplicationContext(),"Error While Getting Nearest Branch...\nPlease Try After Some Time...",Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    return null;
                }
            });

            // Prompt the user for permission.
            getLocationPermission();

            // Turn on the My Location layer and the related control on the map.
            updateLocationUI();

            // Get the current location of the device and set the position of the map.
            getDeviceLocation();

            map.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
                @Override
                public boolean onMyLocationButtonClick() {
                    // Searches around the current fix on every tap; before the map has a fix
                    // there is nothing to search around. Returning false keeps the default
                    // behaviour of centring the camera on it.
                    Location fix = map.getMyLocation();
                    if (fix != null) {
                        showNearestBranch(fix.getLatitude(), fix.getLongitude());
                    }
                    return false;
                }
            });
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Gets the current location of the device, and positions the map's camera.
     */
    private void getDeviceLocation() {
        /*
         * Get the best and most recent location of the device, which may be null in rare
         * cases when a location is not available.
         */
        try {
            // Without the permission nothing happens here: no camera move and no branch search.
            if (mLocationPermissionGranted) {
                Task<Location> locationResult = mFusedLocationProviderClient.getLastLocation();
                locationResult.addOnCompleteListener(this, new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(Task<Location> task) {
                        // A device with no cached fix answers a successful task with no result.
                        if (task.isSuccessful() && task.getResult() != null) {
                            // Set the map's camera position to the current location of the device.
                            mLastKnownLocation = task.getResult();
                            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                                    new LatLng(mLastKnownLocation.getLatitude(),
                                            mLastKnownLocation.getLongitude()), DEFAULT_ZOOM));
                            showNearestBranch(mLastKnownLocation.getLatitude(),mLastKnownLocation.getLongitude());
                        } else {
                            Log.d(TAG, "Current location is null. Using defaults.");
                            Log.e(TAG, "Exception: %s", task.getException());
                            mMap.moveCamera(CameraUpdateFactory
                                    .newLatLngZoom(mDefaultLocation, DEFAULT_ZOOM));
                            mMap.getUiSettings().setMyLocationButtonEnabled(false);
                            showNearestBranch(mDefaultLocation.latitude,mDefaultLocation.longitude);
                        }
                    }
                });
            }
        } catch(SecurityException e)  {
            Toast.makeText(getApplicationContext(), "Error While Getting Nearest Branch...\nPlease Try After Some Time...", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Prompts the user for permission to use the device location.
     */
    private void getLocationPermission() {
        /*
         * Request location permission, so that we can get the location of the
         * device. The result of the permission request is handled by a callback,
         * onRequestPermissionsResult.
         */
        try{
            // If already granted, the flag is set at once. Otherwise the answer arrives later in
            // onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    android.Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                mLocationPermissionGranted = true;
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},

                        PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
            }
        }
        catch (Exception ex){
            Toast.makeText(getApplicationContext(), "Error While Getting Nearest Branch...\nPlease Try After Some Time...", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Handles the result of the request for location permissions.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reset first, so a denied or cancelled request (empty grantResults) leaves the flag
        // false.
        mLocationPermissionGranted = false;

        switch (requestCode) {
            case PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mLocationPermissionGranted = true;
                }
            }
        }
        try{
            updateLocationUI();
            // Once granted, the device location is fetched and its branches searched.
            getDeviceLocation();
        }
        catch (Exception ex){
            Toast.makeText(getApplicationContext(), "Error While Getting Nearest Branch...\nPlease Try After Some Time...", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Enables or disables the My Location layer and button depending on the location permission.
     */

    private void updateLocationUI() {
        try{
            if (mMap == null) {
                return;
            }
            // setMyLocationEnabled throws SecurityException without the permission, so it is
            // guarded by the flag.
            if (mLocationPermissionGranted) {
                mMap.setMyLocationEnabled(true);
                mMap.getUiSettings().setMyLocationButtonEnabled(true);
            } else {
                mMap.setMyLocationEnabled(false);
                mMap.getUiSettings().setMyLocationButtonEnabled(false);
                // Without permission the last fix is dropped. The permission is not asked again
                // here: onMapReady asks once, and its answer comes back through
                // onRequestPermissionsResult.
                mLastKnownLocation = null;
            }
        }
        catch (SecurityException e)  {
            Toast.makeText(getApplicationContext(), "Error While Getting Nearest Branch...\nPlease Try After Some Time...", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Runs on the UI thread. Reverse geocoding happens here, the service call and XML parse on a
     * worker thread, and the marker drawing back on the UI thread. The fields are cleared first so
     * nothing from a previous search carries over.
     */
    private void showNearestBranch(final Double lat, final Double lng) {
        try {
            city = "";
            state = "";
            centerData = null;
            final Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
            // Only the first match is used. With none, city and state stay "".
            List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
            // An address without a locality or admin area leaves that one "".
            if (addresses.size() != 0) {
                city = addresses.get(0).getLocality() == null ? "" : addresses.get(0).getLocality();
                state = addresses.get(0).getAdminArea() == null ? "" : addresses.get(0).getAdminArea();
            }

            // Both being empty only raises a notice; the search still runs with empty city and
            // state.
            if (city.equals("") && state.equals("")) {
                Toast.makeText(getApplicationContext(), "Cannot Locate your Location... \nShowing Nearest Branch From Your Last Location...", Toast.LENGTH_SHORT).show();
            }

            // Not cancelable. It is always dismissed in the worker's finally block, whether the
            // call succeeds or fails.
            Loading = ProgressDialog.show(NetworkNearMe.this, "Please Wait ... ", "Getting Nearby Branch...", true, false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String keys[] = {"VNo","_City","_State"};
                        String Val[] = {globalData.getGVersionNo(),city,state};
                        CallSoap cs = new CallSoap();
                        String result = cs.callWebService(keys, Val, "NearMeSearch", "NearMeSearch");
                        BufferedReader br = new BufferedReader(new StringReader(result));
                        InputSource is = new InputSource(br);
                        XmlParser myXMLHandler = new XmlParser();
                        SAXParserFactory spf = SAXParserFactory.newInstance();
                        SAXParser sp = spf.newSAXParser();
                        XMLReader xr = sp.getXMLReader();
                        xr.setContentHandler(myXMLHandler);
                        xr.parse(is);
                        List<DataModel> rows = myXMLHandler.list;
                        if (rows != null) {
                            // Each non-null record overwrites centerData, so only the last one's
                            // data is drawn.
                            for (DataModel dm : rows) {
                                if (dm != null) {
                                    centerData = dm.getCenterData().split("[~]");
                                }
                            }

                            // Markers are added on the UI thread, where the map object must be
                            // used.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        String address = "", conNo = "";
                                        // A reply without any record draws no marker.
                                        for(int i=0;centerData!=null && i<centerData.length;i++){
                                            address = "";
                                            // Fields read: 1 is the marker title, 3 to 7 the
                                            // address and 8, 10, 11 and 12 the contact numbers.
                                            // Fewer than 8 fields throws, and the outer catch
                                            // closes the activity.
                                            String fields[]=centerData[i].split("[|]");
                                            // Each non-empty part among 3 to 5 ends up with
                                            // exactly one trailing comma, and 6 and 7 are joined
                                            // with a comma. For example 3="A", 4="", 5="B,", 6="C"
                                            // and 7="D" give "A,B,C,D".
                                            if(!(fields[3].equals(""))){
                                                if(fields[3].substring(fields[3].length()-1,fields[3].length()).equals(",")){
                                                    address = fields[3];
                                                }
                                                else{
                                                    address = fields[3] + ",";
                                                }
                                            }

                                            if(!(fields[4].equals(""))){
                                                if(fields[4].substring(fields[4].length()-1,fields[4].length()).equals(",")){
                                                    address += fields[4];
                                                }
                                                else{
                                                    address += fields[4] + ",";
                                                }
                                            }

                                            if(!(fields[5].equals(""))){
                                                if(fields[5].substring(fields[5].length()-1,fields[5].length()).equals(",")){
                                                    address += fields[5];
                                                }
                                                else{
                                                    address += fields[5] + ",";
                                                }
                                            }

                                            address += fields[6] + "," + fields[7];

                                            // One geocoder lookup per record, on the UI thread.
                                            List<Address> addresses = geocoder.getFromLocationName(address, 1);

                                            try{
                                                // A number is appended only when the previous field
                                                // does not already contain it. Fields 10 to 12 are
                                                // skipped entirely when field 8 is empty. For
                                                // example 8="1", 10="2", 11="2" and 12="3" give
                                                // "1,2,3". A missing field stops the chain, and the
                                                // numbers built so far are kept.
                                                String ph1 = fields[8];
                                                conNo = ph1;
                                                if(!(ph1.contains(fields[10])) && (!ph1.equals(""))){
                                                    ph1 +=  "," + fields[10];
                                                    conNo = ph1;
                                                }

                                                if(!(fields[10].contains(fields[11])) && (!ph1.equals(""))){
                                                    ph1 += "," + fields[11];
                                                    conNo = ph1;
                                                }

                                                if(!(fields[11].contains(fields[12])) && (!ph1.equals(""))){
                                                    ph1 += "," + fields[12];
                                                    conNo = ph1;
                                                }
                                            }
                                            catch (Exception ex){
                                                ex.printStackTrace();
                                            }

                                            // Records whose address does not geocode get no
                                            // marker.
                                            if(addresses.size()!=0){
                                                Address loc = addresses.get(0);

                                                LatLng latLng = new LatLng(loc.getLatitude(),loc.getLongitude());
                                                // The tag carries the address and contact text that
                                                // the marker click listener shows in lbl.
                                                mMap.addMarker(new MarkerOptions().position(latLng).title(fields[1])).setTag("Address: " + address + "\nContact No. : " + conNo);
                                            }
                                        }
                                    }
                                    catch (Exception ex){
                                        ex.printStackTrace();
                                        Toast.makeText(getApplicationContext(),"Error While Getting Nearest Branch...\nPlease Try After Some Time...",Toast.LENGTH_SHORT).show();
                                        finish();
                                    }
                                }
                            });
                        }
                    } catch (Exception ex) {
                        // Failures before drawing (service call or parse) show a message but leave
                        // the activity open.
                        ex.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "Error While Getting Nearest Branch...", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }finally {
                        Loading.dismiss();
                    }
                }
            }).start();
        } catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(getApplicationContext(), "Error While Getting Nearest Branch...", Toast.LENGTH_SHORT).show();
        }

        // Replaced on every search. Returning false keeps the default info window and camera move
        // on click.
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                lbl.setText(marker.getTag().toString());
                return false;
            }
        });
    }

    /**
     * A screen closed while its request runs dismisses the dialog here, so its window is not
     * leaked and the worker's later dismiss has nothing left to remove.
     */
    @Override
    protected void onDestroy() {
        if (Loading != null) {
            Loading.dismiss();
        }
        super.onDestroy();
    }
}
