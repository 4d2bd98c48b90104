/*
 * Holds one advance record as plain strings, filled through setters and read back through getters.
 * The getters do not follow one naming scheme, and several fields have only a setter here. Because
 * the fields are package-private, other worker-package code can still reach them directly.
 */
package com.torvibex.sarvodaya.worker;

// One pending advance of MoneyReceivedAsAdvance's list, as the AdvSearch answer gives it.
public class AdvanceDetails {
	/**
	 * These fields are package-private and have no initial values, so any field whose setter was
	 * never called reads as null.
	 */
	String ARID, ARNo, ARDate, Cust_Name, ExPName, ExPID;
	/**
	 * Amounts and currency codes stay as the strings passed in. Nothing here parses or checks
	 * them, so a blank or malformed amount is stored as given.
	 */
	String OrgCurrencyCode, OrgAmt, CurrencyCode_A, ApprvAmt, FinalStatusRemark, PayCompName;
	/**
	 * Amount, INRAmount and USDAmount are independent fields. None of them is computed here from
	 * another or from ExRINR or ExRUSD, so whoever fills the object must set each one.
	 */
	String Amount, ExRINR, INRAmount, ExRUSD, USDAmount, PayMode;
	String BankName, BankAcNo, ChqNo, ChqDate, ExAdminRemarks, AdlApprvRemarks;
	String FinOffRemarks, AccOffRemarks, AccOffRemarksNew, status, Remarks;

	/**
	 * Getters from ARID through BankName carry the field's own name with no get prefix.
	 */
	public String ARID() {
		return ARID;
	}

	public void setARID(String ARID) {
		this.ARID = ARID;
	}

	public String ARNo() {
		return ARNo;
	}

	public void setARNo(String ARNo) {
		this.ARNo = ARNo;
	}

	public String ARDate() {
		return ARDate;
	}

	public void setARDate(String ARDate) {
		this.ARDate = ARDate;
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

	public void setExPName(String ExPName) {
		this.ExPName = ExPName;
	}

	/**
	 * ExPID has no getter in this class, so reading it goes through the package-private field.
	 */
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

	public String CurrencyCode_A() {
		return CurrencyCode_A;
	}

	public void setCurrencyCode_A(String CurrencyCode_A) {
		this.CurrencyCode_A = CurrencyCode_A;
	}

	public String ApprvAmt() {
		return ApprvAmt;
	}

	public void setApprvAmt(String ApprvAmt) {
		this.ApprvAmt = ApprvAmt;
	}

	public String FinalStatusRemark() {
		return FinalStatusRemark;
	}

	public void setFinalStatusRemark(String FinalStatusRemark) {
		this.FinalStatusRemark = FinalStatusRemark;
	}

	/**
	 * PayCompName, Amount, ExRINR, INRAmount, ExRUSD and USDAmount are set-only in this class.
	 */
	public void setPayCompName(String PayCompName) {
		this.PayCompName = PayCompName;
	}

	public void setAmount(String Amount) {
		this.Amount = Amount;
	}

	public void setExRINR(String ExRINR) {
		this.ExRINR = ExRINR;
	}

	public void setINRAmount(String INRAmount) {
		this.INRAmount = INRAmount;
	}

	public void setExRUSD(String ExRUSD) {
		this.ExRUSD = ExRUSD;
	}

	public void setUSDAmount(String USDAmount) {
		this.USDAmount = USDAmount;
	}

	public String PayMode() {
		return PayMode;
	}

	public void setPayMode(String PayMode) {
		this.PayMode = PayMode;
	}

	public String BankName() {
		return BankName;
	}

	public void setBankName(String BankName) {
		this.BankName = BankName;
	}

	/**
	 * From BankAcNo onward the getters use the usual get prefix.
	 */
	public String getBankAcNo() {
		return BankAcNo;
	}

	public void setBankAcNo(String BankAcNo) {
		this.BankAcNo = BankAcNo;
	}

	public String getChqNo() {
		return ChqNo;
	}

	public void setChqNo(String ChqNo) {
		this.ChqNo = ChqNo;
	}

	public String getChqDate() {
		return ChqDate;
	}

	public void setChqDate(String ChqDate) {
		this.ChqDate = ChqDate;
	}

	public String getExAdminRemarks() {
		return ExAdminRemarks;
	}

	public void setExAdminRemarks(String ExAdminRemarks) {
		this.ExAdminRemarks = ExAdminRemarks;
	}

	public String getAdlApprvRemarks() {
		return AdlApprvRemarks;
	}

	public void setAdlApprvRemarks(String AdlApprvRemarks) {
		this.AdlApprvRemarks = AdlApprvRemarks;
	}

	public String getFinOffRemarks() {
		return FinOffRemarks;
	}

	public void setFinOffRemarks(String FinOffRemarks) {
		this.FinOffRemarks = FinOffRemarks;
	}

	public String getAccOffRemarks() {
		return AccOffRemarks;
	}

	public void setAccOffRemarks(String AccOffRemarks) {
		this.AccOffRemarks = AccOffRemarks;
	}

	public String getAccOffRemarksNew() {
		return AccOffRemarksNew;
	}

	public void setAccOffRemarksNew(String AccOffRemarksNew) {
		this.AccOffRemarksNew = AccOffRemarksNew;
	}

	/**
	 * setstatus keeps the lowercase name of its field, and neither status nor Remarks has a getter
	 * here.
	 */
	public void setstatus(String status) {
		this.status = status;
	}

	public void setRemarks(String Remarks) {
		this.Remarks = Remarks;
	}
}
