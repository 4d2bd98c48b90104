/*
 * Carries eight string values (several currency codes, several amounts and a settlement request
 * ID) and lets them cross Android component boundaries as a Parcelable. Setters fill the fields,
 * writeToParcel flattens them, and the Parcel constructor rebuilds them through readFromParcel.
 * The two methods must handle the fields in the same order.
 */
package com.torvibex.sarvodaya.worker;

import android.os.Parcel;
import android.os.Parcelable;

public class Vocsubdetails implements Parcelable {

    private String ActutalCurrencyCode;
    private String CurrencyCode;
    private String SettleReqD_ID;
    private String ActutalAmt;
    private String Amt;
    private String ReqCurrencyCode;
    private String AppCurrecyCode;
    private String AppAmt;

    /**
     * Accessors omit the usual get prefix and simply return the stored field, which may be null if
     * never set.
     */
    public String ActutalCurrencyCode() {
        return ActutalCurrencyCode;
    }

    public String CurrencyCode() {
        return CurrencyCode;
    }

    public String SettleReqD_ID() { return  SettleReqD_ID; }

    public void setActutalCurrencyCode(String actutalCurrencyCode) {
        ActutalCurrencyCode = actutalCurrencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        CurrencyCode = currencyCode;
    }

    public void setSettleReqD_ID(String settleReqD_ID) {
        SettleReqD_ID = settleReqD_ID;
    }

    public String ActutalAmt() {
        return ActutalAmt;
    }

    public String Amt() {
        return Amt;
    }

    public void setActutalAmt(String actutalAmt) {
        ActutalAmt = actutalAmt;
    }

    public void setAmt(String amt) {
        Amt = amt;
    }

    public String ReqCurrencyCode() {
        return ReqCurrencyCode;
    }

    public void setReqCurrencyCode(String reqCurrencyCode) {
        ReqCurrencyCode = reqCurrencyCode;
    }

    public String AppCurrecyCode() {
        return AppCurrecyCode;
    }

    public void setAppCurrecyCode(String appCurrecyCode) {
        AppCurrecyCode = appCurrecyCode;
    }

    public String AppAmt() {
        return AppAmt;
    }

    public void setAppAmt(String appAmt) {
        AppAmt = appAmt;
    }

    public Vocsubdetails() {
    }

    /**
     * Expects the parcel to be positioned at data produced by writeToParcel, since fields are read
     * back strictly in sequence.
     */
    public Vocsubdetails(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Android looks up this static field to recreate instances. createFromParcel delegates to the
     * Parcel constructor, and newArray only allocates empty slots.
     */
    public static final Creator CREATOR = new Creator() {
        public Vocsubdetails createFromParcel(Parcel in) {
            return new Vocsubdetails(in);
        }

        public Vocsubdetails[] newArray(int size) {
            return new Vocsubdetails[size];
        }
    };

    @Override
    public int describeContents() {
        // Only strings are written, so there are no file descriptors to flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Null fields survive the round trip because Parcel string writes accept null. Reordering
        // these lines without matching readFromParcel would silently put values into the wrong
        // fields, since every field is a String.
        dest.writeString(ActutalCurrencyCode);
        dest.writeString(CurrencyCode);
        dest.writeString(SettleReqD_ID);
        dest.writeString(ActutalAmt);
        dest.writeString(Amt);
        dest.writeString(ReqCurrencyCode);
        dest.writeString(AppCurrecyCode);
        dest.writeString(AppAmt);
    }

    private void readFromParcel(Parcel in) {

        // Sequence mirrors writeToParcel exactly.
        ActutalCurrencyCode = in.readString();
        CurrencyCode = in.readString();
        SettleReqD_ID = in.readString();
        ActutalAmt = in.readString();
        Amt = in.readString();
        ReqCurrencyCode = in.readString();
        AppCurrecyCode = in.readString();
        AppAmt = in.readString();
    }
}
