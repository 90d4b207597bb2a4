/*
 * Makes a set of RadioButtons mutually exclusive without a shared RadioGroup parent. One shared
 * click listener checks the clicked button, unchecks every other registered button, then calls the
 * optional callback.
 */
package com.braneza.ecmobile.component;

import android.view.View;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

public class IRadioGroup {
	
	public interface ClickCallback {
		void call(View v);
	}

	
	List<RadioButton> radios = new ArrayList<RadioButton>();
	
	public IRadioGroup(){}
	
	public IRadioGroup(RadioButton... buttons){
		for(RadioButton rb: buttons){
			radios.add(rb);
			rb.setOnClickListener(onClickListener);
		}
	}
	
	public void add(RadioButton rb){
		radios.add(rb);
		rb.setOnClickListener(onClickListener);
	}
	
	
	private ClickCallback clickCallback = null;
	
	public void setClickCallback(ClickCallback callback){
		this.clickCallback = callback;
	}
	
	
	/**
	 * Field initializers run before constructor bodies, so this listener is already set when the
	 * varargs constructor attaches it.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// Only registered RadioButtons use this listener, so the cast holds. Identity
			// comparison picks out the clicked one.
			RadioButton clickedRb = (RadioButton) v;
			for(RadioButton rb: radios){
				if(clickedRb == rb){
					clickedRb.setChecked(true);
				}else{
					rb.setChecked(false);
				}
			}
			
			// Called after the checked states are updated, so the callback sees the new selection.
			if(clickCallback != null){
				clickCallback.call(v);
			}
		}
	};

}
