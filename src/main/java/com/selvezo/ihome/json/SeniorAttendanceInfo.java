/*
 * A serializable attendance record for one senior id. It holds names, flags for whether the senior
 * should be and was present in the morning and afternoon, holiday and train flags, date strings
 * and many int fee and price amounts. Each accessor reads or writes one field with no checks or
 * derivation. So totlePrice, incomeFee and the like hold whatever the caller stored, not totals of
 * the fees here.
 */
package com.selvezo.ihome.json;

import java.io.Serializable;

public class SeniorAttendanceInfo implements Serializable {

	/**
	 * The fixed serialVersionUID of 1 keeps older serialized forms readable only while the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * seniorId and id are separate ints, and id is not derived from seniorId.
	 */
	private int seniorId;
	private String seniorName;
	/**
	 * shouldInOrg, amInOrg and pmInOrg are independent booleans that default to false. Nothing
	 * here forces amInOrg or pmInOrg to agree with shouldInOrg.
	 */
	private boolean shouldInOrg;
	private boolean amInOrg;
	private boolean pmInOrg;
	/**
	 * currentDay and weekDays are stored separately, so any check of currentDay against weekDays
	 * is up to the caller. weekDays is a raw string with no format enforced.
	 */
	private int currentDay;
	private String weekDays;
	private int domainId;
	private int resident_mode;
	/**
	 * am and pm are strings kept alongside the amInOrg and pmInOrg flags without any link between
	 * them.
	 */
	private String am;
	private String pm;
	private String creationTime;
	/**
	 * The only long field; its accessors keep the full 64-bit value.
	 */
	private long csn;
	private String description;
	/**
	 * beginDate, endDate, creationTime, attendanceTime and date are unparsed strings, so ordering
	 * and format checks belong to the caller.
	 */
	private String beginDate;
	private String endDate;
	/**
	 * An int with no range check.
	 */
	private int attendanceMonth;
	private String attendanceTime;
	/**
	 * Keeps the spelling hoildays in both field and accessors, so any name-based mapping must use
	 * it. This raw string is separate from the onHoliday flag.
	 */
	private String hoildays;
	private int daycareType;
	/**
	 * Price and fee ints default to 0, so an unset amount reads the same as a real zero.
	 */
	private int taskPrice;
	/**
	 * Stored, not summed from taskPrice, serviceCharge and the other fees, so it can disagree with
	 * them after partial updates.
	 */
	private int totlePrice;
	private int id;
	/**
	 * levelDay and homeDay are plain ints with no relation enforced to currentDay or the date
	 * strings.
	 */
	private int levelDay;
	private int homeDay;
	/**
	 * Read by isTrain() and written by setTrain(), so the setter name drops the is prefix.
	 * trainInfo is set separately and can be null even when this is true.
	 */
	private boolean isTrain;
	private int serviceCharge;
	private int unitPrice;
	private int meals;
	private int linenFee;
	private int agencyFee;
	private int medicalBondFee;
	private int addressId;
	private String date;
	private int dayCarePrice;
	private int insurancePrice;
	private int nursingFee;
	private int incomeFee;
	/**
	 * Stored as given and not applied to any amount in this class.
	 */
	private int discount;
	private String displayName;
	private int updatePrice;
	/**
	 * Starts null and is never created on demand, so callers must check it before use.
	 */
	private TrainInfo trainInfo;
	/**
	 * Defaults to false and is independent of hoildays; setting one does not update the other.
	 */
	private boolean onHoliday;

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public TrainInfo getTrainInfo() {
		return trainInfo;
	}

