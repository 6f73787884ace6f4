/*
 * Empty class: declares no fields, constructors or methods.
 */
package app.ixlator.superservervpn.Util;

public class AdHelper {
}
