/*
 * Binds each reserved goods item of ReserveData to a list row and chooses the row's buttons by
 * matching item.state against the state constants. Cancel, delete and refund actions call
 * reserveData.cancelBook or reserveData.refund, and on success ask reserveData.list to reload for
 * the fragment. The pay-balance action opens ConfirmOrderActivity, and tapping anywhere else on
 * the row opens GoodDetailActivity. The adapter keeps the list object it was given at
 * construction, so a different list later assigned to reserveData.reservedGoodsList is not seen
 * here.
 */
package com.braneza.ecmobile.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalranex.activity.GoodDetailActivity;
import com.jalranex.fragment.ReserveYudingFragment;
import com.jalranex.model.ReserveData;
import com.braneza.BeeFramework.view.WebImageView;
import com.braneza.ecmobile.activity.ConfirmOrderActivity;
import com.braneza.ecmobile.component.Helper;
import com.braneza.ecmobile.protocol.IGOODS;
import com.xiuyi.haitao.R;

import java.util.ArrayList;
import java.util.List;

public class ReservesYudingListAdapter extends BaseAdapter {

    /**
     * Compared with item.state through equals, so a null state throws in getView.
     */
    public static final String PAY_FULL = "10001";
    public static final String REFUND = "10002";
    public static final String WAIT_PAY = "10003";
    public static final String PAID = "10004";
    public static final String LOST_CHANCE = "10005";
    /**
     * WAIT_PAY_FULL is the only state that makes the delete view visible, giving a row two
     * actions.
     */
    public static final String WAIT_PAY_FULL = "10006";
    public static final String REFUNDING = "10007";

    private Context context;
    private List<IGOODS> data = new ArrayList<IGOODS>();
    /**
     * Source of the rows and target of every cancel, refund and reload call made from a row.
     */
    private ReserveData reserveData;

    /**
     * Cast to ReserveYudingFragment on every reload, so it must be that type when passed in.
     */
    private Fragment fragment;
    /**
     * Passed back unchanged to reserveData.list on each reload.
     */
    private String type;

