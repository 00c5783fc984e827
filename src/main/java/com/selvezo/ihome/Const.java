/*
 * Shared constants: request and result codes, string keys, and web page addresses on one host that
 * differ only in the route after the '#'.
 */
package com.selvezo.ihome;

/**
 * 常量
 */
public class Const {
    /**
     * Request codes sit in the 200 range and their matching result codes in the 300 range, so
     * phone pairs 200 with 300, user 201 with 301 and picture 202 with 302.
     */
    public static final int phone_REQUEST = 200;//拨号请求码
    public static final int USER_REQUEST = 201;//添加用户请求码

    public static final int phone_RESULT = 300;//拨号结果码
    public static final int USER_RESULT = 301;//添加用户结果码

    public static final int PICTURE_REQUEST = 202;//修改头像
    public static final int PICTURE_RESULT = 302;//修改头像

    public static final String URL = "URL";
    /**
     * Unlike the other keys this one is not final, so code elsewhere can reassign its value at run
     * time.
     */
    public static String SIGNCODE = "SIGNCODE";

    /**
     * All addresses share one base path and differ only after '#'; the last two routes sit outside
     * the /page/ segment the others use.
     */
    public static final String UEL_EFAMILY = "http://care.example/admin/zhihu/#/page/efamily";

    public static final String URL_SNF = "http://care.example/admin/zhihu/#/page/snf";
    public static final String URL_MC = "http://care.example/admin/zhihu/#/page/mc";
    public static final String URL_TRAIN = "http://care.example/admin/zhihu/#/page/train";
    public static final String URL_SLEEP_QUALITY = "http://care.example/admin/zhihu/#/sleepQuality";
    public static final String URL_ICARE = "http://care.example/admin/zhihu/#/icare";

    public static final String PHONE = "phone";
    public static final String USER_NAME = "USER_NAME";
    public static final String USER_CODE = "USER_CODE";
    public static final String USER_TYPE = "USER_TYPE";
    public static final String USER_INFO = "USER_INFO";
    public static final String UNIOIND = "unionid";

    public static final String IS_DEMO_SENIOR = "isDemoSenior";
}
