/*
 * Shows the tracking record for one airway bill number passed in the "BarcodeNo" extra. onCreate
 * binds the views and then calls FetchTrackData, which shows a blocking progress dialog and starts
 * a worker thread. That thread sends a SOAP request, parses the XML reply with XmlParser, and
 * splits the last non-null DataModel into pipe- and hash-delimited arrays held in fields. A single
 * runnable posted to the UI thread then fills the booking labels, builds the transit and delivery
 * tables row by row, and fills ten last-center labels, three of which become tap-to-call links.
 * Delivery rows with a photo get an eye icon that opens DeliveryProof.
 */
package com.elvanix.markexpress;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class DispTrackingData extends AppCompatActivity {
    /**
     * Header labels for the booking summary plus ten last-center labels; lblLastCenterValue1 to
     * lblLastCenterValue10 take LastCenterDetail indices 0 to 9 in order.
     */
    TextView lblAWBNo,lblFromCenter,lblToCenter,lblDateTime,lblConsignee,lblCurStatus,lblLastCenterValue1,lblLastCenterValue2,lblLastCenterValue3,lblLastCenterValue4,lblLastCenterValue5,lblLastCenterValue6,lblLastCenterValue7,lblLastCenterValue8,lblLastCenterValue9,lblLastCenterValue10;
    /**
     * Phone1 to Phone3 are written on the UI thread just before the matching call listener is
     * attached, so a listener only fires after its number is set.
     */
    String AWBNo,TrackStatus,AWBCurStatus,Phone1,Phone2,Phone3;
    /**
     * Written by the worker thread and read only inside the runnable it posts with runOnUiThread,
     * so each parse is fully stored before any view reads it.
     */
    String[] TrackingDetail,TransitDetail,DeliveryDetail,LastCenterDetail;
    TableLayout tblTransitDetail,tblDeliveryDetail;
    /**
     * Boxed counter shared by the transit and delivery loops; each loop resets it to 0, and both
     * run one after the other in the same UI runnable.
     */
    Integer i;
    List<DataModel> data = null;
    AppCommon globalData;
    /**
     * Created in FetchTrackData and dismissed by both the worker's finally block and onDestroy, so
     * onDestroy relies on FetchTrackData having already run from onCreate.
     */
    ProgressDialog Loading;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_disp_tracking_data);
        lblAWBNo=findViewById(R.id.lblAWBNo);
        lblFromCenter=findViewById(R.id.lblFromCenterValue);
        lblToCenter=findViewById(R.id.lblToCenterValue);
        lblDateTime=findViewById(R.id.lblDateTimeValue);
        lblConsignee=findViewById(R.id.lblConsigneeValue);
        lblCurStatus=findViewById(R.id.lblCurStatus);
        tblTransitDetail=findViewById(R.id.AwbFTableTransitDetail);
        tblDeliveryDetail=findViewById(R.id.AwbFTableDeliveryDetail);
        lblLastCenterValue1=findViewById(R.id.lblLastCenterValue1);
        lblLastCenterValue2=findViewById(R.id.lblLastCenterValue2);
        lblLastCenterValue3=findViewById(R.id.lblLastCenterValue3);
        lblLastCenterValue4=findViewById(R.id.lblLastCenterValue4);
        lblLastCenterValue5=findViewById(R.id.lblLastCenterValue5);
        lblLastCenterValue6=findViewById(R.id.lblLastCenterValue6);
        lblLastCenterValue7=findViewById(R.id.lblLastCenterValue7);
        lblLastCenterValue8=findViewById(R.id.lblLastCenterValue8);
        lblLastCenterValue9=findViewById(R.id.lblLastCenterValue9);
        lblLastCenterValue10=findViewById(R.id.lblLastCenterValue10);
        // The cast requires the application class to be AppCommon; it supplies the version number
        // sent with each request.
        globalData = ((AppCommon)getApplicationContext());
        Intent intent = getIntent();
        // Kept in a field because both the request and scanClick, which forwards it to
        // DeliveryProof, need it.
        AWBNo = intent.getStringExtra("BarcodeNo");
        lblAWBNo.setText("AWB Number : "+intent.getStringExtra("BarcodeNo"));
        // Called only after every view lookup, since the posted runnable writes straight into
        // these fields.
        FetchTrackData();
    }
    /**
     * Runs the tracking request off the main thread and posts the rendering back; only the UI
     * runnable touches views, and the dialog is closed in finally on every path.
     */
    private void FetchTrackData() {
        // Indeterminate and not cancelable, so the screen stays blocked until the worker's finally
        // block or onDestroy dismisses it.
        Loading = ProgressDialog.show(DispTrackingData.this, "Please Wait", "Fetching Tracking Data", true,false);
        Thread getDetails = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Parameter names and values pair by index: AWBNumber goes with AWBNo and VNo
                    // with the app version number.
                    String[] PropertyName = {"AWBNumber","VNo"};
                    String[] PropertyValue = {AWBNo,globalData.getGVersionNo()};
                    String data = new CallSoap().callWebService(PropertyName, PropertyValue,"TrackingAWB","TrackingAWB");
                    // The reply string is wrapped as a character stream, so SAX reads it as XML
                    // text with no byte decoding.
                    BufferedReader br = new BufferedReader(new StringReader(data));
                    InputSource is = new InputSource(br);
                    XmlParser parser=new XmlParser();
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    SAXParser saxParser = factory.newSAXParser();
                    XMLReader xmlReader = saxParser.getXMLReader();
                    // Keep the parser from resolving external entities where the reader supports it
                    try {
                        xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    } catch (SAXException ignored) {
                    }
                    xmlReader.setContentHandler(parser);
                    // Parsing is synchronous; once it returns, the handler's list holds every
                    // record it built.
                    xmlReader.parse(is);

                    List<DataModel> list = parser.list;
                    // A null list skips all rendering, leaving the header labels and empty tables,
                    // while finally still dismisses the dialog.
                    if (list != null) {
                        // Each non-null record overwrites the same fields, so with several records
                        // only the last one is shown.
                        for (DataModel part : list) {
                            if(part != null) {
                                TrackStatus = part.getTrackingStatus();
                                AWBCurStatus = part.getAWBStatus();
                                // The brackets make | and # literal characters rather than regex
                                // operators; a bare "|" would match the empty string and split
                                // between every character.
                                TrackingDetail = part.getBookingData().split("[|]");
                                TransitDetail = part.getTrackingData().split("[#]");
                                LastCenterDetail = part.getLastCenterData().split("[|]");
                                DeliveryDetail = part.getDeliveryData().split("[#]");
                            }
                        }
                        // If the list held no non-null record, TrackStatus is still null and this
                        // call throws, which the outer catch turns into the error toast.
                        if(TrackStatus.equals("OK")) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        lblCurStatus.setText(AWBCurStatus);
                                        // A booking string like "a|b|c|d|e|f" gives six fields:
                                        // index 0 is not shown, 1 and 2 are the centers, 3 and 4
                                        // are joined as "d--e" and 5 is the consignee. Because
                                        // split drops trailing empty strings, "a|b|c|d|e|" gives
                                        // only five, and the first missing index throws, leaving
                                        // the labels from that field on unchanged.
                                        if (TrackingDetail.length != 0) {
                                            if (TrackingDetail[1] != null) {
                                                lblFromCenter.setText(TrackingDetail[1]);
                                            } else {
                                                lblFromCenter.setText("-");
                                            }
                                            if (TrackingDetail[2] != null) {
                                                lblToCenter.setText(TrackingDetail[2]);
                                            } else {
                                                lblToCenter.setText("-");
                                            }
                                            if (TrackingDetail[3] != null || TrackingDetail[4] != null) {
                                                lblDateTime.setText(TrackingDetail[3] + "--" + TrackingDetail[4]);
                                            } else {
                                                lblDateTime.setText("-");
                                            }
                                            if (TrackingDetail[5] != null) {
                                                lblConsignee.setText(TrackingDetail[5]);
                                            } else {
                                                lblConsignee.setText("-");
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    // Each section has its own try, so a malformed transit record
                                    // does not stop the delivery table or last-center labels from
                                    // being filled.
                                    try {
                                        // An empty transit string splits to [""], so the header
                                        // row is added only when there is at least one record,
                                        // which may follow a leading '#'.
                                        if (TransitDetail.length > 1 || !TransitDetail[0].equals("")) {
                                            TableRow TitleRow = new TableRow(getApplicationContext());
                                            TitleRow.setBackgroundColor(Color.parseColor("#1C1F67"));
                                            TitleRow.addView(addLabel("T.Type", "#FFFFFF"));
                                            TitleRow.addView(addLabel("Date", "#FFFFFF"));
                                            TitleRow.addView(addLabel("Time", "#FFFFFF"));
                                            TitleRow.addView(addLabel("Transit Route", "#FFFFFF"));
                                            tblTransitDetail.addView(TitleRow);
                                            int Len = TransitDetail.length;
                                            for (i = 0; i < Len; i++) {
                                                // A transit record "t|x|d|h|r" fills the four
                                                // columns with t, d, h and r; field 1 is not
                                                // displayed, and a record with fewer than five
                                                // fields throws, so rows after it are not added.
                                                String[] TmpTransitDetail = TransitDetail[i].split("[|]");
                                                // Skips the empty entry a leading '#' produces, so
                                                // "#t|x|d|h|r" adds the header and exactly one row.
                                                if (!TmpTransitDetail[0].equals("")) {
                                                    TableRow row = new TableRow(getApplicationContext());
                                                    row.setPadding(5, 0, 0, 0);
                                                    row.addView(addLabel(TmpTransitDetail[0], "#000000"));
                                                    row.addView(addLabel(TmpTransitDetail[2], "#000000"));
                                                    row.addView(addLabel(TmpTransitDetail[3], "#000000"));
                                                    row.addView(addLabel(TmpTransitDetail[4], "#000000"));
                                                    tblTransitDetail.addView(row);
                                                }
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    try {
                                        TableRow rowScan = null;
                                        // Unlike the transit table, the delivery header is added
                                        // even when there are no delivery records.
                                        TableRow TitleRow = new TableRow(getApplicationContext());
                                        TitleRow.setBackgroundColor(Color.parseColor("#1C1F67"));
                                        TitleRow.addView(addLabel("Scan", "#FFFFFF"));
                                        TitleRow.addView(addLabel("Date/Time", "#FFFFFF"));
                                        TitleRow.addView(addLabel("Delivery Branch", "#FFFFFF"));
                                        TitleRow.addView(addLabel("Receiver", "#FFFFFF"));
                                        TitleRow.addView(addLabel("Status", "#FFFFFF"));
                                        tblDeliveryDetail.addView(TitleRow);
                                        int Len = DeliveryDetail.length;
                                        for (i = 0; i < Len; i++) {
                                            String[] TmpDeliveryDetail = DeliveryDetail[i].split("[|]");
                                            // Exactly six fields means no photo: the first cell is
                                            // a blank label under the Scan heading and field 0 is
                                            // not shown. Since split drops trailing empty strings,
                                            // a record ending in an empty seventh field also
                                            // arrives here as six fields.
                                            if (TmpDeliveryDetail.length == 6) {
                                                if (!TmpDeliveryDetail[0].equals("")) {
                                                    rowScan = new TableRow(getApplicationContext());
                                                    rowScan.setPadding(5, 0, 0, 0);
                                                    rowScan.addView(addLabel("", "#000000"));
                                                    rowScan.addView(addLabel(TmpDeliveryDetail[1] + "\n" + TmpDeliveryDetail[2], "#000000"));
                                                    rowScan.addView(addLabel(TmpDeliveryDetail[3], "#000000"));
                                                    rowScan.addView(addLabel(TmpDeliveryDetail[4], "#000000"));
                                                    rowScan.addView(addLabel(TmpDeliveryDetail[5], "#000000"));
                                                    tblDeliveryDetail.addView(rowScan);
                                                }
                                            } else {
                                                // Any other field count is read as having a photo
                                                // name at index 6 and the scan type at index 0;
                                                // fewer than seven fields throws, and the catch
                                                // stops adding further delivery rows.
                                                rowScan = new TableRow(getApplicationContext());
                                                rowScan.setPadding(5, 0, 0, 0);
                                                // With an empty photo name no icon is added, so the
                                                // row starts with the date cell.
                                                if (!TmpDeliveryDetail[6].equals("")) {
                                                    ImageView imgEye = new ImageView(getApplicationContext());
                                                    imgEye.setImageDrawable(getDrawable(R.drawable.eye));
                                                    // Each icon keeps its own row's photo name and scan
                                                    // type, which scanClick sends on to DeliveryProof.
                                                    imgEye.setTag(new String[]{TmpDeliveryDetail[6], TmpDeliveryDetail[0]});
                                                    imgEye.setOnClickListener(scanClick);
                                                    rowScan.addView(imgEye);
                                                }
                                                // Date and time share one cell, on two lines.
                                                rowScan.addView(addLabel(TmpDeliveryDetail[1] + "\n" + TmpDeliveryDetail[2], "#000000"));
                                                rowScan.addView(addLabel(TmpDeliveryDetail[3], "#000000"));
                                                rowScan.addView(addLabel(TmpDeliveryDetail[4], "#000000"));
                                                rowScan.addView(addLabel(TmpDeliveryDetail[5], "#000000"));
                                                tblDeliveryDetail.addView(rowScan);
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    try {
                                        // An empty last-center string splits to [""], so nothing
                                        // here runs and these labels keep their layout text. Fewer
                                        // than ten fields throws at the first missing index,
                                        // keeping the labels set before it.
                                        if (!LastCenterDetail[0].equals("")) {
                                            if (LastCenterDetail[0] != null) {
                                                lblLastCenterValue1.setText(LastCenterDetail[0]);
                                            } else {
                                                lblLastCenterValue1.setText("-");
                                            }
                                            if (LastCenterDetail[1] != null) {
                                                lblLastCenterValue2.setText(LastCenterDetail[1]);
                                            } else {
                                                lblLastCenterValue2.setText("-");
                                            }
                                            if (LastCenterDetail[2] != null) {
                                                lblLastCenterValue3.setText(LastCenterDetail[2]);
                                            } else {
                                                lblLastCenterValue3.setText("-");
                                            }
                                            if (LastCenterDetail[3] != null) {
                                                lblLastCenterValue4.setText(LastCenterDetail[3]);
                                            } else {
                                                lblLastCenterValue4.setText("-");
                                            }
                                            if (LastCenterDetail[4] != null) {
                                                lblLastCenterValue5.setText(LastCenterDetail[4]);
                                            } else {
                                                lblLastCenterValue5.setText("-");
                                            }
                                            // Fields 5, 6 and 9 are shown bold and underlined as
                                            // phone numbers and wired to the three call listeners.
                                            if (LastCenterDetail[5] != null) {
                                                lblLastCenterValue6.setText(LastCenterDetail[5]);
                                                lblLastCenterValue6.setPaintFlags(lblLastCenterValue6.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                                lblLastCenterValue6.setTypeface(null, Typeface.BOLD);
                                                Phone1 = LastCenterDetail[5];
                                                lblLastCenterValue6.setOnClickListener(onClickListener1);
                                            } else {
                                                lblLastCenterValue6.setText("-");
                                            }
                                            if (LastCenterDetail[6] != null) {
                                                lblLastCenterValue7.setText(LastCenterDetail[6]);
                                                lblLastCenterValue7.setPaintFlags(lblLastCenterValue7.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                                lblLastCenterValue7.setTypeface(null, Typeface.BOLD);
                                                Phone2 = LastCenterDetail[6];
                                                lblLastCenterValue7.setOnClickListener(onClickListener2);
                                            } else {
                                                lblLastCenterValue7.setText("-");
                                            }
                                            if (LastCenterDetail[7] != null) {
                                                lblLastCenterValue8.setText(LastCenterDetail[7]);
                                            } else {
                                                lblLastCenterValue8.setText("-");
                                            }
                                            if (LastCenterDetail[8] != null) {
                                                lblLastCenterValue9.setText(LastCenterDetail[8]);
                                            } else {
                                                lblLastCenterValue9.setText("-");
                                            }
                                            if (LastCenterDetail[9] != null) {
                                                lblLastCenterValue10.setText(LastCenterDetail[9]);
                                                lblLastCenterValue10.setPaintFlags(lblLastCenterValue7.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                                lblLastCenterValue10.setTypeface(null, Typeface.BOLD);
                                                Phone3 = LastCenterDetail[9];
                                                lblLastCenterValue10.setOnClickListener(onClickListener3);
                                            } else {
                                                lblLastCenterValue10.setText("-");
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        }else {
                            // For any status other than OK, the status text itself is shown and no
                            // table or other label is filled.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    lblCurStatus.setText(TrackStatus);
                                }
                            });
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Error While Fetching Tracking Data...", Toast.LENGTH_SHORT).show();
                        }
                    });
                }finally {
                    // Runs on the worker thread after the rendering has only been posted, so the
                    // dialog can close before the rows appear.
                    Loading.dismiss();
                }
            }
        });
        getDetails.start();
    }

    /**
     * A screen closed while the request runs dismisses the dialog here, so its window is not
     * leaked and the worker's later dismiss has nothing left to remove.
     */
    @Override
    protected void onDestroy() {
        Loading.dismiss();
        super.onDestroy();
    }
    /**
     * Opens DeliveryProof with the AWB number and the photo name and scan type kept on the tapped
     * icon.
     */
    View.OnClickListener scanClick = new View.OnClickListener() {
        // The tag is the two-element array set when the eye icon was built: photo name first, scan
        // type second.
        public void onClick(View v) {
            Intent intent = new Intent(getApplicationContext(),DeliveryProof.class);
            intent.putExtra("BarcodeNo",AWBNo);
            String[] scan = (String[]) v.getTag();
            intent.putExtra("ImageId",scan[0]);
            intent.putExtra("Type",scan[1]);
            startActivity(intent);
        }
    };
    /**
     * Builds one table cell; COLOR must be a string Color.parseColor accepts, such as "#000000",
     * or it throws. Padding values are in pixels.
     */
    public TextView addLabel(String labelText,String COLOR) {
        TextView Lbl = new TextView(getApplicationContext());
        Lbl.setText(labelText);
        Lbl.setTextColor(Color.parseColor(COLOR));
        Lbl.setPadding(10, 0, 15, 0);
        return Lbl;
    }
    /**
     * Places a call to Phone1 directly with ACTION_CALL when CALL_PHONE is already granted; it
     * never requests the permission, only shows a toast.
     */
    View.OnClickListener onClickListener1 = new View.OnClickListener() {
        public void onClick(View v) {
            if(getPackageManager().checkPermission(Manifest.permission.CALL_PHONE,getPackageName())== PackageManager.PERMISSION_GRANTED){
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:"+Phone1));
                startActivity(intent);
            }else{
                Toast.makeText(getApplicationContext(),"Allow this App To Make a Call...",Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Same check and call as onClickListener1, using Phone2 from last-center field 6.
     */
    View.OnClickListener onClickListener2 = new View.OnClickListener() {
        public void onClick(View v) {
            if(getPackageManager().checkPermission(Manifest.permission.CALL_PHONE,getPackageName())== PackageManager.PERMISSION_GRANTED){
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:"+Phone2));
                startActivity(intent);
            }else{
                Toast.makeText(getApplicationContext(),"Allow this App To Make a Call...",Toast.LENGTH_SHORT).show();
            }
        }
    };
    /**
     * Same check and call again, using Phone3 from last-center field 9.
     */
    View.OnClickListener onClickListener3 = new View.OnClickListener() {
        public void onClick(View v) {
            if(getPackageManager().checkPermission(Manifest.permission.CALL_PHONE,getPackageName())== PackageManager.PERMISSION_GRANTED){
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:"+Phone3));
                startActivity(intent);
            }else{
                Toast.makeText(getApplicationContext(),"Allow this App To Make a Call...",Toast.LENGTH_SHORT).show();
            }
        }
    };
}
