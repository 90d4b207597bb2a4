/*
 * Shows a titled pick-list dialog of region names and reports the chosen index and REGIONS object
 * to a caller-supplied callback.
 */
package com.braneza.ecmobile.component;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.braneza.ecmobile.protocol.REGIONS;

import java.util.ArrayList;
import java.util.List;

public class AddressSelectPopup {

	private List<REGIONS> regions;
	private ClickCallback callback;
	private AlertDialog.Builder alertDialog;

	/**
	 * The dialog is shown at once by the constructor, so setClickCallback must be called before
	 * the user taps; a tap with no callback set is ignored.
	 */
	public AddressSelectPopup(Context context, final List<REGIONS> regions) {
		this.regions = regions;

		CharSequence[] items = getItems();

		alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle("请选择").setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (AddressSelectPopup.this.callback != null)
					callback.call(which, regions.get(which));
			}
		}).show();
	}

	/**
	 * Names are listed in the same order as regions, so the dialog's which index also indexes
	 * regions.
	 */
	private CharSequence[] getItems() {
		List<String> items = new ArrayList<String>();
		for (REGIONS region : regions) {
			items.add(region.name);
		}
		return items.toArray(new CharSequence[items.size()]);
	}

	public void setClickCallback(ClickCallback cb) {
		this.callback = cb;
	}

	public interface ClickCallback {
		public void call(int index, REGIONS region);
	}
}
