/*
 * Runs a password-change screen. It reads the old and new password from two fields and checks that
 * both are filled in. It then sends them, with the stored TokenNo and EntryID, to a SOAP call
 * named PasswordChange on a background thread. The reply is parsed with a SAX handler into
 * DataModel items, and their result text decides the toast shown afterwards; a result of OK also
 * clears both fields. A progress dialog covers the screen from the start of the request until the
 * worker finishes, and the strMsg and Loading fields are shared between the UI thread and that
 * worker.
 */
package com.elvanix.markexpress;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class PasswordChange extends AppCompatActivity {
    /**
     * Created anew by each ChangePassword call that passes its checks and stays null until then,
     * which is why onDestroy tests it before dismissing.
     */
    ProgressDialog Loading;

    Button btnUpdatePass, btnReset;
    EditText edtOldPass, edtNewPass;
    CheckBox chkShowPass;

    /**
     * Read once in onCreate from the application object and sent unchanged with every request.
     */
    String TokenNo, EntryID;

    String Oldpass = "";
    /**
     * Written by the worker thread and read by the toast it posts back to the UI thread; it keeps
     * its last value between requests.
     */
    String strMsg = "";

    AppCommon globalData;
    MyLibrary library;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_password_change);

        btnUpdatePass = findViewById(R.id.btnUpdate);
        btnReset = findViewById(R.id.btnReset);
        edtOldPass = findViewById(R.id.edtOldPassword);
        edtNewPass = findViewById(R.id.edtNewPassword);
        chkShowPass = findViewById(R.id.chkPasswordChangeShowPass);

        // The cast only succeeds when AppCommon is the application class; otherwise it throws
        // ClassCastException here.
        globalData = (AppCommon) getApplicationContext();
        library = new MyLibrary();

        TokenNo = globalData.getGTokenNo();
        EntryID = globalData.getGEntryID();

        btnUpdatePass.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When isConnected returns false here, ChangePassword is never reached, so the
                // click shows no network toast.
                if (library.isConnected(getApplicationContext())) {
                    ChangePassword();
                }
            }
        });


        btnReset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearInputs();
            }
        });

        edtNewPass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles every editor action and always consumes it. Network and empty-field
                // checks happen inside ChangePassword itself.
                ChangePassword();
                return true;
            }
        });

        chkShowPass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the new-password field changes; a null transformation shows its text
                // plainly, and unchecking restores masking.
                if (isChecked) {
                    edtNewPass.setTransformationMethod(null);
                } else {
                    edtNewPass.setTransformationMethod(new PasswordTransformationMethod());
                }
            }
        });

    }


    /**********************************************************************************************/
    public boolean ChangePassword() {
        // Returns true once the request thread has started, not when the password has changed; the
        // outcome reaches the user only as a toast. Returns false with a toast when the connection
        // check fails or either field is blank after trimming, so a new password of three spaces
        // is rejected.
        if (library.isConnected(getApplicationContext())) {

            if (edtOldPass.getText().toString().trim().length() == 0) {
                Toast.makeText(getApplicationContext(), "Enter Old Password", Toast.LENGTH_SHORT).show();
                return false;
            }
            if (edtNewPass.getText().toString().trim().length() == 0) {
                Toast.makeText(getApplicationContext(), "Enter New Password", Toast.LENGTH_SHORT).show();
                return false;
            }

            InputMethodManager inputManager = (InputMethodManager)
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard using the focused view's window token before the dialog appears.
            inputManager.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);

            // Indeterminate and not cancelable (last argument false), so the user cannot dismiss
            // it while the call runs.
            Loading = ProgressDialog.show(PasswordChange.this,
                    "Please Wait ... ", "Changing Your Password...", true, false);

            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    String SOAP_ACTION = "PasswordChange";
                    String METHOD_NAME = "PasswordChange";
                    try {
                        String[] request_param = new String[]{"TokenNo", "EntryID",
                                "OldPassword", "NewPassword"};
                        // The field texts are sent untrimmed, so surrounding spaces stay part of
                        // the password even though the blank checks trim them.
                        String[] values_param = new String[]{TokenNo, EntryID,
                                edtOldPass.getText().toString(),
                                edtNewPass.getText().toString()};

                        CallSoap callSoap = new CallSoap();
                        String strResponse = callSoap.callWebService(request_param, values_param,
                                SOAP_ACTION, METHOD_NAME);
                        // The response string is read as XML by a SAX reader whose content
                        // handler, XmlParser, fills its list field with the parsed items.
                        BufferedReader bufferedReader = new BufferedReader(new StringReader(strResponse));
                        InputSource inS = new InputSource(bufferedReader);
                        XmlParser parser = new XmlParser();
                        SAXParserFactory factory = SAXParserFactory.newInstance();
                        SAXParser sp = factory.newSAXParser();
                        XMLReader xr = sp.getXMLReader();
                        xr.setContentHandler(parser);
                        xr.parse(inS);

                        List<DataModel> myList = parser.list;

                        // If the handler leaves its list null, no toast is posted and only the
                        // dialog is dismissed.
                        if (myList != null) {
                            Iterator<DataModel> iterator = myList.iterator();

                            // Each non-null item overwrites strMsg in turn, so the last one
                            // decides the message. For results Invalid then OK, the toast shows
                            // the success text and the fields are cleared. An empty list leaves
                            // strMsg at its previous value, which is empty on the first request.
                            while (iterator.hasNext()) {
                                DataModel currentDataModelObj = iterator.next();
                                if (currentDataModelObj != null) {

                                    if (!currentDataModelObj.getPasswordChangeResult().equals("OK")) {
                                        strMsg = currentDataModelObj.getPasswordChangeResult();
                                    }

                                    if (currentDataModelObj.getPasswordChangeResult().equals("OK")) {
                                        strMsg = "Password Change Successfully....";
                                        // Views may only be changed on the UI thread
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                clearInputs();
                                            }
                                        });
                                    }
                                }
                            }

                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(getApplicationContext(), strMsg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }

                    } catch (Exception e) {
                        // A failure in the SOAP call or in parsing, such as a malformed response,
                        // lands here and shows a generic error toast instead of the server text.
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "Error While Changing Password...", Toast.LENGTH_SHORT).show();
                            }
                        });

                    } finally {
                        // Runs after both success and failure, so the dialog is removed whatever
                        // the worker's outcome.
                        Loading.dismiss();
                    }
                }
            });

            thread.start();

        } else {
            // Reached when the editor action triggers a request without a connection; the button
            // click path has already filtered this case out.
            Toast.makeText(getApplicationContext(), R.string.nwErrorName, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**********************************************************************/
    public void clearInputs() {
        // Called by the Reset button and after a successful change; the show-password checkbox and
        // its masking state are left as they are.
        edtOldPass.setText("");
        edtNewPass.setText("");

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
