/*
 * Gives each bindable property name a fixed integer id, with _all at 0 and the other nine numbered
 * 1 to 9 in alphabetical order.
 */
package com.selvezo.ihome;

public class BR {
  public static final int _all = 0;

  public static final int address = 1;

  public static final int checkoutTime = 2;

  public static final int profileImage = 3;

  public static final int seniorId = 4;

  public static final int seniorName = 5;

  public static final int serviceContent = 6;

  public static final int serviceMessage = 7;

  public static final int serviceMode = 8;

  public static final int status = 9;
}
