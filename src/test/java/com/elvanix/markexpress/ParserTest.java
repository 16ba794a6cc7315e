/*
 * Checks that XmlParserBranch, used as a SAX content handler, turns a SOAP envelope holding two
 * DRS response elements into two DataModelBranch rows in document order, each field read from its
 * own child element. A reader from the platform SAX factory drives the handler, and the test then
 * reads the handler's public list directly.
 */
package com.elvanix.markexpress;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

@RunWith(RobolectricTestRunner.class)
public class ParserTest {
    /**
     * Format template with five %s slots. Each slot gets the same id so each row's fields can be
     * told apart: the id appears bare in DRSID and wrapped in DRSNumber, LoadNo, DRSImgID and
     * DRSImgPath, while the other fields are fixed.
     */
    static final String ROW = "<DRSC_GetDRSDataResponse xmlns=\"http://mob.shipping.example/\"><DRSC_GetDRSDataResult>"
            + "<DRSID>%s</DRSID><DRSNumber>DRS-%s</DRSNumber><DRSDate>06/11/2026</DRSDate><DelBoy>Ramesh</DelBoy>"
            + "<DelArea>Andheri</DelArea><LoadNo>L%s</LoadNo><DRSImgID>IMG%s</DRSImgID><DRSImgPath>/drs/%s.png</DRSImgPath>"
            + "<AWBData>50001001|50001002</AWBData><DRSStatus>Open</DRSStatus></DRSC_GetDRSDataResult></DRSC_GetDRSDataResponse>";

    @Test
    public void branchParserMakesOneRowPerDrsResponse() throws Exception {
        String xml = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + String.format(ROW, "7", "7", "7", "7", "7") + String.format(ROW, "8", "8", "8", "8", "8")
                + "</soap:Body></soap:Envelope>";
        XmlParserBranch parser = new XmlParserBranch();
        XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        reader.setContentHandler(parser);
        reader.parse(new InputSource(new StringReader(xml)));
        // Two rows show that the handler starts a new row at each response element rather than
        // merging the two.
        assertEquals(2, parser.list.size());
        DataModelBranch second = parser.list.get(1);
        assertEquals("8", second.getDRSID());
        assertEquals("DRS-8", second.getDRSNumber());
        assertEquals("06/11/2026", second.getDRSDate());
        assertEquals("Ramesh", second.getDelBoy());
        assertEquals("Andheri", second.getDelArea());
        assertEquals("L8", second.getLoadNo());
        assertEquals("IMG8", second.getDRSImgID());
        assertEquals("/drs/8.png", second.getDRSImgPath());
        assertEquals("50001001|50001002", second.getAWBData());
        assertEquals("Open", second.getDRSStatus());
        // The first row keeps its own id, so the second response did not overwrite it.
        assertEquals("7", parser.list.get(0).getDRSID());
    }
}
