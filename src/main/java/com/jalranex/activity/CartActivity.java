/*
 * Shows the CartModel's rows and lets the user select rows, change quantities and delete rows,
 * then pushes all quantities to the server before opening order confirmation. Every server reply
 * comes back through OnMessageResponse, which branches on the URL suffix. A list reply binds the
 * adapter and preselects rows whose sku_id matches the select_sku extra. A delete reply drops
 * goodsToDelete. An update reply opens ConfirmOrderActivity or LoginActivity depending on the
 * session uid. updateTotalPrice recomputes the three stored totals from selectedCartIds, and those
 * values are what the checkout Intents carry.
 */
package com.jalranex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.androidquery.callback.AjaxStatus;
import com.jalranex.view.CounterView;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.BeeFramework.view.WebImageView;
import com.braneza.ecmobile.activity.ConfirmOrderActivity;
import com.braneza.ecmobile.activity.LoginActivity;
import com.braneza.ecmobile.component.Helper;
import com.braneza.ecmobile.model.CartModel;
import com.braneza.ecmobile.model.ProtocolConst;
import com.braneza.ecmobile.protocol.ATTRIBUTE;
import com.braneza.ecmobile.protocol.CartUpdateAction;
import com.braneza.ecmobile.protocol.IGOODS;
import com.braneza.ecmobile.protocol.SESSION;
import com.xiuyi.haitao.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cart screen. Totals and checkout cover only the selected rows. Selection is kept as cart_id
 * strings in selectedCartIds.
 */
public class CartActivity extends DrawerActivity implements BusinessResponse {
  private LayoutInflater inflater;
  private CartModel cartModel;
  private ListView listView;
  private CartGoodsAdapter adapter;
  private View submit;
  private TextView total_price;
  private View footerView;
  private View emptyView;
  private View bottom_bar;
  /**
   * Both the adapter's bind and updateTotalPrice read this list. It is cleared after a placed
   * order and in onDestroy.
   */
  private List<String> selectedCartIds = new ArrayList<>();
  /**
   * When true, the bottom bar and footer stay hidden. enterEditMode sets it, and handleEmpty
   * resets it once the cart is empty.
   */
  private boolean editMode = false;
  /**
   * Taken from the launching Intent and may be null. When set, list replies preselect matching
   * rows.
   */
  private String select_sku;
  /**
   * These three totals are cached from the last updateTotalPrice and sent as extras to
   * ConfirmOrderActivity.
   */
  private double totalPrice;
  private double total_goods_price;
  private double total_shipping_price;
  private Helper helper;

