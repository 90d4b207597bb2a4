/*
 * Builds the navigation drawer's list once category data arrives. The list is three sections of
 * one SectionListAdapter: a fixed home row, one row per fetched category, then a short set of menu
 * rows. The fetch callback shows the list and hides the loading view. All three section adapters
 * inflate the same row layout and keep a ViewHolder in the row's tag. Every row click first closes
 * the drawer, then calls into HomeActivity when that hosts the drawer or starts another activity;
 * setDrawerLayout must therefore have been called before any row can be tapped.
 */
package com.jalranex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.jalranex.activity.HomeActivity;
import com.jalranex.activity.InterestChooserActivity;
import com.jalranex.activity.ProfileActivity;
import com.jalranex.adapter.SectionListAdapter;
import com.braneza.BeeFramework.view.WebImageView;
import com.braneza.ecmobile.activity.CategoryDetailActivity;
import com.braneza.ecmobile.component.Helper;
import com.braneza.ecmobile.model.CategoryListModel;
import com.braneza.ecmobile.protocol.CATEGORYITEM;
import com.xiuyi.haitao.R;

import java.util.ArrayList;
import java.util.List;

public class DrawerFragment extends Fragment {
    @InjectView(R.id.listview)
    ListView listView;

    @InjectView(R.id.loading)
    View loading;

