/*
 * Tests the network search, the centre detail and location screens, and the near-me map.
 * DeviceGeocoder is swapped in for Geocoder, answering from a static table rebuilt before each
 * test, and offline makes every lookup throw IOException. Name lookups also record whether they
 * ran on the main thread. The near-me tests set the device's last known location through the
 * location manager, and some deny or grant the fine-location permission, before the screen is
 * built. The tests then read the texts the map view holds. The search tests go from NetworkSearch
 * to DelNonDelArea or NetworkDetail and NetworkLocation by way of waitForScreen, so every started
 * intent is taken off the queue in order.
 */
package com.elvanix.markexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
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
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TableLayout;
import android.widget.TextView;

import java.io.IOException;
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

/**
 * The shadow applies to every test in this class, so no test here reaches the device's real
 * geocoder.
 */
@Config(shadows = NetworkTest.DeviceGeocoder.class)
public class NetworkTest extends AppTestBase {
    /** The device's geocoder as this run sets it up: known places by name and by position. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Keys are either an address string, for lookups by name, or a position string built by
         * position(), for lookups by coordinates.
         */
        static final Map<String, Address> PLACES = new HashMap<>();
        /** Set, every lookup fails as without the network; lookups by name note their thread. */
        static boolean offline;
        /**
         * Static, so it keeps the value from the most recent name lookup; the detail test reads it
         * right after the location screen's lookup.
         */
        static boolean namedOnMainThread;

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
            // Rounds to three decimals with Locale.ROOT, so 19.114, 72.869 becomes "19.114,72.869"
            // whatever the default locale's decimal sign is.
            return String.format(Locale.ROOT, "%.3f,%.3f", lat, lng);
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) throws IOException {
            namedOnMainThread = Looper.myLooper() == Looper.getMainLooper();
            if (offline) {
                throw new IOException("Service not Available");
            }
            // An unknown name gives an empty list rather than null, which is the case the screens
            // get when nothing is found.
            return PLACES.containsKey(name) ? Arrays.asList(PLACES.get(name)) : new ArrayList<>();
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) throws IOException {
            if (offline) {
                throw new IOException("Service not Available");
            }
            // The lookup key is rounded the same way, so a coordinate that differs from the stored
            // one only past the third decimal still matches.
            String key = position(lat, lng);
            return PLACES.containsKey(key) ? Arrays.asList(PLACES.get(key)) : new ArrayList<>();
        }
    }

    @Before
    public void places() {
        // The table and the flags are static and outlive a test, so each test starts from this
        // same state.
        DeviceGeocoder.PLACES.clear();
        DeviceGeocoder.offline = false;
        // Reverse lookups: these two positions resolve to a city and a state.
        DeviceGeocoder.place(DeviceGeocoder.position(19.114, 72.869), "Mumbai", "Maharashtra", 19.114, 72.869);
        DeviceGeocoder.place(DeviceGeocoder.position(28.704, 77.102), "Delhi", "Delhi", 28.704, 77.102);
        // Forward lookups carry only a position; the same centre is listed both without and with
        // the pincode 400059, so either address string finds it.
        DeviceGeocoder.place("7 Andheri Kurla Road,Andheri East,Unit 3,Mumbai,Maharashtra", null, null, 19.11, 72.87);
        DeviceGeocoder.place("7 Andheri Kurla Road,Andheri East,Unit 3,Mumbai,400059,Maharashtra", null, null, 19.11, 72.87);
        DeviceGeocoder.place("44 Nehru Place,Block B,Second Floor,New Delhi,Delhi", null, null, 28.55, 77.25);
        DeviceGeocoder.place("12 Ring Road,Lajpat Nagar,Near Metro,New Delhi,Delhi", null, null, 28.57, 77.24);
        // Dialling needs CALL_PHONE and near-me needs the fine location; tests that check the
        // request deny it again themselves.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    static NetworkSearch search() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        NetworkSearch search = Robolectric.buildActivity(NetworkSearch.class, main).setup().get();
        // The suggestion list is filled only after the service replies, so the screen is ready
        // once the adapter is set.
        waitFor(() -> ((AutoCompleteTextView) search.findViewById(R.id.edtSearch)).getAdapter() != null);
        return search;
    }

    static List<String> markers(Activity screen, int map) {
        // Reads the texts under the first child of the map view's first child, where these tests
        // expect one title per branch marker.
        return texts(((ViewGroup) ((ViewGroup) screen.findViewById(map)).getChildAt(0)).getChildAt(0));
    }

    @Test
    public void pincodeSearchShowsTheBranchAndAreas() {
        NetworkSearch search = search();
        // Six suggestions come from the service's data for this test.
        assertEquals(6, ((AutoCompleteTextView) search.findViewById(R.id.edtSearch)).getAdapter().getCount());
        ((TextView) search.findViewById(R.id.edtPincode)).setText("110019");
        search.findViewById(R.id.btnPincodeGo).performClick();
        DelNonDelArea area = waitForScreen(DelNonDelArea.class);
        waitFor(() -> text(area, R.id.lblBranchData1).equals("BRANCH : Delhi"));
        assertEquals("Search Result of 110019", text(area, R.id.lblSearchResult));
        TableLayout table = area.findViewById(R.id.DelNonDelAreaDetail);
        // Four rows, and the fourth carries the third area for pincode 110019.
        assertEquals(4, table.getChildCount());
        assertEquals(Arrays.asList("110019", "Non-Delivery", "Okhla Phase III\nSouth Delhi"), texts(table.getChildAt(3)));

        // Blank last fields: the centre's shows a dash, and no area after the blank one is lost.
        ((TextView) search.findViewById(R.id.edtPincode)).setText("122002");
        search.findViewById(R.id.btnPincodeGo).performClick();
        DelNonDelArea gurgaon = waitForScreen(DelNonDelArea.class);
        TableLayout areas = gurgaon.findViewById(R.id.DelNonDelAreaDetail);
        // The rows come in from a worker, so the test waits for their count before reading them.
        waitFor(() -> areas.getChildCount() == 3);
        assertEquals("BRANCH : Gurgaon", text(gurgaon, R.id.lblBranchData1));
        assertEquals("-", text(gurgaon, R.id.lblBranchData7));
        assertEquals(Arrays.asList("122002", "Delivery", "Sector 28\n"), texts(areas.getChildAt(1)));
        assertEquals(Arrays.asList("122002", "Non-Delivery", "Sector 29\nGurgaon"), texts(areas.getChildAt(2)));
    }

    @Test
    public void repliesWithoutRecordsCrashNoNetworkScreen() throws Exception {
        answerWithoutRecords();
        // An empty reply gives an empty suggestion list instead of crashing the search screen.
        assertEquals(0, ((AutoCompleteTextView) search().findViewById(R.id.edtSearch)).getAdapter().getCount());
        deviceAt(19.114, 72.869);
        NetworkNearMe near = nearMe();
        // The near-me screen must finish loading on the empty reply and stay open.
        waitForLoading();
        assertFalse(near.isFinishing());
    }

    @Test
    public void unknownOrEmptyPincodeToasts() {
        NetworkSearch search = search();
        // An empty pincode is refused on the screen before any request, so the toast is read
        // without waiting.
        search.findViewById(R.id.btnPincodeGo).performClick();
        assertEquals("Enter PinCode To Check Service Availability...", ShadowToast.getTextOfLatestToast());
        ((TextView) search.findViewById(R.id.edtPincode)).setText("999999");
        ShadowToast.reset();
        search.findViewById(R.id.btnPincodeGo).performClick();
        // An unknown pincode still opens the area screen, and the not-found toast appears there
        // after the reply.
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
        // Tapping the number starts a dial intent; taking it off the queue here lets the next
        // waitForScreen see the location screen.
        assertEquals("tel:02241000001", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        detail.findViewById(R.id.googlemap).performClick();
        NetworkLocation location = waitForScreen(NetworkLocation.class);
        assertEquals("Address : 7 Andheri Kurla Road,Andheri East,Unit 3\nContact No. : 02241000001",
                text(location, R.id.lblNwLocation));
        waitFor(() -> markers(location, R.id.map).equals(Arrays.asList("Mumbai")));
        // The name lookup behind the map ran on a worker thread.
        assertFalse(DeviceGeocoder.namedOnMainThread);

        DeviceGeocoder.offline = true;
        // Rebuilt with the same intent, so only the geocoder's failure differs from the first run.
        Robolectric.buildActivity(NetworkLocation.class, location.getIntent()).setup();
        assertEquals("Error While Showing Location...", waitForToast());
    }

    @Test
    public void unknownCentreToasts() {
        // NwName is the centre name the detail screen looks up; this one isn't in the service's
        // data.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NetworkDetail.class).putExtra("NwName", "Atlantis");
        Robolectric.buildActivity(NetworkDetail.class, intent).setup();
        assertEquals("Network Detail Not Found", waitForToast());
    }

    static NetworkNearMe nearMe() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(NetworkNearMe.class, main).setup().get();
    }

    static void deviceAt(double lat, double lng) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        // A current time makes the fix look fresh, and the GPS provider is switched on so the
        // screen can use it.
        here.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @Test
    public void nearMeMarksTheBranchesOfTheDevicesCity() {
        deviceAt(19.114, 72.869);
        NetworkNearMe near = nearMe();
        waitFor(() -> markers(near, R.id.mapNearMe).equals(Arrays.asList("Mumbai")));
        ViewGroup list = (ViewGroup) ((ViewGroup) ((ViewGroup) near.findViewById(R.id.mapNearMe)).getChildAt(0)).getChildAt(0);
        // Tapping the first marker fills the label below the map with the branch address and every
        // contact number, joined by commas.
        list.getChildAt(0).performClick();
        assertEquals("Address: 7 Andheri Kurla Road,Andheri East,Unit 3,Mumbai,Maharashtra\n"
                + "Contact No. : 02241000001,02241000002,9822300001,9822300002", text(near, R.id.lblNwNearMe));
        // The info window is read from the map's second layer, and its title must match the
        // marker.
        View window = ((ViewGroup) ((ViewGroup) ((ViewGroup) near.findViewById(R.id.mapNearMe)).getChildAt(0)).getChildAt(1)).getChildAt(0);
        assertEquals("Mumbai", ((TextView) window.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void nearMeSearchesTheStateWhereTheCityIsUnknownAndToastsWhenTheGeocoderFails() {
        // This position resolves to a state with no city, so the screen falls back to the state
        // and finds the Mumbai branch.
        DeviceGeocoder.place(DeviceGeocoder.position(18.52, 73.856), null, "Maharashtra", 18.52, 73.856);
        deviceAt(18.52, 73.856);
        NetworkNearMe near = nearMe();
        waitFor(() -> markers(near, R.id.mapNearMe).equals(Arrays.asList("Mumbai")));

        DeviceGeocoder.offline = true;
        // A second screen with the geocoder offline must report the failure in a toast.
        nearMe();
        assertEquals("Error While Getting Nearest Branch...", waitForToast());
    }

    @Test
    public void nearMeSavesItsStateBeforeTheMapIsReady() {
        Bundle saved = new Bundle();
        // Only created, so the map isn't ready yet, and saving state must still write the view
        // hierarchy.
        Robolectric.buildActivity(NetworkNearMe.class).create().saveInstanceState(saved);
        assertTrue(saved.containsKey("android:viewHierarchyState"));
    }

    @Test
    public void nearMeWithoutALocationSearchesTheDefaultPosition() {
        // No last known location is set, so the screen searches from its default position and gets
        // the North and Delhi markers.
        NetworkNearMe near = nearMe();
        waitFor(() -> markers(near, R.id.mapNearMe).equals(Arrays.asList("North", "Delhi")));
        assertTrue(texts(near.findViewById(R.id.mapNearMe)).containsAll(Arrays.asList("North", "Delhi")));
    }

    @Test
    public void nearMeAsksOnceAndOnceGrantedTheMyLocationButtonFindsTheBranches() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        deviceAt(19.114, 72.869);
        NetworkNearMe near = nearMe();
        ShadowActivity.PermissionsRequest asked = shadowOf(near).getLastRequestedPermission();
        // With the permission denied, the screen asks for fine location and nothing else.
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION), Arrays.asList(asked.requestedPermissions));
        View myLocation = ((ViewGroup) near.findViewById(R.id.mapNearMe)).getChildAt(1);
        // Without the permission the my-location button, the map's second child, stays hidden.
        assertEquals(View.GONE, myLocation.getVisibility());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        near.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(View.VISIBLE, myLocation.getVisibility());
        // Granted, the device's branches are searched at once; the button searches again.
        waitFor(() -> markers(near, R.id.mapNearMe).equals(Arrays.asList("Mumbai")));
        myLocation.performClick();
        // Each search adds its markers without clearing the earlier ones, so a second Mumbai shows
        // up.
        waitFor(() -> markers(near, R.id.mapNearMe).equals(Arrays.asList("Mumbai", "Mumbai")));
    }

    @Test
    public void nearMeDeniedAsksNoMoreAndTheButtonWaitsForAFix() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        NetworkNearMe near = nearMe();
        ShadowActivity.PermissionsRequest asked = shadowOf(near).getLastRequestedPermission();
        near.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // After a refusal the screen makes no new request; the last request is still the first
        // one.
        assertSame(asked, shadowOf(near).getLastRequestedPermission());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        near.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ((ViewGroup) near.findViewById(R.id.mapNearMe)).getChildAt(1).performClick();
        // Granted but with no fix set, the button searches the default position.
        waitFor(() -> markers(near, R.id.mapNearMe).equals(Arrays.asList("North", "Delhi")));
    }
}
