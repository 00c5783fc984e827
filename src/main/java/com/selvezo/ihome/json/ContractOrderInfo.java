/*
 * Carries one contract order as a serializable bean. It holds ids linking it to a contract, order,
 * booking, operator, senior and domain. It also holds a begin/end window and timestamps as
 * strings, and many int money fields for payables, fees, discounts, package and bed prices and
 * totals. Each getter and setter only reads or writes its own field, and nothing is computed or
 * checked here. Totals such as allPrice and totlePrice must be filled in consistently by the code
 * that builds the object. Fields are declared in between the accessors rather than in one block,
 * which Java allows.
 */
package com.selvezo.ihome.json;

import java.io.Serializable;

public class ContractOrderInfo implements Serializable {
    /**
     * Pinned to 1L, so serialized forms stay readable across field additions and removals.
     */
    private static final long serialVersionUID = 1L;

    private int typeId;
    private int id;
    private int contractId;
    private String contractNo;
    private int orderId;
    private String  creationTime;
    private int operatorId;
    private String beginTime;
    private String endTime;
    private int status;
    /**
     * Kept as raw text that this class never parses, so any structured package data must be
     * decoded by the caller. It is separate from the typed unPayPackageInfo reference.
     */
    private String packageInfoJson;
    /**
     * Also an unparsed string, and not linked to bedPrice: changing one leaves the other
     * untouched.
     */
    private String bedPriceJson;
    private String bookOrderNo;
    /**
     * All money fields here are plain int with no unit conversion. Each tops out at 2147483647,
     * and sums that callers build from several of them can overflow silently.
     */
    private int amountsPayable;
    private int addtionPayable;
    private int discountPrice;
    private int updatePrice;
    private String paymentTime;

    private String display;//展示类型 ; 展示出的名字
    private int medicalMargin;//保证金
    private int agencyFee;//中介费
    private int itrainingFee; //异地培训费
    private int insuranceFee;//保险费
    private int deductible; // 免赔额
    private int bucaoFee;//补充费
    private int discount;//折扣
    private int basePackagePrice;//最初套餐价格
    /**
     * Boxed so that an absent domain can stay null. getDomainId returns it as is, and assigning
     * that result to an int throws NullPointerException when it is null.
     */
    private Integer domainId;
    private String userName;

    public UnPayPackageInfo getUnPayPackageInfo() {
        return unPayPackageInfo;
    }

    public void setUnPayPackageInfo(UnPayPackageInfo unPayPackageInfo) {
        this.unPayPackageInfo = unPayPackageInfo;
    }

    /**
     * The setter stores the given reference directly, so later changes to that object are visible
     * through this order.
     */
    private UnPayPackageInfo unPayPackageInfo;
    public int getBedPrice() {
        return bedPrice;
    }

    private int bedPrice;

    /**
     * The boolean uses the JavaBeans is/set pattern, so bean introspection sees a property named
     * packageInfo even though the field is named isPackageInfo.
     */
    public boolean isPackageInfo() {
        return isPackageInfo;
    }

    public void setPackageInfo(boolean packageInfo) {
        isPackageInfo = packageInfo;
    }

    private boolean isPackageInfo;
    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getContractId() {
        return contractId;
    }

    public void setContractId(int contractId) {
        this.contractId = contractId;
    }

    public String getContractNo() {
        return contractNo;
    }

