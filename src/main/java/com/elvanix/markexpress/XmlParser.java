package com.elvanix.markexpress;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler shared by several SOAP calls. Each recognised response wrapper element starts a
 * DataModel. Its child elements fill fields by local name, and the closing wrapper appends it to
 * list.
 */
public class XmlParser extends DefaultHandler {
    List<DataModel> list = null;
    private DataModel objHome = null;
    private StringBuilder builder;

    @Override
    public void startDocument() throws SAXException {
        // list is recreated for every document, so rows from an earlier parse with the same
        // handler are dropped.
        list = new ArrayList();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // The buffer is reset at every opening tag, so at a leaf element's closing tag it holds
        // exactly that leaf's text.
        builder=new StringBuilder();
        // Keep this name list identical to the one in endElement. A name in only one list creates
        // a row that is never added, or adds the previous row again.
        if(localName.equals("TrackingAWBResponse") || localName.equals("GetDRSScanFileResponse")
                || localName.equals("GetPODScanFileResponse") || localName.equals("GetDigitalSignFileResponse")
                || localName.equals("NearMeSearchResponse") || localName.equals("GetCenterListResponse")
                || localName.equals("NetworkSearchResponse") || localName.equals("PincodeSearchResponse")
                || localName.equals("AuthenticUserResponse") || localName.equals("PasswordChangeResponse")){
            objHome=new DataModel();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if(localName.equals("TrackingAWBResponse") || localName.equals("GetDRSScanFileResponse")
                || localName.equals("GetPODScanFileResponse") || localName.equals("GetDigitalSignFileResponse")
                || localName.equals("NearMeSearchResponse") || localName.equals("GetCenterListResponse")
                || localName.equals("NetworkSearchResponse") || localName.equals("PincodeSearchResponse")
                || localName.equals("AuthenticUserResponse") || localName.equals("PasswordChangeResponse")){
            list.add(objHome);
        }else if(localName.equals("BookingData")){
            // A field element reached before any wrapper calls a setter on null and throws
            // NullPointerException, which aborts the parse. Element names not listed here are
            // ignored.
            objHome.setBookingData(builder.toString());
        }else if(localName.equals("TrackingData")){
            objHome.setTrackingData(builder.toString());
        }else if(localName.equals("DeliveryData")){
            objHome.setDeliveryData(builder.toString());
        }else if(localName.equals("LastLocation")){
            objHome.setLastCenterData(builder.toString());
        }else if(localName.equals("AWBStatus")){
            objHome.setAWBStatus(builder.toString());
        }else if(localName.equals("TrackingStatus")){
            objHome.setTrackingStatus(builder.toString());
        }else if(localName.equals("AWBNumber")){
            // AWBNumber, ImageData and ScanCopyStatus fill the DRS fields of the model, whichever
            // response contains them.
            objHome.setDRSAWBNumber(builder.toString());
        }else if(localName.equals("ImageData")){
            objHome.setDRSImageData(builder.toString());
        }else if(localName.equals("ScanCopyStatus")){
            objHome.setDRSScanCopyStatus(builder.toString());
        }else if(localName.equals("CenterData")){
            objHome.setCenterData(builder.toString());
        }else if(localName.equals("CallStatus")){
            objHome.setCallStatus(builder.toString());
        }else if(localName.equals("ROData")){
            objHome.setRODetail(builder.toString());
        }else if(localName.equals("PinCodeData")){
            objHome.setPincodeData(builder.toString());
        }else if(localName.equals("EntryID")){
            objHome.setUserEntryID(builder.toString());
        }else if(localName.equals("UserName")){
            objHome.setUserName(builder.toString());
        }else if(localName.equals("MobileNo")){
            objHome.setUserMobileNo(builder.toString());
        }else if(localName.equals("UserType")){
            objHome.setUserType(builder.toString());
        }else if(localName.equals("UserAccID")){
            objHome.setUserAccID(builder.toString());
        }else if(localName.equals("UserAccType")){
            objHome.setUserAccType(builder.toString());
        }else if(localName.equals("UserAccName")){
            objHome.setUserAccName(builder.toString());
        }else if(localName.equals("UserBranchID")){
            objHome.setUserBranchID(builder.toString());
        }else if(localName.equals("UserBRName")){
            objHome.setUserBRName(builder.toString());
        }else if(localName.equals("UserROName")){
            objHome.setUserROName(builder.toString());
        }else if(localName.equals("UserFCenterID")){
            objHome.setUserFCenterID(builder.toString());
        }else if(localName.equals("AccPattern")){
            objHome.setUserAccPattern(builder.toString());
        }else if(localName.equals("OTPReq")){
            objHome.setOTPReq(builder.toString());
        }else if(localName.equals("FirstDeviceID")){
            objHome.setFirstDeviceID(builder.toString());
        }else if(localName.equals("UserRegID")){
            objHome.setUserRegID(builder.toString());
        }else if(localName.equals("UserSRNumber")){
            objHome.setUserSRNumber(builder.toString());
        }else if(localName.equals("TokenNo")){
            objHome.setTokenNo(builder.toString());
        }else if(localName.equals("LoginStatus")){
            objHome.setLoginStatus(builder.toString());
        }else if(localName.equals("PasswordChangeResult")){
            objHome.setPasswordChangeResult(builder.toString());
        }

    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // SAX may split one text node across several calls, so the chunks are appended rather than
        // assigned.
        String data=new String(ch,start,length);
        builder.append(data);
    }
}
