/*
 * Serializable record of a score for one category, holding the category's code and id, a senior
 * id, a csn and its own id, each with a plain getter and setter.
 */
package com.selvezo.ihome.json;

import java.io.Serializable;

public class CareMakeInfo implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private int id;
	/**
	 * seniorId is a wrapper Integer and can be null, while score, catId and id default to 0.
	 */
	private Integer seniorId;
	private int score;
	private String catCode;
	private long csn;
	private int catId;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	public Integer getSeniorId() {
		return seniorId;
	}
	public void setSeniorId(Integer seniorId) {
		this.seniorId = seniorId;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	
	public String getCatCode() {
		return catCode;
	}
	public void setCatCode(String catCode) {
		this.catCode = catCode;
	}
	public long getCsn() {
		return csn;
	}
	public void setCsn(long csn) {
		this.csn = csn;
	}
	public int getCatId() {
		return catId;
	}
	public void setCatId(int catId) {
		this.catId = catId;
	}
	
	
}
