/*
 * Stand-in for the Huawei HMS sign-in service: it connects at once, finds no
 * update, and logs in the player that a run or a test has set with
 * setPlayer(); with none set, the player is not signed in.
 */
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.util.Log;

import com.huawei.android.hms.agent.common.handler.CheckUpdateHandler;
import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.game.handler.LoginHandler;
import com.huawei.hms.support.api.entity.game.GameUserData;

public final class HMSAgent {
	private static final String TAG = "HMSAgent";
	public static final int RESULT_NOT_SIGNED_IN = -1;

	private static GameUserData player = null;

	public static void setPlayer(GameUserData signedIn) {
		player = signedIn;
	}

	public static void connect(Activity activity, ConnectHandler handler) {
		Log.i(TAG, "connect");
		handler.onConnect(0);
	}

	public static void checkUpdate(Activity activity, CheckUpdateHandler handler) {
		Log.i(TAG, "checkUpdate: up to date");
		handler.onResult(0);
	}

	public static final class Game {

		/**
		 * This stub ignores forceLogin, and the result comes only from setPlayer(). In the HMS
		 * Agent, forceLogin decides whether a sign-in screen is shown when no player is signed in.
		 */
		public static void login(LoginHandler handler, int forceLogin) {
			if (player != null) {
				Log.i(TAG, "login: " + player.getPlayerId());
				handler.onResult(0, player);
			} else {
				Log.i(TAG, "login: not signed in");
				handler.onResult(RESULT_NOT_SIGNED_IN, null);
			}
		}

		public static void showFloatWindow(Activity activity) {
			Log.i(TAG, "showFloatWindow");
		}

		public static void hideFloatWindow(Activity activity) {
			Log.i(TAG, "hideFloatWindow");
		}
	}
}
