/*
 * Fetches the account ledger for the date range passed in the extras fd and td and shows it as a
 * table. onCreate reads the token, branch id and account id from AppCommon and shows a
 * non-cancelable progress dialog. It then starts a worker thread that calls the AccountLedger SOAP
 * method through CallSoap and parses the reply with XmlParserClient. The worker splits the parsed
 * report fields into the four tableX arrays and posts to the UI thread, which builds the header
 * row, the opening balance row, the data rows and, when a summary exists, the footer row into one
 * TableLayout. The worker dismisses the dialog when it ends, and onDestroy dismisses it again.
 */
package com.elvanix.markexpress;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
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

public class ClientAccountLedgerDetail extends AppCompatActivity {
    ProgressDialog Loading;

    TextView lblDisp;
    String fromDate = "", toDate = "", TokenNo, BranchId, AccId;
    /**
     * Written by the worker thread and read by the fill methods on the UI thread; they stay null
     * when the reply has no rows.
     */
    String[] tableHeader, tableData, tableOpBal, tableSummary;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_client_account_ledger_detail);

        lblDisp = findViewById(R.id.lblAccountLedger);

        //Getting Values from Globals
        AppCommon global = (AppCommon) getApplicationContext();
        TokenNo = global.getGTokenNo();
        BranchId = global.getGUserBranchID();
        AccId = global.getGUserAccID();
        try {
            Intent intent = getIntent();
            if (intent != null) {

                fromDate = intent.getStringExtra("fd");
                toDate = intent.getStringExtra("td");

                lblDisp.setText("From " + fromDate + " To " + toDate);

                // Not cancelable, so the user waits until the worker's finally block dismisses it
                // or the screen is destroyed.
                Loading = ProgressDialog.show(this, "Please Wait ...", "Fetching Data ...", true, false);

                // The SOAP call and the parsing run off the main thread, and every view change is
                // posted back through runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Names pair by position with paValues below, so both arrays must keep
                            // the same order and length.
                            String[] parameters = {"TokenNo", "UserBranchID", "UserAccID", "FromDate", "ToDate"};
                            String[] paValues = {TokenNo, BranchId, AccId, fromDate, toDate};

                            CallSoap call = new CallSoap();
                            String result = call.callWebServiceClient(parameters, paValues, "AccountLedger", "AccountLedger");

                            BufferedReader reader = new BufferedReader(new StringReader(result));
                            InputSource is = new InputSource(reader);

                            //Parse Data from xml
                            XmlParserClient myXMLHandler = new XmlParserClient();
                            SAXParserFactory spf = SAXParserFactory.newInstance();
                            SAXParser sp = spf.newSAXParser();
                            XMLReader xr = sp.getXMLReader();
                            xr.setContentHandler(myXMLHandler);
                            xr.parse(is);

                            // list holds the rows the SAX handler collected during the parse.
                            List<DataModelClient> rows = myXMLHandler.list;
                            if (rows != null) {
                                // Each pass overwrites all four arrays, so when the reply has
                                // several rows only the last one is displayed.
                                for (DataModelClient row : rows) {

                                    tableHeader = row.getRptHeader().split("[|]");
                                    tableOpBal = row.getRptOpening().split("[|]");
                                    // Data records are separated by ~ and their cells by |;
                                    // fillReportData does the second split for each record.
                                    tableData = row.getRptData().split("[~]");
                                    tableSummary = row.getRptClosing().split("[|]");

                                }
                            }

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // Each fill method appends rows, so this call order stacks
                                    // header, opening balance, data and footer from top to bottom.
                                    fillTableHeader(R.id.tblClientAccountLedgerDisplay);
                                    fillOpeningBal(R.id.tblClientAccountLedgerDisplay);
                                    fillReportData(R.id.tblClientAccountLedgerDisplay);

                                    // Splitting an empty closing string yields one empty element,
                                    // so an empty summary skips the footer, as does a reply
                                    // without any report.
                                    if (tableSummary != null && !tableSummary[0].equals("")) {
                                        fillTableFooter(R.id.tblClientAccountLedgerDisplay);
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
                        } finally {
                            // Runs after both success and failure, so the dialog never stays up
                            // once the request has ended.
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
     * Builds one row with a cell per header field. Columns from index 4 on are right-aligned to
     * match the three amount columns of the data rows. A null tableHeader throws, and the
     * exception is only logged, so no header row appears.
     */
    public void fillTableHeader(int tbl) {
        try {

            TableLayout tableLayout = findViewById(tbl);
            TableRow tr = new TableRow(getApplicationContext());
            tr.setBackgroundColor(getResources().getColor(R.color.btnBgColor));

            for (int i = 0; i < tableHeader.length; i++) {

                final TextView sp = new TextView(getApplicationContext());
                sp.setText(tableHeader[i]);
                sp.setTextColor(getResources().getColor(R.color.btnTextColor));
                if (i > 3) {
                    sp.setGravity(Gravity.RIGHT);
                }
                sp.setPadding(5, 0, 15, 0);
                tr.addView(sp);
            }
            tableLayout.addView(tr);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void fillOpeningBal(int tbl) {
        try {

            TableLayout tableLayout = findViewById(tbl);
            TableRow tr = new TableRow(getApplicationContext());
            tr.setBackgroundColor(getResources().getColor(R.color.btnRed));
            // The first field gets a cell spanning three columns; every later field takes one
            // column, bold and right-aligned.
            for (int i = 0; i < tableOpBal.length; i++) {

                if (i == 0) {
                    TableRow.LayoutParams tParam = new TableRow.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
                    tParam.span = 3;

                    final TextView lbltxt = new TextView(getApplicationContext());
                    lbltxt.setText(tableOpBal[i]);
                    lbltxt.setTextColor(getResources().getColor(R.color.btnTextColor));
                    lbltxt.setTypeface(null, Typeface.BOLD);
                    if (i > 0) {
                        lbltxt.setGravity(Gravity.RIGHT);
                    }
                    lbltxt.setPadding(5, 0, 15, 0);
                    tr.addView(lbltxt, tParam);
                } else {
                    final TextView lbltxt = new TextView(getApplicationContext());
                    lbltxt.setText(tableOpBal[i]);
                    lbltxt.setTextColor(getResources().getColor(R.color.btnTextColor));
                    lbltxt.setTypeface(null, Typeface.BOLD);
                    lbltxt.setPadding(5, 0, 15, 0);
                    if (i > 0) {
                        lbltxt.setGravity(Gravity.RIGHT);
                    }
                    tr.addView(lbltxt);
                }
            }
            tableLayout.addView(tr);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void fillReportData(int tbl) {
        try {
            TableLayout tableLayout = findViewById(tbl);
            String[] cells;
            for (int i = 0; i < tableData.length; i++) {
                // The -1 limit keeps trailing empty fields, so a|b|c|d|10|| still yields the seven
                // cells read below instead of five. A record with fewer than seven fields throws,
                // and the catch then stops adding the remaining records, while rows added earlier
                // stay.
                cells = tableData[i].split("[|]", -1);
                TableRow tr = new TableRow(getApplicationContext());
                tr.addView(addLabel(cells[0], ""));
                tr.addView(addLabel(cells[1], ""));
                tr.addView(addLabel(cells[2], ""));
                // Each <br/ sequence in the fourth cell becomes a line break in the label.
                tr.addView(addLabel(cells[3].replace("<br/", "\n"), ""));
                tr.addView(addLabel(cells[4], "right"));
                tr.addView(addLabel(cells[5], "right"));
                tr.addView(addLabel(cells[6], "right"));

                tableLayout.addView(tr);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //Add Rows in Table Below Table Data
    public void fillTableFooter(int tbl) {
        try {

            TableLayout tableLayout = findViewById(tbl);
            TableRow tr = new TableRow(getApplicationContext());

            tr.setBackgroundColor(getResources().getColor(R.color.btnBgColor));
            // Split without a limit, so trailing empty summary fields are already dropped and
            // produce no cells.
            for (int i = 0; i < tableSummary.length; i++) {
                final TextView sp = new TextView(getApplicationContext());

                sp.setText(tableSummary[i]);
                sp.setTextColor(getResources().getColor(R.color.btnTextColor));

                sp.setPadding(5, 0, 5, 0);
                if (i > 0) {
                    sp.setGravity(Gravity.RIGHT);
                }
                tr.addView(sp);

                // Three blank cells after the first field shift the remaining summary values
                // right. Total|x|y|z becomes Total, three blanks, x, y, z: seven cells like a data
                // row, with x, y and z under the last three amount columns.
                if (i == 0) {

                    tr.addView(addLabel(" ", ""));
                    tr.addView(addLabel(" ", ""));
                    tr.addView(addLabel(" ", ""));
                }
            }

            tableLayout.addView(tr);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //Add Labels in Table
    public TextView addLabel(String Text, String align) {
        // Creates a data cell in the body text colour; passing "right" right-aligns it, as
        // fillReportData does for the three amount cells.
        TextView sp = new TextView(getApplicationContext());

        sp.setText(Text);
        if (align == "right") {
            sp.setGravity(Gravity.RIGHT);
        }
        sp.setTextColor(getResources().getColor(R.color.TextColor));
        sp.setPadding(5, 0, 15, 0);

        return sp;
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
