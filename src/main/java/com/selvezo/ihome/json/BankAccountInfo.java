package com.selvezo.ihome.json;

import java.io.Serializable;

/**
 * An organisation's Alipay account: appid and the key that signs its orders.
 */
public class BankAccountInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String appid;
    private String pkcs;

    public String getAppid() { return appid; }
    public String getPkcs() { return pkcs; }
}
