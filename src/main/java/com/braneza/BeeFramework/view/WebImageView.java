/*
 * Wraps AQuery image loading so a list or pager can hand over a URL, optionally with a fallback
 * drawable.
 */
package com.braneza.BeeFramework.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.androidquery.AQuery;

/**
 * An ImageView that loads a remote image into itself through AQuery. The default image stays
 * shown while loading, when the url is null or empty, and when the load fails.
 */
public class WebImageView extends ImageView {

    public WebImageView(Context context) {
        super(context);
    }

    public WebImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps the current image until the remote one arrives; a null or empty url changes nothing.
     */
    public void setImageWithURL(Context context, String url) {
        if (url == null || url.length() == 0) {
            return;
        }
        // The two true flags ask AQuery to cache the image in memory and on file.
        new AQuery(context).id(this).image(url, true, true);
    }

    public void setImageWithURL(Context context, String url, int defaultResId) {
        // Set before the URL check so a recycled view never keeps the previous row's image when
        // the new URL is empty.
        setImageResource(defaultResId);
        if (url == null || url.length() == 0) {
            return;
        }
        // The preset keeps the default shown during the load, the fallback shows it on failure.
        new AQuery(context).id(this).image(url, true, true, 0, defaultResId,
                BitmapFactory.decodeResource(getResources(), defaultResId), 0);
    }
}
