package org.egret.launcher.king4399;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.xm4399.hdczjh2.hykb";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "hykb";
  public static final int VERSION_CODE = 4110;
  public static final String VERSION_NAME = "2.1.0";
  public static final String EGRET_CFG_URL = "https://gamecfg.example/h5/server/ctlcenter/appConfig/getConfig.php";
  public static final String SDK_TYPE = "pt";
  public static final String IS_TEST = "0";
  public static final String CLIENT_MODE = "0";
  public static final String PTSDK_GAME_KEY = "YOUR_PTSDK_GAME_KEY";
}
