package com.selvezo.ihome;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
  public static final class permission {


    /**
     * Generated from the custom permission declared in the app manifest.
     */
    public static final String JPUSH_MESSAGE = "com.selvezo.ihome.permission.JPUSH_MESSAGE";
  }
}
