/*
 * Holds eight report strings, each behind a plain getter and setter pair, and each starting as the
 * empty string. The outward register screen takes a list of these from its XML handler. It splits
 * RptHeader and RptTotal on "|" and RptData on "~". An unset field stays "", which splits into one
 * empty element, and the screen's check before drawing the totals row relies on that.
 */
package com.elvanix.markexpress;

import android.app.Application;

public class DataModelClient extends Application {
    private String RptHeader = "";
    private String RptOpening = "";
    private String RptData = "";
    /**
     * The screen skips the totals row when this value, split on "|", has an empty first element;
     * that includes the unset default.
     */
    private String RptTotal = "";
    private String RptClosing = "";
    private String CallStatus = "";
    private String DestinationResult = "";
    private String ProductResult = "";

    public String getRptHeader() {
        return this.RptHeader;
    }

    public void setRptHeader(String RptHeader) {
        this.RptHeader = RptHeader;
    }

    public String getRptOpening() {
        return this.RptOpening;
    }

    public void setRptOpening(String RptOpening) {
        this.RptOpening = RptOpening;
    }

    public String getRptData() {
        return this.RptData;
    }

    public void setRptData(String RptData) {
        this.RptData = RptData;
    }

    public String getRptTotal() {
        return this.RptTotal;
    }

    public void setRptTotal(String RptTotal) {
        this.RptTotal = RptTotal;
    }

    public String getRptClosing() {
        return this.RptClosing;
    }

    public void setRptClosing(String RptClosing) {
        this.RptClosing = RptClosing;
    }

    public String getCallStatus() {
        return this.CallStatus;
    }

    public void setCallStatus(String CallStatus) {
        this.CallStatus = CallStatus;
    }

    public String getDestinationResult() {
        return this.DestinationResult;
    }

    public void setDestinationResult(String DestinationResult) {
        this.DestinationResult = DestinationResult;
    }

    public String getProductResult() {
        return this.ProductResult;
    }

    public void setProductResult(String ProductResult) {
        this.ProductResult = ProductResult;
    }
}
