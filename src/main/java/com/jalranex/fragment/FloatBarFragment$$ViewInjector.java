/*
 * Wires FloatBarFragment to its view tree. The count label is bound to a field, and the cart,
 * _7days and yuding views each get a click listener that calls the matching fragment method.
 * Missing views fail through ButterKnife's required lookup.
 */
package com.jalranex.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.xiuyi.haitao.R;

public class FloatBarFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.jalranex.fragment.FloatBarFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.number, "field 'number'");
    target.number = (TextView) view;
    view = finder.findRequiredView(source, R.id.cart, "method 'toCart'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.toCart();
        }
      }
    );
    view = finder.findRequiredView(source, R.id._7days, "method 'to7days'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.to7days();
        }
      }
    );
    view = finder.findRequiredView(source, R.id.yuding, "method 'toYuding'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.toYuding();
        }
      }
    );
  }

  /**
   * Only the label field is cleared; the click listeners stay on their views and still refer to
   * the fragment.
   */
  public static void reset(com.jalranex.fragment.FloatBarFragment target) {
    target.number = null;
  }
}
