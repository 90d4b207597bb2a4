/*
 * Reuses the collection-goods loading, pointed at the coupons endpoint with collection id "-1".
 */
package com.braneza.ecmobile.model;

import android.content.Context;

public class CouponsModel extends CollectionGoodsModel {
	
	public CouponsModel(Context context) {
		super(context);
		this.collectionId = "-1";
		this.url = ProtocolConst.COUPONS;
	}
	
}