    /**
     * _reserveData must be non-null; the initial ArrayList is replaced by the very list object
     * held in reserveData, not a copy.
     */
    public ReservesYudingListAdapter(Context _context, String _type, ReserveData _reserveData, Fragment _fragment) {
        context = _context;
        type = _type;
        fragment = _fragment;
        reserveData = _reserveData;
        data = reserveData.reservedGoodsList;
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
        // The row position doubles as its id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (null == convertView) {
            convertView = View.inflate(context, R.layout.reserve_goods_item, null);
            holder = new Holder();
            holder.img = (WebImageView) convertView.findViewById(R.id.gooditem_photo);
            holder.title = (TextView) convertView.findViewById(R.id.good_desc);
            holder.price = (TextView) convertView.findViewById(R.id.shop_price);
            holder.attrs = (TextView) convertView.findViewById(R.id.attrs);
            holder.quantity = (TextView) convertView.findViewById(R.id.quantity);
            holder.cancel = (TextView) convertView.findViewById(R.id.cancel);
            holder.delete = (TextView) convertView.findViewById(R.id.delete);
            holder.goods_status = (TextView) convertView.findViewById(R.id.goods_status);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        final IGOODS item = getItem(position);
        // Rows are recycled, so texts, visibilities and handlers are reset here before the state
        // chain. A state that skips a setting shows these defaults, not the previous row's.
        holder.cancel.setText("取消预定");
        // Loads the thumbnail URL and passes the small default drawable to the image view;
        // item.img must be non-null.
        holder.img.setImageWithURL(context, item.img.thumb, R.drawable.default_image_small);
        holder.title.setText(item.goods_name);
        holder.price.setText(item.shop_price);
        // Hides the attributes line when the item has none, so an empty gap is not shown.
        if (item.attributesByString.size() < 1) {
            holder.attrs.setVisibility(View.GONE);
        } else {
            holder.attrs.setVisibility(View.VISIBLE);
            holder.attrs.setText(Helper.join(", ", item.attributesByString));
        }

        holder.quantity.setText("数量: " + item.quantity);
        holder.cancel.setVisibility(View.VISIBLE);
        holder.goods_status.setVisibility(View.GONE);

        holder.delete.setText("取消预定");
        holder.delete.setVisibility(View.GONE);
        // Clears handlers from a recycled row; REFUNDING and any unmatched state leave both views
        // with no handler.
        holder.cancel.setOnClickListener(null);
        holder.delete.setOnClickListener(null);

        Log.i("daogou", "item state: " + item.state);
        
        // A state matching none of the seven constants keeps the defaults above: cancel visible
        // with its default label and no handler, status hidden.
        if (item.state.equals(PAY_FULL)) {
            holder.goods_status.setVisibility(View.VISIBLE);
            holder.goods_status.setText(item.state_msg);
            holder.cancel.setText("查物流");
            holder.cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                }
            });
        } else if (item.state.equals(REFUND)) {
            // Shows the status message and a delete action that removes the booking through
            // cancelBook.
            holder.goods_status.setVisibility(View.VISIBLE);
            holder.goods_status.setText(item.state_msg);
            holder.cancel.setText("删除");
            holder.cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    reserveData.cancelBook(item.reserve_order_id, new ReserveData.ReserveDataCallback() {
                        @Override
                        public void onSuccess() {
                            // Reloads the list with the same type so the row reflects the server's
                            // new state.
                            reserveData.list(false, type, (ReserveYudingFragment) fragment);
                        }

                        @Override
                        public void onFail(int error_code) {
                        }
                    });
                }
            });
        } else if (item.state.equals(WAIT_PAY)) {
            // No deposit is paid yet, so the booking is cancelled outright.
            holder.cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    reserveData.cancelBook(item.reserve_order_id, new ReserveData.ReserveDataCallback() {
                        @Override
                        public void onSuccess() {
                            reserveData.list(false, type, (ReserveYudingFragment) fragment);
                        }

                        @Override
                        public void onFail(int error_code) {
                        }
                    });
                }
            });
        } else if (item.state.equals(PAID)) {
            // With the deposit paid, cancelling goes through the refund confirmation instead of
            // cancelBook.
            holder.cancel.setText("取消预定");
            holder.cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    refund(item);
                }
            });
        } else if (item.state.equals(LOST_CHANCE)) {
            holder.goods_status.setVisibility(View.VISIBLE);
            holder.goods_status.setText(item.state_msg);
            holder.cancel.setText("删除");
            holder.cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    reserveData.cancelBook(item.reserve_order_id, new ReserveData.ReserveDataCallback() {
                        @Override
                        public void onSuccess() {
                            reserveData.list(false, type, (ReserveYudingFragment) fragment);
                        }

                        @Override
                        public void onFail(int error_code) {
                        }
                    });
                }
            });
        } else if (item.state.equals(WAIT_PAY_FULL)) {
            // Two actions: the cancel view becomes "pay balance", and the delete view, labelled as
            // cancel-booking, asks for a refund.
            holder.goods_status.setVisibility(View.VISIBLE);
            holder.goods_status.setText(item.state_msg);
            holder.cancel.setText("支付余款");
            holder.cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The extras tell ConfirmOrderActivity to pay the balance of this booking:
                    // mode, booking id, sku and quantity.
                    Intent it = new Intent(context, ConfirmOrderActivity.class);
                    it.putExtra("mode", "book_pay_full");
                    it.putExtra("reserve_order_id", item.reserve_order_id);
                    it.putExtra("sku_id", item.sku_id);
                    it.putExtra("quantity",item.quantity);
                    context.startActivity(it);
                }
            });
            holder.delete.setVisibility(View.VISIBLE);
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    refund(item);
                }
            });
        } else if (item.state.equals(REFUNDING)) {
            // A refund in progress offers no action; only the status message is shown.
            holder.cancel.setVisibility(View.GONE);
            holder.goods_status.setVisibility(View.VISIBLE);
            holder.goods_status.setText(item.state_msg);
        }

        // open the goods detail page
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent it = new Intent(context, GoodDetailActivity.class);
                // Reads data.get(position) when tapped rather than the bound item, so it uses
                // whatever element sits at that position at click time.
                it.putExtra("good_id", Integer.valueOf(data.get(position).id));
                context.startActivity(it);
            }
        });

        return convertView;
    }

    /**
     * Cached child views of one row, stored as the row view's tag.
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

    /**
     * Asks for confirmation before refunding; only the positive button sends reserveData.refund
     * with an empty second argument and then reloads the list, while the negative button just
     * closes the dialog.
     */
    void refund(final IGOODS item) {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);

        alert.setTitle("提示")
                .setMessage("确定取消预定吗？取消后已付定金会退还到您的示例商城账户中")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        reserveData.refund(item.reserve_order_id, "", new ReserveData.ReserveDataCallback() {
                            @Override
                            public void onSuccess() {
                                reserveData.list(false, type, (ReserveYudingFragment) fragment);
                            }

                            @Override
                            public void onFail(int error_code) {
                            }
                        });
                    }
                }).setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        alert.show();
    }

}
