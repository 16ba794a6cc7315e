package com.elvanix.markexpress;

import android.app.Application;
import android.content.pm.PackageManager;

/**
 * Application object holding the signed-in session. UserLogin fills it, the home screens clear it
 * on logout, and every screen reads from it what it sends with its requests.
 */
public class AppCommon extends Application {
    private String GEntryID, GUserName, GMobileNo, GUserType, GUserAccID, GUserAccType, GUserAccName,
            GUserBranchID, GUserBRName, GUserROName, GUserFCenterID, GAccPattern, GOTPReq,
            GFirstDeviceID, GUserRegID, GUserSRNumber, GTokenNo;

    /**
     * The versionName of the manifest, sent as VNo with the service calls.
     */
    public String getGVersionNo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public String getGEntryID() { return GEntryID; }
    public void setGEntryID(String value) { GEntryID = value; }

    public String getGUserName() { return GUserName; }
    public void setGUserName(String value) { GUserName = value; }

    public void setGMobileNo(String value) { GMobileNo = value; }

    public void setGUserType(String value) { GUserType = value; }

    public String getGUserAccID() { return GUserAccID; }
    public void setGUserAccID(String value) { GUserAccID = value; }

    public void setGUserAccType(String value) { GUserAccType = value; }

    public String getGUserAccName() { return GUserAccName; }
    public void setGUserAccName(String value) { GUserAccName = value; }

    public String getGUserBranchID() { return GUserBranchID; }
    public void setGUserBranchID(String value) { GUserBranchID = value; }

    public String getGUserBRName() { return GUserBRName; }
    public void setGUserBRName(String value) { GUserBRName = value; }

    public void setGUserROName(String value) { GUserROName = value; }

    public void setGUserFCenterID(String value) { GUserFCenterID = value; }

    public String getGAccPattern() { return GAccPattern; }
    public void setGAccPattern(String value) { GAccPattern = value; }

    public void setGOTPReq(String value) { GOTPReq = value; }

    public void setGFirstDeviceID(String value) { GFirstDeviceID = value; }

    public void setGUserRegID(String value) { GUserRegID = value; }

    public void setGUserSRNumber(String value) { GUserSRNumber = value; }

    public String getGTokenNo() { return GTokenNo; }
    public void setGTokenNo(String value) { GTokenNo = value; }
}
