/*
 * Keeps start-up values in one lazily created, process-wide instance: a channel, a currency,
 * version info and the mobile base info. AppNavigator reads the route table from the mobile base
 * info, and stores a default one here when none was set.
 */
package com.bj.basi.shop.common.helper;

import com.bj.basi.shop.baen.MobileBaseInfo;
import com.bj.basi.shop.baen.VersionInfo;

/**
 * What the app learns at start-up and keeps for the rest of the process.
 */
public class AppConfig {

    /**
     * Created by the first getInstance call. Because the method is synchronized, concurrent first
     * calls still share one instance.
     */
    private static AppConfig instance;

    private String channel;
    private String currency;
    /**
     * Starts as an empty VersionInfo, so getVersionInfo is non-null unless null is set, while
     * mobileBaseInfo stays null until set.
     */
    private VersionInfo versionInfo = new VersionInfo();
    private MobileBaseInfo mobileBaseInfo;

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    public String getChannel() {
        return channel;
    }

    public MobileBaseInfo getMobileBaseInfo() {
        return mobileBaseInfo;
    }

    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setMobileBaseInfo(MobileBaseInfo mobileBaseInfo) {
        this.mobileBaseInfo = mobileBaseInfo;
    }

    public void setVersionInfo(VersionInfo versionInfo) {
        this.versionInfo = versionInfo;
    }
}
