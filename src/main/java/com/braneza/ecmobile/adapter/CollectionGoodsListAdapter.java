/*
 * Lists the goods of a collection, one row per COLLECTIONGOODS, showing image, name, prices, a
 * discount tag and buttons for favourite, share and buy. getView reuses rows through a Holder
 * stored as the view tag and rebinds every listener on each call, so a recycled row acts on the
 * item it now shows. The favourite button asks CollectListModel to add or remove the goods and
 * flips item.collected locally. The pressed button is stored in the public currentFavBtn. The
 * public statsCat names the tracking category and can be changed by callers before clicks happen.
 */
package com.braneza.ecmobile.adapter;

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
import com.braneza.ecmobile.component.Helper;
import com.braneza.ecmobile.model.CollectListModel;
import com.braneza.ecmobile.model.ConfigModel;
import com.braneza.ecmobile.protocol.COLLECTIONGOODS;
import com.xiuyi.haitao.R;

import java.util.ArrayList;

public class CollectionGoodsListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * The constructor replaces this empty list with the caller's list, so the adapter reads that
     * list directly.
     */
    public ArrayList<COLLECTIONGOODS> goodses = new ArrayList<COLLECTIONGOODS>();
    private Helper helper;
    /**
     * Set once in the constructor from the screen width minus helper.dp2px(10.0F).
     */
    private int itemImgHeight;

    public ImageView currentFavBtn;
    private CollectListModel collectListModel;
    private OnekeyShare oks;
    /**
     * Default tracking category. It is also used in the "view_from_" label for detail views.
     */
    public String statsCat = "topicdetail";

    public CollectionGoodsListAdapter(Context context, ArrayList<COLLECTIONGOODS> goodses, CollectListModel collectListModel) {
        this.context = context;
        this.goodses = goodses;
        inflater = LayoutInflater.from(context);
        helper = new Helper(context);

        itemImgHeight = helper.getScreenWidth() - helper.dp2px(10.0F);
        this.collectListModel = collectListModel;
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
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        Holder holder = null;
        // Views are inflated and looked up only for a new row. Recycled rows reuse the Holder
        // saved in their tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.collection_goods_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.goods_title);
            holder.img = (WebImageView) convertView.findViewById(R.id.goods_img);
            holder.price_rmb = (TextView) convertView.findViewById(R.id.price_rmb);
            holder.price_original = (TextView) convertView.findViewById(R.id.price_original);
            holder.container = (LinearLayout) convertView.findViewById(R.id.collection_goods_item);

            holder.favbtn = (ImageView) convertView.findViewById(R.id.favbtn);
            holder.sharebtn = (ImageView) convertView.findViewById(R.id.sharebtn);

            holder.buyBtn = convertView.findViewById(R.id.goods_link);
            holder.zhekou = (TextView) convertView.findViewById(R.id.zhekou);

            convertView.setTag(holder);
        } else
            holder = (Holder) convertView.getTag();

        final COLLECTIONGOODS item = (COLLECTIONGOODS) this.getItem(i);
        holder.img.setImageWithURL(context, item.img.url, R.drawable.default_image_small);
        holder.title.setText(item.name);
        holder.price_rmb.setText(item.shop_price);
        holder.price_original.setText(item.goods_original_price);
        // zhekou_price is a string that must parse as a number. A value of 10 or more hides the
        // tag, while "8.5" shows "8.5折".
        if(Double.valueOf(item.zhekou_price) >= 10.0) {
            holder.zhekou.setVisibility(View.GONE);
        } else {
            holder.zhekou.setText(item.zhekou_price + "折");
            holder.zhekou.setVisibility(View.VISIBLE);
        }
        // The row tap and the buy button open the same detail screen and log the same event. Only
        // the buy button adds auto_open_add_dialog.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, GoodDetailActivity.class);
                // goods_id is converted with Integer.valueOf, so it must be a decimal integer
                // string or the click throws.
                it.putExtra("good_id", Integer.valueOf(item.goods_id));

                context.startActivity(it);
                helper.trackEvent("goodsdetail", "view_from_" + statsCat, "" + item.goods_id);
            }
        });
        holder.buyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, GoodDetailActivity.class);
                it.putExtra("good_id", Integer.valueOf(item.goods_id));
                it.putExtra("auto_open_add_dialog", true);

                context.startActivity(it);
                helper.trackEvent("goodsdetail", "view_from_" + statsCat, "" + item.goods_id);
            }
        });
        // The icon is set on every bind because a recycled row may still show another item's
        // state.
        if (1 == item.collected) {
            holder.favbtn.setImageResource(R.drawable.faved);
        } else {
            holder.favbtn.setImageResource(R.drawable.notfaved);
        }
        // A final copy lets the anonymous listener capture this row's holder.
        final Holder holder1 = holder;
        holder.favbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentFavBtn = holder1.favbtn;
                // The local flag flips right after the model call, without waiting for a result.
                // This listener does not change the icon; the new state shows the next time
                // getView binds the row.
                if (1 == item.collected) {
                    collectListModel.collectDelete(Integer.valueOf(item.goods_id).intValue());
                    item.collected = 0;
                    helper.trackEvent(statsCat,"click_uncollect", ""+item.goods_id);
                } else {
                    collectListModel.collectCreate(Integer.valueOf(item.goods_id));
                    item.collected = 1;
                    helper.trackEvent(statsCat,"click_collect", ""+item.goods_id);
                }
            }
        });
        holder.sharebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String imgUrl = item.img.url;
                String title = item.name;
                // The share link is the configured share_url prefix with goods_id appended, so
                // prefix P and id "42" give "P42".
                String url = ConfigModel.getInstance(context).config.share_url + item.goods_id;
                helper.share(title, url, imgUrl);
                helper.trackEvent(statsCat, "click_share", item.goods_id);
            }
        });

        return convertView;
    }

    /**
     * Caches a row's child views so that findViewById runs only once per inflated row.
     */
    private static class Holder {
        TextView title;
        WebImageView img;
        TextView price_rmb;
        TextView price_original;
        LinearLayout container;

        ImageView favbtn;
        ImageView sharebtn;
        View buyBtn;
        TextView zhekou;
    }

}
