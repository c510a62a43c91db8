package com.velralia.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.velralia.app";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "mirrorGoogle";

  public static final int VERSION_CODE = 1150;

  public static final String VERSION_NAME = "1.35.22";

  public static final String DEEPLINK_SCHEME = "mirror";

  public static final String DEEPLINK_PREFIX = "/app/";

  public static final String FLAVOR_app = "mirror";

  public static final String FLAVOR_store = "google";

  public static final String IOS_APP_BUNDLE = "com.mirror-ai";

  public static final String IOS_APP_STORE_ID = "1199126741";
}
