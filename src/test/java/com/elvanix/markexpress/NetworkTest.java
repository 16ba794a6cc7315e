package com.elvanix.markexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@Config(shadows = NetworkTest.DeviceGeocoder.class)
public class NetworkTest extends AppTestBase {
    /** The device's geocoder as this run sets it up: known places by name and by position. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        static final Map<String, Address> PLACES = new HashMap<>();

        static Address place(String key, String city, String state, double lat, double lng) {
            Address a = new Address(Locale.getDefault());
            a.setLocality(city);
            a.setAdminArea(state);
            a.setLatitude(lat);
            a.setLongitude(lng);
            PLACES.put(key, a);
            return a;
        }

        static String position(double lat, double lng) {
            return String.format(Locale.ROOT, "%.3f,%.3f", lat, lng);
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            return PLACES.containsKey(name) ? Arrays.asList(PLACES.get(name)) : new ArrayList<>();
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            String key = position(lat, lng);
            return PLACES.containsKey(key) ? Arrays.asList(PLACES.get(key)) : new ArrayList<>();
        }
    }

    @Before
    public void places() {
        DeviceGeocoder.PLACES.clear();
        DeviceGeocoder.place(DeviceGeocoder.position(19.114, 72.869), "Mumbai", "Maharashtra", 19.114, 72.869);
        DeviceGeocoder.place(DeviceGeocoder.position(28.704, 77.102), "Delhi", "Delhi", 28.704, 77.102);
        DeviceGeocoder.place("7 Andheri Kurla Road,Andheri East,Unit 3,Mumbai,Maharashtra", null, null, 19.11, 72.87);
        DeviceGeocoder.place("7 Andheri Kurla Road,Andheri East,Unit 3,Mumbai,400059,Maharashtra", null, null, 19.11, 72.87);
        DeviceGeocoder.place("44 Nehru Place,Block B,Second Floor,New Delhi,Delhi", null, null, 28.55, 77.25);
        DeviceGeocoder.place("12 Ring Road,Lajpat Nagar,Near Metro,New Delhi,Delhi", null, null, 28.57, 77.24);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    static NetworkSearch search() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        NetworkSearch search = Robolectric.buildActivity(NetworkSearch.class, main).setup().get();
        waitFor(() -> ((AutoCompleteTextView) search.findViewById(R.id.edtSearch)).getAdapter() != null);
        return search;
    }

    static List<String> markers(Activity screen, int map) {
        return texts(((ViewGroup) ((ViewGroup) screen.findViewById(map)).getChildAt(0)).getChildAt(0));
    }

    @Test
    public void pincodeSearchShowsTheBranchAndAreas() {
        NetworkSearch search = search();
        assertEquals(6, ((AutoCompleteTextView) search.findViewById(R.id.edtSearch)).getAdapter().getCount());
        ((TextView) search.findViewById(R.id.edtPincode)).setText("110019");
        search.findViewById(R.id.btnPincodeGo).performClick();
        DelNonDelArea area = waitForScreen(DelNonDelArea.class);
        waitFor(() -> text(area, R.id.lblBranchData1).equals("BRANCH : Delhi"));
        assertEquals("Search Result of 110019", text(area, R.id.lblSearchResult));
        TableLayout table = area.findViewById(R.id.DelNonDelAreaDetail);
        assertEquals(4, table.getChildCount());
        assertEquals(Arrays.asList("110019", "Non-Delivery", "Okhla Phase III\nSouth Delhi"), texts(table.getChildAt(3)));
    }

    @Test
    public void unknownOrEmptyPincodeToasts() {
        NetworkSearch search = search();
        search.findViewById(R.id.btnPincodeGo).performClick();
        assertEquals("Enter PinCode To Check Service Availability...", ShadowToast.getTextOfLatestToast());
        ((TextView) search.findViewById(R.id.edtPincode)).setText("999999");
        ShadowToast.reset();
        search.findViewById(R.id.btnPincodeGo).performClick();
        waitForScreen(DelNonDelArea.class);
        assertEquals("Pincode Detail Not Found", waitForToast());
    }

    @Test
    public void centreDetailDialsAndLocatesTheCentre() {
        NetworkSearch search = search();
        ((AutoCompleteTextView) search.findViewById(R.id.edtSearch)).setText("Mumbai");
        search.findViewById(R.id.btnNslistGo).performClick();
        NetworkDetail detail = waitForScreen(NetworkDetail.class);
        waitFor(() -> text(detail, R.id.lblCenterData1).equals("Mumbai"));
        assertEquals("West", text(detail, R.id.lblROData1));
        assertEquals("Mumbai , Maharashtra , 400059", text(detail, R.id.lblCenterData6));
        detail.findViewById(R.id.lblCenterData9).performClick();
        assertEquals("tel:02241000001", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        detail.findViewById(R.id.googlemap).performClick();
        NetworkLocation location = waitForScreen(NetworkLocation.class);
        assertEquals("Address : 7 Andheri Kurla Road,Andheri East,Unit 3\nContact No. : 02241000001",
                text(location, R.id.lblNwLocation));
        waitFor(() -> markers(location, R.id.map).equals(Arrays.asList("Mumbai")));
    }

    @Test
    public void unknownCentreToasts() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetworkDetail.class).putExtra("NwName", "Atlantis");
        Robolectric.buildActivity(NetworkDetail.class, intent).setup();
        assertEquals("Network Detail Not Found", waitForToast());
    }

    static NetworkNearMe nearMe() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(NetworkNearMe.class, main).setup().get();
    }

    static void deviceInMumbai() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(19.114);
        here.setLongitude(72.869);
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @Test
    public void nearMeMarksTheBranchesOfTheDevicesCity() {
        deviceInMumbai();
        NetworkNearMe near = nearMe();
        waitFor(() -> markers(near, R.id.mapNearMe).equals(Arrays.asList("Mumbai")));
        ViewGroup list = (ViewGroup) ((ViewGroup) ((ViewGroup) near.findViewById(R.id.mapNearMe)).getChildAt(0)).getChildAt(0);
        list.getChildAt(0).performClick();
        assertEquals("Address: 7 Andheri Kurla Road,Andheri East,Unit 3,Mumbai,Maharashtra\n"
                + "Contact No. : 02241000001,02241000002,9822300001,9822300002", text(near, R.id.lblNwNearMe));
        View window = ((ViewGroup) ((ViewGroup) ((ViewGroup) near.findViewById(R.id.mapNearMe)).getChildAt(0)).getChildAt(1)).getChildAt(0);
        assertEquals("Mumbai", ((TextView) window.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void nearMeWithoutALocationSearchesTheDefaultPosition() {
        NetworkNearMe near = nearMe();
        waitFor(() -> markers(near, R.id.mapNearMe).equals(Arrays.asList("North", "Delhi")));
        assertTrue(texts(near.findViewById(R.id.mapNearMe)).containsAll(Arrays.asList("North", "Delhi")));
    }

    @Test
    public void nearMeAsksOnceAndOnceGrantedTheMyLocationButtonFindsTheBranches() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        deviceInMumbai();
        NetworkNearMe near = nearMe();
        ShadowActivity.PermissionsRequest asked = shadowOf(near).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION), Arrays.asList(asked.requestedPermissions));
        View myLocation = ((ViewGroup) near.findViewById(R.id.mapNearMe)).getChildAt(1);
        assertEquals(View.GONE, myLocation.getVisibility());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        near.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.VISIBLE, myLocation.getVisibility());
        myLocation.performClick();
        waitFor(() -> markers(near, R.id.mapNearMe).equals(Arrays.asList("Mumbai")));
    }
}
