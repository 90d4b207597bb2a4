/*
 * Fills the three view fields of a CommentPublishActivity from the views found by id through
 * ButterKnife's Finder, casting each view to its field's type. reset sets those fields back to
 * null.
 */
package com.braneza.ecmobile.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.braneza.ecmobile.component.MultipleLinesLayout;
import com.xiuyi.haitao.R;

public class CommentPublishActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CommentPublishActivity target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is missing, so a layout without
    // this view is reported straight away.
    view = finder.findRequiredView(source, R.id.editText, "field 'comment'");
    target.comment = (EditText) view;
    view = finder.findRequiredView(source, R.id.add_image, "field 'addImageBtn'");
    target.addImageBtn = view;
    view = finder.findRequiredView(source, R.id.images, "field 'images'");
    target.images = (MultipleLinesLayout) view;
  }

  public static void reset(CommentPublishActivity target) {
    target.comment = null;
    target.addImageBtn = null;
    target.images = null;
  }
}
