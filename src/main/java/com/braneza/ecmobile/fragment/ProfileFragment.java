/*
 * Drives the profile screen, whose menu entries open other activities. Most of those entries
 * require a login, judged by whether the "uid" stored in the "userInfo" preferences is empty.
 * onResume rereads that uid and, when it is present, asks UserInfoModel for the user's details;
 * OnMessageResponse then shows the name and the logout entry. Logout is confirmed in a dialog and
 * sent through the same model. OnMessageResponse completes it by clearing the stored credentials
 * and the session and restarting at StartActivity in a new task.
 */
package com.braneza.ecmobile.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.androidquery.callback.AjaxStatus;
import com.jalranex.activity.InterestChooserActivity;
import com.jalranex.activity.ReservesActivity;
import com.braneza.BeeFramework.activity.StartActivity;
import com.braneza.BeeFramework.fragment.BaseFragment;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.BeeFramework.view.MyDialog;
import com.braneza.ecmobile.activity.ContactActivity;
import com.braneza.ecmobile.activity.FavlistActivity;
import com.braneza.ecmobile.activity.LoginActivity;
import com.braneza.ecmobile.activity.ManageAddressActivity;
import com.braneza.ecmobile.activity.OrdersActivity;
import com.braneza.ecmobile.component.Helper;
import com.braneza.ecmobile.model.ProtocolConst;
import com.braneza.ecmobile.model.UserInfoModel;
import com.braneza.ecmobile.protocol.SESSION;
import com.braneza.ecmobile.protocol.USER;
import com.xiuyi.haitao.R;

import org.json.JSONObject;

public class ProfileFragment extends BaseFragment implements View.OnClickListener, BusinessResponse
{
	private View view;
	private FrameLayout cover;
	private TextView name;
	private View myfav;
	private View contact;
	private View myorders;
	private View myaddresses;
	private View myreserves;
	private View logout;
	private View my_interest;

	private UserInfoModel userInfoModel;
	private SharedPreferences.Editor editor;
	private SharedPreferences shared;
	private USER user;
	/**
	 * Cached login id, where an empty string means logged out. It is refreshed in onCreateView and
	 * onResume, so clicks see the state after returning from LoginActivity.
	 */
	private String uid;

	private Helper helper;

	private MyDialog mDialog;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		view = inflater.inflate(R.layout.profile, null);
		//User Defaults
		shared = getActivity().getSharedPreferences("userInfo", getActivity().MODE_PRIVATE);
		editor = shared.edit();
		
		cover = (FrameLayout)view.findViewById(R.id.profile_cover);
		cover.setOnClickListener(this);
		//点击头像,判断是否已经登陆,若无，跳转到登陆界面
		
		myfav = (View)view.findViewById(R.id.my_fav);
		myfav.setOnClickListener(this);
		contact = (View)view.findViewById(R.id.contact_us);
		contact.setOnClickListener(this);
		myorders = (View)view.findViewById(R.id.my_orders);
		myorders.setOnClickListener(this);
		myaddresses = (View)view.findViewById(R.id.my_addresses);
		myaddresses.setOnClickListener(this);
		
		myreserves = (View)view.findViewById(R.id.my_reserves);
		myreserves.setOnClickListener(this);

		my_interest = (View)view.findViewById(R.id.my_interest);
		my_interest.setOnClickListener(this);
		//Model,登录、退出操作
		
		name = (TextView)view.findViewById(R.id.profile_head_name);
		// The model outlives view recreation on this instance. The listener is registered on each
		// view creation and removed only in onDestroy.
		if(userInfoModel == null)
		{
			userInfoModel = new UserInfoModel(getActivity());
		}
		userInfoModel.addResponseListener(this);
		uid = shared.getString("uid","");
		
		
		logout = (View)view.findViewById(R.id.logout);
		logout.setOnClickListener(this);
		
