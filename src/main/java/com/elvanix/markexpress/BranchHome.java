/*
 * Home screen for a branch user: it shows the user and branch names held in the app-wide AppCommon
 * object and builds a menu table through MyLibrary.generateBranchMenu. One shared click listener
 * serves every menu button and picks the screen to open from the button's caption text. Tracking
 * takes an AWB number that is either typed or scanned. A scan needs the camera permission, and its
 * result comes back through onActivityResult, which fills the field and calls callTracking. Logout
 * blanks the session fields in AppCommon and closes this screen.
 */
package com.elvanix.markexpress;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class BranchHome extends AppCompatActivity {

    TextView lblUserName, lblBranchName;
    EditText edtTrack;
    Button btnTracking;
    TableLayout tblMenu;
    /**
     * Helper used for two things here: the connectivity check done before each network-backed
     * action, and building the menu rows.
     */
    MyLibrary library;

    private static final int REQUEST_CODE = 101;
    /**
     * Request code passed when scanBarcode asks for the camera permission. onRequestPermissionsResult
     * shows its granted/denied toast only for this request code.
     */
    private static final int CAMERA_PERMISSION = 125;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the findViewById calls below, or they would all
        // return null.
        setContentView(R.layout.layout_branch_home);

        lblUserName = findViewById(R.id.lblBrHomeUserName);
        lblBranchName = findViewById(R.id.lblBrName);
        edtTrack = findViewById(R.id.edtBrHomeAwbNo);
        btnTracking = findViewById(R.id.btnBrHomeAwbNo);
        tblMenu = findViewById(R.id.tblBrHome);

        library = new MyLibrary();
        // The cast only works if the application class is AppCommon; a ClassCastException here is
        // not caught. The variable is final because the anonymous menu listener reads and clears
        // it.
        final AppCommon globalData = (AppCommon) getApplicationContext();
        // Both labels show the stored value after one leading space.
        lblUserName.setText(" " + globalData.getGUserName());
        lblBranchName.setText(" " + globalData.getGUserBRName());

        // The switch compares the clicked button's visible text, so each caption that
        // generateBranchMenu puts on a button must match a case string exactly, including the
        // embedded "\n". A caption with no matching case does nothing.
        View.OnClickListener menuClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Looks the button up again by the clicked view's id. If that id does not
                    // resolve to a Button, the null or the failed cast throws, and the catch below
                    // swallows it.
                    final Button clickedButton = findViewById(v.getId());
                    switch (clickedButton.getText().toString()) {
                        case "D.R.S Scan\nPending":
                            // Every network-backed entry follows this pattern: with no connection
                            // it shows the nwErrorName toast and opens nothing. It does not retry
                            // or queue the action.
                            if (!library.isConnected(getApplicationContext()))
                                Toast.makeText(getApplicationContext(), R.string.nwErrorName, Toast.LENGTH_SHORT).show();
                            else {
                                Intent ij = new Intent(getApplicationContext(), BranchDRSScanPending.class);
                                startActivity(ij);
                            }
                            break;
                        case "Computerized\nD.R.S":
                            if (!library.isConnected(getApplicationContext()))
                                Toast.makeText(getApplicationContext(), R.string.nwErrorName, Toast.LENGTH_SHORT).show();
                            else {
                                Intent ij = new Intent(getApplicationContext(), BranchComputerisedDRS.class);
                                startActivity(ij);
                            }
                            break;
                        case "D.R.S Status\nPending":
                            if (!library.isConnected(getApplicationContext()))
                                Toast.makeText(getApplicationContext(), R.string.nwErrorName, Toast.LENGTH_SHORT).show();
                            else {
                                Intent ij = new Intent(getApplicationContext(), BranchDRSStatusPending.class);
                                startActivity(ij);
                            }
                            break;
                        case "HandWritten\nD.R.S":
                            if (!library.isConnected(getApplicationContext()))
                                Toast.makeText(getApplicationContext(), R.string.nwErrorName, Toast.LENGTH_SHORT).show();
                            else {
                                Intent ij = new Intent(getApplicationContext(), BranchHandDRS.class);
                                startActivity(ij);
                            }
                            break;
                        case "Delivery\nStaus Update":
                            if (!library.isConnected(getApplicationContext()))
                                Toast.makeText(getApplicationContext(), R.string.nwErrorName, Toast.LENGTH_SHORT).show();
                            else {
                                Intent ij = new Intent(getApplicationContext(), BranchDeliveryStatusUpdate.class);
                                startActivity(ij);
                            }
                            break;
                        case "Digital\nSignature":
                            if (!library.isConnected(getApplicationContext()))
                                Toast.makeText(getApplicationContext(), R.string.nwErrorName, Toast.LENGTH_SHORT).show();
                            else {
                                Intent ij = new Intent(getApplicationContext(), BranchDigitalSign.class);
                                startActivity(ij);
                            }
                            break;
                        case "Delete Digital\nSignature":
                            if (!library.isConnected(getApplicationContext()))
                                Toast.makeText(getApplicationContext(), R.string.nwErrorName, Toast.LENGTH_SHORT).show();
                            else {
                                Intent ij = new Intent(getApplicationContext(), DeleteDigitalSignature.class);
                                startActivity(ij);
                            }
                            break;
                        case "P.O.D\nProcessing":
                            if (!library.isConnected(getApplicationContext()))
                                Toast.makeText(getApplicationContext(), R.string.nwErrorName, Toast.LENGTH_SHORT).show();
                            else {
                                Intent ij = new Intent(getApplicationContext(), BranchPodScan.class);
                                startActivity(ij);
                            }
                            break;
                        case "Delete\nP.O.D":
                            if (!library.isConnected(getApplicationContext()))
                                Toast.makeText(getApplicationContext(), R.string.nwErrorName, Toast.LENGTH_SHORT).show();
                            else {
                                Intent ij = new Intent(getApplicationContext(), BranchDeletePOD.class);
                                startActivity(ij);
                            }
                            break;
                        case "R.T.O /\nMisroute":
                            if (!library.isConnected(getApplicationContext()))
                                Toast.makeText(getApplicationContext(), R.string.nwErrorName, Toast.LENGTH_SHORT).show();
                            else {
                                Intent ij = new Intent(getApplicationContext(), BranchReturn.class);
                                startActivity(ij);
                            }
                            break;
                        case "Delete R.T.O /\nMisroute":
                            if (!library.isConnected(getApplicationContext()))
                                Toast.makeText(getApplicationContext(), R.string.nwErrorName, Toast.LENGTH_SHORT).show();
                            else {
                                Intent ij = new Intent(getApplicationContext(), BranchDeleteReturn.class);
                                startActivity(ij);
                            }
                            break;
                        case "Daily\nCollections":
                            if (!library.isConnected(getApplicationContext()))
                                Toast.makeText(getApplicationContext(), R.string.nwErrorName, Toast.LENGTH_SHORT).show();
                            else {
                                Intent ij = new Intent(getApplicationContext(), BranchDailyCollections.class);
                                startActivity(ij);
                            }
                            break;
                        case "Booking\nRegister":
                            if (!library.isConnected(getApplicationContext()))
                                Toast.makeText(getApplicationContext(), R.string.nwErrorName, Toast.LENGTH_SHORT).show();
                            else {
                                Intent ij = new Intent(getApplicationContext(), BranchCounterBookingSummary.class);
                                startActivity(ij);
                            }
                            break;
                        case "Inward\nRegister":
                            if (!library.isConnected(getApplicationContext()))
                                Toast.makeText(getApplicationContext(), R.string.nwErrorName, Toast.LENGTH_SHORT).show();
                            else {
                                Intent ij = new Intent(getApplicationContext(), BranchInwardRegister.class);
                                startActivity(ij);
                            }
                            break;
                        case "Outward\nRegister":
                            if (!library.isConnected(getApplicationContext()))
                                Toast.makeText(getApplicationContext(), R.string.nwErrorName, Toast.LENGTH_SHORT).show();
                            else {
                                Intent ij = new Intent(getApplicationContext(), BranchOutwardRegister.class);
                                startActivity(ij);
                            }
                            break;
                        case "Return\nRegister":
                            if (!library.isConnected(getApplicationContext()))
                                Toast.makeText(getApplicationContext(), R.string.nwErrorName, Toast.LENGTH_SHORT).show();
                            else {
                                Intent ij = new Intent(getApplicationContext(), BranchReturnRegister.class);
                                startActivity(ij);
                            }
                            break;
                        case "Shipper Issue\nRegister":
                            if (!library.isConnected(getApplicationContext()))
                                Toast.makeText(getApplicationContext(), R.string.nwErrorName, Toast.LENGTH_SHORT).show();
                            else {
                                Intent ij = new Intent(getApplicationContext(), BranchShipperIssueRegister.class);
                                startActivity(ij);
                            }
                            break;
                        case "Invoice\nRegister":
                            if (!library.isConnected(getApplicationContext()))
                                Toast.makeText(getApplicationContext(), R.string.nwErrorName, Toast.LENGTH_SHORT).show();
                            else {
                                Intent ij = new Intent(getApplicationContext(), BranchInvoiceRegister.class);
                                startActivity(ij);
                            }
                            break;
                        case "Account\nLedger":
                            if (!library.isConnected(getApplicationContext()))
                                Toast.makeText(getApplicationContext(), R.string.nwErrorName, Toast.LENGTH_SHORT).show();
                            else {
                                Intent ij = new Intent(getApplicationContext(), BranchAccountLedger.class);
                                startActivity(ij);
                            }
                            break;
                        case "Party\nOutstanding":
                            if (!library.isConnected(getApplicationContext()))
                                Toast.makeText(getApplicationContext(), R.string.nwErrorName, Toast.LENGTH_SHORT).show();
                            else {
                                Intent ij = new Intent(getApplicationContext(), BranchPartyLedger.class);
                                startActivity(ij);
                            }
                            break;

                        // This is the only entry, apart from Logout, that opens without a
                        // connectivity check.
                        case "Password\nChange": {
                            Intent ij = new Intent(getApplicationContext(), PasswordChange.class);
                            startActivity(ij);
                        }
                        break;
                        // The Logout caption starts with a newline, so the match needs that "\n"
                        // too. Each session field is reset to an empty string, not null, and then
                        // finish() closes only this activity.
                        case "\nLogout":
                            globalData.setGEntryID("");
                            globalData.setGUserName("");
                            globalData.setGMobileNo("");
                            globalData.setGUserType("");
                            globalData.setGUserAccID("");
                            globalData.setGUserAccType("");
                            globalData.setGUserAccName("");
                            globalData.setGUserBranchID("");
                            globalData.setGUserBRName("");
                            globalData.setGUserROName("");
                            globalData.setGUserFCenterID("");
                            globalData.setGAccPattern("");
                            globalData.setGOTPReq("");
                            globalData.setGFirstDeviceID("");
                            globalData.setGUserRegID("");
                            globalData.setGUserSRNumber("");
                            globalData.setGTokenNo("");
                            finish();
                            break;
                    }
                } catch (Exception e) {
                    // Any failure while handling a click is printed and swallowed, so the user
                    // sees no response.
                    e.printStackTrace();
                }
            }
        };
        try {
            // The menu key is the account pattern with "11" appended. For example, a pattern of
            // "X" gives "X11". If getGAccPattern() returns null, Java string concatenation makes
            // the key "null11".
            String MyMainMenuSelection = globalData.getGAccPattern() + "11";
            // If menu generation fails, the error is only logged and the screen stays without menu
            // rows.
            library.generateBranchMenu(MyMainMenuSelection, menuClickListener, tblMenu, getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }


        /* Tracking */
        btnTracking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is the single entry point for tracking from the field, so the
                // connectivity check lives here rather than in callTracking.
                if (!library.isConnected(getApplicationContext()))
                    Toast.makeText(getApplicationContext(), R.string.nwErrorName, Toast.LENGTH_SHORT).show();
                else {
                    callTracking();
                }
            }
        });

        edtTrack.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // keyEvent is null for plain IME actions, so it is checked before its key code is
                // read. Either a hardware Enter or the IME Done action simulates a button click,
                // which reuses the connectivity check above.
                if ((keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) || i == EditorInfo.IME_ACTION_DONE) {
                    btnTracking.performClick();
                }
                // Returning false leaves the event unconsumed, so the system's default
                // editor-action handling still runs after the click.
                return false;
            }
        });
    }

    /**
     * On Android 6.0 and later the camera permission is a runtime permission. If it is missing,
     * the code asks for it and returns without scanning. After the user grants it, they must
     * trigger the scan again, because onRequestPermissionsResult only shows a toast. On older
     * versions the permission is granted at install, so the scan starts directly.
     */
    public void scanBarcode(View view) {
        // check for permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                IntentIntegrator scanIntegrator = new IntentIntegrator(BranchHome.this);
                // IntentIntegrator starts the scanner through an activity result, and the scanned
                // value arrives later in onActivityResult.
                scanIntegrator.initiateScan();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION);
            }
        } else {
            IntentIntegrator scanIntegrator = new IntentIntegrator(BranchHome.this);
            scanIntegrator.initiateScan();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns null for results that do not come from the scanner. A
        // non-null result with null contents means the scan ended without a value, for example
        // when the user backs out.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scanningResult != null) {
            if (scanningResult.getContents() == null) {
                Toast toast = Toast.makeText(this, "Cancelled", Toast.LENGTH_SHORT);
                toast.show();
            } else {
                // The scanned text is written into the field first because callTracking reads the
                // field, not the scan result. This path calls callTracking without the
                // connectivity check the button does.
                edtTrack.setText(scanningResult.getContents());
                callTracking();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == CAMERA_PERMISSION) {
            // An empty grantResults array, which Android returns when the request is interrupted,
            // falls into the denied branch.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission granted.", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "Permission denied.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns true only when the tracking screen was started. It returns false for blank input or
     * any exception, after showing a toast or printing the error. The blank check trims the text,
     * but the extra sends it untrimmed: " 123 " passes the check and is sent as " 123 ".
     */
    public boolean callTracking() {
        try {
            if (edtTrack.getText().toString().trim().length() == 0) {
                Toast.makeText(getApplicationContext(), "Enter Valid AWB Number...", Toast.LENGTH_SHORT).show();
                return false;
            }

            // The number travels as the string extra "BarcodeNo", and the receiving screen has to
            // read that same key.
            Intent ij = new Intent(getApplicationContext(), DispTrackingData.class);
            ij.putExtra("BarcodeNo", edtTrack.getText().toString());
            startActivity(ij);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
