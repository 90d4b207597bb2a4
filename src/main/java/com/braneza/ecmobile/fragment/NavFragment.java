/*
 * Shows a scrolling list of navigation categories, each drawn as a row with a name, a "more" link
 * and eight square logo cells, and opens any tapped cell or link in WebViewActivity. On first view
 * creation a NavModel is created, registered with this fragment as its response listener and asked
 * to fetch categories while a progress dialog is shown. OnMessageResponse then binds the adapter
 * and dismisses the dialog. The adapter reads the model's navcats list directly, and each cell
 * carries its target URL in view tags that onClick reads back.
 */
package com.braneza.ecmobile.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.braneza.BeeFramework.activity.WebViewActivity;
import com.braneza.BeeFramework.fragment.BaseFragment;
import com.braneza.BeeFramework.model.BusinessResponse;
import com.braneza.BeeFramework.view.WebImageView;
import com.braneza.ecmobile.model.NavModel;
import com.braneza.ecmobile.protocol.NAVCAT;
import com.xiuyi.haitao.R;

import org.json.JSONObject;

public class NavFragment extends BaseFragment implements BusinessResponse, View.OnClickListener {
    private ProgressDialog pd;
    private NavModel dataModel;
    private ListView listView;
    private NavCatsAdapter adapter;
    LayoutInflater inflater;
    /**
     * Shorter side of the screen in pixels, read on each view creation and used to size the logo
     * cells.
     */
    int screenWidth;
    /**
     * Display density in pixels per dp. dp2px and px2dp depend on it, so it must be set before the
     * adapter lays out any row.
     */
    private float scale ; 

    private LinearLayout view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // Taken before the list is bound so that setUpSite works from a real width rather than
        // zero.
        screenWidth = getDisplayMetricsWidth();
        view = (LinearLayout) inflater.inflate(R.layout.nav_fragment, null);

        scale = getActivity().getResources().getDisplayMetrics().density; 

        pd = new ProgressDialog(getActivity());
        pd.setMessage("请稍后...");
        pd.setCanceledOnTouchOutside(false);
        listView = (ListView) view.findViewById(R.id.nav_listview);

