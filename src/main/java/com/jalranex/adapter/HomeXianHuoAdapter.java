/*
 * Fills a home-page list in which each row shows up to two goods side by side. getView reuses or
 * inflates a row, binds the left cell from the row's first good, and then hides the right cell,
 * blanks it, or binds it the same way. The ViewHolder finds the two cells and the split view, and
 * wraps each cell in a SubViewHolder that finds its image, text, tag and like views. Taps on a
 * cell or its add-to-cart view open GoodDetailActivity, while taps on like either ask for login or
 * toggle the good's collected state through collectListModel and redraw the list.
 */
package com.jalranex.adapter;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.jalranex.activity.GoodDetailActivity;
import com.braneza.BeeFramework.view.WebImageView;
import com.braneza.ecmobile.activity.LoginActivity;
import com.braneza.ecmobile.model.CollectListModel;
import com.braneza.ecmobile.protocol.IGOODS;
import com.xiuyi.haitao.R;

import java.util.List;

/**
 * Uses fields and methods from MultiColsGoodsListAdapter, such as inflater, context, session,
 * homeFragment, collectListModel, isSingleCol, REQUEST_CODE_LOGIN and getItem, none of which are
 * declared here.
 */
public class HomeXianHuoAdapter extends MultiColsGoodsListAdapter {

