/*
 * Collects SAX events from a web-service reply into DataModel rows, one row for each wrapper
 * element whose local name is one of the ten listed ...Response names. startElement opens a fresh
 * text buffer for every element and characters appends text to it. endElement either files the
 * finished row into list or passes the buffer to the setter matching the element's local name.
 * Each parse begins with startDocument, which replaces list, so one instance can be reused and
 * each parse returns only its own rows.
 */
package com.elvanix.markexpress;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlParser extends DefaultHandler {
    /**
     * Read directly by callers after parse. It is null until a parse begins, then holds rows in
     * the order their wrapper elements close.
     */
    List<DataModel> list = null;
    /**
     * Replaced at each wrapper start and kept after that wrapper closes. A field outside any
     * wrapper therefore writes into the last filed row, or throws NullPointerException if no
     * wrapper came first.
     */
    private DataModel currentRow = null;
    private StringBuilder builder;

    @Override
    public void startDocument() throws SAXException {
        list = new ArrayList();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // The buffer is reset at every start tag, so an end tag sees only text since the most
        // recent start. For <UserName>Ann</UserName> that is "Ann". For <A>x<B>y</B>z</A>, the end
        // of A sees "yz", because the start of B discarded the "x".
        builder=new StringBuilder();
        if(localName.equals("TrackingAWBResponse") || localName.equals("GetDRSScanFileResponse")
                || localName.equals("GetPODScanFileResponse") || localName.equals("GetDigitalSignFileResponse")
                || localName.equals("NearMeSearchResponse") || localName.equals("GetCenterListResponse")
                || localName.equals("NetworkSearchResponse") || localName.equals("PincodeSearchResponse")
                || localName.equals("AuthenticUserResponse") || localName.equals("PasswordChangeResponse")){
            currentRow=new DataModel();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if(localName.equals("TrackingAWBResponse") || localName.equals("GetDRSScanFileResponse")
                || localName.equals("GetPODScanFileResponse") || localName.equals("GetDigitalSignFileResponse")
                || localName.equals("NearMeSearchResponse") || localName.equals("GetCenterListResponse")
                || localName.equals("NetworkSearchResponse") || localName.equals("PincodeSearchResponse")
                || localName.equals("AuthenticUserResponse") || localName.equals("PasswordChangeResponse")){
            // The wrapper's end tag adds currentRow to list, after all its child fields have been
            // set on it.
            list.add(currentRow);
        }else if(localName.equals("BookingData")){
            // Names match exactly and case-sensitively. A repeated field element overwrites the
            // earlier value, and an element matching no name here is ignored.
            currentRow.setBookingData(builder.toString());
        }else if(localName.equals("TrackingData")){
            currentRow.setTrackingData(builder.toString());
        }else if(localName.equals("DeliveryData")){
            currentRow.setDeliveryData(builder.toString());
        }else if(localName.equals("LastLocation")){
            currentRow.setLastCenterData(builder.toString());
        }else if(localName.equals("AWBStatus")){
            currentRow.setAWBStatus(builder.toString());
        }else if(localName.equals("TrackingStatus")){
            currentRow.setTrackingStatus(builder.toString());
        }else if(localName.equals("AWBNumber")){
            currentRow.setDRSAWBNumber(builder.toString());
        }else if(localName.equals("ImageData")){
            currentRow.setDRSImageData(builder.toString());
        }else if(localName.equals("ScanCopyStatus")){
            currentRow.setDRSScanCopyStatus(builder.toString());
        }else if(localName.equals("CenterData")){
            currentRow.setCenterData(builder.toString());
        }else if(localName.equals("CallStatus")){
            currentRow.setCallStatus(builder.toString());
        }else if(localName.equals("ROData")){
            currentRow.setRODetail(builder.toString());
        }else if(localName.equals("PinCodeData")){
            currentRow.setPincodeData(builder.toString());
        }else if(localName.equals("EntryID")){
            currentRow.setUserEntryID(builder.toString());
        }else if(localName.equals("UserName")){
            currentRow.setUserName(builder.toString());
        }else if(localName.equals("MobileNo")){
            currentRow.setUserMobileNo(builder.toString());
        }else if(localName.equals("UserType")){
            currentRow.setUserType(builder.toString());
        }else if(localName.equals("UserAccID")){
            currentRow.setUserAccID(builder.toString());
        }else if(localName.equals("UserAccType")){
            currentRow.setUserAccType(builder.toString());
        }else if(localName.equals("UserAccName")){
            currentRow.setUserAccName(builder.toString());
        }else if(localName.equals("UserBranchID")){
            currentRow.setUserBranchID(builder.toString());
        }else if(localName.equals("UserBRName")){
            currentRow.setUserBRName(builder.toString());
        }else if(localName.equals("UserROName")){
            currentRow.setUserROName(builder.toString());
        }else if(localName.equals("UserFCenterID")){
            currentRow.setUserFCenterID(builder.toString());
        }else if(localName.equals("AccPattern")){
            currentRow.setUserAccPattern(builder.toString());
        }else if(localName.equals("OTPReq")){
            currentRow.setOTPReq(builder.toString());
        }else if(localName.equals("FirstDeviceID")){
            currentRow.setFirstDeviceID(builder.toString());
        }else if(localName.equals("UserRegID")){
            currentRow.setUserRegID(builder.toString());
        }else if(localName.equals("UserSRNumber")){
            currentRow.setUserSRNumber(builder.toString());
        }else if(localName.equals("TokenNo")){
            currentRow.setTokenNo(builder.toString());
        }else if(localName.equals("LoginStatus")){
            currentRow.setLoginStatus(builder.toString());
        }else if(localName.equals("PasswordChangeResult")){
            currentRow.setPasswordChangeResult(builder.toString());
        }

    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // SAX may split one element's text across several calls, so each chunk is appended rather
        // than assigned.
        builder.append(ch,start,length);
    }
}
