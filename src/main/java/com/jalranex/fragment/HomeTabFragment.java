/*
 * Shows a bar of four tabs; a click highlights that tab and asks the hosting HomeActivity to
 * switch its content. onCreateView binds the tabs, routes their clicks to onClick, restores the
 * highlight from the static selectedTab, and loads the hide and show animations. selectedTab is
 * shared by all instances, so a rebuilt view reopens on the last chosen tab. hide and show check
 * isShowing first, so repeated calls don't restart an animation. Both need onCreateView to have
 * run first, because content and the animations are set there.
 */
package com.jalranex.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.jalranex.activity.HomeActivity;
import com.xiuyi.haitao.R;

public class HomeTabFragment extends Fragment implements View.OnClickListener {

    @InjectView(R.id.tab1)
    View tab1;
    @InjectView(R.id.tab2)
    View tab2;
    @InjectView(R.id.tab3)
    View tab3;
    @InjectView(R.id.tab4)
    View tab4;
    /**
     * Static, so every instance shares it; setSelected only ever writes 1 to 4, but setSelectedTab
     * stores any int.
     */
    private static int selectedTab = 1;
    private View content;
    /**
     * Flips as soon as an animation starts, not when it ends.
     */
    private boolean isShowing = true;
    Animation animHide, animShow;

    public static int getSelectedTab() {
        return selectedTab;
    }

    public static void setSelectedTab(int index) {
        selectedTab = index;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.home_tab_fragment, container, false);

        // Must come before the listener calls below, since the tab fields are null until injection
        // fills them.
        ButterKnife.inject(this, v);

        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        tab3.setOnClickListener(this);
        tab4.setOnClickListener(this);
        // For example, if tab 3 was chosen before the view was rebuilt, tab 3 comes back
        // highlighted.
        setSelected(selectedTab);

        content = v;

        animHide = AnimationUtils.loadAnimation(getActivity(), R.anim.home_tab_hide);
        animShow = AnimationUtils.loadAnimation(getActivity(), R.anim.home_tab_show);
        // Only hiding needs a listener: the bar is set GONE once the slide-out ends, so it stops
        // taking layout space.
        animHide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                content.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        return v;
    }

    public void hide() {
        if (isShowing) {
            // The bar stays visible while animating and is hidden by the listener when the
            // animation ends.
            content.startAnimation(animHide);
            isShowing = false;
        }
    }

    public void show() {
        if (!isShowing) {
            content.startAnimation(animShow);
            // Visibility is restored at once so the show animation can be seen.
            content.setVisibility(View.VISIBLE);
            isShowing = true;
        }
    }

    void selectTab(View tab) {
        tab.setBackgroundResource(R.drawable.home_tab);
    }

    void unselectTab(View tab) {
        tab.setBackgroundResource(R.drawable.home_tab_notselected);
    }

    /**
     * Highlights exactly one tab and unhighlights the other three. Any index outside 1 to 4
     * changes neither the backgrounds nor selectedTab.
     */
    public void setSelected(int index) {
        switch (index) {
            case 1:
                selectTab(tab1);
                selectedTab = 1;

                unselectTab(tab2);
                unselectTab(tab3);
                unselectTab(tab4);
                break;
            case 2:
                selectTab(tab2);
                selectedTab = 2;

                unselectTab(tab1);
                unselectTab(tab3);
                unselectTab(tab4);
                break;
            case 3:
                selectTab(tab3);
                selectedTab = 3;

                unselectTab(tab1);
                unselectTab(tab2);
                unselectTab(tab4);
                break;
            case 4:
                selectTab(tab4);
                selectedTab = 4;

                unselectTab(tab1);
                unselectTab(tab2);
                unselectTab(tab3);
                break;
            default:
                // do nothing
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The highlight is updated before the activity switches content; ids other than the four
        // tabs are ignored.
        switch (v.getId()) {
            case R.id.tab1:
                setSelected(1);
                getHomeActivity().showHomeFragment();
                break;
            case R.id.tab2:
                setSelected(2);
                getHomeActivity().showSpecialSalesFragment();
                break;
            case R.id.tab3:
                setSelected(3);
                getHomeActivity().showSaoHuoFragment();
                break;
            case R.id.tab4:
                setSelected(4);
                getHomeActivity().showShanDianGouSites();
                break;
        }
    }

    HomeActivity getHomeActivity(){
        // Throws ClassCastException if the host is another activity type, and returns null while
        // the fragment is detached.
        return (HomeActivity) getActivity();
    }
}
