/*
 * A response that carries a status code, command string, count, error text and a single
 * FeedBackInfo. The only constructor takes the code, and the rest is filled by setters.
 */
package com.selvezo.ihome.json;

import com.selvezo.ihome.json.hw.BaseResponseMsg;
import java.io.Serializable;

public class ResponseInfoFeedBackDetail extends BaseResponseMsg implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * These are the status values for code: OK is 0, ERROR 1 and CANCELED 2. Any other int is
	 * still accepted.
	 */
	public static final int ERROR = 1;
	public static final int OK = 0;
	public static final int CANCELED = 2;
	private int code;
	private String cmd;
	private int count;
	private String msg;
	private FeedBackInfo data;

	public ResponseInfoFeedBackDetail(int code) {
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
	 * The error text is kept in the msg field behind these accessors.
	 */
	public String getError() {
		return msg;
	}

	public void setError(String msg) {
		this.msg = msg;
	}

	/**
	 * Stays null until setData is called.
	 */
	public FeedBackInfo getData() {
		return data;
	}

	public void setData(FeedBackInfo data) {
		this.data = data;
	}

}
