package com.jalranex.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.braneza.BeeFramework.view.WebImageView;
import com.xiuyi.haitao.R;

/**
 * Runs from the ViewHolder constructor through ButterKnife.inject. All three ids are required in
 * interest_item.
 */
public class InterestChooserActivity$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, com.jalranex.activity.InterestChooserActivity.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img, "field 'img'");
    target.img = (WebImageView) view;
    view = finder.findRequiredView(source, R.id.name, "field 'name'");
    target.name = (TextView) view;
    view = finder.findRequiredView(source, R.id.selected, "field 'selectedFlag'");
    target.selectedFlag = view;
  }

  /**
   * This nulls the holder's view references.
   */
  public static void reset(com.jalranex.activity.InterestChooserActivity.ViewHolder target) {
    target.img = null;
    target.name = null;
    target.selectedFlag = null;
  }
}
