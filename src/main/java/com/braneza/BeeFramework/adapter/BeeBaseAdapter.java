/*
 * Gives subclasses a LayoutInflater made from the given context and the caller's data list. The
 * three abstract methods are the subclass's part: make a cell view, make the holder that goes with
 * it, and fill the cell for one row.
 */
package com.braneza.BeeFramework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Base list adapter over a data list: a subclass creates a cell and its holder and binds a row
 * into the cell.
 */
public abstract class BeeBaseAdapter extends BaseAdapter {

    protected LayoutInflater mInflater;
    /**
     * The caller's list is kept by reference, so rows the caller adds or removes show once the
     * adapter is notified.
     */
    protected ArrayList dataList;

    public BeeBaseAdapter(Context context, ArrayList dataList) {
        this.mInflater = LayoutInflater.from(context);
        this.dataList = dataList;
    }

    /**
     * Kept as the cell's tag; records the row the cell shows.
     */
    public static class BeeCellHolder {
        public int position;
    }

    protected abstract View bindData(int position, View cellView, ViewGroup parent, BeeCellHolder holder);

    public abstract View createCellView();

    protected abstract BeeCellHolder createCellHolder(View cell);
}
