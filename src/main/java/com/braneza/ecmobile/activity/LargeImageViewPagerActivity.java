/*
 * Pages through the URLs with a PagerAdapter whose page objects are WebImageViews, created when a
 * page comes into range and removed when it leaves.
 */
package com.braneza.ecmobile.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.jalranex.activity.DrawerActivity;
import com.braneza.BeeFramework.view.WebImageView;
import com.xiuyi.haitao.R;

/**
 * Full-size images of the "img_urls" extra (String[]), one a page, starting at "img_position".
 */
public class LargeImageViewPagerActivity extends DrawerActivity {

    private String[] urls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.large_image_pager);
        setTitle("查看大图");

        urls = getIntent().getStringArrayExtra("img_urls");
        // A missing extra gives zero pages rather than a crash in getCount.
        if (urls == null) {
            urls = new String[0];
        }

        ViewPager pager = (ViewPager) findViewById(R.id.image_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The view is its own page key, as instantiateItem returns it.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                WebImageView img = new WebImageView(LargeImageViewPagerActivity.this);
                // No default image is given, so an empty URL leaves the page blank.
                img.setImageWithURL(LargeImageViewPagerActivity.this, urls[position]);
                container.addView(img);
                return img;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages are not reused; each time a page comes back into range a new view and load
                // are made.
                container.removeView((View) object);
            }
        });
        // False jumps without animation. ViewPager clamps an out-of-range position into range.
        pager.setCurrentItem(getIntent().getIntExtra("img_position", 0), false);
    }
}
