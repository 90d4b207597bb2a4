/*
 * Shows a floating bar with a cart-count badge and three shortcuts. The badge is refreshed by
 * asking the shared CartCount instance to load, with this fragment receiving onSuccess as the
 * callback. That reload runs whenever setEnable(true) is called and on each resume while enable is
 * true. cartCount is assigned in onCreateView, so enabling before the view exists would reach a
 * null cartCount.
 */
package com.jalranex.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.jalranex.activity.CartActivity;
import com.jalranex.activity.HomeActivity;
import com.jalranex.activity.ReservesActivity;
import com.jalranex.model.CartCount;
import com.xiuyi.haitao.R;

public class FloatBarFragment extends Fragment implements CartCount.CartCountCallback {

    @InjectView(R.id.number)
    TextView number;

    private CartCount cartCount;
    private boolean enable = false;


    public void setEnable(boolean enable) {
        this.enable = enable;
        if (enable) {
            reload();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.float_bar, null);
        ButterKnife.inject(this, v);
        cartCount = CartCount.getInstance(getActivity());
        return v;
    }

    @OnClick(R.id.cart)
    void toCart() {
        Intent it = new Intent(getActivity(), CartActivity.class);
        startActivity(it);
    }

    @OnClick(R.id._7days)
    void to7days() {
        Activity activity = getActivity();
        if (activity instanceof HomeActivity) {
            HomeActivity homeActivity = (HomeActivity) activity;
            // Inside HomeActivity, tab 1 is selected, the page is restored and the list is
            // scrolled to the xianhuo section, in that order.
            homeActivity.getHomeTabFragment().setSelected(1);
            homeActivity.restorePage();
            homeActivity.scrollToXianhuo();
        } else {
            // Outside HomeActivity, static flags are set before HomeActivity starts: they
            // preselect tab 1 and make HomeFragment's next onResume drop its adapter and refetch.
            // The current activity is not finished.
            Intent it = new Intent(activity, HomeActivity.class);
            HomeActivity.setNeedRestorePage(true);
            HomeFragment.setRefreshData(true);
            HomeFragment.setResetAdapter(true);
            HomeTabFragment.setSelectedTab(1);
            startActivity(it);
        }
    }

    @OnClick(R.id.yuding)
    void toYuding() {
        Intent it = new Intent(getActivity(), ReservesActivity.class);
        startActivity(it);
    }

    @Override
    public void onSuccess() {
        // Badge rules: a count below 1 hides the badge, a count above 9 shows "9+", and anything
        // else shows the number. For example, 3 shows "3" and 12 shows "9+".
        if (cartCount.cartCount < 1) {
            number.setVisibility(View.GONE);
        } else if (cartCount.cartCount > 9) {
            number.setVisibility(View.VISIBLE);
            number.setText("9+");
        } else {
            number.setVisibility(View.VISIBLE);
            number.setText("" + cartCount.cartCount);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (enable) {
            reload();
        }
    }

    public void reload() {
        cartCount.load(this);
    }
}
