/*
 * Loads the subcategories of one category id from the MORECATEGORY path and keeps each successful
 * result in a per-instance map, so repeated requests for the same id are answered from memory. The
 * result is left in the public data field before listeners are notified.
 */
package com.braneza.ecmobile.model;

import android.app.ProgressDialog;
import android.content.Context;

import com.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.BeeFramework.model.BeeCallback;
import com.braneza.ecmobile.protocol.CATEGORYITEM;
import com.braneza.ecmobile.protocol.STATUS;
import com.xiuyi.haitao.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RootCategoryListModel extends BaseModel
{

	public RootCategoryListModel(Context context)
	{
		super(context);
		pd = new ProgressDialog(context);
		pd.setCanceledOnTouchOutside(false);
	}

	public void fetchData(final String cid)
	{
		final String url = ProtocolConst.MORECATEGORY;
		// On a cache hit no request is made, and listeners get an empty JSONObject and a null
		// status, so they must read data rather than the reply.
		if (map.get(cid) != null)
		{
			data = map.get(cid);
			try
			{
				OnMessageResponse(url, new JSONObject(), null);
			}
			catch (JSONException e)
			{
			}
			return;
		}

		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>()
		{

			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status)
			{
				RootCategoryListModel.this.callback(url, jo, status);
				if (pd != null && pd.isShowing())
				{
					// Uses hide rather than dismiss, so the dialog created in the constructor can
					// be shown again by the next fetch.
					pd.hide();
				}

				try
				{
					STATUS responseStatus = STATUS.fromJson(jo.optJSONObject("status"));

					if (responseStatus.succeed == 1)
					{

						JSONObject jsonObject = jo.optJSONObject("data");

						// Only a successful reply is cached. On failure, data keeps its previous
						// value and the id stays uncached, so the next call retries.
						data = new CATEGORYITEM(jsonObject);
						map.put(cid, data);

					}
				}
				catch (Exception e)
				{

				}
				try
				{
					OnMessageResponse(url, jo, status);
				}
				catch (JSONException e)
				{
				}

			}

		};

		JSONObject requestJsonObject = new JSONObject();
		Map<String, String> params = new HashMap<String, String>();

		try
		{
			requestJsonObject.put("id", cid);
		}
		catch (JSONException e)
		{

		}

		params.put("json", requestJsonObject.toString());

		cb.url(url).type(JSONObject.class).params(params);
		aq.progress(pd).ajax(cb);
		pd.setContentView(R.layout.progress_dialog);

	}

	public CATEGORYITEM data;
	private HashMap<String, CATEGORYITEM> map = new HashMap<String, CATEGORYITEM>();
	private ProgressDialog pd;
}
