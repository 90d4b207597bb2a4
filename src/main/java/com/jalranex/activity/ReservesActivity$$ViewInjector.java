/*
 * Binds the pager and the two tab views of ReservesActivity from the given source, and makes a
 * click on each tab call selectTab1 or selectTab2 on the target; reset clears the same three
 * fields.
 */
package com.jalranex.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.xiuyi.haitao.R;

public class ReservesActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ReservesActivity target, Object source) {
    View view;
    // ButterKnife's findRequiredView throws when the id is absent, and the text names the field
    // and method that wanted it.
    view = finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
    target.viewPager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.tab1, "field 'tab1' and method 'selectTab1'");
    target.tab1 = view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        target.selectTab1();
      }
    });
    view = finder.findRequiredView(source, R.id.tab2, "field 'tab2' and method 'selectTab2'");
    target.tab2 = view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        target.selectTab2();
      }
    });
  }

  /**
   * Only the fields are nulled; the click listeners set by inject stay on the views.
   */
  public static void reset(ReservesActivity target) {
    target.viewPager = null;
    target.tab1 = null;
    target.tab2 = null;
  }
}
