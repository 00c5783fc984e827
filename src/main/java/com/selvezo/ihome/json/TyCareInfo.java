/*
 * Holds one care-assessment answer for a senior. It stores integer ids for its category, option
 * and sub-item, plus the option score, displayFont, loadAnswer, csn and a worker id. It also
 * stores the option name, memo, option list and three time values as strings. Each accessor reads
 * or writes one field directly.
 */
package com.selvezo.ihome.json;

import java.io.Serializable;

public class TyCareInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * All identifiers are primitive int, unlike the boxed ids in the tag types. A missing value
	 * therefore stays 0 and cannot be told apart from a real 0.
	 */
	private int id;
	private int careCatId;
	private int careOptId;
	private int careSubId;
	/**
	 * The score is stored as given, with no range check.
	 */
	private int optScore;
	private int displayFont;
	private int loadAnswer;
	private int csn;
	private int careWorkerId;
	private int seniorId;
	//选项说明
	private String optMemo;
	private String optName;
	/**
	 * dateTime, creationTime and lastModified are unparsed strings. Comparing them sorts by text,
	 * which matches time order only if every value uses the same fixed-width layout; for example
	 * "2-01" sorts after "10-01".
	 */
	private String dateTime;
	private String code;

	private String careSubName;
	
	public String getCareSubName() {
		return careSubName;
	}

	public void setCareSubName(String careSubName) {
		this.careSubName = careSubName;
	}

	//选项键值对
	private String optList;
	/**
	 * optList is kept as one string, and this class never splits it into its pairs.
	 */
	private String creationTime;
	private String lastModified;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getCareCatId() {
		return careCatId;
	}
	public void setCareCatId(int careCatId) {
		this.careCatId = careCatId;
	}
	public int getCareOptId() {
		return careOptId;
	}
	public void setCareOptId(int careOptId) {
		this.careOptId = careOptId;
	}
	public int getCareSubId() {
		return careSubId;
	}
	public void setCareSubId(int careSubId) {
		this.careSubId = careSubId;
	}
	public int getOptScore() {
		return optScore;
	}
	public void setOptScore(int optScore) {
		this.optScore = optScore;
	}
	public int getSeniorId() {
		return seniorId;
	}
	public void setSeniorId(int seniorId) {
		this.seniorId = seniorId;
	}
	public String getOptMemo() {
		return optMemo;
	}
	public void setOptMemo(String optMemo) {
		this.optMemo = optMemo;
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
	public String getOptName() {
		return optName;
	}
	public void setOptName(String optName) {
		this.optName = optName;
	}
	public String getDateTime() {
		return dateTime;
	}
	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	

}
