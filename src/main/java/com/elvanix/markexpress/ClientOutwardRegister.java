/*
 * Collects the filters for the outward register report: a date range, an optional destination and
 * an optional product. onCreate fills in the current month as the default range. It then starts
 * two lookups at once, each on its own thread with its own progress dialog: one loads destinations
 * into an autocomplete field, the other loads products into a spinner. Both date labels open a
 * date picker, and a shared listener writes the chosen date to whichever label was tapped. The
 * show button checks connectivity and the date range, then passes the filters to
 * ClientOutwardRegisterDetail. A failed lookup restarts this screen.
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

public class ClientOutwardRegister extends AppCompatActivity {
    /**
     * One dialog per lookup, so both can be on screen together; each is dismissed by its own
     * worker and again in onDestroy.
     */
    ProgressDialog LoadingCenters, LoadingProducts;

    TextView lblFromDate, lblToDate;
    Spinner cmbProduct;
    AutoCompleteTextView edtCenter;

    /**
     * These lists back the adapters and are only filled on the UI thread.
     */
    List<String> lstCenter = new ArrayList<>();
    List<String> lstProduct = new ArrayList<>();
    /**
     * Written by the worker threads and read back in the posts they queue to the UI thread.
     */
    String[] arrCenter, arrProduct;
    ArrayAdapter<String> adpCenter, adpProduct;

    Button btnShow;

    MyLibrary library;
    /**
     * Set to today just before a picker opens, then updated by getDate with the chosen date.
     */
    int year, day, month;
    AppCommon globalData;

    String currentDate;

    /**
     * Tells the shared getDate listener which label to update; each label sets it before opening
     * its picker.
     */
    Boolean isFromDate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_client_outward_register);

        lblFromDate = findViewById(R.id.lblClientOutwardRegFromDate);
        lblToDate = findViewById(R.id.lblClientOutwardRegToDate);
        cmbProduct = findViewById(R.id.cmbClientOutwardProduct);
        edtCenter = findViewById(R.id.edtClientOutRegToCenter);
        btnShow = findViewById(R.id.btnRptOutwardRegisterShow);

        library = new MyLibrary();
        globalData = (AppCommon) getApplicationContext();

        final Calendar c = Calendar.getInstance();
        // The default range is the whole current month. Calendar.MONTH is zero-based, hence the +1
        // and two-digit padding; in a 30-day month the labels read 01/MM/yyyy and 30/MM/yyyy. The
        // last day comes from getActualMaximum, which is 28 to 31, so it needs no padding.
        lblFromDate.setText("01/" + new DecimalFormat("00").format((c.get(Calendar.MONTH) + 1)) + "/" + c.get(Calendar.YEAR));
        lblToDate.setText(c.getActualMaximum(Calendar.DAY_OF_MONTH) + "/" + new DecimalFormat("00").format((c.get(Calendar.MONTH) + 1)) + "/" + c.get(Calendar.YEAR));
        try {
            // Each call starts its own thread and returns at once, so the two lookups run at the
            // same time in no fixed order.
            fillCenters();
            fillProductType();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        lblFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Calendar c = Calendar.getInstance();
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
                isFromDate = true;
                // showDialog builds each id's dialog once through onCreateDialog and reuses it
                // afterwards, so today's date seeds the picker only when it first opens.
                showDialog(1);
            }
        });

        lblToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
            public void onClick(View v) {

                // With no connection, a toast is shown and no report opens.
                if (library.isConnected(getApplicationContext())) {

                    // isValidDate shows its own toast when it fails, so nothing more happens here
                    // in that case.
                    if (isValidDate(lblFromDate.getText().toString(), lblToDate.getText().toString())) {
                        String destination = "";
                        String product = "";

                        if (!edtCenter.getText().toString().equals("")) {
                            destination = edtCenter.getText().toString();
                        }
                        // The placeholder is matched by its exact text and must stay identical to
                        // the string selected in fillProductType. With no list loaded, nothing is
                        // selected and no product is sent.
                        if (cmbProduct.getSelectedItem() != null && !cmbProduct.getSelectedItem().toString().equals("--Select Product--")) {
                            product = cmbProduct.getSelectedItem().toString();
                        }

                        // The detail screen must read these same keys: "fd", "td", "center" and
                        // "product". An empty destination or product is sent as "".
                        Intent intent = new Intent(getApplicationContext(), ClientOutwardRegisterDetail.class);
                        intent.putExtra("fd", lblFromDate.getText().toString());
                        intent.putExtra("td", lblToDate.getText().toString());
                        intent.putExtra("center", destination);
                        intent.putExtra("product", product);
                        startActivity(intent);

                    }
                } else {
                    Toast.makeText(getApplicationContext(), R.string.nwErrorName, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Ids 1 and 2 build the same picker with the shared getDate listener; isFromDate, not the id,
     * decides which label changes.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 1:
                return new DatePickerDialog(this, getDate, year, month, day);
            case 2:
                return new DatePickerDialog(this, getDate, year, month, day);
        }
        return null;
    }

    DatePickerDialog.OnDateSetListener getDate = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int yr, int monthOfYear, int dayOfMonth) {
            year = yr;
            month = monthOfYear;
            day = dayOfMonth;

            // The month is zero-based, so it gets +1 and two-digit padding; for example, day 5 of
            // month index 2 gives "05/03/" followed by the year.
            currentDate = new DecimalFormat("00").format(day)
                    + "/" + new DecimalFormat("00").format((month + 1)) + "/"
                    + year;
            if (isFromDate) {
                lblFromDate.setText(currentDate);
            } else {
                lblToDate.setText(currentDate);
            }
        }
    };


    /**
     * Returns true only when neither label still holds its placeholder text and the to date is 0
     * to 31 days after the from date.
     */
    public Boolean isValidDate(String f, String t) {
        try {
            if (f.equals(getResources().getString(R.string.selFromDate))) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorFromDate), Toast.LENGTH_SHORT).show();
                return false;
            } else if (t.equals(getResources().getString(R.string.selToDate))) {
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorTodate), Toast.LENGTH_SHORT).show();
                return false;
            } else {
                SimpleDateFormat myFormat = new SimpleDateFormat("dd/MM/yyyy");
                Date fromDate = myFormat.parse(f);
                Date toDate = myFormat.parse(t);
                long diff = toDate.getTime() - fromDate.getTime();
                // Dividing by 86,400,000 milliseconds per day and truncating gives whole days. For
                // example, 01/01 to 01/02 is 31 days and is accepted, while 01/01 to 02/02 is 32
                // days and is rejected.
                int days = (int) (diff / (1000 * 60 * 60 * 24));
                if (days < 0) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorInvalidDateDiff), Toast.LENGTH_SHORT).show();
                    return false;
                }
                if (days > 31) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.errorDateDiff), Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A parse failure lands here after the trace is printed and returns false without a toast.
        return false;
    }

    /**
     * Loads the destination names for the autocomplete field from the GetDestination reply, which
     * is one string split on '|'.
     */
    public void fillCenters() {
        try {
            LoadingCenters = ProgressDialog.show(ClientOutwardRegister.this, "Please Wait ...", "Fetching Destionation List ...", true, false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String resData = "";
                        String[] items = {"TokenNo"};
                        String[] itemsDetail = {globalData.getGTokenNo()};
                        CallSoap callSoap = new CallSoap();
                        resData = callSoap.callWebServiceClient(items, itemsDetail, "GetDestination", "GetDestination");
                        BufferedReader br = new BufferedReader(new StringReader(resData));
                        InputSource is = new InputSource(br);
                        XmlParserClient objXmlParser = new XmlParserClient();
                        SAXParserFactory spf = SAXParserFactory.newInstance();
                        SAXParser sp = spf.newSAXParser();
                        XMLReader xr = sp.getXMLReader();
                        xr.setContentHandler(objXmlParser);
                        xr.parse(is);
                        List<DataModelClient> data = objXmlParser.list;

                        if (data != null) {
                            for (DataModelClient item : data) {
                                // If several records arrive, only the last one's list is kept.
                                arrCenter = item.getDestinationResult().split("[|]");
                            }
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A reply without a list adds no centre.
                                int iLen = arrCenter == null ? 0 : arrCenter.length;
                                for (int i = 0; i < iLen; i++) {
                                    lstCenter.add(arrCenter[i]);
                                }
                                adpCenter = new ArrayAdapter<>(getApplicationContext(), R.layout.simple_list_pickup_center_item, lstCenter);
                                edtCenter.setAdapter(adpCenter);
                                // Suggestions start after the first typed character.
                                edtCenter.setThreshold(1);
                            }
                        });

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // On failure the screen restarts itself, which runs both lookups again;
                        // once finishing, the other lookup's failure starts no second copy. The
                        // progress dialog is still dismissed in finally.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "Error while fetching Destination.Please try again.", Toast.LENGTH_SHORT).show();
                                if (!isFinishing()) {
                                    Intent intent = new Intent(getApplicationContext(), ClientOutwardRegister.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        });
                    } finally {
                        // Runs on the worker thread whether the lookup succeeded or failed.
                        LoadingCenters.dismiss();
                    }
                }
            }).start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Loads the product names for the spinner from the GetProduct reply, which is one string split
     * on '|', and selects the placeholder entry.
     */
    public void fillProductType() {
        try {
            LoadingProducts = ProgressDialog.show(ClientOutwardRegister.this, "Please Wait ...", "Fetching Product Type...", true, false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String resData = "";
                        String[] items = {"TokenNo"};
                        String[] itemsDetail = {globalData.getGTokenNo()};
                        CallSoap callSoap = new CallSoap();
                        resData = callSoap.callWebServiceClient(items, itemsDetail, "GetProduct", "GetProduct");
                        BufferedReader br = new BufferedReader(new StringReader(resData));
                        InputSource is = new InputSource(br);
                        XmlParserClient objXmlParser = new XmlParserClient();
                        SAXParserFactory spf = SAXParserFactory.newInstance();
                        SAXParser sp = spf.newSAXParser();
                        XMLReader xr = sp.getXMLReader();
                        xr.setContentHandler(objXmlParser);
                        xr.parse(is);
                        List<DataModelClient> data = objXmlParser.list;
                        if (data != null) {
                            for (DataModelClient item : data) {
                                arrProduct = item.getProductResult().split("[|]");
                            }
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // If no record was parsed, arrProduct is null and this catch
                                // leaves the spinner empty; the show handler then sends no
                                // product.
                                try {
                                    int iLen = arrProduct.length;
                                    for (int i = 0; i < iLen; i++) {
                                        lstProduct.add(arrProduct[i]);
                                    }
                                    adpProduct = new ArrayAdapter<>(getApplicationContext(), R.layout.style_spinner_text, lstProduct);
                                    cmbProduct.setAdapter(adpProduct);
                                    // Starting on the placeholder means no product is chosen until
                                    // the user picks one; the show handler matches this same text.
                                    cmbProduct.setSelection(adpProduct.getPosition("--Select Product--"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "Error while fetching Product Type.Please try again.", Toast.LENGTH_SHORT).show();
                                if (!isFinishing()) {
                                    Intent intent = new Intent(getApplicationContext(), ClientOutwardRegister.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }
                        });
                    } finally {
                        // Dismissed on the worker thread after the UI post or the restart post has
                        // been queued.
                        LoadingProducts.dismiss();
                    }
                }
            }).start();
        } catch (Exception ex) {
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
