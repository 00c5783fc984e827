/*
 * Holds a senior id and eight string lists, each created empty. Callers fill a list either by
 * replacing it whole with its setter or by appending one string at a time with the matching add
 * method. Getters return the stored list itself, so changes made through a returned list show up
 * in this object and in anything later serialized from it.
 */
package com.selvezo.ihome.json;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class IcareInfo implements Serializable {

	private static final long serialVersionUID = -8047514736765155710L;
	private int seniorId;
	/**
	 * Each list is created empty here so the add methods work without first calling a setter.
	 */
	private List<String> mems = new ArrayList<String>();
	private List<String> crap = new ArrayList<String>();
	private List<String> tvOrStream = new ArrayList<String>();
	private List<String> repeaters = new ArrayList<String>();
	private List<String> motionWithAlert = new ArrayList<String>();
	private List<String> door = new ArrayList<String>();
	private List<String> motionWithTemp = new ArrayList<String>();
	private List<String> qqt = new ArrayList<String>();

	public int getSeniorId() {
		return seniorId;
	}

	public void setSeniorId(int seniorId) {
		this.seniorId = seniorId;
	}

	/**
	 * Returns the stored list, not a copy; every list getter below does the same.
	 */
	public List<String> getMems() {
		return mems;
	}

	public List<String> getCrap() {
		return crap;
	}

	public List<String> getTvOrStream() {
		return tvOrStream;
	}

	public List<String> getRepeaters() {
		return repeaters;
	}

	public List<String> getMotionWithAlert() {
		return motionWithAlert;
	}

	public List<String> getDoor() {
		return door;
	}

	public List<String> getMotionWithTemp() {
		return motionWithTemp;
	}

	public List<String> getQqt() {
		return qqt;
	}

	/**
	 * Replaces the list reference outright, so later add calls write into the caller's list;
	 * passing null makes them throw NullPointerException, and an unmodifiable list makes them
	 * throw UnsupportedOperationException.
	 */
	public void setMems(List<String> mems) {
		this.mems = mems;
	}

	public void setCrap(List<String> crap) {
		this.crap = crap;
	}

	public void setTvOrStream(List<String> tvOrStream) {
		this.tvOrStream = tvOrStream;
	}

	public void setRepeaters(List<String> repeaters) {
		this.repeaters = repeaters;
	}

	public void setMotionWithAlert(List<String> motionWithAlert) {
		this.motionWithAlert = motionWithAlert;
	}

	public void setDoor(List<String> door) {
		this.door = door;
	}

	public void setMotionWithTemp(List<String> motionWithTemp) {
		this.motionWithTemp = motionWithTemp;
	}

	public void setQqt(List<String> qqt) {
		this.qqt = qqt;
	}

	/**
	 * Appends to whichever list mems currently points at, keeping call order; the other add
	 * methods work the same way on their own lists.
	 */
	public void addMems(String s) {
		mems.add(s);
	}

	public void addCrap(String s) {
		crap.add(s);
	}

	public void addTvOrStream(String s) {
		tvOrStream.add(s);
	}

	public void addRepeaters(String s) {
		repeaters.add(s);
	}

	public void addMotionWithAlert(String s) {
		motionWithAlert.add(s);
	}

	public void addDoor(String s) {
		door.add(s);
	}

	public void addMotionWithTemp(String s) {
		motionWithTemp.add(s);
	}

	public void addQqt(String s) {
		qqt.add(s);
	}

}
