package com.selvezo.ihome.json;

import com.selvezo.ihome.json.hw.BaseResponseMsg;

import java.io.Serializable;

/**
 * The reply to saving or evaluating feedback and to uploading a feedback picture: data.id is the
 * saved item's id (the picture id for an upload). Laid out as ResponseInfoFeedBack.
 */
public class ResponseInfoFeedBackSave extends BaseResponseMsg implements Serializable {

	private static final long serialVersionUID = 1L;
	private int code;
	private String cmd;
	private String msg;
	private Data data;

	public ResponseInfoFeedBackSave(int code) {
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public String getCmd() {
		return cmd;
	}

	public void setCmd(String cmd) {
		this.cmd = cmd;
	}

	public String getError() {
		return msg;
	}

	public void setError(String msg) {
		this.msg = msg;
	}

	public Data getData() {
		return data;
	}

	public static class Data implements Serializable {
		private static final long serialVersionUID = 1L;
		private String id;

		public String getId() {
			return id;
		}
	}
}
