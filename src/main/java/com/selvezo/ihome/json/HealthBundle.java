/*
 * Holds one set of health measurements for a senior as ints. setData fills them field by field
 * using the short string keys defined as constants below. isValidData checks one measurement
 * against a fixed inclusive range, and hasData tells whether anything was recorded at all. Zero
 * acts as not measured throughout: it passes every range check and does not count in hasData.
 * creationTime is a long here, unlike the string timestamps in the other beans.
 */
package com.selvezo.ihome.json;

import java.io.Serializable;

public class HealthBundle implements Serializable{
    private static final long serialVersionUID = 1L;
    private int id;
    private int seniorId;
    private String tagNo;
    private int hb; // 脉率
    private int bo; // 血氧
    private int sp; // 收缩压
    private int dp; // 舒张压
    private int vc; // 亚健康
    private int st; // 情绪
    private int nd; // 神经
    private int bt; // 体温
    private int wt; // 体重
    private int bg; // 空腹血糖
    private int pg; // 餐后两小时血糖
    private int cc; // 总胆固醇
    private int ecg;
    private long creationTime;
    private int status;

    /**
     * Leaves every field at its default, so a new bundle has all measurements at 0 and hasData
     * returns false.
     */
    public HealthBundle() {

    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }

    public void setSeniorId(int seniorId) {
        this.seniorId = seniorId;
    }

    public int getSeniorId() {
        return this.seniorId;
    }

    public void setTagNo(String tagNo) {
        this.tagNo = tagNo;
    }

    public String getTagNo() {
        return this.tagNo;
    }

    public void setHb(int hb) {
        this.hb = hb;
    }

    public int getHb() {
        return this.hb;
    }

    public void setBo(int bo) {
        this.bo = bo;
    }

    public int getBo() {
        return this.bo;
    }

    public void setSp(int sp) {
        this.sp = sp;
    }

    public int getSp() {
        return this.sp;
    }

    public void setDp(int dp) {
        this.dp = dp;
    }

    public int getDp() {
        return this.dp;
    }

    public void setVc(int vc) {
        this.vc = vc;
    }

    public int getVc() {
        return this.vc;
    }

    public void setSt(int st) {
        this.st = st;
    }

    public int getSt() {
        return this.st;
    }

    public void setNd(int nd) {
        this.nd = nd;
    }

    public int getNd() {
        return this.nd;
    }

    public void setBt(int bt) {
        this.bt = bt;
    }

    public int getBt() {
        return this.bt;
    }

    public void setWt(int wt) {
        this.wt = wt;
    }

    public int getWt() {
        return this.wt;
    }

    public void setBg(int bg) {
        this.bg = bg;
    }

    public int getBg() {
        return this.bg;
    }

    public void setPg(int pg) {
        this.pg = pg;
    }

    public int getPg() {
        return this.pg;
    }

    public void setCc(int cc) {
        this.cc = cc;
    }

    public int getCc() {
        return this.cc;
    }

    public void setEcg(int ecg) {
        this.ecg = ecg;
    }

    public int getEcg() {
        return this.ecg;
    }

    public void setCreationTime(long creationTime) {
        this.creationTime = creationTime;
    }

    public long getCreationTime() {
        return this.creationTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return this.status;
    }

    /**
     * These are the keys matched by setData and isValidData. Each names the field with the same
     * letters, except ECG, whose key is "ec".
     */
    public final static String HB = "hb";
    public final static String BO = "bo";
    public final static String BT = "bt";
    public final static String SP = "sp";
    public final static String DP = "dp";
    public final static String VC = "vc";
    public final static String ST = "st";
    public final static String ND = "nd";
    public final static String WT = "wt";
    public final static String BG = "bg";
    public final static String PG = "pg";
    public final static String CC = "cc";
    public final static String ECG = "ec";
    public final static String EP = "ep";

    /**
     * Tests the constants in order and stores value in the first matching field. Matching is
     * case-sensitive and the constant is the receiver of equals, so a null or unknown key such as
     * "HB" is ignored without error and no field changes.
     */
    public void setData(String key, int value) {
        if (HB.equals(key))
            hb = value;
        else if (BO.equals(key))
            bo = value;
        else if (SP.equals(key))
            sp = value;
        else if (DP.equals(key))
            dp = value;
        else if (VC.equals(key))
            vc = value;
        else if (ST.equals(key))
            st = value;
        else if (ND.equals(key))
            nd = value;
        else if (BT.equals(key))
            bt = value;
        else if (WT.equals(key))
            wt = value;
        else if (BG.equals(key))
            bg = value;
        else if (PG.equals(key))
            pg = value;
        else if (CC.equals(key))
            cc = value;
        else if (ECG.equals(key))
            ecg = value;
    }

    /**
     * Returns true when the keyed field is 0 or inside its inclusive range. For example, hb 0 or
     * 72 passes but 25 fails because it is below 30, and bt must be 0 or between 320 and 430.
     */
    public boolean isValidData(String key) {
        if (HB.equals(key))
            return hb == 0 || (hb <= 200 && hb >= 30) ? true
                    : false;
        else if (BO.equals(key))
            return bo == 0 || (bo <= 100 && bo >= 40) ? true
                    : false;
        else if (SP.equals(key))
            return sp == 0 || (sp <= 260 && sp >= 20) ? true
                    : false;
        else if (DP.equals(key))
            return dp == 0 || (dp <= 260 && dp >= 20) ? true
                    : false;
        else if (BT.equals(key))
            return bt == 0 || (bt <= 430 && bt >= 320) ? true
                    : false;
        else if (BG.equals(key))
            return bg == 0 || (bg <= 400 && bg >= 10) ? true
                    : false;
        else if (PG.equals(key))
            return pg == 0 || (pg <= 400 && pg >= 10) ? true
                    : false;
        else if (CC.equals(key))
            return cc == 0 || (cc <= 80 && cc >= 10) ? true
                    : false;
        else if (WT.equals(key))
            return wt == 0 || (wt <= 200 && wt >= 20) ? true
                    : false;
        // Reached for the vc, st, nd and ec keys, which have no range here, and for unknown or
        // null keys. All of these report invalid even when the value is 0.
        return false;
    }

    /**
     * True if at least one measurement is positive. Negative values and the id, seniorId, tagNo,
     * status and creationTime fields do not count, so a bundle whose only value is hb = -5 reports
     * no data.
     */
    public boolean hasData() {
        return hb > 0 || bo > 0 || sp > 0 || dp > 0 || vc > 0 || st > 0
                || nd > 0 || bt > 0 || wt > 0 || bg > 0 || pg > 0 || cc > 0
                || ecg > 0;
    }


}
