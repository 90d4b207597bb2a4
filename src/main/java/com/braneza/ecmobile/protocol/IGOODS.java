/*
 * Turns one goods record from a server JSON object into public fields, including nested pictures,
 * recommended goods, price history, SKUs, comments, attributes and tags. The JSON constructor
 * calls fromJson. It reads the flat fields first, tries alternate key names where the server may
 * use them, then walks each array key and builds child objects through PHOTO, PriceHistory, SKU,
 * COMMENT and ATTRIBUTE. Recommended goods reuse this same parser, so nesting depth follows the
 * input. Lists start empty and are only appended to, so a second fromJson call on one object adds
 * to the existing entries, except for tags, which are replaced.
 */
package com.braneza.ecmobile.protocol;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braneza.ecmobile.component.BaseProtocol;
import com.braneza.ecmobile.component.Helper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品对象
 * 
 */

public class IGOODS extends BaseProtocol {
	public static final String TYPE_YUDING = "yuding";
	public static final String TYPE_TONGZHI = "tongzhi";
	public static final String TYPE_XIANHUO = "xianhuo";
	public static final String TYPE_NORMAL = "normal";
	/**
	 * 商品的 id。
	 */
	public String id;
	/**
	 * 分类的 id。
	 */
	public String cat_id;
	/**
	 * 商品的名字。
	 */
	public String goods_name;
	/**
	 * 商品的摘要。
	 */
	public String summary;
	/**
	 * SKU 的 id。
	 */
	public String sku_id;
	/**
	 * 购物车中的 id。
	 */
	public String cart_id;
	/**
	 * 海淘订单id。
	 */
	public String order_id;
	/**
	 * 本土订单id。
	 */
	public String reserve_order_id;
	/**
	 * 商品的原始名字。
	 */
	public String goods_original_name;
	/**
	 * 运费。
	 */
	public String goods_shipping_fee;
	/**
	 * 是否已收藏。
	 */
	public int collected = 0;
	/**
	 * 是否已预定。
	 */
	public int reserved = 0;
	/**
	 * 是否有详细信息.
	 */
	public int has_detail = 0;
	/**
	 * 代购费链接.
	 */
	public String retransfer_fee_url;
	/**
	 * 购物链接。
	 */
	public String shopping_url;
	/**
	 * 最大购买数量.
	 */
	public int max_buy_number;
	/**
	 * 商品的价格。
	 */
	public String goods_original_price;
	/**
	 * 代购费.
	 */
	public String goods_retransfer_fee;
	/**
	 * 商品的价格。
	 */
	public String market_price;
	/**
	 * 商品的折扣价格。
	 */
	public String shop_price;
	/**
	 * 点击次数。
	 */
	public String click_count;
	/**
	 * 品牌 id。
	 */
	public String brand_id;
	/**
	 * 折扣价格。
	 */
	public String zhekou_price;
	/**
	 * 商品的实际库存。
	 */
	public int goods_number;
	/**
	 * 商品的重量。
	 */
	public String goods_weight;
	/**
	 * 商品的默认图片。
	 */
	public PHOTO img;
	/**
	 * 代购服务费.
	 */
	public String service_fee;
	/**
	 * 预计到达时间.
	 */
	public String arrival_time;
	/**
	 * 商店.
	 */
	public String store;
	/**
	 * 商店图标.
	 */
	public String store_logo;
	public String goods_type;
	/**
	 * 购买数量.
	 */
	public int quantity;
	/**
	 * 总报价.
	 */
	public String total_assemble_price;
	/**
	 * 所在地详情.
	 */
	public String location_detail;
	/**
	 * 活动标题.
	 */
	public String activity_title;
	/**
	 * 库存.
	 */
	public int stock_number;
	/**
	 * 本土货的状态.
	 */
	public String state;
	/**
	 * 本土货的状态描述.
	 */
	public String state_msg;
	/**
	 * 商品的相册。
	 */
	public List<PHOTO> pictures = new ArrayList<PHOTO>();
	/**
	 * 扩展：推荐商品。
	 */
	public List<IGOODS> promote_goods = new ArrayList<IGOODS>();
	/**
	 * 扩展：历史价格。
	 */
	public List<PriceHistory> history_prices = new ArrayList<PriceHistory>();
	/**
	 * SKU 列表（支持多属性）。
	 */
	public List<SKU> skus = new ArrayList<SKU>();
	/**
	 * 该商品的属性列表。
	 */
	public List<ATTRIBUTE> attributes = new ArrayList<ATTRIBUTE>();
	
