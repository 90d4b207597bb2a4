/*
 * Bottom popup listing exchange rates into yuan: the constructor installs the layout, sets the
 * title and starts the rate load with itself as callback, and onSuccess fills the list once data
 * is in.
 */
package com.jalranex.component;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braneza.ecmobile.model.ExchangeRateModel;
import com.braneza.ecmobile.protocol.EXCHANGERATE;
import com.xiuyi.haitao.R;

public class ExchangesPopup extends BottomDialog implements AjaxCallback {

    private ExchangeRateModel exchangeRateModel;

    public ExchangesPopup(Context context) {
        super(context);

        setContent(inflater.inflate(R.layout.exchange_rate_popup, null));
        setTitle("实时汇率");

        exchangeRateModel = new ExchangeRateModel(context);
        exchangeRateModel.load(this);
    }

    @Override
    public void onSuccess() {
        // The list is cleared first, so a repeated success rebuilds it instead of adding duplicate
        // rows; each rate gets one row whose target label is always yuan.
        LinearLayout exchanges = (LinearLayout) contentView.findViewById(R.id.exchanges);
        exchanges.removeAllViews();

        for (int i = 0; i < exchangeRateModel.exchangerates.size(); i++) {
            EXCHANGERATE er = exchangeRateModel.exchangerates.get(i);

            LinearLayout item = (LinearLayout) inflater.inflate(R.layout.exchange_rate_popup_item, null);
            TextView from = (TextView) item.findViewById(R.id.rate_from);
            TextView to = (TextView) item.findViewById(R.id.rate_to);
            TextView rate = (TextView) item.findViewById(R.id.rate_rate);

            from.setText(er.name);
            to.setText("人民币");
            rate.setText(er.rate);

            exchanges.addView(item);
        }
    }
}
