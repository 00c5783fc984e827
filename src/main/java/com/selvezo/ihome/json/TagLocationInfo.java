package com.selvezo.ihome.json;

import java.io.Serializable;

/**
 * An install place that a tag can be given.
 */
public class TagLocationInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String remark;
    private String usage;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }
    public String getUsage() { return usage; }
    public void setUsage(String usage) { this.usage = usage; }
}
