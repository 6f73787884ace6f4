/*
 * Mutable holder for one connection's times in milliseconds, an expiry flag and the Server in use.
 * It computes nothing, so callers set every value and decide when timeExpired changes.
 */
package app.ixlator.superservervpn.Util;

import app.ixlator.superservervpn.Model.Server;

public class ConnectionDetails {

    /**
     * All three times start at 0 and remain 0 until set.
     */
    private long totalTimeInMillis;
    private long connectedTimeInMillis;
    private long vpnMaxTimeInMillis;
    private boolean timeExpired = false;
    /**
     * Starts null; getServer returns null until setServer is called.
     */
    private Server server = null;

    public Server getServer() {
        return server;
    }

    public void setServer(Server server) {
        this.server = server;
    }

    public long getTotalTimeInMillis() {
        return totalTimeInMillis;
    }

    public void setTotalTimeInMillis(long totalTimeInMillis) {
        this.totalTimeInMillis = totalTimeInMillis;
    }

    public long getConnectedTimeInMillis() {
        return connectedTimeInMillis;
    }

    public void setConnectedTimeInMillis(long connectedTimeInMillis) {
        this.connectedTimeInMillis = connectedTimeInMillis;
    }

    public long getVpnMaxTimeInMillis() {
        return vpnMaxTimeInMillis;
    }

    public void setVpnMaxTimeInMillis(long vpnMaxTimeInMillis) {
        this.vpnMaxTimeInMillis = vpnMaxTimeInMillis;
    }

    public boolean isTimeExpired() {
        return timeExpired;
    }

    public void setTimeExpired(boolean timeExpired) {
        this.timeExpired = timeExpired;
    }
}
