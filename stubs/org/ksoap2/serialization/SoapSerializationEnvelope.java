// Stand-in for the ksoap2 library, which no registry here serves: only the members CallSoap calls.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

/**
 * Writes the request object as the body of a SOAP 1.1 envelope. With dotNet set, the parameters
 * are in the method's namespace, as ASP.NET services read them; otherwise they are unqualified.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;
    private SoapObject request;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject request) {
        this.request = request;
    }

    @Override
    public String toXml() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
        xml.append("<v:Envelope xmlns:v=\"").append(ENV11).append("\"><v:Body>");
        if (dotNet) {
            xml.append('<').append(request.name).append(" xmlns=\"").append(escape(request.namespace)).append("\">");
        } else {
            xml.append("<n0:").append(request.name).append(" xmlns:n0=\"").append(escape(request.namespace)).append("\">");
        }
        for (PropertyInfo property : request.properties) {
            xml.append('<').append(property.name).append('>');
            if (property.value != null) {
                xml.append(escape(property.value.toString()));
            }
            xml.append("</").append(property.name).append('>');
        }
        xml.append(dotNet ? "</" : "</n0:").append(request.name).append('>');
        return xml.append("</v:Body></v:Envelope>").toString();
    }
}
