/*
 * Holds thirty-two string values, each behind a plain getter and setter pair. Every field starts
 * as the empty string, so a getter returns "" rather than null until its setter is called. A
 * setter stores whatever it is given, null included, and the matching getter returns that same
 * reference. Nothing here validates, converts or synchronizes values, so code that reads and
 * writes one instance from different threads must order those calls itself. Although the class
 * extends Application, it overrides no lifecycle method and uses no Application feature.
 */
package com.elvanix.markexpress;

import android.app.Application;

public class DataModel extends Application {
    /**
     * The empty-string defaults let callers use equals or split on any getter result without a
     * null check, as long as no setter has stored null.
     */
    private String BookingData = "";
    private String TrackingData = "";
    private String DeliveryData = "";
    private String LastCenterData = "";
    private String AWBStatus = "";
    private String TrackingStatus = "";
    private String DRSAWBNumber = "";
    private String DRSImageData = "";
    private String DRSScanCopyStatus = "";
    private String CenterData = "";
    private String CallStatus = "";
    private String RODetail = "";
    private String PincodeData = "";
    /**
     * The fields from here down follow the same rule as those above: an empty default and a
     * pass-through getter and setter.
     */
    private String UserEntryID = "";
    private String UserName = "";
    private String UserMobileNo = "";
    private String UserType = "";
    private String UserAccID = "";
    private String UserAccType = "";
    private String UserAccName = "";
    private String UserBranchID = "";
    private String UserBRName = "";
    private String UserROName = "";
    private String UserFCenterID = "";
    private String UserAccPattern = "";
    private String OTPReq = "";
    private String FirstDeviceID = "";
    private String UserRegID = "";
    private String UserSRNumber = "";
    private String TokenNo = "";
    private String LoginStatus = "";
    private String PasswordChangeResult = "";

    /**
     * Returns the stored reference. String is immutable, so a caller cannot change the held value
     * through the result; only the setter replaces it.
     */
    public String getBookingData() {
        return this.BookingData;
    }

    public void setBookingData(String bookingData) {
        // Stores the argument exactly as given, with no trimming, empty-check or null replacement,
        // so a later getBookingData returns this value unchanged.
        this.BookingData = bookingData;

    }

    public String getTrackingData() {
        return this.TrackingData;
    }

    public void setTrackingData(String trackingData) {
        this.TrackingData = trackingData;
    }

    public String getDeliveryData() {
        return this.DeliveryData;
    }

    public void setDeliveryData(String deliveryData) {
        this.DeliveryData = deliveryData;
    }

    public String getAWBStatus() {
        return this.AWBStatus;
    }

    public void setAWBStatus(String awbStatus) {
        // Overwrites any earlier value; there is no history, so only the most recent set is
        // visible to later readers.
        this.AWBStatus = awbStatus;

    }

    public String getTrackingStatus() {
        return this.TrackingStatus;
    }

    public void setTrackingStatus(String trackingStatus) {
        this.TrackingStatus = trackingStatus;
    }

    public String getLastCenterData() {
        return this.LastCenterData;
    }

    public void setLastCenterData(String lastCenterData) {
        this.LastCenterData = lastCenterData;

    }

    public String getDRSAWBNumber() {
        return this.DRSAWBNumber;
    }

    public void setDRSAWBNumber(String DRSAWBNumber) {
        this.DRSAWBNumber = DRSAWBNumber;
    }

    public String getDRSImageData() {
        return this.DRSImageData;
    }

    public void setDRSImageData(String DRSImageData) {
        this.DRSImageData = DRSImageData;
    }

    public String getDRSScanCopyStatus() {
        return this.DRSScanCopyStatus;
    }

    public void setDRSScanCopyStatus(String DRSScanCopyStatus) {
        this.DRSScanCopyStatus = DRSScanCopyStatus;
    }

    public String getCenterData() {
        return this.CenterData;
    }

