/*
 * Full-screen popup that slides a panel up from the bottom over a modal layer and animates both
 * away before closing. show displays the window, starts both show animations and, when the context
 * is a DrawerActivity, routes the back key to hide. hide starts both hide animations; each end
 * listener sets its flag, and once both are set a dismiss is posted 100 ms later, after which the
 * dismiss listener clears the flags for the next cycle. Subclasses fill the panel through
 * setTitle, setMessage and setContent.
 */
package com.jalranex.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalranex.activity.DrawerActivity;
import com.xiuyi.haitao.R;

public class BottomDialog extends PopupWindow {
    protected Context context;
    public LayoutInflater inflater;

    protected View contentView;
    protected View main;
    protected FrameLayout content;
    protected View modal;
    protected TextView title;
    protected Animation mainShow;
    protected Animation mainHide;
    /**
     * Set when mainHide ends; dismissal waits for both this and modalHideEnd.
     */
    protected boolean mainHideEnd = false;
    protected Animation modalShow;
    protected Animation modalHide;
    protected boolean modalHideEnd = false;

    public BottomDialog(Context context) {
        super(context);
        this.context = context;

        inflater = LayoutInflater.from(context);

        contentView = inflater.inflate(R.layout.bottom_dialog, null);

        main = contentView.findViewById(R.id.main);
        content = (FrameLayout) contentView.findViewById(R.id.content);
        title = (TextView) contentView.findViewById(R.id.title);
        modal = contentView.findViewById(R.id.modal);

        setContentView(contentView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));

        // 设置默认为不可见，显示动画后才可见
        main.setVisibility(View.GONE);

        mainShow = AnimationUtils.loadAnimation(context, R.anim.push_buttom_in);
        mainHide = AnimationUtils.loadAnimation(context, R.anim.push_buttom_out);
        mainHide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mainHideEnd = true;
                // Whichever of the two hide animations ends last triggers the delayed dismiss;
                // isShowing keeps an already closed window from being dismissed again.
                if (isShowing() && mainHideEnd && modalHideEnd) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    }, 100);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        modalShow = AnimationUtils.loadAnimation(context, R.anim.my_scale_action);
        modalHide = AnimationUtils.loadAnimation(context, R.anim.my_scale_finish);
        modalHide.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                modalHideEnd = true;
                if (isShowing() && mainHideEnd && modalHideEnd) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    }, 100);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing both flags makes the next hide wait for both animations again; without
                // it a later hide would dismiss as soon as the first one ended.
                mainHideEnd = false;
                modalHideEnd = false;
            }
        });

        // Taps on the backdrop or the close button run the animated hide rather than dismissing at
        // once.
        contentView.findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });
        contentView.findViewById(R.id.close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });
        // The empty listener keeps taps inside the panel from reaching the root's hide handler.
        contentView.findViewById(R.id.main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    public void show(View v) {
        // The cast fails when the context is not a DrawerActivity; the exception is swallowed and
        // the popup shows without back-key handling.
        try {
            ((DrawerActivity) context).setOnBackListener(new DrawerActivity.OnBackListener() {
                @Override
                public boolean onBack() {
                    // Returns true to consume the back press only while this popup is showing.
                    if (isShowing()) {
                        hide();
                        return true;
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            // do nothing
        }
        showAtLocation(v, Gravity.BOTTOM, 0, 0);
        main.startAnimation(mainShow);
        main.setVisibility(View.VISIBLE);
        modal.startAnimation(modalShow);
        modal.setVisibility(View.VISIBLE);
    }

    public void hide() {
        main.startAnimation(mainHide);
        // The window itself stays open until both hide animations have ended.
        main.setVisibility(View.GONE);
        modal.startAnimation(modalHide);
        modal.setVisibility(View.GONE);
    }

    public BottomDialog setTitle(String titleText) {
        this.title.setText(titleText);

        return this;
    }
    /**
     * Replaces whatever the content area held with a single text view built from the simple_text
     * layout.
     */
    public BottomDialog setMessage(String msg) {
        TextView tv = (TextView) inflater.inflate(R.layout.simple_text, null);
        tv.setText(msg);
        content.removeAllViews();
        content.addView(tv);
        return this;
    }

    public BottomDialog setContent(View v) {
        content.removeAllViews();
        content.addView(v);
        return this;
    }
    /**
     * Inflates with no parent and delegates to setContent(View), which clears the content area
     * first.
     */
    public BottomDialog setContent(int res_id) {
        View v = inflater.inflate(res_id, null);
        return setContent(v);
    }
}
