/*
 * Binds the two cell views and the split view of HomeXianHuoAdapter.ViewHolder from source through
 * ButterKnife's finder, each one required, and reset nulls them again.
 */
package com.jalranex.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.xiuyi.haitao.R;

public class HomeXianHuoAdapter$ViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, HomeXianHuoAdapter.ViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.item1, "field 'item1'");
        target.item1 = view;
        view = finder.findRequiredView(source, R.id.item2, "field 'item2'");
        target.item2 = view;
        view = finder.findRequiredView(source, R.id.split, "field 'split'");
        target.split = view;
    }

    /**
     * Clears all three fields so the holder no longer refers to the row's views.
     */
    public static void reset(HomeXianHuoAdapter.ViewHolder target) {
        target.item1 = null;
        target.item2 = null;
        target.split = null;
    }
}
