/*
 * Looks up the pincode passed in the intent's "SearchString" extra through the "PincodeSearch"
 * SOAP service and shows the branch that serves it plus a table of its areas. onCreate binds the
 * views and calls FetchPincodeData, which shows a progress dialog and starts a worker thread for
 * the network call and the XML parsing. XmlParser turns the reply into DataModel records, and the
 * worker copies the last non-null record into fields that a runOnUiThread block then reads to fill
 * the labels and table rows. The dialog is dismissed in the worker's finally block or in
 * onDestroy, whichever comes first.
 */
package com.elvanix.markexpress;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TableLayout;
import android.widget.TableRow;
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

public class DelNonDelArea extends AppCompatActivity
{
    /**
     * Progress dialog shown by FetchPincodeData; both the worker's finally block and onDestroy
     * dismiss it.
     */
    ProgressDialog Loading;
    List<DataModel> data = null;
    /**
     * Pincode comes from the intent before the fetch starts; CallStatus is written on the worker
     * thread from the parsed record.
     */
    String Pincode,CallStatus;
    /**
     * Written on the worker thread and read later inside the UI-thread runnable, so they must be
     * set before runOnUiThread is called.
     */
    String[] CenterDetail;
    String[] PincodeDetail;
    AppCommon globalData;
    MyLibrary library;
    TableLayout tblPincodeDetail;
    TextView BranchData1,SearchResult,BranchData2,BranchData3,BranchData4,BranchData5,BranchData6,BranchData7;
    /**
     * Loop index for the area table, kept as a field and reused on each pass over PincodeDetail.
     */
    Integer i;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_del_non_del_area);
        // The application object is cast to AppCommon to read the app version number sent with
        // each request.
        globalData= (AppCommon)getApplicationContext();
        library=new MyLibrary();
        BranchData1 = findViewById(R.id.lblBranchData1);
        BranchData2 = findViewById(R.id.lblBranchData2);
        BranchData3 = findViewById(R.id.lblBranchData3);
        BranchData4 = findViewById(R.id.lblBranchData4);
        BranchData5 = findViewById(R.id.lblBranchData5);
        BranchData6 = findViewById(R.id.lblBranchData6);
        BranchData7 = findViewById(R.id.lblBranchData7);
        SearchResult = findViewById(R.id.lblSearchResult);
        tblPincodeDetail=findViewById(R.id.DelNonDelAreaDetail);
        Intent intent = getIntent();
        Pincode = intent.getStringExtra("SearchString");
        // The search starts right away, so every launch of this screen makes one service call.
        FetchPincodeData();
    }

    private void FetchPincodeData() {
        // Indeterminate and not cancellable: the user cannot dismiss it while the request runs.
        Loading = ProgressDialog.show(DelNonDelArea.this, "Please Wait", "Fetching Pincode Data",true,false);
        // The SOAP call and parsing run here, because Android does not allow network access on the
        // main thread.
        Thread t=new Thread(new Runnable() {
            public void run() {
                try {
                    // Params and Value are parallel arrays: each parameter name is paired with the
                    // value at the same index, so the version number goes out as "VNo" and the
                    // pincode as "PinCode".
                    String[] Params={"VNo","PinCode"};
                    String[] Value={globalData.getGVersionNo(),Pincode};
                    String res=new CallSoap().callWebService(Params, Value, "PincodeSearch", "PincodeSearch");
                    BufferedReader br = new BufferedReader(new StringReader(res));
                    InputSource is = new InputSource(br);
                    XmlParser xmlParser = new XmlParser();
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    SAXParser parser = factory.newSAXParser();
                    XMLReader reader = parser.getXMLReader();
                    reader.setContentHandler(xmlParser);
                    // Parsing fills xmlParser.list as the SAX events arrive, so the list is read
                    // only after parse returns.
                    reader.parse(is);
                    data = xmlParser.list;
                    if (data != null)
                    {
                        // Each record overwrites the shared fields, so with several records only
                        // the last non-null one is shown.
                        for (DataModel dm : data)
                        {
                            if (dm != null) {
                                // Pincode data holds one area per "~"-separated entry, and center
                                // data holds "|"-separated branch fields. The brackets make both
                                // characters literal, because a bare "|" in a regex means
                                // alternation. The limit -1 keeps empty trailing fields.
                                PincodeDetail = dm.getPincodeData().split("[~]");
                                CenterDetail = dm.getCenterData().split("[|]", -1);
                                CallStatus=dm.getCallStatus();
                            }
                        }
                        // Only the exact, case-sensitive status "OK" leads to rendering; any other
                        // status shows the not-found toast.
                        if (CallStatus.equals("OK"))
                        {
                            // Views may only be changed on the UI thread, so rendering is posted
                            // there from the worker.
                            runOnUiThread(new Runnable()
                            {
                                public void run()
                                {
                                    try
                                    {
                                        // An empty first center field leaves all seven labels at
                                        // their layout text. The fields fill BranchData1 to
                                        // BranchData7 in order, and an empty field shows "-". A
                                        // record with fewer than seven parts throws at the first
                                        // missing index, and the labels already set keep their text.
                                        if (!CenterDetail[0].equals(""))
                                        {
                                            if (CenterDetail[0]!= null)
                                            {
                                                // Only the first field gets the "BRANCH : " prefix;
                                                // the other six are shown as received.
                                                BranchData1.setText("BRANCH : " + CenterDetail[0]);
                                            } else
                                            {
                                                BranchData1.setText("-");
                                            }
                                            if (!CenterDetail[1].equals(""))
                                            {
                                                BranchData2.setText(CenterDetail[1]);
                                            } else
                                            {
                                                BranchData2.setText("-");
                                            }
                                            if (!CenterDetail[2].equals(""))
                                            {
                                                BranchData3.setText(CenterDetail[2]);
                                            } else
                                            {
                                                BranchData3.setText("-");
                                            }
                                            if (!CenterDetail[3].equals(""))
                                            {
                                                BranchData4.setText(CenterDetail[3]);
                                            } else
                                            {
                                                BranchData4.setText("-");
                                            }
                                            if (!CenterDetail[4].equals(""))
                                            {
                                                BranchData5.setText(CenterDetail[4]);
                                            } else
                                            {
                                                BranchData5.setText("-");
                                            }
                                            if (!CenterDetail[5].equals(""))
                                            {
                                                BranchData6.setText(CenterDetail[5]);
                                            } else
                                            {
                                                BranchData6.setText("-");
                                            }
                                            if (!CenterDetail[6].equals(""))
                                            {
                                                BranchData7.setText(CenterDetail[6]);
                                            } else
                                            {
                                                BranchData7.setText("-");
                                            }
                                        }
                                    }
                                    catch (Exception e)
                                    {
                                        // This failure is caught on its own, so the area table
                                        // below is still built when the branch fields are short.
                                        e.printStackTrace();
                                    }
                                    try {
                                        SearchResult.setText("Search Result of " + Pincode);
                                        // Without a first area entry no header row is added and
                                        // the table stays empty. For "~411001|Del|Town|" the split
                                        // yields an empty first entry, so nothing is drawn.
                                        if (!PincodeDetail[0].equals(""))
                                        {
                                            // Header row: three white labels on a dark header
                                            // background, in the same column order as the data
                                            // rows.
                                            TableRow tr = new TableRow(getApplicationContext());
                                            tr.setBackgroundColor(Color.parseColor("#1C1F67"));
                                            tr.addView(addLabel("Pincode", "#FFFFFF"));
                                            tr.addView(addLabel("Status", "#FFFFFF"));
                                            tr.addView(addLabel("Area Name", "#FFFFFF"));
                                            tblPincodeDetail.addView(tr);
                                            int Count = PincodeDetail.length;
                                            // The split without a limit drops trailing empty
                                            // entries, so "a~b~" gives two entries. An empty
                                            // middle entry, as in "a~~b", splits to a single empty
                                            // part and is skipped by the check below.
                                            for (i = 0; i < Count; i++)
                                            {
                                                // Each area entry is "pincode|status|area|extra",
                                                // and the last two parts are stacked in one cell.
                                                // The limit -1 keeps trailing empty parts, so
                                                // "411001|Del|Town|" yields four parts.
                                                String[] Details = PincodeDetail[i].split("[|]", -1);
                                                if (!Details[0].equals(""))
                                                {
                                                    TableRow tr1 = new TableRow(getApplicationContext());
                                                    tr1.setPadding(5, 0, 0, 0);
                                                    tr1.addView(addLabel(Details[0], "#000000"));
                                                    tr1.addView(addLabel(Details[1], "#000000"));
                                                    // An entry with fewer than four parts throws here;
                                                    // the catch below stops the loop and the rows added
                                                    // so far stay in the table.
                                                    tr1.addView(addLabel(Details[2] + "\n" + Details[3], "#000000"));
                                                    tblPincodeDetail.addView(tr1);
                                                }
                                            }
                                        }
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        else
                        {
                            // A status other than "OK" only shows a toast; the labels and table
                            // keep their layout contents.
                            runOnUiThread(new Runnable()
                            {
                                public void run() {
                                    Toast.makeText(getApplicationContext(), "Pincode Detail Not Found", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }
                catch(Exception e)
                {
                    // Any failure in the call, the parse or the status check ends up here and is
                    // reported with a toast on the UI thread.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        public void run()
                        {
                            Toast.makeText(getApplicationContext(), "Error While Fetching Pincode Data...", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                finally
                {
                    // Runs on success and on failure alike; the UI runnables posted above may
                    // still run after this dismiss.
                    Loading.dismiss();
                }
            }
        });
        t.start();
    }
    /**
     * Builds one table cell: the text as given, the colour parsed from a "#RRGGBB" string by
     * Color.parseColor, and 10 px of left and 15 px of right padding so the columns stay apart.
     */
    public TextView addLabel(String lblText, String TextColor) {
        TextView lbl = new TextView(getApplicationContext());
        lbl.setText(lblText);
        lbl.setTextColor(Color.parseColor(TextColor));
        lbl.setPadding(10, 0, 15, 0);
        return lbl;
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
