/*
 * Holds an organisation's id, name, address and distance; the address and distance can be replaced
 * after reading.
 */
package com.selvezo.ihome.json;

import java.io.Serializable;

/**
 * An organisation (care institution) with its address.
 */
public class DomainInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String displayName;
    private AddressInfo addressInfo;
    /**
     * A boxed Double, so it stays null until setDistance gives it a value.
     */
    private Double distance;

    public int getId() { return id; }
    public String getDisplayName() { return displayName; }
    public AddressInfo getAddressInfo() { return addressInfo; }
    public void setAddressInfo(AddressInfo addressInfo) { this.addressInfo = addressInfo; }
    public Double getDistance() { return distance; }
    public void setDistance(Double distance) { this.distance = distance; }
}