    public void setCenterData(String CenterData) {
        this.CenterData = CenterData;

    }

    public String getCallStatus() {
        return this.CallStatus;
    }

    public void setCallStatus(String callStatus) {
        this.CallStatus = callStatus;
    }

    public String getRODetail() {
        return this.RODetail;
    }

    public void setRODetail(String RODetail) {
        this.RODetail = RODetail;

    }

    public String getPincodeData() {
        return this.PincodeData;
    }

    public void setPincodeData(String PincodeData) {
        this.PincodeData = PincodeData;
    }

    public String getUserEntryID() {
        return this.UserEntryID;
    }

    public void setUserEntryID(String UserEntryID) {
        this.UserEntryID = UserEntryID;

    }

    public String getUserName() {
        return this.UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getUserMobileNo() {
        return this.UserMobileNo;
    }

    public void setUserMobileNo(String UserMobileNo) {
        this.UserMobileNo = UserMobileNo;

    }

    public String getUserType() {
        return this.UserType;
    }

    public void setUserType(String UserType) {
        this.UserType = UserType;
    }

    public String getUserAccID() {
        return this.UserAccID;
    }

    public void setUserAccID(String UserAccID) {
        this.UserAccID = UserAccID;
    }

    public String getUserAccType() {
        return this.UserAccType;
    }

    public void setUserAccType(String UserAccType) {
        this.UserAccType = UserAccType;

    }

    public String getUserAccName() {
        return this.UserAccName;
    }

    public void setUserAccName(String UserAccName) {
        this.UserAccName = UserAccName;
    }

    public String getUserBranchID() {
        return this.UserBranchID;
    }

    public void setUserBranchID(String UserBranchID) {
        this.UserBranchID = UserBranchID;

    }

    public String getUserBRName() {
        return this.UserBRName;
    }

    public void setUserBRName(String UserBRName) {
        this.UserBRName = UserBRName;
    }

    public String getUserROName() {
        return this.UserROName;
    }

    public void setUserROName(String UserROName) {
        this.UserROName = UserROName;

    }

    public String getUserFCenterID() {
        return this.UserFCenterID;
    }

    public void setUserFCenterID(String UserFCenterID) {
        this.UserFCenterID = UserFCenterID;
    }

    public String getUserAccPattern() {
        return this.UserAccPattern;
    }

    public void setUserAccPattern(String UserAccPattern) {
        this.UserAccPattern = UserAccPattern;

    }

    public String getOTPReq() {
        return this.OTPReq;
    }

    public void setOTPReq(String OTPReq) {
        this.OTPReq = OTPReq;
    }

    public String getFirstDeviceID() {
        return this.FirstDeviceID;
    }

    public void setFirstDeviceID(String FirstDeviceID) {
        this.FirstDeviceID = FirstDeviceID;

    }

    public String getUserRegID() {
        return this.UserRegID;
    }

    public void setUserRegID(String UserRegID) {
        this.UserRegID = UserRegID;
    }

    public String getUserSRNumber() {
        return this.UserSRNumber;
    }

    public void setUserSRNumber(String UserSRNumber) {
        this.UserSRNumber = UserSRNumber;

    }

    public String getTokenNo() {
        return this.TokenNo;
    }

    public void setTokenNo(String TokenNo) {
        // Stored like every other field, with no format or length check; whatever string is set
        // here is what getTokenNo returns.
        this.TokenNo = TokenNo;
    }

    public String getLoginStatus() {
        return this.LoginStatus;
    }

    public void setLoginStatus(String LoginStatus) {
        this.LoginStatus = LoginStatus;

    }

    public String getPasswordChangeResult() {
        return this.PasswordChangeResult;
    }

    public void setPasswordChangeResult(String PasswordChangeResult) {
        // A null argument is kept, after which getPasswordChangeResult returns null instead of the
        // empty default.
        this.PasswordChangeResult = PasswordChangeResult;
    }
}
