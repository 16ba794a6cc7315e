/*
 * Shows a client's booking register for a date range as a table. onCreate reads the range from the
 * launching intent and the session values from the application object. A worker thread then sends
 * them to the BookingRegister web service, parses the XML reply, and splits its header, data and
 * totals strings into the three array fields. Those arrays are shared state: the worker writes
 * them, then posts to the UI thread, where fillTableHeader, fillReportData and fillTableFooter run
 * in that order. Together they build the header row, data rows and totals row of one table, with
 * addLabel creating each data cell.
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

public class ClientBookingRegisterDetail extends AppCompatActivity {
    /**
     * Progress dialog shown before the worker starts and closed by the worker when it ends.
     */
    ProgressDialog Loading;
    TextView lblDisp;

    /**
     * Session values read once in onCreate; AccPattern's characters at index 3 and 4 also decide
     * which optional columns fillReportData adds.
     */
    String TokenNo,BranchId,AccId,AccPattern;

    String fromDate="",toDate="";
    /**
     * Written by the worker thread and read only in the UI-thread task it posts afterwards; they
     * stay null when the reply holds no report.
     */
    String[] tableHeader, tableData,tableSummary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_client_booking_register_detail);

        // Fetch Controls from XML
        lblDisp = findViewById(R.id.lblBookingRegister);

        AppCommon appVariables = ((AppCommon) getApplicationContext());
        TokenNo = appVariables.getGTokenNo();
        BranchId = appVariables.getGUserBranchID();
        AccId = appVariables.getGUserAccID();
        AccPattern = appVariables.getGAccPattern();

        try {
            Intent iin = getIntent();
            if (iin != null) {
                fromDate = iin.getStringExtra("fd");
                toDate = iin.getStringExtra("td");
                lblDisp.setText("From "+fromDate+" To "+toDate);

                Loading = ProgressDialog.show(ClientBookingRegisterDetail.this, "Please Wait ...", "Fetching Data ...", true, false);
                // Fetch the report from the web service in the background
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            String[] parameterNames = {"TokenNo", "UserBranchID", "UserAccID","AccPattern","FromDate","ToDate"};
                            // Same Sequance Maintain
                            String[] parameterValues = {TokenNo, BranchId, AccId,AccPattern,fromDate,toDate};
                            // Same Sequance Maintain
                            String response = (new CallSoap()).callWebServiceClient(parameterNames, parameterValues, "BookingRegister", "BookingRegister");
                            // The reply string is wrapped as a SAX input source, and the handler
                            // collects the parsed report records into its list.
                            StringReader sr = new StringReader(response);
                            BufferedReader br = new BufferedReader(sr);
                            InputSource is = new InputSource(br);
                            XmlParserClient myXMLHandler = new XmlParserClient();
                            SAXParserFactory spf = SAXParserFactory.newInstance();
                            SAXParser sp = spf.newSAXParser();
                            XMLReader xr = sp.getXMLReader();
                            xr.setContentHandler(myXMLHandler);
                            xr.parse(is);
                            List<DataModelClient> list = myXMLHandler.list;
                            if (list != null) {
                                // Each record overwrites the three arrays, so with several records
                                // only the last is shown. Rows are separated by '~' and cells by
                                // '|'; the brackets make split treat '|' as a literal character
                                // rather than regex alternation.
                                for (DataModelClient data : list) {
                                    tableHeader = data.getRptHeader().split("[|]");
                                    tableData = data.getRptData().split("[~]");
                                    tableSummary = data.getRptTotal().split("[|]");
                                }
                            }
                            // Views may only be changed on the UI thread, so the table is built in
                            // a posted task.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    fillTableHeader(R.id.tblClientBookingRegDisplay);
                                    fillReportData(R.id.tblClientBookingRegDisplay);
                                    // An empty totals string splits into [""], so an empty first
                                    // cell means no totals and no footer, as does a reply without
                                    // any report.
                                    if (tableSummary != null && !tableSummary[0].equals("")) {
                                        fillTableFooter(R.id.tblClientBookingRegDisplay);
                                    }
                                }
                            });
                        } catch (Exception e) {
                            // A failure in the call, the parse or the splitting ends here: no
                            // table rows are added and a toast reports it.
                            e.printStackTrace();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), R.string.errorFetchData, Toast.LENGTH_SHORT).show();
                                }
                            });
                        } finally {
                            // The dialog is closed whether the worker succeeded or failed.
                            Loading.dismiss();
                        }
                    }
                }).start();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Adds one header row with a cell per header field; columns 7 and 8 are right-aligned to match
     * the right-aligned cells 7 and 8 that fillReportData adds.
     */
    public void fillTableHeader(int tableID){
        try{
            TableLayout tblUserDisplay = findViewById(tableID);
            TableRow row = new TableRow(getApplicationContext());
            row.setBackgroundColor(getResources().getColor(R.color.btnBgColor));

            int cnt = tableHeader.length;
            for(int i=0;i<cnt;i++) {
                TextView tvCol0 = new TextView(getApplicationContext());
                tvCol0.setText(tableHeader[i]);
                tvCol0.setTextColor(getResources().getColor(R.color.btnTextColor));
                tvCol0.setPadding(5, 0, 15, 0);
                if (i == 7 || i == 8) {
                    tvCol0.setGravity(Gravity.RIGHT);
                }
                row.addView(tvCol0);
            }
            tblUserDisplay.addView(row);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    public void fillReportData(int tableID){
        try{

            TableLayout tblUserDisplay = findViewById(tableID);

            int cnt = tableData.length;
            for(int i=0;i<cnt;i++){
                // The -1 limit keeps trailing empty cells, so 'A|B||' gives four cells rather than
                // two and column positions stay fixed.
                String[] cells = tableData[i].split("[|]", -1);
                TableRow row = new TableRow(getApplicationContext());
                // Cells 0 to 7 are always added. A row with fewer cells throws, the catch ends the
                // loop, and rows already added stay in the table.
                row.addView(addLabel(cells[0],""));
                row.addView(addLabel(cells[1],""));
                row.addView(addLabel(cells[2],""));
                row.addView(addLabel(cells[3],""));
                row.addView(addLabel(cells[4],""));
                row.addView(addLabel(cells[5],""));
                row.addView(addLabel(cells[6],"center"));

                if (AccPattern.substring(3,4).equals("1")){
                    row.addView(addLabel(cells[7],"right"));
                }else {
                    row.addView(addLabel(cells[7],"right"));
                }

                // Cell 8 appears only when AccPattern's character at index 4 is '1', and cell 9
                // only when those at index 3 and 4 are both '1'. Pattern '0001100' gives ten cells
                // per row and '0000000' gives eight; a pattern shorter than five characters throws
                // here.
                if (AccPattern.substring(4,5).equals("1")){
                    row.addView(addLabel(cells[8],"right"));
                }
                if (AccPattern.substring(4,5).equals("1") && AccPattern.substring(3,4).equals("1")){
                    row.addView(addLabel(cells[9],""));
                }
                tblUserDisplay.addView(row);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }
    public void fillTableFooter(int tableID){
        try{
            TableLayout tblUserDisplay = findViewById(tableID);

            TableRow row = new TableRow(getApplicationContext());
            row.setBackgroundColor(getResources().getColor(R.color.btnBgColor));
            // After the first total five blank cells are inserted, so later totals shift right:
            // totals 'Total|12|3400' give Total, five blanks, 12 and 3400, putting the numbers in
            // columns 6 and 7.
            int cnt = tableSummary.length;
            for(int i=0;i<cnt;i++){
                TextView tvCol0 = new TextView(getApplicationContext());
                tvCol0.setText(tableSummary[i]);
                tvCol0.setTextColor(getResources().getColor(R.color.btnTextColor));
                tvCol0.setPadding(5, 0, 5, 0);
                row.addView(tvCol0);
                if(i==0){
                    row.addView(addLabel(" ",""));
                    row.addView(addLabel(" ",""));
                    row.addView(addLabel(" ",""));
                    row.addView(addLabel(" ",""));
                    row.addView(addLabel(" ",""));
                }
            }
            tblUserDisplay.addView(row);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Builds one data cell: 'right' and 'center' set that alignment, and any other value, such as
     * the empty string passed here, keeps the default.
     */
    public TextView addLabel(String strLabelName,String align){
        TextView tvCol0 = new TextView(getApplicationContext());
        tvCol0.setText(strLabelName);
        if(align=="right") {
            tvCol0.setGravity(Gravity.RIGHT);
        }
        if(align=="center") {
            tvCol0.setGravity(Gravity.CENTER);
        }
        tvCol0.setTextColor(getResources().getColor(R.color.TextColor));
        tvCol0.setPadding(5, 0, 15, 0);
        return tvCol0;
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
