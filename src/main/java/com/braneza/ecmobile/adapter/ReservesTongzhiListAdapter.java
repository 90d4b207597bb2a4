/*
 * Lists reserved or notify-requested goods from ReserveData.reservedGoodsList, one row per IGOODS.
 * Each row's buttons depend on goods_type: "yuding" offers booking plus a delete link, "xianhuo"
 * offers buying, and any other type makes the main button cancel the notice. Cancelling goes
 * through a confirmation dialog, then ReserveData.delete. On success, ReserveData.list is asked to
 * reload entries of this adapter's type for the owning fragment. Rows read from the list taken
 * from ReserveData at construction.
 */
package com.braneza.ecmobile.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalranex.activity.GoodDetailActivity;
import com.jalranex.fragment.ReserveTongzhiFragment;
import com.jalranex.model.ReserveData;
import com.braneza.BeeFramework.view.WebImageView;
import com.braneza.ecmobile.component.Helper;
import com.braneza.ecmobile.protocol.IGOODS;
import com.xiuyi.haitao.R;

import java.util.ArrayList;
import java.util.List;

public class ReservesTongzhiListAdapter extends BaseAdapter {
    private Context context;

    /**
     * Replaced in the constructor by the list held in reserveData.
     */
    private List<IGOODS> data = new ArrayList<IGOODS>();
    /**
     * Passed back to ReserveData.list when entries are reloaded after a cancel.
     */
    private String type;

    private ReserveData reserveData;
    /**
     * Must be a ReserveTongzhiFragment, because cancel casts it before the reload.
     */
    private Fragment fragment;

    public ReservesTongzhiListAdapter(Context context, String type, ReserveData reserves, Fragment fragment) {
        this.context = context;
        this.type = type;
        this.fragment = fragment;
        this.reserveData = reserves;
        // reserveData must not be null, since its list is read here.
        this.data = reserveData.reservedGoodsList;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // A new row gets a Holder saved in its tag, and recycled rows reuse it.
        if(convertView == null) {
            convertView = View.inflate(context, R.layout.reserve_goods_item, null);
            holder = new Holder();
            holder.img = (WebImageView) convertView.findViewById(R.id.gooditem_photo);
            holder.title = (TextView) convertView.findViewById(R.id.good_desc);
            holder.price = (TextView) convertView.findViewById(R.id.shop_price);
            holder.attrs = (TextView) convertView.findViewById(R.id.attrs);
            holder.quantity = (TextView) convertView.findViewById(R.id.quantity);
            holder.cancel = (TextView) convertView.findViewById(R.id.cancel);
            holder.goods_status = (TextView) convertView.findViewById(R.id.goods_status);
            holder.delete = (TextView) convertView.findViewById(R.id.delete);
            convertView.setTag(holder);
        } else {
            holder = (Holder)convertView.getTag();
        }

        final IGOODS item = getItem(position);
        holder.img.setImageWithURL(context, item.img.thumb, R.drawable.default_image_small);
        holder.title.setText(item.goods_name);

        holder.price.setText(item.shop_price);
        // When there are no attributes the line is hidden. Otherwise the attributes are joined
        // with ", " into one line.
        if(item.attributesByString.size() < 1) {
            holder.attrs.setVisibility(View.GONE);
        } else {
            holder.attrs.setVisibility(View.VISIBLE);
            holder.attrs.setText(Helper.join(", ", item.attributesByString));
        }
        holder.quantity.setText("数量: " + item.quantity);

        // Defaults are reset on every bind because a recycled row may have been set up for another
        // goods_type. Without this, a former "yuding" row's status text and delete link would
        // remain.
        holder.goods_status.setVisibility(View.GONE);
        holder.cancel.setText("取消通知");
        holder.delete.setVisibility(View.GONE);
        // goods_type must be non-null, since equals is called on it.
        if(item.goods_type.equals("yuding")) {
            holder.goods_status.setVisibility(View.VISIBLE);
            holder.goods_status.setText("该商品可以预定啦，立即预定只需支付10%定金");
            holder.cancel.setText("立即预定");
            holder.cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(context, GoodDetailActivity.class);

                    // Both arrival branches open the detail screen with the same extras: the
                    // add-dialog flag and the goods id.
                    it.putExtra("auto_open_add_dialog", true);

                    it.putExtra("good_id", Integer.valueOf(item.id));
                    context.startActivity(it);
                }
            });

            // In the booking case the main button now books, so this separate link is the way to
            // cancel the notice.
            holder.delete.setVisibility(View.VISIBLE);
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel(item);
                }
            });
        } else if(item.goods_type.equals("xianhuo")) {
            holder.goods_status.setVisibility(View.VISIBLE);
            holder.goods_status.setText("该商品已到货，立即购买7天内可到手");
            holder.cancel.setText("立即购买");
            holder.cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(context, GoodDetailActivity.class);

                    it.putExtra("auto_open_add_dialog", true);

                    it.putExtra("good_id", Integer.valueOf(item.id));
                    context.startActivity(it);
                }
            });
        } else {
            // For other types the main button keeps the "取消通知" label set above and cancels.
            holder.cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel(item);
                }
            });
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent it = new Intent(context, GoodDetailActivity.class);
                // Reads data at the click moment by position, rather than using the captured item,
                // so it follows whatever the list holds at that index.
                it.putExtra("good_id", Integer.valueOf(data.get(position).id));
                context.startActivity(it);
            }
        });
        return convertView;
    }

    /**
     * Nothing is deleted until the positive button is pressed. The negative button only closes the
     * dialog.
     */
    void cancel(final IGOODS item) {

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle("提示")
                .setMessage("确定取消通知吗？")
                .setPositiveButton("确定"
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Deletes by both goods id and sku id. On success the list for
                                // this adapter's type is reloaded into the fragment; onFail leaves
                                // the list as it is.
                                reserveData.delete(item.id, item.sku_id, new ReserveData.ReserveDataCallback() {
                                    @Override
                                    public void onSuccess() {
                                        reserveData.list(false, type, (ReserveTongzhiFragment)fragment);
                                    }

                                    @Override
                                    public void onFail(int errorcode) {
                                    }
                                });
                            }
                        }
                )
                .setNegativeButton("关闭"
                        , new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                );
        alert.show();

    }

    /**
     * Caches a row's child views. The fields are reset and rebound in getView on every bind.
     */
    static class Holder {
        WebImageView img;
        TextView title;
        TextView price;
        TextView attrs;
        TextView quantity;
        TextView cancel;
        TextView goods_status;
        TextView delete;
    }
}
