/*
 * Shows a centered popup where the shopper picks a product variant, sees its price and quantity
 * limit, and adds it to the cart or goes straight to order confirmation. The detail constructor
 * stores the goods, binds views through setView, then runs setup, which preselects a sole SKU or
 * builds one spinner per attribute name. Each spinner choice updates selectedAttrIds, finds the
 * matching SKU and refreshes the price; subclasses override setView, setPrice and addToCart.
 */
package com.jalranex.component;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.jalranex.view.CounterView;
import com.braneza.ecmobile.activity.ConfirmOrderActivity;
import com.braneza.ecmobile.component.Helper;
import com.braneza.ecmobile.model.CartModel;
import com.braneza.ecmobile.protocol.ATTRIBUTE;
import com.braneza.ecmobile.protocol.IGOODS;
import com.braneza.ecmobile.protocol.SKU;
import com.xiuyi.haitao.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddToCartPopup extends CenterDialog {

    /**
     * Passed to Helper.requestLogin when buy-now needs a login first.
     */
    public static final int REQUEST_CODE_BUYNOW    = 22;

    @InjectView(R.id.attrs)
    LinearLayout attrs;

    @InjectView(R.id.price)
    TextView price;

    @InjectView(R.id.counter)
    CounterView counter;

    @InjectView(R.id.ok)
    TextView addToCartBtn;

    @InjectView(R.id.ok2)
    TextView buyNowBtn;

    @InjectView(R.id.split)
    View split;

    private CartModel cartModel;
    private Helper helper;

    private CartListener cartListener;

    /**
     * Filled by setup; the spinner listeners index into it by group position, so its order must
     * match the rows added to attrs.
     */
    List<AttrsGroup> attrsGroups = new ArrayList<AttrsGroup>();
    IGOODS detail;
    /**
     * One chosen attr_value_id per attribute group, indexed like attrsGroups; stays null when
     * there is only one SKU.
     */
    String selectedAttrIds[];
    /**
     * Null means no choice matches any SKU; setPrice, addToCart and buyNow all check it.
     */
    SKU selectedSKU;

    /**
     * Builds only the dialog frame: setView and setup do not run and detail stays null, so the
     * injected fields are unset.
     */
    public AddToCartPopup(Context context) {
        super(context);
    }

    public AddToCartPopup(Context context, IGOODS detail) {
        super(context);
        this.detail = detail;
        // setView must run before setup, since setup writes to attrs, price and counter; a
        // subclass's overriding setView runs here too.
        setView();
        setup();
    }

    public void setView() {
        setContent(R.layout.add_to_cart_popup_n);
        ButterKnife.inject(this, contentView);
    }

    @OnClick (R.id.ok)
    void addToCart() {
        if (selectedSKU == null || !selectedSKU.enable) {
            Toast.makeText(context, "您选择的商品目前缺货", Toast.LENGTH_SHORT).show();
            return;
        }

        // Quantity is read when the button is pressed, not when the SKU was chosen.
        int quantity = counter.getCount();

        String sku_id = selectedSKU.sku_id;
        // add to cart
        if (cartModel == null) {
            // Created on first use and reused for later adds from this popup.
            cartModel = new CartModel(context);
        }
        cartModel.add(sku_id, quantity, new CartModel.CartModelCallback() {
            @Override
            public void onSuccess() {
                // Only the success path is handled here: listener, confirmation toast, counter
                // reset and dismissal.
                if (cartListener != null) {
                    cartListener.onAdd();
                }
                Toast.makeText(context, "已成功加入购物车", Toast.LENGTH_SHORT).show();
                counter.reset();
                dismiss();
            }
        });
    }

    @OnClick (R.id.ok2)
    public void buyNow() {

        if (selectedSKU == null || !selectedSKU.enable) {
            Toast.makeText(context, "您选择的商品目前缺货", Toast.LENGTH_SHORT).show();
            return;
        }

        if (helper == null) {
            helper = new Helper(context);
        }

        // A true result stops here without opening the order screen.
        if (helper.requestLogin(REQUEST_CODE_BUYNOW)) {
            return;
        }

        int quantity = counter.getCount();

        String sku_id = selectedSKU.sku_id;

        Intent it = new Intent(context, ConfirmOrderActivity.class);
        // The order screen receives only the SKU id and quantity; BookPopup adds goods_id and a
        // mode as well.
        it.putExtra("sku_id", sku_id).putExtra("quantity", quantity);
        context.startActivity(it);

        counter.reset();
        dismiss();
    }

    void setPrice() {
        // A missing or disabled SKU shows the out-of-stock text and leaves the counter's maximum
        // as it was.
        if (selectedSKU == null || !selectedSKU.enable) {
            price.setText("缺货");
            return;
        }

        price.setText("¥" + selectedSKU.shop_price);
        counter.setMax(selectedSKU.max_buy_number);
    }

    protected void setup() {
        // With exactly one SKU no spinners are built and that SKU is preselected, enabled or not.
        if (detail.skus.size() == 1) {
            selectedSKU = detail.skus.get(0);
            setPrice();
        } else {
            attrsGroups = getAttrsGroups();
            for (int i = 0; i < attrsGroups.size(); i++) {
                AttrsGroup attr = attrsGroups.get(i);
                final ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.attrs_item, null);
                attrs.addView(vg);

                TextView label = (TextView) vg.findViewById(R.id.label);
                Spinner values = (Spinner) vg.findViewById(R.id.values);

                ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(context, android.R.layout.simple_spinner_item, getValuesList(attr));
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                values.setAdapter(adapter);
                label.setText(attr.label);

                final int finalGroupIndex = i;
                values.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Example: with groups Color then Size, picking the Size value with id 7
                        // writes selectedAttrIds[1] = 7, then the first SKU whose attrs contain
                        // every stored id becomes selectedSKU.
                        selectedAttrIds[finalGroupIndex] = attrsGroups.get(finalGroupIndex).values.get(position).attr_value_id;
                        selectedSKU = getSkuByAttrIds(Arrays.asList(selectedAttrIds));
                        setPrice();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }

            // Allocated after the listeners are attached; they only touch it inside
            // onItemSelected.
            selectedAttrIds = new String[attrsGroups.size()];
        }

        // Runs after setPrice in the single-SKU branch, so the goods-level max_buy_number replaces
        // the SKU's limit until the next setPrice call.
        counter.setMax(detail.max_buy_number);
    }

    /**
     * One spinner label per attribute in the group's order, so a spinner position is also an index
     * into attr.values.
     */
    private List<CharSequence> getValuesList(AttrsGroup attr) {
        List<CharSequence> results = new ArrayList<CharSequence>();
        for (ATTRIBUTE attribute : attr.values) {
            results.add(attribute.attr_value);
        }
        return results;
    }

    private class AttrsGroup {
        String label;
        ArrayList<ATTRIBUTE> values = new ArrayList<ATTRIBUTE>();
    }

    /**
     * Groups detail.attributes by attr_name, keeping first-appearance order of names and values;
     * for example Color:Red, Size:M, Color:Blue yields Color{Red, Blue} then Size{M}.
     */
    private List<AttrsGroup> getAttrsGroups() {
        List<AttrsGroup> result = new ArrayList<AttrsGroup>();
        for (int i = 0; i < detail.attributes.size(); i++) {
            ATTRIBUTE attr = detail.attributes.get(i);
            boolean contain = false;
            for (int j = 0; j < result.size(); j++) {
                AttrsGroup group = result.get(j);
                if (group.label.equals(attr.attr_name)) {
                    contain = true;
                    group.values.add(attr);
                    break;
                }
            }
            if (!contain) {
                AttrsGroup group = new AttrsGroup();
                group.label = attr.attr_name;
                group.values.add(attr);
                result.add(group);
            }
        }

        return result;
    }

    private ATTRIBUTE getAttrById(String id) {
        ATTRIBUTE result = null;
        for (int i = 0; i < detail.attributes.size(); i++) {
            ATTRIBUTE attribute = detail.attributes.get(i);
            if (attribute.attr_value_id.equals(id)) {
                result = attribute;
                break;
            }
        }
        return result;
    }

    private String getAttrsString(ArrayList<String> ids) {
        String res = "";
        for (int i = 0; i < ids.size(); i++) {
            String id = ids.get(i);
            ATTRIBUTE attr = getAttrById(id);
            res += " " + attr.attr_value;
        }
        return res;
    }

    private List<SKU> getSkusByAttrId(String attrId) {
        List<SKU> result = new ArrayList<SKU>();
        for (SKU sku : detail.skus) {
            if (sku.attrs.contains(attrId) && sku.enable) {
                result.add(sku);
            }
        }

        return result;
    }

    /**
     * Returns the first SKU containing every id without checking enable, so a disabled match still
     * reaches setPrice, which then reports it as out of stock.
     */
    private SKU getSkuByAttrIds(List<String> attrIds) {
        SKU result = null;
        for (SKU sku : detail.skus) {
            if (sku.attrs.containsAll(attrIds)) {
                result = sku;
                break;
            }
        }
        return result;
    }


    /**
     * First enabled SKU; falls back to the first SKU when none is enabled, and null when there are
     * no SKUs.
     */
    private SKU getDefaultSKU() {
        SKU item = null;
        for (int i = 0; i < detail.skus.size(); i++) {
            SKU sku = detail.skus.get(i);
            if (sku.enable) {
                item = sku;
                break;
            }
        }

        if (item == null && detail.skus.size() > 0) {
            item = detail.skus.get(0);
        }

        return item;
    }

    public void setCartListener(CartListener cartListener) {
        this.cartListener = cartListener;
    }

    public interface CartListener {
        public void onAdd();
    }
}
