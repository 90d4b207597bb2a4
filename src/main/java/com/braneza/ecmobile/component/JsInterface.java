package com.braneza.ecmobile.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.jalranex.activity.CartActivity;
import com.jalranex.activity.GoodDetailActivity;
import com.braneza.ecmobile.activity.ConfirmOrderActivity;
import com.braneza.ecmobile.model.CartModel;

public class JsInterface {
	
	private Context context;
	private Activity activity;
	private CartModel cartModel;
	
	
	public JsInterface(Context context){
		this.context = context;
		this.activity = (Activity) context;
	}
	
	
	/*
	 * 加入购物车
	 */
	@JavascriptInterface
	public void addToCart(final String goods_id){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent it = new Intent(context, GoodDetailActivity.class);
				// goods_id must be a decimal integer string. Otherwise Integer.valueOf throws
				// inside the UI-thread runnable.
				it.putExtra("good_id", Integer.valueOf(goods_id));
				// Tells the detail screen to open its add dialog straight away.
				it.putExtra("auto_open_add_dialog", true);
				
				context.startActivity(it);
			}
		});
	}
	
	
	/*
	 * 查看详情
	 */
	@JavascriptInterface
	public void viewDetail(final String goods_id){
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent it = new Intent(context, GoodDetailActivity.class);
				it.putExtra("good_id", Integer.valueOf(goods_id));
				
				context.startActivity(it);
			}
		});
		
		
	}
	
	
	@JavascriptInterface
	public void addSkuToCart(final String sku_id, final int quantity){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				// Created on first use and reused on later calls. It is only touched on the UI
				// thread.
				if(cartModel == null){
					cartModel = new CartModel(context);
				}
				
				cartModel.add(sku_id, quantity, new CartModel.CartModelCallback() {
					@Override
					public void onSuccess() {
						
						// The cart screen opens only after the add succeeds, with the new sku
						// passed as select_sku.
						Intent it = new Intent(context, CartActivity.class);
						it.putExtra("select_sku", sku_id);
						context.startActivity(it);

					}
				});
			}
		});
	}
	
	
	/*
	 * 立即购买
	 */
	@JavascriptInterface
	public void directBuy(final String sku_id, final int quantity){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent it = new Intent(context, ConfirmOrderActivity.class);
				// Goes straight to order confirmation with this sku and quantity, bypassing the
				// cart.
				it.putExtra("sku_id", sku_id).putExtra("quantity", quantity);
				context.startActivity(it);
			}
		});
	}
	
	@JavascriptInterface
	public void finish(){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.finish();
			}
		});
	}
	
	
}