    /**
     * Passes Cols.two to the base adapter, which matches the two-cell row layout inflated in
     * getView.
     */
    public HomeXianHuoAdapter(Fragment homeFragment, List<IGOODS> data) {
        super(homeFragment, data, Cols.two);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each row item is a list of goods: index 0 fills the left cell and, when present, index 1
        // fills the right. The list must hold at least one good, since index 0 is read without a
        // check.
        final List<IGOODS> items = getItem(position);
        final ViewHolder holder;
        // A recycled row is reused only when its tag is this adapter's ViewHolder. Otherwise
        // home_xianhuo_two_items is inflated and a new holder is stored as its tag, so later binds
        // skip the view lookups.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.home_xianhuo_two_items, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        // 左边悬挂商品的内容
        final IGOODS goods1 = items.get(0);
        // Listeners are set again on every bind so that a recycled row opens the good now at this
        // position, not the one it showed before.
        holder.item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodDetailActivity.class);
                intent.putExtra("good_id", Integer.valueOf(goods1.id));
                context.startActivity(intent);
            }
        });
        holder.item1Holder.img.setImageWithURL(context, goods1.img.url,
                R.drawable.default_image_small);
        holder.item1Holder.title.setText(goods1.goods_name);
        holder.item1Holder.price.setText(goods1.shop_price);
        // The market price gets the rmb_flag string as a prefix, while the shop price is shown as
        // it comes; SubViewHolder has already set strike-through on the market price view.
        holder.item1Holder.marketPrice.setText(context.getString(R.string.rmb_flag) + goods1.market_price);
        holder.item1Holder.stock.setText("剩余：" + goods1.stock_number);
        // Add-to-cart opens the same detail screen as a cell tap, adding auto_open_add_dialog set
        // to true next to good_id.
        holder.item1Holder.addToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, GoodDetailActivity.class);
                it.putExtra("good_id", Integer.valueOf(goods1.id));
                it.putExtra("auto_open_add_dialog", true);
                context.startActivity(it);
            }
        });
        // The like icon follows collected: 0 shows ic_n_like and any other value shows ic_n_liked.
        if (goods1.collected == 0) {
            holder.item1Holder.like.setImageResource(R.drawable.ic_n_like);
        } else {
            holder.item1Holder.like.setImageResource(R.drawable.ic_n_liked);
        }
        holder.item1Holder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty session uid counts as logged out. The login screen is then
                // started from homeFragment with REQUEST_CODE_LOGIN, so the fragment receives its
                // result.
                if ((session.uid == null) || ("".equals(session.uid))) {
                    Intent it = new Intent(context, LoginActivity.class);
                    homeFragment.startActivityForResult(it, REQUEST_CODE_LOGIN);
                } else {
                    // With a user present, the current collected flag picks the call: 0 creates a
                    // collect entry and any other value deletes it, so each tap toggles the state.
                    if (goods1.collected == 0) {
                        collectListModel._collectCreate(Integer.valueOf(goods1.id), new CollectListModel.CollectDataCallback() {
                            @Override
                            public void onSuccess() {
                                // The flag changes only after the model reports success, and
                                // notifyDataSetChanged redraws the row so the icon follows the new
                                // value.
                                goods1.collected = 1;
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onSuccess(int collect_number) {
                            }

                            // On failure the flag stays as it was, and the redraw keeps the icon
                            // matching it.
                            @Override
                            public void onFail(int errorCode) {
                                notifyDataSetChanged();
                            }
                        });
                    } else {
                        collectListModel._collectDelete(Integer.valueOf(goods1.id), new CollectListModel.CollectDataCallback() {
                            @Override
                            public void onSuccess() {
                                goods1.collected = 0;
                                notifyDataSetChanged();
                            }

                            @Override
                            public void onSuccess(int collect_number) {
                            }

                            @Override
                            public void onFail(int errorCode) {
                                notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        });
        // All six tag views are hidden first so that a recycled row drops the tags of the good it
        // showed before; the loop then shows only the tags this good carries.
        holder.item1Holder.tag5.setVisibility(View.GONE);
        holder.item1Holder.tag6.setVisibility(View.GONE);
        holder.item1Holder.tag7.setVisibility(View.GONE);
        holder.item1Holder.tag8.setVisibility(View.GONE);
        holder.item1Holder.tag9.setVisibility(View.GONE);
        holder.item1Holder.tag10.setVisibility(View.GONE);
        // Each mark_id from "5" to "10" maps to its own view, other ids are ignored, and when two
        // tags share an id the later title wins. For example, tags with mark_id 6 and 9 leave tag6
        // and tag9 visible and the other four hidden.
        for (IGOODS.TAG tag : goods1.tags) {
            if (tag.mark_id.equals("5")) {
                holder.item1Holder.tag5.setVisibility(View.VISIBLE);
                holder.item1Holder.tag5.setText(tag.title);
            }
            if (tag.mark_id.equals("6")) {
                holder.item1Holder.tag6.setVisibility(View.VISIBLE);
                holder.item1Holder.tag6.setText(tag.title);
            }
            if (tag.mark_id.equals("7")) {
                holder.item1Holder.tag7.setVisibility(View.VISIBLE);
                holder.item1Holder.tag7.setText(tag.title);
            }
            if (tag.mark_id.equals("8")) {
                holder.item1Holder.tag8.setVisibility(View.VISIBLE);
                holder.item1Holder.tag8.setText(tag.title);
            }
            if (tag.mark_id.equals("9")) {
                holder.item1Holder.tag9.setVisibility(View.VISIBLE);
                holder.item1Holder.tag9.setText(tag.title);
            }
            if (tag.mark_id.equals("10")) {
                holder.item1Holder.tag10.setVisibility(View.VISIBLE);
                holder.item1Holder.tag10.setText(tag.title);
            }
        }

        // In single-column mode the right cell and the split are removed with GONE, so only the
        // left good shows, even when the row holds a second one.
        if (isSingleCol) {
            holder.item2.setVisibility(View.GONE);
            holder.split.setVisibility(View.GONE);
        } else {
            // In two-column mode a second good fills the right cell step by step as the left one
            // was filled above, with its own listeners, like toggle and tag pass.
            if (items.size() > 1) {
                holder.item2.setVisibility(View.VISIBLE);
                holder.split.setVisibility(View.VISIBLE);
                // 右边悬挂商品的内容
                final IGOODS goods2 = items.get(1);
                holder.item2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, GoodDetailActivity.class);
                        intent.putExtra("good_id", Integer.valueOf(goods2.id));
                        context.startActivity(intent);
                    }
                });
                holder.item2Holder.img.setImageWithURL(context, goods2.img.url,
                        R.drawable.default_image_small);
                holder.item2Holder.title.setText(goods2.goods_name);
                holder.item2Holder.price.setText(goods2.shop_price);
                holder.item2Holder.marketPrice.setText(context.getString(R.string.rmb_flag) + goods2.market_price);
                holder.item2Holder.stock.setText("剩余：" + goods2.stock_number);

                holder.item2Holder.addToCart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(context, GoodDetailActivity.class);
                        it.putExtra("good_id", Integer.valueOf(goods2.id));
                        it.putExtra("auto_open_add_dialog", true);
                        context.startActivity(it);
                    }
                });

                if (goods2.collected == 0) {
                    holder.item2Holder.like.setImageResource(R.drawable.ic_n_like);
                } else {
                    holder.item2Holder.like.setImageResource(R.drawable.ic_n_liked);
                }
                holder.item2Holder.like.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((session.uid == null) || ("".equals(session.uid))) {
                            Intent it = new Intent(context, LoginActivity.class);
                            homeFragment.startActivityForResult(it, REQUEST_CODE_LOGIN);
                        } else {
                            if (goods2.collected == 0) {
                                collectListModel._collectCreate(Integer.valueOf(goods2.id), new CollectListModel.CollectDataCallback() {
                                    @Override
                                    public void onSuccess() {
                                        goods2.collected = 1;
                                        notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onSuccess(int collect_number) {
                                    }

                                    @Override
                                    public void onFail(int errorCode) {
                                        notifyDataSetChanged();
                                    }
                                });
                            } else {
                                collectListModel._collectDelete(Integer.valueOf(goods2.id), new CollectListModel.CollectDataCallback() {
                                    @Override
                                    public void onSuccess() {
                                        goods2.collected = 0;
                                        notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onSuccess(int collect_number) {
                                    }

                                    @Override
                                    public void onFail(int errorCode) {
                                        notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                    }
                });
                // This is the same hide-then-show tag pass as for the left good, so stale tags
                // from a recycled row are cleared.
                holder.item2Holder.tag5.setVisibility(View.GONE);
                holder.item2Holder.tag6.setVisibility(View.GONE);
                holder.item2Holder.tag7.setVisibility(View.GONE);
                holder.item2Holder.tag8.setVisibility(View.GONE);
                holder.item2Holder.tag9.setVisibility(View.GONE);
                holder.item2Holder.tag10.setVisibility(View.GONE);
                for (IGOODS.TAG tag : goods2.tags) {
                    if (tag.mark_id.equals("5")) {
                        holder.item2Holder.tag5.setVisibility(View.VISIBLE);
                        holder.item2Holder.tag5.setText(tag.title);
                    }
                    if (tag.mark_id.equals("6")) {
                        holder.item2Holder.tag6.setVisibility(View.VISIBLE);
                        holder.item2Holder.tag6.setText(tag.title);
                    }
                    if (tag.mark_id.equals("7")) {
                        holder.item2Holder.tag7.setVisibility(View.VISIBLE);
                        holder.item2Holder.tag7.setText(tag.title);
                    }
                    if (tag.mark_id.equals("8")) {
                        holder.item2Holder.tag8.setVisibility(View.VISIBLE);
                        holder.item2Holder.tag8.setText(tag.title);
                    }
                    if (tag.mark_id.equals("9")) {
                        holder.item2Holder.tag9.setVisibility(View.VISIBLE);
                        holder.item2Holder.tag9.setText(tag.title);
                    }
                    if (tag.mark_id.equals("10")) {
                        holder.item2Holder.tag10.setVisibility(View.VISIBLE);
                        holder.item2Holder.tag10.setText(tag.title);
                    }
                }
            } else {
                // INVISIBLE, unlike the GONE used in single-column mode, hides the right cell and
                // the split but keeps the space they take in the layout.
                holder.item2.setVisibility(View.INVISIBLE);
                holder.split.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }


    /**
     * Holds the row's left cell, right cell and split view, plus one SubViewHolder per cell;
     * getView stores it as the row's tag.
     */
    static class ViewHolder {
        @InjectView(R.id.item1)
        View item1;
        SubViewHolder item1Holder;
        @InjectView(R.id.item2)
        View item2;
        SubViewHolder item2Holder;
        @InjectView(R.id.split)
        View split;

        /**
         * The ButterKnife inject must run first, because item1 and item2 stay null until it binds
         * them. Both cells are searched for the same child ids, so each SubViewHolder looks only
         * inside its own cell to get that cell's views.
         */
        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
            item1Holder = new SubViewHolder(item1);
            item2Holder = new SubViewHolder(item2);
        }

        /**
         * Views of one goods cell; getView fills them from a single IGOODS.
         */
        static class SubViewHolder {
            @InjectView(R.id.img)
            WebImageView img;
            @InjectView(R.id.tag5)
            TextView tag5;
            @InjectView(R.id.tag6)
            TextView tag6;
            @InjectView(R.id.tag7)
            TextView tag7;
            @InjectView(R.id.tag8)
            TextView tag8;
            @InjectView(R.id.tag9)
            TextView tag9;
            @InjectView(R.id.tag10)
            TextView tag10;
            @InjectView(R.id.title)
            TextView title;
            @InjectView(R.id.price)
            TextView price;
            @InjectView(R.id.like)
            ImageView like;
            @InjectView(R.id.stock)
            TextView stock;
            @InjectView(R.id.market_price)
            TextView marketPrice;
            @InjectView(R.id.add_to_cart)
            TextView addToCart;

            public SubViewHolder(View subView) {
                ButterKnife.inject(this, subView);
                // Strike-through is set once here rather than on every bind, because it stays on
                // the view when the row is recycled.
                marketPrice.getPaint().setStrikeThruText(true); // 删除线
            }
        }
    }
}
