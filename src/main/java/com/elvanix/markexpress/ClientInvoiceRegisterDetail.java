/*
 * Shows a bill register table for the date range passed in the starting intent. It sends the
 * session token, branch and account from the application object, plus both dates, to the
 * "BillRegister" web service on a worker thread and parses the XML reply with XmlParserClient. The
 * reply's header, rows and totals are split into three shared arrays, which the UI thread then
 * renders into one table: a header row, one row per record and an optional totals row. A progress
 * dialog covers the request and is dismissed when the worker finishes or when the screen is
 * destroyed.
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

public class ClientInvoiceRegisterDetail extends AppCompatActivity {
    /**
     * Shown before the worker starts and dismissed in its finally block or in onDestroy.
     */
    ProgressDialog Loading;

    /**
     * Session values copied once in onCreate and sent as service parameters.
     */
    String TokenNo , BranchId , AccId;
    String fromDate="",toDate="";
    /**
     * Header cells split on '|', records split on '~' and totals split on '|'. The worker thread
     * writes them before it posts to the UI thread, and the fill methods read them there.
     */
    String[] tableHeader , tableData,tableSummary;
    TextView lblDisp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_client_invoice_register_detail);

        lblDisp = findViewById(R.id.lblInvoiceRegister);

        //Get Global data
        final AppCommon globalData = (AppCommon)getApplicationContext();
        TokenNo = globalData.getGTokenNo();
        BranchId = globalData.getGUserBranchID();
        AccId = globalData.getGUserAccID();

        try
        {
            Intent intent = getIntent();
            // Nothing is loaded, and no dialog is shown, unless an intent is present.
            if(intent!=null)
            {
                //Get from and to date from intent
                fromDate = intent.getStringExtra("fd");
                toDate = intent.getStringExtra("td");

                lblDisp.setText("From "+fromDate + " To "+toDate);

                //Create Progress dialog
                Loading = ProgressDialog.show(ClientInvoiceRegisterDetail.this, "Please Wait ...",
                        "Fetching Data ...",
                        true,
                        false);

                //Create thread and run it
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try
                        {
                            // Names and values pair by position, so both arrays must keep the same
                            // order.
                            String[] arrSoapParameter = {"TokenNo","UserBranchID","UserAccID","FromDate","ToDate"};
                            String[] arrSoapValue = {TokenNo,BranchId,AccId,fromDate,toDate};
                            CallSoap callSoap = new CallSoap();
                            String xmlResponse = callSoap.callWebServiceClient(arrSoapParameter, arrSoapValue, "BillRegister", "BillRegister");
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
                                // Each record overwrites all three arrays, so with two records
                                // only the second one's report is drawn.
                                for(DataModelClient row:lst)
                                {
                                    // split takes a regex, so "[|]" matches a literal pipe.
                                    // Without a limit, trailing empty cells are dropped:
                                    // "Date|Bill|" gives two cells.
                                    tableHeader = row.getRptHeader().split("[|]");
                                    tableData = row.getRptData().split("[~]");
                                    tableSummary = row.getRptTotal().split("[|]");
                                };
                            }
                            // Views may only be changed on the UI thread. Header, data and footer
                            // run in that order because the table appends rows in call order.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // When the reply held no record the arrays stay null, and each
                                    // fill method fails inside its own try and adds nothing.
                                    fillTableHeader(R.id.tblClientInvoiceRegDisplay);
                                    fillReportData(R.id.tblClientInvoiceRegDisplay);
                                    // An empty total string splits to one empty element, so an
                                    // empty first cell means there is no totals row, as does a
                                    // reply without any report.
                                    if(tableSummary!=null && !tableSummary[0].equals("")){ //Check is summary is there
                                        fillTableFooter(R.id.tblClientInvoiceRegDisplay);
                                    }

                                }
                            });
                        }catch (Exception ex)
                        {
                            ex.printStackTrace();
                            // The worker cannot show a toast itself, so the error message is
                            // posted to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(),R.string.errorFetchData,Toast.LENGTH_SHORT).show();
                                }
                            });


                        }finally {
                            //Close progress dialog
                            Loading.dismiss();
                        }
                    }
                });
                //Start Thread
                t.start();
            }
        }
        catch (Exception ex)
        {
            // This catch covers only the setup. Failures inside the worker are handled by its own
            // catch.
            ex.printStackTrace();
        }
    }
    //Fill Table Header
    public void fillTableHeader(int tblId)
    {
        try
        {

            // find table
            TableLayout table =findViewById(tblId);
            TableRow row = new TableRow(getApplicationContext());
            row.setBackgroundColor(getResources().getColor(R.color.btnBgColor));


            // Cells 0–3 keep the default gravity, 4–6 are centred and 7 onward are right-aligned.
            // This matches the alignment fillReportData gives each body column.
            for (int i = 0; i < tableHeader.length; i++) {

                TextView rowData = new TextView(getApplicationContext());
                // A "<br/>" in a header becomes a line break, so "Bill<br/>Date" shows on two
                // lines.
                rowData.setText(tableHeader[i].replaceAll("<br/>", "\n"));
                if(i == 4)
                {
                    rowData.setGravity(Gravity.CENTER);
                }
                else
                {
                    if(i == 5 || i == 6)
                    {
                        rowData.setGravity(Gravity.CENTER);

                    }

                }


                if(i>6){
                    rowData.setGravity(Gravity.RIGHT);
                }

                rowData.setTextColor(getResources().getColor(R.color.btnTextColor));
                // Uses the same padding as addLabel, so header and body cells line up.
                rowData.setPadding(5, 0, 15, 0);

                row.addView(rowData);
            }
            table.addView(row);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    public void fillReportData(int tblId)
    {
        try
        {


            //find table
            TableLayout table =findViewById(tblId);

            // Every row needs at least 14 cells. A shorter row throws at the first missing index,
            // the catch ends the loop, and rows already added stay. The limit -1 keeps trailing
            // empty cells, so a row ending in blanks still has all its cells.
            for (int row = 0; row < tableData.length; row++)
            {
                String[] lstTableData = tableData[row].split("[|]", -1);

                // Each row gets exactly 14 cells. Any fields past index 13 are ignored.
                TableRow detailRow = new TableRow(getApplicationContext());
                detailRow.addView(addLabel(lstTableData[0], ""));//Column 1
                detailRow.addView(addLabel(lstTableData[1], ""));//Column 2
                detailRow.addView(addLabel(lstTableData[2], ""));//Column 3
                detailRow.addView(addLabel(lstTableData[3], ""));//Column 4
                detailRow.addView(addLabel(lstTableData[4], "center"));//Column 5
                detailRow.addView(addLabel(lstTableData[5], "center"));//Column 6
                detailRow.addView(addLabel(lstTableData[6], "center"));//Column 7
                detailRow.addView(addLabel(lstTableData[7], "right"));//Column 8
                detailRow.addView(addLabel(lstTableData[8], "right"));//Column 9
                detailRow.addView(addLabel(lstTableData[9], "right"));//Column 10
                detailRow.addView(addLabel(lstTableData[10], "right"));//Column 11
                detailRow.addView(addLabel(lstTableData[11], "right"));//Column 12
                detailRow.addView(addLabel(lstTableData[12], "right"));//Column 13
                detailRow.addView(addLabel(lstTableData[13], "right"));//Column 14
                table.addView(detailRow);
            }
        } catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
//Fill table Summary
    public void fillTableFooter(int tblId)
    {
        try
        {
            //find table
            TableLayout table =findViewById(tblId);
            TableRow row = new TableRow(getApplicationContext());
            row.setBackgroundColor(getResources().getColor(R.color.btnBgColor));

            // After the first cell, three blank cells are inserted, so total index i lands in
            // column index i+3. Example: i=1 goes to column 5, which is centred like header index
            // 4, and i=4 goes to column 8, which is right-aligned like the header from index 7.
            for (int i = 0; i < tableSummary.length; i++) {

                TextView rowData = new TextView(getApplicationContext());
                rowData.setText(tableSummary[i]);
                rowData.setTextColor(getResources().getColor(R.color.btnTextColor));
                if(i == 1)
                {
                    rowData.setGravity(Gravity.CENTER);
                }
                else
                {
                    if(i == 2 || i == 3)
                    {
                        rowData.setGravity(Gravity.CENTER);

                    }

                }
                if(i>3)
                {
                    rowData.setGravity(Gravity.RIGHT);
                }

                rowData.setPadding(5, 0, 5, 0);
                row.addView(rowData);

                // The three blanks fill columns 2–4 under the first total, which is usually a
                // label.
                if(i == 0)
                {
                    row.addView(addLabel(" ",""));
                    row.addView(addLabel(" ",""));
                    row.addView(addLabel(" ",""));
                }


            }
            table.addView(row);
        } catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    //Create new Text view and apply alignment
    public TextView addLabel(String labelName , String align)
    {
        TextView lbl = new TextView(getApplicationContext());
        lbl.setText(labelName);
        if(align == "right")
        {
            lbl.setGravity(Gravity.RIGHT);
        }
        if(align == "center")
        {
            lbl.setGravity(Gravity.CENTER);
        }
        lbl.setTextColor(getResources().getColor(R.color.TextColor));
        lbl.setPadding(5, 0, 15, 0);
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
