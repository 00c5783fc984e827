/*
 * Has getters only, so its values come from the parsed reply; missing keys leave false or null.
 */
package com.selvezo.ihome.json;

/**
 * A reader's state from app/icare/reader/info.
 */
public class ReaderOnlineInfo {
    private String id;
    private boolean online;
    private boolean wifiSet;

    public String getId() { return id; }
    public boolean isOnline() { return online; }
    public boolean isWifiSet() { return wifiSet; }
}
