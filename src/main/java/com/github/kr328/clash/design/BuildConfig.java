package com.github.kr328.clash.design;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final String LIBRARY_PACKAGE_NAME = "com.github.kr328.clash.design";

  public static final boolean DEBUG = false;

  public static final boolean DEBUG_CONST = false;

  public static final boolean RELEASE_DEFAULT = true;

  // Assigned at class initialization, so it is not inlined as a compile-time constant
  public static final boolean PREMIUM;

  static {
    PREMIUM = false;
  }

  public static final boolean PERMANENT = true;

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "jiasuba";
}
