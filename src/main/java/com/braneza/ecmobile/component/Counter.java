/*
 * Ties an increase button, a decrease button and a quantity TextView found inside a given view to
 * an integer kept between min and max. An out-of-range request shows a toast and is dropped. An
 * accepted value updates the text and notifies the listener.
 */
package com.braneza.ecmobile.component;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.xiuyi.haitao.R;

public class Counter {
	
	
	public interface OnChangeListener{
		void onChange(int value);
	}
	
	
	private OnChangeListener onChangeListener;
	
	private Context context;
	private View increase;
	private View decrease;
	private TextView number;
	
	private int min = 0;
	private int max = 100;
	
	public Counter(Context context, View v, int min, int max, int defaultValue){
		this.context = context;
		increase = v.findViewById(R.id.increase);
		decrease = v.findViewById(R.id.decrease);
		number = (TextView) v.findViewById(R.id.quantity);
		
		this.min = min;
		this.max = max;
		
		increase.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				setValue(value+1);
			}
		});
		
		
		decrease.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				setValue(value-1);
			}
		});
		
		// The listener is not set yet, so the initial value is never reported. A default outside
		// [min, max] only shows a toast, leaving value at 1 and the text unset.
		setValue(defaultValue);
	}
	
	
	public void setOnChangeListener(OnChangeListener onChangeListener){
		this.onChangeListener = onChangeListener;
	}
	
	
	/**
	 * Starting value before the constructor applies defaultValue.
	 */
	private int value = 1;
	
	public int getValue(){
		return value;
	}
	
	
	/**
	 * Integer.valueOf throws NumberFormatException for non-numeric text.
	 */
	public void setValue(String v){
		int val = Integer.valueOf(v);
		setValue(val);
	}
	
	public void setValue(int v){
		// Example: min 1, max 5, value 5 → increase asks for 6, 6 > 5 shows a toast, and value
		// stays 5. Both bounds are inclusive.
		if(v > max){
			
			Toast.makeText(context, "超过了购买数量限制", Toast.LENGTH_SHORT).show();
			return;
		}else if(v < min){
			Toast.makeText(context, "购买数量不能小于" + min, Toast.LENGTH_SHORT).show();
			return;
		}
		
		
		this.value = v;
		number.setText(v + "");
		if(onChangeListener != null){
			onChangeListener.onChange(value);
		}
	}
	
}
