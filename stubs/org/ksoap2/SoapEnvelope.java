// Stand-in for the ksoap2 library, which no registry here serves: only the members CallSoap calls.
package org.ksoap2;

/**
 * A SOAP envelope of one version; it writes itself as the request document.
 */
public abstract class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV11 = "http://schemas.xmlsoap.org/soap/envelope/";

    protected final int version;

    protected SoapEnvelope(int version) {
        this.version = version;
    }

    /**
     * The whole request document.
     */
    public abstract String toXml();

    protected static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
