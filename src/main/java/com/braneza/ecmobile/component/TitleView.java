/*
 * Header view whose XML constructor reads unprefixed title, description and icon attributes,
 * inflates the titleview layout into itself and copies the values into its children.
 */
package com.braneza.ecmobile.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xiuyi.haitao.R;

public class TitleView extends LinearLayout {

    private int iconResId;
    private String title;
    private String description;
    private TextView titleTextView;
    private TextView descriptionTextView;
    private ImageView icon;

    /**
     * Code-created instances skip inflation, so the child views stay unset.
     */
    public TitleView(Context context) {
        super(context);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.title = attrs.getAttributeValue(null, "title");
        this.description = attrs.getAttributeValue(null, "description");
        // Falls back to R.drawable.hot when no icon attribute is given.
        this.iconResId = attrs.getAttributeResourceValue(null, "icon", R.drawable.hot);

        // Inflation must come first, since findViewById only finds children once they are attached
        // to this layout.
        inflate(context, R.layout.titleview, this);
        titleTextView = (TextView) findViewById(R.id.title);
        descriptionTextView = (TextView) findViewById(R.id.description);
        icon = (ImageView) findViewById(R.id.icon);

        titleTextView.setText(title);
        descriptionTextView.setText(description);
        icon.setImageResource(iconResId);

    }
}
