/*
 * Shows a flat list of SIMPLEGOODS two per row, each row a TwoGoodItemCell given a sublist of at
 * most two goods. getView is overridden to create or reuse the cell, then calls bindData and
 * returns the cell itself. There is a single view type, so any recycled cell can serve any row.
 */
package com.braneza.ecmobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.braneza.BeeFramework.adapter.BeeBaseAdapter;
import com.braneza.ecmobile.component.TwoGoodItemCell;
import com.braneza.ecmobile.protocol.SIMPLEGOODS;
import com.xiuyi.haitao.R;

import java.util.ArrayList;
import java.util.List;

public class GoodListActivityAdapter extends BeeBaseAdapter {

    public GoodListActivityAdapter(Context _context, ArrayList _dataList) {
        super(_context, _dataList);
    }

    @Override
    public int getCount() {
        // two goods per row
        return (dataList.size() % 2 > 0) ? dataList.size() / 2 + 1 : dataList.size() / 2;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // A row covers up to two goods, so it has no single item; null and id 0 are returned for
        // every position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    protected View bindData(int position, View cellView, ViewGroup parent, BeeCellHolder holder) {
        // Counts the goods left from this row's first index, capped at 2. With 5 goods, row 2 gets
        // 5 - 4 = 1, so the sublist is index 4 only.
        int count = dataList.size() - position * 2;
        count = (count >= 2) ? 2 : count;

        // subList is a view backed by dataList, so the cell sees that slice of the shared list.
        List<SIMPLEGOODS> itemList = dataList.subList(position * 2, position * 2 + count);
        ((TwoGoodItemCell)cellView).bindData(itemList);

        // getView ignores this return value and returns the bound cell.
        return null;
    }

    @Override
    public View createCellView() {
        return mInflater.inflate(R.layout.two_good_item, null);
    }

    @Override
    protected BeeCellHolder createCellHolder(View cell) {
        return new BeeCellHolder();
    }

    /**
     * Same create-or-reuse steps as a holder pattern. The holder stores the row position before
     * binding.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BeeCellHolder holder = null;
        View cell = convertView;
        if (cell == null) {
            cell = createCellView();
            holder = createCellHolder(cell);
            if (holder != null) {
                cell.setTag(holder);
            }
        } else {
            holder = (BeeCellHolder) cell.getTag();
        }
        if (holder != null) {
            holder.position = position;
        }
        bindData(position, cell, parent, holder);
        return cell;
    }

}
