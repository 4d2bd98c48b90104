/*
 * Holds one expense claim as plain strings so it can be passed between Android components inside a
 * Parcel. Setters fill it, writeToParcel flattens it, and CREATOR rebuilds it through the Parcel
 * constructor, which calls readFromParcel. A Parcel carries no field names, so the write and read
 * methods must visit the fields in exactly the same order. Every value travels as a String,
 * amounts and IDs included, and a null field stays null across the trip.
 */
package com.torvibex.sarvodaya.worker;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Being Parcelable lets an instance go into an Intent extra or a Bundle. The no-argument
 * constructor gives an empty claim with every field null.
 */
public class ClaimDetails implements Parcelable {
	/**
	 * These package-private claim fields are read through the get-prefixed accessors below. The
	 * amount stays as text, so any arithmetic needs the caller to parse it.
	 */
	String dt, ClaimNo, Custnm, exppurpose, exptype, expsubtype, city, remarks, amount, currency, status, billavai;
	String ClaimId;
	/**
	 * These three reviewer remarks are reached only through the setmanageradminrmarks-style
	 * accessor pairs further down.
	 */
	private String maremarks, rmremarks, appremarks;
	/**
	 * These identifier and attachment fields are parcelled after the remark fields, and in a
	 * different order from this declaration.
	 */
	private String EmpID, Cust_ID, CountryID, CityID, ExPID, ExTID, ExSTID, NoOfPerson, OrgCurrencyCode, Image, hdnLID, edit, hdnSettleStatus, BillImg, ClaimDtID;

	public ClaimDetails() {
		
	}

	/**
	 * Only CREATOR calls this constructor, and it fills the new object from the parcel's current
	 * read position.
	 */
	public ClaimDetails(Parcel source) {
        readFromParcel(source);
    }

	public String ClaimDtID() {
		return ClaimDtID;
	}

	public void setClaimDtID(String ClaimDtID) {
		this.ClaimDtID = ClaimDtID;
	}
	
	public String EmpID() {
		return EmpID;
	}

	public String BillImg() {
		return BillImg;
	}

	public void setBillImg(String BillImg) {
		this.BillImg = BillImg;
	}
	
	public void setEmpID(String EmpID) {
		this.EmpID = EmpID;
	}

	public String Cust_ID() {
		return Cust_ID;
	}

	public void setCust_ID(String Cust_ID) {
		this.Cust_ID = Cust_ID;
	}

	public String CountryID() {
		return CountryID;
	}

	public void setCountryID(String CountryID) {
		this.CountryID = CountryID;
	}

	public String CityID() {
		return CityID;
	}

	public void setCityID(String CityID) {
		this.CityID = CityID;
	}

	public String ExPID() {
		return ExPID;
	}

	public void setExPID(String ExPID) {
		this.ExPID = ExPID;
	}

	public String ExTID() {
		return ExTID;
	}

	public void setExTID(String ExTID) {
		this.ExTID = ExTID;
	}

	public String ExSTID() {
		return ExSTID;
	}

	public void setExSTID(String ExSTID) {
		this.ExSTID = ExSTID;
	}

	public String NoOfPerson() {
		return NoOfPerson;
	}

	public void setNoOfPerson(String NoOfPerson) {
		this.NoOfPerson = NoOfPerson;
	}

	public String Image() {
		return Image;
	}

	public void setImage(String Image) {
		this.Image = Image;
	}

	public String hdnLID() {
		return hdnLID;
	}

	public void sethdnLID(String hdnLID) {
		this.hdnLID = hdnLID;
	}

	public String edit() {
		return edit;
	}

	public void setedit(String edit) {
		this.edit = edit;
	}

	public String hdnSettleStatus() {
		return hdnSettleStatus;
	}

	public void sethdnSettleStatus(String hdnSettleStatus) {
		this.hdnSettleStatus = hdnSettleStatus;
	}

	
	public String OrgCurrencyCode() {
		return OrgCurrencyCode;
	}

	public void setOrgCurrencyCode(String OrgCurrencyCode) {
		this.OrgCurrencyCode = OrgCurrencyCode;
	}

	public String ClaimNo() {
		return ClaimNo;
	}
	
	/**
	 * This returns the ClaimId field, although the accessor name differs in case from both the
	 * field and setClaimId.
	 */
	public String ClaimID() {
		return ClaimId;
	}
	
	public String getdt() {
		return dt;
	}

	public String getCustnm() {
		return Custnm;
	}
	
	public String getexppurpose() {
		return exppurpose;
	}
	
	public String getexptype() {
		return exptype;
	}
	
	public String getamount() {
		return amount;
	}

	public String getcurrency() {
		return currency;
	}

	public String getstatus() {
		return status;
	}
	public String getexpsubtype() {
		return expsubtype;
	}
	public String getcity() {
		return city;
	}
	
