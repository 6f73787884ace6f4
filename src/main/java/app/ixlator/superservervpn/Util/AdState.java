/*
 * Integer codes for the loaded, loading and failed ad states.
 */
package app.ixlator.superservervpn.Util;

public class AdState {

    public static int AD_STATE_LOADED = 1;
    public static int AD_STATE_LOADING = 2;
    public static int AD_STATE_FAILED = 3;

    public AdState() {
    }
}
