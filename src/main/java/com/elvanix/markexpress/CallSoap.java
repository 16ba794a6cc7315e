/*
 * Sends a SOAP 1.1 request to one of several service endpoints and returns the raw response text
 * as a string. The five public methods differ only in the endpoint key they pass to CallService.
 * CallService picks the endpoint from that key, builds the request from paired name and value
 * arrays, makes a blocking HTTP call, and returns either the response dump or the exception's
 * message.
 */
package com.elvanix.markexpress;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class CallSoap {
    public String callWebService(String[] MyPar, String[] MyParVal, String strNameSpace, String strFunName) {
        return CallService(MyPar, MyParVal, strNameSpace, strFunName, "");
    }

    public String callWebServiceLogin(String[] MyPar, String[] MyParVal, String strNameSpace, String strFunName) {
        return CallService(MyPar, MyParVal, strNameSpace, strFunName, "LOGIN");
    }

    public String callWebServiceClient(String[] MyPar, String[] MyParVal, String strNameSpace, String strFunName) {
        return CallService(MyPar, MyParVal, strNameSpace, strFunName, "CLIENT");
    }

    public String callWebServiceBranch(String[] MyPar, String[] MyParVal, String strNameSpace, String strFunName) {
        return CallService(MyPar, MyParVal, strNameSpace, strFunName, "BRANCH");
    }

    public String callWebServiceReports(String[] MyPar, String[] MyParVal, String strNameSpace, String strFunName) {
        return CallService(MyPar, MyParVal, strNameSpace, strFunName, "REPORTS");
    }

    /**
     * Callers get a String either way: the raw response XML on success, or the exception message
     * on failure, and that message may be null. The call blocks, so on Android it has to run off
     * the main thread. Otherwise the platform throws, and this method returns that exception's
     * message instead.
     */
    private String CallService(String[] MyPar, String[] MyParVal, String strNameSpace, String strFunName, String svrType) {
        String response;
        // The SOAP action is built from strNameSpace, while the request element below is named
        // after strFunName, so the two arguments must agree with each other for the service to
        // accept the call.
        String SOAP_ACTION = "http://mob.shipping.example/" + strNameSpace;
        String URL;
        try {
            // Any key other than the four listed, including the empty string used by
            // callWebService, selects the default endpoint.
            switch (svrType) {
                case "LOGIN":
                    URL = "https://mob.shipping.example/login.asmx";
                    break;
                case "CLIENT":
                    URL = "https://mob.shipping.example/client.asmx";
                    break;
                case "BRANCH":
                    URL = "https://mob.shipping.example/branch.asmx";
                    break;
                case "REPORTS":
                    URL = "https://mob.shipping.example/reports.asmx";
                    break;
                default:
                    URL = "https://mob.shipping.example/general.asmx";
                    break;
            }
            // The system property markexpress.service, a base address such as
            // "http://127.0.0.1:8089/", points every endpoint at a service on this machine.
            if (System.getProperty("markexpress.service") != null)
                URL = System.getProperty("markexpress.service") + URL.substring(URL.lastIndexOf('/') + 1);
            SoapObject request = new SoapObject("http://mob.shipping.example/", strFunName);
            // Names and values are paired by index and the loop runs over MyPar's length. If
            // MyParVal is shorter, the index error is caught and returned as the message, and
            // nothing is sent.
            for (int i = 0, n = MyPar.length; i < n; i++) {
                PropertyInfo pi = new PropertyInfo();
                pi.setName(MyPar[i]);
                pi.setValue(MyParVal[i]);
                // Every parameter is sent typed as a String, whatever the service expects.
                pi.setType(String.class);
                request.addProperty(pi);
            }

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Turns on ksoap2's .NET-compatible serialization, which the .asmx endpoints use.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
            // responseDump is filled only when debug is true; without this line the method would
            // return null on success.
            androidHttpTransport.debug = true;
            androidHttpTransport.call(SOAP_ACTION, envelope);
            response = androidHttpTransport.responseDump;
        } catch (Exception exception) {
            response = exception.getMessage();
        }
        return response;
    }
}