	public void setTrainInfo(TrainInfo trainInfo) {
		this.trainInfo = trainInfo;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public boolean isTrain() {
		return isTrain;
	}

	public void setTrain(boolean isTrain) {
		this.isTrain = isTrain;
	}

	public boolean isAmInOrg() {
		return amInOrg;
	}

	public void setAmInOrg(boolean amInOrg) {
		this.amInOrg = amInOrg;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public boolean isOnHoliday() {
		return onHoliday;
	}

	public void setOnHoliday(boolean onHoliday) {
		this.onHoliday = onHoliday;
	}

	public boolean isPmInOrg() {
		return pmInOrg;
	}

	public void setPmInOrg(boolean pmInOrg) {
		this.pmInOrg = pmInOrg;
	}

	public int getSeniorId() {
		return seniorId;
	}

	public void setSeniorId(int seniorId) {
		this.seniorId = seniorId;
	}

	public String getSeniorName() {
		return seniorName;
	}

	public void setSeniorName(String seniorName) {
		this.seniorName = seniorName;
	}

	public boolean isShouldInOrg() {
		return shouldInOrg;
	}

	public void setShouldInOrg(boolean shouldInOrg) {
		this.shouldInOrg = shouldInOrg;
	}

	public int getCurrentDay() {
		return currentDay;
	}

	public void setCurrentDay(int currentDay) {
		this.currentDay = currentDay;
	}

	public String getWeekDays() {
		return weekDays;
	}

	public void setWeekDays(String weekDays) {
		this.weekDays = weekDays;
	}

	public int getDomainId() {
		return domainId;
	}

	public void setDomainId(int domainId) {
		this.domainId = domainId;
	}

	public int getResident_mode() {
		return resident_mode;
	}

	public void setResident_mode(int resident_mode) {
		this.resident_mode = resident_mode;
	}

	public String getAm() {
		return am;
	}

	public void setAm(String am) {
		this.am = am;
	}

	public String getPm() {
		return pm;
	}

	public void setPm(String pm) {
		this.pm = pm;
	}

	public String getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(String creationTime) {
		this.creationTime = creationTime;
	}

	/**
	 * Returns the stored long unchanged, with no narrowing to int.
	 */
	public long getCsn() {
		return csn;
	}

	public void setCsn(long csn) {
		this.csn = csn;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public int getAttendanceMonth() {
		return attendanceMonth;
	}

	public void setAttendanceMonth(int attendanceMonth) {
		this.attendanceMonth = attendanceMonth;
	}

	public String getAttendanceTime() {
		return attendanceTime;
	}

	public void setAttendanceTime(String attendanceTime) {
		this.attendanceTime = attendanceTime;
	}

	public String getHoildays() {
		return hoildays;
	}

	public void setHoildays(String hoildays) {
		this.hoildays = hoildays;
	}

	public int getDaycareType() {
		return daycareType;
	}

	public void setDaycareType(int daycareType) {
		this.daycareType = daycareType;
	}

	public int getTaskPrice() {
		return taskPrice;
	}

	public void setTaskPrice(int taskPrice) {
		this.taskPrice = taskPrice;
	}

	public int getTotlePrice() {
		return totlePrice;
	}

	public void setTotlePrice(int totlePrice) {
		this.totlePrice = totlePrice;
	}

	public int getLevelDay() {
		return levelDay;
	}

	public void setLevelDay(int levelDay) {
		this.levelDay = levelDay;
	}

	public int getHomeDay() {
		return homeDay;
	}

	public void setHomeDay(int homeDay) {
		this.homeDay = homeDay;
	}

	public int getServiceCharge() {
		return serviceCharge;
	}

	public void setServiceCharge(int serviceCharge) {
		this.serviceCharge = serviceCharge;
	}

	public int getUnitPrice() {
		return unitPrice;
	}

	public void setUnitPrice(int unitPrice) {
		this.unitPrice = unitPrice;
	}

	public int getMeals() {
		return meals;
	}

	public void setMeals(int meals) {
		this.meals = meals;
	}

	public int getLinenFee() {
		return linenFee;
	}

	public void setLinenFee(int linenFee) {
		this.linenFee = linenFee;
	}

	public int getAgencyFee() {
		return agencyFee;
	}

	public void setAgencyFee(int agencyFee) {
		this.agencyFee = agencyFee;
	}

	public int getMedicalBondFee() {
		return medicalBondFee;
	}

	public void setMedicalBondFee(int medicalBondFee) {
		this.medicalBondFee = medicalBondFee;
	}

	public int getDayCarePrice() {
		return dayCarePrice;
	}

	public void setDayCarePrice(int dayCarePrice) {
		this.dayCarePrice = dayCarePrice;
	}

	public int getInsurancePrice() {
		return insurancePrice;
	}

	public void setInsurancePrice(int insurancePrice) {
		this.insurancePrice = insurancePrice;
	}

	public int getAddressId() {
		return addressId;
	}

	public void setAddressId(int addressId) {
		this.addressId = addressId;
	}

	public int getNursingFee() {
		return nursingFee;
	}

	public void setNursingFee(int nursingFee) {
		this.nursingFee = nursingFee;
	}

	public int getIncomeFee() {
		return incomeFee;
	}

	public void setIncomeFee(int incomeFee) {
		this.incomeFee = incomeFee;
	}

	public int getDiscount() {
		return discount;
	}

	public void setDiscount(int discount) {
		this.discount = discount;
	}

	public int getUpdatePrice() {
		return updatePrice;
	}

	public void setUpdatePrice(int updatePrice) {
		this.updatePrice = updatePrice;
	}

}
