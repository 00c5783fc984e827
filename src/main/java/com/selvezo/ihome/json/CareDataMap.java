/*
 * Serializable container of many independent HealthDetail slots, each a private field under a
 * short code with its own getter and setter, plus nested value types. A HealthDetail bundles a
 * code, data and result strings, advices, warm and trend texts, an int go and a list of dated
 * CareValue entries. CareValueYd, CareValuePb and CareValueYw are plain public-field holders, each
 * with an isEmpty flag. Nothing links the slots: each is set and read on its own and stays null
 * until set.
 */
package com.selvezo.ihome.json;

import java.io.Serializable;
import java.util.List;

public class CareDataMap implements Serializable{
	
	private static final long serialVersionUID = 1L;
	/**
	 * Fields are declared in several groups through the class, and some getters come before their
	 * field; declaration order has no effect on the accessors.
	 */
	private HealthDetail ys;
	private HealthDetail sz;
	private HealthDetail pw;
	private HealthDetail tt;
	private HealthDetail qt;
	private HealthDetail yw;
	private HealthDetail yd;

	private HealthDetail pb;
	private HealthDetail pn;
	private HealthDetail pncs;
	private HealthDetail pnl;
	private HealthDetail wccs;

	public HealthDetail getYs() {
		return ys;
	}

	public void setYs(HealthDetail ys) {
		this.ys = ys;
	}

	public HealthDetail getSz() {
		return sz;
	}

	public void setSz(HealthDetail sz) {
		this.sz = sz;
	}

	public HealthDetail getPw() {
		return pw;
	}

	public void setPw(HealthDetail pw) {
		this.pw = pw;
	}

	public HealthDetail getTt() {
		return tt;
	}

	public void setTt(HealthDetail tt) {
		this.tt = tt;
	}

	public HealthDetail getQt() {
		return qt;
	}

	public void setQt(HealthDetail qt) {
		this.qt = qt;
	}

	public HealthDetail getYw() {
		return yw;
	}

	public void setYw(HealthDetail yw) {
		this.yw = yw;
	}

	public HealthDetail getYd() {
		return yd;
	}

	public void setYd(HealthDetail yd) {
		this.yd = yd;
	}

	/**
	 * Returns yczt, whose field and setter are declared further down the class.
	 */
	public HealthDetail getYczt() {
		return yczt;
	}

	public HealthDetail getPb() {
		return pb;
	}

	public void setPb(HealthDetail pb) {
		this.pb = pb;
	}

	public HealthDetail getPn() {
		return pn;
	}

	public void setPn(HealthDetail pn) {
		this.pn = pn;
	}

	public HealthDetail getPncs() {
		return pncs;
	}

	public void setPncs(HealthDetail pncs) {
		this.pncs = pncs;
	}

	public HealthDetail getPnl() {
		return pnl;
	}

	public void setPnl(HealthDetail pnl) {
		this.pnl = pnl;
	}

	public HealthDetail getWccs() {
		return wccs;
	}

	public void setWccs(HealthDetail wccs) {
		this.wccs = wccs;
	}

	private HealthDetail yczt;
	public void setYczt(HealthDetail yczt) {
		this.yczt = yczt;
	}

	private HealthDetail yz;
	public HealthDetail getYz() {
		return yz;
	}

	public void setYz(HealthDetail yz) {
		this.yz = yz;
	}

	private HealthDetail amy;
	public HealthDetail getAmy() {
		return amy;
	}
	public void setAmy(HealthDetail amy) {
		this.amy = amy;
	}

	public HealthDetail getLc() {
		return lc;
	}

	public void setLc(HealthDetail lc) {
		this.lc = lc;
	}

	public HealthDetail getSmzl() {
		return smzl;
	}

	public void setSmzl(HealthDetail smzl) {
		this.smzl = smzl;
	}

	public HealthDetail getSy() {
		return sy;
	}

	public void setSy(HealthDetail sy) {
		this.sy = sy;
	}

	public HealthDetail getTy() {
		return ty;
	}

	public void setTy(HealthDetail ty) {
		this.ty = ty;
	}

	public HealthDetail getWc() {
		return wc;
	}

	public void setWc(HealthDetail wc) {
		this.wc = wc;
	}

	public HealthDetail getYsl() {
		return ysl;
	}

	public void setYsl(HealthDetail ysl) {
		this.ysl = ysl;
	}

	public HealthDetail getBt() {
		return bt;
	}

	public void setBt(HealthDetail bt) {
		this.bt = bt;
	}

	public HealthDetail getHb() {
		return hb;
	}

	public void setHb(HealthDetail hb) {
		this.hb = hb;
	}

	public HealthDetail getXt() {
		return xt;
	}

	public void setXt(HealthDetail xt) {
		this.xt = xt;
	}

	public HealthDetail getDp() {
		return dp;
	}

	public void setDp(HealthDetail dp) {
		this.dp = dp;
	}

	public HealthDetail getSp() {
		return sp;
	}

	public void setSp(HealthDetail sp) {
		this.sp = sp;
	}

	public HealthDetail getRjhd() {
		return rjhd;
	}

	public void setRjhd(HealthDetail rjhd) {
		this.rjhd = rjhd;
	}

	public HealthDetail getRjlcsj() {
		return rjlcsj;
	}

