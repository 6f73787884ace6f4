/*
 * Keeps two persistent Hawk counters, one for sessions and one for connections. Each getter either
 * reads its count or increments the count and returns it.
 */
package app.ixlator.superservervpn.Util;

import com.orhanobut.hawk.Hawk;

public class AppHistory {

    private static String AH_NEW_SESSIONS = "AH_NEW_SESSIONS";
    private static String AH_CONNECTED_COUNT = "AH_CONNECTED_COUNT";

    public static int getSession(boolean increase) {
        if (increase)
            return increaseValue(AH_NEW_SESSIONS);
        else
            return Hawk.get(AH_NEW_SESSIONS, 0);
    }

    public static int getConnectedCount(boolean increase) {
        if (increase)
            return increaseValue(AH_CONNECTED_COUNT);
        else
            return Hawk.get(AH_CONNECTED_COUNT, 0);
    }

    public static int increaseValue(String key) {
        // A missing key counts as 0, so the first increase stores and returns 1.
        int value = Hawk.get(key, 0);
        value++;
        Hawk.put(key, value);
        return value;
    }

}
