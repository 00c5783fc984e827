/*
 * Serializable order record with a plain getter and setter for each field. It carries identifiers,
 * price and prime cost, status and payment details, string timestamps, memos, the linked
 * SeniorInfo and a domain name. Times and payment data are kept as strings, with no parsing or
 * validation here.
 */
package com.selvezo.ihome.json;

import java.io.Serializable;

public class BookOrderInfo implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private int id;
	private int bP;
	private String orderNo;
	private String type;
	/**
	 * domainId, accountId and payStatusCode are wrapper Integers, so they stay null until set,
	 * unlike the primitive id and bP, which default to 0.
	 */
	private Integer domainId;
	private Integer accountId; 
	/**
	 * price and primeCost are held as double values.
	 */
	private double price; 
	private double primeCost;
	/**
	 * status is free text here, kept apart from the numeric payStatusCode.
	 */
	private String status; 
	private String payment;
	private String paymentTime; 
	private String paymentData; 
	private String memo; 
	private String createTime; 
	private String modifyTime; 
	private String statusMemo;
	private String iSystem; 
	/**
	 * Held by reference; the order shares the SeniorInfo object it is given.
	 */
	private SeniorInfo senior;
	private String domainName;
	private Integer payStatusCode;
	
	public int getbP() {
		return bP;
	}
	public void setbP(int bP) {
		this.bP = bP;
	}
	public int getId() {
		return id;
	}
	public String getType() {
		return type;
	}
	public Integer getDomainId() {
		return domainId;
	}
	public Integer getAccountId() {
		return accountId;
	}
	public double getPrice() {
		return price;
	}
	public double getPrimeCost() {
		return primeCost;
	}
	public String getPayment() {
		return payment;
	}
	public String getPaymentTime() {
		return paymentTime;
	}
	public String getPaymentData() {
		return paymentData;
	}
	public String getMemo() {
		return memo;
	}
	public String getCreateTime() {
		return createTime;
	}
	public String getModifyTime() {
		return modifyTime;
	}
	public String getStatusMemo() {
		return statusMemo;
	}
	public String getiSystem() {
		return iSystem;
	}
	
	public String getOrderNo() {
		return orderNo;
	}
	
	public Integer getPayStatusCode() {
		return payStatusCode;
	}
	public void setPayStatusCode(Integer payStatusCode) {
		this.payStatusCode = payStatusCode;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setAccountId(Integer accountId) {
		this.accountId = accountId;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public void setPrimeCost(double primeCost) {
		this.primeCost = primeCost;
	}
	public void setPayment(String payment) {
		this.payment = payment;
	}
	public void setPaymentTime(String paymentTime) {
		this.paymentTime = paymentTime;
	}
	public void setPaymentData(String paymentData) {
		this.paymentData = paymentData;
	}
	public void setStatusMemo(String statusMemo) {
		this.statusMemo = statusMemo;
	}
	public void setiSystem(String iSystem) {
		this.iSystem = iSystem;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setDomainId(Integer domainId) {
		this.domainId = domainId;
	}
	/**
	 * Overload that unboxes an Integer into the double price, so passing null throws
	 * NullPointerException. A plain int argument such as setPrice(5) resolves to setPrice(double)
	 * instead, because overload selection prefers widening over boxing.
	 */
	public void setPrice(Integer price) {
		this.price = price;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setModifyTime(String modifyTime) {
		this.modifyTime = modifyTime;
	}
	public void setSenior(SeniorInfo senior) {
		this.senior = senior;
	}
	public SeniorInfo getSenior() {
		return senior;
	}
	public String getDomainName() {
		return domainName;
	}
	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}
	
	
}
