/*
 * Base activity that places a subclass's screen inside a drawer layout, which also holds a
 * floating cart bar and a modal overlay. onCreate inflates the shared frame, looks up these views
 * and sets up the action bar and drawer; subclasses then call setContentView to swap their own
 * layout into the container. Subclasses use the public setters to toggle the cart, the drawer lock
 * and the modal. Optional listeners can take over the Up button and the Back key by returning
 * true. Activity start and stop are reported to the Helper.
 */
package com.jalranex.activity;

import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.jalranex.fragment.DrawerFragment;
import com.jalranex.fragment.FloatBarFragment;
import com.braneza.ecmobile.component.Helper;
import com.xiuyi.haitao.R;

public class DrawerActivity extends ActionBarActivity {

    // materials
    public LayoutInflater inflater;
    public Helper helper;

    // widgets
    public FrameLayout container;
    public View drawer;
    public DrawerLayout drawerLayout;
    private View floatCart;
    public ActionBar actionBar;
    public View modal;

    // UI elements
    public View root;
    private FloatBarFragment floatBarFragment;

    // Animations
    private Animation modalShow;
    private Animation modalHide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This calls super directly because the setContentView override below inflates into
        // container, which is still null at this point.
        super.setContentView(R.layout.drawer_activity);

        inflater = getLayoutInflater();
        helper = new Helper(this);

        container = (FrameLayout) findViewById(R.id._container);
        drawer = findViewById(R.id.drawer);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        floatCart = findViewById(R.id.float_cart);
        // The cart starts hidden and is shown only through setFloatCartEnable(true).
        floatCart.setVisibility(View.GONE);
        modal = findViewById(R.id.modal);
        modalShow = AnimationUtils.loadAnimation(this, R.anim.my_scale_action);
        modalHide = AnimationUtils.loadAnimation(this, R.anim.my_scale_finish);

        actionBar = getSupportActionBar();
        // The fragment is looked up by the same id as the floatCart view; it can be null, which is
        // why reloadCart and setFloatCartEnable check it first.
        floatBarFragment = (FloatBarFragment) getSupportFragmentManager().findFragmentById(R.id.float_cart);

        setUpActionBar();
        setUpDrawer();
    }

    // places the subclass layout inside the drawer container
    public void setContentView(int id){
        // The layout is inflated with a null parent, so the layout_* attributes on its root
        // element are not applied.
        root = getLayoutInflater().inflate(id, null);
        // Clearing the container first means a second call replaces the earlier layout instead of
        // stacking on top of it.
        container.removeAllViews();
        container.addView(root);
        // Injection runs after the layout is attached, so views in the subclass layout can be
        // found through this activity.
        ButterKnife.inject(this);
    }

    private void setUpActionBar() {
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(R.string.app_name);
        // Setting the icon and the logo to a transparent color blanks the image beside the title.
        actionBar.setIcon(android.R.color.transparent);
        actionBar.setLogo(android.R.color.transparent);
    }

    private void setUpDrawer() {
        // setup shadow
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        // setup default fragment
        DrawerFragment drawerFragment = (DrawerFragment)
                getSupportFragmentManager().findFragmentById(R.id.drawer);
        // The drawer fragment is cast to DrawerFragment and handed the DrawerLayout it sits in.
        drawerFragment.setDrawerLayout(drawerLayout);
    }

    private OnUpClick onUpClick;

    public void setOnUpClickListener(OnUpClick onUpClick) {
        this.onUpClick = onUpClick;
    }

    public interface OnUpClick {
        public boolean onClick();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up finishes the activity unless a listener is set and returns true. A listener that
            // returns false still leads to finish().
            if (onUpClick == null || !onUpClick.onClick()) {
                finish();
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        helper.trackActivityStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        helper.trackActivityStop();
    }

    private void disableDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    private void enableDrawer() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // The title is also pushed to the support action bar, which setUpActionBar first set to
        // app_name.
        actionBar.setTitle(title);
    }

    private void showCart() {
        floatCart.setVisibility(View.VISIBLE);
    }

    private void hideCart() {
        floatCart.setVisibility(View.GONE);
    }

    public void reloadCart() {
        if (floatBarFragment != null) {
            floatBarFragment.reload();
        }
    }

    /**
     * Both branches pass the flag to the fragment when it exists and then change the cart view's
     * visibility.
     */
    public void setFloatCartEnable(boolean enable) {
        if (enable) {
            if (floatBarFragment != null) {
                floatBarFragment.setEnable(true);
            }
            showCart();
        } else {
            if (floatBarFragment != null) {
                floatBarFragment.setEnable(false);
            }
            hideCart();
        }
    }

    public void setDrawerEnable(boolean enable) {
        if (enable) {
            enableDrawer();
        } else {
            disableDrawer();
        }
    }

    public void setModalEnable(boolean enable) {
        if (enable) {
            // Show and hide play separate scale animations that are loaded once in onCreate.
            modal.startAnimation(modalShow);
            modal.setVisibility(View.VISIBLE);
        } else {
            modal.startAnimation(modalHide);
            modal.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when a listener exists and its onBack returns true; otherwise the
        // key goes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && onBackListener != null && onBackListener.onBack()) {

            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The menu key toggles the drawer open or closed and is always consumed.
            if (drawerLayout.isDrawerOpen(drawer)) {
                drawerLayout.closeDrawers();
            } else {
                drawerLayout.openDrawer(drawer);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private OnBackListener onBackListener;

    public void setOnBackListener(OnBackListener onBackListener) {
        this.onBackListener = onBackListener;
    }

    public interface OnBackListener {
        public boolean onBack();
    }
}
