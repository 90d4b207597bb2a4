// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare), a social sharing dialog not
// rebuilt here. show() shares nowhere: it reports the share as completed on the stand-in platform
// "ShareStandIn" to the listener given, so a share has a visible outcome.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

public class OnekeyShare {

    private PlatformActionListener callback;

    /**
     * These setters discard their argument; the real OnekeyShare sends this content to the chosen
     * platform.
     */
    public void setText(String text) {
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setTitle(String title) {
    }

    public void setTitleUrl(String titleUrl) {
    }

    public void setUrl(String url) {
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        Platform platform = ShareSDK.getPlatform(context, "ShareStandIn");
        if (callback != null) {
            callback.onComplete(platform, 9, new HashMap<String, Object>());
        }
    }
}
