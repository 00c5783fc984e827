/*
 * A serializable holder for name and time strings, a task JSON string and many amounts stored as
 * int, Integer or Float. Values pass straight through the accessors with no calculation, so
 * totlePrice, differencePrice and the rest are whatever the caller set, not sums of other fields.
 * No serialVersionUID is declared, so the serialization runtime derives one from the class
 * structure and any change to fields or methods alters it.
 */
package com.selvezo.ihome.json;

import java.io.Serializable;

public class SeniorAttendanceDetailDto implements Serializable {

	/**
	 * size has a getter but no setter. Within this class it stays 0 unless it is filled at field
	 * level, for example by deserialization.
	 */
	private int size;
	private String domainName;
	private int service_charge;
	/**
	 * Kept as an unparsed string; nothing here reads or validates its contents.
	 */
	private String taskJson;
	private String am;
	private int bedPrice;
	private String seniorName;
	private int balance;
	private int insurance;
	private int agencyFee;
	private int linen;
	private int discount;
	private String typeName;
	private String beginTime;
	private String endTime;
	private int contractType;
	private int dayCarePrice;
	private int differencePrice;
	/**
	 * medicalBond is an Integer, so it starts null and getMedicalBond can return null.
	 */
	private Integer medicalBond;
	private int monthIncome;
	private int totlePrice;
	private int taskPrice;
	private int otherPrice;
	/**
	 * These Float fields start null and pass through unchanged, so callers must check for null
	 * before unboxing. Nothing here relates them to the int charges with similar names.
	 */
	private Float reServiceCharge;
	private Float reTaskPrice;
	private Float bedService_charge;
	private Float reBedService_charge;
	/**
	 * updatePrice stays null until setUpdatePrice runs. That setter takes a primitive int, so once
	 * set the field cannot be put back to null through it.
	 */
	private Integer updatePrice;
	private Float reUpdatePrice;
	private int surplusMedical;

	public int getSize() {
		return size;
	}

	public String getDomainName() {
		return domainName;
	}

	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	/**
	 * The getter boxes the int field to Integer, so it never returns null. The setter unboxes, so
	 * passing null throws NullPointerException. The service_charge, taskPrice, otherPrice,
	 * monthIncome and dayCarePrice accessors behave the same way.
	 */
	public Integer getTotlePrice() {
		return totlePrice;
	}

	public void setTotlePrice(Integer totlePrice) {
		this.totlePrice = totlePrice;
	}

	/**
	 * Unlike the int-backed pairs, this can return null because the field itself is an Integer.
	 */
	public Integer getMedicalBond() {
		return medicalBond;
	}

	public void setMedicalBond(Integer medicalBond) {
		this.medicalBond = medicalBond;
	}

	public int getBalance() {
		return balance;
	}

	public void setBalance(int balance) {
		this.balance = balance;
	}

	public Integer getService_charge() {
		return service_charge;
	}

	public void setService_charge(Integer service_charge) {
		this.service_charge = service_charge;
	}

	public Float getReServiceCharge() {
		return reServiceCharge;
	}

	public void setReServiceCharge(Float reServiceCharge) {
		this.reServiceCharge = reServiceCharge;
	}

	public Integer getUpdatePrice() {
		return updatePrice;
	}

	public void setUpdatePrice(int updatePrice) {
		this.updatePrice = updatePrice;
	}

	public Float getReUpdatePrice() {
		return reUpdatePrice;
	}

	public void setReUpdatePrice(Float reUpdatePrice) {
		this.reUpdatePrice = reUpdatePrice;
	}

	/**
	 * A plain int independent of medicalBond; nothing here derives one from the other.
	 */
	public int getSurplusMedical() {
		return surplusMedical;
	}

	public void setSurplusMedical(int surplusMedical) {
		this.surplusMedical = surplusMedical;
	}

	public Integer getTaskPrice() {
		return taskPrice;
	}

	public void setTaskPrice(Integer taskPrice) {
		this.taskPrice = taskPrice;
	}

	public Float getReTaskPrice() {
		return reTaskPrice;
	}

	public void setReTaskPrice(Float reTaskPrice) {
		this.reTaskPrice = reTaskPrice;
	}

	public Integer getOtherPrice() {
		return otherPrice;
	}

	public void setOtherPrice(Integer otherPrice) {
		this.otherPrice = otherPrice;
	}

	/**
	 * Stored as given, with no range check, and not applied to any price in this class.
	 */
	public int getDiscount() {
		return discount;
	}

	public void setDiscount(int discount) {
		this.discount = discount;
	}

	/**
	 * Accepts any int; nothing in this class maps it to named values.
	 */
	public int getContractType() {
		return contractType;
	}

	public void setContractType(int contractType) {
		this.contractType = contractType;
	}

	public String getTaskJson() {
		return taskJson;
	}

	public void setTaskJson(String taskJson) {
		this.taskJson = taskJson;
	}

	public String getAm() {
		return am;
	}

	public void setAm(String am) {
		this.am = am;
	}

	public int getInsurance() {
		return insurance;
	}

	public void setInsurance(int insurance) {
		this.insurance = insurance;
	}

	public int getAgencyFee() {
		return agencyFee;
	}

	public void setAgencyFee(int agencyFee) {
		this.agencyFee = agencyFee;
	}

	public int getLinen() {
		return linen;
	}

	public void setLinen(int linen) {
		this.linen = linen;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public Integer getMonthIncome() {
		return monthIncome;
	}

	public void setMonthIncome(Integer monthIncome) {
		this.monthIncome = monthIncome;
	}

	public Float getReBedService_charge() {
		return reBedService_charge;
	}

	public void setReBedService_charge(Float reBedService_charge) {
		this.reBedService_charge = reBedService_charge;
	}

	public Float getBedService_charge() {
		return bedService_charge;
	}

	public void setBedService_charge(Float bedService_charge) {
		this.bedService_charge = bedService_charge;
	}

	public int getBedPrice() {
		return bedPrice;
	}

	public void setBedPrice(int bedPrice) {
		this.bedPrice = bedPrice;
	}

	public String getSeniorName() {
		return seniorName;
	}

	public void setSeniorName(String seniorName) {
		this.seniorName = seniorName;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public Integer getDayCarePrice() {
		return dayCarePrice;
	}

	public void setDayCarePrice(Integer dayCarePrice) {
		this.dayCarePrice = dayCarePrice;
	}

	/**
	 * Set directly rather than computed from the other prices, so it can disagree with them if
	 * callers update only some fields.
	 */
	public int getDifferencePrice() {
		return differencePrice;
	}

	public void setDifferencePrice(int differencePrice) {
		this.differencePrice = differencePrice;
	}

}
