package app.ixlator.superservervpn;

public final class BuildConfig {
    public static final String APPLICATION_ID = "app.ixlator.superservervpn";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 30;
    public static final String VERSION_NAME = "2.10";
}
