/*
 * Shows a list of IGOODS in two row layouts, picked by goods_type: "yuding" items get the reserve
 * layout and every other item gets the in-stock layout. getView reuses rows through a ViewHolder
 * stored in the row's tag and fills the shared fields first, then the fields of that type. It also
 * wires the taps: the row opens GoodDetailActivity, the heart toggles collection through
 * CollectListModel, share goes through Helper, and buy or reserve depends on the type. Favorite
 * and reserve first pass through requestLogin, which casts the context to Activity, so the adapter
 * needs an Activity context.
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
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.jalranex.activity.GoodDetailActivity;
import com.jalranex.component.ReservePopup;
import com.braneza.BeeFramework.view.WebImageView;
import com.braneza.ecmobile.activity.LoginActivity;
import com.braneza.ecmobile.component.Helper;
import com.braneza.ecmobile.model.CollectListModel;
import com.braneza.ecmobile.model.GoodDetailModel;
import com.braneza.ecmobile.protocol.IGOODS;
import com.braneza.ecmobile.protocol.SESSION;
import com.xiuyi.haitao.R;

import java.util.List;

public class PreSaleGoodsAdapter extends BaseAdapter {
    /**
     * Request code handed to startActivityForResult when login is launched, so the hosting
     * activity can recognise the login result.
     */
    public static final int REQUEST_CODE_LOGIN = 2;

    private Context context;
    private LayoutInflater inflater;
    private List<IGOODS> data;
    private Helper helper;
    private GoodDetailModel goodDetailModel;
    private CollectListModel collectListModel;
    private SESSION session;

    /**
     * Values returned by getItemViewType; they must stay within 0 to getViewTypeCount() - 1.
     */
    private final int VIEW_TYPE_XIANHUO = 0;
    private final int VIEW_TYPE_YUDING = 1;

    public PreSaleGoodsAdapter(Context context, List<IGOODS> data) {
        this.context = context;
        this.data = data;
        inflater = LayoutInflater.from(context);
        helper = new Helper(context);
        collectListModel = new CollectListModel(context);
        session = SESSION.getInstance();
    }

    /**
     * Throws ClassCastException if the adapter was built with a non-Activity context.
     */
    Activity getActivity() {
        return (Activity) context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public IGOODS getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two values getItemViewType can return, so the list keeps separate recycle
        // pools and a convertView always has the layout of its type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        IGOODS item = getItem(position);
        // A null or any other string falls back to in-stock, for example goods_type "yuding" gives
        // 1 while null gives 0.
        return (item.goods_type == null || !"yuding".equals(item.goods_type)) ? VIEW_TYPE_XIANHUO : VIEW_TYPE_YUDING;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final IGOODS item = getItem(position);
        final int type = getItemViewType(position);

        ViewHolder holder;
        // Because recycling is per type, a reused row's holder always matches this item's layout,
        // and its optional fields are set only when that layout holds them.
        if (convertView == null) {
            if (type == VIEW_TYPE_XIANHUO) {
                convertView = inflater.inflate(R.layout.presale_goods_item_1, null);
            } else {
                convertView = inflater.inflate(R.layout.presale_goods_item_2, null);
            }
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Listeners are set again on every bind so they capture the current item; a recycled row
        // would otherwise still act on the item it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, GoodDetailActivity.class);
                it.putExtra("good_id", Integer.valueOf(item.id));
                context.startActivity(it);
            }
        });

        // A collected value of 1 means collected; any other value shows the empty heart.
        if (1 == item.collected) {
            holder.favbtn.setImageResource(R.drawable.faved);
        } else {
            holder.favbtn.setImageResource(R.drawable.notfaved);
        }
        holder.favbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // requestLogin returns true when it has started the login screen; the tap is then
                // dropped and is not replayed after login.
                if (!requestLogin()) {
                    if (1 == item.collected) {
                        collectListModel._collectDelete(Integer.valueOf(item.id), new CollectListModel.CollectDataCallback() {
                            @Override
                            public void onSuccess() {
                                // The flag changes only after the server confirms, and
                                // notifyDataSetChanged rebinds the rows so the icon redraws;
                                // onFail leaves both flag and icon as they were.
                                item.collected = 0;
                                notifyDataSetChanged();
                            }
                            @Override
                            public void onSuccess(int type) {  }
                            @Override
                            public void onFail(int errorCode) {  }
                        });
                    } else {
                        collectListModel._collectCreate(Integer.valueOf(item.id), new CollectListModel.CollectDataCallback() {
                            @Override
                            public void onSuccess() {
                                item.collected = 1;
                                notifyDataSetChanged();
                            }
                            @Override
                            public void onSuccess(int type) {  }
                            @Override
                            public void onFail(int errorCode) {  }
                        });
                    }
                }
            }
        });

        holder.sharebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helper.shareGoods(item);
            }
        });


        holder.zhekou.setText(item.zhekou_price);
        // item.img must be non-null here, or binding the row throws NullPointerException.
        holder.goodsImg.setImageWithURL(context, item.img.url, R.drawable.default_image_small);
        holder.goodsTitle.setText(item.goods_name);

        // The optional fields priceRmb, priceOriginal and goodsLink are used only in this branch,
        // and days and reserve only in the other branch.
        if (type == VIEW_TYPE_XIANHUO) {
            holder.priceRmb.setText(item.shop_price);
            holder.priceOriginal.setText(item.goods_original_price);
            holder.goodsLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(context, GoodDetailActivity.class);
                    it.putExtra("good_id", Integer.valueOf(item.id));
                    // Same target as the row tap, plus the auto_open_add_dialog flag set to true
                    // and a presales buy event.
                    it.putExtra("auto_open_add_dialog", true);
                    helper.trackEvent("presales", "click", "buy");
                    context.startActivity(it);
                }
            });
        } else {
            holder.days.setText(item.arrival_time);
            // anchor view for the reserve popup
            final View finalConvertView = convertView;
            // The listener captures finalConvertView, a final copy, because convertView is
            // reassigned above and an inner class may capture only final locals.
            holder.reserve.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!requestLogin()) {
                        helper.trackEvent("presales", "click", "reserve");

                        // One GoodDetailModel is created on the first reserve tap and shared by
                        // every row, so the popup shows whatever goodDetail holds when the
                        // callback runs.
                        if (goodDetailModel == null) {
                            goodDetailModel = new GoodDetailModel(context);
                        }
                        goodDetailModel.fetchGoodDetail(Integer.valueOf(item.id), new GoodDetailModel.GoodsDetailModelCallback() {
                            @Override
                            public void onSuccess() {
                                ReservePopup reservePopup = new ReservePopup(context, goodDetailModel.goodDetail);
                                reservePopup.show(finalConvertView);
                            }
                        });
                    }
                }
            });
        }

        return convertView;
    }

    boolean requestLogin() {
        // A null or empty uid counts as logged out; only then is login launched and true returned,
        // telling the caller to stop.
        if (session.uid == null || "".equals(session.uid)) {
            Intent it = new Intent(context, LoginActivity.class);
            getActivity().startActivityForResult(it, REQUEST_CODE_LOGIN);
            return true;
        }
        return false;
    }


    static class ViewHolder {
        @InjectView(R.id.favbtn) ImageView favbtn;
        @InjectView(R.id.sharebtn) ImageView sharebtn;
        @InjectView(R.id.zhekou) TextView zhekou;
        @InjectView(R.id.goods_img) WebImageView goodsImg;
        @InjectView(R.id.goods_title) TextView goodsTitle;
        @InjectView(R.id.price_rmb) @Optional TextView priceRmb;
        @InjectView(R.id.price_original) @Optional TextView priceOriginal;
        @InjectView(R.id.goods_link) @Optional View goodsLink;
        @InjectView(R.id.days) @Optional TextView days;
        @InjectView(R.id.reserve) @Optional View reserve;

        public ViewHolder(View v) {
            ButterKnife.inject(this, v);
        }
    }
}
