package com.project.emme.iobimbo;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.project.emme.iobimbo";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 61;
    public static final String VERSION_NAME = "1.00";
}
