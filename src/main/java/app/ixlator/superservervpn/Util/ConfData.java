/*
 * Returns the value of the first stored Ad row whose key column matches key.
 */
package app.ixlator.superservervpn.Util;

import app.ixlator.superservervpn.Model.Ad;

import org.litepal.LitePal;

public class ConfData {
    public static String getAdValue(String key)
    {
        Ad ad = LitePal.where("key = ?",key).findFirst(Ad.class);
        return ad.getValue();
    }
}
