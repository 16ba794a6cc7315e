/*
 * Shows the details of one network centre, whose name arrives in the "NwName" extra, together with
 * a second block taken from the RO detail field of the same reply. onCreate binds the views, asks
 * for CALL_PHONE on API 23 and above, and starts FetchNetworkData. That method calls the
 * NetworkSearch SOAP method on a worker thread, parses the XML reply with XmlParser, and splits
 * the pipe-separated RO detail and centre data strings into the RODetail and CenterDetail arrays.
 * The UI thread then fills labels from fixed array positions, and four positions per block become
 * tappable numbers stored in Phone1 to Phone8. The map image also reads CenterDetail, so it only
 * has data after a successful fetch.
 */
package com.elvanix.markexpress;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class NetworkDetail extends AppCompatActivity {
    /**
     * Indeterminate dialog shown for the length of one fetch; the worker's finally block and
     * onDestroy both dismiss it.
     */
    ProgressDialog Loading;

    AppCommon globalData;
    MyLibrary library;
    /**
     * Request code for the CALL_PHONE prompt raised in onCreate. Each call listener checks the
     * permission again rather than relying on the prompt's answer.
     */
    static final int REQUEST_CALL_PHONE = 100;
    /**
     * Parents of the RO labels and the centre labels; a label is removed from its parent when its
     * field is null.
     */
    LinearLayout llROBtns, llBranchBtns;
    List<DataModel> data = null;
    /**
     * The suffix is the array position plus one, so ROData9 shows RODetail[8]. ROData3 and ROData6
     * each join three positions (2 to 4 and 5 to 7), which is why suffixes 4, 5, 7 and 8 do not
     * exist. The Center labels follow the same scheme for CenterDetail.
     */
    TextView ROData1, ROData2, ROData3, ROData6, ROData9, ROData10, ROData11, ROData12, ROData13, ROData14, ROData15, CenterData1, CenterData2,
            CenterData3, CenterData6, CenterData9, CenterData10, CenterData11, CenterData12, CenterData13, CenterData14, CenterData15;

    ImageView imgMap;
    /**
     * CallStatus comes from the last non-null row of the reply; only the exact string "OK" leads
     * to the labels being filled.
     */
    String CenterName, CallStatus;
    /**
     * Both arrays are written on the worker thread, then read by the UI runnable and by the map
     * click handler.
     */
    String[] RODetail, CenterDetail;

    /**
     * Phone1 to Phone4 come from RODetail positions 8, 9, 12 and 14, and Phone5 to Phone8 from the
     * same CenterDetail positions. Each is set only when its label is filled, just before that
     * label gets the listener that reads it.
     */
    String Phone1, Phone2, Phone3, Phone4, Phone5, Phone6, Phone7, Phone8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_network_detail);

        // Runtime permission prompts exist only from API 23; below that CALL_PHONE is granted at
        // install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},
                        REQUEST_CALL_PHONE);
            }
        }

        // The application object supplies the version number that FetchNetworkData sends as the
        // VNo parameter.
        globalData = (AppCommon) getApplicationContext();
        library = new MyLibrary();

        llROBtns = findViewById(R.id.LinearLayout2);
        llBranchBtns = findViewById(R.id.LinearLayout4);
        ROData1 = findViewById(R.id.lblROData1);
        ROData2 = findViewById(R.id.lblROData2);
        ROData3 = findViewById(R.id.lblROData3);
        ROData6 = findViewById(R.id.lblROData6);
        ROData9 = findViewById(R.id.lblROData9);
        ROData10 = findViewById(R.id.lblROData10);
        ROData11 = findViewById(R.id.lblROData11);
        ROData12 = findViewById(R.id.lblROData12);
        ROData13 = findViewById(R.id.lblROData13);
        ROData14 = findViewById(R.id.lblROData14);
        ROData15 = findViewById(R.id.lblROData15);

        CenterData1 = findViewById(R.id.lblCenterData1);
        CenterData2 = findViewById(R.id.lblCenterData2);
        CenterData3 = findViewById(R.id.lblCenterData3);
        CenterData6 = findViewById(R.id.lblCenterData6);
        CenterData9 = findViewById(R.id.lblCenterData9);
        CenterData10 = findViewById(R.id.lblCenterData10);
        CenterData11 = findViewById(R.id.lblCenterData11);
        CenterData12 = findViewById(R.id.lblCenterData12);
        CenterData13 = findViewById(R.id.lblCenterData13);
        CenterData14 = findViewById(R.id.lblCenterData14);
        CenterData15 = findViewById(R.id.lblCenterData15);

        imgMap = findViewById(R.id.googlemap);

        // Sent unchanged as the CenterNM parameter of the search.
        CenterName = getIntent().getStringExtra("NwName");

        // Returns at once with the dialog showing; the labels are filled later on the UI thread.
        FetchNetworkData();

        imgMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent gotoLocation = new Intent(getApplicationContext(), NetworkLocation.class);
                    // For CenterDetail = [C, x, A, B, Z, S, D, P, 555, ...] this builds "Address :
                    // A,B,Z\nContact No. : 555|A,B,Z,S,P,D|C": display text, then an address
                    // string that takes index 7 before 6, then position 0. If the tap comes before
                    // a fetch has filled CenterDetail, indexing the null array throws and the
                    // catch shows the error toast.
                    String detail = "Address : " + CenterDetail[2] + "," + CenterDetail[3] + "," + CenterDetail[4] + "\nContact No. : " + CenterDetail[8] + "|" + CenterDetail[2] + "," + CenterDetail[3] + "," + CenterDetail[4] + "," + CenterDetail[5]
                            + "," + CenterDetail[7] + "," + CenterDetail[6] + "|" + CenterDetail[0];

                    imgMap.setTag(detail);
                    // v is imgMap itself, so getTag returns the string set just above.
                    gotoLocation.putExtra("Detail", v.getTag().toString());
                    startActivity(gotoLocation);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Error While Showing Location...", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Dials Phone1, which is the number shown in ROData9. The eight listeners differ only in which
     * Phone field they read.
     */
    View.OnClickListener onClickListener1 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // CALL_PHONE is checked again on every tap because the user may have refused the
            // request made in onCreate or revoked it later. ACTION_CALL without it throws
            // SecurityException.
            int permissionCheck = getPackageManager().checkPermission(Manifest.permission.CALL_PHONE, getPackageName());
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                // ACTION_CALL places the call straight away without the dialer's confirmation
                // screen, which is why it needs CALL_PHONE while ACTION_DIAL would not.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + Phone1));
                startActivity(callIntent);
            } else {
                // Only a toast is shown here; the permission prompt is not raised again.
                Toast.makeText(getApplicationContext(), "Allow this App To Make a Call...", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Dials Phone2, the number from RODetail[9] shown in ROData10.
     */
    View.OnClickListener onClickListener2 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int permissionCheck = getPackageManager().checkPermission(Manifest.permission.CALL_PHONE, getPackageName());
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + Phone2));
                startActivity(callIntent);
            } else {
                Toast.makeText(getApplicationContext(), "Allow this App To Make a Call...", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Dials Phone3, the number from RODetail[12] shown in ROData13.
     */
    View.OnClickListener onClickListener3 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int permissionCheck = getPackageManager().checkPermission(Manifest.permission.CALL_PHONE, getPackageName());
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + Phone3));
                startActivity(callIntent);
            } else {
                Toast.makeText(getApplicationContext(), "Allow this App To Make a Call...", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Dials Phone4, the number from RODetail[14] shown in ROData15.
     */
    View.OnClickListener onClickListener4 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int permissionCheck = getPackageManager().checkPermission(Manifest.permission.CALL_PHONE, getPackageName());
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + Phone4));
                startActivity(callIntent);
            } else {
                Toast.makeText(getApplicationContext(), "Allow this App To Make a Call...", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Dials Phone5, the number from CenterDetail[8] shown in CenterData9.
     */
    View.OnClickListener onClickListener5 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int permissionCheck = getPackageManager().checkPermission(Manifest.permission.CALL_PHONE, getPackageName());
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + Phone5));
                startActivity(callIntent);
            } else {
                Toast.makeText(getApplicationContext(), "Allow this App To Make a Call...", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Dials Phone6, the number from CenterDetail[9] shown in CenterData10.
     */
    View.OnClickListener onClickListener6 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int permissionCheck = getPackageManager().checkPermission(Manifest.permission.CALL_PHONE, getPackageName());
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + Phone6));
                startActivity(callIntent);
            } else {
                Toast.makeText(getApplicationContext(), "Allow this App To Make a Call...", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Dials Phone7, the number from CenterDetail[12] shown in CenterData13.
     */
    View.OnClickListener onClickListener7 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int permissionCheck = getPackageManager().checkPermission(Manifest.permission.CALL_PHONE, getPackageName());
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + Phone7));
                startActivity(callIntent);
            } else {
                Toast.makeText(getApplicationContext(), "Allow this App To Make a Call...", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Dials Phone8, the number from CenterDetail[14] shown in CenterData15.
     */
    View.OnClickListener onClickListener8 = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int permissionCheck = getPackageManager().checkPermission(Manifest.permission.CALL_PHONE, getPackageName());
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + Phone8));
                startActivity(callIntent);
            } else {
                Toast.makeText(getApplicationContext(), "Allow this App To Make a Call...", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Runs the search off the main thread, stores the split fields and the status in fields, then
     * posts either the label filling or a toast back to the UI thread.
     */
    private void FetchNetworkData() {
        // The last two arguments make the dialog indeterminate and not cancelable, so Back cannot
        // close it; only the finally block or onDestroy does.
        Loading = ProgressDialog.show(this, "Please Wait", "Fetching Network Data", true, false);
        // Android throws NetworkOnMainThreadException for network calls on the main thread, so the
        // SOAP call runs on this plain thread.
        new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    // Parallel arrays: pn[i] is the parameter name for the value in pv[i].
                    String[] pn = {"VNo", "CenterNM"};
                    String[] pv = {globalData.getGVersionNo(), CenterName};
                    CallSoap cs = new CallSoap();
                    String ServerResponse = cs.callWebService(pn, pv, "NetworkSearch", "NetworkSearch");

                    XMLReader xr;
                    XmlParser parseXMLHandler;
                    // The reply is already a complete string, so it is wrapped in a reader for SAX
                    // to parse from memory.
                    BufferedReader br = new BufferedReader(new StringReader(ServerResponse));
                    InputSource source = new InputSource(br);
                    // get a factory
                    SAXParserFactory spf = SAXParserFactory.newInstance();
                    // get a new SAXParser
                    SAXParser sp = spf.newSAXParser();
                    // get the XMLReader of the SAXParser we created
                    xr = sp.getXMLReader();
                    // keep external entities out of the parsed response, where the parser allows it
                    try {
                        // An unsupported feature throws. Because both calls share one try, a
                        // failure on the first also skips the second, and parsing goes on either
                        // way.
                        xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                    } catch (Exception ignored) {
                    }
                    // create a new ContentHandler and apply it to be the
                    // ContentHandler for the
                    // XMLReader
                    parseXMLHandler = new XmlParser();
                    // The handler builds its list of DataModel rows while parse runs; the list is
                    // read only after parse returns.
                    xr.setContentHandler(parseXMLHandler);

                    // To parse the XML Document
                    xr.parse(source);
                    List<DataModel> data = parseXMLHandler.list;

                    // A null list leaves the screen unfilled with no toast; only the dialog is
                    // dismissed.
                    if (data != null) {
                        // Each non-null row overwrites the fields, so with three rows the screen
                        // shows the third. Splitting on "[|]" treats the pipe as a literal,
                        // because a bare "|" is regex alternation and would split between every
                        // character. String.split also drops trailing empty fields: "A|B||" gives
                        // [A, B], so any later index past 1 throws.
                        for (DataModel row : data) {
                            if (row != null) {
                                RODetail = row.getRODetail().split("[|]");
                                CenterDetail = row.getCenterData().split("[|]");
                                CallStatus = row.getCallStatus();
                            }
                        }

                        // With an empty list CallStatus keeps its earlier value. On a fresh screen
                        // that value is null, so equals throws and the outer catch shows the error
                        // toast.
                        if (CallStatus.equals("OK")) {
                            // Views may only be touched on the main thread, so every label update
                            // is posted through runOnUiThread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // If the RO string has fewer than 15 fields, the first
                                    // out-of-range index throws and this catch stops the block.
                                    // Labels set before that point keep their new text, and the
                                    // rest stay as laid out.
                                    try {
                                        // An empty first field skips the whole RO block, leaving
                                        // every RO label as laid out.
                                        if (!RODetail[0].equals("")) {
                                            if (RODetail[0] != null)
                                                ROData1.setText(RODetail[0]);
                                            else
                                                llROBtns.removeView(ROData1);


                                            if (RODetail[1] != null)
                                                ROData2.setText(RODetail[1]);
                                            else
                                                llROBtns.removeView(ROData2);

                                            // Joins three fields with " , ", so [.., .., A, B, C]
                                            // shows "A , B , C".
                                            if (RODetail[2] != null)
                                                ROData3.setText(RODetail[2] + " , " + RODetail[3] + " , " + RODetail[4]);
                                            else
                                                llROBtns.removeView(ROData3);

                                            // Shown when any of the three fields is set.
                                            if (RODetail[5] != null || RODetail[6] != null || RODetail[7] != null)
                                                ROData6.setText(RODetail[5] + " , " + RODetail[6] + " , " + RODetail[7]);
                                            else
                                                llROBtns.removeView(ROData6);

                                            // OR-ing UNDERLINE_TEXT_FLAG into the current flags
                                            // keeps the label's other paint flags. The number is
                                            // stored in Phone1 before the listener that reads it
                                            // is attached.
                                            if (RODetail[8] != null){
                                                ROData9.setText(RODetail[8]);
                                                ROData9.setPaintFlags(ROData9.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                                ROData9.setTypeface(null, Typeface.BOLD);
                                                Phone1 = RODetail[8];
                                                ROData9.setOnClickListener(onClickListener1);
                                            }
                                            else
                                                llROBtns.removeView(ROData9);

                                            if (RODetail[9] != null){
                                                ROData10.setText(RODetail[9]);
                                                ROData10.setPaintFlags(ROData10.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                                ROData10.setTypeface(null, Typeface.BOLD);
                                                Phone2 = RODetail[9];
                                                ROData10.setOnClickListener(onClickListener2);
                                            }
                                            else
                                                llROBtns.removeView(ROData10);


                                            if (RODetail[10] != null)
                                                ROData11.setText(RODetail[10]);
                                            else
                                                llROBtns.removeView(ROData11);

                                            if (RODetail[11] != null)
                                                ROData12.setText(RODetail[11]);
                                            else
                                                llROBtns.removeView(ROData12);

                                            // Together with positions 8 and 9, this makes four
                                            // tappable RO numbers.
                                            if (RODetail[12] != null) {
                                                ROData13.setText(RODetail[12]);
                                                ROData13.setPaintFlags(ROData13.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                                ROData13.setTypeface(null, Typeface.BOLD);
                                                Phone3 = RODetail[12];
                                                ROData13.setOnClickListener(onClickListener3);
                                            }
                                            else
                                                llROBtns.removeView(ROData13);

                                            if (RODetail[13] != null)
                                                ROData14.setText(RODetail[13]);
                                            else
                                                llROBtns.removeView(ROData14);


                                            if (RODetail[14] != null) {
                                                ROData15.setText(RODetail[14]);
                                                ROData15.setPaintFlags(ROData15.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                                ROData15.setTypeface(null, Typeface.BOLD);
                                                Phone4 = RODetail[14];
                                                ROData15.setOnClickListener(onClickListener4);
                                            }
                                            else
                                                llROBtns.removeView(ROData15);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // A separate try, so an exception in the RO block does not
                                    // stop the centre block from being filled.
                                    try {
                                        // An empty first field skips the whole centre block.
                                        if (!CenterDetail[0].equals("")) {
                                            if (CenterDetail[0] != null)
                                                CenterData1.setText(CenterDetail[0]);
                                            else
                                                llBranchBtns.removeView(CenterData1);

                                            if (CenterDetail[1] != null)
                                                CenterData2.setText(CenterDetail[1]);
                                            else
                                                llBranchBtns.removeView(CenterData2);

                                            if (CenterDetail[2] != null)
                                                CenterData3.setText(CenterDetail[2] + " , " + CenterDetail[3] + " , " + CenterDetail[4]);
                                            else
                                                llBranchBtns.removeView(CenterData3);

                                            // Unlike the RO block, this checks only position 5
                                            // before joining positions 5 to 7.
                                            if (CenterDetail[5] != null)
                                                CenterData6.setText(CenterDetail[5] + " , " + CenterDetail[6] + " , " + CenterDetail[7]);
                                            else
                                                llBranchBtns.removeView(CenterData6);

                                            // Styled and wired like ROData9, but it feeds Phone5.
                                            if (CenterDetail[8] != null){
                                                CenterData9.setText(CenterDetail[8]);
                                                CenterData9.setPaintFlags(CenterData9.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                                CenterData9.setTypeface(null, Typeface.BOLD);
                                                Phone5 = CenterDetail[8];
                                                CenterData9.setOnClickListener(onClickListener5);
                                            }
                                            else
                                                llBranchBtns.removeView(CenterData9);

                                            if (CenterDetail[9] != null){
                                                CenterData10.setText(CenterDetail[9]);
                                                CenterData10.setPaintFlags(CenterData10.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                                CenterData10.setTypeface(null, Typeface.BOLD);
                                                Phone6 = CenterDetail[9];
                                                CenterData10.setOnClickListener(onClickListener6);
                                            }
                                            else
                                                llBranchBtns.removeView(CenterData10);


                                            if (CenterDetail[10] != null)
                                                CenterData11.setText(CenterDetail[10]);
                                            else
                                                llBranchBtns.removeView(CenterData11);

                                            if (CenterDetail[11] != null)
                                                CenterData12.setText(CenterDetail[11]);
                                            else
                                                llBranchBtns.removeView(CenterData12);

                                            // Positions 12 and 14 take the same treatment here as
                                            // in the RO block, feeding Phone7 and Phone8.
                                            if (CenterDetail[12] != null){
                                                CenterData13.setText(CenterDetail[12]);
                                                CenterData13.setPaintFlags(CenterData13.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                                CenterData13.setTypeface(null, Typeface.BOLD);
                                                Phone7 = CenterDetail[12];
                                                CenterData13.setOnClickListener(onClickListener7);
                                            }
                                            else
                                                llBranchBtns.removeView(CenterData13);

                                            if (CenterDetail[13] != null)
                                                CenterData14.setText(CenterDetail[13]);
                                            else
                                                llBranchBtns.removeView(CenterData14);

                                            if (CenterDetail[14] != null){
                                                CenterData15.setText(CenterDetail[14]);
                                                CenterData15.setPaintFlags(CenterData15.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                                                CenterData15.setTypeface(null, Typeface.BOLD);
                                                Phone8 = CenterDetail[14];
                                                CenterData15.setOnClickListener(onClickListener8);
                                            }
                                            else
                                                llBranchBtns.removeView(CenterData15);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            // Any status other than "OK" ends here with a not-found message and no
                            // label changes.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(), "Network Detail Not Found", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Error While Fetching Network Data...", Toast.LENGTH_SHORT).show();
                        }
                    });
                } finally {
                    // The dismissal runs on success and on failure alike. Dialog.dismiss may be
                    // called from any thread because it posts to the dialog's own thread, so the
                    // dialog can close just before the posted label updates run.
                    Loading.dismiss();
                }
            }
        }).start();

    }

    /**
     * A screen closed while its request runs dismisses the dialog here, so its window is not
     * leaked and the worker's later dismiss has nothing left to remove.
     */
    @Override
    protected void onDestroy() {
        // Loading is assigned when FetchNetworkData starts; dismissing a dialog that is already
        // closed does nothing.
        if (Loading != null) {
            Loading.dismiss();
        }
        super.onDestroy();
    }
}
