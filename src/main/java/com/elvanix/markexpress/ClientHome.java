/*
 * Client home screen that shows the logged-in user and account name and removes the report buttons
 * the account pattern turns off. Each remaining button opens its screen. Every button handler
 * first checks connectivity through MyLibrary and shows a toast instead when offline. The account
 * pattern is split into single characters once in onCreate, and a failure while reading it sends
 * the user back to the login screen. Logout clears every session value in the application object
 * before opening login. callTracking passes the entered number to the tracking screen.
 */
package com.elvanix.markexpress;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class ClientHome extends AppCompatActivity {

    TextView lblUserName,lblAccName;
    EditText edtTrack;
    Button btnTracking,btnBookingReg,btnInwardReg,btnOutwardReg,btnBillReg,btnLogout,btnAccountLedger,btnPasswordChange;
    MyLibrary library;
    LinearLayout llClientHomeBtns;

    /**
     * One string per pattern character, filled in onCreate from the session's account pattern.
     */
    String[] AccPattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_client_home);

        lblUserName = findViewById(R.id.lblClientHomeUserName);
        lblAccName = findViewById(R.id.lblClientAccName);
        edtTrack=findViewById(R.id.edtClientHomeAwbNo);
        btnTracking=findViewById(R.id.btnClientHomeAwbNo);
        llClientHomeBtns=findViewById(R.id.LayutClientHome);

        btnBookingReg = findViewById(R.id.btnClientBookingRegister);
        btnInwardReg = findViewById(R.id.btnClientInwardRegister);
        btnOutwardReg = findViewById(R.id.btnClientOutwardRegister);
        btnBillReg = findViewById(R.id.btnClientAccountBillRegister);
        btnAccountLedger = findViewById(R.id.btnClientAccountLedger);
        btnPasswordChange = findViewById(R.id.btnClientPasswordChange);
        btnLogout = findViewById(R.id.btnClientLogoff);

        library = new MyLibrary();
        // Show User Name and Account Name
        final AppCommon appVariables = ((AppCommon) getApplicationContext());
        lblUserName.setText(" "+appVariables.getGUserName());
        lblAccName.setText(" "+appVariables.getGUserAccName());
        // Each element is compared with "0" below. Positions 0, 1, 2, 5 and 6 control the booking,
        // inward, outward, bill and ledger buttons. Positions 3 and 4 are not read on this screen.
        // An empty pattern splits into one empty element.
        AccPattern = appVariables.getGAccPattern().split("");

        try {
            if (AccPattern == null) {
                startActivity(new Intent(getApplicationContext(), UserLogin.class));
                finish();
            } else if (AccPattern[0].equals("")) {
                // An empty pattern removes all five report buttons; tracking, password change and
                // logout stay.
                llClientHomeBtns.removeView(btnBookingReg);
                llClientHomeBtns.removeView(btnInwardReg);
                llClientHomeBtns.removeView(btnOutwardReg);
                llClientHomeBtns.removeView(btnBillReg);
                llClientHomeBtns.removeView(btnAccountLedger);
            } else {
                // Each '0' removes its button from the layout, so the listener set on it below is
                // never reached. For '1011101' only the inward (index 1) and bill (index 5)
                // buttons are removed.
                if (AccPattern[0].equals("0")) {
                    llClientHomeBtns.removeView(btnBookingReg);
                }
                if (AccPattern[1].equals("0")) {
                    llClientHomeBtns.removeView(btnInwardReg);
                }
                if (AccPattern[2].equals("0")) {
                    llClientHomeBtns.removeView(btnOutwardReg);
                }
                // A non-empty pattern shorter than seven characters throws on one of these index
                // lookups. The catch then shows a toast and opens login, and buttons already
                // removed stay removed.
                if (AccPattern[5].equals("0")) {
                    llClientHomeBtns.removeView(btnBillReg);
                }
                if (AccPattern[6].equals("0")) {
                    llClientHomeBtns.removeView(btnAccountLedger);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),"Error while Loading User Profile.",Toast.LENGTH_SHORT).show();
            // finish() removes this screen, so the back button does not return to a profile that
            // failed to load.
            startActivity(new Intent(getApplicationContext(), UserLogin.class));
            finish();
        }


        // Call Tracking Activity
        btnTracking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Network Availability Check
                if (library.isConnected(getApplicationContext())) {
                    // callTracking shows its own toast for blank input, so the returned flag is
                    // not needed here.
                    callTracking();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.nwErrorName, Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnBookingReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Network Availability Check
                if (library.isConnected(getApplicationContext())) {
                    Intent iin = new Intent(getApplicationContext(), ClientBookingRegister.class);
                    startActivity(iin);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.nwErrorName, Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnInwardReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Network Availability Check
                if (library.isConnected(getApplicationContext())) {
                    Intent iin = new Intent(getApplicationContext(), ClientInwardRegister.class);
                    startActivity(iin);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.nwErrorName, Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnOutwardReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Network Availability Check
                if (library.isConnected(getApplicationContext())) {
                    Intent iin = new Intent(getApplicationContext(), ClientOutwardRegister.class);
                    startActivity(iin);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.nwErrorName, Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnBillReg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Network Availability Check
                if (library.isConnected(getApplicationContext())) {
                    Intent iin = new Intent(getApplicationContext(), ClientInvoiceRegister.class);
                    startActivity(iin);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.nwErrorName, Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnAccountLedger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Network Availability Check
                if (library.isConnected(getApplicationContext())) {
                    Intent iin = new Intent(getApplicationContext(), ClientAccountLedger.class);
                    startActivity(iin);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.nwErrorName, Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnPasswordChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Network Availability Check
                if (library.isConnected(getApplicationContext())) {
                    Intent iin = new Intent(getApplicationContext(), PasswordChange.class);
                    startActivity(iin);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.nwErrorName, Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Network Availability Check
                if (library.isConnected(getApplicationContext())) {
                    // Clears all session fields, including the token, so screens opened later read
                    // empty values until the next login sets them. Because this sits behind the
                    // connectivity check, logging out is refused while offline.
                    appVariables.setGEntryID("");
                    appVariables.setGUserName("");
                    appVariables.setGMobileNo("");
                    appVariables.setGUserType("");
                    appVariables.setGUserAccID("");
                    appVariables.setGUserAccType("");
                    appVariables.setGUserAccName("");
                    appVariables.setGUserBranchID("");
                    appVariables.setGUserBRName("");
                    appVariables.setGUserROName("");
                    appVariables.setGUserFCenterID("");
                    appVariables.setGAccPattern("");
                    appVariables.setGOTPReq("");
                    appVariables.setGFirstDeviceID("");
                    appVariables.setGUserRegID("");
                    appVariables.setGUserSRNumber("");
                    appVariables.setGTokenNo("");
                    Intent iin = new Intent(getApplicationContext(), UserLogin.class);
                    startActivity(iin);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.nwErrorName, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * Returns true only when a non-blank number was entered and the tracking screen was started.
     * Blank input gives a toast and false, and any exception gives false.
     */
    public boolean callTracking(){
        try {
            if (edtTrack.getText().toString().trim().length() == 0) {
                Toast.makeText(getApplicationContext(), "Enter Valid AWB Number...", Toast.LENGTH_SHORT).show();
                return false;
            }
            final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard through the focused view's window; if no view has focus this call
            // throws, and the method returns false without opening tracking.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            Intent iin = new Intent(getApplicationContext(), DispTrackingData.class);
            // The text is trimmed only for the blank check and the extra carries it untrimmed, so
            // ' 123 ' is passed with its spaces.
            iin.putExtra("BarcodeNo", edtTrack.getText().toString());
            startActivity(iin);
            return true;
        }catch (Exception e){
            e.printStackTrace();
            return false;
        }
    }
}
