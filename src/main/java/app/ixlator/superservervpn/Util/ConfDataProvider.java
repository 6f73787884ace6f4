/*
 * Reads ConfigData rows by key through LitePal, either returning the stored value or a fallback,
 * or comparing the stored value with an expected one.
 */
package app.ixlator.superservervpn.Util;

import app.ixlator.superservervpn.Model.ConfigData;

import org.litepal.LitePal;

public class ConfDataProvider {

    // HELPER METHODS

    public static String get(String key, String value) {
        ConfigData result = LitePal.where("key = ?",key).findFirst(ConfigData.class);
        if (result == null) {
            return value;
        }
        return result.getValue();
    }

    public static boolean check(String key, String value) {
        ConfigData result = LitePal.where("key = ?",key).findFirst(ConfigData.class);
        if (result == null)
            return false;
        // A missing row gives false. A present row is compared with value.equals, so value must
        // not be null.
        return value.equals(result.getValue());
    }
}
