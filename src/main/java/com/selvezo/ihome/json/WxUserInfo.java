package com.selvezo.ihome.json;

import java.io.Serializable;

/**
 * The WeChat user, as the sign-in service's userinfo call returns it (its JSON keys).
 */
public class WxUserInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String openid;
    public String unionid;
    public String nickname;
    public int sex;
    public String headimgurl;

    public String getOpenid() {
        return openid;
    }
}