	public void setRjlcsj(HealthDetail rjlcsj) {
		this.rjlcsj = rjlcsj;
	}

	public HealthDetail getWt() {
		return wt;
	}

	public void setWt(HealthDetail wt) {
		this.wt = wt;
	}

	private HealthDetail lc;
	private HealthDetail smzl;
	private HealthDetail sy;
	private HealthDetail ty;
	private HealthDetail wc;
	private HealthDetail ysl;
	private HealthDetail bt;
	private HealthDetail hb;
	private HealthDetail xt;
	private HealthDetail dp;
	private HealthDetail sp;
	private HealthDetail rjhd;
	private HealthDetail rjlcsj;
	private HealthDetail wt;

	public HealthDetail getCc() {
		return cc;
	}

	public void setCc(HealthDetail cc) {
		this.cc = cc;
	}

	private HealthDetail cc;

	/**
	 * Declared static, so instances are created without an enclosing CareDataMap; careValues stays
	 * null until set.
	 */
	public static class HealthDetail implements Serializable{
		public List<CareValue> getCareValues() {
			return careValues;
		}

		public void setCareValues(List<CareValue> careValues) {
			this.careValues = careValues;
		}

		/**
		 * go is a primitive int and reads 0 when never set.
		 */
		public int getGo() {
			return go;
		}

		public void setGo(int go) {
			this.go = go;
		}

		private String code;

		public String getAdvices() {
			return advices;
		}

		public void setAdvices(String advices) {
			this.advices = advices;
		}

		private String advices;
		private String data;
		private String result;

		public String getWarm() {
			return warm;
		}

		public void setWarm(String warm) {
			this.warm = warm;
		}

		public String getWarmText() {
			return warmText;
		}

		public void setWarmText(String warmText) {
			this.warmText = warmText;
		}

		public String getTrend() {
			return trend;
		}

		public void setTrend(String trend) {
			this.trend = trend;
		}

		public String getTrendText() {
			return trendText;
		}

		public void setTrendText(String trendText) {
			this.trendText = trendText;
		}

		private String warm;
		private String warmText;

		private String trend;
		private String trendText;
		private int go;
		/**
		 * The setter stores the caller's list reference as given, so changes the caller makes
		 * later show through getCareValues.
		 */
		private List<CareValue> careValues;

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public String getData() {
			return data;
		}

		public void setData(String data) {
			this.data = data;
		}

		public String getResult() {
			return result;
		}

		public void setResult(String result) {
			this.result = result;
		}

		/**
		 * Prints code, data, result, go and careValues, where careValues renders through the
		 * list's toString and each CareValue's own toString; advices, warm, warmText, trend and
		 * trendText are not part of the output.
		 */
		@Override
		public String toString() {
			return "HealthDetail{" +
					"code='" + code + '\'' +
					", data='" + data + '\'' +
					", result='" + result + '\'' +
					", go=" + go +
					", careValues=" + careValues +
					'}';
		}
	}

	/**
	 * The only constructor takes both date and value, so no no-argument way to build one exists;
	 * both fields are public and can be changed afterwards.
	 */
	public static class CareValue implements Serializable{
		public CareValue(String date, String value) {
			this.date = date;
			this.value = value;
		}

		public String date;
		public String value;

		@Override
		public String toString() {
			return "CareValue{" +
					"date='" + date + '\'' +
					", value='" + value + '\'' +
					'}';
		}
	}

	/**
	 * Public-field holder with type, describe, start and end times, isOrNo and accomplish; isEmpty
	 * starts false and every String starts null.
	 */
	public static class CareValueYd {
		public String type;
		public String describe;
		public String startTime;
		public String endTime;
		public String isOrNo;
		public String accomplish;
		public boolean isEmpty;
	}

	public static class CareValuePb {
		public String place;
		public String shape;
		public String time;
		public String measure;
		/**
		 * title starts as a fixed literal rather than null, so a fresh CareValuePb already has a
		 * title while its other Strings start null.
		 */
		public String title = "排便";
		public boolean isEmpty;

	}

	/**
	 * Holds four numbered drug slots, each with a name and a dose frequency; only slots 1 and 2
	 * also carry a discontinued value.
	 */
	public static class CareValueYw {
		public String drugName1;
		public String discontinued1;
		public String doseFrequency1;
		public String drugName2;
		public String discontinued2;
		public String doseFrequency2;
		public String drugName3;

		public String doseFrequency3;
		public String drugName4;
		public String doseFrequency4;
		public boolean isEmpty;
	}

	/**
	 * Prints amy, lc, smzl, sy, ty, wc, ysl, bt, hb, xt, dp, sp, wt, cc, rjhd and rjlcsj, each
	 * through HealthDetail.toString or as null; other slots such as ys, sz and yczt are not
	 * printed.
	 */
	@Override
	public String toString() {
		return "CareDataMap{" +
				"amy=" + amy +
				", lc=" + lc +
				", smzl=" + smzl +
				", sy=" + sy +
				", ty=" + ty +
				", wc=" + wc +
				", ysl=" + ysl +
				", bt=" + bt +
				", hb=" + hb +
				", xt=" + xt +
				", dp=" + dp +
				", sp=" + sp +
				", wt=" + wt +
				", cc=" + cc +
				", rjhd=" + rjhd +
				", rjlcsj=" + rjlcsj +
				'}';
	}
}
