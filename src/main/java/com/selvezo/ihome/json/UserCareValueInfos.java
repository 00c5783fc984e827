package com.selvezo.ihome.json;

import java.io.Serializable;

/**
 * A guardian's care value for a senior.
 */
public class UserCareValueInfos implements Serializable {
    private static final long serialVersionUID = 1L;

    private float score;
    private UserInfo userInfo;

    public float getScore() { return score; }
    public UserInfo getUserInfo() { return userInfo; }
}
