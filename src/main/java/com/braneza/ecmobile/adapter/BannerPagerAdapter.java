/*
 * Feeds a ViewPager with one image page per PLAYER banner and keeps a row of dot indicators in
 * step with the selected page. The constructor fills the indicator group with one dot per banner
 * and registers the adapter as the pager's page-change listener, so onPageSelected later recolours
 * those same dots by index. Each page is a WebImageView showing the banner photo. Tapping it picks
 * a target screen from the banner's action string (goods detail, filtered goods list, topic, or
 * web page) and then records a click event through Helper.
 */
package com.braneza.ecmobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalranex.activity.GoodDetailActivity;
import com.braneza.BeeFramework.activity.WebViewActivity;
import com.braneza.BeeFramework.view.WebImageView;
import com.braneza.ecmobile.activity.CollectionDetailActivity;
import com.braneza.ecmobile.activity.GoodsListActivity;
import com.braneza.ecmobile.component.Helper;
import com.braneza.ecmobile.protocol.FILTER;
import com.braneza.ecmobile.protocol.PLAYER;
import com.xiuyi.haitao.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONException;

public class BannerPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    private Context context;
    private ArrayList<PLAYER> banners;
    private ViewGroup indicators;
    private LayoutInflater inflater;
    private ViewPager viewPager;
    /**
     * Class name of the hosting context, used as the event category for every banner click that is
     * tracked.
     */
    private String contextName;
    private Helper helper;

    public BannerPagerAdapter(Context _context, ViewPager _viewPager, ArrayList<PLAYER> _banners, ViewGroup _indicators) {
        this.context = _context;
        this.banners = _banners;
        this.indicators = _indicators;
        this.viewPager = _viewPager;
        inflater = LayoutInflater.from(this.context);

        contextName = _context.getClass().getName();
        helper = new Helper(_context);
        // Indicators must exist before any page is selected, because onPageSelected casts each
        // child by index to ImageView.
        this.setupIndicators();
    }

    public void setupIndicators() {
        // Clearing first lets this be called again after the banner list changes without doubling
        // the dots. The first dot starts red because the pager opens on page 0.
        this.indicators.removeAllViews();
        for(int i = 0; i< this.banners.size(); i++) {
            ImageView dot = (ImageView) this.inflater.inflate(R.layout.dot_pager, null);
            indicators.addView(dot);
            if(i == 0) {
                dot.setImageResource(R.drawable.dot_red);
            } else {
                dot.setImageResource(R.drawable.dot_gray);
            }
        }
        // Uses the single-listener setter, so any page-change listener set on this pager earlier
        // is replaced.
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public int getCount() {
        return this.banners.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Each page's key object is the image view itself, as returned by instantiateItem.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final WebImageView img = (WebImageView) inflater.inflate(R.layout.banner_imageview, null);
        // The page view has to be added to the container here, since the pager only lays out
        // children the adapter adds.
        container.addView(img, 0);

        // Held final so the click listener below acts on this page's banner.
        final PLAYER banner = this.banners.get(position);
        img.setImageWithURL(context, banner.photo.url, R.drawable.default_image_small);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null or empty action goes to the url branch below. A non-empty action that
                // matches no known value still opens the url if one is set.
                if (banner.action != null && !"".equals(banner.action)) {
                    if (banner.action.equals("goods")) {    // 商品
                        Intent intent = new Intent(context, GoodDetailActivity.class);
                        intent.putExtra("good_id", banner.action_id);
                        context.startActivity(intent);
                    } else if (banner.action.equals("category")) {    //分类
                        Intent intent = new Intent(context, GoodsListActivity.class);
                        FILTER filter = new FILTER();
                        // FILTER ids are strings, so the numeric id is joined to "". If toJson
                        // fails, the extra is skipped and the list opens without a filter.
                        filter.category_id = "" + banner.action_id;
                        try {
                            intent.putExtra("filter", filter.toJson().toString());
                        } catch (JSONException e) {
                        }
                        context.startActivity(intent);
                    } else if (banner.action.equals("topic")) {    //专辑
                        Intent it = new Intent(context, CollectionDetailActivity.class);
                        it.putExtra("topic_id", "" + banner.action_id);
                        context.startActivity(it);
                    } else if (banner.action.equals("search")) {
                        Intent it = new Intent(context, GoodsListActivity.class);
                        FILTER filter = new FILTER();
                        try {
                            // The keyword is URL-decoded before use, so "a%20b" becomes "a b". If
                            // decoding fails, keywords stays unset but the list still opens.
                            filter.keywords = URLDecoder.decode(banner.keyword, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                        }
                        try {
                            it.putExtra("filter", filter.toJson().toString());
                        } catch (JSONException e) {
                        }
                        context.startActivity(it);
                    } else if (banner.action.equals("brand")) {
                        Intent it = new Intent(context, GoodsListActivity.class);
                        FILTER filter = new FILTER();
                        filter.brand_id = "" + banner.action_id;
                        try {
                            // Unlike the other branches, this one starts the activity inside the
                            // try, so a JSON failure opens nothing. It also passes the banner
                            // description as "name".
                            it.putExtra("name", banner.description);
                            it.putExtra("filter", filter.toJson().toString());
                            context.startActivity(it);
                        } catch (JSONException e) {
                        }
                    } else if (banner.url != null) {
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtra("weburl", banner.url);
                        context.startActivity(intent);
                    }
                    // Runs for every non-empty action, with the action as the label, even when no
                    // branch matched and nothing was opened.
                    helper.trackEvent(contextName, "click_banner", banner.action);
                } else if (banner.url != null) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("weburl", banner.url);
                    context.startActivity(intent);
                    helper.trackEvent(contextName, "click_banner", banner.url);
                }

            }
        });
        return img;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
    }

    @Override
    public void onPageSelected(int i) {
        // The loop bound is banners.size(), not the child count, so the two must agree, as
        // setupIndicators ensures. Example: with 3 banners and page 1 selected, dots 0 and 2 turn
        // gray and dot 1 turns red.
        for(int pos = 0; pos< this.banners.size(); pos++) {
            ImageView dot = (ImageView)this.indicators.getChildAt(pos);
            if(i == pos) {
                dot.setImageResource(R.drawable.dot_red);
            } else {
                dot.setImageResource(R.drawable.dot_gray);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}
