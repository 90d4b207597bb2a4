/*
 * Lists addresses from AddressModel and lets the user add, edit or delete them and set the
 * default, or, in pick mode, choose one and return it to the caller. onCreate registers this
 * activity as the model's response listener and asks for the list. Each reply arrives in
 * OnMessageResponse: a list reply attaches the adapter, while an update or delete reply asks for
 * the list again. The adapter reads addressModel.addresses directly, so each refresh shows what
 * the model holds after its latest list call.
 */
package com.braneza.ecmobile.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.androidquery.callback.AjaxStatus;
import com.jalranex.activity.DrawerActivity;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.ecmobile.model.AddressModel;
import com.braneza.ecmobile.model.ProtocolConst;
import com.braneza.ecmobile.protocol.ADDRESS;
import com.xiuyi.haitao.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ManageAddressActivity extends DrawerActivity implements BusinessResponse {


    /**
     * Request code shared by add and edit; onActivityResult reloads only when NewAddressActivity
     * answers RESULT_NEW under this code.
     */
    public static final int REQUEST_CODE_ADD = 14;
    /**
     * Codes sent back to the caller: RESULT_PICKED carries the chosen address_id in pick mode, and
     * RESULT_DELETED is set once a delete is confirmed.
     */
    public static final int RESULT_PICKED = 15;
    public static final int RESULT_DELETED = 16;
    @InjectView(R.id.listview)
    ListView listView;

    private AddressModel addressModel;

    private LayoutInflater inflater;
    private AddressAdapter adapter;
    /**
     * True only when the caller passes the "pickMode" extra as true; rows then return an address
     * instead of setting the default.
     */
    private boolean pickMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.manage_address_activity);
        inflater = getLayoutInflater();
        pickMode = getIntent().getBooleanExtra("pickMode", false);

        this.setTitle("地址管理");
        if (pickMode) {
            this.setTitle("选择地址");
        }

        addressModel = new AddressModel(this);
        addressModel.addResponseListener(this);

        // The reply comes back through OnMessageResponse, and the ListView has no adapter until
        // the first list reply.
        addressModel.list();

    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) throws JSONException {
        // Replies are told apart by URL suffix. An update or delete changes data on the server, so
        // the list is fetched again rather than patched locally.
        if (url.endsWith(ProtocolConst.ADDRESS_LIST)) {
            // The adapter is made once and reused. Setting it again on every list reply makes the
            // ListView redraw from the model's current addresses.
            if (adapter == null) {
                adapter = new AddressAdapter();
            }
            listView.setAdapter(adapter);
        } else if (url.endsWith(ProtocolConst.ADDRESS_UPDATE)) {
            addressModel.list();
        } else if (url.endsWith(ProtocolConst.ADDRESS_DELETE)) {

            addressModel.list();

        }
    }

    void addAddress() {
        Intent it = new Intent(this, NewAddressActivity.class);
        startActivityForResult(it, REQUEST_CODE_ADD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_ADD && resultCode == NewAddressActivity.RESULT_NEW) {
            addressModel.list();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.manage_address_activity_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add_address) {
            addAddress();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Two view types keep default and non-default rows apart when the ListView recycles them. For
     * example, an address whose isDefault is true reports type 1, and any other reports type 0.
     */
    private class AddressAdapter extends BaseAdapter {

        private int VIEW_TYPE_NORMAL = 0;
        private int VIEW_TYPE_DEFAULT = 1;

        @Override
        public int getCount() {
            return addressModel.addresses.size();
        }

        @Override
        public ADDRESS getItem(int position) {
            return addressModel.addresses.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            int result = VIEW_TYPE_NORMAL;
            if (getItem(position).isDefault) {
                result = VIEW_TYPE_DEFAULT;
            }
            return result;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Only a newly inflated row gets a new ViewHolder stored as its tag, and a recycled
            // row reuses that holder. This is why every text and listener below is set again on
            // each call, replacing those of the address shown before.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adress_list_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ADDRESS item = this.getItem(position);


            if (pickMode) {

                //如果是选择模式 所有收货地址都不显示是否是默认
                holder.is_default.setVisibility(View.GONE);
                // In pick mode, a tap returns this row's address_id with RESULT_PICKED and closes
                // the activity.
                holder.main.setBackgroundResource(R.drawable.cart_item_bg);

                holder.main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent();
                        it.putExtra("address_id", item.address_id);
                        setResult(RESULT_PICKED, it);
                        finish();
                    }
                });


            } else {


                if (getItemViewType(position) == VIEW_TYPE_DEFAULT) {
                    holder.is_default.setVisibility(View.VISIBLE);
                    holder.main.setBackgroundResource(R.drawable.cart_item_selected_bg);
                } else {
                    holder.is_default.setVisibility(View.GONE);
                    holder.main.setBackgroundResource(R.drawable.cart_item_bg);
                }


                holder.main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a row that is already the default does nothing. Otherwise the
                        // flag is set locally and sent through updateAddress, and its reply
                        // triggers the reload that redraws the default markers.
                        if (item.isDefault == false) {
                            item.isDefault = true;
                            addressModel.updateAddress(item);
                        }
                    }
                });


            }

            holder.edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Editing opens the add screen with editMode and the address_id, under the
                    // same request code as adding.
                    Intent it = new Intent(ManageAddressActivity.this, NewAddressActivity.class);
                    it.putExtra("editMode", true);
                    it.putExtra("address_id", item.address_id);
                    startActivityForResult(it, REQUEST_CODE_ADD);
                }
            });


            holder.name.setText(item.name);
            // Joins province, area, city and street in that order with no separators, so "P", "A",
            // "C" and "S" give "PACS". The city is left out when it equals the literal compared
            // here.
            holder.address.setText(
                    item.province
                            + item.area +
                            (item.city.equals("其他") ? "" : item.city)
                            + item.street);
            holder.idcard.setText(item.idcard_no);
            holder.phone.setText(item.mobile);
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    new AlertDialog.Builder(ManageAddressActivity.this).setTitle("提示").setMessage("确认删除吗？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The delete reply reloads the list through OnMessageResponse.
                            // RESULT_DELETED is recorded as the result the caller receives when
                            // this activity finishes.
                            addressModel.deleteAddress(item.address_id);
                            setResult(ManageAddressActivity.RESULT_DELETED);
                            dialog.dismiss();
                        }
                    }).show();

                }
            });


            return convertView;
        }
    }

    /**
     * Holds one row's views, which ButterKnife.inject in the constructor fills through
     * ManageAddressActivity$ViewHolder$$ViewInjector.
     */
    static class ViewHolder {
        @InjectView(R.id.name)
        TextView name;
        @InjectView(R.id.delete)
        View delete;
        @InjectView(R.id.is_default)
        View is_default;
        @InjectView(R.id.edit)
        View edit;
        @InjectView(R.id.idcard)
        TextView idcard;
        @InjectView(R.id.main)
        View main;
        @InjectView(R.id.address)
        TextView address;
        @InjectView(R.id.phone)
        TextView phone;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }


}
