/*
 * Describes one server entry that LitePal can store as a table row, since the class extends
 * LitePalSupport. It carries seven text fields, among them address, city, country and a file name,
 * plus four boolean tier flags. Each field is reached through a plain getter and setter pair.
 * ConnectionDetails holds one instance as the server of the current connection.
 */
package app.ixlator.superservervpn.Model;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

public class Server extends LitePalSupport {

    /**
     * Every text column is declared nullable, so a loaded row may lack any of them and the getters
     * can return null.
     */
    @Column(nullable = true)
    private String ip;

    @Column(nullable = true)
    private String city;

    @Column(nullable = true)
    private String file;

    @Column(nullable = true)
    private String country;

    @Column(nullable = true)
    private String active;

    @Column(nullable = true)
    private String signal;

    /**
     * Neither constructor fills countryCode, so it stays null until setCountryCode is called.
     */
    @Column(nullable = true)
    private String countryCode;

    /**
     * The four flags are primitives: they start false in both constructors and change only through
     * their setters.
     */
    @Column(nullable = true)
    private boolean vip;

    @Column(nullable = true)
    private boolean demo;

    @Column(nullable = true)
    private boolean premium;

    @Column(nullable = true)
    private boolean fastest;

    /**
     * Leaves every field at its Java default, which is null for text and false for the flags.
     */
    public Server() {
    }

    // Only ip, city, file, country, active and signal are kept; the other values are ignored.
    public Server(String id, String ip, String hostName, String speed, String ping, String logType, String username,
            String password, String config, String countryShort, String countryLong, String region, String protocol,
            String operator, String sessions, int port, String city, int score, String uptime, double latitude,
            double longitude, String file, String country, String state, String active, String signal) {
        // Each kept argument is stored exactly as passed, with no parsing or check, so null
        // arguments give null fields.
        this.ip = ip;
        this.city = city;
        this.file = file;
        this.country = country;
        this.active = active;
        this.signal = signal;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getSignal() {
        return signal;
    }

    public void setSignal(String signal) {
        this.signal = signal;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public boolean isDemo() {
        return demo;
    }

    public void setDemo(boolean demo) {
        this.demo = demo;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public boolean isFastest() {
        return fastest;
    }

    public void setFastest(boolean fastest) {
        this.fastest = fastest;
    }
}
