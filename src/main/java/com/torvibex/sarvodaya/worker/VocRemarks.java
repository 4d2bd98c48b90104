/*
 * Holds the paying company name and up to five approval-stage remarks as strings. Each instance is
 * one element of the remarks list that a VocDetails carries through a Parcel. writeToParcel and
 * readFromParcel share one fixed field order, and CREATOR rebuilds an instance through the Parcel
 * constructor.
 */
package com.torvibex.sarvodaya.worker;

import android.os.Parcel;
import android.os.Parcelable;

public class VocRemarks implements Parcelable {

	/**
	 * Fields start null and stay null unless a setter or a parcel read fills them.
	 */
	private String PayFrmCompName;
	private String Approval1Remarks;
	private String Approval3Remarks;
	private String Approval2Remarks;
	private String Approval4Remarks;
	private String Approval5Remarks;

	public VocRemarks() {

	}

	public VocRemarks(Parcel source) {
		readFromParcel(source);
	}

	public String PayFrmCompName() {
		return PayFrmCompName;
	}

	public String Approval1Remarks() {
		return Approval1Remarks;
	}

	public String Approval3Remarks() {
		return Approval3Remarks;
	}

	public void setPayFrmCompName(String PayFrmCompName) {
		this.PayFrmCompName = PayFrmCompName;
	}

	public void setApproval1Remarks(String Approval1Remarks) {
		this.Approval1Remarks = Approval1Remarks;
	}

	public void setApproval3Remarks(String Approval3Remarks) {
		this.Approval3Remarks = Approval3Remarks;
	}

	public String Approval2Remarks() {
		return Approval2Remarks;
	}

	public String Approval4Remarks() {
		return Approval4Remarks;
	}

	public void setApproval2Remarks(String Approval2Remarks) {
		this.Approval2Remarks = Approval2Remarks;
	}

	public void setApproval4Remarks(String Approval4Remarks) {
		this.Approval4Remarks = Approval4Remarks;
	}

	public String Approval5Remarks() {
		return Approval5Remarks;
	}

	public void setApproval5Remarks(String Approval5Remarks) {
		this.Approval5Remarks = Approval5Remarks;
	}

	/**
	 * Stage 3 is written before stage 2, and readFromParcel follows the same order. Changing the
	 * order on only one side would swap the second and third remarks.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(PayFrmCompName);
		dest.writeString(Approval1Remarks);
		dest.writeString(Approval3Remarks);
		dest.writeString(Approval2Remarks);
		dest.writeString(Approval4Remarks);
		dest.writeString(Approval5Remarks);
	}

	/**
	 * Reads the six strings back in writeToParcel's order, starting at the parcel's current
	 * position.
	 */
	private void readFromParcel(Parcel source) {
		PayFrmCompName = source.readString();
		Approval1Remarks = source.readString();
		Approval3Remarks = source.readString();
		Approval2Remarks = source.readString();
		Approval4Remarks = source.readString();
		Approval5Remarks = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * VocDetails needs this field to unparcel its remarks list, because readArrayList looks it up
	 * for each element.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public VocRemarks createFromParcel(Parcel source) {
			return new VocRemarks(source);
		}

		public VocRemarks[] newArray(int size) {
			return new VocRemarks[size];
		}
	};

}
