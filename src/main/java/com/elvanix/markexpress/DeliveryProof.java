/*
 * Fetches a delivery image for an AWB number on a worker thread, shows it in a zoomable
 * TouchImageView and lets the user share it as a JPEG. The intent supplies "BarcodeNo", "ImageId"
 * and "Type", and Type picks the SOAP method: "D.R.S." calls GetDRSScanFile, "P.O.D." calls
 * GetPODScanFile and "SIGN" calls GetDigitalSignFile, all with the same parameters. The reply's
 * status, Base64 image and AWB number go into shared fields that a runOnUiThread block reads to
 * show either the status text or the decoded image. Any exception shows a toast and closes the
 * screen, and the progress dialog is dismissed in the worker's finally block or in onDestroy.
 */
package com.elvanix.markexpress;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class DeliveryProof extends AppCompatActivity {
    ProgressDialog Loading;
    List<DataModel> data = null;
    /**
     * AWBNo starts from the intent and is replaced by the reply's value; resImg and PODScanStatus
     * are written by the worker and read by the UI runnables.
     */
    String AWBNo,ImageID,Type,UploadBy,resImg,PODScanStatus;
    ImageView imgbtn;
    /**
     * Created in code rather than taken from the layout; it is added to the page only once an
     * image decodes, and the share button reads its drawable.
     */
    TouchImageView img;
    TextView lblAWBNumber, lblScanStatus;
    AppCommon globalData;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_delivery_proof);
        lblScanStatus = findViewById(R.id.lblScanStatus);
        lblAWBNumber = findViewById(R.id.lblAWBNoValue);
        imgbtn = findViewById(R.id.imgBtnDelPrf);
        img = new TouchImageView(getApplicationContext());
        globalData= (AppCommon)getApplicationContext();
        Intent intent = getIntent();
        // The label shows the AWB number from the intent; a different number in the reply changes
        // only the share text, not this label.
        lblAWBNumber.setText("AWB Number : " + intent.getStringExtra("BarcodeNo"));
        AWBNo=intent.getStringExtra("BarcodeNo");
        ImageID=intent.getStringExtra("ImageId");
        Type=intent.getStringExtra("Type");
        // Sharing works only after an image is shown. Before that the view has no drawable, and
        // the resulting exception lands in the catch below with the error toast.
        imgbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bitmap bitmap = null;
                try
                {
                    // Share copies go to a fixed folder under external storage; mkdirs also builds
                    // any missing parent folders and does nothing if the folder already exists.
                    String path = Environment.getExternalStorageDirectory()+ "/Android/media/com.elvanix.markexpress/AppImages";
                    bitmap = ((BitmapDrawable)img.getDrawable()).getBitmap();
                    File ShareImg = new File(path);
                    ShareImg.mkdirs();
                    // The fixed file name means each share overwrites the previous copy.
                    File sharefile = new File(ShareImg, "share_Image" + ".jpg");
                    FileOutputStream fOut = new FileOutputStream(sharefile);
                    // Quality 100 is the top of the 0 to 100 JPEG range, so the shared copy keeps
                    // as much detail as JPEG allows.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
                    fOut.close();
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("image/jpeg");
                    // The app's FileProvider hands sharefile on as a content URI that the chosen
                    // app is allowed to read.
                    share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(DeliveryProof.this, getPackageName() + ".fileprovider", sharefile));
                    // Without this flag the receiving app could not open the content URI.
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    share.putExtra(Intent.EXTRA_TEXT, "Delivery Proof of "+AWBNo);
                    // The chooser lets the user pick the target app each time.
                    startActivity(Intent.createChooser(share, "Share Image"));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Error While Sharing Image...", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // This dialog cannot be cancelled. It is dismissed by the finally block on the worker
        // thread, or by onDestroy if the screen closes first.
        Loading = ProgressDialog.show(DeliveryProof.this, "Please Wait...", "Fetching Delivery Proof...",true,false);
        Thread t=new Thread(new Runnable() {
            public void run()
            {
                try
                {
                    // A missing Type extra makes this comparison throw, which the catch below
                    // turns into the error toast and finish. The three Type values differ, so at
                    // most one request block runs.
                    if (Type.equals("D.R.S."))
                    {
                        // Parallel arrays: each parameter name pairs with the value at the same
                        // index, so the AWB number goes out as "AWBNo", the image id as "ImgID"
                        // and the version as "VNo".
                        String[] Params={"AWBNo","ImgID","VNo"};
                        String[] Value={AWBNo,ImageID,globalData.getGVersionNo()};
                        String res = new CallSoap().callWebService(Params, Value, "GetDRSScanFile", "GetDRSScanFile");
                        BufferedReader br = new BufferedReader(new StringReader(res));
                        InputSource is = new InputSource(br);
                        XmlParser xmlParser = new XmlParser();
                        SAXParserFactory factory = SAXParserFactory.newInstance();
                        SAXParser parser = factory.newSAXParser();
                        XMLReader reader = parser.getXMLReader();
                        reader.setContentHandler(xmlParser);
                        reader.parse(is);
                        data = xmlParser.list;

                        if (data != null)
                        {
                            // Each non-null record overwrites the shared fields, so only the last
                            // one is used, and AWBNo takes the number from the reply.
                            for (DataModel dm : data)
                            {
                                if (dm != null)
                                {
                                    PODScanStatus = dm.getDRSScanCopyStatus();
                                    resImg = dm.getDRSImageData();
                                    AWBNo = dm.getDRSAWBNumber();
                                }
                            }
                        }
                        // Any status other than the exact "OK" is shown as text, and the image
                        // area keeps its layout contents.
                        if (!PODScanStatus.equals("OK"))
                        {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    lblScanStatus.setText(PODScanStatus);
                                }
                            });
                        }
                        else if (PODScanStatus.equals("InValid Delivery Proof ID...ReTry.."))
                        {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    lblScanStatus.setText(PODScanStatus);
                                }
                            });
                        }
                        else
                        {
                            runOnUiThread(new Runnable() {
                                public void run()
                                {
                                    // Empty image data leaves the layout unchanged.
                                    if (!"".equals(resImg))
                                    {
                                        // The Base64 string from the service is decoded to raw
                                        // image bytes, and BitmapFactory builds the bitmap from
                                        // the whole array.
                                        byte[] ImageBytes = Base64.decode(resImg, Base64.DEFAULT);
                                        Bitmap decodedByte=BitmapFactory.decodeByteArray(ImageBytes, 0, ImageBytes.length);
                                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                        img.setLayoutParams(layoutParams);
                                        img.setImageBitmap(decodedByte);
                                        // Pinch zoom is limited to four times the fitted size.
                                        img.setMaxZoom(4f);
                                        LinearLayout layout = findViewById(R.id.LayoutDeliveryProof);
                                        // The layout's children are replaced, so only the decoded
                                        // image fills the page.
                                        layout.removeAllViews();
                                        layout.addView(img);
                                    }
                                }
                            });
                        }
                    }
                    // Same fetch, parse and display steps as the block above, sent to
                    // GetPODScanFile; the reply is read with the same DataModel getters.
                    if (Type.equals("P.O.D."))
                    {
                        String[] Params={"AWBNo","ImgID","VNo"};
                        String[] Value={AWBNo,ImageID,globalData.getGVersionNo()};
                        String res = new CallSoap().callWebService(Params, Value, "GetPODScanFile", "GetPODScanFile");
                        BufferedReader br = new BufferedReader(new StringReader(res));
                        InputSource is = new InputSource(br);
                        XmlParser xmlParser = new XmlParser();
                        SAXParserFactory factory = SAXParserFactory.newInstance();
                        SAXParser parser = factory.newSAXParser();
                        XMLReader reader = parser.getXMLReader();
                        reader.setContentHandler(xmlParser);
                        reader.parse(is);
                        data = xmlParser.list;

                        if (data != null)
                        {
                            // The last non-null record wins here too.
                            for (DataModel dm : data)
                            {
                                if (dm != null)
                                {
                                    PODScanStatus = dm.getDRSScanCopyStatus();
                                    resImg = dm.getDRSImageData();
                                    AWBNo = dm.getDRSAWBNumber();
                                }
                            }
                        }
                        // A status other than "OK" goes to the status label and no image is shown.
                        if (!PODScanStatus.equals("OK"))
                        {
                            runOnUiThread(new Runnable() {
                                public void run()
                                {
                                    lblScanStatus.setText(PODScanStatus);
                                }
                            });
                        }
                        else if (PODScanStatus.equals("InValid Delivery Proof ID...ReTry.."))
                        {
                            runOnUiThread(new Runnable() {
                                public void run()
                                {
                                    lblScanStatus.setText(PODScanStatus);
                                }
                            });
                        }
                        else
                        {
                            runOnUiThread(new Runnable() {
                                public void run()
                                {
                                    if (!"".equals(resImg))
                                    {
                                        // Decodes the Base64 image and, as above, puts it at full
                                        // size into the proof layout in place of its children.
                                        byte[] ImageBytes = Base64.decode(resImg, Base64.DEFAULT);
                                        Bitmap decodedByte=BitmapFactory.decodeByteArray(ImageBytes, 0, ImageBytes.length);
                                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                        img.setLayoutParams(layoutParams);
                                        img.setImageBitmap(decodedByte);
                                        img.setMaxZoom(4f);
                                        LinearLayout layout = findViewById(R.id.LayoutDeliveryProof);
                                        layout.removeAllViews();
                                        layout.addView(img);
                                    }
                                }
                            });
                        }
                    }
                    // Signature requests follow the same steps through GetDigitalSignFile, reading
                    // the reply with the same getters.
                    if (Type.equals("SIGN"))
                    {
                        String[] Params={"AWBNo","ImgID","VNo"};
                        String[] Value={AWBNo,ImageID,globalData.getGVersionNo()};
                        String res = new CallSoap().callWebService(Params, Value, "GetDigitalSignFile", "GetDigitalSignFile");
                        BufferedReader br = new BufferedReader(new StringReader(res));
                        InputSource is = new InputSource(br);
                        XmlParser xmlParser = new XmlParser();
                        SAXParserFactory factory = SAXParserFactory.newInstance();
                        SAXParser parser = factory.newSAXParser();
                        XMLReader reader = parser.getXMLReader();
                        reader.setContentHandler(xmlParser);
                        reader.parse(is);
                        data = xmlParser.list;
                        if (data != null)
                        {
                            for (DataModel dm : data)
                            {
                                if (dm != null)
                                {
                                    PODScanStatus=dm.getDRSScanCopyStatus();
                                    resImg=dm.getDRSImageData();
                                    AWBNo=dm.getDRSAWBNumber();
                                }
                            }
                        }
                        // Only an exact "OK" status leads to showing the signature image.
                        if (!PODScanStatus.equals("OK"))
                        {
                            runOnUiThread(new Runnable()
                            {
                                public void run() {
                                    lblScanStatus.setText(PODScanStatus);
                                }
                            });
                        }
                        else if (PODScanStatus.equals("InValid Delivery Proof ID...ReTry.."))
                        {
                            runOnUiThread(new Runnable()
                            {
                                public void run() {
                                    lblScanStatus.setText(PODScanStatus);
                                }
                            });
                        }
                        else
                        {
                            runOnUiThread(new Runnable()
                            {
                                public void run() {
                                    // An empty image string leaves the layout as it is, even when
                                    // the status is "OK".
                                    if (!"".equals(resImg)) {
                                        byte[] ImageBytes = Base64.decode(resImg, Base64.DEFAULT);
                                        Bitmap decodedByte=BitmapFactory.decodeByteArray(ImageBytes, 0, ImageBytes.length);
                                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                                        img.setLayoutParams(layoutParams);
                                        img.setImageBitmap(decodedByte);
                                        img.setMaxZoom(4f);
                                        LinearLayout layout = findViewById(R.id.LayoutDeliveryProof);
                                        layout.removeAllViews();
                                        layout.addView(img);
                                    }
                                }
                            });
                        }
                    }
                }
                catch (Exception e)
                {
                    // The toast uses the activity as its context and finish closes the screen, so
                    // a failed fetch never leaves an empty proof page open.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(DeliveryProof.this, "Error while Fetching Delivery Proof.Please Try Again...", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
                }
                finally
                {
                    // Runs after success or failure; UI runnables posted above may still run after
                    // the dialog is gone.
                    Loading.dismiss();
                }
            }
        });
        t.start();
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
