/*
 * Binds OrderTrackActivity's single list view. inject finds R.id.listview in source through the
 * ButterKnife finder and casts it to ListView, and reset sets the field back to null.
 */
package com.braneza.ecmobile.activity;

import butterknife.ButterKnife;

import com.xiuyi.haitao.R;

/**
 * Finder injector for  {@link com.braneza.ecmobile.activity.OrderTrackActivity}
 */
public class OrderTrackActivity$$ViewInjector
{
	public OrderTrackActivity$$ViewInjector()
	{
	}

	public static void inject(ButterKnife.Finder finder, final com.braneza.ecmobile.activity.OrderTrackActivity target, Object source)
	{
		android.view.View view;
		view = finder.findRequiredView(source, R.id.listview, "field 'listView'");
		target.listView = (android.widget.ListView) view;
	}

	public static void reset(com.braneza.ecmobile.activity.OrderTrackActivity target)
	{
		target.listView = null;
	}
}
