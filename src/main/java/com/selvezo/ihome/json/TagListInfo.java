/*
 * Collects four kinds of tag records into separate typed lists, one per kind, each read and
 * written through its own accessor pair.
 */
package com.selvezo.ihome.json;

import java.io.Serializable;
import java.util.List;

public class TagListInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Each list is null until its setter runs, so an empty group may show up as null or as an
	 * empty list, and callers must handle both.
	 */
	private List<TwoBedInfo> twoBedInfos;
	private List<TagIbedInfo> ibedInfos;
	private List<TagIcareInfo> icareInfos;
	private List<TagEyeInfo> tagEyeInfos;

	public List<TwoBedInfo> getTwoBedInfos() {
		return twoBedInfos;
	}

	public List<TagIbedInfo> getIbedInfos() {
		return ibedInfos;
	}

	public List<TagIcareInfo> getIcareInfos() {
		return icareInfos;
	}

	public List<TagEyeInfo> getTagEyeInfos() {
		return tagEyeInfos;
	}

	public void setTwoBedInfos(List<TwoBedInfo> twoBedInfos) {
		this.twoBedInfos = twoBedInfos;
	}

	public void setIbedInfos(List<TagIbedInfo> ibedInfos) {
		this.ibedInfos = ibedInfos;
	}

	public void setIcareInfos(List<TagIcareInfo> icareInfos) {
		this.icareInfos = icareInfos;
	}

	public void setTagEyeInfos(List<TagEyeInfo> tagEyeInfos) {
		this.tagEyeInfos = tagEyeInfos;
	}

}