	public String getremarks() {
		return remarks;
	}
	
	public String getbillavai() {
		return billavai;
	}

	public void setClaimId(String ClaimId) {
		this.ClaimId = ClaimId;
	}	
	
	public void setbillavai(String billavai) {
		this.billavai = billavai;
	}	
	 
	public void setstatus(String status) {
		this.status = status;
	}
	
	public void setcurrency(String currency) {
		this.currency = currency;
	}

	
	public void setexptype(String exptype) {
		this.exptype = exptype;
	}
	
	
	public void setexppurpose(String exppurpose) {
		this.exppurpose = exppurpose;
	}

	public void setClaimNo(String ClaimNo) {
		this.ClaimNo = ClaimNo;
	}

	public void setCustnm(String Custnm) {
		this.Custnm = Custnm;
	}
  
	public void setamount(String amount) {
		this.amount = amount;
	}

	public void setdt(String dt) {
		this.dt = dt;
	}
	
	public void setremarks(String remarks) {
		this.remarks = remarks;
	}
	
	public void setcity(String city) {
		this.city = city;
	}
	
	public void setexpsubtype(String expsubtype) {
		this.expsubtype = expsubtype;
	}

	public void setmanageradminrmarks(String maremarks) {
		this.maremarks = maremarks;
	}

	public void setreportingmanagerrmarks(String rmremarks) {
		this.rmremarks = rmremarks;
	}
	
	public void setaddapprmarks(String appremarks) {
		this.appremarks = appremarks;
	}	
	
	public String getaddapprmarks() {
		return appremarks;
	}
	
	public String getreportingmanagerrmarks() {
		return rmremarks;
	}
	
	public String getmanageradminrmarks() {
		return maremarks;
	}
 
	
	/**
	 * Writes 31 strings: the display fields first, then the three remark fields, then the
	 * identifiers, with ClaimId last. A new field must be added at the same position here and in
	 * readFromParcel, or every later field shifts by one. For example, an extra write after city
	 * would put the remarks text into amount on the receiving side. The flags argument arg1 is
	 * ignored.
	 */
	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		dest.writeString(dt);
		dest.writeString(ClaimNo);
		dest.writeString(Custnm);
		dest.writeString(exppurpose);
		dest.writeString(exptype);
		dest.writeString(expsubtype);
		dest.writeString(city);
		dest.writeString(remarks);
		dest.writeString(amount);
		dest.writeString(currency);
		dest.writeString(status);
		dest.writeString(billavai);
		dest.writeString(maremarks);
		dest.writeString(rmremarks);
		dest.writeString(appremarks);
		dest.writeString(EmpID);
		dest.writeString(Cust_ID);
		dest.writeString(CountryID);
		dest.writeString(CityID);
		dest.writeString(ExPID);
		dest.writeString(ExTID);
		dest.writeString(ExSTID);
		dest.writeString(NoOfPerson);
		dest.writeString(OrgCurrencyCode);
		dest.writeString(Image);
		dest.writeString(hdnSettleStatus);
		dest.writeString(edit);
		dest.writeString(hdnLID);
		dest.writeString(BillImg);
		dest.writeString(ClaimDtID);
		dest.writeString(ClaimId);
	}
	
	/**
	 * Mirrors writeToParcel line for line. readString returns null wherever null was written, so
	 * unset fields stay unset.
	 */
	private void readFromParcel(Parcel source) {
		dt = source.readString();
		ClaimNo = source.readString();
		Custnm = source.readString();
		exppurpose = source.readString();
		exptype = source.readString();
		expsubtype = source.readString();
		city = source.readString();
		remarks = source.readString();
		amount = source.readString();
		currency = source.readString();
		status = source.readString();
		billavai = source.readString();
		maremarks = source.readString();
		rmremarks = source.readString();
		appremarks = source.readString();
		EmpID = source.readString();
		Cust_ID = source.readString();
		CountryID = source.readString();
		CityID = source.readString();
		ExPID = source.readString();
		ExTID = source.readString();
		ExSTID = source.readString();
		NoOfPerson = source.readString();
		OrgCurrencyCode = source.readString();
		Image = source.readString();
		hdnSettleStatus = source.readString();
		edit = source.readString();
		hdnLID = source.readString();
		BillImg = source.readString();
		ClaimDtID = source.readString();
		ClaimId = source.readString();
	}

	/**
	 * Returns zero because no field holds a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	/**
	 * The platform looks up this raw-typed creator by the name CREATOR when unparcelling. newArray
	 * lets typed arrays of claims be rebuilt.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public ClaimDetails createFromParcel(Parcel source) {
			return new ClaimDetails(source);
		}
		
		public ClaimDetails[] newArray(int size) {
			return new ClaimDetails[size];
		}		
	};
}
