/*
 * Collects one report about a senior for a given year and month: assessment strings for quality of
 * life, medical fees, care degree and family burden, text arrays and mindfulness notes for two of
 * them, a status and a list of SeniorMatterInfo records. It is a serializable bean whose accessors
 * assign and return fields and arrays directly with no checks.
 */
package com.selvezo.ihome.json;

import java.io.Serializable;
import java.util.List;

public class SeniorReportInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String relationship;
    private String createTime;
    /**
     * month and year are plain ints with no range check, so 0 or 13 is stored as given.
     */
    private int month;
    private int year;

    /**
     * A single string, while SeniorInfo keeps first and last names apart, so joining them is left
     * to whoever fills this report.
     */
    private String seniorName;
    //生活质量
    private String qualityLife;
    /**
     * The getter returns this same array, so writing into its elements changes the report; the
     * same holds for careDegreeText.
     */
    private String[] qualityLifeText;
    //医疗费用
    private String medicalFees;
    //护理程度
    private String careDegree;
    private String[] careDegreeText;
    //家庭负担
    private String familyBurden;

    /**
     * Spelled repoartStatus in both the field and its accessors, so code looking it up by name
     * must match that spelling; it defaults to 0.
     */
    private int repoartStatus;

    /**
     * Null until set; the list is held by reference, so items later added by whoever passed it in
     * appear here.
     */
    private List<SeniorMatterInfo> seniorMatterInfoList;
    /**
     * These two notes sit beside qualityLife and careDegree, while SeniorMatterInfo carries its
     * own mindfulness per matter.
     */
    private String qualityLifeMindfulness;
    private String careDegreeMindfulness;

    public String getQualityLifeMindfulness() {
        return qualityLifeMindfulness;
    }

    public void setQualityLifeMindfulness(String qualityLifeMindfulness) {
        this.qualityLifeMindfulness = qualityLifeMindfulness;
    }

    public String getCareDegreeMindfulness() {
        return careDegreeMindfulness;
    }

    public void setCareDegreeMindfulness(String careDegreeMindfulness) {
        this.careDegreeMindfulness = careDegreeMindfulness;
    }

    public int getRepoartStatus() {
        return repoartStatus;
    }

    public void setRepoartStatus(int repoartStatus) {
        this.repoartStatus = repoartStatus;
    }

    public int getYear() {
        return year;
    }

    public List<SeniorMatterInfo> getSeniorMatterInfoList() {
        return seniorMatterInfoList;
    }

    public void setSeniorMatterInfoList(List<SeniorMatterInfo> seniorMatterInfoList) {
        this.seniorMatterInfoList = seniorMatterInfoList;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public String getQualityLife() {
        return qualityLife;
    }

    public void setQualityLife(String qualityLife) {
        this.qualityLife = qualityLife;
    }

    public String[] getQualityLifeText() {
        return qualityLifeText;
    }

    public void setQualityLifeText(String[] qualityLifeText) {
        this.qualityLifeText = qualityLifeText;
    }

    public String getMedicalFees() {
        return medicalFees;
    }

    public void setMedicalFees(String medicalFees) {
        this.medicalFees = medicalFees;
    }

    public String getCareDegree() {
        return careDegree;
    }

    public void setCareDegree(String careDegree) {
        this.careDegree = careDegree;
    }

    public String[] getCareDegreeText() {
        return careDegreeText;
    }

    public void setCareDegreeText(String[] careDegreeText) {
        this.careDegreeText = careDegreeText;
    }

    public String getFamilyBurden() {
        return familyBurden;
    }

    public void setFamilyBurden(String familyBurden) {
        this.familyBurden = familyBurden;
    }

    public String getSeniorName() {
        return seniorName;
    }

    public void setSeniorName(String seniorName) {
        this.seniorName = seniorName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }
}
