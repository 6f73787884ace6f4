/*
 * Holds a set of device and call settings in memory. These are brightness and volume levels,
 * switches for call rejection, SMS replies, notification blocking and app internet access, a Wi-Fi
 * choice string, and a list of package names to block. It performs no I/O. Apart from the
 * block-list helpers, every member is a plain field accessor, and fields start at the values given
 * in their declarations.
 */
package app.ixlator.superservervpn.POJO;

import java.util.ArrayList;

public class SettingPOJO {
    /**
     * The current brightness and volume values start at 0 and are never derived here; they hold
     * whatever a caller stores.
     */
    private int currentBrightness;
    private int currentMediaVolume;
    private int currentRingtoneVolume;
    /**
     * textSMS starts empty and wifiState starts as the text Do Nothing, so neither getter returns
     * null unless a setter stores null.
     */
    private String textSMS = "";
    private String wifiState = "Do Nothing";
    private boolean brightnessDisable = false;
    private boolean changeRingtoneVolume = false;
    private boolean changeMediaVolume = false;
    /**
     * The three percent fields start at -1, outside the 0 to 100 range a percentage can take, so
     * readers must handle -1 as well as real levels.
     */
    private int percentRingtoneVolume = -1;
    private int percentMediaVolume = -1;
    private int percentBrightness = -1;
    private boolean whitelistNumbers = false;
    private boolean autoRejectCalls = false;
    private boolean rejectWhatsAppCalls = false;
    private boolean sendTextSMS = false;
    private boolean notificationBlocking = false;
    private boolean currentAppInternetAccess = false;
    /**
     * The block list starts empty, never null; addToBlockListApps and removeFromBlockListApps
     * change it in place.
     */
    private ArrayList<String> blockListApps = new ArrayList<>();

    public SettingPOJO() {
    }

    public String getWifiState() {
        return wifiState;
    }

    public void setWifiState(String wifiState) {
        this.wifiState = wifiState;
    }

    public boolean isChangeRingtoneVolume() {
        return changeRingtoneVolume;
    }

    public void setChangeRingtoneVolume(boolean changeRingtoneVolume) {
        this.changeRingtoneVolume = changeRingtoneVolume;
    }

    public boolean isChangeMediaVolume() {
        return changeMediaVolume;
    }

    public void setChangeMediaVolume(boolean changeMediaVolume) {
        this.changeMediaVolume = changeMediaVolume;
    }

    public int getPercentRingtoneVolume() {
        return percentRingtoneVolume;
    }

    public void setPercentRingtoneVolume(int percentRingtoneVolume) {
        this.percentRingtoneVolume = percentRingtoneVolume;
    }

    public int getPercentMediaVolume() {
        return percentMediaVolume;
    }

    public void setPercentMediaVolume(int percentMediaVolume) {
        this.percentMediaVolume = percentMediaVolume;
    }

    public boolean isAutoRejectCalls() {
        return autoRejectCalls;
    }

    public void setAutoRejectCalls(boolean autoRejectCalls) {
        this.autoRejectCalls = autoRejectCalls;
    }

    public boolean isRejectWhatsAppCalls() {
        return rejectWhatsAppCalls;
    }

    public void setRejectWhatsAppCalls(boolean rejectWhatsAppCalls) {
        this.rejectWhatsAppCalls = rejectWhatsAppCalls;
    }

    public boolean isNotificationBlocking() {
        return notificationBlocking;
    }

    public void setNotificationBlocking(boolean notificationBlocking) {
        this.notificationBlocking = notificationBlocking;
    }

    public boolean isCurrentAppInternetAccess() {
        return currentAppInternetAccess;
    }

    public void setCurrentAppInternetAccess(boolean currentAppInternetAccess) {
        this.currentAppInternetAccess = currentAppInternetAccess;
    }

    public boolean isBrightnessDisable() {
        return brightnessDisable;
    }

    public void setBrightnessDisable(boolean brightnessDisable) {
        this.brightnessDisable = brightnessDisable;
    }

    public int getCurrentRingtoneVolume() {
        return currentRingtoneVolume;
    }

    public void setCurrentRingtoneVolume(int currentRingtoneVolume) {
        this.currentRingtoneVolume = currentRingtoneVolume;
    }

    public int getCurrentMediaVolume() {
        return currentMediaVolume;
    }

    public void setCurrentMediaVolume(int currentMediaVolume) {
        this.currentMediaVolume = currentMediaVolume;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it change these settings too.
     */
    public ArrayList<String> getBlockListApps() {
        return blockListApps;
    }

    /**
     * Keeps the given list object, not a copy; a null list makes the later add and remove calls
     * throw NullPointerException.
     */
    public void setBlockListApps(ArrayList<String> blockListApps) {
        this.blockListApps = blockListApps;
    }

    public void addToBlockListApps(String packageName) {
        ArrayList<String> list = getBlockListApps();
        // The contains check keeps entries unique: adding "x" twice leaves one "x", and the second
        // call does nothing.
        if (!list.contains(packageName)) list.add(packageName);
    }

    public void removeFromBlockListApps(String packageName) {
        ArrayList<String> list = getBlockListApps();
        // Because the argument is a String, remove(Object) is used rather than remove by index; it
        // drops the first equal entry and does nothing when none matches.
        list.remove(packageName);
    }

    public int getPercentBrightness() {
        return percentBrightness;
    }

    public void setPercentBrightness(int percentBrightness) {
        this.percentBrightness = percentBrightness;
    }

    public int getCurrentBrightness() {
        return currentBrightness;
    }

    public void setCurrentBrightness(int currentBrightness) {
        this.currentBrightness = currentBrightness;
    }

    public boolean isWhitelistNumbers() {
        return whitelistNumbers;
    }

    public void setWhitelistNumbers(boolean whitelistNumbers) {
        this.whitelistNumbers = whitelistNumbers;
    }

    public boolean isSendTextSMS() {
        return sendTextSMS;
    }

    public void setSendTextSMS(boolean sendTextSMS) {
        this.sendTextSMS = sendTextSMS;
    }

    public String getTextSMS() {
        return textSMS;
    }

    public void setTextSMS(String textSMS) {
        this.textSMS = textSMS;
    }
}
