/*
 * Holds one senior's target settings as a serializable value object: a lock flag, a sort position,
 * the senior's id, a category string and a nested TypeMap of string values. Every accessor only
 * reads or writes its own field, with no checks or conversions, so callers get back exactly what
 * was stored, including null for an unset category or typeMap. TypeMap is an inner class, not a
 * static one, so each instance is tied to an enclosing SeniorTargetDto and must be created through
 * one, as in dto.new TypeMap(). Serializing a TypeMap also writes that enclosing object through
 * its hidden outer reference.
 */
package com.selvezo.ihome.json;

import java.io.Serializable;

public class SeniorTargetDto implements Serializable {
	/**
	 * Fixed stream version; changing it makes instances serialized under the old value fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Primitive fields default to false and 0 when never set, so an unset lock reads as false and
	 * an unset sort or seniorId reads as 0.
	 */
	private boolean isLock;
	private int sort;
	private int seniorId;
	private String category;
	private TypeMap typeMap;
	
	/**
	 * The getter is named isLock for a boolean, so JavaBeans introspection reports a property
	 * called lock, not isLock; renaming either accessor changes that property name.
	 */
	public boolean isLock() {
		return isLock;
	}
	public void setLock(boolean isLock) {
		this.isLock = isLock;
	}
	public int getSort() {
		return sort;
	}
	public void setSort(int sort) {
		this.sort = sort;
	}
	public int getSeniorId() {
		return seniorId;
	}
	public void setSeniorId(int seniorId) {
		this.seniorId = seniorId;
	}
	public String getCategory() {
		return category;
	}
	public TypeMap getTypeMap() {
		return typeMap;
	}
	public void setTypeMap(TypeMap typeMap) {
		this.typeMap = typeMap;
	}
	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * Values are kept as raw strings with no parsing, unit handling or range checks. This sort is
	 * separate from the outer class's sort, and neither setter touches the other.
	 */
	public class TypeMap implements Serializable {
		private static final long serialVersionUID = 1L;
		
		/**
		 * 体温
		 */
		private String tw;
		private String xy;
		/**
		 * 脉率
		 */
		private String ml;
		private String sm;

		/**
		 * 运动
		 */
		private String yd;
		private String xt;
		private String tt;
		private String tz;
		private String ty;
		private String sy;
		/**
		 * 睡眠质量
		 */
		private String smzl;
		private String sz;
		private String qx;
		private String pf;
		/**
		 * 呼吸率
		 */
		private String hxl;	
		private String cmshdl;
		/**
		 * 环境温度
		 */
		private String hjwd;	
		private String xyH;
		private String xyL;
		private String xtw;
		private String xybhd;
		private String shys;
		private String sjmc;	
		private String jjsy;	
		private String ysl;	
		private String jcl;	
		private String px;	
		/**
		 * Only non-String member of TypeMap, so it reads as 0 when never set.
		 */
		private int sort;
		
		
		/**
		 * Getters and setters below follow no field order; each one maps a single field straight
		 * through.
		 */
		public String getTy() {
			return ty;
		}
		public void setTy(String ty) {
			this.ty = ty;
		}
		public String getSy() {
			return sy;
		}
		public void setSy(String sy) {
			this.sy = sy;
		}
		public int getSort() {
			return sort;
		}
		public void setSort(int sort) {
			this.sort = sort;
		}
		public String getPf() {
			return pf;
		}
		public void setPf(String pf) {
			this.pf = pf;
		}
		public String getHxl() {
			return hxl;
		}
		public void setHxl(String hxl) {
			this.hxl = hxl;
		}
		public String getTt() {
			return tt;
		}
		public void setTt(String tt) {
			this.tt = tt;
		}
		public String getTw() {
			return tw;
		}
		public void setTw(String tw) {
			this.tw = tw;
		}
		public String getXyH() {
			return xyH;
		}
		public void setXyH(String xyH) {
			this.xyH = xyH;
		}
		public String getXyL() {
			return xyL;
		}
		public String getXy() {
			return xy;
		}
		public void setXy(String xy) {
			this.xy = xy;
		}
		public void setXyL(String xyL) {
			this.xyL = xyL;
		}
		public String getTz() {
			return tz;
		}
		public void setTz(String tz) {
			this.tz = tz;
		}
		public String getQx() {
			return qx;
		}
		public void setQx(String qx) {
			this.qx = qx;
		}
		public String getSz() {
			return sz;
		}
		public void setSz(String sz) {
			this.sz = sz;
		}
		public String getXtw() {
			return xtw;
		}
		public void setXtw(String xtw) {
			this.xtw = xtw;
		}
		public String getXt() {
			return xt;
		}
		public void setXt(String xt) {
			this.xt = xt;
		}
		public String getXybhd() {
			return xybhd;
		}
		public void setXybhd(String xybhd) {
			this.xybhd = xybhd;
		}
		public String getMl() {
			return ml;
		}
		public void setMl(String ml) {
			this.ml = ml;
		}
		public String getSm() {
			return sm;
		}
		public void setSm(String sm) {
			this.sm = sm;
		}
		public String getYd() {
			return yd;
		}
		public void setYd(String yd) {
			this.yd = yd;
		}
		public String getPx() {
			return px;
		}
		public void setPx(String px) {
			this.px = px;
		}
		public String getSmzl() {
			return smzl;
		}
		public void setSmzl(String smzl) {
			this.smzl = smzl;
		}
		public String getJcl() {
			return jcl;
		}
		public void setJcl(String jcl) {
			this.jcl = jcl;
		}
		public String getYsl() {
			return ysl;
		}
		public void setYsl(String ysl) {
			this.ysl = ysl;
		}
		public String getCmshdl() {
			return cmshdl;
		}
		public void setCmshdl(String cmshdl) {
			this.cmshdl = cmshdl;
		}
		public String getHjwd() {
			return hjwd;
		}
		public void setHjwd(String hjwd) {
			this.hjwd = hjwd;
		}
		public String getSjmc() {
			return sjmc;
		}
		public void setSjmc(String sjmc) {
			this.sjmc = sjmc;
		}
		public String getShys() {
			return shys;
		}
		public void setShys(String shys) {
			this.shys = shys;
		}
		public String getJjsy() {
			return jjsy;
		}
		public void setJjsy(String jjsy) {
			this.jjsy = jjsy;
		}
	}
}
