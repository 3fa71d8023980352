package com.solredex.pk;

/** The build's identity, as the Android build would generate it. */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.solredex.pk";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 515;
    public static final String VERSION_NAME = "3.1.1";

    private BuildConfig() {
    }
}
