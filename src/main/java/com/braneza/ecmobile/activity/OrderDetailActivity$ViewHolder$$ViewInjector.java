/*
 * Binds the six widgets of one order goods row into an OrderDetailActivity.ViewHolder. inject is
 * reached through ButterKnife.inject in the holder's constructor. It finds each id under the
 * inflated row view and casts it to the field's declared type, and reset clears the same six
 * fields.
 */
package com.braneza.ecmobile.activity;

import butterknife.ButterKnife;

import com.xiuyi.haitao.R;

/**
 * Finder injector for  {@link com.braneza.ecmobile.activity.OrderDetailActivity.ViewHolder}
 */
public class OrderDetailActivity$ViewHolder$$ViewInjector
{
	public OrderDetailActivity$ViewHolder$$ViewInjector()
	{
	}

	public static void inject(ButterKnife.Finder finder, final com.braneza.ecmobile.activity.OrderDetailActivity.ViewHolder target, Object source)
	{
		android.view.View view;
		// main stays a plain View with no cast, because the activity only attaches a click
		// listener to it.
		view = finder.findRequiredView(source, R.id.main, "field 'main'");
		target.main = view;
		view = finder.findRequiredView(source, R.id.goods_img, "field 'goods_img'");
		target.goods_img = (com.braneza.BeeFramework.view.WebImageView) view;
		view = finder.findRequiredView(source, R.id.goods_name, "field 'goods_name'");
		target.goods_name = (android.widget.TextView) view;
		view = finder.findRequiredView(source, R.id.store_logo, "field 'store_logo'");
		target.store_logo = (com.braneza.BeeFramework.view.WebImageView) view;
		view = finder.findRequiredView(source, R.id.quantity, "field 'quantity'");
		target.quantity = (android.widget.TextView) view;
		view = finder.findRequiredView(source, R.id.attrs, "field 'attrs'");
		target.attrs = (android.widget.TextView) view;
	}

	public static void reset(com.braneza.ecmobile.activity.OrderDetailActivity.ViewHolder target)
	{
		target.main = null;
		target.goods_img = null;
		target.goods_name = null;
		target.store_logo = null;
		target.quantity = null;
		target.attrs = null;
	}
}
