/*
 * Binds the four views of the home list header: the banner pager, its scaling wrapper, the
 * indicator's wrapper and the page indicator. Each lookup is required, so the header layout must
 * contain all four ids. reset sets every field to null.
 */
package com.jalranex.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.viewpagerindicator.CirclePageIndicator;
import com.jalranex.view.BannerView;
import com.jalranex.view.ScaleLayout;
import com.xiuyi.haitao.R;

public class HomeFragment$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.jalranex.fragment.HomeFragment.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.banner, "field 'mainBanner'");
    target.mainBanner = (BannerView) view;
    view = finder.findRequiredView(source, R.id.banner_wrapper, "field 'bannerWrapper'");
    target.bannerWrapper = (ScaleLayout) view;
    view = finder.findRequiredView(source, R.id.indicator_wrapper, "field 'indicatorWrapper'");
    target.indicatorWrapper = view;
    view = finder.findRequiredView(source, R.id.indicator, "field 'indicator'");
    target.indicator = (CirclePageIndicator) view;
  }

  public static void reset(com.jalranex.fragment.HomeFragment.ViewHolder target) {
    target.mainBanner = null;
    target.bannerWrapper = null;
    target.indicatorWrapper = null;
    target.indicator = null;
  }
}
