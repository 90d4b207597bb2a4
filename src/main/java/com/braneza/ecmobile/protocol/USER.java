/*
 * Maps the user profile to a table row through the annotated name column, and builds it from JSON.
 */
package com.braneza.ecmobile.protocol;

import com.external.activeandroid.Model;
import com.external.activeandroid.annotation.Column;
import com.external.activeandroid.annotation.Table;

import org.json.JSONObject;

/**
 * The signed-in user's profile; save() keeps a copy in the local database.
 */
@Table(name = "USER")
public class USER extends Model {

	@Column(name = "name")
	public String name;

	public static USER fromJson(JSONObject jo) {
		if (jo == null) {
			return null;
		}
		USER user = new USER();
		// Only name is read; any other field of the profile object is not kept.
		user.name = jo.optString("name");
		return user;
	}
}
