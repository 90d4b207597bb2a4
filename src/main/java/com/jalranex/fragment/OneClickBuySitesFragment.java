/*
 * Shows a grid of shopping-site logos. When the view is created, OneClickBuySitesData is asked to
 * list the sites, and onSuccess gives the grid an adapter that reads sitesData.sites. Tapping a
 * cell opens that site's url in WebViewActivity. Each resume asks HomeActivity to show its tab
 * bar.
 */
package com.jalranex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.jalranex.activity.HomeActivity;
import com.jalranex.component.AjaxCallback;
import com.jalranex.model.OneClickBuySitesData;
import com.braneza.BeeFramework.activity.WebViewActivity;
import com.braneza.BeeFramework.view.WebImageView;
import com.xiuyi.haitao.R;

public class OneClickBuySitesFragment extends Fragment implements AjaxCallback {

    @InjectView(R.id.gridView)
    GridView gridView;

    private OneClickBuySitesData sitesData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.oneclickbuy_sites_fragment, null);

        ButterKnife.inject(this, v);

        sitesData = new OneClickBuySitesData(getActivity());
        // The grid stays empty until this request calls onSuccess.
        sitesData.list(this);

        return v;
    }

    @Override
    public void onSuccess() {
        // Each success installs a new adapter, which reads sitesData.sites directly rather than a
        // copy.
        gridView.setAdapter(new SitesAdapter());
    }

    @Override
    public void onResume() {
        ((HomeActivity)getActivity()).showTab();
        super.onResume();
    }

    /**
     * Holds the cell's logo view in the cell's tag, so recycled cells skip the lookup.
     */
    static class ViewHolder{
        @InjectView(R.id.logo)
        WebImageView logo;

        public ViewHolder(View v){
            ButterKnife.inject(this, v);
        }
    }
    class SitesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Follows the current size of sitesData.sites, so the grid only matches the data after
            // the adapter is set or notified.
            return sitesData.sites.size();
        }

        @Override
        public OneClickBuySitesData.OneClickBuySite getItem(int location) {
            return sitesData.sites.get(location);
        }

        @Override
        public long getItemId(int location) {
            // The position doubles as the id, since the sites carry no id here.
            return location;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means no recycled cell is available: inflate one and attach its
            // holder. Otherwise reuse the holder stored in the tag.
            if(convertView == null){
                convertView = getActivity().getLayoutInflater().inflate(R.layout.shandiangou_site_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }

            final OneClickBuySitesData.OneClickBuySite item = getItem(position);

            // Loads the item's logo url and shows default_image_small as the placeholder.
            holder.logo.setImageWithURL(getActivity(), item.logo, R.drawable.default_image_small);

            // The listener is set again on every call, because a recycled cell now shows a
            // different item, which the final item variable captures.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    // Passes the site's url under the key weburl.
                    intent.putExtra("weburl", item.url);
                    startActivity(intent);
                }
            });

            return convertView;
        }
    }
}
