/*
 * Fills a two-slot row from a list of goods. Each slot's views are looked up by id inside the row,
 * filled from the matching list entry, and given a click that opens the detail screen with the
 * goods id. Every slot is reset on each call, so bindData can be called again on a reused row.
 */
package com.braneza.ecmobile.component;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braneza.BeeFramework.view.WebImageView;
import com.braneza.ecmobile.protocol.SIMPLEGOODS;
import com.jalranex.activity.GoodDetailActivity;
import com.xiuyi.haitao.R;

import java.util.List;

/**
 * A row of two goods cells (photo, name, price); a click opens the goods. With one item the
 * second cell is hidden.
 */
public class TwoGoodItemCell extends LinearLayout {

    /**
     * Slot ids in display order. The list entry at index i goes to CELLS[i], and entries past the
     * second are ignored.
     */
    private static final int[] CELLS = {R.id.good_item_one, R.id.good_item_two};

    public TwoGoodItemCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindData(List<SIMPLEGOODS> goods) {
        for (int i = 0; i < CELLS.length; i++) {
            View cell = findViewById(CELLS[i]);
            if (i >= goods.size()) {
                // INVISIBLE rather than GONE keeps the empty slot's space in the row.
                cell.setVisibility(View.INVISIBLE);
                continue;
            }
            // Final, so each slot's click listener keeps its own goods rather than a later loop
            // value.
            final SIMPLEGOODS good = goods.get(i);
            // Set back to VISIBLE because a reused row may have had this slot hidden by an earlier
            // one-item bind. A goods with no img gets a null URL and shows default_image.
            cell.setVisibility(View.VISIBLE);
            ((WebImageView) cell.findViewById(R.id.good_item_photo)).setImageWithURL(getContext(),
                    good.img == null ? null : good.img.thumb, R.drawable.default_image);
            ((TextView) cell.findViewById(R.id.good_item_name)).setText(good.name);
            ((TextView) cell.findViewById(R.id.good_item_price)).setText(good.goods_original_price);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(getContext(), GoodDetailActivity.class);
                    it.putExtra("good_id", good.id);
                    getContext().startActivity(it);
                }
            });
        }
    }
}
