package com.selvezo.ihome.util;

import com.selvezo.ihome.App;

/**
 * Addresses of the WeChat sign-in service, on the host kept in Prefs (getWxApiUrl).
 */
public class Constants {
    /** The app's id and secret at WeChat's open platform (placeholders, as in LoginActivity). */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";

    /** Trades the code that WeChat's sign-in returned for an access token and the openid. */
    public static String getWXaccessTokenUrl(String code) {
        return Prefs.getInstance(App.getCtx()).getWxApiUrl() + "sns/oauth2/access_token?appid=" + WX_APP_ID
                + "&secret=" + WX_APP_SECRET + "&code=" + code + "&grant_type=authorization_code";
    }

    /** The signed-in user's profile (nickname, sex, headimgurl, unionid). */
    public static String getWXuserInfoUrl(String accessToken, String openid) {
        return Prefs.getInstance(App.getCtx()).getWxApiUrl() + "sns/userinfo?access_token=" + accessToken
                + "&openid=" + openid;
    }
}
