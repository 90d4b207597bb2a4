/*
 * A counter widget that keeps an integer within min and max, shows it in an inflated text view and
 * changes it by one when jia or jian is clicked. Every change goes through setCount, which rejects
 * out-of-range values with a toast and reports whether the value moved. The click handlers notify
 * the CounterListener only when it did, so changes made through setMin, setMax, setCount or reset
 * never reach the listener.
 */
package com.jalranex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xiuyi.haitao.R;

public class CounterView extends FrameLayout {
    public interface CounterListener{
        public void onChange(int num);
    }
    private View jia;
    private View jian;
    private TextView num;
    private int count = 1;
    private int min = 1;
    private int max = Integer.MAX_VALUE;
    private CounterListener counterListener;

    public CounterView(Context context) {
        super(context);
        // Nothing is inflated in the layout editor, so jia, jian and num stay null there; setMin
        // and setMax guard num for that case.
        if (!isInEditMode()) {
            init();
        }
    }

    public CounterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            init();
        }
    }

    public CounterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            init();
        }
    }

    void init() {
        View v = inflate(getContext(), R.layout.counter_fragment, null);
        addView(v);
        jia = v.findViewById(R.id.jia);
        jian = v.findViewById(R.id.jian);
        num = (TextView) v.findViewById(R.id.num);
        setup();
    }

    /**
     * 最小值
     * @param n
     */
    public void setMin(int n){
        min = n;
        // The raise is silent, with no toast or listener call; e.g. count 2 and setMin(5) gives 5.
        if (count < n){
            count = n;
            if (num != null)
                num.setText("" + count);
        }
    }
    /**
     * 最大值
     * @param n
     */
    public void setMax(int n){
        max = n;
        if (count > max){
            count = max;
            if (num != null)
                num.setText("" + count);
        }
    }

    /**
     * 设置值
     * @param n
     * @return 如果值改变了，则返回true，否则返回false
     */
    public boolean setCount(int n){
        boolean changed = false;
        if (n < min){
            // Out-of-range input leaves count unchanged and returns false; e.g. with min 1 and
            // count 1, a jian click asks for 0, shows this toast and the listener is not called.
            Toast.makeText(getContext(), "不能小于" + min, Toast.LENGTH_SHORT).show();
        }else if( n > max){
            Toast.makeText(getContext(), "不能大于" + max, Toast.LENGTH_SHORT).show();
        }else if (n != count){
            count = n;
            num.setText("" + count);
            changed = true;
        }
        return changed;
    }

    /**
     * 重置为最小值
     */
    public void reset(){
        setCount(min);
    }

    /**
     * 重置上下限，并重置为最小值
     */
    public void realReset(){
        // Bounds are reset before the value so setCount(1) is checked against 1 to
        // Integer.MAX_VALUE rather than the old limits.
        setMin(1);
        setMax(Integer.MAX_VALUE);
        setCount(min);
    }

    public int getCount() {
        return count;
    }

    private void setup(){
        // The empty listener still makes the frame clickable, so taps that miss jia and jian are
        // consumed here.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        jia.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int toset = count + 1;
                if (setCount(toset)){
                    if (counterListener != null)
                        counterListener.onChange(toset);
                }
            }
        });
        jian.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int toset = count - 1;
                if (setCount(toset)){
                    if (counterListener != null)
                        counterListener.onChange(toset);
                }
            }
        });
    }

    public void setCounterListener(CounterListener counterListener){
        this.counterListener = counterListener;
    }
}
