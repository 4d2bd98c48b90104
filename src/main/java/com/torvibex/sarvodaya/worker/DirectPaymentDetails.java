/*
 * Carries one direct payment request as strings that can pass through a Parcel: its customer,
 * expense purpose, original amount and currency, and approval remarks. Setters fill it,
 * writeToParcel flattens it, and CREATOR rebuilds it through the Parcel constructor, which
 * delegates to readFromParcel. Fields are written and read in one fixed order that differs from
 * the declaration order, so both methods must be changed together.
 */
package com.torvibex.sarvodaya.worker;

import android.os.Parcel;
import android.os.Parcelable;

public class DirectPaymentDetails implements Parcelable {
	/**
	 * These fields are package-private. A newly built instance has all of them null until the
	 * setters run or a parcel is read.
	 */
	String ReqNo, ReqDate, ReqID, status, Cust_Name, Remarks, ReqReason, Req_SrNo;
	String ExPID, ExPName, OrgCurrencyCode, AccRemarks;
	/**
	 * The amount is kept as text, so formatting and parsing it are left to the callers.
	 */
	String OrgAmt;
	String PayFrmCompName, FinalStatusRemark;
	
	public DirectPaymentDetails() {
		
	}

	/**
	 * Only CREATOR uses this constructor, and reading starts at the parcel's current position.
	 */
	public DirectPaymentDetails(Parcel source) {
        readFromParcel(source);
    }

	/**
	 * Accessors drop the get prefix while setters keep set, so setReqID pairs with ReqID().
	 */
	public String ReqID() {
		return ReqID;
	}

	public String Remarks() {
		return Remarks;
	}

	public void setRemarks(String Remarks) {
		this.Remarks = Remarks;
	}

	public String ReqNo() {
		return ReqNo;
	}

	public String ReqDate() {
		return ReqDate;
	}

	public void setReqDate(String ReqDate) {
		this.ReqDate = ReqDate;
	}
	
	public void setReq_SrNo(String Req_SrNo) {
		this.Req_SrNo = Req_SrNo;
	}
	
	public String ReqReason() {
		return ReqReason;
	}

	public void setReqReason(String ReqReason) {
		this.ReqReason = ReqReason;
	}
	
	public String Req_SrNo() {
		return Req_SrNo;
	}

	public String AccRemarks() {
		return AccRemarks;
	}

	public void setReqNo(String ReqNo) {
		this.ReqNo = ReqNo;
	}

	public void setAccRemarks(String AccRemarks) {
		this.AccRemarks = AccRemarks;
	}
	
	public String status() {
		return status;
	}

	public void setstatus(String status) {
		this.status = status;
	}

	public String Cust_Name() {
		return Cust_Name;
	}

	public void setCust_Name(String Cust_Name) {
		this.Cust_Name = Cust_Name;
	}

	public String ExPName() {
		return ExPName;
	}

	public void setReqID(String ReqID) {
		this.ReqID = ReqID;
	}

	public void setExPName(String ExPName) {
		this.ExPName = ExPName;
	}

	public String ExPID() {
		return ExPID;
	}

	public void setExPID(String ExPID) {
		this.ExPID = ExPID;
	}

	public String OrgCurrencyCode() {
		return OrgCurrencyCode;
	}

	public void setOrgCurrencyCode(String OrgCurrencyCode) {
		this.OrgCurrencyCode = OrgCurrencyCode;
	}

	public String OrgAmt() {
		return OrgAmt;
	}

	public void setOrgAmt(String OrgAmt) {
		this.OrgAmt = OrgAmt;
	}
	 
	public String PayFrmCompName() {
		return PayFrmCompName;
	}

	public void setPayFrmCompName(String PayFrmCompName) {
		this.PayFrmCompName = PayFrmCompName;
	}
	
	public String FinalStatusRemark() {
		return FinalStatusRemark;
	}

	public void setFinalStatusRemark(String FinalStatusRemark) {
		this.FinalStatusRemark = FinalStatusRemark;
	}
	
	/**
	 * Writes 15 strings, identifiers first and status and Remarks last; the flags argument is not
	 * used. Inserting a write in the middle without the matching read shifts every later value.
	 * For example, Remarks would then land in status.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ReqID);
		dest.writeString(ReqNo);
		dest.writeString(ReqDate);
		dest.writeString(Cust_Name);
		dest.writeString(ExPName);
		dest.writeString(ExPID);
		dest.writeString(OrgCurrencyCode);
		dest.writeString(OrgAmt);
		dest.writeString(Req_SrNo);
		dest.writeString(ReqReason);
		dest.writeString(FinalStatusRemark);
		dest.writeString(PayFrmCompName);
		dest.writeString(AccRemarks);
		dest.writeString(status);
		dest.writeString(Remarks);
	}

	/**
	 * Must read the same 15 strings in the same order as writeToParcel. A null written by
	 * writeString comes back as null.
	 */
	private void readFromParcel(Parcel source) {
		ReqID = source.readString();
		ReqNo = source.readString();
		ReqDate = source.readString();
		Cust_Name = source.readString();
		ExPName = source.readString();
		ExPID = source.readString();
		OrgCurrencyCode = source.readString();
		OrgAmt = source.readString();
		Req_SrNo = source.readString();
		ReqReason = source.readString();
		FinalStatusRemark = source.readString();
		PayFrmCompName = source.readString();
		AccRemarks = source.readString();
		status = source.readString();
		Remarks = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * The platform finds this field by name when unparcelling. newArray lets arrays of requests be
	 * restored.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public DirectPaymentDetails createFromParcel(Parcel source) {
			return new DirectPaymentDetails(source);
		}
		
		public DirectPaymentDetails[] newArray(int size) {
			return new DirectPaymentDetails[size];
		}
	};
}
