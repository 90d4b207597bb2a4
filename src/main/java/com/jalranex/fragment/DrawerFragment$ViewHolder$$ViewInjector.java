/*
 * Fills a drawer-row ViewHolder with the icon, label and two divider views found by id in one
 * inflated row. Each description string names its field in the error raised when a required view
 * is absent. reset drops all four references.
 */
package com.jalranex.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.braneza.BeeFramework.view.WebImageView;
import com.xiuyi.haitao.R;

public class DrawerFragment$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.jalranex.fragment.DrawerFragment.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
    target.icon = (WebImageView) view;
    view = finder.findRequiredView(source, R.id.text, "field 'text'");
    target.text = (TextView) view;
    view = finder.findRequiredView(source, R.id.split, "field 'split'");
    target.split = view;
    view = finder.findRequiredView(source, R.id.large_split, "field 'large_split'");
    target.large_split = view;
  }

  public static void reset(com.jalranex.fragment.DrawerFragment.ViewHolder target) {
    target.icon = null;
    target.text = null;
    target.split = null;
    target.large_split = null;
  }
}
