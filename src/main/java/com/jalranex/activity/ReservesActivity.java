/*
 * Shows two fragment pages in a ViewPager with two tab views that drive and mirror each other. A
 * tap on a tab calls selectTab1 or selectTab2, which restyle both tabs and move the pager. A swipe
 * ends in onPageSelected, which calls the same methods, so selectedTab is the shared record of the
 * page shown. The adapter creates each fragment once and keeps it in a field of the activity.
 */
package com.jalranex.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.InjectView;
import butterknife.OnClick;

import com.jalranex.fragment.ReserveTongzhiFragment;
import com.jalranex.fragment.ReserveYudingFragment;
import com.xiuyi.haitao.R;

@SuppressWarnings("ALL")
public class ReservesActivity extends DrawerActivity {

    @InjectView(R.id.viewpager)
    ViewPager viewPager;
    @InjectView(R.id.tab1)
    View tab1;
    @InjectView(R.id.tab2)
    View tab2;

    /**
     * Starts at 0 to match the pager's first page; the select methods compare against it, so a
     * repeated tap or the echo from onPageSelected does nothing.
     */
    private int selectedTab = 0;

    private ReserveTongzhiFragment reserveTongzhiFragment;
    private ReserveYudingFragment reserveYudingFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When requestLogin returns true the activity is finished, and the return stops the layout
        // and pager from being set up.
        if (helper.requestLogin()) {
            finish();
            return;
        }

        setContentView(R.layout.reserves_activity);
        setTitle("通知和预定");

        viewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                // Only positions 0 and 1 exist, since getCount returns 2.
                if (i == 0) {
                    selectTab1();
                } else if (i == 1) {
                    selectTab2();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.tab1)
    void selectTab1() {
        // Example: tapping tab2 sets selectedTab to 1 and moves the pager, whose onPageSelected(1)
        // calls selectTab2 again; that call finds selectedTab already 1 and stops, so there is no
        // loop.
        if (selectedTab != 0) {
            selectedTab = 0;
            tab1.setBackgroundResource(R.drawable.home_tab);
            tab2.setBackgroundResource(R.drawable.home_tab_notselected);
            viewPager.setCurrentItem(0, true);
        }
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.tab2)
    void selectTab2() {
        if (selectedTab != 1) {
            selectedTab = 1;
            tab2.setBackgroundResource(R.drawable.home_tab);
            tab1.setBackgroundResource(R.drawable.home_tab_notselected);
            viewPager.setCurrentItem(1, true);
        }
    }

    class MyAdapter extends FragmentStatePagerAdapter {

        public MyAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(final int position) {
            // Stays null for any position other than 0 or 1.
            Fragment fragment = null;

            switch (position) {
                case 0:
                    // Reuses the instance kept on the activity, so a page the state adapter
                    // recreates gets the same fragment object back.
                    if (reserveTongzhiFragment == null) {
                        reserveTongzhiFragment = new ReserveTongzhiFragment();
                    }
                    fragment = reserveTongzhiFragment;
                    break;

                case 1:
                    if (reserveYudingFragment == null) {
                        reserveYudingFragment = new ReserveYudingFragment();
                    }
                    fragment = reserveYudingFragment;
                    break;

                default:
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
