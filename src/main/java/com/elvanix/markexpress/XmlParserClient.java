/*
 * Maps report-style replies onto DataModelClient rows. Each of the seven listed ...Response
 * wrapper elements opens a row at its start tag and files it into list at its end tag. Report
 * parts (header, data, opening, total and closing), the call status, and the destination or
 * product results are set from the text buffered since the last start tag. startDocument replaces
 * list, so each parse returns only its own rows.
 */
package com.elvanix.markexpress;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlParserClient extends DefaultHandler {
    /**
     * Read by callers after parse. It holds one row for each closed wrapper, in closing order, and
     * is null before any parse.
     */
    List<DataModelClient> list = null;
    private DataModelClient currentRow = null;
    private StringBuilder builder;

    @Override
    public void startDocument() throws SAXException {
        list = new ArrayList();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Each start tag discards earlier text, so <RptTotal>450</RptTotal> hands exactly "450" to
        // setRptTotal at its end tag.
        builder=new StringBuilder();
        if(localName.equals("BookingRegisterResponse") || localName.equals("BillRegisterResponse")
            || localName.equals("AccountLedgerResponse") || localName.equals("GetDestinationResponse")
            || localName.equals("GetProductResponse") || localName.equals("InwardRegisterResponse")
            || localName.equals("OutwardRegisterResponse")){
            // A second wrapper start replaces currentRow, so later fields go to the new row.
            currentRow=new DataModelClient();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if(localName.equals("BookingRegisterResponse") || localName.equals("BillRegisterResponse")
            || localName.equals("AccountLedgerResponse") || localName.equals("GetDestinationResponse")
            || localName.equals("GetProductResponse") || localName.equals("InwardRegisterResponse")
            || localName.equals("OutwardRegisterResponse")){
            list.add(currentRow);
        }else if(localName.equals("RptHeader")){
            // Field setters need a wrapper opened first. Otherwise currentRow is null and the parse
            // fails with NullPointerException. Other element names are ignored.
            currentRow.setRptHeader(builder.toString());
        }else if(localName.equals("RptData")){
            currentRow.setRptData(builder.toString());
        }else if(localName.equals("RptOpening")){
            currentRow.setRptOpening(builder.toString());
        }else if(localName.equals("RptTotal")){
            currentRow.setRptTotal(builder.toString());
        }else if(localName.equals("RptClosing")){
            currentRow.setRptClosing(builder.toString());
        }else if(localName.equals("CallStatus")){
            currentRow.setCallStatus(builder.toString());
        }else if(localName.equals("GetDestinationResult")){
            currentRow.setDestinationResult(builder.toString());
        }else if(localName.equals("GetProductResult")){
            currentRow.setProductResult(builder.toString());
        }

    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Text may come in several chunks per element, and appending joins them before the end tag
        // reads the buffer.
        builder.append(ch,start,length);
    }
}
