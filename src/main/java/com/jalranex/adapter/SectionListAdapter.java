/*
 * Chains several BaseAdapters into one list in the order they are added, mapping a global position
 * to a section by subtracting the counts of earlier sections. getItem and getView delegate to the
 * owning section, and change notifications flow both ways: a section's change notifies this
 * adapter's observers, and calling notifyDataSetChanged here notifies each section.
 */
package com.jalranex.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class SectionListAdapter extends BaseAdapter {
    List<BaseAdapter> adapters = new ArrayList<BaseAdapter>();

    /**
     * The observer calls SectionListAdapter.super.notifyDataSetChanged, not this class's override,
     * because the override notifies the sections again, which would bounce back through this
     * observer without end.
     */
    public void addSection(BaseAdapter baseAdapter) {
        adapters.add(baseAdapter);
        baseAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                SectionListAdapter.super.notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getCount() {
        // The total is the sum of the section counts; with no sections it is 0.
        int n = 0;
        for (BaseAdapter adapter : adapters) {
            n += adapter.getCount();
        }
        return n;
    }

    @Override
    public Object getItem(int position) {
        // With counts 3 and 5, position 4 is not below 3, so it becomes 1 and is answered by the
        // second section's getItem(1); a position past the total returns null.
        for (BaseAdapter adapter : adapters) {
            int count = adapter.getCount();
            if (position < count)
                return adapter.getItem(position);
            position -= count;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the global position, not the section's own id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is passed unchanged to whichever section owns the position, using the same
        // walk as getItem.
        for (BaseAdapter adapter : adapters) {
            int count = adapter.getCount();
            if (position < count)
                return adapter.getView(position, convertView, parent);
            position -= count;
        }
        return null;
    }

    @Override
    public void notifyDataSetChanged() {
        for (BaseAdapter adapter : adapters) {
            adapter.notifyDataSetChanged();
        }
    }

}
