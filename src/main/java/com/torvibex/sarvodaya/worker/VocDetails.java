/*
 * Bundles a settlement request with its list of sub-details and its list of approval remarks, so
 * the whole group can pass through a Parcel. The scalar fields go through writeString and
 * readString in matching order. The two lists follow last through writeList and readArrayList,
 * which rebuild each element with its own Parcelable creator. The setters store the caller's lists
 * and the getters return them directly, so a caller's later changes to a list show in this object
 * too.
 */
package com.torvibex.sarvodaya.worker;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class VocDetails implements Parcelable {
	private String SettleReqID, Remarks, Status;
	private String Cust_ID, EmpID, SettleReqDate, ToDate;
	private String Req_SrNo, ExPID, ExPName, Cust_Name;
	/**
	 * Either list may be null. writeList records a null list, and readArrayList gives null back.
	 */
	private ArrayList<Vocsubdetails> vsd;
	private ArrayList<VocRemarks> vr;

	public VocDetails() {

	}

	public VocDetails(Parcel source) {
		readFromParcel(source);
	}

	public String SettleReqID() {
		return SettleReqID;
	}

	public String Remarks() {
		return Remarks;
	}

	public String Status() {
		return Status;
	}

	public ArrayList<Vocsubdetails> getVsd() {
		return vsd;
	}

	public ArrayList<VocRemarks> getVr() {
		return vr;
	}

	public void setVSD(ArrayList<Vocsubdetails> vsd) {
		this.vsd = vsd;
	}

	public void setVr(ArrayList<VocRemarks> vr) {
		this.vr = vr;
	}

	public String Cust_ID() {
		return Cust_ID;
	}

	public String EmpID() {
		return EmpID;
	}

	public void setRemarks(String Remarks) {
		this.Remarks = Remarks;
	}

	public void setStatus(String Status) {
		this.Status = Status;
	}

	public void setSettleReqID(String SettleReqID) {
		this.SettleReqID = SettleReqID;
	}

	public void setCust_ID(String Cust_ID) {
		this.Cust_ID = Cust_ID;
	}

	public void setEmpID(String EmpID) {
		this.EmpID = EmpID;
	}

	public String SettleReqDate() {
		return SettleReqDate;
	}

	public String ToDate() {
		return ToDate;
	}

	public void setSettleReqDate(String SettleReqDate) {
		this.SettleReqDate = SettleReqDate;
	}

	public void setToDate(String ToDate) {
		this.ToDate = ToDate;
	}

	public String Req_SrNo() {
		return Req_SrNo;
	}

	public void setReq_SrNo(String Req_SrNo) {
		this.Req_SrNo = Req_SrNo;
	}

	public String ExPName() {
		return ExPName;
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

	public String Cust_Name() {
		return Cust_Name;
	}

	public void setCust_Name(String Cust_Name) {
		this.Cust_Name = Cust_Name;
	}

	/**
	 * Writes eleven strings first, then the two lists; the flags argument is unused.
	 */
	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeString(SettleReqID);
		dest.writeString(Cust_ID);
		dest.writeString(EmpID);
		dest.writeString(SettleReqDate);
		dest.writeString(ToDate);
		dest.writeString(Req_SrNo);
		dest.writeString(ExPID);
		dest.writeString(ExPName);
		dest.writeString(Cust_Name);
		dest.writeString(Remarks);
		dest.writeString(Status);
		// Each element is written with writeValue. Every element must therefore be Parcelable or
		// another type a Parcel accepts, or the write throws.
		dest.writeList(vsd);
		dest.writeList(vr);
	}

	/**
	 * readArrayList returns an untyped list, which is why the warning is suppressed. The class
	 * loader passed lets the parcel find each element's creator.
	 */
	@SuppressWarnings("unchecked")
	private void readFromParcel(Parcel source) {
		SettleReqID = source.readString();
		Cust_ID = source.readString();
		EmpID = source.readString();
		SettleReqDate = source.readString();
		ToDate = source.readString();
		Req_SrNo = source.readString();
		ExPID = source.readString();
		ExPName = source.readString();
		Cust_Name = source.readString();
		Remarks = source.readString();
		Status = source.readString();
		// This order must match the two writeList calls: sub-details first, then remarks.
		vsd = source.readArrayList(Vocsubdetails.class.getClassLoader());
		vr = source.readArrayList(VocRemarks.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public VocDetails createFromParcel(Parcel source) {
			return new VocDetails(source);
		}

		public VocDetails[] newArray(int size) {
			return new VocDetails[size];
		}
	};
}
