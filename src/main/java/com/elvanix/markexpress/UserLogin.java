/*
 * Runs the sign-in screen. It checks connectivity and the typed credentials, sends them to a login
 * web service on a worker thread, and parses the XML reply with XmlParser into DataModel rows. For
 * a row whose LoginStatus is OK, the user fields are copied into the shared AppCommon application
 * object. The screen then opens ClientHome for type ACC, opens BranchHome for type BR when OTPReq
 * is "false", or swaps the login panel for the OTP panel when it is "true". Results reach the UI
 * only through runOnUiThread. The Loading dialog, shown before the thread starts, is dismissed in
 * the worker's finally block or in onDestroy.
 */
package com.elvanix.markexpress;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class UserLogin extends AppCompatActivity {
    /**
     * Created in callFunction before each worker starts. It stays null until the first sign-in
     * attempt, which is why onDestroy checks it before dismissing.
     */
    ProgressDialog Loading;
    EditText edtUsername,edtPassword;
    Button btnSignin,btnReset,btnApplyOtp,btnCancel,btnRegenerate;
    TextView lblMsg;
    CheckBox chkShowPass;
    LinearLayout llLogin;
    LinearLayout llOtp;
    EditText edtOtp;
    /**
     * The app-wide AppCommon object. The login request reads the app's version number from it.
     */
    AppCommon globalData;
    String strRegNo;

    MyLibrary library;
    /**
     * Set from the OTPReq field of a BR login and compared with "true" and "false" on the UI
     * thread. It starts empty, so neither comparison matches before a BR reply has been handled.
     */
    String otpData="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_user_login);
        edtUsername= findViewById(R.id.edtLoginUserName);
        edtPassword= findViewById(R.id.edtLoginPassword);
        btnSignin= findViewById(R.id.btnSignIn);
        btnReset= findViewById(R.id.btnReset);
        chkShowPass= findViewById(R.id.chkLoginShowPass);
        llLogin= findViewById(R.id.layoutLogin);
        llOtp= findViewById(R.id.layoutOTP);
        edtOtp= findViewById(R.id.edtOtp);
        btnApplyOtp= findViewById(R.id.btnApplyOtp);
        btnCancel= findViewById(R.id.btnCancelOtp);
        btnRegenerate= findViewById(R.id.btnRegenerateOtp);
        lblMsg= findViewById(R.id.lblOtpMsg);
        strRegNo="";
        // The cast needs the application's Application class to be AppCommon. Any other type
        // throws ClassCastException here.
        globalData=(AppCommon) getApplicationContext();
        library=new MyLibrary();
        btnSignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When offline, callFunction is never reached, so the toast appears once and no
                // request starts. validateData repeats this check on its own.
                if (library.isConnected(getApplicationContext())) {
                    callFunction();
                } else {
                    Toast.makeText(getApplicationContext(), R.string.nwErrorName, Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setText(null) leaves an empty field, the same visible result clearInputs gets
                // with empty strings.
                edtUsername.setText(null);
                edtPassword.setText(null);
            }
        });

        chkShowPass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // When checked, a null transformation shows the password as typed. When unchecked,
                // PasswordTransformationMethod masks each character again.
                if(isChecked){
                    edtPassword.setTransformationMethod(null);
                } else{
                    edtPassword.setTransformationMethod(new PasswordTransformationMethod());
                }
            }
        });

        edtOtp.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true marks the editor action as handled. When offline, a toast is
                // shown and false lets the default action run.
                if(library.isConnected(getApplicationContext())){
                    return true;
                }else{
                    Toast.makeText(getApplicationContext(), R.string.nwErrorName, Toast.LENGTH_SHORT).show();
                    return false;
                }


            }
        });

        btnApplyOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(library.isConnected(getApplicationContext())){

                }else{
                    Toast.makeText(getApplicationContext(), R.string.nwErrorName, Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only username and password are cleared here. The OTP field is emptied when the
                // OTP panel is next shown after a login.
                clearInputs();
                llOtp.setVisibility(View.GONE);
                llLogin.setVisibility(View.VISIBLE);
            }
        });

        btnRegenerate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(library.isConnected(getApplicationContext())){

                }else{
                    Toast.makeText(getApplicationContext(), R.string.nwErrorName, Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

   public void clearInputs(){

       edtUsername.setText("");
       edtPassword.setText("");
   }


    /**
     * Returns false with a toast at the first failed check, in this order: connectivity, a
     * non-empty username, then MyLibrary.validatePass on the password. The username is not
     * trimmed, so a name of only spaces passes the length test. The method also replaces the
     * library field with a new MyLibrary before checking.
     */
    private Boolean validateData() {
        library = new MyLibrary();
        try {

            if (!library.isConnected(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), R.string.nwErrorName, Toast.LENGTH_SHORT).show();
                return false;
            }
            if (edtUsername.getText().toString().length() == 0) {
                Toast.makeText(getApplicationContext(),"Enter Valid Username...", Toast.LENGTH_SHORT).show();
                return false;

            }
            if (!library.validatePass(edtPassword.getText().toString())){
                Toast.makeText(getApplicationContext(),"Enter Valid Password...", Toast.LENGTH_SHORT).show();
                return false;

            }



        } catch (Exception err) {

            err.printStackTrace();
        }
        return true;
    }

    /**
     * Starts one sign-in attempt, and only after validateData passes. The blocking dialog is shown
     * on the UI thread, then a new worker thread handles the network call, the parse and the
     * result. If validation fails, no dialog is shown and no thread starts.
     */
    private void callFunction() {
        if (validateData()) {
            try {
                // With indeterminate true and cancelable false, the user cannot dismiss this
                // dialog. The finally block below closes it, or onDestroy if the screen closes first.
                Loading = ProgressDialog.show(UserLogin.this, "Please Wait ... ",
                                "", true, false);

                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Each single quote is doubled before sending, so a username O'Neil
                            // goes out as O''Neil. The password gets the same treatment.
                            String strUName = edtUsername.getText().toString().replace("'","''");
                            String strPass=edtPassword.getText().toString().replace("'","''");
                            // The two arrays pair by index: LoginID with the username, Pass with
                            // the password, DeviceID with an empty string, and VNo with the
                            // version number from AppCommon.
                            String []param={"LoginID","Pass","DeviceID","VNo"};
                            String []paramValue={strUName,strPass,"",globalData.getGVersionNo()};

                            CallSoap webObject = new CallSoap();
                            // The reply is handled as one XML string. Any exception from this call
                            // or from the parse below goes to the catch block, which shows the
                            // cannot-connect toast.
                            String responseStr = webObject.callWebServiceLogin(param,paramValue, "AuthenticUser", "AuthenticUser");
                            BufferedReader xmlbuffer = new BufferedReader
                                    (new StringReader(responseStr));
                            InputSource is = new InputSource(xmlbuffer);
                            XmlParser xmlparser = new XmlParser();
                            SAXParserFactory factory = SAXParserFactory.newInstance();
                            SAXParser saxparser = factory.newSAXParser();
                            XMLReader xr = saxparser.getXMLReader();
                            // External entities in the response resolve to nothing
                            xr.setEntityResolver(new EntityResolver() {
                                @Override
                                public InputSource resolveEntity(String publicId, String systemId) {
                                    return new InputSource(new StringReader(""));
                                }
                            });
                            xr.setContentHandler(xmlparser);
                            xr.parse(is);

                            // Rows are handled in document order. An OK row posts its handling to
                            // the UI thread and the loop continues. The first row with any other
                            // status shows that status as a toast and stops the loop. An empty
                            // list posts nothing, so only the finally block's work happens.
                            for (final DataModel xmlRowdata : xmlparser.list) {
                                if (xmlRowdata.getLoginStatus().equals("OK")) {
                                    UserLogin.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // For user types other than ACC and BR, this runnable
                                            // copies nothing and opens no screen.
                                            if(xmlRowdata.getUserType().equals("ACC")){
                                                Intent intClientHome=new Intent(getApplicationContext(),ClientHome.class);
                                                AppCommon appCommon=(AppCommon) getApplicationContext();
                                                // The application object outlives this activity, so
                                                // every value set here is still held after finish().
                                                appCommon.setGEntryID(xmlRowdata.getUserEntryID());
                                                appCommon.setGUserName(xmlRowdata.getUserName());
                                                appCommon.setGMobileNo(xmlRowdata.getUserMobileNo());
                                                appCommon.setGUserType(xmlRowdata.getUserType());
                                                appCommon.setGUserAccID(xmlRowdata.getUserAccID());
                                                appCommon.setGUserAccType(xmlRowdata.getUserAccType());
                                                appCommon.setGUserAccName(xmlRowdata.getUserAccName());
                                                appCommon.setGUserBranchID(xmlRowdata.getUserBranchID());
                                                appCommon.setGUserBRName(xmlRowdata.getUserBRName());
                                                appCommon.setGUserROName(xmlRowdata.getUserROName());
                                                appCommon.setGUserFCenterID(xmlRowdata.getUserFCenterID());
                                                appCommon.setGAccPattern(xmlRowdata.getUserAccPattern());
                                                appCommon.setGOTPReq(xmlRowdata.getOTPReq());
                                                appCommon.setGFirstDeviceID(xmlRowdata.getFirstDeviceID());
                                                appCommon.setGUserRegID(xmlRowdata.getUserRegID());
                                                appCommon.setGUserSRNumber(xmlRowdata.getUserSRNumber());
                                                appCommon.setGTokenNo(xmlRowdata.getTokenNo());

                                                startActivity(intClientHome);
                                                // finish() takes the login screen off the back
                                                // stack, so pressing Back from ClientHome does not
                                                // return to it.
                                                finish();
                                            }
                                            else if(xmlRowdata.getUserType().equals("BR")) {

                                                AppCommon appCommon = (AppCommon) getApplicationContext();
                                                appCommon.setGEntryID(xmlRowdata.getUserEntryID());
                                                appCommon.setGUserName(xmlRowdata.getUserName());
                                                appCommon.setGMobileNo(xmlRowdata.getUserMobileNo());
                                                appCommon.setGUserType(xmlRowdata.getUserType());
                                                appCommon.setGUserAccID(xmlRowdata.getUserAccID());
                                                appCommon.setGUserAccType(xmlRowdata.getUserAccType());
                                                appCommon.setGUserAccName(xmlRowdata.getUserAccName());
                                                appCommon.setGUserBranchID(xmlRowdata.getUserBranchID());
                                                appCommon.setGUserBRName(xmlRowdata.getUserBRName());
                                                appCommon.setGUserROName(xmlRowdata.getUserROName());
                                                appCommon.setGUserFCenterID(xmlRowdata.getUserFCenterID());
                                                appCommon.setGAccPattern(xmlRowdata.getUserAccPattern());
                                                appCommon.setGOTPReq(xmlRowdata.getOTPReq());
                                                appCommon.setGFirstDeviceID(xmlRowdata.getFirstDeviceID());
                                                appCommon.setGUserRegID(xmlRowdata.getUserRegID());
                                                appCommon.setGUserSRNumber(xmlRowdata.getUserSRNumber());
                                                appCommon.setGTokenNo(xmlRowdata.getTokenNo());
                                                // Only this branch assigns otpData. The test further
                                                // down therefore sees this reply's value for BR, but
                                                // for any other user type it sees whatever an
                                                // earlier reply left, which is empty until a BR
                                                // reply arrives.
                                                otpData=xmlRowdata.getOTPReq();
                                                // Any value other than exactly "false", such as
                                                // "False" or "true", keeps the user on this screen.
                                                if(otpData.equals("false")){
                                                    Intent intBrHome = new Intent(getApplicationContext(), BranchHome.class);
                                                    startActivity(intBrHome);
                                                    finish();
                                                }

                                            }
                                            // Reached after either user-type branch. This code
                                            // already runs on the UI thread, so the nested
                                            // runOnUiThread executes its runnable at once instead
                                            // of queueing it.
                                            if(otpData.equals("true")){
                                                UserLogin.this.runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        edtOtp.setText(null);
                                                        llLogin.setVisibility(View.GONE);
                                                        llOtp.setVisibility(View.VISIBLE);
                                                    }
                                                });
                                            }
                                        }
                                    });
                                } else {
                                    UserLogin.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The status text itself is the message, so whatever
                                            // the service returns in LoginStatus is shown to the
                                            // user.
                                            Toast.makeText(getApplicationContext(),
                                                    xmlRowdata.getLoginStatus(), Toast.LENGTH_SHORT).show();

                                        }
                                    });
                                    break;
                                }
                            }

                        } catch (Exception err) {

                            UserLogin.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(),
                                            "Cannot Connect to Server. Please Try again...", Toast.LENGTH_SHORT).show();

                                }
                            });
                        } finally {
                            Loading.dismiss();
                            // This clearing is posted after every runnable the loop posted, and
                            // the UI thread runs them in that order. The fields therefore empty
                            // after the navigation or the switch to the OTP panel, whether the
                            // login succeeded or failed.
                            UserLogin.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    edtUsername.setText(null);
                                    edtPassword.setText(null);

                                }
                            });

                        }
                    }
                });
                t.start();

            } catch (Exception err) {

                // Only exceptions from showing the dialog or starting the thread land here. They
                // are printed, and the attempt ends without a toast.
                err.printStackTrace();
            }
        }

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
