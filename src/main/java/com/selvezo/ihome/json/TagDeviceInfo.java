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
    public String getTypeId() { return typeId; }
    public int getElectricity() { return electricity; }
    public String getSignCode() { return signCode; }
}
