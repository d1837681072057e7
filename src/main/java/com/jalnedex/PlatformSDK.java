/*
 * Keeps the game's Activity in a static field so the game can sign in through static calls. The
 * constructor must run before login(), which uses that Activity and posts the sign-in to its UI
 * thread.
 */
package com.jalnedex;

import android.app.Activity;

public class PlatformSDK {
	private static Activity mActivity = null;
	private static int isLogin = 0;

	public PlatformSDK(Activity activity) {
		mActivity = activity;
		// the flags saved at the last login rule until the next one
		Common.AD_LOCAL_FLAG = AppHandler.getLocalAdFlag(activity);
		Common.MODULE_FLAG = AppHandler.getLocalModuleFlag(activity);
	}

	// the game's call to sign in
	public static void login() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				PlatformLoginUtil.getInstance().login(mActivity);
			}
		});
	}

	public static void setIsLogin(int flag) {
		isLogin = flag;
	}
}
