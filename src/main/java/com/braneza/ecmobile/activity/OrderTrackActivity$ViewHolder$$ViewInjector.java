/*
 * Fills an OrderTrackActivity.ViewHolder for one tracking row. inject is called through
 * ButterKnife.inject in the holder's constructor. It finds the status and time text views and the
 * dot image under the row view and casts each one to its field type, and reset nulls all three.
 */
package com.braneza.ecmobile.activity;

import butterknife.ButterKnife;

import com.xiuyi.haitao.R;

/**
 * Finder injector for  {@link com.braneza.ecmobile.activity.OrderTrackActivity.ViewHolder}
 */
public class OrderTrackActivity$ViewHolder$$ViewInjector
{
	public OrderTrackActivity$ViewHolder$$ViewInjector()
	{
	}

	public static void inject(ButterKnife.Finder finder, final com.braneza.ecmobile.activity.OrderTrackActivity.ViewHolder target, Object source)
	{
		android.view.View view;
		view = finder.findRequiredView(source, R.id.status, "field 'status'");
		target.status = (android.widget.TextView) view;
		view = finder.findRequiredView(source, R.id.time, "field 'time'");
		target.time = (android.widget.TextView) view;
		view = finder.findRequiredView(source, R.id.dot, "field 'dot'");
		target.dot = (android.widget.ImageView) view;
	}

	public static void reset(com.braneza.ecmobile.activity.OrderTrackActivity.ViewHolder target)
	{
		target.status = null;
		target.time = null;
		target.dot = null;
	}
}
