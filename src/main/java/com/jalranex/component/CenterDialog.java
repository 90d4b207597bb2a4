/*
 * Full-screen, focusable popup centering a content frame, closed by a tap outside the frame or on
 * the close view. Callers and subclasses put their layout into the frame with setContent, then
 * call show with an anchor view.
 */
package com.jalranex.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.xiuyi.haitao.R;

public class CenterDialog extends PopupWindow {
    public Context context;
    public LayoutInflater inflater;
    /**
     * Anchor view recorded by the last show call; null until then.
     */
    public View parent;

    protected View contentView;
    protected FrameLayout content;

    public CenterDialog(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.center_dialog, null);
        content = (FrameLayout) contentView.findViewById(R.id.content);

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));

        setAnimationStyle(R.style.anim_center_dialog);

        // Taps on the full-screen backdrop close the dialog; the empty listener on content stops
        // taps inside the frame from reaching here.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    /**
     * Centers on the window that holds parent, with zero offsets.
     */
    public void show(View parent) {
        this.parent = parent;
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * Clears the frame first, so each call replaces the content rather than stacking it.
     */
    public CenterDialog setContent(View v) {
        content.removeAllViews();
        content.addView(v);
        return this;
    }
    public CenterDialog setContent(int resId) {
        View v = inflater.inflate(resId, null);
        setContent(v);
        return this;
    }

}
