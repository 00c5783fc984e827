package com.selvezo.ihome.json;

import java.io.Serializable;

/**
 * The base service package of a care plan; nothing reads its members.
 */
public class BasePackageInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
