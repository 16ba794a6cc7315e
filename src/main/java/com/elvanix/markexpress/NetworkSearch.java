/*
 * Lets the user find a center either by name or by pincode. On start, a worker thread fetches the
 * center list from the GetCenterList SOAP call while a non-cancelable progress dialog blocks the
 * screen. It parses the XML reply through XmlParser into DataModel rows and splits the center data
 * on pipes into autocomplete suggestions. The worker writes locations and the UI thread later
 * reads it inside runOnUiThread. Each action first checks connectivity. A pincode, sent from the
 * keyboard action or its button, opens DelNonDelArea, and the list button opens NetworkDetail with
 * the trimmed name as typed.
 */
package com.elvanix.markexpress;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class NetworkSearch extends AppCompatActivity {
    ProgressDialog Loading;
    EditText edtPincode;
    Button btnPincodeGo;
    AutoCompleteTextView edtSearch;
    Button btnNwListGo;
    String strValue;
    /**
     * Suggestion list for edtSearch, stays null when the reply holds no rows, and the adapter then
     * gets an empty array.
     */
    String[] locations;
    /**
     * Holds the last split so a null row reuses it.
     */
    String[] tmparr;
    MyLibrary library;
    String res="";
    AppCommon globalData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_network_search);

        library=new MyLibrary();
        globalData = (AppCommon)getApplicationContext();

        edtPincode=findViewById(R.id.edtPincode);
        btnPincodeGo=findViewById(R.id.btnPincodeGo);
        edtSearch=findViewById(R.id.edtSearch);

        btnNwListGo=findViewById(R.id.btnNslistGo);

        // Shown on the UI thread before the worker starts; indeterminate, and not cancelable by
        // the user, so only the worker's finally or onDestroy removes it.
        Loading = ProgressDialog.show(NetworkSearch.this, "Please Wait ... ", "Fetching Center List...", true, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    String keys[] = {"VNo"};
                    String Val[] = {globalData.getGVersionNo()};
                    CallSoap cs = new CallSoap();
                    String result = cs.callWebService(keys, Val, "GetCenterList", "GetCenterList");

                    BufferedReader br = new BufferedReader(new StringReader(result));
                    InputSource is = new InputSource(br);
                    XmlParser myXMLHandler = new XmlParser();
                    SAXParserFactory spf = SAXParserFactory.newInstance();
                    SAXParser sp = spf.newSAXParser();
                    XMLReader xr = sp.getXMLReader();
                    xr.setContentHandler(myXMLHandler);
                    // The SAX reader pushes parse events into XmlParser, whose list is read only
                    // after parse returns.
                    xr.parse(is);
                    List<DataModel> rows = myXMLHandler.list;
                    if (rows != null) {
                        // Each row overwrites the result, so only the last non-null row's data
                        // ends up as suggestions; "North Hub|South Hub" gives two entries. A null
                        // row leaves tmparr from the row before it, or null if none came first.
                        for (DataModel dm : rows) {
                            if(dm!=null){
                                res=dm.getCenterData();
                                tmparr = res.split("[|]");
                            }
                            locations = tmparr;
                        }
                    }
                    // The adapter must be attached on the UI thread because views may only be
                    // touched there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A reply without any record gives no suggestions.
                            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.simple_list_pickup_center_item, locations == null ? new String[0] : locations);
                            edtSearch.setAdapter(adapter);
                            edtSearch.setThreshold(0);
                        }
                    });
                }
                catch (Exception ex){
                    ex.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(),"Cannot connect to Server.",Toast.LENGTH_LONG).show();
                        }
                    });
                }
                finally {
                    // Runs after success and failure alike, so the dialog never outlives the
                    // request.
                    Loading.dismiss();
                }
            }
        }).start();

        edtPincode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Returning true consumes the keyboard action; returning false when offline lets
                // the default handling run.
                if(library.isConnected(getApplicationContext())){
                    ViewDelArea();
                    return true;
                }
                else{
                    Toast.makeText(getApplicationContext(), R.string.nwErrorName, Toast.LENGTH_LONG).show();
                    return false;
                }
            }
        });

        btnPincodeGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(library.isConnected(getApplicationContext())){
                    ViewDelArea();
                }
                else{
                    Toast.makeText(getApplicationContext(), R.string.nwErrorName, Toast.LENGTH_LONG).show();
                }
            }
        });

        btnNwListGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(library.isConnected(getApplicationContext())){
                    // Sent as typed, even if empty or not one of the suggestions.
                    strValue=edtSearch.getText().toString().trim();
                    Intent it=new Intent(getApplicationContext(),NetworkDetail.class);
                    it.putExtra("NwName", strValue);
                    startActivity(it);
                }
                else{
                    Toast.makeText(getApplicationContext(),R.string.nwErrorName, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * An empty or blank pincode shows a prompt and opens nothing; otherwise the trimmed text, e.g.
     * " 110001 " as "110001", is passed on.
     */
    private void ViewDelArea(){
        if(edtPincode.getText().toString().trim().equals("")){
            Toast.makeText(getApplicationContext(),"Enter PinCode To Check Service Availability...",Toast.LENGTH_SHORT).show();
            return;
        }
        Intent it=new Intent(getApplicationContext(),DelNonDelArea.class);
        it.putExtra("SearchString",edtPincode.getText().toString().trim());
        startActivity(it);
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
