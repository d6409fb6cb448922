package jp.co.quatato.jikyo.android_ts9;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "jp.co.quatato.jikyo.android_ts9";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 90;
  public static final String VERSION_NAME = "2.27";
  public static final boolean DEBUG_MODE = false;
}
