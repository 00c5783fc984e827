package com.selvezo.ihome.json;

/**
 * One tag's new install place and remark, sent by EDIT_TAG_ICARE.
 */
public class ListtagIcare {
    private String id;
    private String remark;
    private String usage;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }
    public String getUsage() { return usage; }
    public void setUsage(String usage) { this.usage = usage; }
}
