/*
 * Loads the home screen data (banner players, navigation categories, goods per category,
 * discounts, topics and brands) in one API call, and caches the last good reply as a file to read
 * back later. fetch() and fetchBackground() both pass the reply to handleData, which refills the
 * public fields, and then write a successful reply to the cache. getFromCache() reads that same
 * file back through handleData. refreshDiscounts() reloads only the discount block. Only fetch()
 * and refreshDiscounts() call OnMessageResponse; fetchBackground() updates the fields and the
 * cache silently.
 */
package com.braneza.ecmobile.model;

import android.content.Context;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.BeeFramework.model.BeeCallback;
import com.braneza.ecmobile.protocol.CATEGORYGOODS;
import com.braneza.ecmobile.protocol.COLLECTIONSITEM;
import com.braneza.ecmobile.protocol.HOMECATEGORY;
import com.braneza.ecmobile.protocol.HOMEDISCOUNTS;
import com.braneza.ecmobile.protocol.IBRAND;
import com.braneza.ecmobile.protocol.PLAYER;
import com.braneza.ecmobile.protocol.STATUS;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeAllModel extends BaseModel {

	public ArrayList<PLAYER> playersList = new ArrayList<PLAYER>();
	public ArrayList<HOMECATEGORY> homeCategorys = new ArrayList<HOMECATEGORY>();
	public ArrayList<CATEGORYGOODS> categorygoodsList = new ArrayList<CATEGORYGOODS>();
	public HOMEDISCOUNTS homediscounts;
	public ArrayList<COLLECTIONSITEM> collectionsitems = new ArrayList<COLLECTIONSITEM>();
	public ArrayList<IBRAND> ibrands = new ArrayList<IBRAND>();

	public HomeAllModel(Context context) {
		super(context);
	}

	/**
	 * Shared by every fileSave call and closed after each write.
	 */
	private PrintStream ps = null;

	/**
	 * Built when the instance is created, after super(context) has run; cache reads and writes
	 * both use this directory.
	 */
	private String cachePath = mContext.getCacheDir() + "/"
			+ mContext.getPackageName();

	/**
	 * A status other than succeed == 1 changes no field and does not run the runnable.
	 */
	public void handleData(JSONObject jo, Runnable runnable) {
		try {
			STATUS resStatus = STATUS.fromJson(jo.optJSONObject("status"));
			if (resStatus.succeed == 1) {
				JSONObject dataJson = jo.optJSONObject("data");
				JSONArray playersJson = dataJson.optJSONObject("banner").optJSONArray("player");
				JSONArray nav_category_json = dataJson.optJSONArray("nav_category");
				JSONArray category_goods_json = dataJson.optJSONArray("category_goods");
				JSONObject discountsJson = dataJson.optJSONObject("discount_goods");
				JSONArray collections_Json = dataJson.optJSONArray("topics");
				JSONArray brands_json = dataJson.optJSONArray("brands");

                // Each list is cleared just before it is refilled, in the order brands, players,
                // categories, category goods, discounts, topics. A missing key gives a null array
                // that throws. For example, a missing "nav_category" leaves brands and players
                // refreshed, homeCategorys empty, and the later fields still holding old data.
                ibrands.clear();
                for(int i=0;i<brands_json.length();i++){
                    JSONObject jsonObject = brands_json.getJSONObject(i);
                    ibrands.add(new IBRAND(jsonObject));
                }

				playersList.clear();
				for (int i = 0; i < playersJson.length(); i++) {
					JSONObject jsonObject = playersJson.getJSONObject(i);
					playersList.add(PLAYER.fromJson(jsonObject));
				}

				homeCategorys.clear();
				for (int i = 0; i < nav_category_json.length(); i++) {
					JSONObject jsonObject = nav_category_json.getJSONObject(i);
					homeCategorys.add(HOMECATEGORY.fromJson(jsonObject));
				}

				categorygoodsList.clear();
				for (int i = 0; i < category_goods_json.length(); i++) {
					JSONObject jsonObject = category_goods_json.getJSONObject(i);
					categorygoodsList.add(CATEGORYGOODS.fromJson(jsonObject));
				}

				homediscounts = new HOMEDISCOUNTS(discountsJson);

				collectionsitems.clear();
				for (int i = 0; i < collections_Json.length(); i++) {
					JSONObject jsonObject = collections_Json.getJSONObject(i);
					collectionsitems.add(COLLECTIONSITEM.fromJson(jsonObject));
				}
			}
		} catch (Exception e) {
			// The runnable is the only sign of failure. It runs for any exception, a null reply
			// included, and callers set a flag from it.
			if (runnable != null) {
				runnable.run();
			}
		}
	}

	public void fetchBackground() {
		String url = ProtocolConst.HOMEALL;
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, final JSONObject jo, AjaxStatus status) {
				// A one-element array is used because the anonymous Runnable cannot assign a
				// captured local. handleData runs the Runnable synchronously, so the flag is set
				// before it is read.
				final boolean[] parseError = new boolean[1];
				handleData(jo, new Runnable() {
					@Override
					public void run() {
						parseError[0] = true;
					}
				});
				// The cache is replaced only by a reply that parsed without error and reports
				// success, so a broken reply does not overwrite the last good copy.
				if (!parseError[0]) {
					try {
						STATUS sts = STATUS.fromJson(jo.optJSONObject("status"));
						if (sts.succeed == 1) {
							setToCache(jo.toString());
						}
					} catch (Exception e) {
					}
				}
			}

		};
		cb.url(url).type(JSONObject.class);
		aq.ajax(cb);
	}

	/**
	 * Replaces only homediscounts; the cached file keeps the discounts from the last full reply.
	 */
	public void refreshDiscounts() {
		String url = ProtocolConst.HOMEDISCOUNTS;
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				try {
					STATUS sts = STATUS.fromJson(jo.optJSONObject("status"));
					if (sts.succeed == 1) {
						JSONObject dataJson = jo.optJSONObject("data");
						homediscounts = new HOMEDISCOUNTS(dataJson);
						OnMessageResponse(url, jo, status);
					}
				} catch (JSONException e) {
				}
			}
		};
		cb.url(url).type(JSONObject.class);
		aq.ajax(cb);
	}

	public void fetch() {
		String url = ProtocolConst.HOMEALL;
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				final boolean[] parseError = new boolean[1];
				handleData(jo, new Runnable() {
					@Override
					public void run() {
						parseError[0] = true;
					}
				});
				// OnMessageResponse is still called after a parse error, so whatever it triggers
				// must cope with partly refreshed fields.
				if (parseError[0]) {
					try {
						Toast.makeText(mContext, "数据错误，请重试或联系客服",
								Toast.LENGTH_SHORT).show();
						OnMessageResponse(url, jo, status);
					} catch (JSONException e) {
					}
				} else {
					try {
						STATUS sts = STATUS.fromJson(jo
								.optJSONObject("status"));
						if (sts.succeed == 1) {
							setToCache(jo.toString());
							OnMessageResponse(url, jo, status);
						} else {
							OnMessageResponse(url, jo, status);
							Toast.makeText(mContext, sts.error_desc,
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
					}
				}

			}

		};
		cb.url(url).type(JSONObject.class);
		aq.ajax(cb);
	}

	public boolean getFromCache() {
		boolean getCacheSuccess = false;
		File filePath = new File(cachePath + "/" + "homeall.dat");
		if (filePath.exists()) {
			try {
				FileInputStream fin = new FileInputStream(filePath);
				byte[] buffer = new byte[fin.available()];
				fin.read(buffer);
				String res = EncodingUtils.getString(buffer, "UTF-8");
				fin.close();
				JSONObject jo = new JSONObject(res);
				handleData(jo, null);
				// handleData swallows its own errors, so true means the file was read and holds
				// valid JSON, not that its data was applied.
				getCacheSuccess = true;
			} catch (Exception e) {
			}
		}
		return getCacheSuccess;

	}

	public void setToCache(String jsonString) {
		// The name "homeall" becomes homeall.dat under cachePath, the file getFromCache() reads.
		fileSave(jsonString, "homeall");
	}

	public void fileSave(String result, String name) {

		File filePath = new File(cachePath);
		if (!filePath.exists()) {
			// Creates the cache directory on the first write; an existing file with the same name
			// is overwritten.
			filePath.mkdirs();
		}
		File file = new File(filePath + "/" + name + ".dat"); // 实例化File类的对象

		try {
			FileOutputStream fos = new FileOutputStream(file);
			ps = new PrintStream(fos);
			ps.print(result); // 往文件里写入字符串
			ps.close();
			fos.close();
		} catch (FileNotFoundException e) {
			// Write errors are only printed as stack traces, and the caller gets no signal.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

}
