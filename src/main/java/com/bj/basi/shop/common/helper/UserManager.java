/*
 * Keeps the logged-in user in one lazily created instance and mirrors it as JSON in the
 * preferences, so a user saved by setCurrentUser is restored by the constructor on the next start.
 * The register-coupon flag is held only in memory. The preferences are reached through
 * VolleyManager's context.
 */
package com.bj.basi.shop.common.helper;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.bj.basi.shop.baen.User;
import com.bj.basi.shop.network.volley.VolleyManager;
import com.bj.common.util.AppUtils;
import com.bj.common.util.PrefUtils;

/**
 * The logged-in user, kept across starts in the preferences file "bj".
 */
public class UserManager {

    private static UserManager instance;

    private User currentUser;
    private boolean registerCouponReceived;

    private UserManager() {
        // A missing or empty entry means no user is logged in.
        String json = PrefUtils.getString(context(), "bj", "user");
        currentUser = AppUtils.isEmpty(json) ? null : JSON.parseObject(json, User.class);
    }

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    private static Context context() {
        return VolleyManager.getInstance().getContext();
    }

    public User getCurrentUser() {
        return currentUser;
    }

    public void setCurrentUser(User user) {
        currentUser = user;
        // Logging out stores an empty entry, which the constructor reads back as no user.
        PrefUtils.putString(context(), "bj", "user", user == null ? "" : JSON.toJSONString(user));
    }

    public void clearUser() {
        setCurrentUser(null);
        // Clearing also resets the coupon flag, so the next login is again offered completing the
        // info.
        registerCouponReceived = false;
    }

    public boolean isLoggedIn() {
        return currentUser != null;
    }

    /**
     * Completing the info (binding a phone) is offered until the register coupon is received.
     */
    public boolean canCompleteInfo() {
        return !registerCouponReceived;
    }

    public void setRegisterCouponReceived(boolean received) {
        registerCouponReceived = received;
    }
}
