package com.brivelia.apps.DuelHelperReloaded;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.example.apps.DuelHelperReloaded";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "strawberry";
    public static final int VERSION_CODE = 18;
    public static final String VERSION_NAME = "2.6.1s-r";
}
