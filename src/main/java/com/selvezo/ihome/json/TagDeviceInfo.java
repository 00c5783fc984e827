package com.selvezo.ihome.json;

/**
 * The device of a device message (MessageInfo.tag); electricity 1 is low, 2 empty.
 */
public class TagDeviceInfo {
    private String typeName;
    private String typeId;
    private int electricity;
    private String signCode;

    public String getTypeName() { return typeName; }
    public void setTypeName(String typeName) { this.typeName = typeName; }
    public String getTypeId() { return typeId; }
    public void setTypeId(String typeId) { this.typeId = typeId; }
    public int getElectricity() { return electricity; }
    public void setElectricity(int electricity) { this.electricity = electricity; }
    public String getSignCode() { return signCode; }
    public void setSignCode(String signCode) { this.signCode = signCode; }
}
