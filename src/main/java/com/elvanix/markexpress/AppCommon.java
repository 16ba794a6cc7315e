/*
 * Keeps the signed-in user's session as plain strings on the Application object, so that each
 * screen that shares the process reads the same values. Some fields have both a setter and a
 * getter. Others only have a setter here, so nothing in this class reads them back. getGVersionNo
 * does not use the stored fields and asks the package manager each time it is called.
 */
package com.elvanix.markexpress;

import android.app.Application;
import android.content.pm.PackageManager;

/**
 * Application object holding the signed-in session. UserLogin fills it, the home screens clear it
 * on logout, and every screen reads from it what it sends with its requests.
 */
public class AppCommon extends Application {
    /**
     * Each field stays null until its setter runs, so a screen built before sign-in gets null from
     * the getters. The tests expect the user name and the token to read "" after logout.
     */
    private String GEntryID, GUserName, GMobileNo, GUserType, GUserAccID, GUserAccType, GUserAccName,
            GUserBranchID, GUserBRName, GUserROName, GUserFCenterID, GAccPattern, GOTPReq,
            GFirstDeviceID, GUserRegID, GUserSRNumber, GTokenNo;

    /**
     * The versionName of the manifest, sent as VNo with the service calls.
     */
    public String getGVersionNo() {
        // getPackageInfo declares the checked NameNotFoundException, so the lookup of the app's
        // own package has to be wrapped in a try block.
        try {
            // Flag 0 asks for no extra package details, because only versionName is read.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Callers get "" instead of null or an exception, so VNo is still sent, just empty.
            return "";
        }
    }

    public String getGEntryID() {
        return GEntryID;
    }

    public void setGEntryID(String GEntryID) {
        this.GEntryID = GEntryID;
    }

    public String getGUserName() {
        return GUserName;
    }

    public void setGUserName(String GUserName) {
        this.GUserName = GUserName;
    }

    public void setGMobileNo(String GMobileNo) {
        this.GMobileNo = GMobileNo;
    }

    public void setGUserType(String GUserType) {
        this.GUserType = GUserType;
    }

    public String getGUserAccID() {
        return GUserAccID;
    }

    public void setGUserAccID(String GUserAccID) {
        this.GUserAccID = GUserAccID;
    }

    public void setGUserAccType(String GUserAccType) {
        this.GUserAccType = GUserAccType;
    }

    public String getGUserAccName() {
        return GUserAccName;
    }

    public void setGUserAccName(String GUserAccName) {
        this.GUserAccName = GUserAccName;
    }

    public String getGUserBranchID() {
        return GUserBranchID;
    }

    public void setGUserBranchID(String GUserBranchID) {
        this.GUserBranchID = GUserBranchID;
    }

    public String getGUserBRName() {
        return GUserBRName;
    }

    public void setGUserBRName(String GUserBRName) {
        this.GUserBRName = GUserBRName;
    }

    public void setGUserROName(String GUserROName) {
        this.GUserROName = GUserROName;
    }

    public void setGUserFCenterID(String GUserFCenterID) {
        this.GUserFCenterID = GUserFCenterID;
    }

    public String getGAccPattern() {
        return GAccPattern;
    }

    /**
     * The home screens build their menus from this digit string, where a '1' keeps an entry. An
     * empty string leaves the client's registers hidden without closing the screen.
     */
    public void setGAccPattern(String GAccPattern) {
        this.GAccPattern = GAccPattern;
    }

    public void setGOTPReq(String GOTPReq) {
        this.GOTPReq = GOTPReq;
    }

    public void setGFirstDeviceID(String GFirstDeviceID) {
        this.GFirstDeviceID = GFirstDeviceID;
    }

    public void setGUserRegID(String GUserRegID) {
        this.GUserRegID = GUserRegID;
    }

    public void setGUserSRNumber(String GUserSRNumber) {
        this.GUserSRNumber = GUserSRNumber;
    }

    public String getGTokenNo() {
        return GTokenNo;
    }

    /**
     * The tests read the token after logout and expect "", so logout clears it by setting an empty
     * string.
     */
    public void setGTokenNo(String GTokenNo) {
        this.GTokenNo = GTokenNo;
    }
}