    /**
     * Used only by the row click handlers, to close the drawer; it stays null until
     * setDrawerLayout is called.
     */
    private DrawerLayout drawerLayout;
    /**
     * Holds the fetched categories. CategoryListAdapter reads its data.children directly on every
     * call, so row count and click targets follow the current list.
     */
    private CategoryListModel categoryListModel;
    /**
     * Sends click analytics for category rows.
     */
    private Helper helper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.drawer_layout, container, false);
        ButterKnife.inject(this, v);
        helper = new Helper(getActivity());

        categoryListModel = new CategoryListModel(getActivity());
        // CategoryListAdapter is attached only inside this callback, after the fetch, because its
        // count dereferences categoryListModel.data.
        categoryListModel.fetchDataQuietly("0", new CategoryListModel.DataListener() {
            @Override
            public void onFetched() {
                // The screen may have gone before the categories came.
                if (getActivity() == null) {
                    return;
                }
                SectionListAdapter adapter = new SectionListAdapter();
                TopSectionAdapter topSectionAdapter = new TopSectionAdapter();
                List<DrawerMenuItem> bottomItems = new ArrayList<DrawerMenuItem>();
                // The interest row is left out for one specific package name, so that build shows
                // two menu rows instead of three.
                if (!getActivity().getPackageName().equals("com.xiuyi.haitao.naichamao")) {
                    bottomItems.add(new DrawerMenuItem(R.drawable.ic_menu_interest, "我的兴趣"));
                }
                bottomItems.add(new DrawerMenuItem(R.drawable.ic_menu_shandiangou, "闪电购"));
                bottomItems.add(new DrawerMenuItem(R.drawable.ic_menu_profile, "个人中心"));
                BottomSectionAdapter bottomSectionAdapter = new BottomSectionAdapter(bottomItems);
                // Section order sets row order: the home row first, categories next, menu rows
                // last.
                adapter.addSection(topSectionAdapter);
                adapter.addSection(new CategoryListAdapter());
                adapter.addSection(bottomSectionAdapter);
                // The list is shown and the loading view removed only once the full adapter is in
                // place; if onFetched never runs, the loading view stays.
                listView.setVisibility(View.VISIBLE);
                listView.setAdapter(adapter);
                loading.setVisibility(View.GONE);
            }
        });
        return v;
    }

    /**
     * Must be called before any row can be clicked, because every click handler calls closeDrawers
     * on this reference.
     */
    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    /**
     * One menu row: a drawable id and a label. The drawable id is also the key
     * BottomSectionAdapter switches on to choose the click action, so two items with the same icon
     * would get the same action.
     */
    class DrawerMenuItem {
        int iconRes;
        String name;

        public DrawerMenuItem(int icon, String name) {
            this.iconRes = icon;
            this.name = name;
        }
    }


    /**
     * Caches the views of one drawer_list_item row. It is stored as the row's tag so that a
     * recycled row skips the id lookups.
     */
    static class ViewHolder {
        @InjectView(R.id.icon)
        WebImageView icon;

        @InjectView(R.id.text)
        TextView text;

        @InjectView(R.id.split)
        View split;

        @InjectView(R.id.large_split)
        View large_split;

        public ViewHolder(View v) {
            ButterKnife.inject(this, v);
        }
    }

    /**
     * Renders the given menu rows in list order and picks each row's action by its icon resource.
     */
    class BottomSectionAdapter extends BaseAdapter {

        private List<DrawerMenuItem> items = new ArrayList<DrawerMenuItem>();

        public BottomSectionAdapter(List<DrawerMenuItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public DrawerMenuItem getItem(final int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means a fresh row, which is inflated and given a new holder;
            // otherwise the holder stored in the tag earlier is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.drawer_list_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            DrawerMenuItem item = getItem(position);

            holder.text.setText(item.name);
            holder.icon.setImageResource(item.iconRes);
            // Menu rows always get the thin divider. Both dividers are set explicitly because a
            // recycled row may carry the other state.
            holder.split.setVisibility(View.VISIBLE);
            holder.large_split.setVisibility(View.GONE);
            // Starting from null means an icon not matched below gives a row with no click action.
            // Passing null to setOnClickListener also clears a handler left on a recycled row.
            View.OnClickListener listener = null;
            switch (item.iconRes) {
                case R.drawable.ic_menu_interest:
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            drawerLayout.closeDrawers();
                            // Inside HomeActivity, the activity opens the interest chooser itself;
                            // from any other activity, a new InterestChooserActivity is started in
                            // normal mode.
                            if (getActivity() instanceof HomeActivity) {
                                ((HomeActivity) getActivity()).chooseInterest();
                            } else {
                                Intent it = new Intent(getActivity(), InterestChooserActivity.class);
                                it.putExtra("mode", InterestChooserActivity.MODE_NORMAL);
                                startActivity(it);
                            }
                        }
                    };
                    break;
                case R.drawable.ic_menu_shandiangou:
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            drawerLayout.closeDrawers();
                            if (getActivity() instanceof HomeActivity) {
                                ((HomeActivity) getActivity()).showShanDianGouSites();
                            } else {
                                // Outside HomeActivity, tab index 4 and the restore-page flag are
                                // first stored in static state. HomeActivity is then started and
                                // the current activity finished, so it does not stay on the back
                                // stack.
                                HomeTabFragment.setSelectedTab(4);
                                HomeActivity.setNeedRestorePage(true);
                                Intent it = new Intent(getActivity(), HomeActivity.class);
                                startActivity(it);
                                getActivity().finish();
                            }
                        }
                    };
                    break;
                case R.drawable.ic_menu_profile:
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The profile screen is opened the same way from any host activity.
                            drawerLayout.closeDrawers();
                            Intent it = new Intent(getActivity(), ProfileActivity.class);
                            startActivity(it);
                        }
                    };
                    break;
            }
            convertView.setOnClickListener(listener);

            return convertView;
        }
    }

    /**
     * A single fixed home row. The position is ignored, and getItem builds a new item on each
     * call.
     */
    class TopSectionAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public DrawerMenuItem getItem(final int position) {
            return new DrawerMenuItem(R.drawable.ic_menu_home, "首页");
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.drawer_list_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            DrawerMenuItem item = getItem(position);

            holder.text.setText(item.name);
            holder.icon.setImageResource(item.iconRes);
            // The home row gets the large divider, which sets it apart from the category rows
            // below.
            holder.split.setVisibility(View.GONE);
            holder.large_split.setVisibility(View.VISIBLE);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerLayout.closeDrawers();
                    // In HomeActivity the current page is restored in place; elsewhere
                    // HomeActivity is started and the current activity finished.
                    Activity activity = getActivity();
                    if (activity instanceof HomeActivity) {
                        ((HomeActivity) activity).restorePage();
                    } else {
                        Intent it = new Intent(getActivity(), HomeActivity.class);
                        startActivity(it);
                        getActivity().finish();
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * One row per category in categoryListModel.data.children, read live, so the count follows the
     * model's list.
     */
    class CategoryListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return categoryListModel.data.children.size();
        }

        @Override
        public CATEGORYITEM getItem(final int position) {
            return categoryListModel.data.children.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.drawer_list_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.text.setText(getItem(position).name);

            holder.icon.setImageWithURL(getActivity(), getItem(position).icon);
            // The last category row gets the large divider to mark the end of the section. With 5
            // categories, position 4 satisfies 4 + 1 == 5 and shows it, while positions 0 to 3
            // show the thin one.
            if (position + 1 == getCount()) {
                holder.split.setVisibility(View.GONE);
                holder.large_split.setVisibility(View.VISIBLE);
            } else {
                holder.large_split.setVisibility(View.GONE);
                holder.split.setVisibility(View.VISIBLE);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerLayout.closeDrawers();
                    // The category is looked up by the captured position when the click happens,
                    // not when the row was drawn.
                    CATEGORYITEM category = categoryListModel.data.children.get(position);
                    Intent intent = new Intent(getActivity(), CategoryDetailActivity.class);
                    intent.putExtra("title", category.name);
                    intent.putExtra("cid", category.cid);
                    startActivity(intent);
                    // Tracking runs after the activity is started and uses the category name as
                    // the event label.
                    helper.trackEvent("draweritem", "click", category.name);
                }
            });
            return convertView;
        }
    }
}
