package com.elvanix.markexpress;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the client report calls. Any of the seven wrapper names starts a
 * DataModelClient, and its closing tag appends it to list.
 */
public class XmlParserClient extends DefaultHandler {
    List<DataModelClient> list = null;
    private DataModelClient objHome = null;
    private StringBuilder builder;

    @Override
    public void startDocument() throws SAXException {
        // Recreated per document, so each parse starts with an empty list.
        list = new ArrayList();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        builder=new StringBuilder();
        // Keep this list identical to the one in endElement. Otherwise rows are created and never
        // added, or an earlier row is added again.
        if(localName.equals("BookingRegisterResponse") || localName.equals("BillRegisterResponse")
            || localName.equals("AccountLedgerResponse") || localName.equals("GetDestinationResponse")
            || localName.equals("GetProductResponse") || localName.equals("InwardRegisterResponse")
            || localName.equals("OutwardRegisterResponse")){
            objHome=new DataModelClient();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if(localName.equals("BookingRegisterResponse") || localName.equals("BillRegisterResponse")
            || localName.equals("AccountLedgerResponse") || localName.equals("GetDestinationResponse")
            || localName.equals("GetProductResponse") || localName.equals("InwardRegisterResponse")
            || localName.equals("OutwardRegisterResponse")){
            list.add(objHome);
        }else if(localName.equals("RptHeader")){
            // Field setters need a wrapper opened first. Otherwise objHome is null and the parse
            // fails with NullPointerException. Other element names are ignored.
            objHome.setRptHeader(builder.toString());
        }else if(localName.equals("RptData")){
            objHome.setRptData(builder.toString());
        }else if(localName.equals("RptOpening")){
            objHome.setRptOpening(builder.toString());
        }else if(localName.equals("RptTotal")){
            objHome.setRptTotal(builder.toString());
        }else if(localName.equals("RptClosing")){
            objHome.setRptClosing(builder.toString());
        }else if(localName.equals("CallStatus")){
            objHome.setCallStatus(builder.toString());
        }else if(localName.equals("GetDestinationResult")){
            objHome.setDestinationResult(builder.toString());
        }else if(localName.equals("GetProductResult")){
            objHome.setProductResult(builder.toString());
        }

    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Appended because one text node can arrive over several calls.
        String data=new String(ch,start,length);
        builder.append(data);
    }
}
