/*
 * Covers consignment tracking and delivery proofs. Entering or scanning a number opens
 * DispTrackingData, whose booking, transit, delivery and last-centre sections are checked against
 * the service data. The eye icons in the delivery rows open DeliveryProof, which fetches the proof
 * image, shows it and can share it as a file. Other tests cover an unknown or blank number, the
 * camera permission answer, closing the screen while a reply is pending, and proof ids that do not
 * match their type. The helpers track and openProof reach these screens through the home screen or
 * a direct intent.
 */
package com.elvanix.markexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.io.File;
import java.nio.file.Files;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TrackingTest extends AppTestBase {
    static DispTrackingData track(String awb) {
        ClientHome home = signIn("acme", "acme@123", ClientHome.class);
        EditText field = home.findViewById(R.id.edtClientHomeAwbNo);
        field.setText(awb);
        // Focus is left on the number field, as typing would leave it, before the track button is
        // clicked.
        shadowOf(home).setCurrentFocus(field);
        home.findViewById(R.id.btnClientHomeAwbNo).performClick();
        // A blank number opens no screen, so null is returned rather than waiting for one.
        return awb.trim().isEmpty() ? null : waitForScreen(DispTrackingData.class);
    }

    @Test
    public void knownAwbFillsBookingTransitDeliveryAndLastCentre() {
        DispTrackingData tracking = track("50001001");
        // Status is filled once the reply arrives, so the test waits on it before reading the
        // other fields.
        waitFor(() -> text(tracking, R.id.lblCurStatus).equals("Delivered"));
        assertEquals("AWB Number : 50001001", text(tracking, R.id.lblAWBNo));
        assertEquals("Delhi", text(tracking, R.id.lblFromCenterValue));
        assertEquals("Mumbai", text(tracking, R.id.lblToCenterValue));
        assertEquals("03/11/2026--10:15", text(tracking, R.id.lblDateTimeValue));
        assertEquals("Zenith Exports", text(tracking, R.id.lblConsigneeValue));
        TableLayout transit = tracking.findViewById(R.id.AwbFTableTransitDetail);
        // Three rows in the transit table; row 2's cells come back in column order.
        assertEquals(3, transit.getChildCount());
        assertEquals("[IN, 05/11/2026, 07:30, Delhi-Mumbai]", texts(transit.getChildAt(2)).toString());
        TableLayout delivery = tracking.findViewById(R.id.AwbFTableDeliveryDetail);
        assertEquals(4, delivery.getChildCount());
        // Row 2 is a delivery row whose first cell is the image that opens its proof.
        assertTrue(((TableRow) delivery.getChildAt(2)).getChildAt(0) instanceof ImageView);
        assertEquals("Mumbai", text(tracking, R.id.lblLastCenterValue1));
        assertEquals("9822300001", text(tracking, R.id.lblLastCenterValue10));

        // Granting CALL_PHONE first lets the click start ACTION_CALL directly, so it can be read
        // as the next started activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        tracking.findViewById(R.id.lblLastCenterValue6).performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The centre's number is dialled as a tel: URI.
        assertEquals("tel:02241000001", call.getDataString());
    }

    @Test
    public void unknownAndEmptyAwbs() {
        DispTrackingData tracking = track("99999999");
        waitFor(() -> text(tracking, R.id.lblCurStatus).equals("Invalid AWB Number..."));
        assertEquals(0, ((TableLayout) tracking.findViewById(R.id.AwbFTableTransitDetail)).getChildCount());
        track("  ");
        assertEquals("Enter Valid AWB Number...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void branchScanResultFillsTheFieldAndTracks() {
        BranchHome home = signIn("delbr", "br@123", BranchHome.class);
        ResolveInfo scanner = new ResolveInfo();
        scanner.activityInfo = new ActivityInfo();
        scanner.activityInfo.packageName = "com.google.zxing.client.android";
        scanner.activityInfo.name = "com.google.zxing.client.android.CaptureActivity";
        // Registering an app that handles the SCAN action with the default category makes the scan
        // intent resolve.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT), scanner);
        // With camera permission already granted, the click goes straight to the scanner, started
        // for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        home.findViewById(R.id.btnBrHomeScan).performClick();
        Intent scan = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", scan.getAction());
        // RESULT_OK with SCAN_RESULT hands the number back as the scanner would. The home screen
        // fills its field and opens tracking without a second click.
        shadowOf(home).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "60002001"));
        assertEquals("60002001", text(home, R.id.edtBrHomeAwbNo));
        DispTrackingData tracking = waitForScreen(DispTrackingData.class);
        waitFor(() -> text(tracking, R.id.lblCurStatus).equals("Delivered"));
        assertEquals("Mumbai", text(tracking, R.id.lblFromCenterValue));
    }

    @Test
    public void branchScanTellsTheCameraPermissionAnswer() {
        BranchHome home = signIn("delbr", "br@123", BranchHome.class);
        home.findViewById(R.id.btnBrHomeScan).performClick();
        // With no permission granted, clicking Scan asks for CAMERA alone.
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(asked.requestedPermissions));
        // Robolectric records the request without answering it, so the answer is passed in by
        // hand.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Permission granted.", ShadowToast.getTextOfLatestToast());
    }

    static ViewGroup proofShown(DeliveryProof proof) {
        LinearLayout layout = proof.findViewById(R.id.LayoutDeliveryProof);
        // The proof layout holds exactly one TouchImageView once the image has loaded; the wait
        // ends only then.
        waitFor(() -> layout.getChildCount() == 1 && layout.getChildAt(0) instanceof TouchImageView);
        return layout;
    }

    @Test
    public void eyeIconOpensTheProofAndShareSendsIt() throws Exception {
        DispTrackingData tracking = track("50001001");
        TableLayout delivery = tracking.findViewById(R.id.AwbFTableDeliveryDetail);
        waitFor(() -> delivery.getChildCount() == 4);
        // The D.R.S. row, not the last one: its own proof, the dark blue image, opens.
        ((TableRow) delivery.getChildAt(1)).getChildAt(0).performClick();
        DeliveryProof proof = waitForScreen(DeliveryProof.class);
        // The row's click passes its own proof id and scan type as extras.
        assertEquals("DRS1001", proof.getIntent().getStringExtra("ImageId"));
        assertEquals("D.R.S.", proof.getIntent().getStringExtra("Type"));
        TouchImageView image = (TouchImageView) proofShown(proof).getChildAt(0);
        // The top-left pixel tells which proof image was decoded.
        assertEquals(0xFF1C1F67, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0));
        // PODScanStatus is read directly as the field the screen sets once a proof has loaded.
        assertEquals("OK", proof.PODScanStatus);

        proof.findViewById(R.id.imgBtnDelPrf).performClick();
        // Share wraps an ACTION_SEND in a chooser, so the send intent is read from the chooser's
        // EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Delivery Proof of 50001001", share.getStringExtra(Intent.EXTRA_TEXT));
        // A content URI that the chosen app may read, of a file that is the JPEG its type says.
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.elvanix.markexpress.fileprovider/AppImages/share_Image.jpg", stream.toString());
        // Without the read grant, the app receiving the share could not open the content URI.
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The shared file is read back from the app's media folder under external storage.
        byte[] file = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(),
                "Android/media/com.elvanix.markexpress/AppImages/share_Image.jpg").toPath());
        // The first two bytes are the JPEG start-of-image marker.
        assertEquals(Arrays.asList((byte) 0xFF, (byte) 0xD8), Arrays.asList(file[0], file[1]));
        // Decoding gives the same width as the shown image, so the file holds the image at full
        // size.
        assertEquals(image.getDrawable().getIntrinsicWidth(), BitmapFactory.decodeByteArray(file, 0, file.length).getWidth());
    }

    @Test
    public void trackingClosedWhileTheServiceIsSlowLeavesNoDialogShowing() throws Exception {
        // A server socket that is bound but never accepted from, with a backlog of 1, keeps the
        // tracking request waiting, so the loading dialog is still up when the screen closes.
        try (ServerSocket slow = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("markexpress.service", "http://127.0.0.1:" + slow.getLocalPort() + "/");
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), DispTrackingData.class).putExtra("BarcodeNo", "50001001");
            ActivityController<DispTrackingData> tracking = Robolectric.buildActivity(DispTrackingData.class, intent).setup();
            // Right after setup, the latest dialog is the loading dialog.
            Dialog loading = ShadowDialog.getLatestDialog();
            // Taking the screen through pause, stop and destroy must dismiss the dialog; one left
            // showing would outlive its activity.
            tracking.pause().stop().destroy();
            assertFalse(loading.isShowing());
        }
    }

    static DeliveryProof openProof(String imageId, String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeliveryProof.class)
                .putExtra("BarcodeNo", "50001001").putExtra("ImageId", imageId).putExtra("Type", type);
        // Starts DeliveryProof directly with the extras an eye icon sends, for any id and type.
        return Robolectric.buildActivity(DeliveryProof.class, intent).setup().get();
    }

    @Test
    public void eachScanTypeFetchesItsProofAndABadIdShowsTheStatus() {
        // Each proof type fetches and shows its own id's image.
        proofShown(openProof("DRS1001", "D.R.S."));
        proofShown(openProof("POD1001", "P.O.D."));
        DeliveryProof bad = openProof("POD9999", "P.O.D.");
        // An id missing from the data gives the invalid status text instead of an image.
        waitFor(() -> text(bad, R.id.lblScanStatus).equals("InValid Delivery Proof ID...ReTry.."));
        DeliveryProof wrongType = openProof("DRS1001", "SIGN");
        // A valid id sent with an unknown type gets the same invalid status.
        waitFor(() -> text(wrongType, R.id.lblScanStatus).equals("InValid Delivery Proof ID...ReTry.."));
    }
}
