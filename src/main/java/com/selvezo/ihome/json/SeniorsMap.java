/*
 * Pairs a list of SeniorInfo records with a map from string keys to CareMakeInfo; the setters
 * store the given references, and both are null until set.
 */
package com.selvezo.ihome.json;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SeniorsMap implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The field starts with a capital letter while its accessors use careMakeInfoMap;
	 * accessor-based mappers use the accessor name.
	 */
	private Map<String, CareMakeInfo> CareMakeInfoMap;

	private List<SeniorInfo> seniorInfos;

	public List<SeniorInfo> getSeniorInfos() {
		return seniorInfos;
	}

	public void setSeniorInfos(List<SeniorInfo> seniorInfos) {
		this.seniorInfos = seniorInfos;
	}

	public Map<String, CareMakeInfo> getCareMakeInfoMap() {
		return CareMakeInfoMap;
	}

	public void setCareMakeInfoMap(Map<String, CareMakeInfo> careMakeInfoMap) {
		CareMakeInfoMap = careMakeInfoMap;
	}

}
