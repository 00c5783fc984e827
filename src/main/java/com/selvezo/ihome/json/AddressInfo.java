/*
 * Holds a district, a street line and text coordinates; only lat and lng can be changed after the
 * object is read.
 */
package com.selvezo.ihome.json;

import java.io.Serializable;

/**
 * An address; lat and lng are text, "0.000000" meaning none.
 */
public class AddressInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String district;
    private String streetLine;
    /**
     * Held as text and not parsed here; callers compare it with "0.000000" to tell that it is
     * missing.
     */
    private String lat;
    private String lng;

    public String getDistrict() { return district; }
    public String getStreetLine() { return streetLine; }
    public String getLat() { return lat; }
    public void setLat(String lat) { this.lat = lat; }
    public String getLng() { return lng; }
    public void setLng(String lng) { this.lng = lng; }
}
