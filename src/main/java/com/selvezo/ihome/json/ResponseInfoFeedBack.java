/*
 * A response that carries a status code, command string, count, error text and a list of
 * FeedBackInfo records. The only constructor takes the code, and the rest is filled by setters.
 */
package com.selvezo.ihome.json;

import com.selvezo.ihome.json.hw.BaseResponseMsg;
import java.io.Serializable;
import java.util.List;

public class ResponseInfoFeedBack extends BaseResponseMsg implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * These are the status values for code: OK is 0, ERROR 1 and CANCELED 2. The constructor and
	 * setCode accept any int without checking it against them.
	 */
	public static final int ERROR = 1;
	public static final int OK = 0;
	public static final int CANCELED = 2;
	private int code;
	private String cmd;
	private int count;
	private String msg;
	private List<FeedBackInfo> data;

	public ResponseInfoFeedBack(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public int getCount() {
		return count;
	}

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * getError and setError read and write the msg field, so the error text is stored under the
	 * name msg.
	 */
	public String getError() {
		return msg;
	}

	public void setError(String msg) {
		this.msg = msg;
	}

	/**
	 * Returns the stored list itself, which stays null until setFeedBackInfos is called.
	 */
	public List<FeedBackInfo> getFeedBackInfos() {
		return data;
	}

	public void setFeedBackInfos(List<FeedBackInfo> data) {
		this.data = data;
	}

}
