/*
 * Extends the parent popup's binding with the booking description view: inject and reset first run
 * AddToCartPopup's injector so inherited fields are bound or cleared, then handle yudingDesc.
 */
package com.jalranex.component;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.xiuyi.haitao.R;

/**
 * ButterKnife 自动生成的view注入器
 */
public class BookPopup$$ViewInjector {

    public static void inject(ButterKnife.Finder finder, final BookPopup target, Object source) {
        AddToCartPopup$$ViewInjector.inject(finder, target, source);
        View view;
        view = finder.findRequiredView(source, R.id.yuding_desc, "field 'yudingDesc'");
        target.yudingDesc = (TextView) view;
    }

    public static void reset(BookPopup target) {
        AddToCartPopup$$ViewInjector.reset(target);
        target.yudingDesc = null;
    }
}
