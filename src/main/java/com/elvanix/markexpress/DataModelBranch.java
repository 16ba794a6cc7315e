/*
 * Holds ten string values, each behind a plain getter and setter pair. Every field starts as the
 * empty string, so a getter returns "" until its setter runs. A setter stores the given reference
 * unchanged, null included, and the getter returns it as is. No method validates or converts a
 * value. The class extends Application but overrides nothing from it.
 */
package com.elvanix.markexpress;

import android.app.Application;

public class DataModelBranch extends Application {
    /**
     * Like every field here, it keeps its empty default until set, so callers can use equals on it
     * without a null check unless null was stored.
     */
    private String DRSID = "";
    private String DRSNumber = "";
    private String DRSDate = "";
    private String DelBoy = "";
    private String DelArea = "";
    private String LoadNo = "";
    private String DRSImgID = "";
    private String DRSImgPath = "";
    private String AWBData = "";
    private String DRSStatus = "";

    public String getDRSID() {
        return this.DRSID;
    }

    public void setDRSID(String DRSID) {
        this.DRSID = DRSID;
    }

    public String getDRSNumber() {
        return this.DRSNumber;
    }

    public void setDRSNumber(String DRSNumber) {
        this.DRSNumber = DRSNumber;
    }

    public String getDRSDate() {
        return this.DRSDate;
    }

    public void setDRSDate(String DRSDate) {
        this.DRSDate = DRSDate;
    }

    public String getDelBoy() {
        return this.DelBoy;
    }

    public void setDelBoy(String DelBoy) {
        this.DelBoy = DelBoy;
    }

    public String getDelArea() {
        return this.DelArea;
    }

    public void setDelArea(String DelArea) {
        this.DelArea = DelArea;
    }

    public String getLoadNo() {
        return this.LoadNo;
    }

    public void setLoadNo(String LoadNo) {
        this.LoadNo = LoadNo;
    }

    public String getDRSImgID() {
        return this.DRSImgID;
    }

    public void setDRSImgID(String DRSImgID) {
        this.DRSImgID = DRSImgID;
    }

    public String getDRSImgPath() {
        return this.DRSImgPath;
    }

    public void setDRSImgPath(String DRSImgPath) {
        this.DRSImgPath = DRSImgPath;
    }

    public String getAWBData() {
        return this.AWBData;
    }

    public void setAWBData(String AWBData) {
        this.AWBData = AWBData;
    }

    public String getDRSStatus() {
        return this.DRSStatus;
    }

    public void setDRSStatus(String DRSStatus) {
        this.DRSStatus = DRSStatus;
    }
}
