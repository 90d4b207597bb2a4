/*
 * A LinearLayout that takes one side from its parent's measure spec and sets the other to that
 * length times scale, then measures its children with both as exact sizes.
 */
package com.jalranex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.xiuyi.haitao.R;

public class ScaleLayout extends LinearLayout{
    private double scale = 0.5;
    // 1: height derived from width; otherwise width derived from height
    private int mode = 1;
    public ScaleLayout(Context context) {
        super(context);
    }
    public ScaleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScaleLayout);
        try {
            scale = a.getFloat(R.styleable.ScaleLayout_scale, 0.5f);
            mode = a.getInt(R.styleable.ScaleLayout_mode, 1);
        } finally {
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize gives the spec's size for EXACTLY or AT_MOST and 0 for UNSPECIFIED, so an
        // unbounded side yields 0 for both sides.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (mode == 1) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            // The cast truncates: width 1081 at scale 0.5 gives height 540.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * scale), MeasureSpec.EXACTLY);
        } else {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            // Example: height 400 at scale 1.5 gives width 600.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (height * scale), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * @param scale
     *            ratio of the derived side to the measured side
     */
    public void setHeightScale(double scale) {
        // Used as the ratio in either mode; requestLayout re-runs onMeasure with it.
        this.scale = scale;
        this.requestLayout();
    }
}
