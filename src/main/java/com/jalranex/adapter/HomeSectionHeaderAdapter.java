/*
 * Adapts one fixed header view as a single-row section.
 */
package com.jalranex.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A one-row section showing a fixed header view. It always returns its own view, whatever
 * convertView the joined list passes in.
 */
public class HomeSectionHeaderAdapter extends BaseAdapter {
    /**
     * getItem and getView both return this same instance unchanged.
     */
    private View header;

    public HomeSectionHeaderAdapter(View header) {
        this.header = header;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return header;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, which is always 0 because getCount is 1.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so a recycled row from another section is never reused for the
        // header.
        return header;
    }
}
