package com.evlalor.camera.tupetemplate;

public final class BuildConfig {
  public static final String APPLICATION_ID = "ir.rayanteam.tagheerchehre";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "makeMeOldFaceChanger";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "2.2";
  // Field from build type: release
  public static final boolean DEBUG = false;
}
