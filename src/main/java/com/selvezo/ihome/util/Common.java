package com.selvezo.ihome.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Shared constants.
 */
public class Common {
    /** Time stamp of the in-memory log. */
    public static final DateFormat FORMAT_TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /** States of a follow request (MessageInfo.getIsApply()). */
    public static final int APPLY_CONCERN_AGREE = 1;
    public static final int APPLY_CONCERN_REJECT = 2;
    public static final int APPLY_CONCERN_ONGOING = 3;
}
