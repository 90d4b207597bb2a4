// Stand-in for ShareSDK's Platform (cn.sharesdk.framework), a social share and sign-in service not
// rebuilt here: a named platform whose showUser() at once reports a fixed stand-in identity
// (getDb()) to its listener; removing its account drops it from ShareSDK's used platforms.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

    private final String name;
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void showUser(String account) {
        if (listener != null) {
            // Answers at once with an empty map; the real showUser fetches the user's profile
            // first.
            listener.onComplete(this, 8, new HashMap<String, Object>());
        }
    }

    public PlatformDb getDb() {
        return new PlatformDb(name);
    }

    public void removeAccount() {
        ShareSDK.used.remove(this);
    }
}
