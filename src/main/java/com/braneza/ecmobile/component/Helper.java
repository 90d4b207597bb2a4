package com.braneza.ecmobile.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.jalranex.model.ReportData;
import com.braneza.ecmobile.activity.LoginActivity;
import com.braneza.ecmobile.model.ConfigModel;
import com.braneza.ecmobile.protocol.IGOODS;
import com.braneza.ecmobile.protocol.SESSION;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Context-bound utilities: analytics events via EasyTracker, private file storage, dp conversion,
 * login gating on the SESSION uid, and sharing through ShareSDK, plus static JSON and string
 * helpers. trackActivityStart, trackActivityStop and requestLogin cast the context to Activity, so
 * those need an Activity context.
 */
public class Helper {
	
	
	private Context context;
	/**
	 * The string "null" marks a failed lookup. getVersionName maps it to null, but reportVIP sends
	 * the raw field.
	 */
	private String versionName = "null";
	
	private EasyTracker easyTracker;
	
	public Helper(Context context){
		this.context = context;
		easyTracker = EasyTracker.getInstance(context);
		
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName; 
		} catch (Exception e) {
			
		}
		
	}
	
	/**
	 * Null values are skipped. A JSONException is swallowed, so in either case the key is simply
	 * absent.
	 */
	public static void safePut(JSONObject jo, String key, Object value){
		if(value != null){
			try {
				jo.put(key, value);
			} catch (JSONException e) {
			}
		}
	}
	
	public int dp2px(float dp){
		float scale=context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel. Example: 16 dp at density
		// 2.625 → 42.0 + 0.5 = 42.5 → 42.
		return (int) (dp * scale + 0.5f);
	}
	
	
	public String getVersionName(){
		return "null".equals(versionName) ? null : versionName;
	}
	
	
	public int getScreenWidth(){
		return context.getResources().getDisplayMetrics().widthPixels;
	}
	
	
	public void trackActivityStart(){
		easyTracker.activityStart((Activity) context);
	}
	
	public void trackActivityStop(){
		easyTracker.activityStop((Activity) context);
	}
	
	public void trackEvent(String cat, String act, String lab){
		easyTracker.send(MapBuilder.
				createEvent(cat,     // Event category (required)
	                    act,  // Event action (required)
	                    lab,   // Event label
	                    null)            // Event value
	       .build()
	    );
		
		Log.i("daogou", cat + ", " + act + ", " + lab);
	}
	
	public void saveToFile(String content, String filename){
		try {  
		    // MODE_PRIVATE replaces any existing file of that name. The writer uses the platform
		    // default charset, and any failure is swallowed with no signal to the caller.
		    FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
		    OutputStreamWriter writer = new OutputStreamWriter(fos);
		    try {
		        writer.write(content);
		    } finally {
		        writer.close();
		        fos.close();
		    }
		}catch(Exception e) {
			
		}
	}
	
	public String readFile(String filename){
		String result = null;
		
		try {  
		    FileInputStream fis = context.openFileInput(filename);
		    byte[] buf = new byte[1024];
		    ByteArrayOutputStream bos = new ByteArrayOutputStream();
		    int len;
		    while((len = fis.read(buf)) != -1){
		    	bos.write(buf, 0, len);
		    }
		    
		    fis.close();
		    bos.close();
		    
		    // Decodes with the default charset. Returns null if the file is missing or reading
		    // fails, and "" for an empty file.
		    result = new String(bos.toByteArray());
		    
		}catch(Exception e) {
			
		}
		
		return result;
		
	}
	
	public void shareGoods(IGOODS item){
		String imgUrl = item.img.url;
		String title = item.goods_name;
		// The share link is share_url with the goods id appended. item.img must be non-null.
		String url = ConfigModel.getInstance(context).config.share_url + item.id;
		
		share(title, url, imgUrl);
	}
	
	
	public static String join(String separator, List<String> list) {
		StringBuffer sb = new StringBuffer();
		
		// Example: separator "," and ["a","b","c"] → "a,b,c". An empty list gives "".
		for(int i=0; i<list.size(); i++) {
			if(i == list.size()-1) {
				sb.append(list.get(i));
			}else{
				sb.append(list.get(i)).append(separator);
			}
		}
		return new String(sb);
	}
	
	/**
	 * 会员登录上报
	 */
	public void reportVIP(){
		
		SESSION s = SESSION.getInstance();
		
		// Reports only when a non-empty uid shows a logged-in session.
		if(s.uid != null && !"".equals(s.uid)){
			ReportData.getInstance(context).send(versionName, "login", "", "");
		}
	}
	
	/**
	 * Returns true after starting LoginActivity, so the caller should stop its action. The login
	 * result arrives in the activity's onActivityResult with requestCode.
	 */
	public boolean requestLogin(int requestCode){
		
		SESSION session = SESSION.getInstance();
		if(session.uid==null||"".equals(session.uid)){
			Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
			Intent it = new Intent(context,
					LoginActivity.class);
			
			
			((Activity)context).startActivityForResult(it, requestCode); 
			
			return true;
		}
		
		return false;
	
	}
	
	public boolean requestLogin(){
		return requestLogin(REQUEST_CODE_LOGIN);
	}
	
	
	public void share(String title, String url, String img){
		
		ShareSDK.initSDK(context);
		
		OnekeyShare oks = new OnekeyShare();
		
		// Title and URL are joined with no separator between them.
		oks.setText(title+url);

		oks.setImageUrl(img);
		
		oks.setSite("示例商城");
		oks.setSiteUrl(ConfigModel.getInstance(context).config.site_url);
		oks.setTitle(title);
		oks.setTitleUrl(url);
		oks.setImageUrl(img);
		oks.setUrl(url);
		
		// Bound to the thread calling share. The success toast is posted through it, so the toast
		// is shown on that thread.
		final Handler handler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					String m = msg.getData().getString("msg");
					Toast.makeText(context, m, Toast.LENGTH_SHORT).show();
				}
			}
			
			
		};
		
		
		oks.setCallback(new PlatformActionListener(){

			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("msg", "分享成功");
				
				msg.what = 1;
				msg.setData(data);
				
				handler.sendMessage(msg);
			}

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				// Appending "" keeps the log call working when the error has no message.
				Log.i("daogou", throwable.getMessage()+"");
			}

			@Override
			public void onCancel(Platform platform, int action) {
				
			}
			
		});

		oks.show(context);
		
	}
	
	public static String toFixed(Double d) {
		// Rounds to two decimals using the default locale, so the decimal separator can be a
		// comma. Example: 3.14159 → "3.14".
		return String.format("%.2f", d);
	}
	
	
	public void clearThirdLoginData() {
		ShareSDK.initSDK(context);
		Platform[] ps = ShareSDK.getPlatformList(context);
		for (int i=0; i<ps.length; i++) {
		    try {
		        // Each failure is swallowed, so the remaining platforms are still cleared.
		        ps[i].removeAccount();
		    }catch (Exception e) {
		        
		    }
		}
	}
	
	/**
	 * Used by requestLogin() when no request code is given.
	 */
	public static final int REQUEST_CODE_LOGIN = 21;
		
	
}
