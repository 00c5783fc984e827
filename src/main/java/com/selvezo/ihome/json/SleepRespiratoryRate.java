package com.selvezo.ihome.json;

import java.io.Serializable;

/**
 * One breathing-rate reading during sleep; the app only counts them.
 */
public class SleepRespiratoryRate implements Serializable {
    private static final long serialVersionUID = 1L;
}
