/*
 * A form screen for the inward register. It defaults the date range to the whole current month and
 * loads destination names and product types from two web services on separate worker threads, each
 * with its own progress dialog. The results fill an autocomplete field and a spinner. On Show, it
 * checks the connection and validates the range, then starts ClientInwardRegisterDetail with the
 * dates, destination and product as extras. Both date labels share one picker listener, and the
 * isFromDate flag, set by whichever label was tapped, decides which label gets the picked date. If
 * either lookup fails, the screen restarts itself.
 */
package com.elvanix.markexpress;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ClientInwardRegister extends AppCompatActivity {
    /**
     * One dialog per lookup, so each worker dismisses only its own.
     */
    ProgressDialog LoadingCenters, LoadingProducts;

    TextView lblFromDate,lblToDate;
    Spinner cmbProduct;
    AutoCompleteTextView edtCenter;
    Button btnShow;

    /**
     * Backing lists for the two adapters. They are appended to on the UI thread after each reply
     * and are never cleared.
     */
    List<String> lstCenter = new ArrayList<String>();
    List<String> lstProduct = new ArrayList<>();

    ArrayAdapter<String> adpCenter,adpProduct;

    /**
     * Set by the tapped label before the picker opens and read by getDate.
     */
    Boolean isFromDate = false;
    /**
     * Seed values for the picker. month is 0-based, as in Calendar.MONTH.
     */
    int year,month,day;
    String currentDate;
    /**
     * Written by the worker threads and read in the Runnables they post to the UI thread.
     */
    String[] arrCenter,arrProduct;

    MyLibrary library;
    AppCommon globalData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_client_inward_register);

        lblFromDate = findViewById(R.id.lblClientInwardRegFromDate);
        lblToDate = findViewById(R.id.lblClientInwardRegToDate);
        cmbProduct = findViewById(R.id.cmbClientInwardProduct);
        edtCenter = findViewById(R.id.edtClientInwRegToCenter);
        btnShow = findViewById(R.id.btnRptInwardRegisterShow);

        library = new MyLibrary();

        globalData = (AppCommon)getApplicationContext();

        Calendar c = Calendar.getInstance();
        DecimalFormat frmt = new DecimalFormat("00");

        // Calendar.MONTH is 0-based, hence the +1, and the "00" pattern pads it, so month index 2
        // shows as "03". The day is fixed to "01".
        lblFromDate.setText("01/"+ frmt.format(c.get(Calendar.MONTH)+1) + "/" + c.get(Calendar.YEAR));

        // getActualMaximum gives the month's last day, which is always two digits. The default
        // range therefore spans at most 30 days and passes isValidDate.
        lblToDate.setText(c.getActualMaximum(Calendar.DAY_OF_MONTH) + "/" +
                frmt.format(c.get(Calendar.MONTH)+1) + "/" + c.get(Calendar.YEAR));

        try {
            // Both lookups start at once, so two dialogs are shown and each closes independently.
            fillCenters();
            fillProductType();
        } catch (Exception e) {
            e.printStackTrace();
        }

        lblFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker seeds from today rather than from the label's current text.
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);

                isFromDate = true;
                // showDialog builds the dialog through onCreateDialog the first time for each id
                // and reuses it afterwards, so these fields only seed that first build.
                showDialog(1);
            }
        });

        lblToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);

                isFromDate = false;

                showDialog(2);
            }
        });

        btnShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When there is no connection, a toast is shown and nothing is validated or
                // started.
                if (library.isConnected(getApplicationContext())) {
                    if (isValidDate(lblFromDate.getText().toString(), lblToDate.getText().toString()))
                    {
                        // Whatever text was typed is sent, whether or not it is in the list. An
                        // empty field sends an empty destination.
                        String destination = "";
                        if(!edtCenter.getText().toString().equals(""))
                        {
                            destination = edtCenter.getText().toString();
                        }

                        String product = "";
                        // The placeholder text must match the entry selected in fillProductType,
                        // so that an unchosen product, or none while the list is not loaded, is
                        // passed on as an empty string.
                        if(cmbProduct.getSelectedItem() != null && !cmbProduct.getSelectedItem().toString().equals("--Select Product--"))
                        {
                            product = cmbProduct.getSelectedItem().toString();
                        }
                        // The dates are passed as the labels' dd/MM/yyyy text, under the keys "fd"
                        // and "td".
                        Intent goToDetail = new Intent(getApplicationContext(), ClientInwardRegisterDetail.class);
                                goToDetail.putExtra("fd", lblFromDate.getText().toString());
                                goToDetail.putExtra("td", lblToDate.getText().toString());
                                goToDetail.putExtra("Destination",destination);
                                goToDetail.putExtra("product",product);
                                startActivity(goToDetail);
                    }
                }
                else {
                    Toast.makeText(getApplicationContext(), R.string.nwErrorName, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        // Both ids build the same picker with the same listener. Which label changes depends on
        // isFromDate, not on the id. Other ids return null.
        switch (id )
        {
            case 1:
                return new DatePickerDialog(ClientInwardRegister.this, getDate, year, month, day);
            case 2:
                return new DatePickerDialog(ClientInwardRegister.this, getDate, year, month, day);
        }
        return null;
    }

    DatePickerDialog.OnDateSetListener getDate = new DatePickerDialog.OnDateSetListener() {
        // The parameter year shadows the field, so the fields are written through the outer class
        // reference.
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            ClientInwardRegister.this.year = year;
            ClientInwardRegister.this.month = monthOfYear;
            ClientInwardRegister.this.day = dayOfMonth;

            DecimalFormat frmt = new DecimalFormat("00");
            // Produces dd/MM/yyyy, the pattern isValidDate parses. Example: dayOfMonth 5 and
            // monthOfYear 0 give "05/01/" followed by the year.
            currentDate = frmt.format(day) +"/"+ frmt.format(month+1) + "/" + year;

            if(isFromDate==true)
            {
                lblFromDate.setText(currentDate);
            }
            else
            {
                lblToDate.setText(currentDate);
            }
        }
    };

    /**
     * Returns true only when neither label still shows its placeholder resource text and the range
     * runs forward by 0 to 31 whole days. Each rejection shows its own toast. A parse error prints
     * its trace and returns false without a toast.
     */
    public Boolean isValidDate(String fd,String td)
    {
        try
        {
            if(fd.equals(getResources().getString(R.string.selFromDate)))
            {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorFromDate),Toast.LENGTH_SHORT).show();
                return false;//Exit function
            }
            else
            {
                if(td.equals((getResources().getString(R.string.selToDate))))
                {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorTodate),Toast.LENGTH_SHORT).show();
                    return false;//Exit function
                }
                else
                {
                    SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                    Date fromDate = format.parse(fd);
                    Date toDate = format.parse(td);

                    //Find difference between two dates
                    int diffDays = (int)( (toDate.getTime() - fromDate.getTime()) / (1000 * 60 * 60 * 24));
                    if(diffDays<0)
                    {
                        Toast.makeText(getApplicationContext(),getResources().getString(R.string.errorInvalidDateDiff),Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    else if(diffDays>31)
                    {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorDateDiff),Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    else
                    {
                        return true;
                    }
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return false;
        }
    }

    //Fill Destination list from web service
    public void fillCenters() {
        try {
            //Create Progress dialog
            LoadingCenters = ProgressDialog.show(ClientInwardRegister.this, "Please Wait ...",
                    "Fetching Destionation List ...",
                    true,
                    false);

            //Create Thread and run it
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The destination service takes only the session token.
                        String[] arrSoapParameter = {"TokenNo"};
                        String[] arrSoapValue = {globalData.getGTokenNo()};

                        CallSoap callSoap = new CallSoap();
                        String xmlResponse = callSoap.callWebServiceClient(arrSoapParameter,arrSoapValue,"GetDestination","GetDestination");
                        BufferedReader br = new BufferedReader(new StringReader(xmlResponse));

                        final InputSource parseXML = new InputSource(br);
                        final XmlParserClient parser = new XmlParserClient();
                        SAXParserFactory factory = SAXParserFactory.newInstance();
                        SAXParser saxParser = factory.newSAXParser();
                        XMLReader xr = saxParser.getXMLReader();
                        xr.setContentHandler(parser);
                        xr.parse(parseXML);

                        List<DataModelClient> lst = parser.list;

                        if(lst!=null)
                        {
                            // Each record overwrites arrCenter, so only the last record's
                            // pipe-separated list is used.
                            for (DataModelClient row:lst)
                            {
                                arrCenter = row.getDestinationResult().split("[|]");
                            }
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //Add data to list; a reply without a list adds none
                                for (int i = 0; arrCenter != null && i < arrCenter.length; i++) {
                                    lstCenter.add(arrCenter[i]);
                                }

                                // The adapter is built only after the list is filled, on the UI
                                // thread, because it wraps lstCenter.
                                adpCenter = new ArrayAdapter<>(getApplicationContext(),
                                        R.layout.simple_list_pickup_center_item, lstCenter);

                                edtCenter.setAdapter(adpCenter);
                                edtCenter.setThreshold(1); // Minimum Character to start filter

                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "Error while fetching Destination." +
                                        "Please try again.", Toast.LENGTH_SHORT).show();

                                // On failure the screen starts a new copy of itself and finishes
                                // this one, which runs both lookups again. Once finishing, the
                                // other lookup's failure starts no second copy.
                                if (!isFinishing()) {
                                    Intent intent = new Intent(getApplicationContext(), ClientInwardRegister.class); //Return to this activity
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        });

                    } finally {
                        // Runs on both the success and the failure path, so the dialog always
                        // closes once the request ends.
                        LoadingCenters.dismiss();
                    }

                }
            });
            t.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //Fill product Type from web service
    public void fillProductType()
    {
        try
        {
            //Create progress dialog
            LoadingProducts = ProgressDialog.show(ClientInwardRegister.this, "Please Wait ...",
                    "Fetching Product Type...",
                    true,
                    false);

            //Create Thread and run it
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    try
                    {
                        String[] arrSoapParameter = {"TokenNo"};
                        String[] arrSoapValue = {globalData.getGTokenNo()};

                        CallSoap callSoap = new CallSoap();
                        String xmlResponse = callSoap.callWebServiceClient(arrSoapParameter,arrSoapValue,"GetProduct","GetProduct");
                        BufferedReader br = new BufferedReader(new StringReader(xmlResponse));

                        final InputSource parseXML = new InputSource(br);
                        final XmlParserClient parser = new XmlParserClient();
                        SAXParserFactory factory = SAXParserFactory.newInstance();
                        SAXParser saxParser = factory.newSAXParser();
                        XMLReader xr = saxParser.getXMLReader();
                        xr.setContentHandler(parser);
                        xr.parse(parseXML);

                        List<DataModelClient> lst = parser.list;

                        if(lst!=null)
                        {
                            for (DataModelClient row:lst)
                            {
                                // As with destinations, the last record's pipe-separated product
                                // list wins.
                                arrProduct = row.getProductResult().split("[|]");
                            }
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try
                                {
                                    //Add data to list
                                    for (int i = 0; i < arrProduct.length; i++) {
                                        lstProduct.add(arrProduct[i]);
                                    }
                                    adpProduct = new ArrayAdapter<>(getApplicationContext(),
                                            R.layout.style_spinner_text, lstProduct);
                                    cmbProduct.setAdapter(adpProduct);
                                    // Selects the placeholder entry that the Show handler treats
                                    // as no product chosen.
                                    cmbProduct.setSelection(adpProduct.getPosition("--Select Product--"));
                                }
                                catch (Exception ex)
                                {
                                    ex.printStackTrace();
                                }
                            }
                        });

                    }catch (Exception ex)
                    {
                        ex.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "Error while fetching Product Type." +
                                        "Please try again.", Toast.LENGTH_SHORT).show();

                                // This is the same restart as a failed destination lookup, guarded
                                // so that the two failures cannot both start a copy.
                                if (!isFinishing()) {
                                    Intent intent = new Intent(getApplicationContext(), ClientInwardRegister.class); //Return to this activity
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        });

                    }
                    finally {
                        // Dismisses this lookup's own dialog, independently of the destination
                        // dialog.
                        LoadingProducts.dismiss();
                    }
                }
            });
            t.start();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * A screen closed while its request runs dismisses the dialog here, so its window is not
     * leaked and the worker's later dismiss has nothing left to remove.
     */
    @Override
    protected void onDestroy() {
        if (LoadingCenters != null) {
            LoadingCenters.dismiss();
        }
        if (LoadingProducts != null) {
            LoadingProducts.dismiss();
        }
        super.onDestroy();
    }
}
