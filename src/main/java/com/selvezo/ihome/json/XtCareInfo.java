/*
 * Holds one care item recorded for a senior as a serializable bean: each getter returns its field
 * as last set, and each setter overwrites it with no checks. Ids, flags, trend and score are ints,
 * while the texts, the option list and both timestamps are Strings, so the calling code does any
 * formatting and parsing. No constructor sets anything, so ints read 0 and Strings read null until
 * they are assigned.
 */
package com.selvezo.ihome.json;

import java.io.Serializable;

/**
 * 护工关怀信息
 */
public class XtCareInfo implements Serializable{

	/**
	 * Keeping this value fixed lets serialized instances stay readable across compatible field
	 * changes. Changing it makes older serialized data fail to read with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 *
	 ID 关怀信息ID
	 csn 老人流水号
	 careWorkerId 关怀员ID
	 loadAnswer 载入回答(全部 or 異常 or 無)
	 displayFont 列表显示字體(普通 or 加黑)
	 warmText 金钥匙关怀文字
	 trendText 生理趋势文字
	 optName 关怀项目名称
	 trendency 关怀趋势
	 redioId 勾选ID

	 careCatId 护工关怀大类
	 careSubId 护工关怀子类
	 careOptId 护工关怀项目
	 trend 关怀趋势
	 warning 异常注意(0 無⇒ 1 有)
	 optScore 项目评分
	 optMemo 项目评语
	 optList 选项列表
	 creationTime 关怀项建立时间
	 lastModified 最后修改时间
	 */

	private int id;
	private int seniorId;
	private int csn;
	private int careWorkerId;
	/**
	 * This is stored as an int even though the choices above are named, so callers decide which
	 * number stands for each choice.
	 */
	private int loadAnswer;
	private int displayFont;
	private String warmText;
	private String trendText;
	private String optName;
	private String trendency;
	private String redioId;
	private String code;
	private int careCatId;
	private int careSubId;
	private int careOptId;
	/**
	 * trend holds an int and trendency holds a String. They are set independently, and nothing
	 * here keeps them in step.
	 */
	private int trend;
	/**
	 * setWarning accepts any int, so the 0/1 meaning above is not enforced.
	 */
	private int warning;
	private String optMemo;
	/**
	 * This is one String rather than a collection, so the reader must split it into options.
	 */
	private String optList;
	/**
	 * Both timestamps are raw Strings, and no format is parsed or checked.
	 */
	private String creationTime;
	private String lastModified;
	/**
	 * This defaults to 0, so an item that was never scored looks the same as a score of 0.
	 */
	private int optScore;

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

	public String getWarmText() {
		return warmText;
	}

	public void setWarmText(String warmText) {
		this.warmText = warmText;
	}

	public String getTrendText() {
		return trendText;
	}

	public void setTrendText(String trendText) {
		this.trendText = trendText;
	}

	public String getOptName() {
		return optName;
	}

	public void setOptName(String optName) {
		this.optName = optName;
	}

	public String getTrendency() {
		return trendency;
	}

	public void setTrendency(String trendency) {
		this.trendency = trendency;
	}

	public String getRedioId() {
		return redioId;
	}

	public void setRedioId(String redioId) {
		this.redioId = redioId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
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

	public int getTrend() {
		return trend;
	}

	public void setTrend(int trend) {
		this.trend = trend;
	}

	public int getWarning() {
		return warning;
	}

	public void setWarning(int warning) {
		this.warning = warning;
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

	public int getOptScore() {
		return optScore;
	}

	public void setOptScore(int optScore) {
		this.optScore = optScore;
	}
}
