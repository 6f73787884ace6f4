/*
 * Stand-in for the OpenVPN library's VPN service, which the registry does not serve: no tunnel is
 * made. It only holds the details of the current connection, which are never null.
 */
package de.blinkt.openvpn.core;

import app.ixlator.superservervpn.Util.ConnectionDetails;

public class OpenVPNService {

    public static ConnectionDetails connectionDetails = new ConnectionDetails();
}
