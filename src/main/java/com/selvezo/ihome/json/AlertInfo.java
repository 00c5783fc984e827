/*
 * Serializable alert record that ties a SeniorInfo to an alert's type, content, time, degree,
 * status and csn. The static getAlertDegree turns a degree code string into an int level.
 */
package com.selvezo.ihome.json;

import java.io.Serializable;
import java.util.Date;

public class AlertInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	private String id;
	private SeniorInfo senior;
	private int alertType;
	private String content;
	private Date time;
	private int degree;
	private int status;
	private long csn;
	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return id;
	}
	public void setSenior(SeniorInfo senior) {
		this.senior = senior;
	}
	public SeniorInfo getSenior() {
		return senior;
	}
	public void setAlertType(int alertType) {
		this.alertType = alertType;
	}
	public int getAlertType() {
		return alertType;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getContent() {
		return content;
	}
	public void setTime(Date time) {
		this.time = time;
	}
	public Date getTime() {
		return time;
	}
	public void setDegree(int degree) {
		this.degree = degree;
	}
	public int getDegree() {
		return degree;
	}	
	public void setStatus(int status) {
		this.status = status;
	}
	public int getStatus() {
		return status;
	}
	public void setCsn(long csn) {
		this.csn = csn;
	}
	public long getCsn() {
		return csn;
	}
	/**
	 * Maps code strings to levels: F0, F1, B1 and W1 give 0; F2, B2 and W2 give 1; F3 and W3 give
	 * 2. Any other string is parsed as a decimal int, so "5" gives 5 and "-2" gives -2, with no
	 * check against that range. Unparseable text such as "abc" falls back to 1, and so does null,
	 * for which parseInt throws NumberFormatException.
	 */
	public static int getAlertDegree(String degreeStr) {
		if("F0".equals(degreeStr)) return 0;
		else if("F1".equals(degreeStr)) return 0;
		else if("F2".equals(degreeStr)) return 1;
		else if("F3".equals(degreeStr)){
			return 2;
		}

		else if("B1".equals(degreeStr)){
			return 0;
		}
		else if("B2".equals(degreeStr)){
			return 1;
		}

		else if("W1".equals(degreeStr)){
			return 0;
		}
		else if("W2".equals(degreeStr)){
			return 1;
		}
		else if("W3".equals(degreeStr)){
			return 2;
		}
		else{
			try {
				int x=Integer.parseInt(degreeStr);
				return x;
			} catch (NumberFormatException e) {
				return 1;
			}
		}
	}
}
