/*
 * A PopupWindow whose dismiss() does nothing until setCloseFlag(true) has been called, so outside
 * touches and Back leave the ad showing.
 */
package com.jalnedex;

import android.view.View;
import android.widget.PopupWindow;

// An ad's window: only its own close control, or a tap on the ad, closes it.
public class YfPopupWindow extends PopupWindow {
	private boolean closeFlag = false;

	public YfPopupWindow(View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
	}

	public void setCloseFlag(boolean closeFlag) {
		this.closeFlag = closeFlag;
	}

	@Override
	public void dismiss() {
		if (closeFlag) {
			super.dismiss();
		}
	}
}
