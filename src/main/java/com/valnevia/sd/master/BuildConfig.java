package com.valnevia.sd.master;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.game.partner";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "partneroaid";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.1";
}
