// Stand-in for ShareSDK's ShareSDK (cn.sharesdk.framework), a social sharing service not rebuilt
// here. It keeps the platforms that have been used to share, so getPlatformList starts empty.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ShareSDK {

    static final List<Platform> used = new ArrayList<Platform>();

    /**
     * Does nothing here; the real initSDK loads the platform configuration before use.
     */
    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }

    /** The platform of that name, counted as used from now on. */
    public static Platform getPlatform(Context context, String name) {
        for (Platform platform : used) {
            if (platform.getName().equals(name)) {
                return platform;
            }
        }
        Platform platform = new Platform(name);
        used.add(platform);
        return platform;
    }

    public static Platform[] getPlatformList(Context context) {
        return used.toArray(new Platform[used.size()]);
    }
}
