/*
 * Stand-in for the XListView pull-to-refresh / load-more list widget (com.external.maxwin.view),
 * which no registry serves. A plain ListView: dragging down at the top of the list pulls out a
 * header and calls onRefresh on release; scrolling to the end calls onLoadMore.
 */
package com.external.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh(int id);

        void onLoadMore(int id);
    }

    private IXListViewListener listener;
    private int listenerId;
    private boolean refreshEnabled = true;
    private boolean loadEnabled;
    private boolean refreshing;
    private boolean loading;
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
    private float lastY = -1;
    private String refreshTime = "";

    // The pull header sits at list position 0 (zero high until pulled); the footer at the end.
    private final TextView headerText;
    private final TextView footerText;
    private final int refreshHeight;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);

        headerText = new TextView(context);
        headerText.setGravity(android.view.Gravity.CENTER);
        LinearLayout header = new LinearLayout(context);
        header.addView(headerText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        // The header is a single text line; the real XListView's header also shows an arrow and a
        // progress spinner.
        addHeaderView(header, null, false);

        footerText = new TextView(context);
        footerText.setGravity(android.view.Gravity.CENTER);
        footerText.setPadding(0, refreshHeight / 4, 0, refreshHeight / 4);
        footerText.setText("加载更多");
        footerText.setVisibility(View.GONE);
        LinearLayout footer = new LinearLayout(context);
        footer.addView(footerText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // The footer here takes no clicks; the real footer starts a load when tapped.
        addFooterView(footer, null, false);

        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                scrollState = state;
                checkLoadMore();
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (scrollState != SCROLL_STATE_IDLE) {
                    checkLoadMore();
                }
            }
        });
    }

    public void setPullRefreshEnable(boolean enable) {
        refreshEnabled = enable;
        if (!enable) {
            setHeaderHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        loadEnabled = enable;
        footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setRefreshTime() {
        refreshTime = "最后更新 " + new SimpleDateFormat("HH:mm").format(new Date());
    }

    public void stopRefresh() {
        refreshing = false;
        // The header snaps shut at once; the real widget scrolls it back with an animation.
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        loading = false;
        footerText.setText("加载更多");
    }

    public void setXListViewListener(IXListViewListener listener, int id) {
        this.listener = listener;
        this.listenerId = id;
    }

    private void checkLoadMore() {
        // Load-more starts as soon as the last row shows; the real widget waits for the footer to
        // be pulled up past a threshold.
        if (loadEnabled && !loading && listener != null && getLastVisiblePosition() == getCount() - 1) {
            loading = true;
            footerText.setText("正在加载...");
            listener.onLoadMore(listenerId);
        }
    }

    private int headerHeight() {
        return headerText.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = headerText.getLayoutParams();
        lp.height = Math.max(0, height);
        headerText.setLayoutParams(lp);
        if (!refreshing) {
            headerText.setText((lp.height >= refreshHeight ? "松开刷新" : "下拉刷新") + "  " + refreshTime);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = lastY < 0 ? 0 : ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (refreshEnabled && !refreshing && getFirstVisiblePosition() == 0 && (headerHeight() > 0 || dy > 0)) {
                    setHeaderHeight(headerHeight() + (int) (dy / 2));
                    setSelection(0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                if (refreshEnabled && !refreshing && headerHeight() >= refreshHeight && listener != null) {
                    refreshing = true;
                    setHeaderHeight(refreshHeight);
                    headerText.setText("正在刷新...");
                    listener.onRefresh(listenerId);
                } else if (!refreshing) {
                    setHeaderHeight(0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
