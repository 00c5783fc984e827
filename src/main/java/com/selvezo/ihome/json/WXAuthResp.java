/*
 * Holds the five values of an authorization response. The class is final, but its fields are
 * public and not final, so any holder can change them after construction.
 */
package com.selvezo.ihome.json;

import java.io.Serializable;

public final class WXAuthResp implements Serializable {
    private static final long serialVersionUID = 1L;

    public String code;
    public String state;
    public String url;
    public String lang;
    public String country;

    /**
     * Stores its arguments as given, nulls included. There is no no-arg constructor, so tools that
     * instantiate through one cannot create this type.
     */
    public WXAuthResp(String code, String state, String url, String lang, String country) {
        this.code = code;
        this.state = state;
        this.url = url;
        this.lang = lang;
        this.country = country;
    }
}
