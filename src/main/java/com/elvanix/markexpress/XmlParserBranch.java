/*
 * Turns a reply into DataModelBranch rows, one for each DRSC_GetDRSDataResponse wrapper element.
 * Each wrapper's DRS fields are filled from its child elements, matched by local name. The buffer
 * restarts at every start tag and is read at the matching end tag. startDocument gives each parse
 * a fresh list.
 */
package com.elvanix.markexpress;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlParserBranch extends DefaultHandler {
    /**
     * Rows appear in the order their wrappers close. Callers read this field after parse, and it
     * stays null until a parse begins.
     */
    List<DataModelBranch> list = null;
    private DataModelBranch currentRow = null;
    private StringBuilder builder;

    @Override
    public void startDocument() throws SAXException {
        list = new ArrayList();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Restarting here means a leaf element's end tag sees only its own text, for example "12"
        // for <DRSID>12</DRSID>.
        builder=new StringBuilder();
        if(localName.equals("DRSC_GetDRSDataResponse")){
            currentRow=new DataModelBranch();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if(localName.equals("DRSC_GetDRSDataResponse")){
            list.add(currentRow);
        }else if(localName.equals("DRSID")){
            // A field element before any wrapper hits a null currentRow and throws
            // NullPointerException. Unlisted element names are ignored.
            currentRow.setDRSID(builder.toString());
        }else if(localName.equals("DRSNumber")){
            currentRow.setDRSNumber(builder.toString());
        }else if(localName.equals("DRSDate")){
            currentRow.setDRSDate(builder.toString());
        }else if(localName.equals("DelBoy")){
            currentRow.setDelBoy(builder.toString());
        }else if(localName.equals("DelArea")){
            currentRow.setDelArea(builder.toString());
        }else if(localName.equals("LoadNo")){
            currentRow.setLoadNo(builder.toString());
        }else if(localName.equals("DRSImgID")){
            currentRow.setDRSImgID(builder.toString());
        }else if(localName.equals("DRSImgPath")){
            currentRow.setDRSImgPath(builder.toString());
        }else if(localName.equals("AWBData")){
            currentRow.setAWBData(builder.toString());
        }else if(localName.equals("DRSStatus")){
            currentRow.setDRSStatus(builder.toString());
        }

    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // One element's text can arrive in several chunks, which is why each chunk is appended.
        builder.append(ch,start,length);
    }
}
