package com.jalranex.activity;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import com.xiuyi.haitao.R;

/**
 * Binds gridView and ignoreBtn and wires the ignore/confirm clicks. findRequiredView fails when an
 * id is missing from the layout, and the text names the field or method in that failure.
 */
public class InterestChooserActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.jalranex.activity.InterestChooserActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gridView, "field 'gridView'");
    target.gridView = (GridView) view;
    view = finder.findRequiredView(source, R.id.ignore, "field 'ignoreBtn' and method 'ignore'");
    target.ignoreBtn = view;
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        target.ignore();
      }
    });
    view = finder.findRequiredView(source, R.id.confirm, "method 'confirm'");
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        target.confirm();
      }
    });
  }

  /**
   * This clears only the field references. The click listeners stay on the views.
   */
  public static void reset(com.jalranex.activity.InterestChooserActivity target) {
    target.gridView = null;
    target.ignoreBtn = null;
  }
}
