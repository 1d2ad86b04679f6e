package com.main.mirobex;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final String APPLICATION_ID = "com.main.mirobex";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production";
  public static final String VERSION_NAME = "10.19.0";
  public static final String REACT_JS_BUNDLE_NAME = "index";
  public static final String BOUNCER_API_KEY = "YOUR_BOUNCER_API_KEY";
  public static final String googleApiKeyRelease = "YOUR_GOOGLE_API_KEY_RELEASE";
  public static final String googleApiKeyStaging = "YOUR_GOOGLE_API_KEY_STAGING";
  public static final int VERSION_CODE = 178859;
  public static final String VERSION_DATE = "2024.09.05.0212";
  public static final Boolean IS_LEAK_CANARY_ENABLED = false;
  public static final boolean DEBUG = false;
  public static final boolean IS_NEW_ARCHITECTURE_ENABLED = false;
  public static final boolean IS_HERMES_ENABLED = true;
  public static final boolean REACT_NATIVE_UNSTABLE_USE_RUNTIME_SCHEDULER_ALWAYS = true;
}