        // The model survives view recreation on this fragment instance, so the fetch and the
        // dialog happen only the first time. Later views rebind straight from the model's data.
        if( dataModel == null ){
            dataModel = new NavModel(getActivity());
            dataModel.addResponseListener(this);
            dataModel.fetchNavCats();
            // Any exception while showing or restyling the dialog is swallowed, so the fetch that
            // has already started still completes and OnMessageResponse still runs.
            try {
                pd.show();
                pd.setContentView(R.layout.progress_dialog);
            } catch (Exception e) {

            }
        }
        // Binds at once when the model already holds cached categories; otherwise binding is left
        // to OnMessageResponse.
        setNavAdapter();
        return view;
    }

    /**
     * Called both from onCreateView and after each model response. It does nothing while
     * navCatsCache() is null, builds the adapter only once, and then reattaches that same instance
     * to the current ListView.
     */
    public void setNavAdapter() {
        if (dataModel.navCatsCache() != null) {
            if( adapter == null ){
                adapter = new NavCatsAdapter(dataModel);
            }
            listView.setAdapter(adapter);
        }
    }

    /**
     * Holds a row's views so that a recycled row skips the findViewById lookups. In getView, imgN
     * and siteN are both filled from the same sites entry, at index N-1.
     */
    static class ViewHolder {
        TextView catname;
        TextView more;
        WebImageView img1;
        WebImageView img2;
        WebImageView img3;
        WebImageView img4;
        WebImageView img5;
        WebImageView img6;
        WebImageView img7;
        WebImageView img8;



        FrameLayout site1;
        FrameLayout site2;
        FrameLayout site3;
        FrameLayout site4;
        FrameLayout site5;
        FrameLayout site6;
        FrameLayout site7;
        FrameLayout site8;

    }


    /**
     * Lists categories straight from the model's navcats list, so the count and the items follow
     * that list as it stands at each call.
     */
    class NavCatsAdapter extends BaseAdapter {

        NavModel mData;

        public NavCatsAdapter(NavModel data) {
            this.mData = data;
        }

        @Override
        public int getCount() {
            return this.mData.navcats.size();
        }

        @Override
        public Object getItem(int index) {
            return this.mData.navcats.get(index);
        }

        @Override
        public long getItemId(int id) {
            // The row id is just the position.
            return id;
        }

        /**
         * Makes the cell square, with a side of a quarter of the screen's shorter side minus 3dp,
         * and routes its taps to the fragment's onClick. Example: a width of 1080 px at density
         * 3.0 gives dp2px(3)=9, so each side is (1080-9)/4 = 267 px after integer division.
         */
        void setUpSite(FrameLayout site) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) site.getLayoutParams();
                lp.width = (screenWidth - dp2px((float) 3.0)) / 4;
                lp.height = (screenWidth - dp2px((float) 3.0)) / 4;
                site.setLayoutParams(lp);
                site.setOnClickListener(NavFragment.this);
        }

        /**
         * Binds one category row. It requires the category to have at least eight sites, because
         * indices 0 to 7 are read unguarded and a shorter list throws IndexOutOfBoundsException.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Only a freshly inflated row needs its views looked up, sized and given click
            // listeners; those settings stay with the view when it is recycled.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.nav_cat, null);
                holder = new ViewHolder();
                holder.catname = (TextView)convertView.findViewById(R.id.nav_catname);
                holder.more = (TextView)convertView.findViewById(R.id.nav_more);
                holder.more.setOnClickListener(NavFragment.this);
                // img 获取
                holder.img1 = (WebImageView)convertView.findViewById(R.id.nav_cat1_img);
                holder.img2 = (WebImageView)convertView.findViewById(R.id.nav_cat2_img);
                holder.img3 = (WebImageView)convertView.findViewById(R.id.nav_cat3_img);
                holder.img4 = (WebImageView)convertView.findViewById(R.id.nav_cat4_img);
                holder.img5 = (WebImageView)convertView.findViewById(R.id.nav_cat5_img);
                holder.img6 = (WebImageView)convertView.findViewById(R.id.nav_cat6_img);
                holder.img7 = (WebImageView)convertView.findViewById(R.id.nav_cat7_img);
                holder.img8 = (WebImageView)convertView.findViewById(R.id.nav_cat8_img);


                holder.site1 = (FrameLayout) convertView.findViewById(R.id.nav_cat1);
                holder.site2 = (FrameLayout) convertView.findViewById(R.id.nav_cat2);
                holder.site3 = (FrameLayout) convertView.findViewById(R.id.nav_cat3);
                holder.site4 = (FrameLayout) convertView.findViewById(R.id.nav_cat4);
                holder.site5 = (FrameLayout) convertView.findViewById(R.id.nav_cat5);
                holder.site6 = (FrameLayout) convertView.findViewById(R.id.nav_cat6);
                holder.site7 = (FrameLayout) convertView.findViewById(R.id.nav_cat7);
                holder.site8 = (FrameLayout) convertView.findViewById(R.id.nav_cat8);


                setUpSite(holder.site1);
                setUpSite(holder.site2);
                setUpSite(holder.site3);
                setUpSite(holder.site4);
                setUpSite(holder.site5);
                setUpSite(holder.site6);
                setUpSite(holder.site7);
                setUpSite(holder.site8);
                // The holder is stored on the row so that the else branch can recover it on reuse.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            NAVCAT cat = (NAVCAT)getItem(position);
            // Marks the "more" link for onClick and stores the category's more URL as its target.
            holder.more.setTag(R.string.tag0, "openWithWebview");
            holder.more.setTag(R.string.tag1, cat.more);
            holder.more.setTag(R.string.tag2,cat.name);
            holder.catname.setText(cat.name);
            holder.img1.setImageWithURL(getActivity(), cat.sites.get(0).logo);
            holder.img2.setImageWithURL(getActivity(), cat.sites.get(1).logo);
            holder.img3.setImageWithURL(getActivity(), cat.sites.get(2).logo);
            holder.img4.setImageWithURL(getActivity(), cat.sites.get(3).logo);
            holder.img5.setImageWithURL(getActivity(), cat.sites.get(4).logo);
            holder.img6.setImageWithURL(getActivity(), cat.sites.get(5).logo);
            holder.img7.setImageWithURL(getActivity(), cat.sites.get(6).logo);
            holder.img8.setImageWithURL(getActivity(), cat.sites.get(7).logo);

            // Each cell gets the same marker plus its own site URL, which overwrites the tags a
            // recycled row carried from its previous category.
            holder.site1.setTag(R.string.tag0, "openWithWebview");
            holder.site1.setTag(R.string.tag1, cat.sites.get(0).url);
            holder.site2.setTag(R.string.tag0, "openWithWebview");
            holder.site2.setTag(R.string.tag1, cat.sites.get(1).url);
            holder.site3.setTag(R.string.tag0, "openWithWebview");
            holder.site3.setTag(R.string.tag1, cat.sites.get(2).url);
            holder.site4.setTag(R.string.tag0, "openWithWebview");
            holder.site4.setTag(R.string.tag1, cat.sites.get(3).url);
            holder.site5.setTag(R.string.tag0, "openWithWebview");
            holder.site5.setTag(R.string.tag1, cat.sites.get(4).url);
            holder.site6.setTag(R.string.tag0, "openWithWebview");
            holder.site6.setTag(R.string.tag1, cat.sites.get(5).url);
            holder.site7.setTag(R.string.tag0, "openWithWebview");
            holder.site7.setTag(R.string.tag1, cat.sites.get(6).url);
            holder.site8.setTag(R.string.tag0, "openWithWebview");
            holder.site8.setTag(R.string.tag1, cat.sites.get(7).url);
            return convertView;
        }

    }



    @Override
    public void onClick(View v) {
        Intent it;
        // Acts only on views that getView marked with the openWithWebview tag and that hold a
        // non-null URL in tag1; any other click does nothing. The title passed is fixed, whichever
        // category was tapped.
        if( "openWithWebview" == v.getTag(R.string.tag0) &&  v.getTag(R.string.tag1)!=null) {
            it = new Intent(getActivity(), WebViewActivity.class);
            String url = (String) v.getTag(R.string.tag1);
            it.putExtra("weburl", url);
            it.putExtra("webtitle","海淘导航");
            startActivity(it);
            return;
        }
    }

    /**
     * Runs on every model response, whatever the URL or status. It tries to bind the list and then
     * dismisses the progress dialog, ignoring any exception from dismissing.
     */
    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status) {
        setNavAdapter();
        if (pd != null) {
            try {
                pd.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns the smaller of the display's width and height, so the cell size is the same in
     * portrait and landscape. Example: 1080 x 1920 gives 1080.
     */
    public int getDisplayMetricsWidth() {
        int Width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        int Height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        return Math.min(Width, Height);
    }

    /**
     * Converts dp to pixels, adding 0.5 before truncating so that positive results round to the
     * nearest pixel. At density 1.5, 3dp becomes (int)(4.5+0.5) = 5.
     */
    public int dp2px(float dpValue) {
        return (int) (scale * dpValue + 0.5f);
    }

    /**
     * Inverse of dp2px with the same rounding. At density 1.5, 5 px gives (int)(3.33+0.5) = 3.
     */
    public int px2dp(float pxValue) {
        return (int) (pxValue / scale + 0.5f);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
    }


}
