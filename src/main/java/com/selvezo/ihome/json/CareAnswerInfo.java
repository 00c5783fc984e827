/*
 * Serializable answer record that links a senior, a care worker and the careCat, careSub and
 * careOpt entries by int ids. It also carries the option's code, name, memo, option list, score
 * and flags, with string timestamps. Every field except serialVersionUID has a plain getter and
 * setter, and the class holds no logic of its own.
 */
package com.selvezo.ihome.json;

import java.io.Serializable;

public class CareAnswerInfo implements Serializable{
	
	private static final long serialVersionUID = 1L;
	/**
	 * All ids are primitive ints, so an unset id reads as 0 and cannot be told apart from a real
	 * id of 0.
	 */
	private int id;
	private int seniorId;
	private int careCatId;
	private int careSubId;
	private int careOptId;
	private int careWorkerId;
	private String code;
	private String optMemo;
	private String optName;
	/**
	 * optList is a single String; any list structure inside it is left to callers to parse.
	 */
	private String optList;
	private String creationTime;
	private String lastModified;
	private int optScore;
	/**
	 * csn is an int here, while AlertInfo and CareMakeInfo hold csn as a long.
	 */
	private int csn;
	/**
	 * warning, loadAnswer and displayFont are plain ints with no range checks; when unset they
	 * read as 0.
	 */
	private int warning;
	private int loadAnswer;
	private int displayFont;
	public int getWarning() {
		return warning;
	}
	public void setWarning(int warning) {
		this.warning = warning;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getSeniorId() {
		return seniorId;
	}
	public void setSeniorId(int seniorId) {
		this.seniorId = seniorId;
	}
	public int getCareCatId() {
		return careCatId;
	}
	public void setCareCatId(int careCatId) {
		this.careCatId = careCatId;
	}
	public int getCareSubId() {
		return careSubId;
	}
	public void setCareSubId(int careSubId) {
		this.careSubId = careSubId;
	}
	public int getCareOptId() {
		return careOptId;
	}
	public void setCareOptId(int careOptId) {
		this.careOptId = careOptId;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getOptMemo() {
		return optMemo;
	}
	public void setOptMemo(String optMemo) {
		this.optMemo = optMemo;
	}
	public String getOptName() {
		return optName;
	}
	public void setOptName(String optName) {
		this.optName = optName;
	}
	public String getOptList() {
		return optList;
	}
	public void setOptList(String optList) {
		this.optList = optList;
	}
	public String getCreationTime() {
		return creationTime;
	}
	public void setCreationTime(String creationTime) {
		this.creationTime = creationTime;
	}
	public String getLastModified() {
		return lastModified;
	}
	public void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}
	public int getOptScore() {
		return optScore;
	}
	public void setOptScore(int optScore) {
		this.optScore = optScore;
	}
	public int getCsn() {
		return csn;
	}
	public void setCsn(int csn) {
		this.csn = csn;
	}
	public int getCareWorkerId() {
		return careWorkerId;
	}
	public void setCareWorkerId(int careWorkerId) {
		this.careWorkerId = careWorkerId;
	}
	public int getLoadAnswer() {
		return loadAnswer;
	}
	public void setLoadAnswer(int loadAnswer) {
		this.loadAnswer = loadAnswer;
	}
	public int getDisplayFont() {
		return displayFont;
	}
	public void setDisplayFont(int displayFont) {
		this.displayFont = displayFont;
	}
}
