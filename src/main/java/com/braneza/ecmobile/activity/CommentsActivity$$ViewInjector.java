/*
 * Binds CommentsActivity's list view and empty view from the layout by id, casting the list to
 * XListView. reset sets both fields back to null.
 */
package com.braneza.ecmobile.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.external.maxwin.view.XListView;
import com.xiuyi.haitao.R;

public class CommentsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CommentsActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
    target.listView = (XListView) view;
    view = finder.findRequiredView(source, R.id.emptyview, "field 'emptyView'");
    target.emptyView = view;
  }

  public static void reset(CommentsActivity target) {
    target.listView = null;
    target.emptyView = null;
  }
}
