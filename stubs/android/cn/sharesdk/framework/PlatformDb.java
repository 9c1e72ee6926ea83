/*
 * Stand-in for ShareSDK's PlatformDb (see ShareSDK): the authorised account, always empty here.
 */
package cn.sharesdk.framework;

public class PlatformDb {
    private String userId = "";
    private String token = "";
    private String userName = "";
    private String userIcon = "";

    void clear() {
        userId = token = userName = userIcon = "";
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }
}
