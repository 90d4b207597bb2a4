/*
 * Turns a text view's content 45 degrees counterclockwise at construction, choosing the method by
 * API level.
 */
package com.braneza.ecmobile.component;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.xiuyi.haitao.R;

/*
 * 将文字逆时针旋转45度；旧版本系统用动画实现
 */
public class RotateTextView extends TextView {

    public RotateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate_text);
            // Without fill-after the text would snap back upright when the animation ends.
            animation.setFillAfter(true);
            startAnimation(animation);
        }
        else
            setRotation(-45);

    }
}
