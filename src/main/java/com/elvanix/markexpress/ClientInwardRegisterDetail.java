/*
 * Shows one inward register report for the date range, destination and product passed in by the
 * starting screen. onCreate reads session values from the application object and the filters from
 * the intent, and shows the filters in a label. It then starts a worker thread that sends the
 * InwardRegister request, parses the XML reply and keeps the header, row and total strings in
 * fields. Those fields are read back on the UI thread, where fillTableHeader, fillReportData and
 * fillTableFooter add rows to one table in that order. The progress dialog is shared between the
 * worker's finally block and onDestroy.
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

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ClientInwardRegisterDetail extends AppCompatActivity {
    /**
     * Indeterminate and not cancelable, so it stays up until the worker's finally block or
     * onDestroy dismisses it.
     */
    ProgressDialog Loading;

    /**
     * Column titles split on '|'; fillTableHeader adds one cell for each entry.
     */
    String[] tableHeader;
    /**
     * One entry per report row, split on '~'; fillReportData splits each entry again on '|' into
     * nine cells.
     */
    String[] tableData;
    /**
     * Totals split on '|'; fillTableFooter spreads them so they line up under columns 0, 5, 7 and
     * 8.
     */
    String[] tableSummary;

    TextView lblDisp;

    /**
     * Session values read once in onCreate and sent with the request.
     */
    String TokenNo, BranchId, AccId,AccPattern;
    String fromDate = "";
    String toDate = "";
    String destination = "";
    String product = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_client_inward_register_detail);

        lblDisp = findViewById(R.id.lblInwardRegister);

        AppCommon globalData = (AppCommon) getApplicationContext();
        TokenNo = globalData.getGTokenNo();
        BranchId = globalData.getGUserBranchID();
        AccId = globalData.getGUserAccID();
        AccPattern = globalData.getGAccPattern();

        try {
            Intent intent = getIntent();
            if (intent != null) {
                // The keys must match the ones the starting screen puts in. An empty destination
                // or product adds no line to the label.
                fromDate = intent.getStringExtra("fd");
                toDate = intent.getStringExtra("td");
                destination = intent.getStringExtra("Destination");
                product = intent.getStringExtra("product");
                lblDisp.setText("From " + fromDate + " To " + toDate);
                if (!destination.equals("")) {
                    lblDisp.append("\nDestination : " + destination);
                }
                if (!product.equals("")) {
                    lblDisp.append("\nProduct : " + product);
                }


                Loading = ProgressDialog.show(ClientInwardRegisterDetail.this, "Please Wait ...", "Fetching Data ...", true, false);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            String resData = "";
                            // Names and values pair by position, so the two arrays must keep the
                            // same order; for example, the eighth name, Destination, goes with
                            // destination.
                            String[] items = {"TokenNo", "UserBranchID", "UserAccID", "AccPattern",
                                    "FromDate", "ToDate","Product","Destination"};
                            String[] itemsDetail = {TokenNo, BranchId, AccId, AccPattern, fromDate, toDate,
                                    product, destination};
                            CallSoap callSoap = new CallSoap();
                            resData = callSoap.callWebServiceClient(items, itemsDetail, "InwardRegister","InwardRegister");

                            // The reply is XML text, so it is wrapped in a reader and parsed in
                            // memory.
                            BufferedReader br = new BufferedReader(new StringReader(resData));
                            InputSource is = new InputSource(br);
                            XmlParserClient objXmlParser = new XmlParserClient();
                            SAXParserFactory spf = SAXParserFactory.newInstance();
                            SAXParser sp = spf.newSAXParser();
                            XMLReader xr = sp.getXMLReader();
                            xr.setContentHandler(objXmlParser);
                            // During parse, XmlParserClient collects the records it reads into its
                            // list.
                            xr.parse(is);

                            List<DataModelClient> data = objXmlParser.list;
                            if (data != null) {
                                // If several records arrive, each one overwrites the three arrays,
                                // so only the last one is shown.
                                for (DataModelClient item : data) {
                                    tableHeader = item.getRptHeader().split("[|]");
                                    tableData = item.getRptData().split("[~]");
                                    tableSummary = item.getRptTotal().split("[|]");
                                }
                            }

                            // Views may only be changed on the UI thread, so building the table is
                            // posted there once the network and parse work is done.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    fillTableHeader(R.id.tblClientInwardRegDisplay);
                                    fillReportData(R.id.tblClientInwardRegDisplay);
                                    // An empty total string splits to a single "" element, so this
                                    // test skips the footer when the server sends no totals or no
                                    // report at all.
                                    if (tableSummary != null && !tableSummary[0].equals("")) {
                                        fillTableFooter(R.id.tblClientInwardRegDisplay);
                                    }
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), R.string.errorFetchData, Toast.LENGTH_SHORT).show();
                                }
                            });
                        } finally {
                            // Runs on the worker thread after the table post or the error toast
                            // post has been queued.
                            Loading.dismiss();
                        }
                    }
                }).start();

            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Adds one coloured title row, turning each '<br/>' into a line break. Columns 4 and 5 are
     * centred and 7 and 8 right-aligned, the same as the data cells, so each title sits over its
     * values.
     */
    public void fillTableHeader(int TableId) {
        try {
            TableLayout tbl = findViewById(TableId);
            TableRow tbrow = new TableRow(getApplicationContext());
            tbrow.setBackgroundColor(getResources().getColor(R.color.btnBgColor));

            // With no parsed record, tableHeader is null and the exception is caught below, so no
            // title row is added.
            int iLen = tableHeader.length;
            for (int i = 0; i < iLen; i++) {
                TextView tv = new TextView(getApplicationContext());
                tv.setText(tableHeader[i].replaceAll("<br/>", "\n"));
                if (i == 4 || i == 5) {
                    tv.setGravity(Gravity.CENTER);
                }
                if (i == 7 || i == 8) {
                    tv.setGravity(Gravity.RIGHT);
                }
                tv.setTextColor(getResources().getColor(R.color.btnTextColor));
                tv.setPadding(5, 0, 15, 0);
                tbrow.addView(tv);
            }
            tbl.addView(tbrow);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Adds one row per '~' entry. For example, "A|B|C|D<br/>E|F|G|H|I|J" gives nine cells, with D
     * and E stacked in column 3; any fields after the ninth are not shown.
     */
    public void fillReportData(int TableId) {
        try {
            TableLayout tbl = findViewById(TableId);
            int iLen = tableData.length;
            // Every row needs at least nine cells; the limit -1 keeps trailing empty strings, so a
            // row ending in blank fields keeps them. A shorter row throws, which stops the loop and
            // leaves earlier rows in place.
            for (int i = 0; i < iLen; i++) {
                String[] cells = tableData[i].split("[|]", -1);
                TableRow tbrow = new TableRow(getApplicationContext());
                tbrow.addView(addLabel(cells[0], ""));
                tbrow.addView(addLabel(cells[1], ""));
                tbrow.addView(addLabel(cells[2], ""));
                tbrow.addView(addLabel(cells[3].replace("<br/>", "\n"), ""));
                tbrow.addView(addLabel(cells[4], "center"));
                tbrow.addView(addLabel(cells[5], "center"));
                tbrow.addView(addLabel(cells[6].replace("<br/>", "\n"), ""));
                tbrow.addView(addLabel(cells[7], "right"));
                tbrow.addView(addLabel(cells[8], "right"));

                tbl.addView(tbrow);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds the coloured totals row. For "Total|12|3400|50" the cells read Total, four blanks, 12,
     * one blank, 3400, 50, so the four values land in columns 0, 5, 7 and 8.
     */
    public void fillTableFooter(int TableId) {
        try {
            TableLayout tbl = findViewById(TableId);
            TableRow tbrow = new TableRow(getApplicationContext());
            tbrow.setBackgroundColor(getResources().getColor(R.color.btnBgColor));
            int iLen = tableSummary.length;
            for (int i = 0; i < iLen; i++) {
                TextView tv = new TextView(getApplicationContext());
                tv.setText(tableSummary[i]);
                tv.setTextColor(getResources().getColor(R.color.btnTextColor));
                tv.setPadding(5, 0, 5, 0);
                // The alignment matches the data column each total lands under: 12 in the centred
                // column 5, and 3400 and 50 in the right-aligned columns 7 and 8.
                if (i == 1) {
                    tv.setGravity(Gravity.CENTER);
                }
                if (i == 2 || i == 3) {
                    tv.setGravity(Gravity.RIGHT);
                }
                tbrow.addView(tv);

                // Blank cells keep the totals aligned under their columns
                if (i == 0){
                    tbrow.addView(addLabel(" ", ""));
                    tbrow.addView(addLabel(" ", ""));
                    tbrow.addView(addLabel(" ", ""));
                    tbrow.addView(addLabel(" ", ""));
                }
                if (i==1){
                    tbrow.addView(addLabel(" ", ""));
                }
            }
            tbl.addView(tbrow);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds one data cell in the normal text colour with the same padding as the title cells.
     */
    public TextView addLabel(String str, String alignment) {
        TextView tv = new TextView(getApplicationContext());
        tv.setText(str);
        // Callers pass the literals "right", "center" or ""; the first two set the gravity and ""
        // keeps the default.
        if (alignment == "right") {
            tv.setGravity(Gravity.RIGHT);
        }
        if (alignment == "center") {
            tv.setGravity(Gravity.CENTER);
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
