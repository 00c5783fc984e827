/*
 * Serializable plan detail that holds an ID, orginPrice, discount, times and frequency as ints,
 * plus a linked BasePackageInfo, each read and written through plain accessors.
 */
package com.selvezo.ihome.json;

import java.io.Serializable;

public class CareplanDetailInfo implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private int ID;
	private int orginPrice;
	private int discount;
	private int times;
	private int frequency;
	/**
	 * Held by reference and null until set.
	 */
	private BasePackageInfo basePackage;
	public int getID() {
		return ID;
	}
	/**
	 * The parameter is the lowercase id, so the bare assignment reaches the uppercase ID field
	 * without needing this.
	 */
	public void setID(int id) {
		ID = id;
	}
	public int getOrginPrice() {
		return orginPrice;
	}
	public void setOrginPrice(int orginPrice) {
		this.orginPrice = orginPrice;
	}
	public int getDiscount() {
		return discount;
	}
	public void setDiscount(int discount) {
		this.discount = discount;
	}
	public int getTimes() {
		return times;
	}
	public void setTimes(int times) {
		this.times = times;
	}
	public int getFrequency() {
		return frequency;
	}
	public void setFrequency(int frequency) {
		this.frequency = frequency;
	}
	public BasePackageInfo getBasePackage() {
		return basePackage;
	}
	public void setBasePackage(BasePackageInfo basePackage) {
		this.basePackage = basePackage;
	}
	
}
