/*
 * Subclasses XListView, adding a public LinearLayout field and setting the fading edge length to
 * zero on construction.
 */
package com.braneza.BeeFramework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.external.maxwin.view.XListView;

public class MyListView extends XListView {

	public LinearLayout bannerView;
	
	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setFadingEdgeLength(0);
		}
}
