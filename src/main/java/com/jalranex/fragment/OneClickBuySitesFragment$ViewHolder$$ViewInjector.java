/*
 * Binds the logo image of one grid cell's ViewHolder from that cell's layout, and clears it on
 * reset.
 */
package com.jalranex.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.braneza.BeeFramework.view.WebImageView;
import com.xiuyi.haitao.R;

public class OneClickBuySitesFragment$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.jalranex.fragment.OneClickBuySitesFragment.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.logo, "field 'logo'");
    // Requires the logo id to name a WebImageView; otherwise the cast throws.
    target.logo = (WebImageView)view;
  }

  public static void reset(com.jalranex.fragment.OneClickBuySitesFragment.ViewHolder target) {
    target.logo = null;
  }
}
