package com.selvezo.ihome.ws;

/**
 * 存放各种url地址
 */
public class UrlPathType {

    /**
     * 硬件App
     */
    public static final String HardApp = "app/icare";

    /**
     * IcareEcare
     */
    public static final String IcareEcare = "icare/ecare";

    /**
     * 物联网智能终端
     */
    public static final String IcareZ4 = "icare/z4";

    /**
     * 手机App
     */
    public static final String IcareIhome = "icare/ihome";

    /**
     * 用于转发手机App 不区分硬件App
     */
    public static final String IcareXworker = "icare/xworker";

    /**
     * 获取Auth获取地址
     */
    public static final String IcareAuth = "icare/auth";

    /**
     * 用于反馈意见
     */
    public static final String FeedBack = "iweb/api/feedBack";

}
