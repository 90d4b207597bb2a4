/*
 * Binds a CommentsActivity.ViewHolder's username, comment, delete and images views from one
 * comment row, casting each to its field's type. ViewHolder's constructor triggers this through
 * ButterKnife.inject. reset sets the four fields back to null.
 */
package com.braneza.ecmobile.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.braneza.ecmobile.component.MultipleLinesLayout;
import com.xiuyi.haitao.R;

public class CommentsActivity$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CommentsActivity.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.username, "field 'username'");
    target.username = (TextView) view;
    view = finder.findRequiredView(source, R.id.comment, "field 'comment'");
    target.comment = (TextView) view;
    // The delete view is kept as a plain View, because the adapter only changes its visibility and
    // click listener.
    view = finder.findRequiredView(source, R.id.delete, "field 'delete'");
    target.delete = view;
    view = finder.findRequiredView(source, R.id.images, "field 'images'");
    target.images = (MultipleLinesLayout) view;
  }

  public static void reset(CommentsActivity.ViewHolder target) {
    target.username = null;
    target.comment = null;
    target.delete = null;
    target.images = null;
  }
}