	/**
	 * 该商品的字符串属性列表。
	 */
	public List<String> attributesByString = new ArrayList<String>();
	/**
	 * 该商品的评论列表。
	 */
	public List<COMMENT> comments = new ArrayList<COMMENT>();
	/**
	 * 该商品的标签列表。
	 */
	public List<TAG> tags = new ArrayList<TAG>();
	/**
	 * This is the only constructor, so every instance is filled from JSON. A null argument leaves
	 * the fields at their declared defaults and the lists empty.
	 */
	public IGOODS(JSONObject jo) throws JSONException {
		fromJson(jo);
	}
	
	@Override
	public void fromJson(JSONObject jo) throws JSONException {
		if (jo != null){
			id = jo.optString("id");
			// optString returns an empty string for a missing key, so the empty check is what
			// triggers the goods_id fallback. For example, {"goods_id":"7"} yields id "7".
			if (null == id || "".equals(id)) {
				id = jo.optString("goods_id");
			}

			cat_id = jo.optString("cat_id");

			goods_name = jo.optString("goods_name");
			// The name is taken from the first non-empty value among goods_name, name and title,
			// in that order.
			if (null == goods_name || "".equals(goods_name)) {
				goods_name = jo.optString("name");
			}
			if (null == goods_name || "".equals(goods_name)) {
				goods_name = jo.optString("title");
			}
			summary = jo.optString("summary");
			sku_id = jo.optString("sku_id");
			cart_id = jo.optString("cart_id");
			order_id = jo.optString("order_id");
			reserve_order_id = jo.optString("reserve_order_id");
			goods_original_name = jo.optString("goods_original_name");
			// collected, reserved and has_detail fall back to 0 when the key is absent or not
			// numeric.
			collected = jo.optInt("collected", 0);
			reserved = jo.optInt("reserved", 0);
			has_detail = jo.optInt("has_detail", 0);
			retransfer_fee_url = jo.optString("retransfer_fee_url");
			shopping_url = jo.optString("shopping_url");
			store = jo.optString("store");
			store_logo = jo.optString("store_logo");
			max_buy_number = jo.optInt("max_buy_number");
			quantity = jo.optInt("quantity");

			goods_retransfer_fee = jo.optString("goods_retransfer_fee");
			// Falls back to retransfer_fee when goods_retransfer_fee is missing or empty.
			if (null == goods_retransfer_fee || "".equals(goods_retransfer_fee)) {
				goods_retransfer_fee = jo.optString("retransfer_fee");
			}
			// 代购费按单件计算
			if (null != goods_retransfer_fee && !"".equals(goods_retransfer_fee) && 0 != quantity) {
				// quantity must already be read at this point, because the total fee is divided by
				// it. For example, "30" with quantity 3 becomes Helper.toFixed(10.0). A value that
				// does not parse as a double is caught and left as the undivided string, and
				// quantity 0 skips the division.
				try {
					goods_retransfer_fee = Helper.toFixed(Double.valueOf(goods_retransfer_fee) / quantity);
				} catch (Exception e) {

				}
			}
			goods_shipping_fee = jo.optString("goods_shipping_fee");
			goods_original_price = jo.optString("goods_original_price");
			market_price = jo.optString("market_price");
			shop_price = jo.optString("shop_price");
			click_count = jo.optString("click_count");
			brand_id = jo.optString("brand_id");
			goods_number = jo.optInt("goods_number", 0);
			goods_weight = jo.optString("goods_weight");
			zhekou_price = jo.optString("zhekou_price");
			// optJSONObject gives null when img is absent or not an object, and img then holds
			// whatever PHOTO.fromJson returns for that.
			img = PHOTO.fromJson(jo.optJSONObject("img"));
			service_fee = jo.optString("service_fee");
			total_assemble_price = jo.optString("total_assemble_price");
			activity_title = jo.optString("activity_title");
			location_detail = jo.optString("location_detail");
			arrival_time = jo.optString("arrival_time");
			goods_type = jo.optString("goods_type");
			stock_number = jo.optInt("stock_number");
			state = jo.optString("state");
			state_msg = jo.optString("state_msg");

			JSONArray picturesJSA = jo.optJSONArray("pictures");
			if (picturesJSA != null && picturesJSA.length() > 0) {
				for (int i = 0; i < picturesJSA.length(); i++) {
					// getJSONObject throws JSONException for any element that is not an object,
					// which aborts the whole parse. The same holds for each array loop below.
					pictures.add(PHOTO.fromJson(picturesJSA.getJSONObject(i)));
				}
			}

			JSONArray promote_goodsJSA = jo.optJSONArray("promote_goods");
			if (promote_goodsJSA != null && promote_goodsJSA.length() > 0) {
				for (int i = 0; i < promote_goodsJSA.length(); i++) {
					// Each recommended item is parsed as a full IGOODS, so its own fee division
					// and nested arrays apply as well.
					promote_goods.add(new IGOODS(promote_goodsJSA.getJSONObject(i)));
				}
			}

			JSONArray history_pricesJSA = jo.optJSONArray("history_prices");
			if (history_pricesJSA != null && history_pricesJSA.length() > 0) {
				for (int i = 0; i < history_pricesJSA.length(); i++) {
					history_prices.add(PriceHistory.fromJson(history_pricesJSA.getJSONObject(i)));
				}
			}
			JSONArray skuJSA = jo.optJSONArray("skus");
			if (skuJSA != null && skuJSA.length() > 0) {
				for (int i = 0; i < skuJSA.length(); i++) {
					skus.add(new SKU(skuJSA.getJSONObject(i)));
				}
			}
			JSONArray commentsJSA = jo.optJSONArray("comments");
			if (commentsJSA != null && commentsJSA.length() > 0) {
				for (int i = 0; i < commentsJSA.length(); i++) {
					comments.add(new COMMENT(commentsJSA.getJSONObject(i)));
				}
			}

			// Objects under attributes fill the attributes list. Only when that array is missing
			// or empty is attrs read instead.
			JSONArray attributeJSA = jo.optJSONArray("attributes");
			if (attributeJSA != null && attributeJSA.length() > 0) {
				for (int i = 0; i < attributeJSA.length(); i++) {
					attributes.add(new ATTRIBUTE(attributeJSA.getJSONObject(i)));
				}
			} else {
				// 回退到 "attrs"，其元素可能是对象也可能是字符串
				attributeJSA = jo.optJSONArray("attrs");
				if (attributeJSA != null && attributeJSA.length() > 0) {
					for (int i = 0; i < attributeJSA.length(); i++) {
						Object item = attributeJSA.get(i);
						// Object items become ATTRIBUTE entries and every other item is cast to
						// String into attributesByString, so one attrs array can fill both lists.
						if (item instanceof JSONObject) {
							attributes.add(new ATTRIBUTE((JSONObject) item));
							
						}else {
							attributesByString.add((String)item);
						}
					}
				}
			}
			JSONArray tagsJSONArray = jo.optJSONArray("marks");
			if (tagsJSONArray != null && tagsJSONArray.length() > 0) {
				// Gson maps each marks element onto TAG by field name, and the result replaces the
				// tags list instead of adding to it. An empty or absent marks array keeps the
				// existing list.
				Gson gson = new Gson();
				tags = gson.fromJson(tagsJSONArray.toString(), new TypeToken<List<TAG>>(){}.getType());
			}
		}
	}

	@Override
	public JSONObject toJson() throws JSONException {
		return null;
	}

	/**
	 * A plain holder that Gson fills from marks elements. Its field names must match the JSON keys
	 * for Gson to set them.
	 */
	public static class TAG {
		public String mark_id;
		public String title;
	}
}
