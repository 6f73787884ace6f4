/*
 * Holds process-wide static fields that any code can read or write.
 */
package app.ixlator.superservervpn;

public class Data {
    public static boolean isAppDetails;
    public static boolean isConnectionDetails;

    public static long LongDataUsage;

    public static String PREF_USAGE = "daily_usage";

    /**
     * Both start null until they are assigned.
     */
    public static String FileUsername = null;
    public static String FilePassword = null;

    public static String StringCountDown = null;
}
