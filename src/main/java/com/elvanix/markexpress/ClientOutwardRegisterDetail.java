/*
 * Fetches a date-ranged report through a SOAP call on a worker thread, parses the XML reply with
 * SAX and shows it as a table. The table has a header row, one row per data record and a totals
 * row. onCreate reads session values from the application object and the filter values from the
 * launching intent, shows a blocking progress dialog and starts the worker. The worker stores the
 * split report strings in fields, then posts one UI-thread task that calls fillTableHeader,
 * fillReportData and fillTableFooter in that order. Each of these appends rows to the same
 * TableLayout. The dialog is dismissed by the worker and again by onDestroy.
 */
package com.elvanix.markexpress;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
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

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ClientOutwardRegisterDetail extends AppCompatActivity {
    /**
     * Created in onCreate just before the worker starts, so it already exists when the worker's
     * finally block and onDestroy dismiss it.
     */
    ProgressDialog Loading;
    /**
     * Written by the worker thread after parsing and read only inside the task it posts to the UI
     * thread. Header and total cells are split on "|" and data records on "~". Each array stays
     * null when the reply holds no report entry.
     */
    String[] tableHeader,tableData,tableSummary;
    TextView lblDisp;
    /**
     * The four filter values start empty and are replaced by the intent extras. They are sent as
     * the FromDate, ToDate, Destination and Product request parameters.
     */
    String TokenNo,BranchId,AccId,AccPattern,fromDate = "",toDate = "",destination = "",product = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_client_outward_register_detail);
        lblDisp = findViewById(R.id.lblOutwardRegister);
        //-----------------Get Global Data ---------------
        AppCommon appCommon = ((AppCommon) getApplicationContext());
        // Read once on the main thread; the worker later sends them unchanged as the first four
        // request parameters.
        TokenNo = appCommon.getGTokenNo();
        BranchId =  appCommon.getGUserBranchID();
        AccId =  appCommon.getGUserAccID();
        AccPattern = appCommon.getGAccPattern();

        try {
            //Get From Data Posting
            Intent it = getIntent();
            if (it != null) {

                // getStringExtra returns null for an absent key, and that null replaces the empty
                // default.
                fromDate = it.getStringExtra("fd");
                toDate = it.getStringExtra("td");
                destination = it.getStringExtra("center");
                product = it.getStringExtra("product");
                lblDisp.setText("From " + fromDate + " To " + toDate);
                // A null destination or product throws at this equals call. The outer catch only
                // prints it, so no dialog is shown and no request is started.
                if(!destination.equals("")){
                    lblDisp.append("\nDestionation : "+destination);
                }
                if(!product.equals("")){
                    lblDisp.append("\nProduct : "+product);
                }

                // Indeterminate and not cancelable, so the user waits until the worker or
                // onDestroy dismisses it.
                Loading = ProgressDialog.show(this, "Please Wait ...", "Fetching Data ...", true, false);

                // The network call and the parsing run off the main thread; every view change goes
                // back through runOnUiThread.
                Thread newThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            //Make Call to Get Data
                            String[] paramName_Rpt = {"TokenNo", "UserBranchID", "UserAccID", "AccPattern","FromDate", "ToDate", "Product","Destination"};
                            // Matched to paramName_Rpt by index, so Product is the seventh value
                            // and Destination the eighth. Reordering one array without the other
                            // sends values under the wrong names.
                            String[] paramValue_Rpt = {TokenNo, BranchId, AccId, AccPattern,fromDate,toDate,product,destination};
                            String actionName_Rpt = "OutwardRegister";
                            String soapAction_Rpt = "OutwardRegister";
                            CallSoap objCallWS = new CallSoap();
                            String methodResult = objCallWS.callWebServiceClient(paramName_Rpt, paramValue_Rpt, actionName_Rpt, soapAction_Rpt);
                            // The service result is parsed as XML text held in memory. A null or
                            // malformed result throws and is handled by the catch below.
                            BufferedReader reader = new BufferedReader(new StringReader(methodResult));
                            InputSource inputSource = new InputSource(reader);
                            XmlParserClient xmlSaxParser = new XmlParserClient();
                            SAXParserFactory spf = SAXParserFactory.newInstance();
                            SAXParser sp = spf.newSAXParser();
                            XMLReader sxpReader = sp.getXMLReader();
                            // Never load external entities referenced by the response
                            sxpReader.setEntityResolver(new EntityResolver() {
                                @Override
                                public InputSource resolveEntity(String publicId, String systemId) {
                                    // Returning an empty source makes any external entity or DTD
                                    // reference resolve to no text, so the parse reads nothing
                                    // beyond the response string.
                                    return new InputSource(new StringReader(""));
                                }
                            });
                            sxpReader.setContentHandler(xmlSaxParser);
                            sxpReader.parse(inputSource);

                            //Filter Data
                            List<DataModelClient> list = xmlSaxParser.list;
                            // Each entry overwrites the three arrays, so with several entries only
                            // the last one is shown. With an empty or null list the arrays stay
                            // null.
                            if (list != null) {
                                for (DataModelClient row : list) {
                                    tableHeader = row.getRptHeader().split("[|]");
                                    tableData = row.getRptData().split("[~]");
                                    tableSummary = row.getRptTotal().split("[|]");
                                }
                            }
                            //Fill Data to Table
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                        fillTableHeader(R.id.tblClientOutwardRegDisplay);
                                        fillReportData(R.id.tblClientOutwardRegDisplay);
                                        // Splitting an empty total string gives one empty element.
                                        // In that case, or with no report at all, the footer row
                                        // is skipped.
                                        if(tableSummary != null && !tableSummary[0].equals("")) {
                                            fillTableFooter(R.id.tblClientOutwardRegDisplay);
                                        }
                                }
                            });

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), R.string.errorFetchData, Toast.LENGTH_SHORT).show();
                                }
                            });
                        }finally {
                            // Runs on both paths. It can run before the posted table task does, so
                            // the dialog may close just before the rows appear.
                            Loading.dismiss();
                        }
                    }
                });

                newThread.start();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /*
    ---------------------------------------------------------------------
    Procedure Name : fillTableHeader
    Return Type    : void
    Parameters     : Table Id
    ---------------------------------------------------------------------
    */
    public void fillTableHeader(int viewID) {
        // Builds one coloured row with one cell per header field, turning each "<br/>" into a line
        // break. When no report was parsed, tableHeader is null and the exception is only printed,
        // so no header row is added.
        try {
            TableLayout tblDisp = findViewById(viewID);
            TableRow tbrow = new TableRow(getApplicationContext());
            tbrow.setBackgroundColor(getResources().getColor(R.color.btnBgColor));

            int len = tableHeader.length;
            for (int i = 0; i < len; i++) {
                TextView tv = new TextView(getApplicationContext());
                tv.setText(tableHeader[i].replaceAll("<br/>","\n"));
                // Cells 4 and 5 are centred and cells 7 and 8 right-aligned, matching the gravity
                // fillReportData gives the same data columns.
                if(i==4 || i==5){
                    tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                }
                if(i==7 || i==8){
                    tv.setGravity(Gravity.RIGHT);
                }
                tv.setTextColor(getResources().getColor(R.color.btnTextColor));
                tv.setPadding(5, 0, 15, 0);
                tbrow.addView(tv);
            }
            tblDisp.addView(tbrow);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*
---------------------------------------------------------------------
Procedure Name : fillReportData
Return Type    : void
---------------------------------------------------------------------
 */
    public void fillReportData(int viewID) {
        // Adds one row per "~"-separated record, each split on "|" into nine cells. Cells 3 and 6
        // get "<br/>" turned into line breaks, 4 and 5 are centred, and 7 and 8 right-aligned. A
        // null tableData, or a record with fewer than nine fields, throws and is only printed.
        // Rows added before that record stay, and the rest are dropped.
        try {
            TableLayout tblDisp = findViewById(viewID);
            int len = tableData.length;
            for (int i = 0; i < len; i++) {
                // The -1 limit keeps trailing empty fields. "a|b|c|d|e|f|g|h|" gives nine elements
                // with an empty last one; the default split would drop it, leave eight and make
                // data[8] throw.
                String[] data = tableData[i].split("[|]", -1);
                TableRow tbrow = new TableRow(getApplicationContext());

                tbrow.addView(addLabel(data[0], ""));
                tbrow.addView(addLabel(data[1],""));
                tbrow.addView(addLabel(data[2],""));
                tbrow.addView(addLabel(data[3].replace("<br/>","\n"),""));
                tbrow.addView(addLabel(data[4],"center"));
                tbrow.addView(addLabel(data[5],"center"));
                tbrow.addView(addLabel(data[6].replace("<br/>","\n"),""));
                tbrow.addView(addLabel(data[7],"right"));
                tbrow.addView(addLabel(data[8],"right"));
                tblDisp.addView(tbrow);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /*
    ---------------------------------------------------------------------
    Procedure Name : fillTableFooter
    Return Type    : void
    Parameters     : Table Id
    ---------------------------------------------------------------------
    */
    public void fillTableFooter(int viewID) {
        // Adds a coloured totals row, padding it with blank labels so the totals fall under the
        // matching data columns. onCreate calls it only when tableSummary has a non-empty first
        // field.
        try {
            TableLayout tblDisp = findViewById(viewID);
            TableRow tbrow = new TableRow(getApplicationContext());
            tbrow.setBackgroundColor(getResources().getColor(R.color.btnBgColor));

            int len = tableSummary.length;
            for (int i = 0; i < len; i++) {
                TextView tv = new TextView(getApplicationContext());
                tv.setText(tableSummary[i]);
                tv.setTextColor(getResources().getColor(R.color.btnTextColor));
                tv.setPadding(5, 0, 5, 0);
                if(i==1) {
                    tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                }
                if(i==2 || i==3){
                    tv.setGravity(Gravity.RIGHT);
                }
                tbrow.addView(tv);

                //Add New Column
                if(i==0){
                    tbrow.addView(addLabel(" ", ""));
                    tbrow.addView(addLabel(" ", ""));
                    tbrow.addView(addLabel(" ", ""));
                    tbrow.addView(addLabel(" ", ""));
                }
                if(i==1){
                    tbrow.addView(addLabel(" ", ""));
                }
            }
            tblDisp.addView(tbrow);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*
---------------------------------------------------------------------
Procedure Name : addLabel
Return Type    : TextView
Description    : Add TextView at Runtime to table
---------------------------------------------------------------------
*/
    public TextView addLabel(String Lbl, String align) {
        // Creates one data cell with the body text colour and the same padding as header cells. An
        // align of "right" or "center" sets the gravity; any other value, such as the empty string
        // the callers pass, keeps the default.
        TextView tv = new TextView(getApplicationContext());
        tv.setText(Lbl);
        if (align == "right") {
            tv.setGravity(Gravity.RIGHT);
        }
        if (align == "center") {
            tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        }
        tv.setTextColor(getResources().getColor(R.color.TextColor));
        tv.setPadding(5, 0, 15, 0);
        return tv;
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
