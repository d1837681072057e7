/*
 * Stand-in for the game's native side (the C++ game): it logs what the game
 * receives and keeps the last values where a run can read them.
 */
package com.jalnedex.util;

import android.util.Log;

public class JNIHelper {
	private static final String TAG = "JNIHelper";

	public static long userId;
	public static String userName;
	public static int userSex;
	public static int entryPort;
	public static String entryIp;
	public static Boolean loginResult;

	public static void setUserInfo(long id, String name, int sex, int b, int ac, int wp, int dp) {
		userId = id;
		userName = name;
		userSex = sex;
		Log.i(TAG, "setUserInfo id=" + id + " name=" + name + " sex=" + sex + " b=" + b
				+ " ac=" + ac + " wp=" + wp + " dp=" + dp);
	}

	public static void setEntries(int port, String ip) {
		entryPort = port;
		entryIp = ip;
		Log.i(TAG, "setEntries " + ip + ":" + port);
	}

	public static void onLoginCallBack(boolean ok) {
		loginResult = ok;
		Log.i(TAG, "onLoginCallBack " + ok);
	}
}