  public static final int requestCodeForLogin = 11;
  public static final int requestCodeForPlaceOrder = 12;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.cart_fragment);

    inflater = getLayoutInflater();
    if (cartModel == null) {
        cartModel = new CartModel(this);
        // Registering this activity as the listener is what routes the list, delete and update
        // replies into OnMessageResponse.
        cartModel.addResponseListener(this);
    }
    cartModel.list();
    helper = new Helper(this);

    setTitle("购物车");
    listView = (ListView) findViewById(R.id.xlistview);
    total_price = (TextView) findViewById(R.id.total_price);
    submit = findViewById(R.id.submit);
    bottom_bar = findViewById(R.id.bottom_bar);
    emptyView = findViewById(R.id.emptyview);

    // The footer holds the subtotal, shipping and total lines that updateTotalPrice fills. It is
    // attached here, before OnMessageResponse first sets the adapter.
    footerView = inflater.inflate(R.layout.cart_total_info, null);
    listView.addFooterView(footerView);

    select_sku = getIntent().getStringExtra("select_sku");

    setListeners();
  }

  private void setListeners() {
    submit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Checkout needs at least one selected row. Otherwise every row's quantity is pushed with
        // update, and the CARTUPDATE reply continues to confirmation or login.
        if (selectedCartIds.size() < 1) {
          Toast.makeText(getActivity(), "请至少选择一件商品", Toast.LENGTH_SHORT).show();
        }
        else {
          cartModel.update(getUpdates());
        }
      }
    });

    emptyView.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent it = new Intent(getActivity(), HomeActivity.class);
        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(it);
      }
    });
  }

  /**
   * Gives the anonymous listeners a short way to reach this activity as a Context.
   */
  CartActivity getActivity() {
    return this;
  }


  private void enterEditMode() {
    // Edit mode starts only when the cart has at least one row.
    if (cartModel != null && cartModel.goodses.size() >= 1) {
      editMode = true;
      bottom_bar.setVisibility(View.GONE);
      footerView.setVisibility(View.GONE);
      adapter.notifyDataSetChanged();
      supportInvalidateOptionsMenu();

      helper.trackEvent("cart", "edit", "edit");
    }
  }

  /**
   * Builds one update action per row in the whole cart, not only the selected rows, from the
   * locally edited quantity. For example, cart_id "42" with quantity 3 becomes cart_id 42,
   * quantity 3. A cart_id that isn't an integer makes Integer.valueOf throw.
   */
  private List<CartUpdateAction> getUpdates() {
    List<CartUpdateAction> updates = new ArrayList<>();
    for (IGOODS goods : cartModel.goodses) {
      CartUpdateAction update = new CartUpdateAction();
      update.action = "update";
      update.cart_id = Integer.valueOf(goods.cart_id);
      update.quantity = goods.quantity;

      updates.add(update);
    }
    return updates;
  }

  /**
   * The reply is handled by the same CARTUPDATE branch that checkout uses.
   */
  private void leaveEditMode() {
    cartModel.update(getUpdates());
    helper.trackEvent("cart", "edit", "commit");
  }

  /**
   * Sums shop_price × quantity and goods_retransfer_fee × quantity over the selected rows only.
   * For example, one selected row with shop_price "12.5", fee "3" and quantity 2 gives goods 25.0,
   * shipping 6.0 and total 31.0. An empty selection gives zeros everywhere.
   */
  private void updateTotalPrice() {
    double price = 0;
    double shipping_price = 0;
    double goodsPrice = 0;
    for (String cart_id : selectedCartIds) {
      IGOODS goods = cartModel.getGoodsByCartId(cart_id);
      shipping_price += Double.valueOf(goods.goods_retransfer_fee) * goods.quantity;
      goodsPrice += Double.valueOf(goods.shop_price) * goods.quantity;
      // This is reassigned on every pass, so after the loop it equals shipping plus goods; with no
      // selection it stays 0.
      price = shipping_price + goodsPrice;
    }

    totalPrice = price;
    total_shipping_price = shipping_price;
    total_goods_price = goodsPrice;

    String rmb = getString(R.string.rmb_flag);
    total_price.setText(rmb + Helper.toFixed(price));
    ((TextView) footerView.findViewById(R.id.total_goods_price)).setText(rmb + Helper.toFixed(goodsPrice));
    ((TextView) footerView.findViewById(R.id.total_shipping_price)).setText(rmb + Helper.toFixed(shipping_price));
    ((TextView) footerView.findViewById(R.id.total_price)).setText(rmb + Helper.toFixed(price));

    // The adapter is still null when onResume runs before the first list reply, so the rebind is
    // skipped then.
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Chooses one of three layouts: an empty cart shows the empty view and leaves edit mode, edit
   * mode hides the bar and footer, and otherwise both are shown.
   */
  private void handleEmpty() {
    if (cartModel.goodses.size() < 1) {
      listView.setEmptyView(emptyView);
      bottom_bar.setVisibility(View.GONE);
      footerView.setVisibility(View.GONE);
      editMode = false;
    }
    else if (editMode) {
      bottom_bar.setVisibility(View.GONE);
      footerView.setVisibility(View.GONE);
    }
    else {
      bottom_bar.setVisibility(View.VISIBLE);
      footerView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void OnMessageResponse(String url, JSONObject jo,
                                AjaxStatus status) throws JSONException {
    if (url.endsWith(ProtocolConst.CARTLIST)) {
      if (adapter == null) {
        adapter = new CartGoodsAdapter();
      }

      handleEmpty();
      listView.setAdapter(adapter);

      // The contains check keeps a repeated list reply from adding the same cart_id twice.
      if (select_sku != null) {
        for (IGOODS goods : cartModel.goodses) {
          if (goods.sku_id.equals(select_sku)) {
            if (!selectedCartIds.contains(goods.cart_id)) {
              selectedCartIds.add(goods.cart_id);
            }
          }
        }
      }

      // Totals are recomputed after preselection so the bar reflects the rows just selected.
      updateTotalPrice();
    }
    else if (url.endsWith(ProtocolConst.CARTDELETE)) {
      // This depends on goodsToDelete, set by the row's delete click. It removes that row from
      // both the model list and the selection.
      try {
        cartModel.goodses.remove(goodsToDelete);
        selectedCartIds.remove(goodsToDelete.cart_id);

        handleEmpty();
        updateTotalPrice();
      }
      catch (Exception e) {

      }
    }
    else if (url.endsWith(ProtocolConst.CARTUPDATE)) {
      SESSION session = SESSION.getInstance();
      // A logged-in session needs a non-null, non-empty uid. Otherwise login is opened, and its
      // result continues in onActivityResult.
      if (session.uid != null && !"".equals(session.uid)) {
        Intent it = new Intent(getActivity(), ConfirmOrderActivity.class);
        it.putExtra("total_price", totalPrice);
        it.putExtra("total_goods_price", total_goods_price);
        it.putExtra("total_shipping_price", total_shipping_price);
        // Confirmation receives the selected cart_ids plus the totals cached by the last
        // updateTotalPrice.
        it.putExtra("cart_ids", selectedCartIds.toArray(new String[selectedCartIds.size()]));
        startActivityForResult(it, requestCodeForPlaceOrder);

        helper.trackEvent("cart", "submit", "haslogin");
      }
      else {
        Intent it = new Intent(getActivity(), LoginActivity.class);
        startActivityForResult(it, requestCodeForLogin);

        helper.trackEvent("cart", "submit", "notlogin");
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    // Refreshes the bar and footer whenever the screen returns to the foreground.
    updateTotalPrice();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // The selection lives only as long as this activity.
    selectedCartIds.clear();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == requestCodeForLogin) {
      if (resultCode == Activity.RESULT_OK) {
        // After a successful login, confirmation opens with the totals and selection that existed
        // before login.
        Intent it = new Intent(getActivity(), ConfirmOrderActivity.class);
        it.putExtra("total_price", totalPrice);
        it.putExtra("total_goods_price", total_goods_price);
        it.putExtra("total_shipping_price", total_shipping_price);
        it.putExtra("cart_ids", selectedCartIds.toArray(new String[selectedCartIds.size()]));
        startActivityForResult(it, requestCodeForPlaceOrder);
      }
    }
    else if (requestCode == requestCodeForPlaceOrder) {
      if (resultCode == Activity.RESULT_OK) {
        // After an order is placed, the selection is cleared and the list is reloaded. The list
        // reply preselects any row still matching select_sku.
        selectedCartIds.clear();
        cartModel.list();
      }
    }
  }

  /**
   * Holds only the most recent row whose delete was clicked. A second click before the reply
   * replaces it.
   */
  private IGOODS goodsToDelete;

  /**
   * Rows come straight from cartModel.goodses, and each row's id is simply its position.
   */
  private class CartGoodsAdapter extends BaseAdapter {
    @Override
    public int getCount() {
      return cartModel.goodses.size();
    }

    @Override
    public IGOODS getItem(int position) {
      return cartModel.goodses.get(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;

      // Row views are recycled, and the holder is kept in the view's tag, so every field below
      // must be rebound for the current item.
      if (convertView == null) {
        convertView = inflater.inflate(R.layout.cart_item, null);
        holder = new ViewHolder(convertView);
        convertView.setTag(holder);
      }
      else {
        holder = (ViewHolder) convertView.getTag();
      }

      final IGOODS item = getItem(position);
      String rmb = getString(R.string.rmb_flag);
      holder.thumb.setImageWithURL(getActivity(), item.img.thumb, R.drawable.default_image_small);

      // The discount badge shows only for a non-empty value below 10. For example, "8.5" shows
      // 8.5折 and "10" hides it; a non-numeric value would throw.
      if (!"".equals(item.zhekou_price) && !(Double.valueOf(item.zhekou_price) >= 10.0)) {
        holder.zhekou.setVisibility(View.VISIBLE);
        holder.zhekou.setText(item.zhekou_price + "折");
      }
      else {
        holder.zhekou.setVisibility(View.GONE);
      }

      if (item.store_logo != null && !"".equals(item.store_logo)) {
        holder.source.setVisibility(View.VISIBLE);
        holder.store_logo.setImageWithURL(getActivity(), item.store_logo, R.drawable.default_image_small);
      }
      else {
        holder.source.setVisibility(View.GONE);
      }

      holder.title.setText(item.goods_name);
      // The row shows its line total, unit price × quantity, not the unit price.
      holder.price.setText(rmb + Helper.toFixed(Double.valueOf(item.shop_price)* item.quantity));

      // A zero market price hides the struck-through original price. Otherwise it is also shown
      // per line.
      if (Double.valueOf(item.market_price) == 0) {
        holder.market_price.setVisibility(View.GONE);
      }
      else {
        holder.market_price.setVisibility(View.VISIBLE);
        holder.market_price.setText(rmb + Helper.toFixed(Double.valueOf(item.market_price) * item.quantity));
      }
      holder.shipping_fee.setText("运费: " + rmb + Helper.toFixed(Double.valueOf(item.goods_retransfer_fee) * item.quantity));
      // The counter may still carry a previous row's limits and count, so it is reset and reloaded
      // with this row's maximum and quantity.
      holder.counter.realReset();
      holder.counter.setMax(item.max_buy_number);
      holder.counter.setCount(item.quantity);

      holder.counter.setCounterListener(new CounterView.CounterListener() {
        @Override
        public void onChange(int count) {
          // The new count is written straight into the IGOODS object, which getUpdates later
          // reads. Nothing reaches the server until checkout.
          item.quantity = count;
          updateTotalPrice();
        }
      });

      // A recycled row still holds the previous item's attribute views, so they are removed first.
      holder.attrs.removeAllViews();
      if (item.attributes != null && item.attributes.size() > 0) {
        for (ATTRIBUTE attr : item.attributes) {
          LinearLayout attrView = (LinearLayout)inflater.inflate(R.layout.cart_attr_item, null);
          TextView t = (TextView)attrView.findViewById(R.id.text);
          t.setText(attr.attr_name + ": "+ attr.attr_value);
          holder.attrs.addView(attrView);
        }
      }

      // Checked state comes from selectedCartIds on every bind, not from the holder.
      if (selectedCartIds.contains(item.cart_id)) {
        holder.checked = true;
        holder.body.setBackgroundResource(R.drawable.cart_item_selected_bg);
        holder.selected.setVisibility(View.VISIBLE);
      }
      else {
        holder.checked = false;
        holder.body.setBackgroundResource(R.drawable.cart_item_bg);
        holder.selected.setVisibility(View.GONE);
      }

      // A final copy lets the listener toggle the flag on this holder.
      final ViewHolder clickHolder = holder;
      holder.body.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Flips the flag set during this bind and keeps selectedCartIds in step with it.
          clickHolder.checked = !clickHolder.checked;
          if (clickHolder.checked) {
            selectedCartIds.add(item.cart_id);
          }
          else {
            selectedCartIds.remove(item.cart_id);
          }

          updateTotalPrice();
        }
      });


      holder.delete.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // The row is removed locally only when the CARTDELETE reply arrives, using
          // goodsToDelete.
          cartModel.delete(item.cart_id);
          goodsToDelete = item;

          helper.trackEvent("cart", "delete", "click");
        }
      });

      // Only the thumbnail opens the detail screen. item.id must parse as an integer.
      View.OnClickListener go2detail = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Intent it = new Intent(getActivity(), GoodDetailActivity.class);
          it.putExtra("good_id", Integer.valueOf(item.id));
          startActivity(it);

          helper.trackEvent("cart", "viewdetail", "view_detail");
        }
      };

      holder.thumb.setOnClickListener(go2detail);
      return convertView;
    }
  }

  /**
   * checked mirrors whether the currently bound row is in selectedCartIds. Bind sets it, and a
   * body click toggles it.
   */
  static class ViewHolder {
    @InjectView(R.id.body) View body;
    @InjectView(R.id.source) View source;
    @InjectView(R.id.store_logo) WebImageView store_logo;
    @InjectView(R.id.thumb) WebImageView thumb;
    @InjectView(R.id.zhekou) TextView zhekou;
    @InjectView(R.id.title) TextView title;
    @InjectView(R.id.attrs) LinearLayout attrs;
    @InjectView(R.id.delete) View delete;
    @InjectView(R.id.price) TextView price;
    @InjectView(R.id.market_price) TextView market_price;
    @InjectView(R.id.shipping) TextView shipping_fee;
    @InjectView(R.id.counter) CounterView counter;
    @InjectView(R.id.selected) View selected;

    boolean checked = false;

    public ViewHolder(View v) {
      ButterKnife.inject(this, v);
      // The strike-through is applied once per holder, so every row reusing it keeps the struck
      // market price.
      market_price.getPaint().setStrikeThruText(true);
    }
  }
}
