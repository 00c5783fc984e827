/*
 * Plain data holder for one seniorSort row: a senior id, a user name and a category group string,
 * filled in and read back by SeniorSortUtil.
 */
package com.selvezo.ihome.provider;

public class SeniorSort {
	private int seniorId;
	private String userName;
	private String category_group;
	
	public String getCategory_group() {
		return category_group;
	}
	public void setCategory_group(String category_group) {
		this.category_group = category_group;
	}
	public int getSeniorId() {
		return seniorId;
	}
	public void setSeniorId(int seniorId) {
		this.seniorId = seniorId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
}
