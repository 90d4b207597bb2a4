/*
 * Uploads a file read through the content resolver to the file-upload endpoint. It keeps the
 * server's description of the image and the source uri from the last successful upload. upload()
 * builds a "json" parameter and a stream parameter under the caller's field name and sends them
 * behind a progress dialog. Its callback stores the result before calling OnMessageResponse.
 */
package com.braneza.ecmobile.model;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.model.BaseModel;
import com.braneza.BeeFramework.model.BeeCallback;
import com.braneza.ecmobile.protocol.SESSION;
import com.braneza.ecmobile.protocol.STATUS;
import com.braneza.ecmobile.protocol.UPLOADED_IMAGE;
import com.xiuyi.haitao.R;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUploadModel extends BaseModel {
	
	public UPLOADED_IMAGE uploadedImage;
	public Uri uploadedUri;
	
	private ContentResolver cr;
	
	public FileUploadModel(Context context) {
		super(context);
		cr = context.getContentResolver();
	}
	
	/**
	 * Uploads the content at uri as the multipart part named field. On success the parsed result
	 * and uri are stored in uploadedImage and uploadedUri before listeners are notified, so they can
	 * read them.
	 */
	public void upload(final Uri uri, String type, String field) {
		String url = ProtocolConst.FILE_UPLOAD;
		BeeCallback<JSONObject> cb = new BeeCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject jo, AjaxStatus status) {
				// Runs the model's own callback on the raw reply before any check, so null and
				// failed replies reach it too.
				FileUploadModel.this.callback(url, jo, status);
				if (jo == null) {
					return;
				}
				try {
					STATUS sts = STATUS.fromJson(jo.optJSONObject("status"));
					// When succeed is not 1, the server's message is shown and uploadedImage and
					// uploadedUri keep the values from any earlier success.
					if (sts.succeed == 1) {
						JSONObject dataJson = jo.optJSONObject("data");
						uploadedImage = new UPLOADED_IMAGE(dataJson);
						uploadedUri = uri;
						OnMessageResponse(url, jo, status);
					} else {
						Toast.makeText(mContext, sts.error_desc, Toast.LENGTH_SHORT)
								.show();
					}
				} catch (JSONException e) {
				}
			}
		};
		// 构造JSON格式参数值
		JSONObject requestJsonObject = new JSONObject();
		SESSION session = SESSION.getInstance();
		Map<String, Object> params = new HashMap<String, Object>();

		try {
			if (session.sid != null && (!"".equals(session.sid))) {
				requestJsonObject.put("session", session.toJson());
				
				// type is added only together with the session, so a request without a sid carries
				// neither key.
				requestJsonObject.put("type", type);
			}
		} catch (JSONException e) {
		}
		params.put("json", requestJsonObject.toString());
		
		try {
			// If uri cannot be opened, the user is told and nothing is sent.
			params.put(field, cr.openInputStream(uri));
		} catch (FileNotFoundException e) {
			Toast.makeText(mContext, "图片读取失败", Toast.LENGTH_SHORT).show();
			return;
		}

		cb.url(url).type(JSONObject.class).params(params);
		ProgressDialog pd = new ProgressDialog(mContext);
		pd.setCanceledOnTouchOutside(false);
		aq.progress(pd).ajax(cb);
		pd.setContentView(R.layout.progress_dialog);
	}
}