    public void setContractNo(String contractNo) {
        this.contractNo = contractNo;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getCreationTime() {
        return creationTime;
    }

    public void setCreationTime(String creationTime) {
        this.creationTime = creationTime;
    }

    public int getOperatorId() {
        return operatorId;
    }

    public void setOperatorId(int operatorId) {
        this.operatorId = operatorId;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getAmountsPayable() {
        return amountsPayable;
    }

    public void setAmountsPayable(int amountsPayable) {
        this.amountsPayable = amountsPayable;
    }

    public int getAddtionPayable() {
        return addtionPayable;
    }

    public void setAddtionPayable(int addtionPayable) {
        this.addtionPayable = addtionPayable;
    }

    public long getCsn() {
        return csn;
    }

    /**
     * Takes a full long, unlike the int-only csn setter on CommodityManagementInfo.
     */
    public void setCsn(long csn) {
        this.csn = csn;
    }

    private long csn;
    /**
     * A plain per-instance flag that defaults to false. Like every other non-static field, it is
     * serialized with the object.
     */
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public int getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(int discountPrice) {
        this.discountPrice = discountPrice;
    }

    public int getMedicalMargin() {
        return medicalMargin;
    }

    public void setMedicalMargin(int medicalMargin) {
        this.medicalMargin = medicalMargin;
    }

    public int getAgencyFee() {
        return agencyFee;
    }

    public void setAgencyFee(int agencyFee) {
        this.agencyFee = agencyFee;
    }

    public int getBucaoFee() {
        return bucaoFee;
    }

    public void setBucaoFee(int bucaoFee) {
        this.bucaoFee = bucaoFee;
    }

    public int getInsuranceFee() {
        return insuranceFee;
    }

    public void setInsuranceFee(int insuranceFee) {
        this.insuranceFee = insuranceFee;
    }

    public int getItrainingFee() {
        return itrainingFee;
    }

    public void setItrainingFee(int itrainingFee) {
        this.itrainingFee = itrainingFee;
    }

    public int getDeductible() {
        return deductible;
    }

    public void setDeductible(int deductible) {
        this.deductible = deductible;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    private String displayName;//展示名字

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    private String typeName;//展示类型

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    private String domainName;

    public int getDiscount() {
        return discount;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public String getPackageInfoJson() {
        return packageInfoJson;
    }

    public void setPackageInfoJson(String packageInfoJson) {
        this.packageInfoJson = packageInfoJson;
    }

    public int getUpdatePrice() {
        return updatePrice;
    }

    public void setUpdatePrice(int updatePrice) {
        this.updatePrice = updatePrice;
    }

    public String getBedPriceJson() {
        return bedPriceJson;
    }

    public void setBedPriceJson(String bedPriceJson) {
        this.bedPriceJson = bedPriceJson;
    }

    private int seniorId;//老人ID
    private int totlePrice;//价格
    private int allPrice;//总价


    /**
     * totlePrice, allPrice and packagePrice are independent fields: setting one never updates the
     * others.
     */
    public int getTotlePrice() {
        return totlePrice;
    }

    public void setTotlePrice(int totlePrice) {
        this.totlePrice = totlePrice;
    }

    public int getPackagePrice() {
        return packagePrice;
    }

    public void setPackagePrice(int packagePrice) {
        this.packagePrice = packagePrice;
    }

    private int packagePrice;//陪护价格

    /**
     * Kept in its own field, so later changes to packagePrice leave this starting value as it was.
     */
    public int getBasePackagePrice() {
        return basePackagePrice;
    }

    public void setBasePackagePrice(int basePackagePrice) {
        this.basePackagePrice = basePackagePrice;
    }

    public int getSeniorId() {
        return seniorId;
    }

    public void setSeniorId(int seniorId) {
        this.seniorId = seniorId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPaymentTime() {
        return paymentTime;
    }

    public void setPaymentTime(String paymentTime) {
        this.paymentTime = paymentTime;
    }

    public String getBookOrderNo() {
        return bookOrderNo;
    }

    public void setBookOrderNo(String bookOrderNo) {
        this.bookOrderNo = bookOrderNo;
    }

    public Integer getDomainId() {
        return domainId;
    }

    public void setDomainId(Integer domainId) {
        this.domainId = domainId;
    }

    public int getAllPrice() {
        return allPrice;
    }

    public void setAllPrice(int allPrice) {
        this.allPrice = allPrice;
    }
}
