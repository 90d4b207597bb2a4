/*
 * Shows goods in collection_goods_item rows, caching the looked-up views in a Holder kept in the
 * row tag. Each bind fills image, title, prices and a discount badge, then sets taps: the card and
 * the buy button open GoodDetailActivity (buy also asks for the add dialog), the heart toggles
 * collection, and share builds a link from the configured share_url. The adapter is itself the
 * CollectDataCallback for every collect call, so a server success rebinds all rows. Events are
 * logged through Helper, labelled with statsCat.
 */
package com.jalranex.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.jalranex.activity.GoodDetailActivity;
import com.braneza.BeeFramework.view.WebImageView;
import com.braneza.ecmobile.activity.LoginActivity;
import com.braneza.ecmobile.component.Helper;
import com.braneza.ecmobile.model.CollectListModel;
import com.braneza.ecmobile.model.ConfigModel;
import com.braneza.ecmobile.protocol.IGOODS;
import com.braneza.ecmobile.protocol.SESSION;
import com.xiuyi.haitao.R;

import java.util.ArrayList;
import java.util.List;

public class SpecialSaleGoodsListAdapter extends BaseAdapter implements CollectListModel.CollectDataCallback {
    private Context context;
    /**
     * The constructor keeps the caller's list itself, so later changes to it show up after
     * notifyDataSetChanged.
     */
    public List<IGOODS> goodses = new ArrayList<IGOODS>();
    private LayoutInflater inflater;
    private Helper helper;
    private CollectListModel collectListModel;
    private OnekeyShare oks;
    /**
     * Public label put into event names; with the default value, a card tap logs action
     * "view_from_specialsale_goodslist".
     */
    public String statsCat = "specialsale_goodslist";

    public SpecialSaleGoodsListAdapter(Context context, List<IGOODS> goodses) {
        this.context = context;
        this.goodses = goodses;
        inflater = LayoutInflater.from(context);
        helper = new Helper(context);
        collectListModel = new CollectListModel(context);
    }

    @Override
    public int getCount() {
        return goodses.size();
    }

    @Override
    public Object getItem(int i) {
        return goodses.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Holder holder;
        // Views are looked up once per inflated row; recycled rows reuse the Holder from the tag.
        if (view == null) {
            holder = new Holder();
            view = inflater.inflate(R.layout.collection_goods_item, null);
            holder.title = (TextView) view.findViewById(R.id.goods_title);
            holder.img = (WebImageView)view.findViewById(R.id.goods_img);
            holder.price_rmb = (TextView)view.findViewById(R.id.price_rmb);
            holder.price_original = (TextView)view.findViewById(R.id.price_original);
            holder.container = (LinearLayout)view.findViewById(R.id.collection_goods_item);
            holder.favbtn = (ImageView)view.findViewById(R.id.favbtn);
            holder.sharebtn = (ImageView)view.findViewById(R.id.sharebtn);
            holder.buyBtn = view.findViewById(R.id.goods_link);
            holder.zhekou = (TextView)view.findViewById(R.id.zhekou);
            view.setTag(holder);
        } else {
            holder = (Holder)view.getTag();
        }

        final IGOODS goods = (IGOODS) getItem(i);
        holder.img.setImageWithURL(context, goods.img.url, R.drawable.default_image_small);
        holder.title.setText(goods.goods_name);
        holder.price_rmb.setText(goods.shop_price);
        holder.price_original.setText(goods.goods_original_price);
        // zhekou_price is parsed as a double: "8.5" shows "8.5折" and "10" hides the badge; a null
        // value throws NullPointerException and non-numeric text throws NumberFormatException.
        // Both branches set visibility because a recycled row may carry the other state.
        if(Double.valueOf(goods.zhekou_price) >= 10){
            holder.zhekou.setVisibility(View.GONE);
        }else{
            holder.zhekou.setText(goods.zhekou_price + "折");
            holder.zhekou.setVisibility(View.VISIBLE);
        }
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(context, GoodDetailActivity.class);
                it.putExtra("good_id", Integer.valueOf(goods.id));
                context.startActivity(it);

                // The event label is the goods id, and the action carries statsCat.
                helper.trackEvent("goodsdetail", "view_from_" + statsCat, "" + goods.id);
            }
        });
        holder.buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, GoodDetailActivity.class);
                it.putExtra("good_id", Integer.valueOf(goods.id));
                it.putExtra("auto_open_add_dialog", true);
                context.startActivity(it);

                helper.trackEvent("goodsdetail", "view_from_" + statsCat, "" + goods.id);
            }
        });

        if (1 == goods.collected) {
            holder.favbtn.setImageResource(R.drawable.faved);
        } else {
            holder.favbtn.setImageResource(R.drawable.notfaved);
        }
        holder.favbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SESSION session = SESSION.getInstance();
                // A null or empty uid counts as logged out; login is started with request code 999
                // and the tap is not replayed afterwards.
                if (session.uid == null || "".equals(session.uid)) {
                    Intent it = new Intent(context, LoginActivity.class);
                    ((Activity)context).startActivityForResult(it, 999);
                } else {
                    if (1 == goods.collected) {
                        collectListModel._collectDelete(Integer.valueOf(goods.id), SpecialSaleGoodsListAdapter.this);
                        // The flag flips at once, without waiting for the server. The icon only
                        // redraws when onSuccess calls notifyDataSetChanged.
                        goods.collected = 0;

                        // The event is logged at the tap, before the server answers.
                        helper.trackEvent(statsCat, "click_uncollect", "" + goods.id);
                    } else {
                        collectListModel._collectCreate(Integer.valueOf(goods.id), SpecialSaleGoodsListAdapter.this);
                        goods.collected = 1;

                        helper.trackEvent(statsCat, "click_collect", "" + goods.id);
                    }
                }
            }
        });
        holder.sharebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String imgurl = goods.img.url;
                String title = goods.goods_name;
                // share_url and the id are joined directly, so share_url "S" with id 42 gives
                // "S42".
                String productUrl = ConfigModel.getInstance(context).config.share_url + "" + goods.id;

                helper.share(title, productUrl, imgurl);
                helper.trackEvent(statsCat, "click_share", goods.id);
            }
        });

        return view;
    }



    private static class Holder{
        TextView title;
        WebImageView img;
        TextView price_rmb;
        TextView price_original;
        LinearLayout container;
        View buyBtn;
        ImageView favbtn;
        ImageView sharebtn;
        TextView zhekou;
    }

    @Override
    public void onSuccess() {
        notifyDataSetChanged();
    }

    @Override
    public void onSuccess(int type) {

    }

    @Override
    public void onFail(int errorCode) {

    }
}
