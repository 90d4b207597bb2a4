/*
 * A ViewPager that shows one image page per PLAYER entry and turns a tap on a page into
 * navigation. setBanners installs a fresh BannerAdapter over the given list. Each page the adapter
 * builds is tagged with its PLAYER and given a BannerClickHandler. On a click the handler reads
 * the tag back and picks a target screen from the entry's action, falling back to its url. The
 * hosting context inflates the pages and is also cast to the Activity that starts screens, so it
 * must be an Activity.
 */
package com.jalranex.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalranex.activity.GoodDetailActivity;
import com.jalranex.activity.HomeActivity;
import com.jalranex.activity.PreSaleGoodsListActivity;
import com.jalranex.fragment.HomeTabFragment;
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
import java.util.List;

import org.json.JSONException;

public class BannerView extends ViewPager {
    /**
     * Starts empty so getCount returns 0 before setBanners is called; setBanners then stores the
     * caller's list itself rather than a copy.
     */
    private List<PLAYER> banners = new ArrayList<PLAYER>();
    private Context context;

    public BannerView(Context context) {
        super(context);
        this.context = context;
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setBanners(List<PLAYER> banners) {
        this.banners = banners;
        // A new adapter is set on each call so the pager discards the old pages and builds pages
        // for the new list.
        setAdapter(new BannerAdapter());
    }

    class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without attaching and then added by hand, because the adapter must attach
            // the page itself and return the same object that destroyItem removes and
            // isViewFromObject compares.
            WebImageView item = (WebImageView) LayoutInflater.from(context)
                    .inflate(R.layout.banner_fragment_item, container, false);
            container.addView(item, 0);
            PLAYER banner = banners.get(position);
            // The entry rides on the view's tag, which is how BannerClickHandler.onClick learns
            // which banner was tapped.
            item.setTag(banner);
            item.setImageWithURL(context, banners.get(position).photo.url, R.drawable.default_image_small);
            item.setOnClickListener(new BannerClickHandler(context));
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    public static class BannerClickHandler implements OnClickListener {
        private Context context;
        private Activity activity;
        private Helper helper;
        public BannerClickHandler(Context mContext){
            this.context = mContext;
            // Constructing the handler with a non-Activity context throws ClassCastException here;
            // the home-tab branches test this Activity for HomeActivity.
            activity = (Activity)context;
            helper = new Helper(context);
        }
        @Override
        public void onClick(View v) {
            PLAYER banner = (PLAYER)v.getTag();
            String contextName = context.getClass().getName();
            // A non-empty action wins over the url, which opens only when the action is
            // unrecognised or empty; e.g. action "goods" with a url set opens the goods detail
            // screen, never the web view.
            if(banner.action != null && !"".equals(banner.action)){
                if(banner.action.equals("goods")){
                    Intent intent = new Intent(context, GoodDetailActivity.class);
                    intent.putExtra("good_id", banner.action_id);
                    context.startActivity(intent);
                }else if (banner.action.equals("category")){
                    Intent intent = new Intent(context,
                            GoodsListActivity.class);
                    FILTER filter = new FILTER();
                    filter.category_id = banner.action_id + "";
                    // A JSONException is swallowed and the list screen still starts, only without
                    // a filter extra.
                    try {
                        intent.putExtra("filter", filter.toJson().toString());
                    } catch (JSONException e) {
                    }

                    context.startActivity(intent);
                }else if(banner.action.equals("topic")){
                    Intent it = new Intent(context, CollectionDetailActivity.class);
                    it.putExtra("topic_id", banner.action_id + "");
                    context.startActivity(it);
                }else if(banner.action.equals("search")){
                    Intent it = new Intent(context, GoodsListActivity.class);
                    FILTER filter = new FILTER();
                    try {
                        // On UnsupportedEncodingException keywords stays unset and the search
                        // screen still starts.
                        filter.keywords = URLDecoder.decode(banner.keyword, "utf-8");
                    } catch (UnsupportedEncodingException e1) {
                    }
                    try {
                        it.putExtra("filter", filter.toJson().toString());
                    } catch (JSONException e) {
                    }
                    context.startActivity(it);
                }else if(banner.action.equals("brand")){
                    Intent it = new Intent(context, GoodsListActivity.class);
                    FILTER filter = new FILTER();
                    filter.brand_id = banner.action_id + "";
                    try {
                        it.putExtra("name", banner.description);
                        it.putExtra("filter", filter.toJson().toString());
                        // Unlike the category and search branches, startActivity sits inside the
                        // try, so a JSONException means no screen opens, though the click is still
                        // tracked.
                        context.startActivity(it);
                    } catch (JSONException e) {
                    }
                }else if(banner.action.equals("temai")){
                    // Already on the home screen: tab 2 is selected on its existing tab fragment
                    // instead of starting a new screen.
                    if (activity instanceof HomeActivity){
                        ((HomeActivity) activity).getHomeTabFragment().setSelected(2);
                        ((HomeActivity) activity).restorePage();
                    }else {
                        Intent it = new Intent(activity, HomeActivity.class);
                        // NEW_TASK with CLEAR_TASK clears the current task first, so back does not
                        // return to this screen; the tab index goes through a static setter since
                        // the new HomeActivity does not exist yet.
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        HomeTabFragment.setSelectedTab(2);
                        context.startActivity(it);
                    }
                }else if(banner.action.equals("saohuo")){
                    if (activity instanceof HomeActivity){
                        ((HomeActivity) activity).getHomeTabFragment().setSelected(3);
                        ((HomeActivity) activity).restorePage();
                    }else {
                        Intent it = new Intent(activity, HomeActivity.class);
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        HomeTabFragment.setSelectedTab(3);
                        context.startActivity(it);
                    }
                }else if(banner.action.equals("presale")){
                    Intent it = new Intent(activity, PreSaleGoodsListActivity.class);
                    it.putExtra("psid", "" + banner.action_id);
                    it.putExtra("title", banner.description);
                    activity.startActivity(it);
                }else if (banner.url != null && !"".equals(banner.url)){
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("weburl", banner.url);
                    context.startActivity(intent);
                }
                // Runs for every non-empty action, whether or not a screen started, and logs the
                // action.
                helper.trackEvent(contextName, "click_banner", banner.action);
            } else if(banner.url != null && !"".equals(banner.url)){
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("weburl", banner.url);
                context.startActivity(intent);
                // The url is logged here because there is no action; with both empty the click
                // does nothing.
                helper.trackEvent(contextName, "click_banner", banner.url);
            }
        }
    }
}