		return view;
	}
	@Override
	public void onClick(View clicked)
	{
		// While uid is empty, favourites, orders, reserves and addresses open LoginActivity
		// instead of their own screen. Interests and contact open without a login check.
		switch(clicked.getId())
        {
		case R.id.profile_cover:
			// Tapping the cover does nothing once the user is logged in.
			if(uid.equals(""))
			{
				Intent it = new Intent(getActivity(), LoginActivity.class);
		        startActivity(it);
			}
			break;

        case R.id.my_interest:
            Intent it0 = new Intent(getActivity(),InterestChooserActivity.class);
            // Opens the interest chooser in its normal mode.
            it0.putExtra("mode",InterestChooserActivity.MODE_NORMAL);
            startActivity(it0);
            break;
		case R.id.my_fav:
			if(uid.equals(""))
			{
				Intent it = new Intent(getActivity(), LoginActivity.class);
		        startActivity(it);
			}
			else
			{
				Intent it1 = new Intent(getActivity(), FavlistActivity.class);
		        startActivity(it1);
			}
			break;
		case R.id.my_orders:
			if(uid.equals(""))
			{
				Intent it = new Intent(getActivity(), LoginActivity.class);
		        startActivity(it);
			}
			else
			{
				Intent it1 = new Intent(getActivity(), OrdersActivity.class);
		        startActivity(it1);
			}
			break;
		case R.id.my_reserves:
					if(uid.equals(""))
			{
				Intent it = new Intent(getActivity(), LoginActivity.class);
				startActivity(it);
			}
			else
			{
				Intent it = new Intent(getActivity(), ReservesActivity.class);
				startActivity(it);
			}
			break;

		case R.id.my_addresses:
		
			if(uid.equals(""))
			{
				Intent it = new Intent(getActivity(), LoginActivity.class);
		        startActivity(it);
			}
			else
			{
				Intent it1 = new Intent(getActivity(), ManageAddressActivity.class);
		        startActivity(it1);
			}
			break;
		case R.id.contact_us:
			Intent it2 = new Intent(getActivity(), ContactActivity.class);
	        startActivity(it2);
		break;
		
		// Only asks for confirmation here. The positive button sends the logout request, and local
		// data is cleared later, when the logout response arrives.
		case R.id.logout:
			Resources resource = getActivity().getResources();
			String exit = resource.getString(R.string.exit);
			String ensureExit = resource.getString(R.string.ensure_exit);
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(exit).setMessage(ensureExit).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					userInfoModel.logOut();
					dialog.dismiss();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
            builder.create().show();
			break;
	    default:
	    	break;
        }
    }
	
	@Override
	public void OnMessageResponse(String url, JSONObject jo,AjaxStatus status) {
		// Responses are told apart by the suffix of the request URL.
		if (url.endsWith(ProtocolConst.USERINFO))
		{
			user = userInfoModel.user;
			setUserInfo();
		}
		else if(url.endsWith(ProtocolConst.USERLOGOUT))
		{
			// The credentials are blanked and committed first, so the session copies read back
			// from preferences are empty strings before SESSION.store persists them.
			editor.putString("uid","");
			editor.putString("sid","");
			editor.commit();
			SESSION.getInstance().uid = shared.getString("uid", "");
			SESSION.getInstance().sid = shared.getString("sid", "");
			SESSION.store(getActivity());

			if(helper == null) {
				// The helper is created lazily on the first logout response.
				helper = new Helper(getActivity());
			}
			helper.clearThirdLoginData();
			Intent intent = new Intent(getActivity(), StartActivity.class);
			// These flags start StartActivity as the root of a fresh task and discard the existing
			// back stack; the hosting activity is finished as well.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			getActivity().finish();
			startActivity(intent);
		}
	}
	
	/**
	 * Assumes user has been set from a user-info response; it is called only from that branch of
	 * OnMessageResponse.
	 */
	public void setUserInfo()
	{
		name.setText(user.name);
		logout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public void onDestroy()
	{
		// Undoes the listener registration made in onCreateView and stops ShareSDK for the hosting
		// activity.
		userInfoModel.removeResponseListener(this);
		ShareSDK.stopSDK(this.getActivity());
		super.onDestroy();		
	}
	
	@Override
	public void onResume()
	{
        super.onResume();
        // Reread on every resume so that a login or logout done elsewhere is picked up. User info
        // is requested only when the user is logged in.
        uid = shared.getString("uid","");
        if(!uid.equals(""))
        {
            userInfoModel.getUserInfo();
        }

    }

}
