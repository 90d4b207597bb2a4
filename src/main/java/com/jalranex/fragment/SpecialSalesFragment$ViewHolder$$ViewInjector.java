/*
 * Fills SpecialSalesFragment's row holder from an inflated special-sale row: image, title,
 * discount text, time and the image's ScaleLayout wrapper. Each view comes from a required id
 * lookup that throws if the id is missing, and reset nulls all five.
 */
package com.jalranex.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalranex.view.ScaleLayout;
import com.braneza.BeeFramework.view.WebImageView;
import com.xiuyi.haitao.R;

public class SpecialSalesFragment$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.jalranex.fragment.SpecialSalesFragment.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = (WebImageView) view;
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (TextView) view;
    // zhekou receives the sale's discount text in the adapter.
    view = finder.findRequiredView(source, R.id.zhekou, "field 'zhekou'");
    target.zhekou = (TextView) view;
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = (TextView) view;
    // The wrapper is kept so the adapter can set its height scale on each bind.
    view = finder.findRequiredView(source, R.id.imageWrapper, "field 'imageWrapper'");
    target.imageWrapper = (ScaleLayout) view;
  }

  public static void reset(com.jalranex.fragment.SpecialSalesFragment.ViewHolder target) {
    target.image = null;
    target.title = null;
    target.zhekou = null;
    target.time = null;
    target.imageWrapper = null;
  }
}
