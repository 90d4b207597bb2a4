// Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework), a social sign-in service not rebuilt
// here: the account signed in on a platform, a stand-in account named after the platform.
package cn.sharesdk.framework;

public class PlatformDb {

    private final String platformName;

    PlatformDb(String platformName) {
        this.platformName = platformName;
    }

    public String getUserId() {
        return platformName + "_user";
    }

    public String getUserName() {
        return platformName + "用户";
    }
}
