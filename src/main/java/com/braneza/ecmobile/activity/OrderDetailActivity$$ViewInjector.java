/*
 * Binds the two views OrderDetailActivity uses after its layout is set. inject looks up each id in
 * source through the ButterKnife finder and casts the view into the matching field, and reset
 * nulls the same two fields.
 */
package com.braneza.ecmobile.activity;

import butterknife.ButterKnife;

import com.xiuyi.haitao.R;

/**
 * Finder injector for  {@link com.braneza.ecmobile.activity.OrderDetailActivity}
 */
public class OrderDetailActivity$$ViewInjector
{
	public OrderDetailActivity$$ViewInjector()
	{
	}

	public static void inject(ButterKnife.Finder finder, final com.braneza.ecmobile.activity.OrderDetailActivity target, Object source)
	{
		android.view.View view;
		// findRequiredView is given the field description so that a missing id can be reported by
		// field name.
		view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
		target.listView = (android.widget.ListView) view;
		view = finder.findRequiredView(source, R.id.action, "field 'action'");
		target.action = (android.widget.TextView) view;
	}

	public static void reset(com.braneza.ecmobile.activity.OrderDetailActivity target)
	{
		target.listView = null;
		target.action = null;
	}
}
